/*
 * Bridges the app to the SmartPJni MQTT client: it starts and stops a session for one user, keeps
 * a list of online devices, and passes incoming device messages and connection events to
 * registered listeners. The single instance comes from getMqttManager, and initMqttManagerContext
 * must run before initMqtt or userLogout. Incoming data arrives through deviceListener and
 * mqttEventListener, which initMqtt registers with SmartPJni. Outgoing commands go through
 * sendCommand, which reaches only devices in the online list.
 */
package com.pelmevia.device;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.smartp.Device;
import com.syvovio.smartp.DeviceListener;
import com.syvovio.smartp.MqttEventListener;
import com.syvovio.smartp.SmartPJni;
import com.elvalio.net.utility.Service;
import com.pelmevia.xmpp.ConnectionConflictListener;
import com.pelmevia.xmpp.TcpSessionDataHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MqttManager {

	private static final String TAG = "MqttManager";
	/**
	 * Lazily created single instance, and also the manager handed to each device in getDevice.
	 */
	private static MqttManager mqttManager;
	private Context context;

	private OnDeviceOnlineListener deviceOnlineListener;
	/**
	 * Devices that deviceListener reported online; sendCommand only reaches devices in this list,
	 * and userLogout empties it.
	 */
	private List<Device> onlineDevices = new ArrayList<Device>();

	private ConnectionConflictListener conflictListener;
	/**
	 * One session handle per sn; the first handle added for an sn is kept until userLogout clears
	 * the map.
	 */
	private Map<String, TcpSessionDataHandle> tcpSessionMap = new HashMap<String, TcpSessionDataHandle>();

	private String userID;

	/**
	 * The sn whose incoming commands are also forwarded to commandReceived; empty means no sn is
	 * watched.
	 */
	private String scanSn = "";
	private CommandReceived commandReceived;
	private DevReport devReport;
	private MqttOffLine mqttOffLine;
	DeviceAalertListener deviceAlertListener;
	/**
	 * Started once in the constructor and shared by every device built in getDevice.
	 */
	private HandlerThread devHandlerThread;

	public interface CommandReceived {
		void received(String scanCmd);
	}

	public interface MqttOffLine {
		void report();
	}

	public interface DevReport {
		void report(String mReport);
	}

	/**
	 * Synchronized so two concurrent first calls cannot create two instances.
	 */
	public static synchronized MqttManager getMqttManager() {
		if (mqttManager == null) {
			mqttManager = new MqttManager();
		}
		return mqttManager;
	}

	private MqttManager() {
		devHandlerThread = new HandlerThread("DEV_MANAGER_HANDLER");
		devHandlerThread.start();
	}

	/**
	 * Only messages from this sn reach the callback; unRegisterListener resets the sn to empty so
	 * none do.
	 */
	public void setListener(CommandReceived commandReceived, String scanSn) {
		this.commandReceived = commandReceived;
		this.scanSn = scanSn;
	}

	public void unRegisterListener() {
		this.scanSn = "";
		this.commandReceived = null;
	}

	public void setDevReportListener(DevReport devReport) {
		this.devReport = devReport;
	}

	public void setMqttOffLineListener(MqttOffLine mqttOffLine) {
		this.mqttOffLine = mqttOffLine;
	}

	/**
	 * Must run before initMqtt and userLogout, because both synchronize on this context, and
	 * synchronizing on null throws.
	 */
	public void initMqttManagerContext(final Context context) {
		this.context = context;
	}

	// 连接mqtt
	public void initMqtt(final String cid, final String token) {
		synchronized (context) {
			Log.i(TAG, "---------initMqtt: start");
			// Stored so that devices built later carry this user id, and so that userLogout can
			// tell a session exists.
			this.userID = cid;
			SmartPJni.getInstance().loadMqtt("mqtt.broker.example", 1883, cid, token);
			SmartPJni.getInstance().mqttSetDeviceParam(Service.APP_DEVICE_SERVER_BASE, "user/querylist", true, "");
			// Both listeners are registered before managerStartServer starts the session.
			SmartPJni.getInstance().setDeviceListener(deviceListener);
			SmartPJni.getInstance().setMqttEventListener(mqttEventListener);
			SmartPJni.getInstance().managerStartServer(cid);
			Log.i(TAG, "---------initMqtt: end  cid：" + cid);
		}
	}

	// mqtt登出
	public void userLogout() {
		// The body runs once per login: userID is cleared here, so a second call does nothing
		// until initMqtt sets it again.
		if (!TextUtils.isEmpty(userID)) {
			onlineDevices.clear();
			tcpSessionMap.clear();
			userID = "";

			// The native stop runs off the caller's thread but holds the same context lock as
			// initMqtt, so a stop and a new start never overlap.
			new Thread() {
				@Override
				public void run() {
					synchronized (context) {
						Log.i(TAG, "---------userLogout: start");
						SmartPJni.getInstance().managerStopServer();
						Log.i(TAG, "---------userLogout: end");
					}
				};
			}.start();
		}
	}

	// 注册设备上下线监听
	public void registerDeviceOnlineListener(OnDeviceOnlineListener onlineListener) {
		this.deviceOnlineListener = onlineListener;
	}

	// 注册conflictListener：被其他登录人顶下来  conflict冲突
	public void registerConflictListener(ConnectionConflictListener conflictListener) {
		this.conflictListener = conflictListener;
	}

	// 告警
	public void setDeviceAlertListener(DeviceAalertListener deviceAlertListener) {
		this.deviceAlertListener = deviceAlertListener;
	}

	/**
	 * Returns null for a null category or when DeviceFactory has no match; otherwise wires the
	 * device to the shared context, current user id, handler thread, this manager and the alert
	 * listener.
	 */
	public DeviceInterface getDevice(DeviceCategory category, boolean mDevFlag, String sn) {
		if (category == null) {
			return null;
		}
		DeviceInterface di = DeviceFactory.getDevice(category, mDevFlag, sn);
		if (di != null) {
			di.setContext(context);
			di.setUserID(userID);
			di.setHandlerThread(devHandlerThread);
			di.init(mqttManager);
			di.setDeviceAlertLisenter(deviceAlertListener);
		}
		Log.i(TAG, "getDevice di != null: " + (di != null));
		return di;
	}

	// 维护tcpSession
	public void addChatListener(final TcpSessionDataHandle mTcpSessionDataHandle, final String sn) {
		if (!tcpSessionMap.containsKey(sn)) {
			tcpSessionMap.put(sn, mTcpSessionDataHandle);
		}
		Log.i(TAG, "tcpSessionMap: " + tcpSessionMap.size() + " sn " + sn);
	}

	DeviceListener deviceListener = new DeviceListener() {

		@Override
		public void onCommandReceived(Device device, byte[] b) {
			Log.i(TAG, "onCommandReceived: " + device.sn + " " + new String(b));
			// Decodes the bytes with the platform default charset and turns &quot; entities back
			// into quotes before any listener sees the text.
			final String message = new String(b).replaceAll("&quot;", "\"");
			String sn = device.sn;
			// A message can reach up to three places: the session handle for its sn, the scan
			// callback when its sn equals scanSn, and devReport, which receives every message.
			if (tcpSessionMap.containsKey(sn)) {
				tcpSessionMap.get(sn).AnalyzeReceivedMsg(message, sn);
			}
			if (!TextUtils.isEmpty(scanSn) && sn.equals(scanSn)) {
				commandReceived.received(message);
			}
			devReport.report(message);
		}

		@Override
		public void onDeviceAdd(Device device) {
			Log.i(TAG, "Mqtt在线状态--设备上线" + device.sn);
			// Keeps onlineDevices in step with device online and offline events so that
			// sendCommand can find the device.
			onlineDevices.add(device);
			deviceOnlineListener.onDeviceOnLine(device.sn);
		}

		@Override
		public void onDeviceRemove(Device device) {
			Log.i(TAG, "Mqtt在线状态--设备掉线" + device.sn);
			onlineDevices.remove(device);
			deviceOnlineListener.onDeviceOffLine(device.sn);
		}
	};

	MqttEventListener mqttEventListener = new MqttEventListener() {

		@Override
		public void onEvent(int code, byte[] b) {
			Log.i(TAG, "MqttEvent--code: " + code + " byte[] b: " + new String(b));
			// Code 1 only logs the connection, 1003 passes the device list text, 3 tells
			// conflictListener another login took over, 2 reports that this client went offline,
			// and 1001 passes an unbind notice; any other code is ignored.
			switch (code) {
			case 1:
				Log.i("offlinecheck", "连接服务器成功" + code + " byte[] b: " + new String(b));
				break;
			case 1003:
				deviceOnlineListener.onUpDeiceList(new String(b));
				break;
			case 3:
				Log.i("offlinecheck", "被踢下线" + code + " byte[] b: " + new String(b));
				conflictListener.onConnectionConflict();
				break;
			case 2:
				Log.i("offlinecheck", "Mqtt在线状态--手机SDK掉线" + code + " byte[] b: " + new String(b));
				Log.i(TAG, "Mqtt在线状态--手机SDK掉线" + code + " byte[] b: " + new String(b));
				mqttOffLine.report();
				break;
			case 1001:
				deviceOnlineListener.onDeviceUnbind(new String(b));
				break;

			default:
				break;
			}
		}
	};

	// 向指定sn的在线设备发送命令字符串command
	public void sendCommand(String command, String sn) {
		// An empty command or sn is logged and dropped.
		if (TextUtils.isEmpty(command) || TextUtils.isEmpty(sn)) {
			Log.i(TAG, " 发送的sn或command为空--sn: " + sn + " command: " + command);
			return;
		}
		// If the sn is not in onlineDevices, nothing is sent and no error is raised; the command
		// is encoded with the default charset.
		for (Device device : onlineDevices) {
			if (sn.equals(device.sn)) {
				Log.i(TAG, " sendCommand--sn: " + sn + " command: " + command);
				SmartPJni.getInstance().managerSendCommand(device, command.getBytes());
			}
		}
	}
}
