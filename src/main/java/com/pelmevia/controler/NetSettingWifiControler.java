/*
 * Puts a device onto the user's Wi-Fi and can then bind it, choosing a path from the enum constant
 * named in ConfigNetWorkControler.confingType. For the sof, sof2, sof3 and newac types, a worker
 * thread waits for the device to appear while the phone is on the localSSID network. It then sends
 * the device the originalSSID name and password, moves the phone back, and waits for the device to
 * come online again. For kl1 to kl8, a broadcaster starts and Handler timers run a LAN search and
 * a timeout. The IppManager online listener sets deviceId when a matching device appears, and the
 * waiting loops poll it; results reach the caller only as integer codes through
 * handleReturnStatus.
 */
package com.pelmevia.controler;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.syvovio.ippmodel.IppDevice;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.ralrazo.bindmananger.ReturnStatusHandleListener;
import com.ralrazo.utils.BindDeviceUtil;
import com.ralrazo.utils.BindTypeCategory;
import com.ralrazo.utils.FindDeviceUtil;
import com.ralrazo.utils.SimpleConfigUtil;
import com.ralrazo.utils.UdpService;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.UdpService4NoEncode;
import com.ralrazo.utils.UdpService4SmartSocket.ConfigWireless;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.WifiConnect;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.DeviceService;
import com.elvalio.net.bean.ResponseWrapper;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.IppManager;
import com.pelmevia.device.softap.IppDeviceOnlineListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NetSettingWifiControler{
		/**
		 * Used by every path to read the current SSID, to join localSSID or SSID, and to restore
		 * the earlier network through retrieveNetState.
		 */
		private  WifiConnect conn;
		/**
		 * Static, so all instances share it and each new controller replaces it; the kl path, the
		 * binder and the toasts use this value rather than the context given to onClickConnect.
		 */
		private static Context context;
		/**
		 * A value of -1 means no device is currently online. The online listener sets it, and it
		 * is reset to -1 when that device goes offline and after Wi-Fi credentials are sent.
		 */
		private volatile Integer deviceId=-1;//ID号
		private int usedTimes=0;
        /**
         * A no-argument Handler binds to the Looper of the constructing thread, so the controller
         * must be built on a Looper thread, and SimpleConfig's delayed tasks run there.
         */
        private Handler handler = new Handler();//执行延时任务的handler
        /**
         * Copy of deviceId taken at the start of setFrigeratorWIFI; here it is only written to the
         * log.
         */
        private Integer firstID;
   		FindDeviceUtil con;//查找目标设备的工具类
        private String cid;//设备cid
		private IppDevice device;
		private int configtype ;
		String originalSSID;
		private String localSSID;
		 private String SSID;
	     private int netid;
	     private boolean hasPassword;
	     private String passWord;
		String TAG = "WIFIACTIVITY";
        private DeviceBindMananger bindMananger;
        private boolean needBind = false;
		ReturnStatusHandleListener listener;
	    	int timer;
		/**
		 * One budget shared by both waits: switchFrigeratorWIFI counts up to 30 and
		 * checkFrigeratorStatus continues from that value up to 90, so ticks used in the first
		 * wait are lost to the second. onClickConnect zeroes it only for the sof-type paths.
		 */
		private int genaralTimer=0;//检查入网状态的时间值
		/**
		 * Set only after a LAN search succeeds; the 118 s timeout reports 118 only while it is
		 * still false.
		 */
		private boolean hasStop=false;//入网结束标识
		private boolean isUnknown=false;//是否是不可见设备
		private boolean isOptimizeFlag=true;
		SimpleConfigUtil config;
		private UdpService config_2;
		private UdpService4NoEncode config_3;
		private ConfigWireless config_4;
		public static int FAILED=1917;//入网失败常量,当前流程未使用
		/**
		 * Set by the 118 s timeout in SimpleConfig; once true, bandDevice() starts no binding.
		 */
		private boolean isFailed=false;//失败标识
		/**
		 * Name or serial of the device, recorded while it was seen on the localSSID side or taken
		 * from ConfigNetWorkControler; SoftIpConfigListener matches the device that reappears on
		 * originalSSID against it.
		 */
		private String deviceInfo_frig;//设备详细信息备份
		private String deviceInfo_wifi;//设备详细信息备份
		/**
		 * Retry limit for bandDevice: attempts run with timers 0 through 5, so at most six
		 * requests are made before 119 is reported.
		 */
		int index=5;
	/*直接连WIFI的初始化构造*/
	public NetSettingWifiControler(Context context2,String SSID,String originalSSID_PSDstr,DeviceBindMananger bindMananger) {
		context = context2;
		this.localSSID = SSID;
		this.originalSSID = originalSSID_PSDstr;
		this.bindMananger =bindMananger;
		conn = new WifiConnect(context);
        // Registering here means online events are tracked from construction until
        // unRegisterIppLisener, even before onClickConnect starts a run.
        initListener();
	}

	public void initListener() {
		IppManager.getInstance().registerDevicOnLineListener(ippOnlineListener);
	}

	/**
	 * Stores the run's parameters in fields that the worker thread and the timers read later, then
	 * picks a path; valueOf throws IllegalArgumentException if confingType names no
	 * BindTypeCategory constant.
	 */
	public void onClickConnect(ReturnStatusHandleListener listener, Context context, String cid,
                               String addressType, String PSDstr, boolean All, int netid, boolean needBind, String originalSSID) {
		this.originalSSID = originalSSID;
		this.cid = cid;
		this.passWord = PSDstr;
		this.listener =listener;
		this.hasPassword=All;
		this.netid = netid;
		this.needBind=needBind;

		switch (BindTypeCategory.valueOf(ConfigNetWorkControler.confingType)) {
            case sof:
				// A deviceId already found by ConfigNetWorkControler is adopted, so the polling
				// loops find it set; its name for a fridge, or its serial otherwise, is kept in
				// deviceInfo_frig for matching later.
				if (ConfigNetWorkControler.deviceId!=-1) {
					deviceId = ConfigNetWorkControler.deviceId ;
                    if (ConfigNetWorkControler.deviceType.equals(DeviceCategory.FRIDGE)) {
                        deviceInfo_frig = IppManager.getInstance().getDeviceInfo(deviceId).getmName();
                    } else {
                        deviceInfo_frig = IppManager.getInstance().getDeviceInfo(deviceId).getSn();
                    }
				}
				genaralTimer = 0; //检查入网的计时值(秒)清零
				ConfigInTypes();
				break;
			case sof2:
				if (ConfigNetWorkControler.deviceId != -1) {
					deviceId = ConfigNetWorkControler.deviceId;
                    if (ConfigNetWorkControler.deviceType.equals(DeviceCategory.FRIDGE)) {
                        deviceInfo_frig = IppManager.getInstance().getDeviceInfo(deviceId).getmName();
                    } else {
                        deviceInfo_frig = IppManager.getInstance().getDeviceInfo(deviceId).getSn();
                    }
				}
				//切换冰箱需要连冰箱的wifi
				String s=	dropQuotation(conn.getCurrentSSID());
					if (!TextUtils.equals(s, localSSID)) {
						 conn.connect(localSSID, ConfigNetWorkControler.PIN,WifiConnect.WifiCipherType.WIFICIPHER_WPA);
					}

				genaralTimer = 0; //检查入网的计时值(秒)清零
				ConfigInTypes();
				break;

		    // newac falls through into the sof3 branch and runs the same steps.
		    case newac:
			case sof3:
				if (ConfigNetWorkControler.deviceId != -1) {
					deviceId = ConfigNetWorkControler.deviceId;
                    if (ConfigNetWorkControler.deviceType.equals(DeviceCategory.FRIDGE)) {
                        deviceInfo_frig = IppManager.getInstance().getDeviceInfo(deviceId).getmName();
                    } else {
                        deviceInfo_frig = IppManager.getInstance().getDeviceInfo(deviceId).getSn();
                    }
				}
				//切换冰箱需要连冰箱的wifi
				String s2=	dropQuotation(conn.getCurrentSSID());
				if (!TextUtils.equals(s2, localSSID)) {
						 conn.connect(localSSID,ConfigNetWorkControler.PIN,WifiConnect.WifiCipherType.WIFICIPHER_WPA);
					}
				genaralTimer = 0; //检查入网的计时值(秒)清零
				ConfigInTypes();
				break;
            // Every kl type makes the same call; SimpleConfig itself chooses the broadcaster by
            // type, using the originalSSID just stored.
            case kl1:
				SimpleConfig(this.originalSSID, PSDstr);
				break;
            case kl2:
				SimpleConfig(this.originalSSID, PSDstr);
				break;
            case kl3:
				SimpleConfig(this.originalSSID, PSDstr);
				break;
            case kl4:
				SimpleConfig(this.originalSSID, PSDstr);
				break;
            case kl5:
				SimpleConfig(this.originalSSID, PSDstr);
				break;
            case kl6:
				SimpleConfig(this.originalSSID, PSDstr);
				break;
            case kl7:
				SimpleConfig(this.originalSSID, PSDstr);
				break;
            case kl8:
				SimpleConfig(this.originalSSID, PSDstr);
				break;
			// Other types start nothing and report no status.
			default:
				break;
			}
	}
	
			

	/*切换冰箱WIFI
	 * @param runnable*/
	private void switchFrigeratorWIFI(Runnable runnable) {
		Log.d(TAG, deviceId+":进线程             "+"getCurrent ssid是否为空："+(conn.getCurrentSSID()==null));
			// wait() needs the monitor of the object waited on, so the block locks the runnable;
			// no code here calls notify on it, so each wait runs until its timeout.
			synchronized (runnable) {
				try {
					// A first 10 s pause lets the phone settle on localSSID before polling starts.
					runnable.wait(10*1000);//等待wifi连接10秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Polls once a second for up to 30 ticks; for example, if the listener sets
				// deviceId during tick 7, genaralTimer stays at 7 and checkFrigeratorStatus later
				// has 83 ticks left.
				while ((genaralTimer < 30) && (deviceId==-1)) {
					genaralTimer ++;
					Log.d(TAG, "timers--:"+genaralTimer);
					try {
						runnable.wait(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}


	}
	/*设置wifi入网信息
	 * @return*/
	private boolean setFrigeratorWIFI() {
		Log.d(TAG, deviceId+":dddd："); 
			firstID = deviceId; //保存冰箱ID
			Log.d(TAG, deviceId+":212121dddd："); 
			// Waits up to 12 more seconds for deviceId to be set.
			int index = 0;
			while(deviceId.intValue() == -1 && index < 12) {
				index ++;
				try {
					Thread.sleep(1000);
					// The fallback below runs only on the twelfth tick with no device: deviceId is
					// still -1 and index is 12, so the phone is moved back and false is returned,
					// which the worker reports as 118.
					if (deviceId.intValue() != -1 || index < 12) continue;
					// When isUnknown is set, the phone joins the SSID field with the stored
					// password, as WPA or open depending on hasPassword; otherwise
					// retrieveNetState receives netid and originalSSID.
					if (isUnknown) {
						
						if (hasPassword) {
							conn.connect(SSID, passWord, WifiConnect.WifiCipherType.WIFICIPHER_WPA);
						}else {
							conn.connect(SSID, passWord, WifiConnect.WifiCipherType.WIFICIPHER_NOPASS);
						}								
								
					
					}else {
						//更新IP
							conn.retrieveNetState(netid,originalSSID);
						
						}
						Log.d(TAG, "deviceID:"+deviceId);	
					return false;
				} catch (Exception e) {
				
				}
			}

			/*
			 * 根据deviceId从IppManager获得IppDevice
			 */											
			Log.d(TAG, "device不是空");
			// With no device handle for this id, the phone is moved back the same way as in the
			// timeout case and false is returned.
			device = IppManager.getInstance().getDevice(deviceId);
			Log.d(TAG, "获取device");
			Log.d(TAG, "===="+"device=="+device);
			if(device == null) {
				if (isUnknown) {
								if (hasPassword) {
									conn.connect(SSID, passWord, WifiConnect.WifiCipherType.WIFICIPHER_WPA);
								}else {
									conn.connect(SSID, passWord, WifiConnect.WifiCipherType.WIFICIPHER_NOPASS);
								}
							//热点未找到设备,连接冰箱热点到配置的WIFI
					Log.d(TAG, "deviceID:"+deviceId);
					return false;
				}else {
								  //更新IP
									conn.retrieveNetState(netid,originalSSID);
				
							Log.d(TAG, "deviceID:"+deviceId);
							return false;
				}
			
			}else {
                Log.d(TAG, "获取device后device不为空");
				String passWord = this.passWord;
						
							// Sends the originalSSID name and password to the device; the returned
							// int is only logged and does not change the outcome.
							int getw = device.setWifiSSIDAndPassword(originalSSID, passWord);
                        Log.d(TAG, "获取device后设置WIFI密码");
							int index2 = 5;
							// Five 1 s sleeps give the device the credentials before the phone
							// leaves the localSSID network.
							while (index2 != 0) {
								--index2;
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							
							Log.d(TAG, "设置wifi入网后返回值：" + getw );
																			      
							if (isUnknown) {
								
								if (hasPassword) {
									conn.connect(SSID, passWord, WifiConnect.WifiCipherType.WIFICIPHER_WPA);
								}else {
									conn.connect(SSID, passWord, WifiConnect.WifiCipherType.WIFICIPHER_NOPASS);
								}
								
							}else {
								
									
									conn.retrieveNetState(netid,originalSSID);
								
								
							}
							// Clearing deviceId makes checkFrigeratorStatus wait for a fresh
							// online event, which SoftIpConfigListener accepts on originalSSID
							// only when the device's name or serial contains deviceInfo_frig.
							deviceId = -1;
							Log.d(TAG, "设置wifi入网后deviceID重置："+ deviceId );
							return true;
			}
	}
	/*检查WIFI入网状态
	 * @return*/
	private boolean checkFrigeratorStatus() {
		
		// Sleeps 1 s per tick, continuing genaralTimer, until it reaches 90 or the listener sets
		// deviceId; false means the budget ran out with no device.
		while ((genaralTimer < 90) && (deviceId==-1)) {
			genaralTimer ++;
			try {
				Thread.sleep(1000);		
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "deviceId:"+deviceId + "          firstID:"+firstID); 
		return deviceId != -1;
	}

	private void checkDeviceInLocal() {
		Log.d(TAG, "点击切换入网");
		timer = 110;
		// The sof-type sequence blocks with waits and sleeps, so it runs on its own thread; the
		// 118, 120 and binding callbacks are therefore made from this thread, not the Handler's.
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The anonymous Runnable itself is the object waited on.
				switchFrigeratorWIFI( this);
					if (!setFrigeratorWIFI()) {
						// The same code 118 is reported whether the device never appeared or did
						// not come back online.
						listener.handleReturnStatus(118);
						return;
					}
					
					if (!checkFrigeratorStatus()) {
						listener.handleReturnStatus(118);
						return;
					}else {
                        // With needBind false the run ends at 120; otherwise bandDevice reports
                        // its own codes.
                        if (!needBind) {
                            listener.handleReturnStatus(120);
                        } else {
                            Log.d(TAG, "usedTimes:" + usedTimes);
                            bandDevice();
                        }
                }
			}

		}).start();
	}

	/**
	 * s is the device id in decimal text, parsed with Integer.parseInt by the handlers; s1 is not
	 * read.
	 */
	IppDeviceOnlineListener ippOnlineListener = new IppDeviceOnlineListener(){

		@Override
		public void onDeviceOnLine(String s, String s1) {
			// Only kl1 to kl8 use name matching through simpleConfig; every other type, including
			// the default case, goes through SoftIpConfigListener.
			switch(BindTypeCategory.valueOf(ConfigNetWorkControler.confingType)){
			case sof:
				SoftIpConfigListener(s);
				
				break;
			case sof2:
				SoftIpConfigListener(s);
				 break;
			case sof3:
				SoftIpConfigListener(s);
				break;
            case kl1:
                simpleConfig(s);
                break;
            case kl2:
                simpleConfig(s);
                break;
            case kl3:
                simpleConfig(s);
                break;
            case kl4:
                simpleConfig(s);
                break;
            case kl5:
                simpleConfig(s);
                break;
            case kl6:
                simpleConfig(s);
                break;
            case kl7:
                simpleConfig(s);
                break;
            case kl8:
                simpleConfig(s);
                break;
            case newac:
                SoftIpConfigListener(s);
                break;
            default:
                SoftIpConfigListener(s);
                break;
			}
		}

		@Override
		public void onDeviceOffLine(String s, String s1) {
			// Clears deviceId only when the tracked device goes offline.
			if (String.valueOf(deviceId).equals(s)) {
				deviceId =-1;
			}
			Log.d(TAG, "下线:"+deviceId);		
		}
		
	};

	/**
	 * Every sof-type run goes through checkDeviceInLocal, whatever configtype holds.
	 */
	void ConfigInTypes(){
		if(configtype != 30012) { 
			checkDeviceInLocal();
		}else {  
			checkDeviceInLocal();
		}
	}

	/**
	 * Which network the phone is on decides what an online event means. On localSSID, any device
	 * that appears is taken and its name or serial is recorded. On originalSSID, it counts only if
	 * its name or serial contains that recorded value; for example, a recorded "ABC123" matches
	 * "ABC123-X".
	 */
	void SoftIpConfigListener(String s){
		//根据当前连接的wifi判断设备上线的场景
			if (conn.getCurrentSSID().equals(originalSSID)) {
				
				if (ConfigNetWorkControler.deviceType.equals(DeviceCategory.FRIDGE)) {
                deviceInfo_wifi = IppManager.getInstance().getDeviceInfo(Integer.parseInt(s)).getmName();
				}else {
                deviceInfo_wifi = IppManager.getInstance().getDeviceInfo(Integer.parseInt(s)).getSn();
				}
                if (null == deviceInfo_wifi) {
                    deviceInfo_wifi = "";
                }
				Log.d("ossaossa", "deviceInfo_wifi="+deviceInfo_wifi);
				Log.d("ossaossa", "originalSSID="+originalSSID);
				Log.d("ossaossa", "conn.getCurrentSSID()="+conn.getCurrentSSID());
				// The logged flag tests exact equality, but the assignment below uses contains, so
				// a longer value that includes deviceInfo_frig also matches.
				boolean flag = deviceInfo_frig!=null && deviceInfo_frig.equals(deviceInfo_wifi);
				Log.d("ossaossa", "flag====="+flag);
				if (deviceInfo_frig != null && deviceInfo_wifi.contains(deviceInfo_frig)) {
					deviceId =Integer.parseInt(s);
				}
				
			}else if (conn.getCurrentSSID().equals(localSSID)) {
				// On the localSSID network, the first device to come online is accepted without a
				// check.
				deviceId =Integer.parseInt(s);
                if (ConfigNetWorkControler.deviceType.equals(DeviceCategory.FRIDGE)) {
                    deviceInfo_frig = IppManager.getInstance().getDeviceInfo(Integer.parseInt(s)).getmName();
                }else {
                    deviceInfo_frig = IppManager.getInstance().getDeviceInfo(Integer.parseInt(s)).getSn();
                }
				if (null == deviceInfo_frig) {
					deviceInfo_frig = "";
				}
			}
	}



	/**
	 * Matches a kl-type device when the last 24 characters of its name equal localSSID; null names
	 * and names of 24 characters or fewer are ignored. A 30-character name is compared from index
	 * 6 to its end.
	 */
	void simpleConfig(String s) {
		String deviceInfo2 = IppManager.getInstance().getDeviceInfo(Integer.parseInt(s)).getmName();
		if (deviceInfo2 == null) {
			return;
		}
		Log.d(TAG, deviceInfo2);
		if (deviceInfo2.length() > 24) {
			String log = subString(deviceInfo2);
			if (log.equals(localSSID)) {
				deviceId = Integer.parseInt(s);
			}
		}
	}

	/**
	 * s must have at least 24 characters or substring throws StringIndexOutOfBoundsException;
	 * simpleConfig calls it only for longer names.
	 */
	String subString(String s) {
		return s.substring(s.length()-24, s.length());
	}

	void SimpleConfig(String SSID, String psd) {
		// Dropping all pending callbacks first cancels an earlier run's timers, so an older 118 s
		// timeout cannot report during this one.
		handler.removeCallbacksAndMessages(null);
		
				switch (BindTypeCategory.valueOf(ConfigNetWorkControler.confingType)) {

                    case kl1:
                        config = new SimpleConfigUtil(context);
                        config.startConfig(context, SSID, psd, localSSID);
                        break;
                    case kl2:
                        // The UdpService variants run on new threads; closeUdp later calls
                        // setFinish(true) on them.
                        config_2 = new UdpService(SSID, psd, null, context,localSSID);
                        config_2.setFinish(false);
                        new Thread(config_2).start();
                        break;
					case kl3:
                        config_2 = new UdpService(SSID, psd, null, context,localSSID);
                        config_2.setFinish(false);
                        new Thread(config_2).start();
						break;
                    case kl4:
                        config_3 = new UdpService4NoEncode(SSID, psd, null, context,localSSID);
                        config_3.setFinish(false);
                        new Thread(config_3).start();
                        break;
                    case kl5:
                        config_4 = new ConfigWireless(SSID,psd);
                        // kl5 runs ConfigWireless on the calling thread, so SimpleConfig returns
                        // only when run() does, and the timers below are scheduled after that.
                        config_4.run();
                        break;
                    case kl6:
                        config_2 = new UdpService(SSID, psd, null, context,localSSID);
                        config_2.setFinish(false);
                        new Thread(config_2).start();
                        break;
                    case kl7:
                        config_2 = new UdpService(SSID, psd, null, context,localSSID);
                        config_2.setFinish(false);
                        new Thread(config_2).start();
                        break;
                    case kl8:
                        config_2 = new UdpService(SSID, psd, null, context,localSSID);
                        config_2.setFinish(false);
                        new Thread(config_2).start();
                        break;
					default:
						break;
				}

			/*
			 * 通过局域网搜索目标设备
			 */
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				con = FindDeviceUtil.getInstance(context);
				
				findDevice(con, localSSID, conn, new FindDeviceUtil.OnReceivingPackageListener() {

					@Override
					public void success() {
						// Broadcasting stops as soon as the device is found; hasStop is set after
						// binding or 120 has been started and keeps the 118 s timeout silent.
						closeUdp();
						if(needBind) {
							bandDevice();
						}else {
							listener.handleReturnStatus(120);
						}
						Log.d("xh----", "NetSettingWifiControler --> success: ");
						hasStop = true;
					}
					
					@Override
					public void failed() {
						Log.d("xh----", "NetSettingWifiControler --> failed: ");
					}
				});					
			}
		}, 15 * 1000);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				closeUdp();
				Log.d("xh----", "NetSettingWifiControler -->close UdpService");
				
			}
		}, 60*1000);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				closeUdp();
				if(con != null) {
					con.stopFinding();
				}
				Log.d(TAG, "等待结束");
				// Setting isFailed here also keeps bandDevice() from starting a binding if a
				// search succeeds after this point.
				isFailed = true;
				if (!hasStop) {
					Log.d("xh----", "NetSettingWifiControler -->入网失败");
					listener.handleReturnStatus(118);
				}
				
			}
		}, 118 * 1000);
    }
	
	/**
	 * Stops whichever broadcaster this type created, and the null checks skip the others; it is
	 * called at success, at 60 s and at 118 s, so the stop calls can repeat on the same objects.
	 */
	public void closeUdp() {
			if (config != null) {
				config.stopFinding();
			}
			if (config_2 != null) {
				config_2.setFinish(true);
			}
			if (config_3 != null) {
				config_3.setFinish(true);
			}
			if (config_4 != null) {
				config_4.cancel();
				config_4.shutdown();
			}
			   
	}

	void bandDevice() {
		
		// isFailed is only set by the 118 s timeout in SimpleConfig.
		if (!isFailed) {
			
			BindDeviceUtil util = new BindDeviceUtil(context);
			bandDevice(handler, util, 0);
		
		}
	
		
	}

	
	
	/**
	 * One binding attempt, where timers counts the attempts already made; it sends localSSID, cid,
	 * requestDeviceType and PIN. Example: attempt 0 gets an unlisted code, sleeps 5 s, and attempt
	 * 1 follows; a failure at timers 5 reports 119.
	 */
	final void bandDevice(final Handler handler,final BindDeviceUtil util, final int timers) {
		// Resetting index on each call keeps the limit at 5 whatever value it held before.
		index = 5;
        Log.d("PH---", "快连完毕，开始绑定设备");
        util.bandDeviceNew(localSSID, cid, ConfigNetWorkControler.requestDeviceType, ConfigNetWorkControler.PIN, "", new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper deviceService) {
                JSONObject s = deviceService.getJsonObject();
                Log.i("PH---", "快连完毕，服务器返回的数据=： " + s.toString());
                String code;
                try {
                    code = s.getString("code");
                } catch (JSONException e) {
                    // A missing "code" leaves an empty string, which matches no branch and is
                    // retried like any other code, without a toast.
                    code = "";
                    e.printStackTrace();
                }
                Log.d("PH---", "尝试上线:code:" + code);

                if (code.equals("done") || code.equals("1000")) {
					listener.handleReturnStatus(121);
                //快连设备成功，去校验
                } else if (code.equals("3006") || code.equals("3049")) {
                    try {
                        // The phone number under data.phone is stored on bindMananger.BindPhone;
                        // if it is missing, the exception is printed and 14000 is still reported.
                        bindMananger.BindPhone = s.getJSONObject("data").getString("phone");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.handleReturnStatus(14000);
				
				} else {
                    if (!TextUtils.isEmpty(code)) {
                        Toast.makeText(context, "Code:" + code, Toast.LENGTH_SHORT).show();
					}
					if (timers < index) {
						try {
							// This blocks whichever thread delivers the response for 5 s before
							// the next request.
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						bandDevice(handler, util, timers + 1);
						} else {
                        listener.handleReturnStatus(119);
                    }
                }
			}

			/*
			 * 绑定异常时重试，超过次数则统一为绑定失败
			 */
			@Override
			public void onErrorResponse() {
				// Error responses retry at once, without the 5 s pause, and use the same attempt
				// count.
				if (timers < index) {
					bandDevice(handler, util, timers + 1);
				} else {
                    listener.handleReturnStatus(119);
                }
			}
		});

	}
	
	
	void findDevice(FindDeviceUtil con, String localSSID, WifiConnect conn, FindDeviceUtil.OnReceivingPackageListener listener) {
		// The search starts at count 0 and matches against localSSID.
		con.findDeviceInLan(listener, localSSID, conn, 0);
	}
	/**
	 * 外部调用。
	 * **/
	public void unRegisterIppLisener() {
		// Needed when the controller is finished: the listener stays registered on the IppManager
		// singleton until this call, and removing the callbacks cancels pending kl timers so they
		// cannot report later.
		IppManager.getInstance().unRegisterDevicOnLineListener(ippOnlineListener);
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * ssid带引号处理
	 * */
	public String dropQuotation(String ssid){
		// Null or empty input yields null.
		if (TextUtils.isEmpty(ssid)) {
			return null;
		}else {
			int ln = ssid.length();
			// Quotes are removed only when the first and last characters are equal, and then every
			// double quote anywhere goes; "\"Home\"" becomes Home, while "\"Home" keeps its quote.
			if (Character.valueOf(ssid.charAt(0)).equals(Character.valueOf(ssid.charAt(ln-1))) ) {
				ssid = ssid.replaceAll("\"", "");
			}
		}
		return ssid;
	}

    /**
     * Bind listener that reads the result code from getDeviceService instead of the JSON. "done" or
     * "1000" reports 121. Any other code retries after 5 s while timers is below controler.index, and
     * then reports 119.
     */
    static class DeviceServiceBindListener implements RequestListener {
        /**
         * Supplies index, TAG and listener; retries go through bandDevice, which attaches its own
         * JSON-reading listener rather than another instance of this class.
         */
        final NetSettingWifiControler controler;
        final int timers;
        final Handler handler;
        final BindDeviceUtil util;

        DeviceServiceBindListener(NetSettingWifiControler controler, int timers, Handler handler, BindDeviceUtil util) {
            this.controler = controler;
            this.timers = timers;
            this.handler = handler;
            this.util = util;
        }

        @Override
        public void onResponse(ResponseWrapper deviceService) {
            DeviceService s = deviceService.getDeviceService();
            String code = s.getResultcode();
            Log.d(this.controler.TAG, "尝试上线:code:" + code);
            if (!code.equals("done") && !code.equals("1000")) {
                if (this.timers < this.controler.index) {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    this.controler.bandDevice(this.handler, this.util, this.timers + 1);
                } else {
                    s.getMsg();
                    this.controler.listener.handleReturnStatus(119);
                }
            } else {
                this.controler.listener.handleReturnStatus(121);
            }

        }

        @Override
        public void onErrorResponse() {
            // As in bandDevice, errors retry without any pause.
            if (this.timers < this.controler.index) {
                this.controler.bandDevice(this.handler, this.util, this.timers + 1);
            } else {
                this.controler.listener.handleReturnStatus(119);
            }

        }
    }
}
