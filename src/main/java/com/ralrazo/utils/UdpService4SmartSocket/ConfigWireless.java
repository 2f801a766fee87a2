/*
 * Broadcasts Wi-Fi credentials by encoding each byte of a configuration packet as the length of a
 * UDP broadcast datagram. The constructor converts the SSID to GBK bytes and stores it with the
 * key in static fields. run() schedules one delayed task on a shared single-thread executor, and
 * that task loops in checkRetry() resending the whole packet until the static sendFlag is cleared.
 * shutdown() also stops the executor, which run() recreates on its next call.
 */
package com.ralrazo.utils.UdpService4SmartSocket;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ConfigWireless {
    /**
     * Read by the send loop on the executor thread and cleared from another thread to stop it;
     * volatile so the loop sees the change.
     */
    public static volatile boolean sendFlag = true;
    /**
     * Static, so one instance's shutdown() stops sending for every instance until run() creates a
     * new executor.
     */
    private static ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    /**
     * GBK byte count of the SSID, set by CaculateLength and used by chinaToGb to size its output.
     */
    private int length;

    /**
     * Static, so the latest constructor call decides what any running send loop transmits on its
     * next pass.
     */
    public static byte[] ssid;
    public static String key;
    public static byte[] configPacket;

    private static ConfigWireless instance;

    public ConfigWireless(String ssid, String key) {
        // Must come before chinaToGb, which sizes its result array from the length field set here.
        CaculateLength(ssid);

        ConfigWireless.ssid = chinaToGb(ssid);
        ConfigWireless.key = key;

        cancel();
    }

    public void run() {
        if (service.isShutdown()) {
            service = Executors.newSingleThreadScheduledExecutor();
        }

        // A one-shot task after one second, not a repeating one; checkRetry loops by itself, and
        // an interrupt from cancel(true) surfaces from Thread.sleep and is logged below.
        this.future = service.schedule(new Runnable() {
            @Override
            public void run() {
                Log.e("ConfigWireless","scheduleAtFixedRate check.");
                try {
                    checkRetry();
                } catch (Exception e) {
                    Log.e("ConfigWireless", "RetrySendScheduler checkRetry error." + e.toString());
                    e.printStackTrace();
                }
            }
        },1 , TimeUnit.SECONDS);
    }

    public void cancel() {
        if (this.future != null) {
            this.future.cancel(true);
        }
    }

    public void shutdown() {
        if (this.future != null) {
            this.future.cancel(true);
        }

        if (!service.isShutdown()) {
            service.shutdown();
        }
    }

    private void checkRetry() throws Exception {
        String destIP = "239.1.2.110";
        int sendTime = 20;
        int pre;

        while (sendFlag) {
            configPacket = ConfigwlHelper.buildConfigPacket(ssid, key);

            Log.e("ConfigWireless","configPacket.length=" + configPacket.length);

            byte[] src = new byte[1024];
            // src is zero past the packet, so each datagram is a zero-padded prefix of the packet
            // and only its length carries data.
            System.arraycopy(configPacket, 0, src, 0, configPacket.length);

            // each packet byte is encoded in the length of a broadcast datagram,
            // alternating 156 + value and 156 - value (a zero byte is sent as 129)
            int sign = 1;//1 add 156 , 0 sub 156
            int first_val = 0;
            // The sign starts at add for index 0, so the leading magic bytes of value 4 give
            // lengths 160, 152, 160 and so on.
            for(int i = 0 ; i < configPacket.length; i++) {
                if (((configPacket[i] + 256) % 256) == 0x0){
                    first_val = 129;
                }else{
                    first_val = (configPacket[i] + 256) % 256;
                }
                if (sign == 1) {
                    pre = 156 + first_val;
                    sign = 1 - sign;
                } else {
                    pre = 156 - first_val;
                    sign = 1 - sign;
                }
                byte[] dst = new byte[pre];
                Log.e("ConfigWireless", "configPacket send len=" + pre);
                System.arraycopy(src, 0, dst, 0, pre);

                // Each length is sent 20 times 3 ms apart, then a 30 ms pause, so one byte takes
                // at least about 90 ms.
                for (int j = 0; j < sendTime; j++) {
                    UdpClient.getInstance().sendBroadCastSignaling(destIP, dst);
                    Thread.sleep(3);
                }
                Thread.sleep(30);
            }

        }
    }

    /**
     * Counts GBK bytes; if GBK is unsupported it counts two for characters in the range tested
     * below and one otherwise.
     */
    public void CaculateLength(String chinese) {
        length = 0;
        try {
            length = chinese.getBytes("GBK").length;
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < chinese.length(); i++) {
            char temp = chinese.charAt(i);
            if(temp>= 0x4E00 && temp<=0x29fa5){
                length += 2;
            }
            else{
                length += 1;
            }
        }
    }

    /**
     * Null or empty input returns null, which buildConfigPacket sends as SSID length 0. Each GBK
     * byte goes to two hex digits and back, giving the same byte: -42 becomes 214, "D6", then -42.
     */
    public byte[] chinaToGb(String chinese){
        if(chinese==null||chinese.isEmpty()) return null;

        byte[] gb = new byte[length];
        byte[] gbkByte = null;
        byte[] byte1 = new byte[2];

        try {
            gbkByte = chinese.getBytes("GBK");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        int index = 0;
        for(int i=0;i<gbkByte.length;i++){
            int byte2=0;
            if(gbkByte[i]<0){
                byte2 = 256+gbkByte[i];
            }
            else{
                byte2= gbkByte[i];
            }
            int fourbit_low = byte2&15;
            String tempString = getHexString(byte2>>4) + getHexString(fourbit_low);
            try {
                byte1 = stringToByte(tempString, byte1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            gb[index] = byte1[0];
            index++;
        }

        printHexString(gb);

        return gb;
    }

    private static String getHexString(int i) {
        if (i >= 0 && i <= 9) {
            return String.valueOf(i);
        } else if (i == 10) {
            return "A";
        } else if (i == 11) {
            return "B";
        } else if (i == 12) {
            return "C";
        } else if (i == 13) {
            return "D";
        } else if (i == 14) {
            return "E";
        } else if (i == 15) {
            return "F";
        } else {
            return "";
        }
    }

    /**
     * Expects an even number of hex digits and stores each pair as one byte from index 0; throws
     * if b is shorter than s.length()/2.
     */
    public static byte[] stringToByte(String s, byte[] b) throws Exception {
        if (b.length < s.length() / 2)
            throw new Exception("byte array too small");

        StringBuffer sb = new StringBuffer(2);
        int i = 0, j = 0;
        while (i < s.length()) {
            sb.insert(0, s.charAt(i++));
            sb.insert(1, s.charAt(i++));

            String str = sb.toString();
            int t = Integer.parseInt(str , 16);
            byte t1 = (byte)t;
            b[j++] = (byte) t1;
            sb.delete(0, 2);
        }
        return b;
    }


    public void printHexString( byte[] b)
    {
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
        }
    }
}
