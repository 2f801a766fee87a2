/*
 * Sends Wi-Fi credentials to a device through UDP multicast group addresses, using the same
 * 239.x.y.z field sequence as UdpHelper but one copy per group, and separately asks the device on
 * the LAN whether configuration succeeded. run repeats sendUDP until setFinish(true).
 * MulticastSend skips every send while Bridge.isUdpClosed is true, so stopIt, closeSockt or a
 * success reply silences the loop without ending it. sendFindDeviceUDP performs one
 * query-and-reply exchange on port 8089 and posts SEND_SUCCESS_MESSAGE to the handler only while
 * Bridge.isCofigSuccess is false. The Bridge flags are static and shared with any other code that
 * reads them.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.utils.Bridge;
import com.ralrazo.utils.LanAddress;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

public class UdpService implements Runnable
{
    // 多播锁
    private static WifiManager.MulticastLock lock;

    private Context mContext;

    /**
     * Receives SEND_SUCCESS_MESSAGE from sendFindDeviceUDP, so it must be non-null by the time a
     * success reply arrives.
     */
    private Handler mHandler;

    /**
     * The what code that sendFindDeviceUDP posts once the device answers config_success.
     */
    public static final int SEND_SUCCESS_MESSAGE = 0x01;

    /**
     * The second octet of each group address, marking which field the last octet carries; the
     * values match UdpHelper's.
     */
    private int I_LINK_CONNECT_ONE_KEY_STATUS_START = 0;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC = 101;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN = 102;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD = 103;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN = 111;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN = 112;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD = 113;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID = 114;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD = 115;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM = 126;
    // 路由信息
    private String cSsid = "ch_ap";
    /**
     * Always overwritten in the constructor, which substitutes its own default when the password
     * argument is null.
     */
    private String cPwd = "12345678";
    private byte[] Sync = new byte[5];
    /**
     * The only exit condition for run's loop; volatile so that setFinish from another thread is
     * seen.
     */
    private volatile boolean isFinish = false;

    private String SN;// 序列号

    /**
     * Clears Bridge.isUdpClosed so sends resume even if an earlier session closed it. A null
     * password becomes a fixed default before insetCapital appends the serial suffix.
     */
    public UdpService(String wifiid, String wifipwd, Handler handler, Context context, String sn)
    {
        Bridge.isUdpClosed = false;
        cSsid = wifiid;
        if (wifipwd == null)
        {
            cPwd = "10241024";
        }
        else
        {
            cPwd = wifipwd;
        }
        SN = sn;
        mHandler = handler;
        mContext = context;
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        lock = wifiManager.createMulticastLock("test wifi");
        insetCapital();
    }

    public void setFinish(boolean finish)
    {
        isFinish = finish;
    }

    /**
     * Only silences sends; run keeps looping until setFinish(true).
     */
    public void stopIt()
    {
        Bridge.isUdpClosed = true;
    }

    /**
     * Same field order and checksum as UdpHelper.sendUDP: five sync groups at seq 1 to 5, the
     * lengths, command, security mode at seq 10, then the SSID and password characters and a
     * checksum modulo 256.
     */
    private void sendUDP()
    {
        int value, i;
        int seq = 1;
        int flagsum = 0;
        int wifilen;
        int wifissidlen;
        int wifipwdlen;
        char wifiname[];
        char wifipwd[];
        for (i = 0; i < 5; i++)
        {
            MulticastSend("1", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC, seq, 1), 38000);
            seq++;
            flagsum++;
        }

        // With cSsid "1home12" (7 characters) and cPwd "pass34" (6 characters), wifilen is 5 + 7 +
        // 6 + 1 = 19.
        wifilen = 5 + cSsid.length() + cPwd.length() + 1;
        MulticastSend("2", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN, seq, wifilen), 38000);
        seq++;

        MulticastSend("3", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD, seq, 0x5f), 38000);
        seq++;

        wifissidlen = cSsid.length();
        MulticastSend("4", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN, seq, wifissidlen), 38000);
        seq++;

        wifipwdlen = cPwd.length();
        MulticastSend("44", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN, seq, wifipwdlen), 38000);
        seq++;
        value = 10;
        /* 这里如果wifi 的加密方式改变，或者做成通用的需要改变这个值 */
        MulticastSend("444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD, seq, value), 38000);
        seq++;
        // 校验和包含长度、命令和安全模式字段
        flagsum += wifilen + 0x5f + wifissidlen + wifipwdlen + value;

        wifiname = cSsid.toCharArray();
        for (i = 0; i < cSsid.length(); i++)
        {
            value = wifiname[i];
            flagsum += value;
            MulticastSend("4444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID, seq, value), 38000);
            seq++;
        }
        wifipwd = cPwd.toCharArray();
        // An empty password still takes one seq slot, carrying 0.
        if (TextUtils.isEmpty(cPwd))
        {
            value = 0;
            flagsum += value;
            MulticastSend("44444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, seq, value), 38000);
            seq++;
        }
        else
        {
            for (i = 0; i < cPwd.length(); i++)
            {
                value = wifipwd[i];
                flagsum += value;
                MulticastSend("44444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, seq, value), 38000);
                seq++;
            }
        }

        // For cSsid "1ab" and cPwd "c" the sum is 5 + 10 + 95 + 3 + 1 + 10 + 49 + 97 + 98 + 99 =
        // 467, sent as 211.
        flagsum %= 256;
        MulticastSend("0", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM, seq, flagsum), 38000);
    }

    /**
     * Filled as status, sequence number and value; the first sync group is 239.101.1.1.
     */
    private String memset()
    {
        return "239.%d.%d.%d";
    }

    /**
     * 发送多播udp通config提示报
     *
     * @param msg
     * @param ttl
     * @param host
     * @param port
     */
    private void MulticastSend(String msg, int ttl, String host, int port)
    {
        // Each group is sent once and followed by a 4 ms pause; closing skips both the send and
        // the pause, so after a close a pass completes almost at once.
        if (Bridge.isUdpClosed) return;
        try
        {
            send(msg, ttl, host, port);
            Thread.sleep(4);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Udp 组播 发送端
     *
     */
    static public void send(String str, int TTL, String group, int port)
    {
        // A null message is replaced by fixed text; sendUDP passes only short digit strings, whose
        // character count equals their byte count as used for the packet length below.
        if (str == null)
            str = "Hello IdeasAndroid!";
        // 1. 创建多点广播的地址
        InetAddress inetAddress = null;
        MulticastSocket ms = null;

        try
        {
            // A fresh socket for each packet, closed in the finally block below; the TTL is fixed
            // at 4 whatever TTL argument is passed.
            ms = new MulticastSocket();
            ms.setTimeToLive(4);// 生存时间
                                // [主要是为了 Internet
                                // 上 ip 包的生存时间，
                                // 简称 TTL(time to
                                // live) 值, 范围在
                                // 0~255 之间 ]
            // 人话就是说: 一个ip多播数据报最多跳多少次
            // 2. 获取的是
            // Internet地址（网络地址）,ip 类型
            // D 范围为
            // 224.0.0.0 至
            // 239.255.255.255 且
            // 组播地址/组播组
            // 机制不同于普通 ip 地址， 看起来更像是一种
            // "标识" 在局域网上多台主机，
            // 如果要想收到发送的信息，
            // 就汇总到同一组播组中， 同一时间可能会存在多个组播组。
        }
        catch (SocketException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            inetAddress = InetAddress.getByName(LanAddress.of(group));
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        // 3. 发送包也有地址和端口
        int msgLen = str.length();
        byte[] message = str.getBytes();

        DatagramPacket datagramPacket = new DatagramPacket(message, msgLen, inetAddress, port);
        // 4. 发送 数据包
        try
        {
            // If socket creation or address resolution failed, nothing is sent and no exception
            // reaches the caller.
            if (ms == null)
            {
                return;
            }
            if (datagramPacket.getAddress() != null)
            {
                ms.send(datagramPacket);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (ms != null)
            {
                ms.close();
            }
        }
    }

    /**
     * Also marks success in Bridge, which keeps sendFindDeviceUDP from posting
     * SEND_SUCCESS_MESSAGE afterwards; run still needs setFinish(true) to end.
     */
    public void closeSockt()
    {
        Bridge.isUdpClosed = true;
        Bridge.isCofigSuccess = true;
    }

    /**
     * 发送广播查找设备，收到 config_success 时通知 handler
     *
     */
    public void sendFindDeviceUDP()
    {
        // The lock is released on both exits below: when the socket cannot be opened and after the
        // receive.
        lock.acquire();

        MulticastSocket datagramSocket = null;
        try
        {
            // Binding to 8089 fails if another socket already holds the port; the null check below
            // then returns early.
            datagramSocket = new MulticastSocket(8089);
        }
        catch (SocketException e1)
        {
            e1.printStackTrace();
            Log.i("PH---1",e1+"");
        }
        catch (IOException e)
        {
            Log.i("PH---2",e+"");
            e.printStackTrace();
        }
        InetAddress inetadd = null;
        try
        {
            inetadd = InetAddress.getByName(LanAddress.of("255.255.255.255"));
            System.out.println(inetadd.isMulticastAddress());

        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }

        String msg = "config_info?";
        char[] c = msg.toCharArray();

        // A 15-byte request: three header bytes, then the 12 characters of msg, each narrowed to a
        // byte.
        byte[] b =
        {  (byte) 0x55, (byte) 0xff, 0x0c, (byte) c[0], (byte) c[1], (byte) c[2], (byte) c[3], (byte) c[4], (byte) c[5],
                (byte) c[6], (byte) c[7], (byte) c[8], (byte) c[9], (byte) c[10], (byte) c[11] };

        byte[] by = new byte[1024];
        // The request goes to port 80; the reply is read on this socket's own port 8089 into a
        // 1024-byte buffer.
        DatagramPacket dp = new DatagramPacket(b, b.length, inetadd, 80);
        DatagramPacket rd = new DatagramPacket(by, by.length);

        if (datagramSocket == null)
        {
            lock.release();
            return;
        }
        try
        {
            datagramSocket.send(dp);
            Log.i("PH---", "发送的同一路由下的数据： " + new String(b, 0, dp.getLength()));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.i("PH---异常", "出现的异常： " + e);
        }
        Log.i("PH---","准备接受");
        try
        {
            // Waits at most 3 seconds; on timeout the exception is caught and rd keeps its zeroed
            // buffer, so the text check below fails and nothing is posted.
            datagramSocket.setSoTimeout(3000);
            datagramSocket.receive(rd);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Log.i("PH---","模块的IP地址=： " + rd.getAddress());
        lock.release();
        // 跳过 3 字节报文头
        byte[] bt = new byte[rd.getData().length - 3];
        System.arraycopy(rd.getData(), 3, bt, 0, rd.getData().length - 3);
        String reStr = new String(bt, Charset.forName("UTF-8")).trim();
        Log.d("PH----", "接收完毕  接收的信息是: " + reStr);
        if (reStr.equalsIgnoreCase("config_success"))
        {
            // Posts only while no success has been recorded, then sets both Bridge flags, which
            // also stops MulticastSend from sending.
            if (!Bridge.isCofigSuccess)
            {

                Message msgMsg = Message.obtain();
                msgMsg.what = SEND_SUCCESS_MESSAGE;
                mHandler.sendMessage(msgMsg);
                Log.i("PH---","已经发送成功的msg");

                Bridge.isCofigSuccess = true;
                Bridge.isUdpClosed = true;
            }
        }
        datagramSocket.close();



    }

    /**
     * 把int转为ip格式
     *
     */
    private String intToIp(int i)
    {
        // Reads the lowest byte first: 0x0101A8C0 becomes 192.168.1.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    @Override
    public void run()
    {
        // Resets the shared success flag but not isFinish, so a service stopped with
        // setFinish(true) exits at once if run is called again.
        Bridge.isCofigSuccess = false;
        while (!isFinish)
        {
            sendUDP();
        }

    }


    /**
     * With SN "ABCD1234", cSsid "home" becomes "1home12" and cPwd "pass" becomes "pass34"; SN must
     * be at least four characters long or substring throws.
     */
    void insetCapital()
    {
        cSsid = "1" + cSsid;
        cSsid += (SN.substring(SN.length() - 4, SN.length() - 2));
        cPwd += (SN.substring(SN.length() - 2, SN.length()));
    }
}
