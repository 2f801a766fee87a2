/*
 * Account settings screen that shows the masked phone number, nickname, home address and avatar,
 * and links to the password, nickname, phone and address editors and to logout. Tapping the
 * portrait or its row opens SelectPicPopupWindow, whose buttons report back to the same listener l
 * to launch the gallery or the camera. onActivityResult scales the picture, rotates it, saves it
 * and hands the save path and filePath to HeardPictuere.connectags. Upload outcomes return through
 * two listeners registered on the shared HeardPictuere. A UserCenter login listener closes the
 * screen when the user goes offline. filePath and mPictureFile are shared between the launch and
 * the result; once set, mPictureFile is never cleared.
 */
package com.syvovio.superapp.activity.register;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.HomeAddrActivity;
import com.syvovio.superapp.activity.ModifyPhoneActivity;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.location.BDMapNetReq;
import com.syvovio.superapp.location.FamilyAddressUpdateListener;
import com.syvovio.superapp.location.FamilyData;
import com.syvovio.superapp.location.ReserveData;
import com.syvovio.superapp.usercenter.HeardPictuere;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.LogoutDialog;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.OnUserInfoListener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.CommonUtil;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.utility.UriUtil;
import com.syvovio.superapp.widget.SelectPicPopupWindow;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.imageview.PortraitImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AccountSettingActivity extends BaseActivity {
	private TextView phoneNum;
	private TextView text;
	private ImageView back;
	private PortraitImageView mImage;
	private File mPictureFile;//用于拍照时保存图片
	/**
	 * Request code for the gallery picker; the name is used as spelled in both places.
	 */
	private static final int PHOT0_WITH_ABLUM=2;
	protected static final int PHOTO_WITH_CAMERA = 1;
	/**
	 * Registered in initListener; it only refreshes the icon or shows a toast.
	 */
	HeardPictuere.upHeardpictureListener upListener;
	/**
	 * Registered in initSetting; it also closes the progress dialog that onActivityResult opens.
	 */
	private HeardPictuere.upHeardpictureListener settingUpListener;
	/**
	 * Written by setbit and read right after it in onActivityResult to decide whether to upload.
	 */
	private boolean mBitmapSaved;
	OnLoginLisener loginListener;
	private Context context;
	private String filePath;//用于图片裁剪工具的时间戳的值
	private HeardPictuere mHeardPictuere;
	/**
	 * Last nickname seen by setNickname. It is passed to the nickname and address editors only
	 * when non-empty.
	 */
	String nicknames;
	private TextView homeLocation;
	/**
	 * Request code used when opening the home-address editor.
	 */
	private final int RequestAdderssCode = 10;
	/**
	 * Held in a field so the same instance is the one registered with BDMapNetReq.
	 */
	private FamilyAddressUpdateListener familyAddressUpdateListener;

	private SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which comes
		// later here.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context=this;
		// The singleton must exist before initListener registers upListener on it.
		mHeardPictuere = HeardPictuere.getInstanceHeardPictuere();
		initListener();
		setContentView(R.layout.activity_account_setting_new);
		MobileAgent.appPage(getApplicationContext(), this.getString(R.string.data_collection_personalcenter), this.getString(R.string.data_collection_setting));
		// findView must come first because initSetting uses homeLocation and phoneNum, and
		// initQuit uses mImage.
		findView();
		initSetting();
		initQuit();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes an avatar popup still open when the screen comes back, for example after the
		// camera or gallery.
		if (menuWindow != null && menuWindow.isShowing())
			menuWindow.dismiss();
		UserInfo info = UserCenter.getInstance().getUserInfo();
		// If the stored login name matches the cached phone, the cached info is used; otherwise it
		// is fetched again. With no stored name, cached info is used if present, or fetched if
		// not. Both failure callbacks are empty, so the old nickname text stays.
		if (LoginUtil.getUsername(context) != null  ) {
			if ( LoginUtil.getUsername(context).equals(info.getPhone())) {
				setNickname(info);
			} else {
				UserCenter.getInstance().requestUserInfo(new OnUserInfoListener() {

					@Override
					public void onGetUserInfo(UserInfo userInfo) {
						setNickname(userInfo);
					}

					@Override
					public void onEditUserInfo(UserInfo userInfo) {

					}

					@Override
					public void onUserInfoFailure() {

					}
				});
			}
		} else {
			if(info != null) {
				setNickname(info);
			} else {
				UserCenter.getInstance().requestUserInfo(new OnUserInfoListener() {

					@Override
					public void onGetUserInfo(UserInfo userInfo) {
						setNickname(userInfo);
					}

					@Override
					public void onEditUserInfo(UserInfo userInfo) {

					}

					@Override
					public void onUserInfoFailure() {

					}
				});
			}
		}
	}
	/**
	 * 显示名称
	 * @param info
	 */
	public void setNickname(UserInfo info){
		
		// nicknames is always updated, but only a non-empty value replaces the displayed text.
		nicknames = info.getNickName();
		
		if (!TextUtils.isEmpty(nicknames)) {
			text.setText(info.getNickName());
		}
	}
	private void findView(){
		mImage =(PortraitImageView) this.findViewById(R.id.protraitsetting);
		// The same drawable serves as both the loading and the failure image.
		mImage.setDefultDownLoadAndFailureImage(R.drawable.portrait_noborder, R.drawable.portrait_noborder);
		mImage.setBackgroundResource(R.drawable.portrait_noborder);
		// Needs mImage bound just above, because getIconUrl writes into it.
		getIconUrl();
		phoneNum=(TextView) this.findViewById(R.id.phone_num);
		text =(TextView) this.findViewById(R.id.nickname);
		back = (ImageView) this.findViewById(R.id.registgoback);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AccountSettingActivity.this.finish();
			}
		});
		LinearLayout damping = (LinearLayout) findViewById(R.id.registgobackarea1);
		// The wider back area and the arrow both close the screen.
		damping.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AccountSettingActivity.this.finish();
			}
		});
		homeLocation = (TextView) findViewById(R.id.address);
		//更改绑定手机
		findViewById(R.id.phone_edit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSettingActivity.this,ModifyPhoneActivity.class);
				intent.putExtra("phone",UserCenter.getInstance().getUserInfo().getPhone() );
				startActivity(intent);
				// Finishes itself after launching the phone editor, so leaving that editor does
				// not return here.
				AccountSettingActivity.this.finish();
			}
		});
	}
	/**
	 * 密码修改，修改昵称，修改家庭地址
	 */
	public void initSetting(){
		// Unlike upListener, this listener also closes the progress dialog that onActivityResult
		// shows before the upload.
		settingUpListener = new HeardPictuere.upHeardpictureListener() {
			@Override
			public void upHeardpicturSuccess() {
				getIconUrl();
				dismissProgressDialog();
			}

			@Override
			public void upHeardpictureFail() {
				showToast(R.string.update_wrong);
				dismissProgressDialog();

			}
		};
		mHeardPictuere.setUpHeardpictureListener(settingUpListener);
		LinearLayout resetPass = (LinearLayout) findViewById(R.id.resetpsw);
		resetPass.setBackgroundResource(R.drawable.linearpress);
		resetPass.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AccountSettingActivity.this, ResetPassword.class);
				AccountSettingActivity.this.startActivity(intent);
			}
		});
		//修改昵称
		LinearLayout msgcenter = (LinearLayout) findViewById(R.id.msgcenter);
		msgcenter.setBackgroundResource(R.drawable.linearpress);
		msgcenter.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AccountSettingActivity.this, ResetNickName.class);
				if (!TextUtils.isEmpty(nicknames)){
					intent.putExtra("nicknames", nicknames);
				}
				AccountSettingActivity.this.startActivity(intent);
			}
		});
		// 修改家庭地址
		LinearLayout addressLL = (LinearLayout) findViewById(R.id.address_layout);
		addressLL.setBackgroundResource(R.drawable.linearpress);
		addressLL.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AccountSettingActivity.this, HomeAddrActivity.class);
				if (!TextUtils.isEmpty(nicknames)) {
					intent.putExtra("nicknames", nicknames);
				}
				startActivityForResult(intent, RequestAdderssCode);
			}

		});
		// Shows the first family entry's address only when the cached list is non-null and
		// non-empty and that address is non-null. Otherwise the layout's text stays.
		if(ReserveData.getInstance().getFamilyList()!=null&&!ReserveData.getInstance().getFamilyList().isEmpty()&&ReserveData.getInstance().getFamilyList().get(0).getAddress()!=null){
			homeLocation.setText(ReserveData.getInstance().getFamilyList().get(0).getAddress());
		}
		familyAddressUpdateListener = new FamilyAddressUpdateListener(){

			@Override
			public void onUpadte(List<FamilyData> family_members) {
	    		// An empty update shows the no-data string. A first entry with a null address
	    		// leaves the current text unchanged.
	    		if(family_members.isEmpty()){
	    			homeLocation.setText(getResources().getString(R.string.no_family_data));
	    		}else if(family_members.get(0).getAddress()!=null)
	    			homeLocation.setText(family_members.get(0).getAddress());
			}

			@Override
			public void onError() {				
			}			
		};
		BDMapNetReq.getInstance().registerFamilyAddressUpdateListener(familyAddressUpdateListener);
		//设置手机号码，手机号码显示中间部分*号
		String phonen = UserCenter.getInstance().getUserInfo().getPhone();
		// 3 and 7 are passed as the bounds of the range to replace with "*".
		phonen = CommonUtil.secrecyPhoneNumber(phonen, 3, 7, "*");
		phoneNum .setText(phonen);
	}

	/**
	 * 退出账号
	 */
	public void initQuit(){
		LinearLayout quit =(LinearLayout) findViewById(R.id.quit);
		quit.setBackgroundResource(R.drawable.linearpress);
		quit.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The logout callback logs out of UserCenter, then reads the current account,
				// which may be null. A null account skips LoginUtil.hasLogin. It then clears the
				// forgetPass flag.
				DialogUtil.confirmDialog(context,
					"确定退出当前账号？", "确定退出", new LogoutDialog.OnRegistFinished() {

					@Override
					public void logout() {

						UserCenter.getInstance().loginOut();

						String account = UserCenter.getInstance().getcurAccount();
						if (account != null){
							LoginUtil.hasLogin(account, AccountSettingActivity.this, false);
						}

						AppUtil.setforgetPass(AccountSettingActivity.this, false);
					}

				});
			}
		});
		// The portrait and its row share listener l, which also handles the popup's buttons.
		mImage.setOnClickListener(l);
		LinearLayout lll = (LinearLayout) findViewById(R.id.usericon);
		lll.setOnClickListener(l);
	}
	/**
	 * One listener serves four ids: two popup buttons that start the gallery or camera, and two
	 * avatar triggers that open the popup. Each popup is built with l, so its button taps come
	 * back here.
	 */
	OnClickListener l = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_pick_photo:
					// Both pickers need mounted external storage because the processed image is
					// written under getExternalStorageDirectory.
					if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						DialogUtil.showToast(AccountSettingActivity.this, "请检查存储卡");
					} else {
						goAblum();
					}
					break;
				case R.id.btn_take_photo:
					if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						DialogUtil.showToast(AccountSettingActivity.this, "请检查存储卡");
					} else {
						gocarmar();
					}
					break;
				case R.id.protraitsetting:
					// 显示头像编辑弹出窗口
					backgroundAlpha(1f);// 0.0-1.0
					// Each tap builds a new popup and overwrites menuWindow, so onResume can only
					// dismiss the most recent one.
					menuWindow = new SelectPicPopupWindow(
							AccountSettingActivity.this, l);
					menuWindow.showAtLocation(
							(View) findViewById(R.id.popolocation), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							0);
					menuWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								// 在dismiss中恢复透明度
								public void onDismiss() {
									backgroundAlpha(1f);
								}
							});
					break;
				case R.id.usericon:
					// 显示头像编辑弹出窗口
					backgroundAlpha(1f);// 0.0-1.0
					menuWindow = new SelectPicPopupWindow(
							AccountSettingActivity.this, l);
					menuWindow.showAtLocation(
							(View) findViewById(R.id.popolocation), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							0);
					menuWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								// 在dismiss中恢复透明度
								public void onDismiss() {
									backgroundAlpha(1f);
								}
							});
					break;
				default:
					break;
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This releases the login and upload listeners registered in initListener and initSetting.
		UserCenter.getInstance().unRegisterLoginListener(loginListener);
		mHeardPictuere.removeUpHeardpictureListener(upListener);
		mHeardPictuere.removeUpHeardpictureListener(settingUpListener);
	}

	public void initListener(){
		loginListener=new OnLoginLisener() {

			@Override
			public void onLoginStatusChange(UserCenter.STATUS state) {
				switch (state) {
					case ON_LIEN:
						// On going online, if the forgetPass flag is set, it is cleared, the slide
						// switch state is saved as false and the gesture is saved as "empt".
						if (AppUtil.getforgetPass(AccountSettingActivity.this)) {
							AppUtil.setforgetPass(AccountSettingActivity.this, false);
							AppUtil.saveSlisdeSwitchStates(AccountSettingActivity.this, false);
							AppUtil.saveGesture(AccountSettingActivity.this, "empt");

						}
						break;
					case OFF_LINE:
						// Removes upListener before finishing; onDestroy removes it again.
						mHeardPictuere.removeUpHeardpictureListener(upListener);
						finish();
					break;

				default:
					break;
				}

			}
		};
		UserCenter.getInstance().registerLoginListener(loginListener);
		upListener=new HeardPictuere.upHeardpictureListener() {
			@Override
			public void upHeardpictureFail() {
				DialogUtil.showToast(AccountSettingActivity.this, R.string.update_wrong);
			}

			@Override
			public void upHeardpicturSuccess() {
				getIconUrl();
			}
		};
		mHeardPictuere.setUpHeardpictureListener(upListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. The progress dialog opens before the switch, each failure
		// branch closes it, and on success settingUpListener closes it.
		if(resultCode == RESULT_OK){
			showProgressDialog("图片重置中");
			switch (requestCode) {
				case PHOTO_WITH_CAMERA:
					if (mPictureFile==null){
						dismissProgressDialog();
						DialogUtil.showToast(getApplication(), "拍照失败，请重试");
						return;
					}
					// For the camera, the path read and the save target in setbit are the same
					// file, so the processed bitmap overwrites the raw capture.
					setbit(mPictureFile.getAbsolutePath());//根据图片的地址，保持裁剪后的图片
					if (!mBitmapSaved) {
						showToast(R.string.update_wrong);
						dismissProgressDialog();
						return;
					}
					mHeardPictuere.connectags(getStoreDirectory().getAbsolutePath(),filePath);
					break;
				case PHOT0_WITH_ABLUM:
					Uri uri = data.getData();
					String path=UriUtil.getPath(getApplication(), uri);
					// Accepts only an existing file whose path ends in png, jpg or jpeg. The match
					// is case-sensitive, so a path ending ".JPG" is rejected.
					if (check(path)) {
						// The gallery image itself is not changed; its processed copy goes to the
						// getStoreDirectory file.
						setbit(path);
						if (!mBitmapSaved) {
							showToast(R.string.update_wrong);
							dismissProgressDialog();
							return;
						}
						mHeardPictuere.connectags(getStoreDirectory().getAbsolutePath(),filePath);
					} else {
						DialogUtil.showToast(getApplication(), "图片类型错误");
						dismissProgressDialog();
					}
					break;
			}
		}

	}

	private boolean check(String path) {
		File file=new File(path);
		if (!file.exists()){
			return false;
		}
		String check[]={"png","jpg","jpeg"};
		for (int i = 0; i < check.length; i++) {
			if (path.endsWith(check[i])){
				return true;
			}
		}
		return false;
	}

	public void goAblum(){
		// A new timestamped name is made on every launch. getStoreDirectory uses it only while
		// mPictureFile is still null.
		filePath=newFileneme();
		Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"), PHOT0_WITH_ABLUM);
	}
	public void gocarmar(){
		filePath=newFileneme();
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// FileProvider needs a provider declared with the authority "<package>.fileprovider" for
		// this URI to resolve.
		mPictureFile=getStoreDirectory();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPictureFile));
		// Lets the camera app write into the provider URI.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent,PHOTO_WITH_CAMERA);
	}
	private File getStoreDirectory(){
		if (mPictureFile!=null){
			return mPictureFile;
		}
		// The file sits directly under the external storage root, named by filePath.
		mPictureFile=new File(Environment.getExternalStorageDirectory(),"/"+filePath);
		return mPictureFile;
	}

	public void backgroundAlpha(float bgAlpha) {
		// Sets the alpha of the whole activity window.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	void getIconUrl(){
		// A non-empty URL is loaded remotely. Otherwise the default drawable is set as both the
		// background and the image.
		String iconURl=UserCenter.getInstance().getUserInfo().getIconURL();
		if (!TextUtils.isEmpty(iconURl)) {
			mImage.loadImage(iconURl,false);
		} else {
			mImage.setBackgroundResource(R.drawable.portrait_noborder);
			Bitmap mBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.portrait_noborder);
			mImage.setImageBitmap(mBitmap);
		}
	}

	public String newFileneme(){

		String str=null;
		// The name is the 14-digit yyyyMMddHHmmss time plus an unpadded random number from 0 to
		// 9999 and ".jpg". For example, random 42 gives the timestamp, then "42.jpg".
		SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");
		Date date=new Date(System.currentTimeMillis());//获取当前时间
		str=format.format(date);
		Random r = new Random();
		str = str + r.nextInt(10000) +".jpg";
		return str;
	}
	private void setbit(String path){
		// Decodes within 300 by 300 bounds, zooms to 300 by 300, then rotates by the degree
		// getBitmapDegree reads from the source path.
		Bitmap bitmap = mHeardPictuere.getimage(path, 300f, 300f);
		bitmap=mHeardPictuere.zoomBitmap(bitmap, 300, 300);
		int degree =mHeardPictuere.getBitmapDegree(path);
		bitmap=mHeardPictuere.rotateBitmapByDegree(bitmap, degree);
		try {
			// Only an IOException clears the flag; a successful save sets it.
			mHeardPictuere.saveMyBitmap(getStoreDirectory().getAbsolutePath(), bitmap);
			mBitmapSaved = true;
		} catch (IOException e) {
			e.printStackTrace();
			mBitmapSaved = false;
		}
	}

	/**
	 * Queries the "_data" column of uri with the given selection and returns the first row's
	 * value. It returns null when the cursor is null or empty. The finally block closes the cursor
	 * even when getColumnIndexOrThrow throws.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection,
									   String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = {
				column
		};

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				final int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
