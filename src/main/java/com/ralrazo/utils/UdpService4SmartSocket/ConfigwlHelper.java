/*
 * Builds the packet that ConfigWireless sends byte by byte as datagram lengths. The layout is
 * eight bytes of 4, four info bytes 5 to 8, the SSID length and bytes, the password length and
 * bytes, an 8-bit table checksum split into two nibble bytes, and four reserved bytes 9 to 12.
 */
package com.ralrazo.utils.UdpService4SmartSocket;

import java.nio.ByteBuffer;

public class ConfigwlHelper {
    private static final byte __crc8_tbl[] = { 0, -111, -29, 114, 7, -106, -28,
            117, 14, -97, -19, 124, 9, -104, -22, 123, 28, -115, -1, 110, 27,
            -118, -8, 105, 18, -125, -15, 96, 21, -124, -10, 103, 56, -87, -37,
            74, 63, -82, -36, 77, 54, -89, -43, 68, 49, -96, -46, 67, 36, -75,
            -57, 86, 35, -78, -64, 81, 42, -69, -55, 88, 45, -68, -50, 95, 112,
            -31, -109, 2, 119, -26, -108, 5, 126, -17, -99, 12, 121, -24, -102,
            11, 108, -3, -113, 30, 107, -6, -120, 25, 98, -13, -127, 16, 101,
            -12, -122, 23, 72, -39, -85, 58, 79, -34, -84, 61, 70, -41, -91,
            52, 65, -48, -94, 51, 84, -59, -73, 38, 83, -62, -80, 33, 90, -53,
            -71, 40, 93, -52, -66, 47, -32, 113, 3, -110, -25, 118, 4, -107,
            -18, 127, 13, -100, -23, 120, 10, -101, -4, 109, 31, -114, -5, 106,
            24, -119, -14, 99, 17, -128, -11, 100, 22, -121, -40, 73, 59, -86,
            -33, 78, 60, -83, -42, 71, 53, -92, -47, 64, 50, -93, -60, 85, 39,
            -74, -61, 82, 32, -79, -54, 91, 41, -72, -51, 92, 46, -65, -112, 1,
            115, -30, -105, 6, 116, -27, -98, 15, 125, -20, -103, 8, 122, -21,
            -116, 29, 111, -2, -117, 26, 104, -7, -126, 19, 97, -16, -123, 20,
            102, -9, -88, 57, 75, -38, -81, 62, 76, -35, -90, 55, 69, -44, -95,
            48, 66, -45, -76, 37, 87, -58, -77, 34, 80, -63, -70, 43, 89, -56,
            -67, 44, 94, -49 };

    /**
     * Reads len bytes from index 0; each step XORs the running value with the next byte, maps it
     * to 0..255 and looks it up in the table. A len of 0 returns 0.
     */
    public static byte getCrc8(byte[] text, int len) {
        byte value = 0x0;
        int index = 0;
        while (len-- != 0) {
            value = __crc8_tbl[((value ^ text[index++]) + 256) % 256];
        }
        return value;
    }

    //配置wifi用
    public static byte[] buildConfigPacket(byte[] ssid ,
                                           String password) {
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        //magic code
        int magic = 4;
        for (int i = 0; i < 8; i++) {
            buffer.put((byte) magic);
        }
        //some info
        buffer.put((byte) 5);
        buffer.put((byte) 6);
        buffer.put((byte) 7);
        buffer.put((byte) 8);

        int ssidLen = 0;
        if (ssid != null){
            ssidLen = ssid.length;
        }
        // Lengths take a single byte; the SSID arrives as GBK bytes while the password uses the
        // platform default charset.
        buffer.put((byte) ssidLen);
        if(ssidLen != 0) {
            buffer.put(ssid);
        }

        int passwordLen = 0;
        if(password != null) {
            passwordLen = password.getBytes().length;
        }
        buffer.put((byte) passwordLen);
        if(0 != passwordLen) {
            buffer.put(password.getBytes());
        }

        // Example: a 3-byte SSID and 8-byte password leave the position at 12+1+3+1+8 = 25, so 13
        // bytes are checksummed, and reading them returns the position to 25.
        int packetCRCLen = buffer.position()-12;	//-12,为magiccode（8字节）和info（4字节）的长度
        //start from 12, skip 8 magic bytes and 4 info bytes
        buffer.position(12);
        byte[] data = new byte[packetCRCLen];
        buffer.get(data);
        byte crc = getCrc8(data, packetCRCLen);

        // The signed crc is promoted to int and masked, so 0xD6 yields 13 and 6; each nibble stays
        // in 0..15.
        buffer.put((byte) ((crc & 0xF0) >> 4));
        buffer.put((byte) (crc & 0x0F));

        //reserve
        buffer.put((byte) 9);
        buffer.put((byte) 10);
        buffer.put((byte) 11);
        buffer.put((byte) 12);

        //switch to reading from the start
        buffer.flip();

        // flip set the limit to the write position, so the array is exactly the packet; the
        // example above gives 25+2+4 = 31 bytes.
        byte[] configPacket = new byte[buffer.remaining()];

        buffer.get(configPacket);

        return configPacket;
    }
}
