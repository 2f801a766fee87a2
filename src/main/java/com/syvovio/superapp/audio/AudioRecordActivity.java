/*
 * Screen that walks through voice prompts passed in as Intent JSON. The user records each prompt
 * by press-and-hold, can play it back or delete it, then zips the recording folder and uploads it
 * with the device SN and user cid. Pressing starts AudioRecordUtils recording, schedules a
 * 4-second auto-stop message and runs a progress thread that posts 0–100 to the handler. Releasing
 * after more than 300 ms saves the take under the current audioName; a shorter press discards it.
 * Upload runs createZipFile and then, only if it set isZipSucceed, sendAudioFile.
 */
package com.syvovio.superapp.audio;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.light.R;
import com.elvalio.net.utility.Service;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioRecordActivity extends BaseActivity implements View.OnClickListener {
	private static String audioUploadURL = Service.SERVER + "chiq3icebox/userDefinedVoice/upload";

	private TextView tv_audio_explain, tv_audio_hint, tv_upload_hint;
	private Button btn_record;
	private ProgressBar audio_progress;
	private LinearLayout ll_audio_progress, ll_audio_btns, ll_audio_upload;
	private ImageView img_upload;

	private long startTime;// 按下说话时的时刻，用来确定是否保存录音，0.3秒及以下取消，0.3秒以上保存

	/**
	 * Position in audioList of the prompt being recorded; it starts from the JSON "index" and is
	 * advanced by the next button.
	 */
	private int index;
	private String deviceSN, audioName, audioExplain;
	private MediaPlayer mPlayer;
	private AudioRecordUtils audioUtils;// 录音工具类
	private List<AudioEntity> audioList;// 数据列表

	private boolean isRecording;
	private String audioFilePath, zipFilePath;
	private boolean isZipSucceed = false;
	private File zipFile;// 压缩文件
	/**
	 * msg.what carries two meanings: 1000 is the recording time limit and triggers finishRecord,
	 * while 0–100 are progress percentages from startProgress, so the two ranges never collide.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000) {
				finishRecord();
			} else {
				audio_progress.setProgress(msg.what);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_record);
		initView();
		initData();
		audioUtils = AudioRecordUtils.getInstance();
		btn_record.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startTime = System.currentTimeMillis();
					// If recording cannot start, the user is told permission is missing and the UI
					// is reset through cancelRecord.
					if (audioUtils.startRecording()) {
						Message msg = handler.obtainMessage();
						msg.what = 1000;
						// Caps a take at 4000 ms; this matches the progress bar, which takes 101
						// steps 40 ms apart. Release or cancel removes the message first.
						handler.sendMessageDelayed(msg, 4000);
						startProgress();
						btn_record.setText("松开\n保存");
					} else {
						showToast("没有录音权限，请设置");
						cancelRecord();
					}

					break;

				case MotionEvent.ACTION_UP:
					// For example, releasing after 250 ms discards the take, while releasing after
					// 301 ms keeps it.
					long time = System.currentTimeMillis() - startTime;
					if (time > 300) {
						finishRecord();
					} else {
						cancelRecord();
					}

					break;
				case MotionEvent.ACTION_CANCEL:
					cancelRecord();
					tv_audio_hint.setText(getResources().getString(R.string.audio_hint));
					break;
				default:
					break;
				}
				// Consuming every event keeps the button receiving the later ACTION_UP and
				// ACTION_CANCEL for this touch.
				return true;
			}
		});

	}

	private void initView() {
		tv_audio_explain = (TextView) findViewById(R.id.tv_audio_explain);
		tv_audio_hint = (TextView) findViewById(R.id.tv_audio_hint);
		btn_record = (Button) findViewById(R.id.btn_record);
		((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);
		TextView tv_redo = (TextView) findViewById(R.id.tv_redo);
		TextView tv_play = (TextView) findViewById(R.id.tv_play);
		TextView tv_upload = (TextView) findViewById(R.id.tv_upload);
		TextView tv_next = (TextView) findViewById(R.id.tv_next);
		tv_redo.setOnClickListener(this);
		tv_play.setOnClickListener(this);
		tv_upload.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		// 录音进度
		ll_audio_progress = (LinearLayout) findViewById(R.id.ll_audio_progress);
		ll_audio_btns = (LinearLayout) findViewById(R.id.ll_audio_btns);// 按钮布局
		ll_audio_upload = (LinearLayout) findViewById(R.id.ll_audio_upload);// 上传状态布局
		// 上传状态
		img_upload = (ImageView) findViewById(R.id.img_upload);// 上传状态图标
		tv_upload_hint = (TextView) findViewById(R.id.tv_upload_hint);// 上传状态提示
		audio_progress = (ProgressBar) findViewById(R.id.audio_progress);
		mPlayer = new MediaPlayer();
	}

	private void initData() {
		audioList = new ArrayList<AudioEntity>();
		AudioEntity entity = null;
		String jsonStr = getIntent().getStringExtra("jsonStr");
		JSONObject jb;
		try {
			// On a JSONException the list keeps the entries parsed so far, and index keeps
			// whatever was read before the failure (0 if nothing was).
			jb = new JSONObject(jsonStr);
			index = jb.getInt("index");
			deviceSN = jb.getString("deviceSN");
			JSONArray ja = jb.getJSONArray("audioDetail");
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jobj = ja.getJSONObject(i);
					entity = new AudioEntity();
					entity.setAudioName(jobj.getString("audioName"));
					entity.setAudioExplain(jobj.getString("audioExplain"));
					audioList.add(entity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// setAudioName reads audioList.get(index), so the JSON index must fall within audioDetail
		// or an IndexOutOfBoundsException is thrown.
		setAudioName();
	}

	private void setAudioName() {
		audioName = audioList.get(index).getAudioName();
		audioExplain = audioList.get(index).getAudioExplain();
		tv_audio_explain.setText(audioExplain);
		tv_audio_hint.setText(getResources().getString(R.string.audio_hint));
	}

	/**
	 * 开始波形进度
	 */
	private void startProgress() {
		ll_audio_progress.setVisibility(View.VISIBLE);
		tv_audio_hint.setVisibility(View.GONE);
		isRecording = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i <= 100; i++) {
					// Once isRecording turns false, the remaining iterations post nothing and do
					// not sleep, so the thread ends quickly.
					if (isRecording) {
						Message msg = handler.obtainMessage();
						msg.what = i;
						handler.sendMessage(msg);
						if (i >= 100) {
							return;
						}
						try {
							Thread.sleep(40);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 完成录制
	 */
	private void finishRecord() {
		ll_audio_progress.setVisibility(View.GONE);
		tv_audio_hint.setVisibility(View.VISIBLE);
		tv_audio_hint.setText("本词条录制完成");
		isRecording = false;
		// Removing the pending 1000 message stops the time limit from calling finishRecord again
		// after a manual release.
		handler.removeMessages(1000);
		audioUtils.stopRecording(audioName);
		btn_record.setText("按住\n说话");
	}

	/**
	 * 取消录制
	 */
	private void cancelRecord() {
		ll_audio_progress.setVisibility(View.GONE);
		tv_audio_hint.setVisibility(View.VISIBLE);
		isRecording = false;
		handler.removeMessages(1000);
		audioUtils.stopRecording("");// 空名称表示取消录音时释放媒体，无录音保存
		btn_record.setText("按住\n说话");
	}

	/**
	 * 创建压缩文件
	 */
	private void createZipFile() {
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File audioFile = new File(sdPath, "AudioRecorder");
		audioFilePath = audioFile.getAbsolutePath();
		zipFilePath = audioFilePath + "/AudioRecorder.zip";
		try {
			File file = new File(audioFilePath);
			// Needs at least one entry in the folder; an older AudioRecorder.zip is deleted before
			// the new archive is written to the same path.
			if (file.exists() && file.list().length > 0) {
				File[] files = file.listFiles();
				// 判断目录中是否已存在压缩文件
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().equals("AudioRecorder.zip")) {
						files[i].delete();
					}
				}
				zipFile = new File(zipFilePath);
				ZipUtils.zipFiles(files, zipFile);
				// onClick checks this flag to decide whether to upload.
				isZipSucceed = true;
			} else {
				isZipSucceed = false;
				showToast("没有音频文件，请录制！");
			}

		} catch (Exception e) {
			e.printStackTrace();// 打印异常信息
			// Any zip error clears the whole recording folder, so every prompt must then be
			// recorded again.
			deleteAllFiles(new File(audioFilePath));// 删除录音目录下的文件
			isZipSucceed = false;
			showToast("压缩出错,请重试！");
		}

	}

	/**
	 * 发送录音文件
	 */
	private void sendAudioFile() {
		ll_audio_btns.setVisibility(View.GONE);
		ll_audio_upload.setVisibility(View.VISIBLE);
		startRotate();
		String cid = UserCenter.getInstance().getUserInfo().getCid();
		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		params.put("sn", deviceSN);
		params.put("cid", cid);
		try {
			// If the zip is missing, the exception is only printed and the request is still posted
			// without the file part.
			params.put("file", new File(zipFilePath));
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}
		AsyncHttpClientUtils.getInstance(this).getAsyncHttpClient()
				.post(audioUploadURL, params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopRotate();
						img_upload.setBackground(getResources().getDrawable(R.drawable.ic_wrong));
						tv_upload_hint.setText("上传失败");
						// A failure deletes only the zip and keeps the recordings, so a retry
						// rebuilds the archive from them.
						if (zipFile.exists()) {
							zipFile.delete();
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						stopRotate();
						img_upload.setBackground(getResources().getDrawable(R.drawable.ic_right));
						tv_upload_hint.setText("上传成功");
						// A success clears the folder, including the recordings and the zip.
						deleteAllFiles(new File(audioFilePath));// 删除录音目录下的文件

					}

				});

	}

	/**
	 * 开始旋转动画
	 */
	private void startRotate() {
		Animation rotate = AnimationUtils.loadAnimation(this, R.anim.image_rotate);// 加载动画资源文件
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		if (rotate != null) {
			img_upload.startAnimation(rotate);// 给组件播放动画效果
		}
	}

	/**
	 * 停止动画
	 */
	private void stopRotate() {
		img_upload.clearAnimation();

	}

	// 递归删除目录下的所有文件
	private void deleteAllFiles(File root) {
		// listFiles returns null for a plain file or an unreadable folder, which ends the
		// recursion. Directories are emptied before their own delete; the root folder itself is
		// kept.
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) { // 判断是否为文件夹
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (f.exists()) { // 判断是否存在
						deleteAllFiles(f);
						try {
							f.delete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			releaseMedia();
			finish();
			break;
		case R.id.tv_redo:
			// Deletes only the current prompt's recording; other prompts' files stay.
			if (audioUtils.deleteFile(audioName)) {
				showToast("录音文件已删除");
			} else {
				showToast("录音文件不存在");
			}
			tv_audio_hint.setText(getResources().getString(R.string.audio_hint));
			break;
		case R.id.tv_play:
			try {
				// reset lets the same player be reused for repeated plays; a missing recording
				// surfaces as an IOException and a toast.
				mPlayer.reset();
				mPlayer.setDataSource(audioUtils.getFilename(audioName));
				mPlayer.prepare();
				mPlayer.start();
			} catch (IOException e) {
				showToast("录音文件不存在");
			}
			break;
		case R.id.tv_upload:
			createZipFile();
			if (isZipSucceed) {
				sendAudioFile();
			}
			break;
		case R.id.tv_next:
			if (audioList != null && !audioList.isEmpty()) {
				// For example, with 3 prompts, index 2 is the last, so pressing next then shows
				// the finished text and hides the record button.
				if (index < audioList.size() - 1) {
					index++;
					setAudioName();// 正确index以后在设置
				} else {
					tv_audio_explain.setText("本类词条已录制完");
					tv_audio_hint.setText("本类词条已录制完");
					btn_record.setVisibility(View.GONE);
				}
			}

			break;
		default:
			break;
		}

	}

	private void releaseMedia() {
		if (mPlayer != null) {
			// Setting mPlayer to null afterwards lets a later call, such as from onDestroy after
			// the back button, skip the player and only clear the handler.
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		// 释放资源，结束handler运行
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears pending auto-stop and progress messages so they do not touch views after the
		// screen is gone.
		releaseMedia();
	}

}
