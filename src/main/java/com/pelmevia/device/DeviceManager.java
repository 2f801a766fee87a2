/*
 * Process-wide entry point for the XMPP side. It owns one XmppUtil and one handler thread, hands
 * both to devices obtained from DeviceFactory, and relays connection and presence events to
 * registered listeners. Callers get the singleton, call initDeviceManager with a Context and log
 * in, then fetch or connect devices. Each device fetched is reconfigured with the current context,
 * user ID, handler thread, transport and alert listener. Listener lists are guarded by the
 * instance lock and copied before dispatch, so callbacks run without holding the lock and may
 * unregister themselves.
 */
package com.pelmevia.device;

import android.content.Context;
import android.os.HandlerThread;
import android.util.Log;

import com.pelmevia.xmpp.BindedDevice;
import com.pelmevia.xmpp.ConnectionConflictListener;
import com.pelmevia.xmpp.DevicePresenceListener;
import com.pelmevia.xmpp.TcpSessionDataHandle;
import com.pelmevia.xmpp.XmppLoginResult;
import com.pelmevia.xmpp.XmppUtil;

import java.util.ArrayList;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class DeviceManager {

	private static final String HANDLER_THREAD_NAME = "DEV_MANAGER_HANDLER";
	private static final String TAG = "DeviceManager";

	private static DeviceManager devManager = null;
	private XmppUtil xmppUtil;
	private Context context;
	private boolean isInited = false;
	private String userID;
	private ArrayList<ConnectionConflictListener> conflictListenerList = new ArrayList<ConnectionConflictListener>();
	private ArrayList<OnDeviceOnlineListener> onlineListenerList = new ArrayList<OnDeviceOnlineListener>();
	private boolean hasConflicted = false; // when conflicted the flag set true
	private boolean hasLogout = false;
	private ConnectionListener mConnectionListener = new ConnectionListener() {
		@Override
		public void connectionClosedOnError(Exception exception) {
			// A conflict is recognized only by an exact match of this message text; any other
			// error is logged and otherwise ignored.
			boolean conflict = "stream:error (conflict)".equals(exception.getMessage());
			Log.v(TAG, "connectionClosedOnError " + exception.getMessage() + " error " + conflict);
			if (conflict) {
				// The flag is raised before listeners run, so a listener calling hasConflicted
				// already sees true; it is cleared only through setConflicted.
				setConflicted(true); // set flag
				for (ConnectionConflictListener l : copyConflictListeners()) {
					l.onConnectionConflict();
				}
			}
		}

		@Override
		public void connectionClosed() {
		}

		@Override
		public void authenticated(XMPPConnection arg0) {
		}

		@Override
		public void connected(XMPPConnection arg0) {
		}

		@Override
		public void reconnectingIn(int arg0) {
		}

		@Override
		public void reconnectionFailed(Exception arg0) {
		}

		@Override
		public void reconnectionSuccessful() {
			for (ConnectionConflictListener l : copyConflictListeners()) {
				l.onReconnect();
			}
		}
	};

	/**
	 * Treats any received message as an online signal for the ID given in its second argument.
	 */
	TcpSessionDataHandle chatListener = new TcpSessionDataHandle() {
		@Override
		public void AnalyzeReceivedMsg(String arg0, String arg1) {
			// presenceListener is declared further down, but it is read only when a message
			// arrives after construction, so it is already set by then.
			presenceListener.onDevicePresenceChanged(arg1, true);
		}
	};

	private DevicePresenceListener presenceListener = new DevicePresenceListener() {

		@Override
		public void onDevicePresenceChanged(String deviceID, boolean online) {
			for (OnDeviceOnlineListener l : copyOnlineListeners()) {
				if (online) {
					l.onDeviceOnLine(deviceID);
				} else {
					l.onDeviceOffLine(deviceID);
				}
			}
		}
	};

	private HandlerThread devHandlerThread;

	/**
	 * Package-visible; whatever value it holds when getDevice runs is the one handed to the
	 * device.
	 */
	DeviceAalertListener deviceAlertListener;

	/**
	 * Runs after all field initializers, so the connection, presence and chat listeners are
	 * already built when they are registered here.
	 */
	private DeviceManager() {
		// heandler thread
		devHandlerThread = new HandlerThread(HANDLER_THREAD_NAME);
		// Started once for the manager's lifetime and shared with every device through
		// setHandlerThread.
		devHandlerThread.start();
		xmppUtil = new XmppUtil("xmpp.example", "5222", "service.example");

		xmppUtil.setOutConnectionListener(mConnectionListener);
		xmppUtil.registerDevicePresenceListener(presenceListener);
		xmppUtil.addChatListener(chatListener, "ROOT_SN");
	}

	public static synchronized DeviceManager getDeviceManager() {
		if (devManager == null) {
			devManager = new DeviceManager();
		}
		return devManager;
	}

	public DeviceInterface getDevice(DeviceCategory category,boolean isUniversalDevice,String commondContent) {
		if (category == null) {
			return null;
		}
		// DeviceFactory returns shared instances, so this setup overwrites whatever an earlier
		// caller applied to the same object. The context is null before initDeviceManager or after
		// release, and userID is null until login.
		DeviceInterface dev = DeviceFactory.getDevice(category,isUniversalDevice,commondContent);
		if (dev != null) {
			dev.setContext(context);
			dev.setUserID(userID);
			dev.setHandlerThread(devHandlerThread);
			dev.init(xmppUtil);
			dev.setDeviceAlertLisenter(deviceAlertListener);
		}
		return dev;
	}

	public void setDeviceAlertListener(DeviceAalertListener l) {
		deviceAlertListener=l;
	}

	public void initDeviceManager(Context context) {
		this.context = context;
	}

	public void setXmppMessageReceivedListener(ReceiveMessageInterface l) {
		if (xmppUtil != null) {
			xmppUtil.setMessageReceivedListener(l);
		}
	}

	public void release() {
		// Only the context and the connection listener are dropped; the handler thread, XMPP
		// session and listener lists stay as they are.
		context = null;
		if (xmppUtil != null) {
			xmppUtil.setOutConnectionListener(null);
		}
	}

	/**
	 * 注册 TS 和 TSK
	 * 
	 * @param TS
	 * @param TSK
	 */
	public boolean register(String TS, String TSK) {
		return xmppUtil.register(TS, TSK);
	}

	/**
	 * Snapshots taken under the lock let dispatch loops iterate while listeners register or
	 * unregister concurrently.
	 */
	private synchronized ArrayList<ConnectionConflictListener> copyConflictListeners() {
		return new ArrayList<ConnectionConflictListener>(conflictListenerList);
	}

	private synchronized ArrayList<OnDeviceOnlineListener> copyOnlineListeners() {
		return new ArrayList<OnDeviceOnlineListener>(onlineListenerList);
	}

	public synchronized boolean hasConflicted() {
		return hasConflicted;
	}

	public synchronized void setConflicted(boolean conflicted) {
		this.hasConflicted = conflicted;
	}

	public synchronized boolean hasLogout() {
		return hasLogout;
	}

	public synchronized void setLogout(boolean b) {
		this.hasLogout = b;
	}

	public XmppLoginResult login(String name, String passwd) {
		if (name == null || passwd == null) {
			return XmppLoginResult.FAILED;
		}
		// Stored before the login attempt, so it is kept even when the login fails.
		this.userID = name;
		return xmppUtil.login(name, passwd);
	}

	public boolean addFriend(String deviceID) {
		return xmppUtil.addFriend(deviceID);
	}

	public void removeFriend(String deviceID) {
		xmppUtil.removeFriend(deviceID);
	}

	public void logout() {
		// Logout runs on its own thread, so this method returns before the session is closed; the
		// hasLogout flag is not touched here.
		new Thread() {
			public void run() {
				xmppUtil.logout();
			};
		}.start();
	}

	public boolean isAuth() {
		return xmppUtil.isAuth();
	}

	public ArrayList<BindedDevice> getFriends() {
		return xmppUtil.getFriends();
	}

	public synchronized void registerConflictListener(ConnectionConflictListener listener) {
		if (listener == null) {
			return;
		}
		if (!conflictListenerList.contains(listener)) {
			conflictListenerList.add(listener);
		}
	}

	public synchronized void unRegisterConflictListener(ConnectionConflictListener listener) {
		if (listener == null) {
			return;
		}
		if (conflictListenerList.contains(listener)) {
			conflictListenerList.remove(listener);
		}
	}

	/**
	 * @param category
	 * @param deviceSN
	 *            cannot be null
	 * @param isUniversalDevice
	 *            如果是通用设备 传true
	 * @param commondContent 命令内容
	 *            如果universalDevice 传true 并且需要发送指令,则需要传递CommondContent,否则传null
	 * */
	public void connectDevice(DeviceCategory category, String deviceSN,boolean isUniversalDevice,String commondContent,String TSK) {
		if (category == null) {
			Log.e(TAG, "Device category is null !!!!");
			return;
		}
		// The key is set on the shared instance before connectDevice, using the serial number and
		// TSK.
		DeviceInterface dev = getDevice(category,isUniversalDevice,commondContent);
		if (dev != null) {
			dev.setEncryptKey(deviceSN, TSK);
			dev.connectDevice(deviceSN);
		}
	}

	public void registerDeviceOnlineListener(DeviceCategory category,
			OnDeviceOnlineListener listener) {
		if (category == null || listener == null) {
			Log.e(TAG, "Parameter is null !!!!");
			return;
		}
		// Presence events are not filtered by category, so the listener hears about every device
		// ID.
		registerDeviceOnlineListener(listener);
	}

	public synchronized void registerDeviceOnlineListener(OnDeviceOnlineListener listener) {
		if (listener == null) {
			return;
		}
		if (!onlineListenerList.contains(listener)) {
			onlineListenerList.add(listener);
		}
	}

	public synchronized void unRegisterDeviceOnlineListener(OnDeviceOnlineListener listener) {
		if (listener == null) {
			return;
		}
		if (onlineListenerList.contains(listener)) {
			onlineListenerList.remove(listener);
		}
	}

	
	 public void setEncryptWillInvalidListener(EncryptInvalidListener l) {
	 xmppUtil.setEncryptWillInvalidListener(l); }
	 
}
