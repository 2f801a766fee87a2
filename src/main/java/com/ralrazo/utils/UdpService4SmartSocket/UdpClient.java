package com.ralrazo.utils.UdpService4SmartSocket;

import android.util.Log;

import com.ralrazo.utils.LanAddress;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends the smart socket's (kl5) configuration signals for ConfigWireless. The Wi-Fi module reads
 * only the length of each datagram, so the content is padding and the port is not part of the
 * signal.
 */
public class UdpClient {
    /** Port the signals are sent to. */
    public static final int PORT = 60001;

    private static UdpClient instance;
    private DatagramSocket socket;

    public static synchronized UdpClient getInstance() {
        if (instance == null) {
            instance = new UdpClient();
        }
        return instance;
    }

    /**
     * Sends data as one datagram to destIp (through LanAddress); a failed send is logged and the
     * next one opens a new socket.
     */
    public synchronized void sendBroadCastSignaling(String destIp, byte[] data) {
        try {
            if (socket == null || socket.isClosed()) {
                socket = new DatagramSocket();
                socket.setBroadcast(true);
            }
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(LanAddress.of(destIp)), PORT));
        } catch (IOException e) {
            Log.e("UdpClient", "send failed " + e);
            if (socket != null) {
                socket.close();
            }
        }
    }
}
