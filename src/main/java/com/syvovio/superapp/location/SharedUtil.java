/*
 * Static helpers over one private SharedPreferences file named "status". init must run before any
 * getter or saver, since all of them use the cached instance. Missing keys read as "", -1 or
 * false. Saves use commit, which writes synchronously and whose boolean result is not checked.
 */
package com.syvovio.superapp.location;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {

    private static String sharedName = "status";
    private static  SharedPreferences shared ;

    public static String getStringValue(Context context, String name) {
        // The context argument is not used; the value comes from the instance cached by init.
        return shared.getString(name, "");
    }
    public static void init(Context context) {
        // Only the first call creates the instance; later calls keep it, whatever context they
        // pass.
        if (shared==null)
            shared = context.getSharedPreferences(sharedName,Context.MODE_PRIVATE);
    }
    public static int getIntValue(String name) {
        return shared.getInt(name, -1);
    }

    public static boolean getBooleanValue(String name) {
        return shared.getBoolean(name, false);
    }
    public static void saveString(String name,String value){
        SharedPreferences.Editor	editor = shared.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static void saveInt(String name,int value){
        SharedPreferences.Editor	editor = shared.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static void saveBoolean(String name,boolean value){
        SharedPreferences.Editor	editor = shared.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }
}
