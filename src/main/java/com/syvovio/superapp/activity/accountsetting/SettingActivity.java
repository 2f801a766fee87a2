/*
 * Settings screen that ties together update checking, per-account notification switches and
 * account actions. onCreate configures the shared UpdateService instance with this screen's
 * handler and upgrade listener. A manual check ends in listener, which compares the server version
 * with the installed version code and posts a result code to MyHandler, which then shows the
 * matching dialog or starts the download. The two toggles are read from a preferences file keyed
 * by the user's cid, reloaded in onResume and written again in onDestroy. The login status decides
 * whether the account rows and quit button are shown.
 */
package com.syvovio.superapp.activity.accountsetting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.ModifyPhoneActivity;
import com.syvovio.superapp.activity.UpgradeResultListener;
import com.syvovio.superapp.activity.register.ResetPassword;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.upgrade.UpdateInfo;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.LogoutDialog;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.CommonUtil;
import com.syvovio.superapp.utility.DialogUtil;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.elvalio.net.utility.Cst;

import java.lang.ref.WeakReference;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Message codes for handler: 100 and 200 come from the version comparison in listener, 300
	 * from a failed check, and 400 starts the APK download. MyHandler switches on these same
	 * literal values and also on codes 2 to 11, which nothing in this class posts.
	 */
	private static final int RESULT_NEED_UPGRADE = 100;
	private static final int RESULT_NO_NEED_UPGRADE = 200;
	private static final int RESULT_GET_FAILED = 300;
	private static final int RESULT_DOWNLOAD_NOW = 400;
	private ToggleButton faultMessageToggle;
	private ToggleButton smartMessageToggle;
	/**
	 * Per-account preferences holding the faultMessage and smartMessage booleans; each is treated
	 * as true when absent.
	 */
	private SharedPreferences isReceiveMessage;
	private SharedPreferences.Editor edit;
	private TextView tv_quit;
	private UpdateService us;
	private TextView phoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		//升级模块
		UpdateService.UpdateConfig config = new UpdateService.UpdateConfig(this)
		.setForceCheckUpdate(false)
		.setUpdateInfoUrl(Cst.UPGRADE_URL);
		// The handler is registered before initUpdate, and the listener is attached last.
		// onDestroy detaches the listener and resets the downloading and running state of this
		// same instance.
		us = UpdateService.getInstance();
		us.setMainHandler(handler);
		us.init(config);
		us.initUpdate();
		us.setUpgradeStatusListener(listener);
		
		findViewById(R.id.receive_message).setOnClickListener(this);
		findViewById(R.id.about_layout).setOnClickListener(this);
		findViewById(R.id.resetpsw).setOnClickListener(this);
		findViewById(R.id.phone_edit).setOnClickListener(this);
		findViewById(R.id.product_specification_back).setOnClickListener(this);
		findViewById(R.id.ll_software_update).setOnClickListener(this);
		findViewById(R.id.ll_clear_cache).setOnClickListener(this);
		tv_quit = (TextView) findViewById(R.id.tv_quit);
		tv_quit.setOnClickListener(this);
		
		//获取版本号显示
		TextView versionName = (TextView) findViewById(R.id.tv_software_version);
		versionName.setText(AppInfo.getVersionName());
		
		//根据SharedPreferences设置相关toggle开关
		faultMessageToggle = (ToggleButton) findViewById(R.id.fault_message_toggle);
		smartMessageToggle = (ToggleButton) findViewById(R.id.smart_message_toggle);
		// Mode 0 is Context.MODE_PRIVATE. The file name carries the current cid, so a cid of 42
		// gives "isReceiveMessage_42" and each account keeps its own switches.
		isReceiveMessage = getSharedPreferences("isReceiveMessage_" + UserCenter.getInstance().getUserInfo().getCid(), 0);
		faultMessageToggle.setChecked(isReceiveMessage.getBoolean("faultMessage", true));
		smartMessageToggle.setChecked(isReceiveMessage.getBoolean("smartMessage", true));
		// A switch change is stored at once, so the reload in onResume keeps it.
		faultMessageToggle.setOnCheckedChangeListener((button, isChecked) -> isReceiveMessage.edit().putBoolean("faultMessage", isChecked).commit());
		smartMessageToggle.setOnCheckedChangeListener((button, isChecked) -> isReceiveMessage.edit().putBoolean("smartMessage", isChecked).commit());
		
		// Text is set only by checkLoginStatus and only when the user is online.
		phoneNum = (TextView) findViewById(R.id.phone_num);
		
		// 判断是否登陆 如果登陆则显示  退出按钮  否则不显示
		checkLoginStatus();
	}
	
	
	/**
	 * 升级回调
	 */
	private UpgradeResultListener listener = new UpgradeResultListener(){
		@Override
		public void onResultFailed() {
			// Closes the spinner opened by checkUpdate and posts 300 so the failure dialog is
			// shown from handleMessage.
			dismissProgressDialog();
			Message  msg = handler.obtainMessage(RESULT_GET_FAILED);
			handler.sendMessage(msg);
		}

		@Override
		public void onResult(UpdateInfo info) {
			dismissProgressDialog();
			Message msg = null;
			// Only a version made entirely of digits is compared. A null info or a value such as
			// "1.2" posts nothing, so the user sees only the spinner closing. With an installed
			// code of 34, a server value of "35" posts 100 with info attached, and "34" posts 200.
			if(info != null && info.getVersion().matches("[0-9]+")){
		        if(Integer.parseInt(info.getVersion()) > getVersionCode()){
		        	msg = handler.obtainMessage(RESULT_NEED_UPGRADE);
		        	msg.obj = info;
		        	
		        }else if(Integer.parseInt(info.getVersion()) <= getVersionCode()){
		        	msg = handler.obtainMessage(RESULT_NO_NEED_UPGRADE);
		        }
			}
			
			if(msg != null){
				handler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Installed versionCode, or 0 if the lookup fails; in that case any numeric server version
	 * above 0 counts as newer.
	 */
	private int getVersionCode() {
		PackageManager manager;
		PackageInfo info = null;
		manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info == null ? 0 : info.versionCode;
	}
	
	/**
	 * Installed versionName, or "" if the lookup fails; it fills the "already latest" message for
	 * code 200.
	 */
	private String getVersionDesc() {
		PackageManager manager;
		PackageInfo info = null;
		manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info == null ? "" : info.versionName;
	}

	/**
	 * Field initializers run before onCreate, so handler already exists when it is passed to
	 * setMainHandler.
	 */
	private Handler handler = new MyHandler(this);

	/**
	 * 升级模块自定义提示接口
	 */
	public void notWifiDownloadTips(){
        // Shown before downloading over mobile data. The last listener posts 400, so confirming
        // reaches the same download path as the Wi-Fi case.
        DialogUtil.showNeedUpgradeDialog(this, getString(R.string.networke_status_mobile), getString(R.string.update_ver_later_new), getString(R.string.upadte_ver_not_wifi),null, new UpdateService.OnDialogClickListener(){
            @Override
            public void onClick() {
                Message msg = handler.obtainMessage(RESULT_DOWNLOAD_NOW);
                handler.sendMessage(msg);
            }
        });
	}
	
	/**
	 *  ActivityHandler
	 */
	static class MyHandler extends Handler{
		WeakReference<SettingActivity> mActivityReference;

		MyHandler(SettingActivity activity){
			mActivityReference = new WeakReference<SettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final SettingActivity activity = mActivityReference.get();
			if(activity == null) return;
			
			// Looked up on every message but read only by code 8.
			String versionDesc = "";
			try {
				PackageManager packageManager = activity.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
				versionDesc = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 5:{ // 开始下载
				DialogUtil.showDownloadingDialog(activity, activity.getString(R.string.update_ver_download_new));
				break;
			}
			case 10:{ // 下载进度
				// arg1 carries the progress value; obj is passed as text only when it is a String,
				// otherwise null.
				DialogUtil.updateDownloadingDialog(msg.arg1, msg.obj instanceof String ? (String)msg.obj : null);
				break;
			}
			case 2 : { // 下载成功
				DialogUtil.dismissDownloadingDialog();
				String dlSuccessStr = activity.getString(R.string.upgrade_download_success);
				break;
			}
			case 4: { // 空间不足
				String noMoreSpaceStr = activity.getString(R.string.upgrade_no_more_space);
				break;
			}
			case 3 : { // 下载失败
				DialogUtil.dismissDownloadingDialog();
				DialogUtil.showNeedUpgradeDialog(activity, activity.getString(R.string.upgrade_get_apk_failed), activity.getString(R.string.suer_food), null, null, null);
				break;
			}
			case 7 : {
				activity.getString(R.string.upgrade_has_new_version);
				break;
			}
			case 8: {
				String tmpString = activity.getString(R.string.upgrade_the_latest_version) + " " + versionDesc;
				break;
			}
			case 11: { // 发送有新版本广播
				Intent intent = new Intent("com.syvovio.light.HAS_NEW_VERSION");
				activity.sendBroadcast(intent);
				break;
			}
			case 100:{ // 有新升级
				final UpdateInfo info = (UpdateInfo)msg.obj;
				// An updateGrade of "0" labels the negative button as quit, and its click ends the
				// process with System.exit(1). Any other grade labels it "later", and that click
				// does nothing.
				String strNegative = activity.getString(info.getUpdateGrade().equals("0")? R.string.update_ver_quit : R.string.update_ver_later_new);
				String strTitle = activity.getString(R.string.update_version_has_new);
				String strPositive = activity.getString(R.string.update_ver_now_new);
				DialogUtil.showNeedUpgradeDialog(activity, activity.getString(R.string.update_version_has_new), strNegative,strPositive,
						new UpdateService.OnDialogClickListener() {
							@Override
							public void onClick() {
								if(info.getUpdateGrade().equals("0")){
									System.exit(1);
								}
							}
						}, new UpdateService.OnDialogClickListener() {
							@Override
							public void onClick() {
								// On Wi-Fi the download starts at once through 400; on any other
								// network notWifiDownloadTips asks first.
								if(NetworkStatus.WIFI==NetworkStatusManager.getInstance().getNetworkStatus()){
									Message msg = activity.handler.obtainMessage(RESULT_DOWNLOAD_NOW);
									activity.handler.sendMessage(msg);
								}else{
									activity.notWifiDownloadTips();
								}
							}
						});
				break;
			}
			case 200: {//已是最新升级
				// For example, a versionName of "2.1.0" is inserted into the update_ver_latest_new
				// format string.
				String str = String.format(activity.getString(R.string.update_ver_latest_new), String.valueOf(activity.getVersionDesc()));
				if(str != null){
					DialogUtil.showNeedUpgradeDialog(activity, str, activity.getString(R.string.update_ver_know_new), null, null, null);					
				}
			}
			break;
			// Code 9 falls through to RESULT_GET_FAILED, so both show the same failure dialog.
			case 9: //获取更新失败
			case RESULT_GET_FAILED: {
				DialogUtil.showNeedUpgradeDialog(activity, activity.getString(R.string.get_update_ver_failed), activity.getString(R.string.update_ver_know_new), null, null, null);
			}
			break;
			case 400:{
				// Code 400 arrives both from the Wi-Fi branch and from the mobile-data
				// confirmation.
				activity.us.downloadNewApk();
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads both switches so values written to the same preferences file while this screen
		// was paused are shown.
		faultMessageToggle.setChecked(isReceiveMessage.getBoolean("faultMessage", true));
		smartMessageToggle.setChecked(isReceiveMessage.getBoolean("smartMessage", true));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Saves the switches first. The listener is then cleared so a late check result does not
		// reach this finished activity.
		saveToggleStatus();
		us.resetDownloading();
		us.resetRunning();
		us.setUpgradeStatusListener(null);
		super.onDestroy();
	}
	
	/**
	 * 手动保存toggle状态
	 */
	private void saveToggleStatus(){
		// commit writes synchronously, so the values are stored before onDestroy returns.
		edit = isReceiveMessage.edit();
		edit.putBoolean("faultMessage", faultMessageToggle.isChecked());
		edit.putBoolean("smartMessage", smartMessageToggle.isChecked());
		edit.commit();
	}
	
	/**
	 * 手动检测升级
	 */
	private void checkUpdate() {
		if(us!=null){
			// While a download is running, its dialog is shown again instead of starting a second
			// check.
			if(us.isDownloading()){
				DialogUtil.reShowDownloadingDialog();
			}else{
				showProgressDialog();
				
		        // The spinner closes itself after 5 seconds even when no result is posted, for
		        // example for a non-numeric server version.
		        handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		                    dismissProgressDialog();
		            }
		        }, 5000L);
		        
				us.checkUpdate();
			}
		}
	}
	
	/**
	 * 判断是否登陆  控制显示
	 */
	private void checkLoginStatus(){
		// Only ON_LIEN shows the quit button and masked phone; every other status hides the
		// account title, password reset, phone edit and quit rows.
		UserCenter.STATUS mStatus = UserCenter.getStatus();
		switch (mStatus) {
		case ON_LIEN: 
			tv_quit.setVisibility(View.VISIBLE);
			String phone = UserCenter.getInstance().getUserInfo().getPhone();
			phoneNum.setText(CommonUtil.secrecyPhoneNumber(phone, 3, 7, "*"));
			break;
		default:
			findViewById(R.id.account_title).setVisibility(View.GONE);
			findViewById(R.id.resetpsw).setVisibility(View.GONE);
			findViewById(R.id.phone_edit).setVisibility(View.GONE);
			tv_quit.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent mIntent=null;
		switch(v.getId()){
		case R.id.receive_message:
			mIntent = new Intent(SettingActivity.this, IsReceiveMessageActivity.class);
			startActivity(mIntent);
			break;
		case R.id.about_layout:
			mIntent = new Intent(SettingActivity.this, AboutUsActivity.class);
			startActivity(mIntent);
			break;
		case R.id.resetpsw:
			mIntent = new Intent();
			mIntent.setClass(SettingActivity.this, ResetPassword.class);
			startActivity(mIntent);
			break;
		case R.id.phone_edit:
			mIntent = new Intent(SettingActivity.this, ModifyPhoneActivity.class);
			mIntent.putExtra("phone", UserCenter.getInstance().getUserInfo().getPhone());
			startActivity(mIntent);
			// This screen closes after opening the phone editor, so going back from there does not
			// return here.
			finish();
			break;
		case R.id.ll_software_update:
			checkUpdate();
			break;
		case R.id.ll_clear_cache:
			break;
		case R.id.tv_quit:
			// On confirmation the code logs out, marks the stored account as not logged in when
			// one exists, clears the forget-password flag, hides quit and closes the screen.
			DialogUtil.confirmDialog(this, "确定退出当前账号？", "确定退出", new LogoutDialog.OnRegistFinished() {
					@Override
					public void logout() {
						UserCenter.getInstance().loginOut();
						String account = UserCenter.getInstance().getcurAccount();
						if(account!=null){
							LoginUtil.hasLogin(account, SettingActivity.this, false);
						}
						AppUtil.setforgetPass(SettingActivity.this, false);
						tv_quit.setVisibility(View.GONE);
						SettingActivity.this.finish();
					}
				});
			break;
		case R.id.product_specification_back:
			finish();
			break;
		}
	}
	
}
