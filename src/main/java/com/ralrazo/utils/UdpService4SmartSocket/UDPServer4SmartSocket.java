package com.ralrazo.utils.UdpService4SmartSocket;

import android.util.Log;

import com.ralrazo.utils.FindDeviceUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * Waits for the smart socket (kl5) to report in once it has joined the Wi-Fi: the first datagram
 * that arrives on the port means it is on the LAN. Listening starts at construction, on a thread
 * of its own; CloseServer ends it.
 */
public class UDPServer4SmartSocket {
    private DatagramSocket socket;

    public UDPServer4SmartSocket(int port, final FindDeviceUtil.OnReceivingPackageListener listener) {
        try {
            socket = new DatagramSocket(port);
        } catch (SocketException e) {
            Log.e("UDPServer4SmartSocket", "port " + port + ": " + e);
            return;
        }
        final DatagramSocket server = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[512];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    server.receive(packet);
                    Log.d("UDPServer4SmartSocket", "smart socket " + packet.getAddress() + ": "
                            + new String(buffer, 0, packet.getLength()));
                    listener.success();
                } catch (IOException e) {
                    // closed by CloseServer
                } finally {
                    server.close();
                }
            }
        }).start();
    }

    public void CloseServer() {
        if (socket != null) {
            socket.close();
        }
    }
}
