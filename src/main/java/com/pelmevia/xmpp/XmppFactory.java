/*
 * Lazily created singleton that builds Smack TCP connections. It first checks host, port and
 * service name and returns null if any is null or empty. It then sets security off, debugging off,
 * compression off, reconnection on, roster loading at login, and CHSocketFactory for direct
 * sockets with a connect timeout. The returned connection is not yet connected or logged in.
 */
package com.pelmevia.xmpp;

import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class XmppFactory {
	
	private static XmppFactory instance;
	private static final String TAG = "XmppFactory";
	
	private XmppFactory() {}
	
	public static XmppFactory getXmppFactory() {
		if (instance == null) {
			instance = new XmppFactory();
		}
		return instance;
	}
		
	/**
	 * Synchronized on the singleton, so concurrent calls build configurations one at a time.
	 */
	public synchronized XMPPConnection obtainXmppConnection(String host, String xmppPort, String serviceName) {
		if (host == null || host.equals("")) {
			Log.e(TAG, "createXmppConnection ---- url is null or equals empty string, so return");
			return null;
		}else if (xmppPort == null || xmppPort.equals("")) {
			Log.e(TAG, "createXmppConnection ---- port is null or equals empty string, so return");
			return null;
		}else if (serviceName == null || serviceName.equals("")) {
			Log.e(TAG, "createXmppConnection ---- serviceName is null or equals empty string, so return");
			return null;
		}		
		// The port must be numeric. "5222" parses to 5222, but "52a2" throws an uncaught
		// NumberFormatException.
		ConnectionConfiguration config = new ConnectionConfiguration(host, Integer.parseInt(xmppPort), serviceName);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setDebuggerEnabled(false);
		config.setSocketFactory(new CHSocketFactory());
		config.setCompressionEnabled(false);
		config.setReconnectionAllowed(true);
		config.setRosterLoadedAtLogin(true);
		
		// Each call returns a new connection, and nothing is cached.
		XMPPConnection xmppCon  = new XMPPTCPConnection(config);
		return xmppCon;
	}
			
}
