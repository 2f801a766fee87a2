package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Files of the Realtek SimpleConfig setup under &lt;external storage&gt;/SimpleConfig: the Wi-Fi
 * passwords saved per SSID ("ssid_passwd", one "ssid TAB password" a line, the password XOR-ed
 * with the key and hex-coded) and the PIN config ("cfg_pin", the PIN on its first line).
 */
public class FileOps {
    private static final String TAG = "FileOps";

    private final File dir = new File(Environment.getExternalStorageDirectory(), "SimpleConfig");
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private byte[] key = new byte[0];

    /** The key (the phone's Wi-Fi MAC) that the saved passwords are coded with. */
    public void SetKey(String key) {
        this.key = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
    }

    /** Loads the saved passwords with the current key, creating the folder and file when missing. */
    public void UpgradeSsidPasswdFile() {
        passwords.clear();
        File file = new File(dir, "ssid_passwd");
        try {
            if (!file.exists() && (dir.isDirectory() || dir.mkdirs())) {
                file.createNewFile();
            }
            if (!file.isFile()) {
                return;
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    int tab = line.indexOf('\t');
                    if (tab > 0) {
                        passwords.put(line.substring(0, tab), code(line.substring(tab + 1), false));
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "ssid_passwd", e);
        }
    }

    /** Writes the passwords back with the current key. */
    public void UpdateSsidPasswdFile() {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "ssid_passwd")), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, String> entry : passwords.entrySet()) {
                out.write(entry.getKey() + "\t" + code(entry.getValue(), true) + "\n");
            }
        } catch (IOException e) {
            Log.w(TAG, "ssid_passwd", e);
        }
    }

    /** The PIN from the PIN config, or null when there is none. */
    public String ParseCfgPinFile() {
        File file = new File(dir, "cfg_pin");
        if (!file.isFile()) {
            return null;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String pin = in.readLine();
            return pin == null || pin.trim().isEmpty() ? null : pin.trim();
        } catch (IOException e) {
            Log.w(TAG, "cfg_pin", e);
            return null;
        }
    }

    /** XOR with the key; encode gives hex text, decode takes it. */
    private String code(String text, boolean encode) {
        byte[] data;
        if (encode) {
            data = text.getBytes(StandardCharsets.UTF_8);
        } else {
            data = new byte[text.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
        }
        for (int i = 0; i < data.length && key.length > 0; i++) {
            data[i] ^= key[i % key.length];
        }
        if (!encode) {
            return new String(data, StandardCharsets.UTF_8);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
