/*
 * Socket factory, used by XmppFactory, that opens direct connections and ignores any system proxy.
 * The two overloads without a local address apply the TIME_OUT connect limit, and on failure they
 * close the socket and rethrow. The overloads that bind a local address connect through the plain
 * Socket constructor, with no proxy setting or timeout.
 */
package com.pelmevia.xmpp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

public class CHSocketFactory extends SocketFactory {
	
	/**
	 * Connect timeout in milliseconds, 1000 * 10 = 10,000. It is public and mutable, so a change
	 * applies to sockets created afterwards.
	 */
	public static int TIME_OUT = 1000 * 10;
	
	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		Socket socket = null;
		try {
			socket = new Socket(Proxy.NO_PROXY);
			socket.connect(new InetSocketAddress(host, port), TIME_OUT);
		} catch (Exception e) {
			e.printStackTrace();
			// Closes the unconnected socket so it is not leaked before the exception propagates.
			if (socket != null) {
				socket.close();
			}
			throw e;
		}
		return socket;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		// This constructor connects immediately and uses the default connect timeout, not
		// TIME_OUT.
		return new Socket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		Socket socket = null;
		try {
			socket = new Socket(Proxy.NO_PROXY);
			socket.connect(new InetSocketAddress(host, port), TIME_OUT);
		} catch (Exception e) {
			e.printStackTrace();
			if (socket != null) {
				socket.close();
			}
			throw e;
		}
		return socket;
	}

	@Override
	public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
		return new Socket(host, port, localHost, localPort);
	}
}
