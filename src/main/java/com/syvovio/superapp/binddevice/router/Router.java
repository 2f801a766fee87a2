package com.syvovio.superapp.binddevice.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvovio.superapp.binddevice.log.XLog;

/**
 * Starts a screen: Router.newIntent(activity).to(Target.class).putString(key, value).launch().
 */
public class Router {

    private final Activity from;
    private Class<?> to;
    private final Bundle data = new Bundle();

    private Router(Activity from) {
        this.from = from;
    }

    public static Router newIntent(Activity context) {
        return new Router(context);
    }

    public Router to(Class<?> to) {
        this.to = to;
        return this;
    }

    public Router putString(String key, String value) {
        data.putString(key, value);
        return this;
    }

    public Router putInt(String key, int value) {
        data.putInt(key, value);
        return this;
    }

    public Router putBoolean(String key, boolean value) {
        data.putBoolean(key, value);
        return this;
    }

    public Router putCharSequence(String key, CharSequence value) {
        data.putCharSequence(key, value);
        return this;
    }

    /**
     * Starts the target with the extras put so far. A failed start is logged, not thrown.
     */
    public void launch() {
        try {
            Intent intent = new Intent(from, to);
            intent.putExtras(data);
            from.startActivity(intent);
        } catch (Exception e) {
            XLog.error(e);
        }
    }
}
