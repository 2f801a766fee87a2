/*
 * Three callbacks that take an activity and a target class, one per routing stage; the error stage
 * also receives the thrown Throwable.
 */
package com.syvovio.superapp.binddevice.router;

import android.app.Activity;

/**
 * 路由回调
 */

public interface RouterCallback {
    void onBefore(Activity activity, Class<?> cls);
    void onNext(Activity activity, Class<?> cls);
    void onError(Activity activity, Class<?> cls, Throwable throwable);
}
