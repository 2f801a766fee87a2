/*
 * Wraps a Smack XMPP connection for talking to devices identified by serial number. It logs in,
 * registers accounts, manages the roster of bound devices, and keeps one chat per serial through
 * which commands are sent, encrypted when EncryptUtil holds a key for that serial. Incoming chat
 * bodies are decrypted the same way and passed first to the TcpSessionDataHandle under ROOT_SN,
 * then to the one under the sender's serial, and finally to the ReceiveMessageInterface when they
 * are status reports or carry no msgtype. Connection events go to an optional outside
 * ConnectionListener, presence changes to DevicePresenceListeners, and roster add/remove results
 * to XmppFriendsStatusListeners. createChat, sendComand and getFriends all use the shared
 * connection field that login creates.
 */
package com.pelmevia.xmpp;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.pelmevia.device.EncryptInvalidListener;
import com.pelmevia.device.ReceiveMessageInterface;
import com.pelmevia.device.encrypt.EncryptUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class XmppUtil {

	private static final String TAG = "XmppUtil";
	private String url = null;
	private String port = null;
	private String serviceName = null;
	/**
	 * Key in tcpSessionMap whose handler receives every incoming message, whichever device sent
	 * it.
	 */
	public static final String rootSn = "ROOT_SN";
	/**
	 * Null until login obtains a connection, and null again after logout.
	 */
	public XMPPConnection connection = null;
	private ReceiveMessageInterface messageReceived;
	private EncryptInvalidListener encryptInvalidListener;
	static {
		try {
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only stores the server settings; the connection is made later, in login. Field initialisers
	 * run before this body, so conCreationLis is already set. Because the registration is static,
	 * every XMPPConnection created afterwards in the process gets mConnectionListener attached.
	 */
	public XmppUtil(String url, String port, String serviceName) {
		this.url = url;
		this.port = port;
		this.serviceName = serviceName;

		XMPPConnection
				.addConnectionCreationListener(conCreationLis);

	}

	// listen the messages that came from server
	ChatManagerListener rootChatListener = new ChatManagerListener() {

		// createdLocally is not checked, so chats opened by createChat get this listener too,
		// alongside the one passed there.
		@Override
		public void chatCreated(Chat chat, boolean createdLocally) {

			chat.addMessageListener(new MessageListener() {

				public void processMessage(Chat chat, Message receivedMessage) {
					// The device serial is the part of the sender before "@", upper-cased with
					// Locale.US so key and session lookups do not depend on the device locale. A
					// sender without "@" is used whole.
					String from = receivedMessage.getFrom();
					int at = from.indexOf("@");
					String sn = (at >= 0 ? from.substring(0, at) : from)
							.toUpperCase(Locale.US);
					// Messages without a body are dropped.
					String message = receivedMessage.getBody();
					if (message != null) {
						// A body of exactly "00" only notifies encryptInvalidListener with the
						// serial and stops here, so no session handler or message callback sees
						// it.
						if (message.equals("00")) {
							if (encryptInvalidListener != null) {
								encryptInvalidListener.onEncryptInvalid(sn);
							}
							return;
						} else {
							String encryptKey = EncryptUtil
									.getEncryptKeyBySn(sn);
							// When no key is stored (null or empty), the body passes on as
							// received. Otherwise it is decrypted first, so everything below sees
							// plain text.
							if (encryptKey != null && !encryptKey.equals("")) {
								message = EncryptUtil.decryptCommand(message,
										encryptKey);
							}
						}

						// For example, a message from "ab12@host" reaches the handler under
						// "ROOT_SN" first and then the one under "AB12", if either is registered.
						if (tcpSessionMap.containsKey(rootSn)) {
							tcpSessionMap.get(rootSn).AnalyzeReceivedMsg(
									message, sn);
						}
						if (tcpSessionMap.containsKey(sn)) {
							tcpSessionMap.get(sn).AnalyzeReceivedMsg(message,
									sn);
						}

						judgeIsNeedSaveMessage(message, sn);
					}
				}
			});
		}
	};

	/**
	 * Forwards to messageReceived only JSON bodies whose msgtype is "reinstantstatus" or
	 * "reportstatus", or that have no msgtype at all. For example, {"msgtype":"reportstatus"} is
	 * forwarded and {"msgtype":"x"} is not; a null parse result forwards nothing.
	 */
	private void judgeIsNeedSaveMessage(String message, String sn) {
		JSONObject json = JSONObject.parseObject(message);

		if (json != null) {
			if (json.containsKey("msgtype")) {
				String msgtype = json.getString("msgtype");
				Log.e("message", "接收到的消息的type：" + msgtype);
				if (TextUtils.equals(msgtype, "reinstantstatus")
						|| TextUtils.equals(msgtype, "reportstatus")) {
					// 智能硬件主动汇报的消息，通知消息接收回调。
					if (messageReceived != null) {
						messageReceived.messageReceived(sn, message);
					}
				}
			} else {
				// 没有msgtype的消息，通知消息接收回调。
				if (messageReceived != null) {
					messageReceived.messageReceived(sn, message);
				}
			}
		}
	};

	private ArrayList<DevicePresenceListener> presenceListeners = new ArrayList<DevicePresenceListener>();
	/**
	 * One Chat per serial, filled by createChat, read by sendComand and emptied on logout.
	 */
	private HashMap<String, Chat> chatMap = new HashMap<String, Chat>();
	/**
	 * Maps a serial, or rootSn, to its handler; the first handler registered for a key is kept.
	 */
	private Map<String, TcpSessionDataHandle> tcpSessionMap = new HashMap<String, TcpSessionDataHandle>();
	private ConnectionListener outConnectionListener;

	public void setOutConnectionListener(ConnectionListener l) {
		outConnectionListener = l;
	}

	private ArrayList<XmppFriendsStatusListener> fridStatusListeners = new ArrayList<XmppFriendsStatusListener>();

	/**
	 * Null and duplicate listeners are ignored, so each registered listener is notified once per
	 * event.
	 */
	public void registerFriendStatusListener(XmppFriendsStatusListener listener) {
		if (listener != null && !fridStatusListeners.contains(listener)) {
			fridStatusListeners.add(listener);
		}
	}

	public void unRegisterFriendStatusListener(
			XmppFriendsStatusListener listener) {
		if (listener != null) {
			fridStatusListeners.remove(listener);
		}
	}

	// when we build the connection(before login in)
	ConnectionCreationListener conCreationLis = new ConnectionCreationListener() {

		// Attaches the relay below to each new connection before it logs in.
		@Override
		public void connectionCreated(XMPPConnection createdConnection) {
			createdConnection.addConnectionListener(mConnectionListener);
		}

	};

	// judge the connection is normal
	private ConnectionListener mConnectionListener = new ConnectionListener() {

		// Only a close whose message is exactly "stream:error (conflict)" is forwarded outward.
		// XMPP servers send this stream error when another session takes over the same address;
		// other error closes are only logged.
		@Override
		public void connectionClosedOnError(Exception e) {
			String reason = e.getMessage();
			boolean error = "stream:error (conflict)".equals(reason);
			Log.d(TAG, "connectionClosedOnError:" + e.getMessage() + ",error:"
					+ error);
			if (error) {
				Log.v(TAG, "connection is closed");
				if (outConnectionListener != null) {
				
					outConnectionListener.connectionClosedOnError(e);
				}
			}

		}

		@Override
		public void reconnectingIn(int seconds) {
			Log.d(TAG, "reconnectingIn:" + seconds);
			if (outConnectionListener != null) {
				outConnectionListener.reconnectingIn(seconds);
			}

		}

		@Override
		public void reconnectionSuccessful() {
			Log.d(TAG, "reconnectionSuccessful");
			if (outConnectionListener != null) {
				outConnectionListener.reconnectionSuccessful();
			}

		}

		@Override
		public void reconnectionFailed(Exception e) {
			if (outConnectionListener != null) {
				outConnectionListener.reconnectionFailed(e);
			}

		}

		@Override
		public void connectionClosed() {
			Log.d(TAG, "connectionClosed");
			if (outConnectionListener != null) {
				outConnectionListener.connectionClosed();
			}

		}

		// Only logged; roster and chat set-up happens in login.
		@Override
		public void authenticated(XMPPConnection authenticatedConnection) {
			Log.d(TAG, "authenticated");

		}

		@Override
		public void connected(XMPPConnection connectedConnection) {
			Log.d(TAG, "connected");

		}
	};

	// this listen is to observe the command that we send
	PacketListener packetSendListener = new PacketListener() {

		// Prints the XML of each packet it receives.
		@Override
		public void processPacket(Packet packet) {
			System.out.println("send packet " + packet.toXML());

		}
	};
	// filter the command that we send
	PacketFilter packetSendFilter = new PacketFilter() {

		// Accepts every packet, so any listener paired with it sees all traffic.
		@Override
		public boolean accept(Packet packet) {
			return true;
		}
	};

	/**
	 * Returns false at once before login has created a connection. Otherwise it connects if
	 * needed, then asks the server to create the account with one extra attribute. Any connect or
	 * account-creation error is printed and returns false.
	 */
	public boolean register(String userName, String password) {
		if (connection == null) {
			return false;
		}
		if (!connection.isConnected()) {
			try {
				connection.connect();
			} catch (SmackException e1) {

				e1.printStackTrace();
				return false;
			} catch (IOException e1) {

				e1.printStackTrace();
				return false;
			} catch (XMPPException e1) {

				e1.printStackTrace();
				return false;
			}
		}

		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("android", "geolo_createUser_android");

		AccountManager accountManager = AccountManager
				.getInstance(connection);
		try {
			accountManager.createAccount(userName, password, attributes);
		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
			return false;
		} catch (XMPPException.XMPPErrorException e) {
			e.printStackTrace();
			return false;
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	RosterListener rosterLis = new RosterListener() {

		@Override
		public void presenceChanged(Presence p) {
			// The serial is upper-cased the same way as message senders, so both agree with
			// tcpSessionMap keys.
			String sn = p.getFrom().substring(0, p.getFrom().indexOf("@"))
					.toUpperCase(Locale.US);
			for (DevicePresenceListener l : presenceListeners) {
				// Only available and unavailable presences reach listeners; other types are
				// skipped for every listener.
				if (p.getType() == Presence.Type.available) {

				

					l.onDevicePresenceChanged(sn, true);
				}

				else if (p.getType() == Presence.Type.unavailable) {
					l.onDevicePresenceChanged(sn, false);
				}
			}
		}

		@Override
		public void entriesUpdated(Collection<String> addresses) {
			Iterator<String> iterator = addresses.iterator();
			if (iterator.hasNext()) {
				String next = iterator.next();
			}

		}

		@Override
		public void entriesDeleted(Collection<String> addresses) {
			System.out.println("entriesDeleted--------");

		}

		@Override
		public void entriesAdded(Collection<String> addresses) {

			Iterator<String> iterator = addresses.iterator();
			if (iterator.hasNext()) {
				String next = iterator.next();
			}
		}
	};

	// get the binded devices from the roster
	public ArrayList<BindedDevice> getFriends() {

		if (connection == null) {
			return null;
		}

		ArrayList<BindedDevice> temp = new ArrayList<BindedDevice>();

		Roster roster = connection.getRoster();
		Collection<RosterEntry> contacts = roster.getEntries();

		for (RosterEntry contact : contacts) {
			BindedDevice device = new BindedDevice();
			device.setFridgeName(contact.getName());
			device.setFridgeJID(contact.getUser());

			// Smack's Roster reports a presence of type unavailable for contacts it has no
			// presence for.
			Presence presence = roster.getPresence(contact.getUser(
					));

			Log.v(TAG,
					" SN " + presence.getFrom() + " status "
							+ ((presence.getType() != null) ? (presence
									.getType().toString()) : "null"));

			
			// Online only when the type is available; null or any other type counts as offline.
			if (presence.getType() != null
					&& presence.getType() == Presence.Type.available) {
				device.setOnline(true);
			} else {
				device.setOnline(false);

			}

			temp.add(device);
		}
		return temp;
	}

	public void registerDevicePresenceListener(DevicePresenceListener l) {
		if (l != null) {
			if (!presenceListeners.contains(l)) {
				presenceListeners.add(l);
			}

		}
	}

	public void unRegisterDevicePresenceListener(DevicePresenceListener l) {
		if (l != null) {
			presenceListeners.remove(l);
		}
	}

	// logout
	public void logout() {
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (SmackException.NotConnectedException
					 e) {
				e.printStackTrace();
			}
			// Cleared even when disconnect threw.
			connection = null;
		}
		clearChatMap();
	}

	private void clearChatMap() {
		Iterator<Map.Entry<String, Chat>> iterator = chatMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Chat chat = iterator.next().getValue();

			for (MessageListener listener : chat.getListeners()) {
				chat.removeMessageListener(listener);
			}
		}

		chatMap.clear();
	}

	/**
	 * Returns early unless the connection is authenticated. When login calls it right after
	 * obtaining a connection, listeners are attached only if that connection is already
	 * authenticated; login attaches them itself after logging in.
	 */
	public void initConnectListener() {
		if (connection == null || !connection.isAuthenticated()) {
			return;
		}

		rosterStatusListen();


		ChatManager.getInstanceFor(connection).addChatListener(
				rootChatListener);
	}

	/**
	 * Each call disconnects and reconnects, then logs in with a fixed resource if not yet
	 * authenticated. A server refusing the password with a not-authorized error yields
	 * NOT_AUTHROZIED; every other exception yields FAILED. SUCCESS is returned only if the
	 * connection is authenticated at the end.
	 */
	public XmppLoginResult login(String userName, String password) {

		if (connection == null) {
			XmppFactory xmppFactory = XmppFactory.getXmppFactory();
			connection = xmppFactory.obtainXmppConnection(url, port,
					serviceName);
			initConnectListener();
		}
		if (connection == null) {
			return XmppLoginResult.FAILED;
		}

		try {
			connection.disconnect();

			// The roster listener is attached before connect, so presence arriving during login is
			// seen; remove-then-add keeps it single across logins.
			rosterStatusListen();

			connection.connect();

			if (!connection.isAuthenticated()) {
				connection.login(userName, password, "device.example");

			
				// Announcing available presence after login lets roster contacts see this client
				// online and send their presence.
				Presence presence = new Presence(Presence.Type.available);
				connection.sendPacket(presence);

				// listen the messages that came from server

				ChatManager.getInstanceFor(connection).addChatListener(
						rootChatListener);
			}

			Log.v(TAG, "login success!");

		} catch (XMPPException e) {
			e.printStackTrace();
			Log.v(TAG, "login failed! Reason:" + e.getMessage());
			String message = e.getMessage();
			if (message != null && message.contains("not-authorized")) {
				return XmppLoginResult.NOT_AUTHROZIED;
			} else {
				return XmppLoginResult.FAILED;
			}

		} catch (Exception e) {
			e.printStackTrace();

			return XmppLoginResult.FAILED;
		}

		if (connection.isAuthenticated()) {
			return XmppLoginResult.SUCCESS;
		} else {
			return XmppLoginResult.FAILED;
		}
	}

	// add friend use the method
	@SuppressWarnings("deprecation")
	public boolean addFriend(String userName) {
		try {

		

			Log.v(TAG, "addFriend ++ !" + System.currentTimeMillis());

			Log.v(TAG, "start ++++ !" + System.currentTimeMillis());

			Roster roster = connection.getRoster();

			Log.v(TAG, "end ---- !" + System.currentTimeMillis());

			if (!connection.isConnected() || roster == null) {
				connection.connect();
				Thread.sleep(2000);
				roster = connection.getRoster();
				if (roster == null) {

					try {
						Log.v(TAG, "can not find roster");
						Thread.sleep(2000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}

					roster = connection.getRoster();

					if (roster == null) {

						return false;
					}

				}
			}

			Log.v(TAG, "find roster successful");


			// accept_all approves incoming subscription requests automatically. The entry uses the
			// serial plus the fixed device domain as its JID, and the serial as its name, with no
			// groups.
			roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
			roster.createEntry(userName + "@device.example", userName, null);

		

			Log.v(TAG, "add friend success");

			// 通知添加好友成功
			for (XmppFriendsStatusListener listener : fridStatusListeners)
			{
				// Listeners hear only of successful adds; any exception returns false before this
				// point.
				listener.addFriendSuccess(userName);
			}

		} catch (XMPPException e) {
			e.printStackTrace();
			return false;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// use the method to delete friend
	public void removeFriend(String userName) {
		try {

			Thread.sleep(500);

	

			Roster roster = connection.getRoster();

			if (!connection.isConnected() || roster == null) {
				connection.connect();
				Thread.sleep(2000);
				roster = connection.getRoster();
				if (roster == null) {

					try {
						Log.v(TAG, "can not find roster");
						Thread.sleep(2000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}

					roster = connection.getRoster();

					if (roster == null) {

						return;
					}

				}
			}


			roster.removeEntry(roster.getEntry(userName + "@device.example"));

			Log.v(TAG, "remove friend success");

			// 通知解绑定成功
			for (XmppFriendsStatusListener listener : fridStatusListeners) {
				listener.removeFriendSuccess(userName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// send the presence status
	public void sendPresence(int status) {
		final Presence presence = new Presence(Presence.Type.available,
				"available", 0, Presence.Mode.available);

		switch (status) {
		case 0:
			presence.setMode(Presence.Mode.available);
			break;
		case 1:

			presence.setMode(Presence.Mode.chat);

			break;
		case 2:
			presence.setMode(Presence.Mode.dnd);
			break;
		case 3:
			presence.setMode(Presence.Mode.away);
			break;
		case 4:
			presence.setMode(Presence.Mode.xa);
		default:
			break;
		}

		try {

			connection.sendPacket(presence);
		} catch (SmackException.NotConnectedException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns without change when the connection has no roster.
	 */
	public void rosterStatusListen() {
		Log.v(TAG, "start to observe friends status!");


		Log.v(TAG, "start ++ !" + System.currentTimeMillis());

		Roster roster = connection.getRoster();

		Log.v(TAG, "end -- !" + System.currentTimeMillis());

		if (roster == null) {
			return;
		}
		roster.removeRosterListener(rosterLis);
		roster.addRosterListener(rosterLis);
	}

	/**
	 * Synchronized so two callers cannot create two chats for one serial. A later call for a
	 * serial already in chatMap keeps the first chat and ignores its listener. A failure leaves
	 * chatMap unchanged, so a later call retries.
	 */
	public synchronized void createChat(String sn, MessageListener l) {
		if (sn == null || l == null) {
			return;
		}

		try {
			if (!chatMap.containsKey(sn)) {
				Chat createChat = ChatManager.getInstanceFor(connection)
						.createChat(sn + "@device.example", l);
				chatMap.put(sn, createChat);
			}
		} catch (Exception e1) {
			Log.v(TAG, "send chat failed! Reason:" + e1.getMessage());
			e1.printStackTrace();
		}

	}

	/**
	 * The command is encrypted with the serial's key when one exists. It throws when offline or
	 * when sn is null, and sends nothing when createChat has not opened a chat for that serial.
	 */
	public void sendComand(String comand, String sn) throws Exception {
		String encryptKey = EncryptUtil.getEncryptKeyBySn(sn);
		if (encryptKey != null && !encryptKey.equals("")) {
			comand = EncryptUtil.encryptCommand(comand, encryptKey);
		}
		if (connection == null || !connection.isConnected()) {
			throw new Exception();

		}

		if (sn == null) {
			throw new Exception();
		}


		Log.v(TAG, "send command=" + comand);

		Chat chat = chatMap.get(sn);

		if (chat != null) {
			chat.sendMessage(comand);
		}

	}

	public boolean isAuth() {
		if (connection == null) {
			return false;
		}
		return connection.isAuthenticated();
	}

	/**
	 * True only when the SSID string reported by WifiManager is at least 24 characters long; false
	 * when there is no connection info or SSID.
	 */
	public static boolean isAPWifiName(Context context) {
		Context ctx = context;
		
		boolean match = false;
		WifiManager wifiManager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null) {
			String apName = (info != null ? info.getSSID() : null);			
			if (apName != null) {
				if (apName.length() >= 24) {
					match = true;
				}
			}
			Log.d(TAG, "wifi name = " + apName);
		}
		return match;

	}

	/**
	 * A second handler for the same serial is ignored until clearChatListenerList empties the map.
	 * Registering under rootSn receives every message.
	 */
	public void addChatListener(TcpSessionDataHandle listener, String sn) {
		if (!tcpSessionMap.containsKey(sn)) {
			tcpSessionMap.put(sn, listener);
		}
	}

	public void clearChatListenerList() {
		tcpSessionMap.clear();
	}

	/**
	 * Holds a single callback; each call replaces the previous one, and null disables forwarding.
	 */
	public void setMessageReceivedListener(
			ReceiveMessageInterface messageReceived) {
		this.messageReceived = messageReceived;
	}

	public void setEncryptWillInvalidListener(EncryptInvalidListener listener) {
		encryptInvalidListener = listener;
	}

}
