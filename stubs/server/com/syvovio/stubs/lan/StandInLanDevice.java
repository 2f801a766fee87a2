package com.syvovio.stubs.lan;

import com.realtek.simpleconfiglib.SCLibrary;
import com.syvovio.stubs.cloud.DeviceActions;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a Wi-Fi appliance on the phone's LAN, on 127.0.0.1 (where LanAddress sends the
 * app's provisioning and search datagrams). It plays the device side of the protocols:
 * <ul>
 * <li>kl5 smart socket: reads the bytes carried in the lengths of the signal datagrams
 * (156 + b / 156 - b alternately, 0 sent as 129), finds the packet 8x04 5 6 7 8 ssidLen ssid
 * pwdLen pwd crcHigh crcLow 9 10 11 12, checks its CRC-8 and, once joined, reports in to the
 * phone's port 60002;</li>
 * <li>I-Link one-key (kl2..kl8): counts the stream from the sync datagrams to the checksum
 * datagram; its data travels in the multicast group addresses, which loopback does not carry, so
 * the stand-in takes a whole stream as "joined" with the credentials unread;</li>
 * <li>Realtek SimpleConfig (kl1): on the SCLibrary stand-in's port, a profile whose PIN is the SN
 * is joined and acknowledged (6 bytes MAC, status 1, the SN as name);</li>
 * <li>LAN search on port 80, answered only once joined: "CHIQ_" / "HEATER_" / "HEALTHBOX_" + SN
 * with the "_R_" form, the binary CHDL queries with an 11-byte header, the SN and two end
 * bytes.</li>
 * </ul>
 * Once joined it reports in to the stand-in cloud, if given one ({@link #reportsTo}).
 * Sockets run on daemon threads until {@link #close()}.
 */
public class StandInLanDevice implements AutoCloseable {
    public static final int SIGNAL_PORT = 60001;
    public static final int ILINK_PORT = 38000;
    public static final int SEARCH_PORT = 80;
    public static final int SMART_SOCKET_REPORT_PORT = 60002;

    private final String sn;
    private final List<DatagramSocket> sockets = new ArrayList<>();
    private volatile String ssid;
    private volatile String password;
    private volatile boolean joined;
    private volatile int iLinkStreams;
    private volatile DeviceActions cloud;

    public StandInLanDevice(String sn) {
        this.sn = sn;
    }

    /** Listens for the kl5 signals and the I-Link stream; with search, also answers port 80. */
    public StandInLanDevice start(boolean search) throws IOException {
        listen(SIGNAL_PORT, new SignalReader()::onDatagram);
        listen(ILINK_PORT, new ILinkReader()::onDatagram);
        listen(SCLibrary.ConfigPort, this::onRealtekProfile);
        if (search) {
            listen(SEARCH_PORT, this::onSearch);
        }
        return this;
    }

    /** A device set up before: it is on the home Wi-Fi already and answers the LAN search. */
    public StandInLanDevice onHomeWifi(String ssid, String password) {
        join(ssid, password);
        return this;
    }

    /** A device that reports in to the cloud once it has joined. */
    public StandInLanDevice reportsTo(DeviceActions cloud) {
        this.cloud = cloud;
        return this;
    }

    public String ssid() {
        return ssid;
    }

    public String password() {
        return password;
    }

    public boolean joined() {
        return joined;
    }

    public int iLinkStreams() {
        return iLinkStreams;
    }

    /** Waits up to millis for the device to have joined. */
    public boolean awaitJoined(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!joined && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return joined;
    }

    @Override
    public void close() {
        synchronized (sockets) {
            for (DatagramSocket socket : sockets) {
                socket.close();
            }
            sockets.clear();
        }
    }

    private interface Receiver {
        void onDatagram(DatagramPacket packet, DatagramSocket socket) throws IOException;
    }

    private void listen(int port, final Receiver receiver) throws IOException {
        final DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.setReceiveBufferSize(1 << 20); // no signal datagram lost while the machine is busy
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        synchronized (sockets) {
            sockets.add(socket);
        }
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    receiver.onDatagram(packet, socket);
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in device " + port);
        thread.setDaemon(true);
        thread.start();
    }

    private void join(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        this.joined = true;
        if (cloud != null) {
            cloud.online.add(sn);
        }
    }

    /** kl1: the Realtek profile, JSON text; one with this device's PIN is joined and acknowledged. */
    private void onRealtekProfile(DatagramPacket packet, DatagramSocket socket) throws IOException {
        JSONObject profile;
        try {
            profile = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return;
        }
        if (!sn.equals(profile.optString("pin"))) {
            return;
        }
        join(profile.optString("ssid"), profile.optString("password"));
        byte[] name = sn.getBytes(StandardCharsets.UTF_8);
        byte[] ack = new byte[7 + name.length];
        ack[1] = (byte) 0xe0;
        ack[2] = 0x4c;
        ack[6] = 1;
        System.arraycopy(name, 0, ack, 7, name.length);
        socket.send(new DatagramPacket(ack, ack.length, packet.getSocketAddress()));
    }

    /** kl5: datagram lengths to bytes; each byte comes in a run of equal lengths. */
    private class SignalReader {
        private int lastLength = -1;
        private final List<Integer> values = new ArrayList<>();

        void onDatagram(DatagramPacket packet, DatagramSocket socket) throws IOException {
            int length = packet.getLength();
            if (length == lastLength) {
                return;
            }
            lastLength = length;
            values.add(length);
            if (values.size() > 600) {
                values.subList(0, 300).clear();
            }
            byte[] config = find();
            if (config != null && !joined) {
                int ssidLength = config[12] & 0xff;
                int passwordLength = config[13 + ssidLength] & 0xff;
                join(new String(config, 13, ssidLength, Charset.forName("GBK")),
                        new String(config, 14 + ssidLength, passwordLength, StandardCharsets.UTF_8));
                byte[] report = ("SMARTSOCKET_" + sn).getBytes(StandardCharsets.UTF_8);
                try (DatagramSocket out = new DatagramSocket()) {
                    out.send(new DatagramPacket(report, report.length,
                            InetAddress.getByName("127.0.0.1"), SMART_SOCKET_REPORT_PORT));
                }
            }
        }

        /** A whole packet with a good CRC at the end of what was read, or null. */
        private byte[] find() {
            for (int start = 0; start + 20 <= values.size(); start++) {
                byte[] bytes = new byte[values.size() - start];
                for (int i = 0; i < bytes.length; i++) {
                    int value = i % 2 == 0 ? values.get(start + i) - 156 : 156 - values.get(start + i);
                    bytes[i] = (byte) (value == 129 ? 0 : value);
                }
                byte[] config = packet(bytes);
                if (config != null) {
                    values.clear();
                    return config;
                }
            }
            return null;
        }

        private byte[] packet(byte[] b) {
            for (int i = 0; i < 8; i++) {
                if (b[i] != 4) {
                    return null;
                }
            }
            if (b[8] != 5 || b[9] != 6 || b[10] != 7 || b[11] != 8) {
                return null;
            }
            int ssidLength = b[12] & 0xff;
            if (b.length < 14 + ssidLength) {
                return null;
            }
            int passwordLength = b[13 + ssidLength] & 0xff;
            int end = 14 + ssidLength + passwordLength;
            if (b.length < end + 6) {
                return null;
            }
            int crc = crc8(Arrays.copyOfRange(b, 12, end));
            if (b[end] != (crc >> 4) || b[end + 1] != (crc & 0x0f)
                    || b[end + 2] != 9 || b[end + 3] != 10 || b[end + 4] != 11 || b[end + 5] != 12) {
                return null;
            }
            return Arrays.copyOf(b, end + 6);
        }
    }

    /** CRC-8, reflected polynomial 0xE0, initial value 0. */
    static int crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xE0 : crc >>> 1;
            }
        }
        return crc;
    }

    /** I-Link: five one-byte sync datagrams start a stream, the "0" checksum datagram ends it. */
    private class ILinkReader {
        private int syncs;
        private boolean inStream;

        void onDatagram(DatagramPacket packet, DatagramSocket socket) {
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
            if (text.equals("1")) {
                syncs++;
                inStream = syncs >= 5;
                return;
            }
            syncs = 0;
            if (inStream && text.equals("0")) {
                inStream = false;
                iLinkStreams++;
                if (!joined) {
                    join(null, null);
                }
            }
        }
    }

    /** Port 80: answers the app's LAN search in its own form, once joined. */
    private void onSearch(DatagramPacket packet, DatagramSocket socket) throws IOException {
        if (!joined) {
            return;
        }
        byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
        String text = new String(data, StandardCharsets.ISO_8859_1);
        byte[] answer = null;
        for (String prefix : new String[] {"CHIQ_", "HEATER_", "HEALTHBOX_"}) {
            if (text.equals(prefix + sn)) {
                answer = (prefix + "R_" + sn).getBytes(StandardCharsets.UTF_8);
            }
        }
        if (data.length >= 8 && (data[0] & 0xff) == 0xA5 && (data[1] & 0xff) == 0xA5
                && text.startsWith("CHDL", data.length == 8 ? 4 : 5)) {
            byte[] snBytes = sn.getBytes(StandardCharsets.UTF_8);
            answer = new byte[11 + snBytes.length + 2];
            answer[0] = (byte) 0xA5;
            answer[1] = (byte) 0xA5;
            answer[2] = (byte) answer.length;
            System.arraycopy("CHDL".getBytes(StandardCharsets.US_ASCII), 0, answer, 5, 4);
            System.arraycopy(snBytes, 0, answer, 11, snBytes.length);
        }
        if (answer != null) {
            SocketAddress phone = packet.getSocketAddress();
            socket.send(new DatagramPacket(answer, answer.length, phone));
        }
    }
}
