/*
 * Coordinates device binding, network configuration and unbinding by delegating to three
 * controllers and relaying their progress to the screen. The shared instance from getBindManager
 * builds a WifiConnect, records the current network id and SSID, and builds a Handler that the
 * configuration controller posts status messages to. That handler forwards them to whichever
 * ReturnStatusHandleListener was stored last by startBindDevice or isWifiExist. The Wi-Fi setting
 * controller exists only after initNetWorkUtils, so that must run before progressConfigNetwork or
 * unRegisterIppLisener. Unbinding goes straight to UnBindControler with the caller's
 * RequestListener.
 */
package com.ralrazo.bindmananger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syvovio.superapp.activity.devicelistcontrol.bindutil.WifiConnect;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.elvalio.net.networkstatus.OnNetworkStatusListener;
import com.pelmevia.controler.ConfigNetWorkControler;
import com.pelmevia.controler.NetSettingWifiControler;
import com.pelmevia.controler.UnBindControler;
import com.pelmevia.device.DeviceCategory;

public class DeviceBindMananger {
	private static Context context;
	private WifiConnect conn;
	String LocalSSID;
	private static DeviceBindMananger devBindManager;
	private Handler handler;
	/**
	 * Replaced by each startBindDevice or isWifiExist call, so handler messages reach only the
	 * latest listener. handleMessage calls it without a null check, so one must be set before the
	 * controllers post any status.
	 */
	ReturnStatusHandleListener statusHandleListener;
	public UnBindControler unbindControl;
	public ConfigNetWorkControler configUtil;
	public NetSettingWifiControler netSettingUtil;

	private int netid;
	public DeviceBindMananger(Context context) {
		unbindControl = new UnBindControler();
		DeviceBindMananger.context = context;
		init();
	}

	
	void init() {
		conn = new WifiConnect(context);
		NetworkStatusManager.getInstance().registerNetworkStatusChangeLisener(
				new OnNetworkStatusListener() {  
							@Override
							public void onNetworkStatusChange(NetworkStatus status) {
								conn.checkNetStatus();
							}

							@Override
							public void onNetworkSwitch() {

							}
						});
		// The network id and SSID are captured once here. Later network changes re-run
		// checkNetStatus in the listener above but do not update netid or LocalSSID.
		netid = conn.checkNetStatus();
		LocalSSID = conn.getCurrentSSID();
		// The handler has to exist before the controller is built, because the controller receives
		// it as a constructor argument.
		initHandler();
		configUtil = new ConfigNetWorkControler(conn, LocalSSID, handler,context);
	}

	/**
	 * Lazily creates the single instance and is synchronized so two first callers cannot each
	 * build one. Later calls ignore their context argument.
	 */
	public static synchronized DeviceBindMananger getBindManager(
			Context context) {
		if (devBindManager == null) {
			devBindManager = new DeviceBindMananger(context);
		}
		return devBindManager;
	}

	public String BindPhone = "";

	void initHandler() {
		// The no-argument Handler binds to the Looper of the thread that creates it. The first
		// getBindManager call therefore has to come from a thread with a Looper, and messages are
		// handled on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 119:
				case 120:
				case 125:
				case 126:
				case 127:
				case 128:
				case 129:
				case 130:
				case 131:
				case 135:
				case 140:
				case 141:
				case 148:
				case 149:
				case 150:
				case 151:
				case 855:
				case 1399:
				case 1400:
				case 13999:
				case 14001:
				case 30014:
					// 状态码原样回调给界面
					statusHandleListener.handleReturnStatus(msg.what);
					break;
				case 30013:
					Log.d("xh----", "DeviceBindMananger + SIMPLECONFIG_1");
					statusHandleListener.handleReturnStatus(30013);
					break;
				case 142:
					// For 142 and 143, msg.obj must be a String, otherwise the cast throws
					// ClassCastException.
					String content = (String) msg.obj;
					statusHandleListener.handleToast(content);
					break;
				case 143:
					String name1 = (String) msg.obj;
					statusHandleListener.setDeviceName(name1);
					break;
				case 14000:
					// Stored before the callback so the listener can read BindPhone while it
					// handles 14000.
					BindPhone = (String) msg.obj;
					statusHandleListener.handleReturnStatus(14000);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			};
		};

	}

	/**
	 * 设备绑定
	 * 
	 * @param handleListener
	 *            界面回调
	 * @param devName
	 *            设备名字
	 * @param name
	 *            用户name
	 */
	public void startBindDevice(ReturnStatusHandleListener handleListener,
			String devName, ResponseWrapper mResponseWrapper, String utid,
			String exPra, String name,  boolean isOnLine) {
		configUtil.findDeviceNew(mResponseWrapper, devName, utid, exPra, name,
				 isOnLine);
		statusHandleListener = handleListener;
	}
	
	
	/**
	 * 设备配置网络
	 * 
	 * @param handleListener
	 *            界面回调
	 * @param devName
	 *            设备名字
	 * @param pwd
	 *            wifi密码
	 * @param customName
	 *            自定义名字
	 * @param isReb
	 *            是否重新绑定
	 */
	public void progressConfigNetwork(ReturnStatusHandleListener handleListener,Context mContext,
			String devName, String pwd, String customName, boolean isReb,int useDeviceType,boolean isOnLine,String ssid) { 
		// Uses the controller built in initNetWorkUtils. The handleListener goes to that
		// controller directly, not through this class's handler.
		netSettingUtil.onClickConnect(handleListener,mContext, devName, pwd, customName, isReb, useDeviceType, isOnLine,ssid); 
	}

	
	
	public void initNetWorkUtils(Context mcontext,String chipid,String method){
		netSettingUtil = new NetSettingWifiControler(mcontext,chipid,method, this);
	}
	
	
	public void unRegisterIppLisener(){
		netSettingUtil.unRegisterIppLisener();
	}
	
	
	public void unRegisterSofapIppLisener(){
		configUtil.unRegisterIppLisener(); 
	}
	 
	
	

	/**
	 * 设备解绑
	 * @param userSession 用户名 
	 * @param utid 用户id 
	 * @param sessionid 用户会话id 
	 * @param type 设备类型 
	 * @param listener 解绑监听 
	 * @param sn 被解绑的的设备SN号
	 */
	public void unBindDevice(String utid,String userSession,String sessionid,RequestType type,RequestListener listener,String sn){
		unbindControl.unwrapDevice(utid, userSession, sessionid, type, listener, sn);
	}
	
	
	public void switchWifi(){
		configUtil.switchWifi();
	}
	 

	
	public void isWifiExist(ReturnStatusHandleListener syncHandler,String devName, boolean isBSDevice, String ppk,
			 boolean connectWifi, ResponseWrapper mResponseWrapper){
		
		statusHandleListener = syncHandler;
		configUtil.isWifiExist(devName, isBSDevice, ppk, connectWifi, mResponseWrapper);
		
	}
	

	public RequestType switchRequestType(DeviceCategory deviceCategory){
		return ConfigNetWorkControler.switchDeviceType( deviceCategory);
	}
	    
	 
	public BindBean getParam(){
		return configUtil.getIntentParam();
	}
	

	
}
