/*
 * Adapts a smart socket to the DeviceInterface contract by sending commands through an MqttManager
 * and waiting for the device's replies. Calls must come in order: setContext, then
 * setHandlerThread, then init with an MqttManager, which builds the device-thread message handler
 * and the session handler; setDeviceSN or connectDevice then registers that session handler for a
 * serial. The synchronous calls block the caller on syncLock until AcMessageHandler wakes it on a
 * reply or error message, or until a 20-second timeout task fires. The current device serial lives
 * in the static AcData.Scncode, which filters incoming messages and selects the entry the update
 * getters read. checkDeviceUpdate asks a server for update info for one serial and passes the
 * result to the property listeners.
 */
package com.pelmevia.device.plug;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.ippservice.IppCoreService;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;
import com.pelmevia.device.DeviceAalertListener;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.DeviceInterface;
import com.pelmevia.device.DeviceProperty;
import com.pelmevia.device.ICommand;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDevicePropertyChange;
import com.pelmevia.device.OnDeviceStatusChange;
import com.pelmevia.device.ac.data.AcData;
import com.pelmevia.device.ac.data.AcDeviceInfo;
import com.pelmevia.device.ac.data.deviceupgrade.DeviceUpdateObject;
import com.pelmevia.device.ac.data.deviceupgrade.UpdateReturn;
import com.pelmevia.device.data.DeviceStatus;
import com.pelmevia.device.encrypt.EncryptUtil;
import com.pelmevia.device.fridge.data.FridgeData;
import com.pelmevia.xmpp.XmppFriendsStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.json.JSONException;
import org.json.JSONObject;

public class Plug implements DeviceInterface {

	private final static String TAG = "Plug";
	/**
	 * Created lazily by CreateAcChatCmd; its processMessage hands each chat body and sender serial
	 * to tcpSessionHandler.
	 */
	public MyMessageListener messageListener;// 聊天信息监听器
	private AcTcpSessionDataHandle tcpSessionHandler;
	/**
	 * Guards operateSuccess, isWaitOperation and socketMulityModeJson, which a blocked caller, the
	 * timeout tasks and AcMessageHandler all share.
	 */
	private Object syncLock = new Object();
	private boolean operateSuccess = false;
	/**
	 * True only while a caller sits in wait(), so a timeout task that runs late does not report
	 * failure when nobody is waiting.
	 */
	private boolean isWaitOperation = false;
	private AcMessageHandler msgHandler;
	private Handler mainHandler;
	/**
	 * Message code posted to msgHandler when sending fails; AcMessageHandler answers it by waking
	 * the waiter with failure.
	 */
	private final static int SEND_COMMAND_EXCEPTION = 6;
	/**
	 * Timeout in milliseconds (20 s) passed to postDelayed.
	 */
	private final static int COMMAND_OVER_TIME = 20000;
	/**
	 * Also matched as a raw substring of the update response, in addition to the parsed resultcode
	 * field.
	 */
	private final static String RESULT_ERROR = "\"resultcode\":\"err\"";
	private HandlerThread devHandlerThread;
	private String socketMulityModeJson;
	private ArrayList<OnDeviceStatusChange> onStatusListenerList = new ArrayList<OnDeviceStatusChange>();
	private ArrayList<OnDevicePropertyChange> propertyListenerList = new ArrayList<OnDevicePropertyChange>();
	private HashMap<String, AcDeviceInfo> acDeviceInfoMap = new HashMap<String, AcDeviceInfo>();
	private MqttManager mqttManager;
	private String userID;
	private Context mainAppContext;
	private final static String PLATFORM = "0";
	private final static String AC_DEVICE_TYPE = "100";

	@Override
	public DeviceCategory getDeviceCategory() {
		return DeviceCategory.SMARTSOCKET;
	}

	@Override
	public void release() {
		mainAppContext = null;
	}

	@Override
	public void setHandlerThread(HandlerThread handlerThread) {
		devHandlerThread = handlerThread;
	}

	@Override
	public void init(Object tcpManager) {

		// setContext must come first; a null mainAppContext, for example after release, makes this
		// line throw NullPointerException.
		Looper looper = mainAppContext.getMainLooper();
		mainAppContext.getApplicationContext();
		mainHandler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {// 在主线程，非子线程
			}
		};

		// Only an MqttManager argument sets up messaging; with any other object mqttManager,
		// msgHandler and tcpSessionHandler stay null. setHandlerThread must also run before init,
		// or the two handlers are never built.
		if(tcpManager instanceof MqttManager){
			mqttManager = (MqttManager) tcpManager;
			if (devHandlerThread != null) {
				msgHandler = new AcMessageHandler(
						devHandlerThread.getLooper());
				tcpSessionHandler = new AcTcpSessionDataHandle(msgHandler);
			}
		}

	}

	@Override
	public void setContext(Context context) {
		mainAppContext = context;
	}

	@Override
	public void setDeviceAlertLisenter(DeviceAalertListener lisenter) {

	}

	@Override
	public boolean setAutoMode(Integer autoMode) {
		return false;
	}

	@Override
	public boolean setPower(Integer status) {
		return false;
	}

	@Override
	public String getDeviceVersion() {
		return null;
	}

	@Override
	public void setDeviceSN(String sn) {
		Log.d(TAG, "setDeviceSN !" + System.currentTimeMillis());
		// Changing the serial here also changes which device's replies AcMessageHandler accepts
		// and which entry the update getters read.
		AcData.Scncode = sn;
		mqttManager.addChatListener(tcpSessionHandler, sn);
	}

	@Override
	public void setIPPServerBinder(IppCoreService.IppCoreBinder binder) {

	}

	@Override
	public void setIPPDevList() {

	}
	
	@Override
	public void setEncryptKey(String sn, String key){
		EncryptUtil.addEncryptKeyWithSn(sn, key);
	}
	

	@Override
	public DeviceStatus getDeviceStatus() {
		return null;
	}

	@Override
	public void registerDeviceStatusListener(OnDeviceStatusChange listener) {
		if (listener != null) {
			// The contains check keeps duplicates out, so each listener is called once per event.
			if (!onStatusListenerList.contains(listener)) {
				onStatusListenerList.add(listener);
			}
		}
	}

	@Override
	public void unRegisterDeviceStatusListener(OnDeviceStatusChange listener) {
		if (listener != null) {
			if (onStatusListenerList.contains(listener)) {
				onStatusListenerList.remove(listener);
			}
		}
	}

	@Override
	public boolean cmdDeviceUpdate(String updateFilePath) {
		return false;
	}

	@Override
	public boolean cmdDeviceUpdate() {
		return false;
	}

	@Override
	public void setUserID(String userid) {
		userID = userid;
	}

	public AcDeviceInfo getAcDeviceInfo(String sn) {
		if (sn != null) {
			return acDeviceInfoMap.get(sn);
		}
		return null;
	}

	@Override
	public void sendAsyncRawCommand(String rawCmd, String sn) throws Exception {
		// A null command or serial is ignored without sending or throwing.
		if (rawCmd != null && sn != null) {
			mqttManager.sendCommand(rawCmd, sn);
		}

	}

	@Override
	public boolean sendSyncRawCommand(String rawCmd, String sn)
			throws Exception {
		Log.i("mqtt", "Plug sendSyncRawCommand sn:" + sn + " command:" + rawCmd);
		boolean result = false;
		if (rawCmd != null && sn != null) {
			// Runs on msgHandler's looper after COMMAND_OVER_TIME and reports failure, but only if
			// a caller is still waiting.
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

			// Sending and posting the timeout while holding the lock means a reply handled on the
			// device thread cannot notify before this thread is in wait(), because its
			// synchronized block needs the lock that wait() releases. Must not be called on the
			// device handler thread, since the reply and the timeout both run there.
			synchronized (syncLock) { // synchronized 同步化
				mqttManager.sendCommand(rawCmd, sn);
				msgHandler.postDelayed(timeoutTask, COMMAND_OVER_TIME);
				try {
					isWaitOperation = true;
					// Woken by a reply (operateSuccess true), by SEND_COMMAND_EXCEPTION or by the
					// timeout (both false).
					syncLock.wait(); // 在获得该锁的线程中调用wait(),wait会暂时停止运行，释放锁，等待
					isWaitOperation = false;
					// Removing the pending timeout stops it from firing into a later call's wait
					// and failing that call.
					msgHandler.removeCallbacks(timeoutTask);
					result = operateSuccess;
					// Reset so the next call starts from failure.
					operateSuccess = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
					isWaitOperation = false;
					// An interrupted wait counts as failure.
					operateSuccess = false;
					result = false;
				}
			}

		}

		return result;
	}

	@Override
	public void registerDevicePropertyListener(OnDevicePropertyChange listener) {
		if (listener != null) {
			if (!propertyListenerList.contains(listener)) {
				propertyListenerList.add(listener);
			}
		}
	}

	@Override
	public void unRegisterDevicePropertyListener(
			OnDevicePropertyChange listener) {
		if (listener != null) {
			if (propertyListenerList.contains(listener)) {
				propertyListenerList.remove(listener);
			}
		}

	}

	@Override
	public void connectDevice(String sn) {
		// instanceof is false only for null, so a null serial does nothing; an empty serial is
		// rejected inside each command's execute.
		if (sn instanceof String) {
			// The chat listener is registered before the status request is sent, so the reply has
			// a handler to reach.
			CreateAcChatCmd createCmd = new CreateAcChatCmd(sn);
			sendCommand(createCmd);
			RequestSocketStatusCmd cmd = new RequestSocketStatusCmd(sn);
			sendCommand(cmd);
		}
	}

	@Override
	public boolean isForceUpdate() {
		// Reads the entry for the current AcData.Scncode; returns false when no entry exists for
		// it.
		AcDeviceInfo info = getAcDeviceInfo(AcData.Scncode);
		if (info != null) {
			return info.isForceUpdate();
		}
		return false;
	}

	@Override
	public boolean isChooseUpdate() {
		AcDeviceInfo info = getAcDeviceInfo(AcData.Scncode);
		if (info != null) {
			return info.isChooseUpdate();
		}
		return false;
	}

	@Override
	public String getDeviceNewVersion() {
		AcDeviceInfo info = getAcDeviceInfo(AcData.Scncode);
		if (info != null) {
			return info.getDeviceNewVersion();
		}
		return "";
	}

	@Override
	public String getDeviceUpdateInfo() {
		AcDeviceInfo info = getAcDeviceInfo(AcData.Scncode);
		// With no stored entry, a fresh AcDeviceInfo carrying only the serial is serialized, so
		// the caller still gets JSON.
		if (info == null) {
			info = new AcDeviceInfo();
			info.setAcsn(AcData.Scncode);
		}
		return JsonUtil.toJson(info);

	}
	
	/**
	 * Returns the raw reply text, or null on timeout, error or a non-string reply.
	 */
	public String getSyncSocketStatus(String sn) {
		DeviceStatus status = getDeviceStatusForSocket(sn);
		if(status != null){
			return status.getRawDeviceStatus();
		}
		return null;
	}
	
	public DeviceStatus getDeviceStatusForSocket(String sn) {
		DeviceStatus deviceStatus = null;
		try {
			Runnable timeoutTask = new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						if (isWaitOperation) {
							socketMulityModeJson = null;
							syncLock.notify();
						}
					}
				}
			};

			synchronized (syncLock) { // synchronized 同步化
				// The argument is sent as the command text, addressed to the serial in
				// AcData.Scncode.
				mqttManager.sendCommand(sn, AcData.Scncode);
				msgHandler.postDelayed(timeoutTask, COMMAND_OVER_TIME);
				try {
					isWaitOperation = true;
					syncLock.wait(); // 在获得该锁的线程中调用wait(),wait会暂时停止运行，释放锁，等待
					isWaitOperation = false;
					msgHandler.removeCallbacks(timeoutTask);
					// The reply case stores this field before notifying, while the timeout clears
					// it, so null here means timeout, error or a reply without a string body.
					if (socketMulityModeJson != null) {
						String result = socketMulityModeJson;
						// Cleared so a later call cannot return this reply again.
						socketMulityModeJson = null;
						DeviceStatus status = new DeviceStatus();
						status.setRawDeviceStatus(result);
						return status;
					}						
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			// Reports the send failure to msgHandler as SEND_COMMAND_EXCEPTION; the method then
			// returns null.
			Message mMsg = msgHandler
					.obtainMessage(SEND_COMMAND_EXCEPTION);
			msgHandler.sendMessage(mMsg);
			e.printStackTrace();
		}

		return deviceStatus;
	}
	
	@Override
	public boolean sendCommand(ICommand cmd) {
		if (cmd != null) {
			return cmd.execute();
		}
		return false;
	}

	@Override
	public void Deviceinfo(String sn) {
		
	}
	
	private void checkDeviceUpdate(AcDeviceInfo info) {
		String version = "";
		
		try {
			PackageInfo pi = mainAppContext.getPackageManager()
					.getPackageInfo(mainAppContext.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		DeviceUpdateObject uObject = new DeviceUpdateObject();
		uObject.pkgName = mainAppContext.getPackageName();
		// Strips version letters, e.g. "V1.2.0" becomes "1.2.0".
		uObject.softVersion = version.replace("V", "").replace("v", "");
		uObject.hardVersion = info.getDeviceVersion();
		uObject.serialNumber = info.getAcsn();
		uObject.socType = info.getSocType();
		uObject.deviceModel = ACHandling.getDeviceTypeFromSn(info.getAcsn());
		uObject.deviceType = AC_DEVICE_TYPE;
		uObject.platform = PLATFORM;
		String jsonPrams = JsonUtil.toJson(uObject);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole JSON object becomes one URL-encoded query parameter, giving a URL of the form
		// ...getFileURL?json=%7B...%7D.
		params.add(new BasicNameValuePair("json", jsonPrams));
		String url = Service.SERVER + "whiteupdate/fileapi/getFileURL?"
				+ URLEncodedUtils.format(params, "UTF-8");
		
		// The serial is captured so the callback updates the entry for the device that was
		// queried, even if AcData.Scncode changes before the response arrives.
		final String serialNumber = uObject.serialNumber;
		Response.Listener<String> listener = new Response.Listener<String>() {
			String sn = serialNumber;

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject resObj = new JSONObject(response);

						if (resObj.optString("resultcode").equalsIgnoreCase(
								"err")
								|| response.contains(RESULT_ERROR)) {
							Log.d(TAG, "Request Device Info failed !");

						} else {
							// These codes, like an error resultcode, are only logged; listeners
							// are not called.
							if (resObj.optString("code").equalsIgnoreCase(
									"0x10000")) {
								Log.d(TAG, "Request Device Info failed !");

							} else if (resObj.optString("code")
									.equalsIgnoreCase("3008")) {
								Log.d(TAG, "Request Device Info failed !");
							} else {
								UpdateReturn updateReturn = JsonUtil.fromJson(response,
										UpdateReturn.class);

								AcDeviceInfo info = acDeviceInfoMap
										.get(sn);
								// Three codes leave the stored info unchanged; any other code
								// copies the file URL and new version into it. In all four cases
								// listeners are then called.
								if (updateReturn.code
										.equalsIgnoreCase("0x00010")) {
									Log.d(TAG, "设备已经是最新版本 !");
								} else if (updateReturn.code
										.equalsIgnoreCase("0x00016")) {
									Log.d(TAG, "设备型号传参错误 !");
								} else if (updateReturn.code
										.equalsIgnoreCase("0x00014")) {

								} else {
									try {
										if (updateReturn.data != null
												&& info != null) {
											info.setUpdateURL(updateReturn.data.fileURL);
											info.setDeviceNewVersion(updateReturn.data.hardVersion);
											// upgradeType "1" marks the update as optional; any
											// other value, e.g. "2", marks it as forced.
											if (updateReturn.data.upgradeType
													.equalsIgnoreCase("1")) {
												info.setChooseUpdate(true);
												info.setForceUpdate(false);
											} else {
												info.setChooseUpdate(false);
												info.setForceUpdate(true);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// Listeners receive info, which is null when no entry exists for
								// the queried serial.
								Iterator<OnDevicePropertyChange> it = propertyListenerList
										.iterator();
								while (it.hasNext()) {
									OnDevicePropertyChange listener = it.next();
									listener.onPropertyChange(
											DeviceProperty.AC_DEVICE_UPDATE,
											info);
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};
		HttpNetWork.getInstance().requestData(url, null, listener,
				errorListener);

	}

	class RequestSocketStatusCmd implements ICommand {

		String sn;

		public RequestSocketStatusCmd(String sn) {
			this.sn = sn;
		}

		@Override
		public boolean execute() {
			// A null or empty serial returns false without sending.
			if (sn != null && !sn.equals("")) {
				SocketTcpSessionCommand tcpSession = new SocketTcpSessionCommand();
				try {
					String command = tcpSession.TcpGetGroupSwitchCommand(
							userID, sn);
					mqttManager.sendCommand(command, sn);
				} catch (Exception e) {
					// The failure also goes to msgHandler, which wakes any caller blocked on
					// syncLock with failure.
					Message mMsg = msgHandler
							.obtainMessage(SEND_COMMAND_EXCEPTION);
					msgHandler.sendMessage(mMsg);
					e.printStackTrace();
					return false;
				}
			} else {
				return false;
			}

			return true;
		}

	}

	public class CreateAcChatCmd implements ICommand {

		String sn;

		public CreateAcChatCmd(String sn) {
			this.sn = sn;
		}

		@Override
		public boolean execute() {
			if (sn != null && !sn.equals("")) {
				// This serial also becomes the only one whose replies AcMessageHandler accepts.
				AcData.Scncode = sn;
				if (messageListener == null) {
					messageListener = new MyMessageListener();
				}
				mqttManager.addChatListener(tcpSessionHandler, sn);
			} else {
				return false;
			}
			return true;
		}

	}

	class MyMessageListener implements MessageListener {

		@Override
		public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {
			if (message.getBody() != null) {
				String from = message.getFrom();
				// The serial is the sender id before '@', e.g. "abc123@host" gives "abc123".
				String sn = from.substring(0, from.indexOf("@"));
				tcpSessionHandler.AnalyzeReceivedMsg(message.getBody(), sn);
				Log.v(TAG, "AC MyMessageListener receive message:"
						+ message.getBody());
			}

		}

	}
	
	public XmppFriendsStatusListener fridStatusListener = new XmppFriendsStatusListener(){

	
		@Override
		public void removeFriendSuccess(String userid) {
			// Clears the current serial only when the removed id matches it, ignoring case.
			if (AcData.Scncode.equalsIgnoreCase(userid)) {
				AcData.Scncode = "";
			}
		}
	
		@Override
		public void addFriendSuccess(String userid) {
			AcData.Scncode = userid;	
		}
	
	};

	/**
	 * Runs on the device handler thread's looper and wakes blocked callers on replies or send
	 * failures.
	 */
	class AcMessageHandler extends Handler {
		AcMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.getData() == null) {
				return;
			}
			// Messages whose "from" entry differs from AcData.Scncode, ignoring case, are dropped;
			// a missing entry counts as "".
			if (!msg.getData().getString("from", "")
					.equalsIgnoreCase(AcData.Scncode)) {
				return;
			}

			switch (msg.what) {
			case 261: {
				// socket mode reply
				socketMulityModeJson = null;
				// A non-string obj leaves the JSON null, but operateSuccess is still set to true.
				// sendSyncRawCommand then returns true, while getDeviceStatusForSocket returns
				// null.
				if (msg.obj instanceof String) {
					socketMulityModeJson = (String) msg.obj;
				}
				synchronized (syncLock) {
					operateSuccess = true;
					syncLock.notify();
				}
				break;
			}
			// Wakes the waiter with failure.
			case SEND_COMMAND_EXCEPTION: {
				synchronized (syncLock) {
					operateSuccess = false;
					syncLock.notify();
				}
				break;
			}
			default:
				break;
			}

		}
	}

}
