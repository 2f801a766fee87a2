package com.syvovio.superapp.binddevice.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syvovio.superapp.SuperApplictacion;

/**
 * Toasts on the application context, so they outlive the screen that shows them. Calls from a
 * worker thread are shown on the main thread.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(SuperApplictacion.getApplication().getString(resId));
    }

    public static void show(final String msg, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(SuperApplictacion.getApplication(), msg, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SuperApplictacion.getApplication(), msg, duration).show();
                }
            });
        }
    }
}
