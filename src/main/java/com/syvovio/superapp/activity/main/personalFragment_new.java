/*
 * Runs the personal-center page: it shows the signed-in user's name, avatar, collection and
 * message counts, opens the feature pages and checks for app updates. onCreateView gives the
 * shared UpdateService this fragment's handler and result listener before checking for an update,
 * so results come back as Messages that MyHandler turns into dialogs or a download. initListener
 * registers login, user-info, address and avatar-upload listeners on shared singletons. An ON_LIEN
 * login status loads the home address and requests user info, whose success fills in the header
 * and starts the count requests. The listeners are removed again in onDestroyView, and the login
 * and address ones also in onDestroy.
 */
package com.syvovio.superapp.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.CustomServiceCenterActivity;
import com.syvovio.superapp.activity.HomeAddrActivity;
import com.syvovio.superapp.activity.LocalWebActivity;
import com.syvovio.superapp.activity.SpecActivity;
import com.syvovio.superapp.activity.UpgradeResultListener;
import com.syvovio.superapp.activity.accountsetting.SettingActivity;
import com.syvovio.superapp.activity.msgcenter.NotificationService;
import com.syvovio.superapp.activity.register.AccountSettingActivity;
import com.syvovio.superapp.activity.register.RegisterActivity;
import com.syvovio.superapp.location.BDMapNetReq;
import com.syvovio.superapp.location.FamilyAddressUpdateListener;
import com.syvovio.superapp.location.FamilyData;
import com.syvovio.superapp.location.ReserveData;
import com.syvovio.superapp.upgrade.UpdateInfo;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.HeardPictuere;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.OnUserInfoListener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.widget.ProgressDlg;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.imageview.PortraitImageView;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.elvalio.net.utility.Cst;
import com.elvalio.net.utility.Service;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class personalFragment_new extends Fragment {
	// 必须是Fragment
	static class MyHandler extends Handler {
		// 持有Fragment的弱引用, GC回收时会被回收掉.
		WeakReference<Fragment> mActivityReference;

		/**
		 * Built in the field initializer at 241, so the weak reference points at this fragment
		 * from construction on; the no-argument Handler constructor binds it to the Looper of the
		 * thread that creates the fragment.
		 */
		MyHandler(Fragment fragment) {
			mActivityReference = new WeakReference<Fragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages can still arrive after the fragment is collected or detached; every branch
			// needs an Activity for strings or dialogs, so both checks drop the message then.
			final personalFragment_new activity = (personalFragment_new) mActivityReference.get();
			if (activity == null) {
				return;
			}

			Activity actf = activity.getActivity();
			if (actf == null) {
				return;
			}
			// Stays the empty string when the package lookup fails.
			String version_code = "";
			try {
				version_code = actf.getPackageManager().getPackageInfo(actf.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// RESULT_NEED_UPGRADE and RESULT_DOWNLOAD_NOW are posted by this fragment; the same
			// handler is also passed to UpdateService through setMainHandler, and any code without
			// a case falls to default and does nothing.
			switch (msg.what) {
				case 2:
					DialogUtil.dismissDownloadingDialog();
					actf.getString(R.string.upgrade_download_success);
					break;
				case 3:
					DialogUtil.dismissDownloadingDialog();
					String strFail = actf.getString(R.string.upgrade_get_apk_failed);
					// The failure dialog gets only a single button text and null listeners.
					DialogUtil.showNeedUpgradeDialog(actf, strFail, actf.getString(R.string.suer_food), null, null, null);
					break;
				case 4:
					DialogUtil.showToast(actf, actf.getString(R.string.upgrade_no_more_space));
					break;
				case 5:
					DialogUtil.showDownloadingDialog(actf, actf.getString(R.string.update_ver_download_new));
					break;
				case 7:
					actf.getString(R.string.upgrade_has_new_version);
					break;
				case 8:
					String str = actf.getString(R.string.upgrade_the_latest_version) + " " + version_code;
					break;
				case 9:
					String strFailKnow = actf.getString(R.string.get_update_ver_failed);
					String strKnow = actf.getString(R.string.update_ver_know_new);
					DialogUtil.showNeedUpgradeDialog(actf, strFailKnow, strKnow, null, null, null);
					break;
				// 发现新版本
				case RESULT_NEED_UPGRADE:
					// msg.obj is the UpdateInfo that listener.onResult attached; getUpdateGrade
					// must not return null here, because equals is called on it. Grade "0" labels
					// the first button update_ver_quit, and pressing it ends the process with
					// System.exit(1). Any other grade, for example "1", labels it
					// update_ver_later_new, and the click does nothing further here.
					final UpdateInfo updateInfo = (UpdateInfo) msg.obj;
					String strLater;
					String updateVersion = updateInfo.getUpdateGrade();
					if (updateVersion.equals("0")) {
						strLater = actf.getString(R.string.update_ver_quit);
					} else {
						strLater = actf.getString(R.string.update_ver_later_new);
					}
					DialogUtil.showNeedUpgradeDialog(actf, actf.getString(R.string.update_version_has_new), strLater, actf.getString(R.string.update_ver_now_new), new UpdateService.OnDialogClickListener() {

						@Override
						public void onClick() {
							if (updateInfo.getUpdateGrade().equals("0")) {
								System.exit(1);
							}
						}
					}, new UpdateService.OnDialogClickListener() {

						@Override
						public void onClick() {
							// The confirm button on Wi-Fi goes straight to startDownLoad. On any
							// other network, notWifiDownloadTips asks first and posts the same
							// RESULT_DOWNLOAD_NOW only if its download button is pressed.
							if (NetworkStatus.WIFI == NetworkStatusManager.getInstance().getNetworkStatus()) {
								activity.startDownLoad();
							}
							else {
								activity.notWifiDownloadTips();
							}
						}
					});
					break;
				case 10:
					// arg1 is passed to the downloading dialog as the progress value; the text is
					// used only when obj is a String, otherwise null is passed.
					DialogUtil.updateDownloadingDialog(msg.arg1, msg.obj instanceof String ? (String) msg.obj : null);

					break;
				/**
				 * 检查更新 检查更新时候显示
				 */
				case RESULT_NO_NEED_UPGRADE:
					// The update_ver_latest_new template is filled with the installed versionName
					// from getVersionDesc, which is "" when the fragment is detached.
					String text = String.format(actf.getString(R.string.update_ver_latest_new), String.valueOf(activity.getVersionDesc()));
					if (text != null) {
						DialogUtil.showNeedUpgradeDialog(actf, text, actf.getString(R.string.update_ver_know_new), null, null, null);
					}
					break;

				/**
				 * 立即下载新版本
				 */
				case RESULT_DOWNLOAD_NOW:
					// us is the UpdateService singleton fetched in onCreateView, so this case
					// needs onCreateView to have run.
					activity.us.downloadNewApk();
					break;

				// 发现新版本，通过广播发送此消息
				case 11:
					// Announces the new version to other components through a broadcast with a
					// fixed action string instead of showing a dialog here.
					actf.sendBroadcast(new Intent("com.syvovio.light.HAS_NEW_VERSION"));
					break;

				default:
					break;
			}
		}
	};
	private ImageView icon,
	up_icon;
	private ImageView loginLine;
	private TextView username,
	homeLocation;
	private PortraitImageView protrait;
	private TextView register;
	/**
	 * Records which header view was tapped last; goTOLoging re-requests user info only when this
	 * is USERNAME and the last request failed.
	 */
	private VIEWTYPE viewType = VIEWTYPE.HEAD_PORTRAIT;
	/**
	 * Both are (re)assigned in hasLogin on each call and are not used anywhere else in this class.
	 */
	private SharedPreferences autoLogin;
	private SharedPreferences.Editor edit;
	/**
	 * The last UserInfo delivered to setUserInfoSuc; it stays null until the first success, and
	 * onResume redraws from it only when it is non-null.
	 */
	private UserInfo Userinfo;
	// 我的家地址
	private LinearLayout locationLayout;
	// 我的收藏数、我的消息数
	private TextView tv_my_love,tv_my_msg;
	
	// 监听获取信息成功或失败
	private OnUserInfoListener userinfoListener;
	/**
	 * 获取失败标志
	 */
	private boolean isGetUserInfoSuc;
	/**
	 * Receives check results from UpdateService; both paths close the progress dialog that
	 * checkUpdate opened before reporting anything.
	 */
	private UpgradeResultListener listener = new UpgradeResultListener() {

		@Override
		public void onResultFailed() { // 服务器请求超时或是数据格式错误
			dismissProgressDialg();

			// A failed check is reported as RESULT_GET_FAILED, which has no case in MyHandler and
			// reaches its default branch.
			Message msg = handler.obtainMessage(RESULT_GET_FAILED);
			handler.sendMessage(msg);
		}

		@Override
		public void onResult(UpdateInfo result) {
			dismissProgressDialg();

			Message msg = null;
			// Only an all-digit remote version greater than the installed versionCode leads to the
			// upgrade dialog. For example, "25" against 24 posts RESULT_NEED_UPGRADE with the
			// UpdateInfo attached, while "2.5" or "24" posts nothing.
			if (result != null && result.getVersion().matches("[0-9]+") && Integer.parseInt(result.getVersion()) > getVersionCode()) {
				msg = handler.obtainMessage(RESULT_NEED_UPGRADE);
				msg.obj = result;
			}

			if (msg != null) {
				handler.sendMessage(msg);
			}
		}
	};
	private HeardPictuere.upHeardpictureListener upListener;
	
	private HeardPictuere mHeardPictuere;
	
	/**
	 * These values lie above the numeric codes 2 to 11 that MyHandler also handles, so the two
	 * sets of codes don't overlap in its switch.
	 */
	private static final int RESULT_NEED_UPGRADE = 100;
	private static final int RESULT_NO_NEED_UPGRADE = 200;
	private static final int RESULT_GET_FAILED = 300;
	private static final int RESULT_DOWNLOAD_NOW = 400;
	private ProgressDlg progress;
	private UpdateService us;
	private MyHandler handler = new MyHandler(this);
	private FamilyAddressUpdateListener familyAddressUpdateListener;
	private OnLoginLisener loginListener;
	
	/**
	 * Writes only isLogin under "hasLogin" in the private "userInfo" preferences; commit writes
	 * synchronously, and getActivity must be non-null when this is called.
	 */
	public void hasLogin(String username,boolean isLogin){
		autoLogin = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		edit = autoLogin.edit();
		edit.putBoolean("hasLogin", isLogin);
		edit.commit();
	}

	/**
	 * Returns 0 when detached or when the package lookup fails, so any numeric remote version
	 * above 0 is then treated as newer in listener.onResult.
	 */
	private int getVersionCode() {
		Activity actf = getActivity();
		if (actf != null) {
			try {
				return actf.getPackageManager().getPackageInfo(actf.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Same lookup as getVersionCode but for the display name; it returns "" on failure or when
	 * detached.
	 */
	private String getVersionDesc() {
		Activity actf = getActivity();
		if (actf != null) {
			try {
				return actf.getPackageManager().getPackageInfo(actf.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public enum VIEWTYPE {
		SETTING, HEAD_PORTRAIT, USERNAME
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters here: the handler and result listener are set on UpdateService before the
		// checkUpdate at 308, and initHead assigns username before initListener installs callbacks
		// that write to it.
		View frg = inflater.inflate(R.layout.fragment_personal_new, container, false);
		// 初始化更新服务，创建时同样检查更新
		UpdateService.UpdateConfig config = new UpdateService.UpdateConfig(getActivity()).setForceCheckUpdate(false).setUpdateInfoUrl(Cst.UPGRADE_URL);
		// UpdateService is a process-wide instance, so whichever fragment called setMainHandler
		// most recently receives its messages.
		us = UpdateService.getInstance();
		us.setMainHandler(handler);
		us.init(config);
		us.initUpdate();
		us.setUpgradeStatusListener(listener);
		protrait = (PortraitImageView) frg.findViewById(R.id.protrait);
		
		/**
		 * 设置默认展示和下载失败的图片
		 * */
		protrait.setDefultDownLoadAndFailureImage(R.drawable.portrait, R.drawable.portrait);
		mHeardPictuere = HeardPictuere.getInstanceHeardPictuere();
		// locationLayout must be assigned before initOptions, which attaches the shared click
		// listener to it.
		locationLayout = (LinearLayout) frg.findViewById(R.id.locations);
		//初始化头部文件
		initHead(protrait, frg);
		// These views are looked up before initListener, because the login and user-info callbacks
		// change their text and visibility.
		register = (TextView) frg.findViewById(R.id.register);
		loginLine = (ImageView) frg.findViewById(R.id.login_line);
		tv_my_msg = (TextView) frg.findViewById(R.id.tv_my_msg);
		tv_my_love = (TextView) frg.findViewById(R.id.tv_my_love);
		//初始化选项
		initOptions(frg);
		initListener();

		// Every creation of the view runs a check without the progress dialog; only the menu entry
		// goes through checkUpdate().
		us.checkUpdate();
		return frg;
	}
	/**
	 * 显示提示下载弹框
	 */
	public void notWifiDownloadTips() {
		// The later button passes a null listener; only the download button posts
		// RESULT_DOWNLOAD_NOW. All three strings need the fragment to be attached.
		String strTip = getActivity().getString(R.string.networke_status_mobile);
		String strLater = getActivity().getString(R.string.update_ver_later_new);
		String strDown = getActivity().getString(R.string.upadte_ver_not_wifi);
		DialogUtil.showNeedUpgradeDialog(getActivity(), strTip, strLater, strDown, null, new UpdateService.OnDialogClickListener() {

			@Override
			public void onClick() {
				Message msg = handler.obtainMessage(RESULT_DOWNLOAD_NOW);
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * 开始下载
	 */
	public void startDownLoad() {
		// The download starts from handleMessage, not directly here, so it runs on the handler's
		// thread after the message currently being handled.
		Message msg = handler.obtainMessage(RESULT_DOWNLOAD_NOW);
		handler.sendMessage(msg);
	}
	// 获取用户信息成功后更新个人信息显示
	private void setUserInfoSuc(UserInfo userinfo) {
		// Setting isGetUserInfoSuc stops goTOLoging from asking for user info again on a username
		// tap. The header shows the nickname with the masked phone if a nickname exists, otherwise
		// the masked phone, and otherwise the email.
		this.Userinfo = userinfo;
		isGetUserInfoSuc = true;
		Log.d("进状态监听", "开始");
		if (!TextUtils.isEmpty(userinfo.getNickName())) {
			// 隐藏手机号中间四位数字
			String phone = Userinfo.getPhone();
			// Masking needs at least 11 characters, for example "13812345678" becomes
			// "138****5678"; a missing or shorter phone shows the nickname alone.
			String phone1 = phone != null && phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7, 11) : "";
			
			// Four spaces separate the nickname from the masked phone, giving for example "Li
			// 138****5678"; onResume uses five.
			username.setText(userinfo.getNickName()+"    "+phone1);
		}else {
			// A non-empty phone shorter than 11 characters leaves phone1 as "", so the header
			// becomes blank in this branch.
			if (!TextUtils.isEmpty(userinfo.getPhone())) {
				String phone = Userinfo.getPhone();
				String phone1 = phone != null && phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7, 11) : "";
				username.setText(phone1);
			} else {
				username.setText(userinfo.getEmail());
			}
		}
	
		// Once signed in, the register link and its divider line are hidden.
		register.setVisibility(View.GONE);
		loginLine.setVisibility(View.GONE);
		Log.d("出状态监听", "结束");
		// A non-empty icon URL is loaded into the portrait; otherwise the accountsetting
		// background and the bundled portrait bitmap are shown.
		String imageurl = Userinfo.getIconURL();
		if (!TextUtils.isEmpty(imageurl)) {
			Log.v("presonalFragment头像", "=onUserinfoStateChanged===imageurl===not empty===:" + imageurl);
			protrait.loadImage(imageurl, true);
		} else {
			protrait.setBackgroundResource(R.drawable.accountsetting);
				Log.v("presonalFragment头像", "=======imageurl===is empty==:");
				Bitmap hp = BitmapFactory.decodeResource(this.getResources(), R.drawable.portrait);
				protrait.setImageBitmap(hp);
		}
		// Both counts are keyed by cid, so they are requested only when it is non-empty.
		if (Userinfo != null) {
			// cid存在时，获取收藏数和消息数
			if (!TextUtils.isEmpty(Userinfo.getCid())) {
				getLoveTotal();
				getMsgTotal();
			}
		} 
	}
	
	/**
	 * 获取收藏总数
	 */
	private void getLoveTotal(){
		try {
			// Sends the cid as collectionUserId. Only a response whose code is "1000" continues,
			// passing its data string on to getMenuCollections; a null response, any other code, a
			// parse error or a network error leaves tv_my_love as it was.
			String url = Service.APP_SERVER_BASE + "collection/getOcCollectionsCount/v1";
			String cid = Userinfo.getCid();
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("collectionUserId", cid);
			HttpNetWork.getInstance().requestData(url, jsonObject, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					if (response == null) {
						return;
					}

					try {
						String code = response.getString("code");
						if(code.equals("1000")){
	                      String result = response.getString("data");
	                      //加上收藏的菜谱数目
	                      getMenuCollections(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 得到我的收藏个数
	 * @param result
	 */
	private void getMenuCollections(final String result){
		// Asks for the first page of up to 1000 cookbook entries for the cid. The displayed count
		// is the server count plus the number of entries in that page, for example "3" plus 5
		// entries shows "8". On a network error the server count is shown alone.
		String url = Service.APP_SERVER_BASE + "cookBook/getCookBook/v1";
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("pageNumber", 1);
			jsonRequest.put("pageSize", 1000);
			jsonRequest.put("cid", Userinfo.getCid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpNetWork.getInstance().requestData(url, jsonRequest, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							String dataList = response.getString("dataList");
							JSONArray jsonArray = new JSONArray(dataList);
							tv_my_love.setText(Integer.parseInt(result)+jsonArray.length()+"");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						tv_my_love.setText(result);
					}
				});
	}
	/**
	 * 得到消息条数
	 */
	private synchronized void getMsgTotal(){
		// Adds the read and unread notification lists stored for the cid and shows their combined
		// size. A null list counts as empty, so 2 read and 3 unread show "5". Each list is fetched
		// twice, once for the null check and once to copy it.
		NotificationService instance = NotificationService.getInstance(getActivity());
		ArrayList messageALl = new ArrayList<>();
		String cid = Userinfo.getCid();
		if (instance.getReadNotificationList(cid)!=null) {
			messageALl.addAll(instance.getReadNotificationList(cid));
		}
		if (instance.getNoReadNotificationList(cid)!=null) {
			messageALl.addAll(instance.getNoReadNotificationList(cid));
		}
		tv_my_msg.setText(messageALl.size()+"");
	}
	
	// 获取用户信息失败处理
	private void setUserInfoFail() {
		// Clearing the flag makes the next username tap in goTOLoging show the loading text and
		// request the info again.
		isGetUserInfoSuc = false;
		username.setText(getActivity().getResources().getString(R.string.get_userinfo_failure).toString());
		register.setVisibility(View.GONE);
		loginLine.setVisibility(View.GONE);
	}
	/**
	 * 初始化监听
	 */
	public void initListener() {

		// 点击注册，跳转到注册界面
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Registration opens regardless of login state; the link itself is only visible
				// when signed out.
				Intent intent = new Intent(getActivity(), RegisterActivity.class);
				getActivity().startActivity(intent);
			}
		});
		// 地址信息更新后的监听器，更新home最近位置
		familyAddressUpdateListener = new FamilyAddressUpdateListener() {

			@Override
			public void onUpadte(List<FamilyData> result) {
				// An empty list shows the no_family_data text. Otherwise the first entry's address
				// is shown, and a null address leaves the previous text in place.
				if (result.isEmpty()) {
					homeLocation.setText(getActivity().getResources().getString(R.string.no_family_data));
					return;
				}

				if(result.get(0).getAddress() != null){
					homeLocation.setText(result.get(0).getAddress());
				}
			}

			@Override
			public void onError() {

			}
		};
		// The address listener lives on a shared instance; it is removed in onDestroyView and
		// onDestroy.
		BDMapNetReq.getInstance().registerFamilyAddressUpdateListener(familyAddressUpdateListener);
		// 获取个人信息的监听器，根据成功或失败回调更新个人信息显示
		userinfoListener = new OnUserInfoListener() {
			
			// Success fills in the header and, through setUserInfoSuc, starts the count requests;
			// the host activity is cast to BaseActivity to close its progress dialog.
			@Override
			public void onGetUserInfo(UserInfo userinfo) {
				Log.d("获取信息状态：", "成功");
				setUserInfoSuc(userinfo);
				((BaseActivity)getActivity()).dismissProgressDialog();
			}
			
			@Override
			public void onUserInfoFailure() {
				setUserInfoFail();
			}

			@Override
			public void onEditUserInfo(UserInfo userinfo) {

			}
		};
			// 登录监听，注册
			loginListener = new OnLoginLisener() {

			@Override
			public void onLoginStatusChange(UserCenter.STATUS status) {

				switch (status) {
				// ON_LIEN saves the login flag, shows the home-address row, loads the address
				// through initHomeLocation and requests the user info, whose reply arrives in
				// userinfoListener.
				case ON_LIEN:
					Log.d("ddd状ddddd态：", "ddddddddddffffffffffff111111111ddddddddd");
					LoginUtil.hasLoginByUserInfo(UserCenter.getInstance().getUserInfo(),getActivity(),true);
					((BaseActivity)getActivity()).dismissProgressDialog();
			
					// 显示我的家地址
					locationLayout.setVisibility(View.VISIBLE);
					ReserveData.getInstance();
					initHomeLocation();
					Log.d("登陆状态：", "成功");
					if (userinfoListener != null) {
						UserCenter.getInstance().requestUserInfo(userinfoListener);
						
					}
					else {
						Log.d("ddd状ddddd态：", "ddddddddddffffffffffffddddddddd");
					}
					break;
				// LOGINING only logs, so the header keeps whatever it showed until the login
				// settles.
				case LOGINING:
					Log.d("ddd状ddddd态：", "dddddddddd3333333333ffffffffffffddddddddd");
					break;
				// OFF_LINE resets the header to the default name and avatar, shows the register
				// link and hides the home-address row.
				case OFF_LINE:
					Log.d("ddd状ddddd态：", "ddddddddddffffggggggggfffffffffddddddddd");
					LoginUtil.hasLoginByUserInfo(UserCenter.getInstance().getUserInfo(),getActivity(),false);
					((BaseActivity)getActivity()).dismissProgressDialog();
					
					username.setText(R.string.username);
					register.setVisibility(View.VISIBLE);
					loginLine.setVisibility(View.VISIBLE);
					//离线时设置为默认头像
					protrait.setBackgroundResource(R.drawable.portrait);
					protrait.setImageResource(R.drawable.portrait);
					((BaseActivity)getActivity()).dismissProgressDialog();
					
					// 未登录时隐藏我的家地址
					locationLayout.setVisibility(View.GONE);
					
					Log.d("登陆状态：", "失败:OFF");
					break;
				// Other statuses get the same reset as OFF_LINE, but the home-address row keeps
				// its current visibility.
				default:
					LoginUtil.hasLoginByUserInfo(UserCenter.getInstance().getUserInfo(),getActivity(),false);
					username.setText(R.string.username);
					register.setVisibility(View.VISIBLE);
					loginLine.setVisibility(View.VISIBLE);
					//设置为默认头像
					protrait.setBackgroundResource(R.drawable.portrait);
					protrait.setImageResource(R.drawable.portrait);
					((BaseActivity)getActivity()).dismissProgressDialog();
					Log.d("登陆状态：", "失败:DEFAULT");
					break;
				}
			}
		};
		// 绑定登录状态监听器
		UserCenter.getInstance().registerLoginListener(loginListener);
		
		// After a successful upload the avatar is reloaded from the current UserInfo's icon URL; a
		// failed upload shows the update_wrong toast.
		upListener = new HeardPictuere.upHeardpictureListener() {
			
			@Override
			public void upHeardpictureFail() {
				
				DialogUtil.showToast(getActivity(), R.string.update_wrong);
				
			}
			
			@Override
			public void upHeardpicturSuccess() {
				
				protrait.loadImage(UserCenter.getInstance().getUserInfo().getIconURL(), true);
				
			}
		};
		mHeardPictuere.setUpHeardpictureListener(upListener);
		
	}

	void initPortrait() {

		// Reloads mHeardPictuere from the HeardPictuere singleton without registering upListener
		// on it.
		mHeardPictuere = HeardPictuere.getInstanceHeardPictuere();
	}
	
	

	/**
	 * us is assigned only in onCreateView, so this teardown expects the view to have been created.
	 * It stops UpdateService's download and running state before removing the login and address
	 * listeners.
	 */
	@Override
	public void onDestroy() {
		// 如果更新进程还在运行，则中断更新进程
		us.resetDownloading();
		us.resetRunning();
		UserCenter.getInstance().unRegisterLoginListener(loginListener);
		BDMapNetReq.getInstance().unRegisterFamilyAddressUpdateListener(familyAddressUpdateListener);
		super.onDestroy();
	}

	/**
	 * Assigns the username field, which every later header update needs. The news icon only opens
	 * the login page when the user is not ON_LIEN; the portrait and username taps first record
	 * viewType, then go through goTOLoging.
	 */
	public void initHead(ImageView protrait, View view) {
		// 点击图标，未登录时进入登录界面
		ImageView newsIcon = (ImageView) view.findViewById(R.id.newsIcon);
		newsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserCenter.getStatus() != UserCenter.STATUS.ON_LIEN) {
					UserCenter.getInstance().showLogin(getActivity(),"mainPersonalCenter_page");
				}
			}
		});
		
		protrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewType = VIEWTYPE.HEAD_PORTRAIT;
				goTOLoging();
			}
		});
		
		username = (TextView) view.findViewById(R.id.username);
		username.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewType = VIEWTYPE.USERNAME;
				goTOLoging();
			}
		});
	}

	public void initOptions(View view) {
		
		// 版本更新描述信息
		TextView version = (TextView) view.findViewById(R.id.version);
		// All entries, the outer rows and the ll_ rows, share one listener that branches on the
		// view id; ids without a case reach default and do nothing.
		LinearLayout settingView = (LinearLayout)view.findViewById(R.id.setting_center);
		LinearLayout customServiceView = (LinearLayout)view.findViewById(R.id.customer_center);
		LinearLayout menuCenter = (LinearLayout)view.findViewById(R.id.menu_center);
		LinearLayout updataCenter = (LinearLayout)view.findViewById(R.id.updata_center);
	    
		// 所有选项共用一个点击监听，按id分别处理
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		         switch (v.getId()) {
				case R.id.ll_my_gc://电子保卡
					if (UserCenter.getStatus() != UserCenter.STATUS.ON_LIEN) {
						UserCenter.getInstance().showLogin(getActivity(),"mainPersonalCenter_page");
					}else{
						// LocalWebActivity receives a JSON array string in the "data" extra,
						// holding a tag at index 0 and a local page path at index 1.
						JSONArray jsonArray = new JSONArray();
						try {
							jsonArray.put(0, "ELECTRONIC_WARRANTY_CARD");
							jsonArray.put(1, "/www/page/gcard/html/index.html");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Intent intent1 = new Intent(getActivity(),LocalWebActivity.class);
						intent1.putExtra("data",jsonArray.toString());
						startActivity(intent1);
					}
					break;
				case R.id.ll_my_rs: //维修服务
					if (UserCenter.getStatus() != UserCenter.STATUS.ON_LIEN) {
						UserCenter.getInstance().showLogin(getActivity(),"mainPersonalCenter_page");
					}else{
						JSONArray jsonArray = new JSONArray();
						try {
							jsonArray.put(0, "ELECTRONIC_WARRANTY_CARD");
							jsonArray.put(1, "/www/page/myrepairHome/html/index.html?isFromHome=1");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Intent intent1 = new Intent(getActivity(),LocalWebActivity.class);
						intent1.putExtra("data",jsonArray.toString());
						startActivity(intent1);
					}
					break;
				case R.id.ll_my_love://我的收藏
					// Here login is judged by whether the username text equals "登录", not by
					// UserCenter's status. A count text of "0" shows a toast instead of opening
					// the collection page.
					if (!username.getText().equals("登录")) {
							if(!tv_my_love.getText().equals("0")){
								Intent intent = new Intent(getActivity(), LocalWebActivity.class);
								try {
									JSONArray jsonArray = new JSONArray();
									jsonArray.put(0, "a");
									jsonArray.put(1, "/www/myCollects/html/mycollect.html");
									intent.putExtra("data", jsonArray.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								getActivity().startActivity(intent);
							}else{
								DialogUtil.showToast(getActivity(), "没有收藏内容");
							}
					}else{
						UserCenter.getInstance().showLogin(getActivity());
						DialogUtil.showToast(getActivity(), "请登录");
					}
					break;
				case R.id.ll_my_setting://设置
				case R.id.setting_center:
					Intent intent1 = new Intent(getActivity(),SettingActivity.class);
					getActivity().startActivity(intent1);
					break;
				case R.id.ll_my_help://帮助
				case R.id.customer_center:
					if (UserCenter.getStatus() != UserCenter.STATUS.ON_LIEN) {
						UserCenter.getInstance().showLogin(getActivity(),"mainPersonalCenter_page");
					} else {
						Intent intent2 = new Intent(getActivity(),CustomServiceCenterActivity.class);//帮助界面
						getActivity().startActivity(intent2);
					}
					break;
				case R.id.ll_my_specification://规格单
				case R.id.menu_center:
					if (UserCenter.getStatus() != UserCenter.STATUS.ON_LIEN) {
						UserCenter.getInstance().showLogin(getActivity(),"mainPersonalCenter_page");
					} else {
						Intent intent3 = new Intent(getActivity(),SpecActivity.class);
						// startActivityForResult is called on the host activity, so the 6666
						// result goes to the activity's onActivityResult, not this fragment's.
						getActivity().startActivityForResult(intent3, 6666);
					}
					break;
				
				
					// 我的家地址
				case R.id.locations:
					// The home-address row opens HomeAddrActivity without a login check; the row
					// is only visible while ON_LIEN.
					Intent intent0 = new Intent(getActivity(),HomeAddrActivity.class);
					getActivity().startActivity(intent0);
					break;
			
				case R.id.updata_center://检查更新
					// Goes through checkUpdate(), which re-shows a running download instead of
					// starting a second check.
					checkUpdate();
					break;
					
				default:
					break;
			}
		}
		};
		settingView.setOnClickListener(clickListener);
		customServiceView.setOnClickListener(clickListener);
		
		menuCenter.setOnClickListener(clickListener);
		
		updataCenter.setOnClickListener(clickListener);
		
		// 我的家地址
		homeLocation = (TextView) view.findViewById(R.id.home_location);
		// homeLocation is looked up just above, so the address listener created later in
		// initListener can write to it.
		locationLayout.setOnClickListener(clickListener);
		
		LinearLayout ll_my_gc = (LinearLayout)view.findViewById(R.id.ll_my_gc);//电子保卡
		LinearLayout ll_my_rs = (LinearLayout)view.findViewById(R.id.ll_my_rs);//维修服务
		LinearLayout ll_my_msg = (LinearLayout)view.findViewById(R.id.ll_my_msg);//我的消息
		LinearLayout ll_my_love = (LinearLayout)view.findViewById(R.id.ll_my_love);//我的收藏
		LinearLayout ll_my_specification = (LinearLayout)view.findViewById(R.id.ll_my_specification);//规格单
		LinearLayout ll_my_help = (LinearLayout)view.findViewById(R.id.ll_my_help);//帮助
		LinearLayout ll_my_setting =(LinearLayout)view.findViewById(R.id.ll_my_setting);//设置
		
		ll_my_msg.setOnClickListener(clickListener);
		ll_my_love.setOnClickListener(clickListener);
		ll_my_gc.setOnClickListener(clickListener);
		ll_my_rs.setOnClickListener(clickListener);
		ll_my_specification.setOnClickListener(clickListener);
		ll_my_help.setOnClickListener(clickListener);
		ll_my_setting.setOnClickListener(clickListener);
	}
	
	// 初始化家地址
	private void initHomeLocation() {
		// The address arrives asynchronously through familyAddressUpdateListener, which updates
		// homeLocation.
		ReserveData.getInstance().initData();
		BDMapNetReq.getInstance().getFamilyAddress();
	}
	// 显示正在操作任务对话框

				private void showProgressDialog() {

					// The progress dialog belongs to the host; with any host other than
					// MainActivity both methods do nothing.
					if ( getActivity() instanceof MainActivity) {
						((MainActivity)getActivity()).showProgressDialog();
					}
				}
				private void dismissProgressDialg() {
					if (getActivity() instanceof MainActivity) {
						((MainActivity)getActivity()).dismissProgressDialog();
					}
				}
  //---------------------------------------------------------
  //----------------检查更新需要用到的一些方法-----------------
  //---------------------------------------------------------
	private void checkUpdate() {
		// While a download is running, its dialog is shown again. Otherwise a progress dialog
		// appears and a new check starts; the dialog is closed by the result listener or, at the
		// latest, after 5000 ms through the handler.
		if (us != null) {
				if (us.isDownloading()) {
					DialogUtil.reShowDownloadingDialog();
				} else {
					
					showProgressDialog();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							dismissProgressDialg();
						}
					}, 5000);
					us.checkUpdate();
				}
			}
	}
//	-------------------------------------------------------
//-----------------------个人信息登录验证和跳转界面代码-------
//---------------------------------------------------------
	
	/** 
	 * 按钮点击后  跳转查看个人信息
	 * */
	public void goTOLoging() {
		// With no network only a toast is shown. When ON_LIEN, a username tap after a failed
		// user-info request shows the loading text, asks again and returns; every other tap opens
		// AccountSettingActivity. OFF_LINE opens login with the page tag, and any other status
		// opens login without it.
		final UserCenter.STATUS status = UserCenter.getStatus();		
		 switch (NetworkStatusManager.getInstance().getNetworkStatus()) {
			 case OFF:
				 DialogUtil.showToast(getActivity(), R.string.notconnected);
				 break;
	
			default:
				switch (status) {
				// 已登录时，若尚未获取到用户信息则重新请求
				case ON_LIEN:
					
					if (viewType == VIEWTYPE.USERNAME && !isGetUserInfoSuc) {
						username.setText(getActivity().getResources().getString(R.string.get_userinfo));
						register.setVisibility(View.GONE);
						loginLine.setVisibility(View.GONE);

						//请求用户信息
						UserCenter.getInstance().requestUserInfo(userinfoListener);
						return;
					}
					// 跳转到个人信息设置界面
					Intent intent = new Intent();
					intent.setClass(getActivity(), AccountSettingActivity.class);
					startActivity(intent);
					break;
				case OFF_LINE:
					UserCenter.getInstance().showLogin(getActivity(),"mainPersonalCenter_page");//未登录按钮
					break;
				default:
					UserCenter.getInstance().showLogin(getActivity());
					break;
				}
	
				break;
			}
		
	}
	

	/**
	 * 解绑头像更改监听
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the avatar-upload, login and address listeners that initListener set on the
		// shared instances.
		mHeardPictuere.removeUpHeardpictureListener(upListener);
		UserCenter.getInstance().unRegisterLoginListener(loginListener);
		BDMapNetReq.getInstance().unRegisterFamilyAddressUpdateListener(familyAddressUpdateListener);
	}
	//--------------------------------------------------------------------------------------------
	//---------------------有手机号时显示隐藏中间四位的手机号----------------------------------------
	//--------------------------------------------------------------------------------------------
	@Override
	public void onResume() {
		// On every resume the cached user info redraws the name and avatar, and the collection and
		// message counts are fetched again when online and a cid exists.
		if (Userinfo != null ) {
			// The header is rebuilt from the cached Userinfo: nickname with the masked phone,
			// otherwise the masked phone, then the user name, and last the email.
			switch (UserCenter.getInstance().getStatus()) {
			case ON_LIEN:
				protrait.loadImage(Userinfo.getIconURL(), true);
				// 隐藏手机号中间四位数字
				if (!TextUtils.isEmpty(Userinfo.getNickName())) {
					
					String phone = Userinfo.getPhone();
					// Masked only when the phone has at least 11 characters, as in setUserInfoSuc.
					String phone1 = phone != null && phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7, 11) : "";
					username.setText(Userinfo.getNickName()+"     "+phone1);
				}else {	
					if (!TextUtils.isEmpty(Userinfo.getPhone())) {
						String phone = Userinfo.getPhone();
						String phone1 = phone != null && phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7, 11) : "";
						username.setText(phone1);
					}else if (!TextUtils.isEmpty(Userinfo.getUserName())) {
						username.setText(Userinfo.getUserName());
					}else if (!TextUtils.isEmpty(Userinfo.getPhone())) {
						String phone = Userinfo.getPhone();
						String phone1 = phone != null && phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7, 11) : "";
						username.setText(phone1);
					}else {
						username.setText(Userinfo.getEmail());
					}
				}
				register.setVisibility(View.GONE);
				loginLine.setVisibility(View.GONE);
				
				break;
			// When signed out, the header goes back to the default name and avatar, and the
			// register link is shown again.
			case OFF_LINE:
				username.setText(R.string.username);
				register.setVisibility(View.VISIBLE);
				loginLine.setVisibility(View.VISIBLE);
				protrait.setImageResource(R.drawable.portrait);
				break;

			default:
				break;
			}
			
			// The counts are fetched again on each resume, but only when ON_LIEN and the cid is
			// non-empty, the same condition setUserInfoSuc uses.
			if (UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN && !TextUtils.isEmpty(Userinfo.getCid())) {
					getLoveTotal();// 收藏数
					getMsgTotal();
			}
		
		}
		Log.d("fragment  resume", "======");
		super.onResume();
    }

	public void setNewMessage(boolean flag) {
		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity)getActivity();
		}
	}
	
	public void needUpdata(boolean flag) {
		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity)getActivity();
		}
	}

}
