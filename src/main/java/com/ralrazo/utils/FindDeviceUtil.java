/*
 * Searches the local network for one device by broadcasting a UDP probe built from a key and
 * waiting for a reply whose text contains the matching answer. findDeviceInLan picks a variant
 * from ConfigNetWorkControler.confingType and starts a worker thread. That thread binds the shared
 * static socket, starts a sender thread that rebroadcasts to port 80 while isWaiting is true, and
 * then blocks in receive until a reply matches. handleConnentContent both builds the outgoing
 * bytes and parses incoming packets, passing its results through the static map. The search ends
 * on a match, on the optional timeout, or when stopFinding closes the socket; for the socket
 * variants, resultLock keeps a match and the timeout from both firing a callback.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.utils.UdpService4SmartSocket.UDPServer4SmartSocket;
import com.pelmevia.controler.ConfigNetWorkControler;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.WifiConnect;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Used as one shared instance from getInstance, while the socket, the receive packet and the
 * result map are static, so overlapping searches share all three.
 */
public class FindDeviceUtil {
    static FindDeviceUtil findDeviceUtil;
    private String TAG = "simple_config";
    private OnReceivingPackageListener listener;
    WifiConnect conn; //conn:连接Wifi
    private boolean isWaiting = true;//开启线程后，一直去搜寻设备
    private boolean isSuccess = false;//是否搜索成功
    /**
     * Guards searchId, isWaiting and isSuccess together at the points where the receiver and the
     * timer decide which of them reports.
     */
    private final Object resultLock = new Object();
    /**
     * Generation counter bumped by each findDeviceInLan; a timer whose captured id no longer
     * equals it belongs to an older search and returns without acting.
     */
    private int searchId;
    private Context context;
    private UDPServer4SmartSocket udpServer;
    private int receiveport;
    static DatagramPacket packet;
    static String receivedText = "";
    static String contentkey = "";
    static DatagramSocket dgSocket;
    static byte[] receiveBuffer;
    static byte[] tmpBuf;
    static char[] chdlChars;
    /**
     * Holds handleConnentContent's results: str1 is the text parsed from a packet, contentkey the
     * text a matching reply must contain, and messageByte the probe to broadcast.
     */
    static Map map = new HashMap();
    static byte[] messageByte = null;

    public interface OnReceivingPackageListener {
        void success();

        void failed();
    }

    private FindDeviceUtil(Context context) {
        this.context = context;
        if (conn == null) {
            conn = new WifiConnect(context);
        }
    }

    /**
     * The context from the first call is the one kept; later calls return the same object and
     * ignore their argument.
     */
    public static FindDeviceUtil getInstance(Context context) {
        if (findDeviceUtil == null) {
            findDeviceUtil = new FindDeviceUtil(context);
        }
        return findDeviceUtil;
    }

    /**
     * Called by the timer, by both send loops after they exit and by receive. Closing dgSocket
     * also unblocks a thread waiting in dgSocket.receive, which then gets a SocketException that
     * receive catches. Nulling the field makes sendUdp skip its sends.
     */
    public void stopFinding() {
        if (dgSocket != null) {
            dgSocket.close();
            dgSocket = null;
        }
        if (udpServer != null) {
            udpServer.CloseServer();
        }
    }

    /**
     * 在局域网中寻找设备
     *
     * @param listener 找到的回调（必须）
     * @param contentkey 特定的key
     * @param timeoutInSecond
     */
    public void findDeviceInLan(final OnReceivingPackageListener listener, String contentkey, WifiConnect conn, int timeoutInSecond) {
        final int id;
        synchronized (resultLock) {
            id = ++searchId;
            // Resetting isWaiting to true is what lets the new sender loop run after an earlier
            // search cleared it.
            isWaiting = true;//收包启动
            isSuccess = false;
        }
        this.listener = listener;
        // Picks port, buffer and sender per type: kl1, kl2, kl7 and kl8 listen on 10086 with 512
        // bytes, while kl3, kl4 and kl6 use 8089 with 1024 bytes, and only kl6 uses the
        // alternating sender. An unknown confingType name makes valueOf throw before any thread
        // starts. The call returns at once, since the work runs on new threads.
        switch (BindTypeCategory.valueOf(ConfigNetWorkControler.confingType)) {
            case kl1:
            case kl2:
                getPackage(listener, contentkey, conn);
                break;
            case kl3:
                getPackage4JDAC(listener, contentkey, conn);//入口
                break;
            case kl4://首先判断是否是盒子
                getPackage4JDBOX(listener, contentkey, conn);//入口
                break;
            case kl5://首先判断是否是插座
                // kl5 binds no socket here and starts no sender; the listener goes straight to
                // this server, which stopFinding later closes.
                udpServer = new UDPServer4SmartSocket(60002, listener);
                break;
            case kl6:
                getPackage4AirCleaner(listener, contentkey, conn);//入口
                break;
            case kl7:
                Log.d("xh----", "findDeviceInLan: kl7");
                getPackage(listener, contentkey, conn);
                break;
            case kl8:
                getPackage(listener, contentkey, conn);
                break;
            default:
                break;
        }

        // Zero means no timeout. Otherwise, unless a newer search has started, the timer stops the
        // socket, server and send loop after timeoutInSecond seconds and, unless a reply was
        // matched, calls failed() on the timer thread.
        if (timeoutInSecond != 0) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    boolean timedOut;
                    synchronized (resultLock) {
                        if (id != searchId) {
                            return;
                        }
                        stopFinding();
                        isWaiting = false;
                        timedOut = !isSuccess;
                    }
                    if (timedOut) {
                        Log.d("xh----", "findDeviceInLan，failed -- timerOut");
                        listener.failed();
                    }
                }
            }, timeoutInSecond * 1000);
        }
    }

    /**
     * Runs on its own thread so the worker can go on to receive. The probe bytes come from
     * handleConnentContent with a null packet, and go to port 80 on the subnet broadcast address
     * whatever port initSocket bound.
     */
    public synchronized void sendUdp(final String contentkey, final WifiConnect conn) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The broadcast address is worked out once per search from conn's local IP at
                    // that moment.
                    InetAddress broadcastAddr = InetAddress.getByName(getBroadcastAddressEx(conn));
                    handleConnentContent(null, contentkey);
                    byte[] bb = (byte[]) map.get("messageByte");
                    DatagramPacket dgPacket = new DatagramPacket(bb, bb.length, broadcastAddr, 80);
                    Log.d(TAG, "发送广播" + contentkey + "port:" + getBroadcastAddressEx(conn));
                    //这里是每隔2.2秒发送一次广播包，设备只要收到广播包就会相应，直到发送成功为止才会退出死循环
                    while (isWaiting) {
                        Log.d("xh----", "sendUdp广播" + contentkey + "port:" + dgPacket);
                        if (!isWaiting) {
                            break;
                        }
                        // The null check lets the loop outlive a stopFinding from another thread;
                        // it keeps sleeping until isWaiting is cleared.
                        if (dgSocket != null) {
                            dgSocket.send(dgPacket);
                        }
                        // With 2202 ms between sends, a 10-second timeout allows five broadcasts,
                        // at about 0, 2.2, 4.4, 6.6 and 8.8 seconds.
                        Thread.sleep(2202);
                    }
                    stopFinding();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Used only for kl6. The handleConnentContent call stores the keyed probe in the map, and
     * getKl6SendPakage supplies the 8-byte keyless one.
     */
    public synchronized void sendUdpLoop(final String contentkey, final WifiConnect conn) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    InetAddress broadcastAddr = InetAddress.getByName(getBroadcastAddressEx(conn));
                    handleConnentContent(null, contentkey);

                    byte[] bb = getKl6SendPakage(contentkey);

                    DatagramPacket dgPacket = new DatagramPacket(bb, bb.length, broadcastAddr, 80);
                    Log.d(TAG, "发送广播" + contentkey + "port:" + getBroadcastAddressEx(conn));
                    //每隔0.5秒交替发送两种广播包，直到搜索结束才会退出循环
                    int i = 0;
                    while (isWaiting) {
                        i++;
                        Log.d(TAG, "发送广播" + contentkey + "port:" + dgPacket);
                        if (!isWaiting) {
                            break;
                        }
                        // i is 1 on the first pass, so the keyed probe from the map goes out
                        // first, then the 8-byte one, alternating; the data set when dgPacket was
                        // built is replaced before its first send.
                        if (i % 2 == 0) {
                            dgPacket.setData(getKl6SendPakage(contentkey));
                        } else {
                            dgPacket.setData((byte[]) map.get("messageByte"));
                        }


                        dgSocket.send(dgPacket);
                        // At 500 ms per send, each probe kind goes out once a second.
                        Thread.sleep(500);
                    }
                    stopFinding();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void initSocket(int receiveport) throws Exception {
        // A socket left from an earlier search is closed first, so each call binds a new socket to
        // receiveport. A port held elsewhere still throws, ending the calling thread in its catch.
        if (dgSocket != null) {
            dgSocket.close();
        }
        dgSocket = new DatagramSocket(receiveport);
        dgSocket.setReuseAddress(true);
    }

    /**
     * Used for kl1, kl2, kl7 and kl8. The socket is bound before the sender starts because the
     * sender broadcasts through dgSocket, so probes leave from port 10086 and replies come back to
     * the socket receive then blocks on.
     */
    public synchronized void getPackage(final OnReceivingPackageListener listener, final String contentkey, final WifiConnect conn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initSocket(10086);
                    // This local buffer shadows the static field of the same name.
                    byte[] receiveBuffer = new byte[512];
                    packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
                    sendUdp(contentkey, conn);
                    receive(listener, contentkey, conn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Same sequence as getPackage, on port 8089 with a 1024-byte buffer; used for kl3.
     */
    public synchronized void getPackage4JDAC(final OnReceivingPackageListener listener, final String contentkey, final WifiConnect conn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initSocket(8089);
                    byte[] receiveBuffer = new byte[1024];
                    packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
                    sendUdp(contentkey, conn);
                    receive(listener, contentkey, conn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Same as getPackage4JDAC; used for kl4.
     */
    public synchronized void getPackage4JDBOX(final OnReceivingPackageListener listener, final String contentkey, final WifiConnect conn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initSocket(8089);
                    byte[] receiveBuffer = new byte[1024];
                    packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
                    sendUdp(contentkey, conn);
                    receive(listener, contentkey, conn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Same as getPackage4JDAC but starts sendUdpLoop; used for kl6.
     */
    public synchronized void getPackage4AirCleaner(final OnReceivingPackageListener listener, final String contentkey, final WifiConnect conn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initSocket(8089);
                    byte[] receiveBuffer = new byte[1024];
                    packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
                    sendUdpLoop(contentkey, conn);
                    receive(listener, contentkey, conn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Holds this object's monitor for the whole loop, so a new search's synchronized starter waits
     * until it returns. A reply that does not contain the expected text is dropped and the loop
     * blocks again. The loop ends on a match or on the IOException raised when stopFinding closes
     * the socket.
     */
    synchronized void receive(final OnReceivingPackageListener listener, String contentkey, WifiConnect conn) {
        try {
            while (!isSuccess) {
                Log.d("xh----", "接收广播 start:");
                dgSocket.receive(packet);//开始接收包
                Log.d("xh----", "接收广播 end:");
                // The contentkey parameter, not the static field, is passed each time, so a prefix
                // such as CHIQ_R_ is added once and not stacked on the previous value.
                handleConnentContent(packet, contentkey);

                // For kl1, kl2, kl7 and kl8, str1 is exactly the received bytes; for kl3, kl4 and
                // kl6 it is taken from the whole buffer from offset 11, then trimmed.
                receivedText = map.get("str1").toString();
                FindDeviceUtil.contentkey = map.get("contentkey").toString();
                Log.d(TAG, "接收到数据大小:" + receivedText.length());
                Log.d("xh----", "接收到的数据为：" + receivedText + " contentkey:" + FindDeviceUtil.contentkey);
                {
                    // A substring test. Example for kl1 with key AB12: the probe is CHIQ_AB12, and
                    // any reply whose text contains CHIQ_R_AB12 matches. For kl3, kl4 and kl6 the
                    // expected text is the bare key.
                    if (!TextUtils.isEmpty(receivedText) && (receivedText.contains(FindDeviceUtil.contentkey))) {
                        // Calling setWaiting(false) before a reply arrives suppresses the success
                        // callback but still ends the search.
                        // isWaiting = false is what ends the sender loops, and isSuccess = true
                        // keeps the timeout from reporting failure.
                        boolean report;
                        synchronized (resultLock) {
                            report = isWaiting;
                            isSuccess = true;
                            isWaiting = false;
                        }
                        if (report) {
                            Log.d("xh----", "findDeviceInLan，listener.success()");
                            listener.success();
                        }
                        stopFinding();
                        return;
                    }
                }

            }
            stopFinding();//关闭线程操作
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the flag makes each send loop exit at its next check and call stopFinding, which
     * also ends a blocked receive. It calls no callback itself, and a pending timeout for the same
     * search still reports failed().
     */
    public void setWaiting(boolean waiting) {
        isWaiting = waiting;
    }

    public static String getBroadcastAddressEx(WifiConnect conn) {
        // 假定子网掩码为255.255.255.0
        String[] strs = conn.getLocalIP().split("\\.");
        String netAddr = strs[0] + "." + strs[1] + "." + strs[2] + ".255";
        return LanAddress.of(netAddr);
    }

    /**
     * 处理报文内容，从packet包中截取出data数据
     *
     * @param packet
     * @param contentkey
     * @return
     */
    public Map handleConnentContent(DatagramPacket packet, String contentkey) {
        DatagramPacket packet1;
        // The send loops pass null, so a fresh zero-filled 512-byte buffer is parsed; only
        // messageByte and the expected contentkey matter then, and str1 comes out empty after trim
        // for kl3, kl4 and kl6.
        if (packet == null) {
            receiveBuffer = new byte[512];
            packet1 = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        } else {
            packet1 = packet;
        }

        // kl5 and any type without a case leave the map unchanged.
        switch (BindTypeCategory.valueOf(ConfigNetWorkControler.confingType)) {
            case kl1:
            case kl2:
                receivedText = new String(packet1.getData(), 0, packet1.getLength());
                FindDeviceUtil.contentkey = "CHIQ_R_" + contentkey;
                messageByte = ("CHIQ_" + contentkey).getBytes();
                map.put("str1", receivedText);
                map.put("contentkey", FindDeviceUtil.contentkey);
                map.put("messageByte", messageByte);
                break;
            case kl3:
                // The text starts at byte 11 of the backing array and stops 2 bytes before its
                // end; with the 1024-byte buffer, 1011 bytes go into a 1013-byte array, and trim
                // drops the two trailing zero bytes and other padding.
                tmpBuf = new byte[packet1.getData().length - 11];
                System.arraycopy(packet1.getData(), 11, tmpBuf, 0, packet1.getData().length - 11 - 2);
                String tmpStr = new String(tmpBuf, Charset.forName("UTF-8")).trim();
                receivedText = tmpStr;
                FindDeviceUtil.contentkey = contentkey;
                chdlChars = "CHDL".toCharArray();
                char[] hostnameChar = contentkey.toCharArray();
                // Layout: five header bytes, then CHDL, then the low 8 bits of each key character.
                // With key AB this is 4 + 2 + 5 = 11 bytes, CHDL at 5 to 8 and the key at 9 and
                // 10.
                messageByte = new byte[chdlChars.length + hostnameChar.length + 5];
                messageByte[0] = (byte) 0xA5;
                messageByte[1] = (byte) 0xA5;
                messageByte[2] = (byte) 0x21;
                messageByte[3] = (byte) 0x00;
                messageByte[4] = (byte) 0x1C;
                messageByte[5] = (byte) chdlChars[0];
                messageByte[6] = (byte) chdlChars[1];
                messageByte[7] = (byte) chdlChars[2];
                messageByte[8] = (byte) chdlChars[3];
                for (int i = 0; i < hostnameChar.length; i++) {
                    messageByte[i + 9] = (byte) hostnameChar[i];
                }
                // Byte 4 ends up holding the low byte of the sum of bytes 5 onward, replacing the
                // 0x1C written above. For key AB: 67+72+68+76+65+66 = 414, and 414 & 0xff = 158,
                // or 0x9E. The hex round trip leaves a non-negative sum unchanged.
                int sum = 0;
                for (int i = 0; i < chdlChars.length + hostnameChar.length; i++) {
                    sum += messageByte[i + 5];
                }
                String sumHex = Integer.toHexString(sum);
                Integer sumInt = Integer.valueOf(sumHex, 16);
                byte lengthbyte = (byte) (sumInt & 0xff);
                messageByte[4] = lengthbyte;
                map.put("str1", receivedText);
                map.put("contentkey", FindDeviceUtil.contentkey);
                map.put("messageByte", messageByte);
                break;
            case kl4:
                tmpBuf = new byte[packet1.getData().length - 11];
                System.arraycopy(packet1.getData(), 11, tmpBuf, 0, packet1.getData().length - 11 - 2);
                String tmpStr4 = new String(tmpBuf, Charset.forName("UTF-8")).trim();
                receivedText = tmpStr4;
                FindDeviceUtil.contentkey = contentkey;
                chdlChars = "CHDL".toCharArray();
                // The kl4 probe carries no key: four header bytes then CHDL, the same 8 bytes
                // getKl6SendPakage returns. Replies are still matched against the bare key.
                messageByte = new byte[4 + 4];
                messageByte[0] = (byte) 0xA5;
                messageByte[1] = (byte) 0xA5;
                messageByte[2] = (byte) 0x08;
                messageByte[3] = (byte) 0x00;
                messageByte[4] = (byte) chdlChars[0];
                messageByte[5] = (byte) chdlChars[1];
                messageByte[6] = (byte) chdlChars[2];
                messageByte[7] = (byte) chdlChars[3];
                map.put("str1", receivedText);
                map.put("contentkey", FindDeviceUtil.contentkey);
                map.put("messageByte", messageByte);
                break;
            // Built exactly as for kl3, checksum in byte 4 included; sendUdpLoop alternates this
            // keyed probe with the 8-byte one.
            case kl6:
                tmpBuf = new byte[packet1.getData().length - 11];
                System.arraycopy(packet1.getData(), 11, tmpBuf, 0, packet1.getData().length - 11 - 2);
                String tmpStr6 = new String(tmpBuf, Charset.forName("UTF-8")).trim();
                receivedText = tmpStr6;
                FindDeviceUtil.contentkey = contentkey;
                chdlChars = "CHDL".toCharArray();
                char[] hostnameChar6 = contentkey.toCharArray();
                messageByte = new byte[chdlChars.length + hostnameChar6.length + 5];
                messageByte[0] = (byte) 0xA5;
                messageByte[1] = (byte) 0xA5;
                messageByte[2] = (byte) 0x21;
                messageByte[3] = (byte) 0x00;
                messageByte[4] = (byte) 0x1C;
                messageByte[5] = (byte) chdlChars[0];
                messageByte[6] = (byte) chdlChars[1];
                messageByte[7] = (byte) chdlChars[2];
                messageByte[8] = (byte) chdlChars[3];
                for (int i = 0; i < hostnameChar6.length; i++) {
                    messageByte[i + 9] = (byte) hostnameChar6[i];
                }
                int sum6 = 0;
                for (int i = 0; i < chdlChars.length + hostnameChar6.length; i++) {
                    sum6 += messageByte[i + 5];
                }
                String sumHex6 = Integer.toHexString(sum6);
                Integer sumInt6 = Integer.valueOf(sumHex6, 16);
                byte lengthbyte6 = (byte) (sumInt6 & 0xff);
                messageByte[4] = lengthbyte6;
                map.put("str1", receivedText);
                map.put("contentkey", FindDeviceUtil.contentkey);
                map.put("messageByte", messageByte);
                break;
            // Same text scheme as kl1 and kl2: the probe is HEATER_ plus the key, and the reply
            // must contain HEATER_R_ plus the key.
            case kl7:
                receivedText = new String(packet1.getData(), 0, packet1.getLength());
                FindDeviceUtil.contentkey = "HEATER_R_" + contentkey;
                messageByte = ("HEATER_" + contentkey).getBytes();
                map.put("str1", receivedText);
                map.put("contentkey", FindDeviceUtil.contentkey);
                map.put("messageByte", messageByte);
                break;
            // As for kl7, with HEALTHBOX_ for the probe and HEALTHBOX_R_ for the expected reply.
            case kl8:
                receivedText = new String(packet1.getData(), 0, packet1.getLength());
                FindDeviceUtil.contentkey = "HEALTHBOX_R_" + contentkey;
                messageByte = ("HEALTHBOX_" + contentkey).getBytes();
                map.put("str1", receivedText);
                map.put("contentkey", FindDeviceUtil.contentkey);
                map.put("messageByte", messageByte);
                break;
            default:
                break;
        }
        // Returns the shared static map itself, so its entries change on the next call from any
        // thread.
        return map;
    }

    /**
     * @param mac
     * @return 空气盒子的发送包
     */
    public byte[] getKl6SendPakage(String mac) {
        chdlChars = "CHDL".toCharArray();
        byte[] sendBytes = new byte[4 + 4];
        sendBytes[0] = (byte) 0xA5;
        sendBytes[1] = (byte) 0xA5;
        sendBytes[2] = (byte) 0x08;
        sendBytes[3] = (byte) 0x00;
        sendBytes[4] = (byte) chdlChars[0];
        sendBytes[5] = (byte) chdlChars[1];
        sendBytes[6] = (byte) chdlChars[2];
        sendBytes[7] = (byte) chdlChars[3];
        return sendBytes;
    }
}
