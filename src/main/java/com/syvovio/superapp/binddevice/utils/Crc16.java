package com.syvovio.superapp.binddevice.utils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * CRC-16 (polynomial 0xA001 reflected, initial value 0) of a serial number, as the 4 upper-case
 * hex characters printed after it.
 */
public class Crc16 {

    private static final int POLYNOMIAL = 0xA001;

    public static String ComputeChecksum(String text) {
        int crc = 0;
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                if ((crc & 1) != 0) {
                    crc = (crc >>> 1) ^ POLYNOMIAL;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return String.format(Locale.US, "%04X", crc & 0xFFFF);
    }
}
