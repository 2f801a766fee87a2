package com.pelmevia.device.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Per-device message keys and the encryption of device commands with them: AES under the MD5 of
 * the key, Base64 text on the wire. A device with no key talks in plain text.
 */
public class EncryptUtil {

    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    public static void addEncryptKeyWithSn(String sn, String key) {
        if (sn != null && key != null) {
            KEYS.put(sn, key);
        }
    }

    /** The key stored for sn, or null when it has none. */
    public static String getEncryptKeyBySn(String sn) {
        return sn == null ? null : KEYS.get(sn);
    }

    public static String encryptCommand(String cmd, String key) {
        byte[] out = crypt(Cipher.ENCRYPT_MODE, key, cmd.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Throws IllegalArgumentException when msg was not made with this key. */
    public static String decryptCommand(String msg, String key) {
        byte[] out = crypt(Cipher.DECRYPT_MODE, key, Base64.decode(msg, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, String key, byte[] data) {
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(aesKey, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
