package com.syvovio.superapp.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Values kept in the app's own SharedPreferences file. Strings, numbers and booleans are stored as
 * they are; any other value (a list or an object) is stored as JSON.
 */
public class PreferenceUtils {

    private static final String FILE_NAME = "preference_utils";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, new Gson().toJson(value));
        }
        editor.apply();
    }

    /**
     * The stored value, or defaultValue when the key is not set. The default's type says how to
     * read it: a List default gives an ArrayList of itemClass, another non-simple default gives
     * one itemClass object. Stored JSON that does not have that shape gives null.
     */
    public static Object getParam(Context context, String key, Object defaultValue,
            Class<?> itemClass) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        try {
            JsonElement json = JsonParser.parseString(sp.getString(key, ""));
            Gson gson = new Gson();
            if (defaultValue instanceof List) {
                if (!json.isJsonArray()) {
                    return null;
                }
                List<Object> list = new ArrayList<>();
                for (JsonElement item : (JsonArray) json) {
                    list.add(gson.fromJson(item, itemClass));
                }
                return list;
            }
            return gson.fromJson(json, itemClass);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
