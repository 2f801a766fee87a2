package com.syvovio.superapp.binddevice.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvovio.superapp.SuperApplictacion;

/**
 * The binding screens' key-value store: one SharedPreferences file of the application.
 */
public class SharedPref {

    private static final String SP_NAME = "bind_device_cache";

    private static SharedPref instance;

    private final SharedPreferences sharedPreferences;

    private SharedPref(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPref getInstance() {
        if (instance == null) {
            instance = new SharedPref(SuperApplictacion.getApplication());
        }
        return instance;
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }
}
