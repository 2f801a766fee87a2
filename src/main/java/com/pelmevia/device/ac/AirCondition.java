/*
 * Drives one air conditioner over MQTT: it builds command strings, sends them through MqttManager,
 * and receives replies as Messages that AcTcpSessionDataHandle posts to AcMessageHandler on the
 * device HandlerThread. Synchronous calls hold syncLock while sending, post a timeout Runnable to
 * the same handler and wait; the handler stores the reply in a shared field and notifies, and the
 * timeout wakes the caller with a failure value instead. Calls must come in order:
 * setHandlerThread, then init with the MqttManager, then setDeviceSN or connectDevice. A
 * device-info reply feeds parseGetGroupSwitch, which caches an AcDeviceInfo per serial, resolves
 * the device model, asks the update server and tells property listeners. The static AcData.Scncode
 * names the current device for most commands and lookups.
 */
package com.pelmevia.device.ac;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.ippmodel.IppAirConditionner;
import com.syvovio.ippmodel.IppDevice;
import com.syvovio.ippservice.IppCoreService;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;
import com.pelmevia.device.DeviceAalertListener;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.DeviceInterface;
import com.pelmevia.device.DeviceProperty;
import com.pelmevia.device.ICommand;
import com.pelmevia.device.IppManager;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDevicePropertyChange;
import com.pelmevia.device.OnDeviceStatusChange;
import com.pelmevia.device.ac.data.AcData;
import com.pelmevia.device.ac.data.AcDeviceInfo;
import com.pelmevia.device.ac.data.deviceupgrade.DeviceUpdateObject;
import com.pelmevia.device.ac.data.deviceupgrade.UpdateReturn;
import com.pelmevia.device.ac.data.requestobject.OrderType;
import com.pelmevia.device.data.DeviceStatus;
import com.pelmevia.device.encrypt.EncryptUtil;
import com.pelmevia.device.fridge.data.FridgeData;
import com.pelmevia.xmpp.util.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.json.JSONException;
import org.json.JSONObject;

public class AirCondition implements DeviceInterface {
	protected  Context mainAppContext ;
	private IppCoreService.IppCoreBinder binder;
	protected static final String PLATFORM = "0";
	protected static final String AC_DEVICE_TYPE = "100";//设备类型
	/**
	 * Serial set only by setDeviceSN; sendSyncRawCommand(String) returns "" while it is empty, and
	 * reply 264 tags its status with it.
	 */
	protected String AcSN = "";
	private HandlerThread devHandlerThread;
	/**
	 * Lower-cased text from Deviceinfo; connectDevice checks it for "nb" to skip the initial
	 * status and info requests.
	 */
	String mDeviceInfo = "";

	private MqttManager mqttManager;
	private IppAirConditionner ippAcDev;
	/**
	 * One monitor shared by every synchronous call and by the handler cases that wake them, so
	 * only one waiting call at a time gets its own reply.
	 */
	private Object syncLock = new Object();
	private AcMessageHandler msgHandler;
	/**
	 * Outcome flag that handler cases set just before notify; sendSyncRawCommand(json, sn) reads
	 * it and then resets it to false.
	 */
	private boolean operateSuccess = false;
	/**
	 * Reply text from handler case 264, returned by sendSyncRawCommand(String); cleared before
	 * each send so a timeout returns "".
	 */
	private String CustomData = "";

	private String acStatusJson;
	private String acMulityModeJson;
	private String acPeopleAdjustValue;
	private String userID;
	/**
	 * True only while a caller is inside wait(); timeout Runnables notify only when it is set, so
	 * a late timeout with no waiter does nothing.
	 */
	private boolean isWaitOperation = false;

	private AcTcpSessionCommand commandData = new AcTcpSessionCommand();
	public 	MyMessageListener messageListener;
	private AcTcpSessionDataHandle tcpSessionHandler;
	private ArrayList<OnDeviceStatusChange> onStatusListenerList = new ArrayList<OnDeviceStatusChange>();
	protected ArrayList<OnDevicePropertyChange> propertyListenerList = new ArrayList<>();

	/**
	 * Per-serial version and update state; entries are replaced wholesale by parseGetGroupSwitch
	 * and only added by Reinstantstatus.
	 */
	protected HashMap<String, AcDeviceInfo> acDeviceInfoMap = new HashMap<String, AcDeviceInfo>();

	/**
	 * Timeout in milliseconds (13 s) for status, mode and operate calls; the raw custom command
	 * uses 20000 instead.
	 */
	private static final int COMMAND_OVER_TIME = 13000;
	protected static final String TAG = "AirCondition";

	/**
	 * Message code the handler treats as a send failure: it sets operateSuccess false and wakes
	 * any waiting call.
	 */
	private static final int SEND_COMMAND_EXCEPTION = 6;

	/**
	 * Raw substring checked on update-server replies in addition to the parsed resultcode field.
	 */
	protected static final String RESULT_ERROR = "\"resultcode\":\"err\"";

	DeviceAalertListener alertListener;

	/**
	 * Builds a fresh AcDeviceInfo from a device-info reply, stores it under the sender serial and
	 * starts an update check for it; a null object or a failure while reading fields stores
	 * nothing.
	 */
	private void parseGetGroupSwitch(JSONObject object) {
		if (object != null) {
			AcDeviceInfo acInfo = new AcDeviceInfo();
			try {
				acInfo.setAcsn(object.optString("from"));
				// An existing non-empty cached version is compared as strings with the incoming
				// one, and the larger string is kept: cached "1.5" against incoming "1.3" gives a
				// positive compareTo, so "1.5" stays.
				if (acDeviceInfoMap.get(acInfo.getAcsn()) != null && acDeviceInfoMap.get(acInfo.getAcsn()).getDeviceVersion() != null && !acDeviceInfoMap.get(acInfo.getAcsn()).getDeviceVersion().equals("")){
					if (acDeviceInfoMap.get(acInfo.getAcsn()).getDeviceVersion().compareTo(object.optString("ac0x052F")) > 0 ) {
						acInfo.setDeviceVersion(acDeviceInfoMap.get(acInfo.getAcsn()).getDeviceVersion());
					}else {
						acInfo.setDeviceVersion(object.optString("ac0x052F"));
					}
				}else {
					acInfo.setDeviceVersion(object.optString("ac0x052F"));
				}
				// If neither source gave a version, it falls back to getDeviceVersion, which reads
				// the entry for AcData.Scncode rather than for this sender.
				if (TextUtils.isEmpty(acInfo.getDeviceVersion())) {
					acInfo.setDeviceVersion(getDeviceVersion());
				}
				acInfo.setSocType(object.optInt("soctype"));
				try {
					acInfo.setHardVersion(object.optString("hardVersion"));
				} catch (Exception e) {
					e.printStackTrace();
					acInfo.setHardVersion("");
				}

			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// put replaces any earlier entry, so update URL and flags from a previous check are
			// dropped until checkDeviceUpdate refills them.
			String acsn = acInfo.getAcsn();
			if (acsn != null && !acsn.equalsIgnoreCase("")) {
				acDeviceInfoMap.put(acsn, acInfo);
				checkDeviceUpdate(acInfo);
			}
		}
	}

	/**
	 * Called for code 256 before the status handling; it records the sender version with the word
	 * "version" removed and trimmed, so "version 2.1" becomes "2.1".
	 */
	private void Reinstantstatus(JSONObject object){
		if (object !=null){
			AcDeviceInfo acInfo = new AcDeviceInfo();
			try {
				acInfo.setAcsn(object.optString("from"));
				acInfo.setDeviceVersion(object.optString("ac0x052F"));
				acInfo.setDeviceVersion(acInfo.getDeviceVersion().replace("version","").trim());
				String acsn = acInfo.getAcsn();
				AcDeviceInfo deviceInfo = acDeviceInfoMap.get(acsn);
				// Adds only when the serial is unknown, so it never overwrites richer info stored
				// by parseGetGroupSwitch.
				if(deviceInfo == null) acDeviceInfoMap.put(acsn, acInfo);
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * Fills the update-query object from the cached device info and hands it to checkDeviceAcmode;
	 * it needs mainAppContext, so it fails once release has cleared it.
	 */
	protected void checkDeviceUpdate(AcDeviceInfo acinfo) {
		String softVersion = "";
		try {
			String packageName = mainAppContext.getPackageName();
			PackageManager mPackageManager = mainAppContext.getPackageManager();
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(packageName, 0);
			softVersion = mPackageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		DeviceUpdateObject deviceObj = new DeviceUpdateObject();
		deviceObj.pkgName = mainAppContext.getPackageName();
		deviceObj.softVersion = acinfo.getDeviceVersion();
		// An empty or missing hardware version is sent as "1.0".
		if(acinfo.getHardVersion() == null || acinfo.getHardVersion().equals("")){
			deviceObj.hardVersion = "1.0";
		}else{
			deviceObj.hardVersion = acinfo.getHardVersion();
		}
		deviceObj.serialNumber = acinfo.getAcsn();
		deviceObj.socType = acinfo.getSocType();
		deviceObj.deviceType = AC_DEVICE_TYPE;
		deviceObj.platform = PLATFORM;

		checkDeviceAcmode(deviceObj,acinfo.getAcsn());
	}
	/**
	 * Asks the update server whether firmware for this model and version exists, and writes the
	 * answer into the cached AcDeviceInfo for the serial.
	 */
	protected void upDevice(DeviceUpdateObject deviceObj,String acmode){
		deviceObj.deviceModel = acmode;
		//设备类型121的型号用下划线，其他用-
		if (deviceObj.deviceType.equals("121")){
			deviceObj.deviceModel = acmode.replace("-", "_");
		}else {
			deviceObj.deviceModel =acmode.replace("_", "-");
		}
		// The whole object goes as one URL-encoded "json" query parameter on a GET to
		// whiteupdate/fileapi/getFileURL.
		String deviceJosn = JsonUtil.toJson(deviceObj);
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("json", deviceJosn));
		String param = URLEncodedUtils.format(params, "UTF-8");
		String DeviceUpDate = Service.SERVER + "whiteupdate/fileapi/getFileURL?" + param;
		HttpNetWork.getInstance().requestData(DeviceUpDate, null, new Response.Listener<String>() {
			// Captures the serial when the listener is created, so the callback updates the entry
			// for this request even if AcData.Scncode changes meanwhile.
			String serialNumber = deviceObj.serialNumber;
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						// Error markers and the codes 0x10000 and 3008 end handling with only a
						// log line; listeners are not told.
						if (obj.optString("resultcode").equalsIgnoreCase("err") || response.contains(RESULT_ERROR)) {
							Log.d(TAG, "Request Device Info failed !");
						} else {
							if(obj.optString("code").equalsIgnoreCase("0x10000")) {
								Log.d(TAG, "Request Device Info failed !");
							}else if(obj.optString("code").equalsIgnoreCase("3008")){
								Log.d(TAG, "Request Device Info failed !");
							} else {
								// Of the UpdateReturn codes, 0x00010, 0x00016 and 0x00014 leave
								// the entry as it is; any other code copies URL, new version and
								// upgrade type.
								UpdateReturn ur = JsonUtil.fromJson(response, UpdateReturn.class);
								AcDeviceInfo acinfo = acDeviceInfoMap.get(serialNumber);
								if (ur.code.equalsIgnoreCase("0x00010")) {
									Log.d(TAG, "设备已经是最新版本 !");
								} else if (ur.code.equalsIgnoreCase("0x00016")) {
									Log.d(TAG, "设备型号传参错误 !");
								} else if (ur.code.equalsIgnoreCase("0x00014")) {

								} else {
									try {
										if (ur !=null && ur.data != null && acinfo != null) {
											acinfo.setUpdateURL(ur.data.fileURL);
											acinfo.setDeviceNewVersion(ur.data.softVersion);
											// upgradeType "1" marks the update optional; any other
											// value marks it forced, so the two flags are never
											// both true after this step.
											if (ur.data.upgradeType.equalsIgnoreCase("1")) {
												acinfo.setChooseUpdate(true);
												acinfo.setForceUpdate(false);
											} else {
												acinfo.setChooseUpdate(false);
												acinfo.setForceUpdate(true);
											}
										}
									}catch (Exception ed){
										ed.printStackTrace();
									}
								}
								// Listeners hear AC_DEVICE_UPDATE for every parsed code that
								// reaches here, including "already latest", and acinfo is null if
								// the serial has no cached entry.
								for (final OnDevicePropertyChange listener : propertyListenerList) {
									listener.onPropertyChange(DeviceProperty.AC_DEVICE_UPDATE, acinfo);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		});
	}

	/**
	 * Resolves the model string needed by upDevice: first from the serial itself via ACHandling,
	 * otherwise through the devModel/sn/v1 server call.
	 */
	protected void checkDeviceAcmode(final DeviceUpdateObject deviceObj, String sn){
		final String acmode = ACHandling.getDeviceTypeFromSn(sn);
		if (acmode !=null && !acmode.equals("")){
			upDevice(deviceObj,acmode);
		}else {
			RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
			request.setAction("devModel/sn/v1");
			request.setParam("sn", sn);
			HttpNetWork.getInstance().requestData(request, new RequestListener() {
				@Override
				public void onResponse(ResponseWrapper responseWarpper) {
					Appservice appservice = responseWarpper.getAppservice();
					// Only code "1000" continues to upDevice; other codes and request errors end
					// the update check silently.
					if (appservice.getCode().equals("1000")) {
						String deviceModel = appservice.getData().getDm_code();
						upDevice(deviceObj,deviceModel);
					}
				}

				@Override
				public void onErrorResponse() {

				}
			});
		}
	}
	/**
	 * Makes sn the current device, both in AcSN and in the static AcData.Scncode, and routes its
	 * incoming MQTT traffic to tcpSessionHandler; mqttManager must already be set by init.
	 */
	@Override
	public void setDeviceSN(String sn) {
		this.AcSN = sn;
		IppDevice ippDev = IppManager.getInstance().getDeviceBySn(sn);
		if(ippDev != null && ippDev instanceof IppAirConditionner){
			ippAcDev = (IppAirConditionner)ippDev;
		}
		AcData.Scncode = sn;
		mqttManager.addChatListener(tcpSessionHandler, sn);
	}

	/**
	 * Blocks for up to COMMAND_OVER_TIME waiting for a status reply and returns it wrapped in a
	 * DeviceStatus, or null on timeout, interrupt or send failure. It must not run on the device
	 * HandlerThread, since the reply and the timeout are both delivered there.
	 */
	@Override
	public com.pelmevia.device.data.DeviceStatus getDeviceStatus() { //获取状态包的函数

		AcTcpSessionCommand data = new AcTcpSessionCommand();
		String command = null;
		try {
			command = data.TcpGetAcStatusCommand(userID, AcData.Scncode , "1281");

			// Clears acStatusJson before waking the caller, so a timeout returns null.
			Runnable timeoutTask = new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						if (isWaitOperation) {
							acStatusJson = null;
							syncLock.notify();
						}
					}
				}
			};

			// Sending while holding the lock means the handler, which also synchronizes on
			// syncLock to notify, cannot deliver the wake-up before wait() has released the lock.
			synchronized (syncLock) {
				mqttManager.sendCommand(command, AcData.Scncode);
				msgHandler.postDelayed(timeoutTask, COMMAND_OVER_TIME);
				try {
					isWaitOperation = true;
					syncLock.wait();
					isWaitOperation = false;
					this.msgHandler.removeCallbacks(timeoutTask);

					// Any notify on the shared lock ends the wait, so a wake-up from another reply
					// type leaves acStatusJson null and gives null here.
					if (null == acStatusJson) {
						return null;
					} else {

						String temp = acStatusJson;
						acStatusJson = null;
						com.pelmevia.device.data.DeviceStatus status = new com.pelmevia.device.data.DeviceStatus();
						status.setRawDeviceStatus(temp);
						return status;
					}
				} catch (InterruptedException e) {

					e.printStackTrace();
					return null;
				}
			}
		}catch (Exception e){

			// Wakes any call already waiting on the lock with a failure.
			Message msg = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
			msgHandler.sendMessage(msg);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same wait pattern as getDeviceStatus, but the reply arrives as handler code 259; the
	 * returned string is raw and getSyncAcMulityMode extracts one key from it.
	 */
	public String getAcMulityMode(){ //获取多模式数据的函数

		AcTcpSessionCommand data = new AcTcpSessionCommand();
		String command = null;
		try {
			command = data.TcpGetMulityModesCommand(userID, AcData.Scncode , "1281");

			Runnable timeoutTask = new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						if (isWaitOperation) {
							syncLock.notify();
						}
					}
				}
			};

			synchronized (syncLock) {
				mqttManager.sendCommand(command, AcData.Scncode);
				msgHandler.postDelayed(timeoutTask, COMMAND_OVER_TIME);
				try {
					isWaitOperation = true;
					syncLock.wait();
					isWaitOperation = false;
					msgHandler.removeCallbacks(timeoutTask);
					if (null == acMulityModeJson) {
						return null;
					} else {
						// The field is cleared after reading so the next call cannot return this
						// reply again.
						String temp = acMulityModeJson;
						acMulityModeJson = null;
						return temp;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return null;
				}
			}
		}catch (Exception e){
			Message msg = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
			msgHandler.sendMessage(msg);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same wait pattern for the reply handled as code 260; returns the raw string or null.
	 */
	public String getPeopleAjustValue() {

		AcTcpSessionCommand data = new AcTcpSessionCommand();
		String command = null;
		try {
			command = data.TcpGetPeopleAdjustCommand(userID, AcData.Scncode , "1281");

			Runnable timeoutTask = new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						if (isWaitOperation) {
							syncLock.notify();
						}
					}
				}
			};

			synchronized (syncLock) {
				mqttManager.sendCommand(command, AcData.Scncode);
				msgHandler.postDelayed(timeoutTask, COMMAND_OVER_TIME);
				try {
					isWaitOperation = true;
					syncLock.wait();
					isWaitOperation = false;
					msgHandler.removeCallbacks(timeoutTask);
					if (null == acPeopleAdjustValue) {
						return null;
					} else {
						String temp = acPeopleAdjustValue;
						acPeopleAdjustValue = null;
						return temp;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return null;
				}
			}
		}catch (Exception e){
			Message msg = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
			msgHandler.sendMessage(msg);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends caller-built JSON to AcSN and returns the text of the next 264 reply, or "" after 20
	 * s; a null command or empty AcSN returns "" without sending.
	 */
	public String sendSyncRawCommand(String jsonString) {
		if (null == jsonString || AcSN.equals("")) {
			return "";
		}

		CustomData = "";

		Runnable timeoutTask = new Runnable() {

			@Override
			public void run() {
				synchronized (syncLock) {
					if (isWaitOperation) {
						syncLock.notify();
					}
				}
			}
		};

		synchronized (syncLock) {
			mqttManager.sendCommand(jsonString, AcSN);
			msgHandler.postDelayed(timeoutTask, 20000);
			try {
				isWaitOperation = true;
				syncLock.wait();
				isWaitOperation = false;
				msgHandler.removeCallbacks(timeoutTask);
				return CustomData;
			} catch (InterruptedException e) {
				e.printStackTrace();
				isWaitOperation = false;
				return CustomData;
			}
		}
	}

	/**
	 * Sends a command to sn and returns true only if a handler case set operateSuccess before
	 * waking it; timeout, interrupt and the failure message all give false.
	 */
	@Override
	public boolean sendSyncRawCommand(String jsonString, String sn) throws Exception {

		Log.i("mqtt", "AirCondition sendSyncRawCommand sn:" + sn +  " command:" + jsonString);

		if (null == jsonString || null == sn) {
			return false;
		}

		Runnable timeoutTask = new Runnable() {

			@Override
			public void run() {
				synchronized (syncLock) {
					if (isWaitOperation) {
						operateSuccess = false;
						syncLock.notify();
					}
				}
			}
		};

		boolean result = false;

		synchronized (syncLock) {
			mqttManager.sendCommand(jsonString, sn);
			msgHandler.postDelayed(timeoutTask, COMMAND_OVER_TIME);
			try {
				isWaitOperation = true;
				syncLock.wait();
				isWaitOperation = false;
				msgHandler.removeCallbacks(timeoutTask);
				// Reset after reading so a later call whose timeout fires without a handler update
				// still sees false.
				result = operateSuccess;
				operateSuccess = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
				isWaitOperation = false;
				operateSuccess = false;
				result = operateSuccess;
			}
		}

		return result;
	}

	/**
	 * Runs the command on the caller thread, so every synchronous Set command blocks the caller;
	 * null gives false.
	 */
	@Override
	public boolean sendCommand(ICommand cmd) {
		if (cmd != null){
			return cmd.execute();
		}
		return false;
	}

	/**
	 * Clears only the context; listeners, handler and cached device info remain.
	 */
	@Override
	public void release() {
		mainAppContext = null;
	}

	@Override
	public void setHandlerThread(HandlerThread handlerThread) {
		devHandlerThread = handlerThread;
	}

	/**
	 * Creates the reply handler and session handler only when obj is a MqttManager and
	 * setHandlerThread has already supplied a started thread; otherwise both stay null and later
	 * sends and registrations fail.
	 */
	@Override
	public void init(Object obj) {
		if(obj instanceof MqttManager) {
			mqttManager = (MqttManager)obj;
			if( this.devHandlerThread != null ) {
				msgHandler = new AcMessageHandler(devHandlerThread.getLooper());
				tcpSessionHandler = new AcTcpSessionDataHandle(msgHandler);
			}
		}
	}

	@Override
	public DeviceCategory getDeviceCategory() {
		return DeviceCategory.AIRCONDITION;
	}

	@Override
	public void registerDeviceStatusListener(OnDeviceStatusChange listener) {
		if (listener != null && !onStatusListenerList.contains(listener)) {
			onStatusListenerList.add(listener);
		}
	}

	@Override
	public void unRegisterDeviceStatusListener(OnDeviceStatusChange listener) {
		if (listener != null && onStatusListenerList.contains(listener)) {
			onStatusListenerList.remove(listener);
		}
	}

	/**
	 * Processes reply codes on the device thread: it stores results in the shared fields, wakes
	 * synchronous callers through syncLock, and fans out status and alert events.
	 */
	private class AcMessageHandler extends Handler {

		AcMessageHandler(Looper lp) {
			super(lp);
		}

		@Override
		public void handleMessage(Message msg) {
			String mSn = null;
			if (msg.getData() != null) {
				mSn = msg.getData().getString("from", "");
				if (mSn.equalsIgnoreCase(AcData.Scncode)) {

				}
			}

			switch (msg.what) {

				// Posted by the send paths when building or sending a command threw.
				case SEND_COMMAND_EXCEPTION:
					synchronized (syncLock) {
						operateSuccess = false;
						syncLock.notify();
					}
					return;

				// Falls through into 257, so the status listeners and any waiting call see this
				// packet too.
				case 256:
					if (msg.obj instanceof String) {
						JSONObject object = JsonHelper.loadJSON(((String) msg.obj));
						Reinstantstatus(object);
					}
					// 之后同样按状态包处理
				case 257:
					// The reply is kept in acStatusJson before the sender check, then read by
					// getDeviceStatus after it wakes.
					acStatusJson = null;
					if (msg.obj instanceof String) acStatusJson = (String) msg.obj;
					if (acStatusJson != null) {
						JSONObject object = JsonHelper.loadJSON(acStatusJson);
						if (object != null) {

							String sn = null;
							try {
								sn = object.getString("from");
								if (sn != null) {
									// Only the current device's packets wake a waiting call and
									// reach status listeners; packets from another serial are
									// ignored and the waiter keeps waiting.
									if (sn.equalsIgnoreCase(AcData.Scncode)) {
										synchronized (syncLock) {
											operateSuccess = true;
											syncLock.notify();
										}
										// Listeners run on the handler thread after the waiting
										// caller has been woken.
										DeviceStatus deviceStatus = new DeviceStatus();
										deviceStatus.setDeviceSN(sn);
										deviceStatus.setRawDeviceStatus(acStatusJson);

										for (OnDeviceStatusChange listener : onStatusListenerList) {
											listener.onStatusChange(deviceStatus);
										}
									}
								} else {
									synchronized (syncLock) {
										operateSuccess = false;
										syncLock.notify();
									}
								}
							} catch (JSONException e) {
								synchronized (syncLock) {
									operateSuccess = false;
									syncLock.notify();
								}
								e.printStackTrace();
							}
						}
					} else {
						synchronized (syncLock) {
							operateSuccess = false;
							syncLock.notify();
						}
					}
					return;
				// A device-info reply, parsed by parseGetGroupSwitch; it wakes no caller.
				case 258:
					if (msg.obj instanceof String) {
						JSONObject object = JsonHelper.loadJSON(((String) msg.obj));
						parseGetGroupSwitch(object);
					}
					break;
				// Multi-mode reply; it always reports success, even when msg.obj is not a String
				// and the stored value stays null.
				case 259:
					acMulityModeJson = null;
					if (msg.obj instanceof String) acMulityModeJson = (String) msg.obj;
					synchronized (syncLock) {
						operateSuccess = true;
						syncLock.notify();
					}
					return;
				// Same as 259, for the value read by getPeopleAjustValue.
				case 260:
					acPeopleAdjustValue = null;
					if (msg.obj instanceof String) acPeopleAdjustValue = (String) msg.obj;
					synchronized (syncLock) {
						operateSuccess = true;
						syncLock.notify();
					}
					return;

				// Three alert codes forwarded unchanged to the single alert listener with the
				// sender serial from the message data.
				case 261:
				case 262:
				case 263:
					if (alertListener != null) {
						alertListener.onDeviceAlert(msg.getData().getString("from", ""), DeviceCategory.AIRCONDITION, (String) msg.obj);
					}
					return;

				// Custom-command reply: it supplies sendSyncRawCommand(String) and is also
				// broadcast as a status tagged with AcSN.
				case 264:
					if (msg.obj instanceof String) {
						CustomData = (String) msg.obj;
					}
					synchronized (syncLock) {
						operateSuccess = true;
						syncLock.notify();
					}
					DeviceStatus deviceStatus = new DeviceStatus();
					deviceStatus.setDeviceSN(AcSN);
					deviceStatus.setRawDeviceStatus(CustomData);

					for (OnDeviceStatusChange listener : onStatusListenerList) {
						listener.onStatusChange(deviceStatus);
					}
					break;
			}

		}
	}

	@Override
	public void setContext(Context context) {
		mainAppContext = context;
	}

	@Override
	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * Each Set...Cmd class below wraps one value and an OrderType code and sends them through
	 * commonSyncCmd, so execute blocks until the device replies or the timeout passes.
	 */
	public class SetAcPowerCmd implements ICommand {
		int power;
		public SetAcPowerCmd(int power) {
			this.power = power;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(power, orderType.PowerOrder);
		}
	}

	/**
	 * Builds an operate command for the current device with the value turned to text and waits
	 * through sendSyncRawCommand; any exception gives false and wakes waiters with
	 * SEND_COMMAND_EXCEPTION.
	 */
	private boolean commonSyncCmd(Object value, int type) {
		boolean result = false;

		try {
			String command = commandData.TcpOperationCommand(userID, AcData.Scncode , type, String.valueOf(value));
			result = this.sendSyncRawCommand(command, AcData.Scncode);
		}catch (Exception e){
			Message msg = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
			msgHandler.sendMessage(msg);
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Fire-and-forget form of commonSyncCmd; it returns true even when building or sending the
	 * command threw.
	 */
	private boolean commonAsyncCmd(Object value, int type) {
		try {
			String command = commandData.TcpOperationCommand(userID, AcData.Scncode , type, String.valueOf(value));
			this.sendAsyncRawCommand(command, AcData.Scncode);
		}catch (Exception e){
			Message msg = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
			msgHandler.sendMessage(msg);
			e.printStackTrace();
		}

		return true;
	}


	public AcDeviceInfo getAcDeviceInfo(String acsn) {
		AcDeviceInfo acInfo = null;
		if (acsn != null) {
			acInfo = acDeviceInfoMap.get(acsn);
		}
		return acInfo;
	}


	/**
	 * Synchronous status as a JSON string, or null when getDeviceStatus gets no reply.
	 */
	public String getSyncAcStatus() {

		String softVersion ="";
		DeviceStatus deviceStatus = getDeviceStatus();
		if(deviceStatus != null && deviceStatus.getRawDeviceStatus() != null){
			JSONObject object = JsonHelper.loadJSON(deviceStatus.getRawDeviceStatus());
			try {
				softVersion = object.getString("ac0x052F") ;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The raw status is parsed and printed again, so the returned text is JsonHelper's
		// serialization rather than the bytes received.
		if(deviceStatus != null) { deviceStatus.setRawDeviceStatus(JsonHelper.loadJSON(deviceStatus.getRawDeviceStatus()).toString()); }
		return deviceStatus != null ? deviceStatus.getRawDeviceStatus() : null;
	}


	/**
	 * Returns the "ac0x0558" field of the multi-mode reply, or null if there is no reply or the
	 * key is missing (getString throws and is caught).
	 */
	public String getSyncAcMulityMode() {
		String json = null;
		JSONObject joRet = JsonHelper.loadJSON(getAcMulityMode());
		if (joRet != null) {
			try {
				json = joRet.getString("ac0x0558");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	@Override
	public boolean setPower(Integer power) {
		return sendCommand(new SetAcPowerCmd(power));
	}


	public boolean setRunModel(Integer mode) {
		return sendCommand(new SetAcRunModelCmd(mode));
	}
	public class SetAcRunModelCmd implements ICommand {
		int mode;
		public SetAcRunModelCmd(int mode) {
			this.mode = mode;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(mode, orderType.WorkModel);
		}
	}


	public boolean setTemputer(Float tem) {

		return sendCommand(new SetAcTempCmd(tem));
	}
	/**
	 * Passes 1282 directly instead of an OrderType field; a float value becomes text through
	 * String.valueOf, so 26f is sent as "26.0".
	 */
	public class SetAcTempCmd implements ICommand {
		float temp;
		public SetAcTempCmd(float temp) {
			this.temp = temp;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(temp, 1282);
		}
	}
	/**
	 * Same code and value as SetAcTempCmd, sent without waiting; it always reports true.
	 */
	public boolean setTemputerAync(Float tem) {
		return commonAsyncCmd(tem, 1282);
	}


	public boolean setWindSpeed(Integer value) {
		return sendCommand(new SetAcWindSpeedCmd(value));
	}
	public class SetAcWindSpeedCmd implements ICommand {
		int speed;
		public SetAcWindSpeedCmd(int speed) {
			this.speed = speed;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(speed, orderType.WindSpeed);
		}
	}


	public boolean setHorizontalWind(Integer value) {
		return sendCommand(new SetAcHorWindCmd(value));
	}
	public class SetAcHorWindCmd implements ICommand {
		int horWind;
		public SetAcHorWindCmd(int horWind) {
			this.horWind = horWind;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(horWind, orderType.HorizontalWind);
		}
	}


	public boolean setVerticalWind(Integer value) {
		return sendCommand(new SetAcVerWindCmd(value));
	}
	public class SetAcVerWindCmd implements ICommand {
		int verWind;
		public SetAcVerWindCmd(int verWind) {
			this.verWind = verWind;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(verWind, orderType.VerticalWind);
		}
	}



	@Override
	public boolean setAutoMode(Integer value) {
		return sendCommand(new SetAcAutoModeCmd(value));
	}
	public class SetAcAutoModeCmd implements ICommand {
		int auto;
		public SetAcAutoModeCmd(int auto) {
			this.auto = auto;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(auto, orderType.AllAuto);
		}
	}


	public boolean setAutoRefresh(Integer value) {
		return sendCommand(new SetAcAutoRefreshCmd(value));
	}
	public class SetAcAutoRefreshCmd implements ICommand {
		int autoR;
		public SetAcAutoRefreshCmd(int autoR) {
			this.autoR = autoR;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(autoR, orderType.AutoAirFresh);
		}
	}


	public boolean setSleep(Integer value) {
		return sendCommand(new SetAcSleepCmd(value));
	}
	public class SetAcSleepCmd implements ICommand {
		int sleep;
		public SetAcSleepCmd(int sleep) {
			this.sleep = sleep;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(sleep, orderType.Sleep);
		}
	}


	public boolean setElectricityHeat(Integer value) {
		return sendCommand(new SetAcElectricityHeatCmd(value));
	}
	public class SetAcElectricityHeatCmd implements ICommand {
		int heat;
		public SetAcElectricityHeatCmd(int heat) {
			this.heat = heat;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(heat, orderType.ElectricityHeat);
		}
	}


	public boolean setAirClean(Integer value) {
		return sendCommand(new SetAcAirCleanCmd(value));
	}
	public class SetAcAirCleanCmd implements ICommand {
		int acc;
		public SetAcAirCleanCmd(int acc) {
			this.acc = acc;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(acc, orderType.AirClean);
		}
	}


	public boolean setChildProtect(Integer value) {
		return sendCommand(new SetAcChildProtect(value));
	}
	public class SetAcChildProtect implements ICommand {
		int cp;
		public SetAcChildProtect(int cp) {
			this.cp = cp;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(cp, orderType.ChildProtect);
		}
	}


	public boolean setFamilyMeeting(Integer value) {
		return sendCommand(new SetAcFamilyMeeting(value));
	}
	public class SetAcFamilyMeeting implements ICommand {
		int fam;
		public SetAcFamilyMeeting(int fam) {
			this.fam = fam;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(fam, orderType.FamilyMeeting);
		}
	}


	public boolean setWindForHuman(Integer winforhum) {
		return sendCommand(new SetAcWindForHuman(winforhum));
	}
	public class SetAcWindForHuman implements ICommand {
		int winhum;
		public SetAcWindForHuman(int winhum) {
			this.winhum = winhum;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(winhum, orderType.WindForHuman);
		}
	}


	public boolean setSleepForLight(Integer sleep) {
		return sendCommand(new SetAcSleepForLight(sleep));
	}
	public class SetAcSleepForLight implements ICommand {
		int slep;
		public SetAcSleepForLight(int slep) {
			this.slep = slep;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(slep, orderType.SleepForLight);
		}
	}


	public boolean setNobodyPowerOff(Integer nomoveoff) {
		return sendCommand(new SetAcNobodyPowerOff(nomoveoff));
	}
	public class SetAcNobodyPowerOff implements ICommand {
		int nobo;
		public SetAcNobodyPowerOff(int nobo) {
			this.nobo = nobo;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(nobo, orderType.NobodyPowerOff);
		}
	}


	public boolean setChildProtectNoteType(Integer type) {
		return sendCommand(new SetAcChildProtectNoteType(type));
	}
	public class SetAcChildProtectNoteType implements ICommand {
		int ch;
		public SetAcChildProtectNoteType(int ch) {
			this.ch = ch;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(ch, orderType.ChildProtectNoteType);
		}
	}


	public boolean setChildProjectTime(String acp) {
		return sendCommand(new SetAcChildProjectTime(acp));
	}
	/**
	 * Sends a string value under the same order type that SetAcChildProtect uses.
	 */
	public class SetAcChildProjectTime implements ICommand {
		String acp;
		public SetAcChildProjectTime(String acp) {
			this.acp = acp;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(acp, orderType.ChildProtect);
		}
	}

	public boolean setDynamicArea(Integer sa){
		return sendCommand(new SetAcDynamicArea(sa));
	}
	public class SetAcDynamicArea implements ICommand {
		int sa;
		public SetAcDynamicArea(int sa) {
			this.sa = sa;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(sa, orderType.DynamicArea);
		}
	}

	public boolean setAirFreshPMTopLimit(Integer saf){
		return sendCommand(new SetAirFreshPMTopLimit(saf));
	}
	public class SetAirFreshPMTopLimit implements ICommand {
		int saf;
		public SetAirFreshPMTopLimit(int saf) {
			this.saf = saf;
		}
		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			return commonSyncCmd(saf, orderType.AirFreshPMTopLimit);
		}
	}

	public boolean setAcWifiPwd(String pwd){
		return sendCommand(new SetAcWifiPwd(pwd));
	}
	/**
	 * Goes through the IPP device instead of MQTT: it sets the Wi-Fi password and, only if that
	 * succeeded, sets the activation code to the same string after a 200 ms pause.
	 */
	public class SetAcWifiPwd implements ICommand {
		String pwd;
		public SetAcWifiPwd(String pwd) {
			this.pwd = pwd;
		}
		@Override
		public boolean execute() {
			boolean isok = false;
			boolean isok1 = false;
			if(pwd != null && ippAcDev != null){
				isok = ippAcDev.setWIFIPWD(pwd);
				if(isok){
					// Blocks the calling thread for the pause.
					SystemClock.sleep(200);
					isok1 = ippAcDev.setActivatonCode(pwd);
				}
				// Since isok1 is tried only when isok is true, the result is true exactly when
				// setWIFIPWD succeeded; a null password or missing IPP device gives false.
				if(isok || isok1){
					return true;
				}else{
					return false;
				}
			}
			return isok;
		}
	}



	/**
	 * 异步命令
	 */
	@Override
	public void sendAsyncRawCommand(String jsonString, String mqttMsgTopic) throws Exception {
		// Null arguments are dropped silently; there is no reply tracking.
		if (null == jsonString || null == mqttMsgTopic) {
			return;
		}
		mqttManager.sendCommand(jsonString, mqttMsgTopic);
	}


	/**
	 * DeviceProperty Listener.
	 */
	@Override
	public void registerDevicePropertyListener(OnDevicePropertyChange listener) {
		// Duplicates and null are ignored; listeners are called in registration order from
		// update-server callbacks.
		if (listener != null && !propertyListenerList.contains(listener)) {
			propertyListenerList.add(listener);
		}
	}
	@Override
	public void unRegisterDevicePropertyListener(OnDevicePropertyChange listener) {
		if (listener != null) {
			propertyListenerList.remove(listener);
		}
	}

	/**
	 * Keeps the binder and adopts the first IPP air conditioner whose UUID matches AcData.Scncode
	 * ignoring case; with no match the previous ippAcDev is kept.
	 */
	@Override
	public void setIPPServerBinder(IppCoreService.IppCoreBinder binder) {
		Log.d(TAG, "setIPPServerBinder !" + System.currentTimeMillis());
		this.binder = binder;
		if(this.binder == null) return;
		List<IppDevice> devs = binder.getIppDevices();
		if(devs == null) return;
		for(IppDevice dev : devs ){
			if(dev instanceof IppAirConditionner){
				String uuid = dev.getUUID();
				if(uuid != null && uuid.equalsIgnoreCase(AcData.Scncode)){
					this.ippAcDev = (IppAirConditionner)dev;
					return;
				}
			}
		}
	}

	/**
	 * For devices whose info text contains "nb" it only attaches the reply listener; otherwise it
	 * also requests status (reply 257) and device info (reply 258, which starts the update check).
	 * A null sn does nothing.
	 */
	@Override
	public void connectDevice(String sn) {
		if(!TextUtils.isEmpty(mDeviceInfo) && mDeviceInfo.contains("nb")) {
			sendCommand(new CreateAcChatCmd(sn));
		} else if (sn instanceof String) {
			sendCommand(new CreateAcChatCmd(sn));
			sendCommand(new RequestAcStatusCmd(sn));
			sendCommand(new RequestAcDeviceInfoCmd(sn));
		}
	}

	/**
	 * Lower-casing lets connectDevice's "nb" check match any letter case.
	 */
	@Override
	public void Deviceinfo(String info) {
		if(!TextUtils.isEmpty(info)) mDeviceInfo = info.toLowerCase();
		else mDeviceInfo = "";
	}

	/**
	 * Flags refer to the current device; with no cached entry both this and isChooseUpdate return
	 * false.
	 */
	@Override
	public boolean isForceUpdate() {
		AcDeviceInfo acInfo = getAcDeviceInfo(AcData.Scncode);
		boolean flag = false;
		if (acInfo != null){
			flag = acInfo.isForceUpdate();
		}
		return flag;
	}

	@Override
	public boolean isChooseUpdate() {
		AcDeviceInfo acInfo = getAcDeviceInfo(AcData.Scncode);
		boolean flag = false;
		if (acInfo != null){
			flag = acInfo.isChooseUpdate();
		}
		return flag;
	}

	/**
	 * Makes sn the current device and routes its MQTT traffic to tcpSessionHandler; an empty or
	 * null sn is refused with false.
	 */
	public class CreateAcChatCmd implements ICommand {
		String sn;

		public  CreateAcChatCmd (String sn){
			this.sn = sn;
		}

		@Override
		public boolean execute() {
			if(sn != null && !sn.equals("")) {
				AcData.Scncode = sn;
				// Created once and kept in the public field; it is not the listener passed to
				// addChatListener here.
				if (messageListener == null) {
					messageListener = new MyMessageListener();
				}
				mqttManager.addChatListener(tcpSessionHandler, sn);
				return true;
			}
			return false;
		}
	}

	/**
	 * Logs the body of incoming chat messages that have one.
	 */
	class MyMessageListener implements MessageListener {
		@Override
		public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {
			if(message.getBody() != null) {
				String from = message.getFrom();
				String sn = from.substring(0, from.indexOf("@"));
				Log.v("AirCondition", "AC MyMessageListener receive message:" + message.getBody());
			}
		}
	}

	/**
	 * Sends a status request without waiting; the reply arrives later as code 257, and true means
	 * only that the send did not throw.
	 */
	public class RequestAcStatusCmd implements ICommand {

		String sn;

		public RequestAcStatusCmd (String sn){
			this.sn = sn;
		}
		@Override
		public boolean execute() {
			if (sn != null && !sn.equals("")) {
				AcTcpSessionCommand data = new AcTcpSessionCommand();
				try {
					mqttManager.sendCommand(data.TcpGetAcStatusCommand(userID, sn, "1281"), sn);
					return true;
				} catch (Exception e) {
					Message msg = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
					msgHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
			return false;
		}
	}

	/**
	 * Sends a device-info request without waiting; its reply, code 258, drives parseGetGroupSwitch
	 * and the firmware update check.
	 */
	public class RequestAcDeviceInfoCmd implements ICommand {

		String sn;

		public RequestAcDeviceInfoCmd (String sn){
			this.sn = sn;
		}

		@Override
		public boolean execute()  {
			if (sn != null &&  !sn.equals("")){
				AcTcpSessionCommand data = new AcTcpSessionCommand();
				try {
					mqttManager.sendCommand(data.TcpGetGroupSwitchCommand(userID, sn, "1281"), sn);
					return true;
				} catch (Exception e) {
					Message msg = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
					msgHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
			return false;
		}
	}

	/**
	 * Clears both update flags before sending the stored URL, so isForceUpdate and isChooseUpdate
	 * report false right after; returns true once sent, whatever the command's own result.
	 */
	@Override
	public boolean cmdDeviceUpdate() {
		AcDeviceInfo acInfo = getAcDeviceInfo(AcData.Scncode);
		if (acInfo == null) return false;
		acInfo.setForceUpdate(false);
		acInfo.setChooseUpdate(false);
		sendCommand(new SetAcDeviceUpdateCmd(acInfo.getUpdateURL()));
		return true;
	}

	@Override
	public String getDeviceNewVersion() {
		AcDeviceInfo acInfo = getAcDeviceInfo(AcData.Scncode);
		String newVersion = "";
		if (acInfo != null){
			newVersion = acInfo.getDeviceNewVersion();
		}
		return newVersion;
	}

	/**
	 * Serializes the cached info for the current device, or a temporary one when none is cached,
	 * whose flags are then false.
	 */
	@Override
	public String getDeviceUpdateInfo() {
		AcDeviceInfo acInfo = getAcDeviceInfo(AcData.Scncode);
		String json = "";
		if (acInfo == null) {
			acInfo = new AcDeviceInfo();
			acInfo.setAcsn(AcData.Scncode);
			acInfo.setDeviceVersion(getDeviceVersion());
			acInfo.setForceUpdate(isForceUpdate());
			acInfo.setChooseUpdate(isChooseUpdate());

		}

		json = JsonUtil.toJson(acInfo);
		// While an update is pending the JSON reports the new version as deviceVersion; the cached
		// entry gets its current version back afterwards, e.g. current "1.2" with new "1.5" yields
		// "1.5" in the JSON.
		if(isForceUpdate() || isChooseUpdate()) {
			String nowVersion = acInfo.getDeviceVersion();
			acInfo.setDeviceVersion(getDeviceNewVersion());
			json = JsonUtil.toJson(acInfo);
			acInfo.setDeviceVersion(nowVersion);
		}

		return json;
	}

	/**
	 * Like cmdDeviceUpdate() but stores and sends the given URL; it returns false for an empty URL
	 * or when no info is cached.
	 */
	@Override
	public boolean cmdDeviceUpdate(String url) {
		if(url == null || url.equalsIgnoreCase("")) return false;
		AcDeviceInfo acInfo = getAcDeviceInfo(AcData.Scncode);
		if (acInfo == null) return false;
		acInfo.setForceUpdate(false);
		acInfo.setChooseUpdate(false);
		acInfo.setUpdateURL(url);
		sendCommand(new SetAcDeviceUpdateCmd(url));
		return true;
	}

	/**
	 * Repeats the device match of setIPPServerBinder with the stored binder, for use after
	 * AcData.Scncode has changed.
	 */
	@Override
	public void setIPPDevList() {
		if(this.binder == null) return;
		List<IppDevice> devs = binder.getIppDevices();
		if(devs == null) return;
		for(IppDevice dev : devs ){
			if(dev instanceof IppAirConditionner){
				String uuid = dev.getUUID();
				if(uuid != null && uuid.equalsIgnoreCase(AcData.Scncode)){
					this.ippAcDev = (IppAirConditionner)dev;
					return;
				}
			}
		}
	}

	/**
	 * Returns "" when the current device has no cached entry.
	 */
	@Override
	public String getDeviceVersion() {
		String version = "";
		AcDeviceInfo acinfo = getAcDeviceInfo(AcData.Scncode);
		if(acinfo != null) version = acinfo.getDeviceVersion();
		return version;
	}

	/**
	 * Sends the firmware URL as an operate command without waiting; execute always returns false,
	 * so callers cannot learn whether the send went out.
	 */
	public class SetAcDeviceUpdateCmd implements ICommand {

		String url;

		public  SetAcDeviceUpdateCmd (String url){
			this.url = url;
		}

		@Override
		public boolean execute() {
			OrderType orderType = new OrderType();
			try {
				String command = commandData.TcpOperationCommand(userID, AcData.Scncode, orderType.SendDeviceUpdateURL, url);
				sendAsyncRawCommand(command, AcData.Scncode);
			}catch (Exception e){
				Message msg = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
				msgHandler.sendMessage(msg);
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Only one alert listener is held; a new call replaces the previous one.
	 */
	@Override
	public void setDeviceAlertLisenter(DeviceAalertListener listener) {
		this.alertListener = listener;
	}

	/**
	 * Stores the key per serial in EncryptUtil; it does not touch this object's state.
	 */
	@Override
	public void setEncryptKey(String sn, String key) {
		EncryptUtil.addEncryptKeyWithSn(sn, key);
	}

}
