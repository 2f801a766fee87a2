/*
 * Lets a BaseActivity choose a new header picture. showPicPopWindow opens a popup whose two
 * buttons start either an image picker or a camera capture with startActivityForResult, each only
 * when external storage is mounted. Camera output goes to a file under external storage, named by
 * newFileneme and exposed through a FileProvider; setbit later shrinks, rotates and writes the
 * chosen picture to that same file. Upload success reported by the HeardPictuere instance is
 * forwarded to the handler as GET_HEADER_ICON, and removeUpListener detaches that listener when
 * the caller is done.
 */
package com.syvovio.superapp.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.widget.SelectPicPopupWindow;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class getHeaderUtils {
	private BaseActivity mActivity;
	private SelectPicPopupWindow menuWindow;
	private Handler mHandler;
	private HeardPictuere mHeardPictuere;
	String filePath = "";
	/**
	 * These are the request codes passed to startActivityForResult, so results come back to the
	 * activity's onActivityResult with these values.
	 */
	public final static int PHOTO_WITH_CAMERA = 1;// 拍照
	public final static int PHOT0_WITH_ABLUM = 2;// 相册选择
	public static final int GET_HEADER_ICON = 257;// 更改用户头像
	public File mPictureFile = null;

	/**
	 * Only success is forwarded; a failed upload sends nothing to the handler.
	 */
	HeardPictuere.upHeardpictureListener upListener = new HeardPictuere.upHeardpictureListener() {
		public void upHeardpicturSuccess() {
			mHandler.sendEmptyMessage(getHeaderUtils.GET_HEADER_ICON);
		}

		public void upHeardpictureFail() {

		}
	};

	public getHeaderUtils(BaseActivity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
		mHeardPictuere = HeardPictuere.getInstanceHeardPictuere();
		mHeardPictuere.setUpHeardpictureListener(upListener);
	}

	View.OnClickListener picPickerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pick_photo:// 从相册中选取
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					DialogUtil.showToast(mActivity, "请检查存储卡");
					return;
				}
				goAblum();
				DismissWindow();
				break;
			case R.id.btn_take_photo:// 拍照
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					DialogUtil.showToast(mActivity, "请检查存储卡");
					return;
				}
				gocarmar();
				DismissWindow();
				break;
			default:
				break;
			}

		}

	};

	public void showPicPopWindow() {

		menuWindow = new SelectPicPopupWindow(mActivity, picPickerListener);

		// The activity's layout must contain LinearLayout1 as the anchor, and each call builds a
		// fresh popup.
		menuWindow.showAtLocation((View) mActivity.findViewById(R.id.LinearLayout1),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

	}

	public String newFileneme() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		Random ran=new Random();
		// The 14-digit time stamp is followed by an unpadded random number from 0 to 9999; e.g. a
		// draw of 42 gives 16 digits plus .jpg.
		String str = formatter.format(curDate)+ran.nextInt(10000)+".jpg";
		return str;
	}

	public void goAblum() {
		filePath = newFileneme();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		mActivity.startActivityForResult(
				Intent.createChooser(intent, "选择图片"),
				getHeaderUtils.PHOT0_WITH_ABLUM);
	}

	public void gocarmar() {
		filePath = newFileneme();
		Intent intent;
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mPictureFile = getStoreDirectory();
		// The authority is the package name plus .fileprovider, so the manifest must declare a
		// provider with that authority whose paths cover this file.
		Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mPictureFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		mActivity.startActivityForResult(intent, getHeaderUtils.PHOTO_WITH_CAMERA);
	}

	public File getStoreDirectory() {
		// Once created, the same File is returned on later calls, so a filePath renewed by goAblum
		// or gocarmar does not change it.
		if (mPictureFile != null) {
			return mPictureFile;
		}
		mPictureFile = new File(Environment.getExternalStorageDirectory(),
				"/" + filePath);
		return mPictureFile;
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}

	/*
	 * 检查文件是否存在且为图片格式(png/jpg/jpeg)
	 */
	public boolean check(String curFilePath) {
		File file = new File(curFilePath);
		boolean isdata = false;
		if(!file.exists()){
			return isdata;
		}
		// Matching is case-sensitive and has no dot, so a.JPG is rejected and any existing path
		// ending in jpg is accepted.
		String[] str =new String[]{"png","jpg","jpeg"};
		for(int i=0;i<str.length;i++){
			if(curFilePath.endsWith(str[i])){
				isdata = true;
			}
		}
		return isdata;
	}

	public HeardPictuere getHeaderPictuere() {
		return mHeardPictuere;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean setbit(String pathName) {
		// The image is decoded and zoomed to 300×300, rotated by the degree read from the source
		// path, and written to the store file; false means only that saving threw an IOException.
		Bitmap bitmap = mHeardPictuere.getimage(pathName, 300, 300);
		bitmap=mHeardPictuere.zoomBitmap(bitmap, 300, 300);
		int degree = mHeardPictuere.getBitmapDegree(pathName);
		bitmap = (Bitmap) mHeardPictuere.rotateBitmapByDegree(
				bitmap, degree);
		try {
			mHeardPictuere.saveMyBitmap(
					getStoreDirectory().getAbsolutePath(), bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void removeUpListener() {
		mHeardPictuere.removeUpHeardpictureListener(upListener);
	}

	public void DismissWindow() {
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
	}
}
