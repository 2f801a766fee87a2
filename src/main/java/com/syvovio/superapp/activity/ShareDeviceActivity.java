/*
 * Shows a QR code that lets another user take shared control of a device. onCreate wires the views
 * and creates a main-thread Handler, then reads the device serial and name from the Intent and
 * asks the server for an invite code. A success reply starts a worker thread that encodes
 * "serial#inviteCode" into a 200x200 bitmap. The worker and the network callback reach the screen
 * only by posting messages, and each message's what value picks a branch in handleMessage. Other
 * result codes show the failure background with the mask and open a dialog whose button closes the
 * activity.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syvovio.light.R;
import com.syvovio.superapp.activity.devicelistcontrol.ShareBindedDialog;
import com.syvovio.superapp.activity.devicelistcontrol.ShareUnbindDialog;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备分享的二维码界面
 * 
 */
public class ShareDeviceActivity extends BaseActivity {
	private String mDeviceName;//设备名称
	private String mDeviceSn;//设备sn
	
	/**
	 * Message kinds shared by the network callback, the QR worker and handleMessage. Each carries
	 * a different payload: a Bitmap in obj, the share count in arg1, a phone string in obj, or
	 * nothing.
	 */
	public static final int GET_QR_IMAGE_SUCCESS = 1001;//获取二维码图片
	public static final int SHOW_SHARE_COUNT_SUCCESS = 1002;//显示分享设备的数量
	public static final int SHOW_BINDER_DIALOG = 1003;
	public static final int SHOW_UNBINDER_DIALOG = 1004;

	private LinearLayout ll_share_root;
	private FrameLayout share_mask;
	private TextView device_name;
	private TextView device_share_count;
	private ImageView qr_code_show;
	private Handler mHandler;
	
	/**
	 * 二维码图片大小
	 */
	public static final int QR_WIDTH = 200, QR_HEIGHT = 200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or Android throws, and setTheme is
		// placed before inflation so the layout picks up the transparent style.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.TransparentShare);
		setContentView(R.layout.activity_device_share);
		initTitleBar();
		// The order matters: views and the Handler must exist before initData, because the request
		// it starts reports back through mHandler and writes into these views.
		initView();
		initHandler();
		initData();
	}

	private void initHandler() {
		// Created on the UI thread during onCreate, so this Handler is bound to the main looper
		// and can touch views even for messages sent from the worker thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GET_QR_IMAGE_SUCCESS:
					dismissProgressDialog();
					ll_share_root.setBackgroundColor(getResources().getColor(R.color.share_success_background));
					share_mask.setVisibility(View.GONE);
					
					Bitmap bitmap = (Bitmap) msg.obj;
					qr_code_show.setImageBitmap(bitmap);
					break;
				case SHOW_SHARE_COUNT_SUCCESS:
					int count = msg.arg1;
					// arg1 carries devShareCount; for example, 3 gives "已共享给：3人".
					device_share_count.setText("已共享给：" + count + "人");
					break;
				case SHOW_BINDER_DIALOG:
					dismissProgressDialog();
					// The bound and unbound cases both switch to the fail background with the mask
					// visible, and each dialog's button ends the activity.
					ll_share_root.setBackgroundColor(getResources().getColor(R.color.share_fail_background));
					share_mask.setVisibility(View.VISIBLE);
					String userphone = (String) msg.obj;
					DialogUtil.showShareBindedDialog(ShareDeviceActivity.this, userphone, new ShareBindedDialog.OnShareKnownListener() {
						
						@Override
						public void onclik() {
							finish();
						}
					});
					break;
				case SHOW_UNBINDER_DIALOG:
					dismissProgressDialog();
					ll_share_root.setBackgroundColor(getResources().getColor(R.color.share_fail_background));
					share_mask.setVisibility(View.VISIBLE);
					DialogUtil.showShareUnbindDialog(ShareDeviceActivity.this, new ShareUnbindDialog.OnShareRefreshListener() {
						
						@Override
						public void onRefreshList() {
							finish();
						}
					});
					break;
					
				}
			};
		};

	}

	/**
	 * 在子线程中生成二维码图片
	 * @param content 二维码内容
	 */
	private void getCodeImage(final String content){
		// QR encoding runs off the UI thread. A null bitmap only shows a toast through
		// runOnUiThread and posts no message.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bitmap = creatQRimage(content);
				if(bitmap == null){
					runOnUiThread(() -> Toast.makeText(ShareDeviceActivity.this, "生成二维码失败", Toast.LENGTH_SHORT).show());
					return ;
				}
				Message msg = Message.obtain();
				msg.obj = bitmap;
				msg.what = GET_QR_IMAGE_SUCCESS;
				mHandler.sendMessage(msg );
			}
		}).start();
	}
	
	private void initTitleBar() {
		TextView mTitleTv = (TextView) findViewById(R.id.csc_title);
		mTitleTv.setText("分享控制权");
		
		ImageButton backbtn = (ImageButton) findViewById(R.id.csc_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes any device-bound dialog that DialogUtil may be holding, then leaves.
				DialogUtil.dissDeviceBindedDialog();
				finish();
			}
		});
		
		ImageButton  tile = (ImageButton) findViewById(R.id.csc_tile);
		// INVISIBLE rather than GONE keeps the space of the right-hand title slots.
		tile.setVisibility(View.INVISIBLE);
		
		View tv_csc_tile = findViewById(R.id.tv_csc_tile);
		tv_csc_tile.setVisibility(View.INVISIBLE);
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing extra yields null for either field.
		mDeviceSn = intent.getStringExtra("deviceSn");
		mDeviceName = intent.getStringExtra("devicename");
		device_name.setText(mDeviceName);
		
		getinvitCode(mDeviceSn);
	}

	private void getinvitCode(final String deviceSn) {
		showProgressDialog();
		
		JSONObject data = JsonUtil.getJsonObject();
		JSONObject params = JsonUtil.getJsonObject();
		
		// The serial goes into data under "sn", and data goes into params under "phone".
		JsonUtil.put(data, "sn",  deviceSn);
		JsonUtil.put(params, "phone", data);
		
		HttpNetWork.getInstance().requestDataWithToken(Service.GET_INVITE_CODE, params, new HttpNetWork.Lisenter() {
			
			@Override
			public void success(ResponseBean responseBean, JSONObject respone) {
				String code = JsonUtil.getString(respone, "code");
				JSONObject data = JsonUtil.getJsonObjFromJsonObj(respone, "data");
				
				// This branch checks the code held by responseBean, while every later branch
				// compares the "code" field read from the JSON reply.
				if(TextUtils.equals(responseBean.getCode(),"1000")){
					String invitCode = JsonUtil.getString(data, "invitCode");
					int shareCount = JsonUtil.getInt(data, "devShareCount");
					
					// An empty or missing invite code skips the QR, but the share count is still
					// posted. For example, serial "AB12" with code "X9" gives the content
					// "AB12#X9".
					if(invitCode != null && invitCode.length()>0){
						StringBuffer content = new StringBuffer();
						content.append(mDeviceSn);
						content.append("#").append(invitCode);
						
						getCodeImage(content.toString());
					}
					Message msg = Message.obtain();
					msg.what = SHOW_SHARE_COUNT_SUCCESS;
					msg.arg1 = shareCount;
					mHandler.sendMessage(msg );
					
				}else if (TextUtils.equals(code, "3006") || TextUtils.equals(code, "3049")) {
					// For 3006 or 3049, the phone from data is handed to the bound dialog through
					// the handler.
					String userphone = JsonUtil.getString(data, "phone");

					Message msg = Message.obtain();
					msg.what = SHOW_BINDER_DIALOG;
					msg.obj = userphone;
					mHandler.sendMessage(msg );
					
				}else if (TextUtils.equals("2007", code)) {
					Message msg = Message.obtain();
					msg.what = SHOW_UNBINDER_DIALOG;
					mHandler.sendMessage(msg );
					
				} else if(TextUtils.equals("3063", code)){
					// For 3063, the activity shows a toast and closes without a dialog.
					dismissProgressDialog();
					showToast("设备是不可分享设备");
					finish();
				} else if(TextUtils.equals("3055", code)){
					dismissProgressDialog();
					// For 3055 with no data object, the unbind dialog is used. Otherwise the bound
					// dialog opens straight from this callback, and its button dismisses it
					// through DialogUtil before finishing.
					if(data == null){
						Message msg = Message.obtain();
						msg.what = SHOW_UNBINDER_DIALOG;
						mHandler.sendMessage(msg );
					}else {
						String userphone = JsonUtil.getString(data, "phone");
						DialogUtil.showShareBindedDialog(ShareDeviceActivity.this, userphone, new ShareBindedDialog.OnShareKnownListener() {

							@Override
							public void onclik() {
								DialogUtil.dissShareBindedDialog();
								finish();
							}
						});
					}
				} else{
					// Any other code takes the same path as a network error.
					error(new VolleyError());
					
				}
			}
			
			@Override
			public void error(VolleyError error) {
				// Hides the progress dialog, shows a toast and closes the activity.
				dismissProgressDialog();
				Toast.makeText(ShareDeviceActivity.this, "获取设备分享码失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		
	}
	
	@SuppressWarnings("unused")
	private void getinvitCodeOld(final String deviceSn) {
		showProgressDialog();
		RequestWrapper request = new RequestWrapper(RequestType.DEVICE_SHARE);
		request.setParam("sn", mDeviceSn);
		request.setParam("cid", UserCenter.getInstance().getUserInfo().getCid());
		request.setAction("share/getInvitCode");
		HttpNetWork.getInstance().requestData(request, new RequestListener() {
			
			@Override
			public void onResponse(ResponseWrapper response) {
				JSONObject obj = response.getJsonObject();
				try {
					String code = obj.getString("code");
					JSONObject data = obj.getJSONObject("data");
					if(TextUtils.equals(code, "1000")){
						String invitCode = data.getString("invitCode");
						int shareCount = data.getInt("devShareCount");
						
						if(invitCode != null && invitCode.length()>0){
							StringBuffer content = new StringBuffer();
							content.append(mDeviceSn);
							content.append("#").append(invitCode);
							
							getCodeImage(content.toString());
						}
						Message msg = Message.obtain();
						msg.what = SHOW_SHARE_COUNT_SUCCESS;
						msg.arg1 = shareCount;
						mHandler.sendMessage(msg );
						
					}else if (TextUtils.equals(code, "3006") || TextUtils.equals(code, "3049")) {
						String userphone = data.getString("phone");

						Message msg = Message.obtain();
						msg.what = SHOW_BINDER_DIALOG;
						msg.obj = userphone;
						mHandler.sendMessage(msg );
						
					}else if (TextUtils.equals("2007", code)) {
						Message msg = Message.obtain();
						msg.what = SHOW_UNBINDER_DIALOG;
						mHandler.sendMessage(msg );
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onErrorResponse() {
				dismissProgressDialog();
				Toast.makeText(ShareDeviceActivity.this, "获取设备分享码失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	private void initView() {
		ll_share_root = (LinearLayout) findViewById(R.id.ll_share_root);
		
		device_name = (TextView) findViewById(R.id.device_name);
		device_share_count  = (TextView) findViewById(R.id.device_share_count);
		qr_code_show = (ImageView) findViewById(R.id.qr_code_show);
		share_mask = (FrameLayout) findViewById(R.id.share_mask);
    }

	/**
	 * 把字符串生生成一个二维码的格式图像
	 */
	private Bitmap creatQRimage(String str) {
		// A null string returns null, which getCodeImage turns into the failure toast.
		if(str == null) {
		    return null;
		} else {
		    int width = QR_WIDTH;
		    // Both sides use QR_WIDTH, so the bitmap is 200 by 200.
		    int height = QR_WIDTH;
		 
		    Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		    // Asks the encoder to treat the text as UTF-8.
		    hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
		    try {
			BitMatrix bitMatrix = new QRCodeWriter().encode(str,
				BarcodeFormat.QR_CODE, width, height, hst);
			// The buffer is row-major: row i, column j sits at i*width+j, and BitMatrix.get takes
			// (x, y), hence get(j, i). For example, x=3, y=2 lands at 403. Set modules become
			// opaque black and all others opaque white.
			int[] pixels = new int[width * height];
			for(int i = 0; i < height; i++) {
			    for(int j = 0; j < width; j++) {
				if(bitMatrix.get(j, i)) {
				    pixels[i * width + j] = 0xff000000;
				} else {
				    pixels[i * width + j] = 0xffffffff;
				}
			    }
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	 
			return bitmap;
		    } catch(WriterException e) {
			e.printStackTrace();
		    }
		    return null;
		}
    }
}
