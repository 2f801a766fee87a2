package com.pelmevia.device.currency;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.pelmevia.device.DeviceAalertListener;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.DeviceInterface;
import com.pelmevia.device.ICommand;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDevicePropertyChange;
import com.pelmevia.device.OnDeviceStatusChange;
import com.pelmevia.device.data.DeviceStatus;
import com.pelmevia.device.encrypt.EncryptUtil;
import com.pelmevia.xmpp.TcpSessionDataHandle;
import com.pelmevia.xmpp.util.JsonHelper;
import com.syvovio.ippservice.IppCoreService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A device of a kind with no class of its own (TV, light gateway, air box ...), and the base of
 * the small appliances: the page's JSON commands go over MQTT as they are, and every JSON message
 * the device sends is its status, passed to the status listeners and kept as the device's last
 * status. Synchronous calls wait on the device thread's reply, 13 s at most.
 */
public class CurrencyDevice implements DeviceInterface {
	private static final String TAG = "CurrencyDevice";
	private static final int COMMAND_OVER_TIME = 13000;
	private static final int DEVICE_MESSAGE = 1;

	protected String userID;
	protected String SN = "";
	protected Context mainAppContext;
	protected MqttManager mqttManager;
	private HandlerThread devHandlerThread;
	private Handler msgHandler;
	private TcpSessionDataHandle tcpSessionHandler;
	private final Object syncLock = new Object();
	private final Object sendLock = new Object();
	private String waitingSn;
	private String reply;
	private final Map<String, String> lastStatus = new HashMap<String, String>();
	private final ArrayList<OnDeviceStatusChange> onStatusListenerList = new ArrayList<OnDeviceStatusChange>();
	protected DeviceAalertListener alertListener;

	@Override
	public DeviceCategory getDeviceCategory() {
		return DeviceCategory.BIG_CATEGORY;
	}

	@Override
	public void setContext(Context context) {
		mainAppContext = context;
	}

	@Override
	public void setUserID(String userID) {
		this.userID = userID;
	}

	@Override
	public void setHandlerThread(HandlerThread handlerThread) {
		devHandlerThread = handlerThread;
	}

	@Override
	public void init(Object obj) {
		if (obj instanceof MqttManager && devHandlerThread != null) {
			mqttManager = (MqttManager) obj;
			msgHandler = new Handler(devHandlerThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == DEVICE_MESSAGE) {
						onDeviceMessage(msg.getData().getString("from"), (String) msg.obj);
					}
				}
			};
			tcpSessionHandler = new TcpSessionDataHandle() {
				@Override
				public void AnalyzeReceivedMsg(String body, String fromSn) {
					if (JsonHelper.loadJSON(body) != null) {
						Message msg = msgHandler.obtainMessage(DEVICE_MESSAGE, body);
						msg.getData().putString("from", fromSn);
						msgHandler.sendMessage(msg);
					}
				}
			};
		}
	}

	private void onDeviceMessage(String sn, String body) {
		synchronized (syncLock) {
			lastStatus.put(sn, body);
			if (sn != null && sn.equalsIgnoreCase(waitingSn)) {
				reply = body;
				syncLock.notifyAll();
			}
		}
		DeviceStatus status = new DeviceStatus();
		status.setDeviceSN(sn);
		status.setRawDeviceStatus(body);
		for (OnDeviceStatusChange listener : new ArrayList<OnDeviceStatusChange>(onStatusListenerList)) {
			listener.onStatusChange(status);
		}
	}

	/** The last status the device with this sn sent, or null. */
	protected String getLastStatus(String sn) {
		synchronized (syncLock) {
			return lastStatus.get(sn);
		}
	}

	@Override
	public void setDeviceSN(String sn) {
		SN = sn;
		mqttManager.addChatListener(tcpSessionHandler, sn);
	}

	@Override
	public void connectDevice(String sn) {
		setDeviceSN(sn);
	}

	/** Sends command to sn and waits for the device's answer; null on timeout. */
	protected String sendAndWait(String command, String sn) {
		synchronized (sendLock) {
			synchronized (syncLock) {
				waitingSn = sn;
				reply = null;
				mqttManager.sendCommand(command, sn);
				try {
					long end = System.currentTimeMillis() + COMMAND_OVER_TIME;
					while (reply == null && System.currentTimeMillis() < end) {
						syncLock.wait(Math.max(1, end - System.currentTimeMillis()));
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				waitingSn = null;
				return reply;
			}
		}
	}

	@Override
	public DeviceStatus getDeviceStatus() {
		String command = "{\"from\":\"" + userID + "\",\"msgtype\":\"reinstantstatus\",\"target\":\"" + SN + "\"}";
		String answer = sendAndWait(command, SN);
		if (answer == null) {
			return null;
		}
		DeviceStatus status = new DeviceStatus();
		status.setDeviceSN(SN);
		status.setRawDeviceStatus(answer);
		return status;
	}

	/** The device's whole state as its raw JSON, or null when it does not answer. */
	protected String getSyncDeviceStatus() {
		DeviceStatus status = getDeviceStatus();
		return status == null ? null : status.getRawDeviceStatus();
	}

	@Override
	public boolean sendSyncRawCommand(String command, String sn) throws Exception {
		Log.i("mqtt", TAG + " sendSyncRawCommand sn:" + sn + " command:" + command);
		if (command == null || sn == null) {
			return false;
		}
		return sendAndWait(command, sn) != null;
	}

	@Override
	public void sendAsyncRawCommand(String command, String sn) throws Exception {
		if (command != null && sn != null) {
			mqttManager.sendCommand(command, sn);
		}
	}

	@Override
	public boolean sendCommand(ICommand command) {
		return command != null && command.execute();
	}

	@Override
	public void registerDeviceStatusListener(OnDeviceStatusChange listener) {
		if (listener != null && !onStatusListenerList.contains(listener)) {
			onStatusListenerList.add(listener);
		}
	}

	@Override
	public void unRegisterDeviceStatusListener(OnDeviceStatusChange listener) {
		onStatusListenerList.remove(listener);
	}

	@Override
	public void setDeviceAlertLisenter(DeviceAalertListener listener) {
		alertListener = listener;
	}

	@Override
	public void setEncryptKey(String sn, String key) {
		EncryptUtil.addEncryptKeyWithSn(sn, key);
	}

	@Override
	public void release() {
		mainAppContext = null;
	}

	// Not supported by these devices: no firmware update, power or mode calls, LAN binder.

	@Override
	public void Deviceinfo(String sn) {
	}

	@Override
	public boolean cmdDeviceUpdate() {
		return false;
	}

	@Override
	public boolean cmdDeviceUpdate(String str) {
		return false;
	}

	@Override
	public String getDeviceNewVersion() {
		return null;
	}

	@Override
	public String getDeviceUpdateInfo() {
		return null;
	}

	@Override
	public String getDeviceVersion() {
		return null;
	}

	@Override
	public boolean isChooseUpdate() {
		return false;
	}

	@Override
	public boolean isForceUpdate() {
		return false;
	}

	@Override
	public void registerDevicePropertyListener(OnDevicePropertyChange listener) {
	}

	@Override
	public void unRegisterDevicePropertyListener(OnDevicePropertyChange listener) {
	}

	@Override
	public boolean setAutoMode(Integer num) {
		return false;
	}

	@Override
	public boolean setPower(Integer num) {
		return false;
	}

	@Override
	public void setIPPDevList() {
	}

	@Override
	public void setIPPServerBinder(IppCoreService.IppCoreBinder binder) {
	}
}
