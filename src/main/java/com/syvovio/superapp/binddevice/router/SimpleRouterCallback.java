/*
 * RouterCallback whose three methods are empty, so a subclass overrides only the stages it needs
 * and inherits no-ops for the rest.
 */
package com.syvovio.superapp.binddevice.router;

import android.app.Activity;

/**
 * 简单路由回调
 */

public class SimpleRouterCallback implements RouterCallback {
    @Override
    public void onBefore(Activity activity, Class<?> cls) {
        // do nothing
    }

    @Override
    public void onNext(Activity activity, Class<?> cls) {
        // do nothing
    }

    @Override
    public void onError(Activity activity, Class<?> cls, Throwable throwable) {
        // do nothing
    }
}
