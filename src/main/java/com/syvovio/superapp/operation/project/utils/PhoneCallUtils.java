package com.syvovio.superapp.operation.project.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Calls a phone number that a web page asks for: straight away when the app holds CALL_PHONE,
 * otherwise through the dialer with the number filled in.
 */
public class PhoneCallUtils {
    private Activity activity;

    public PhoneCallUtils(Activity activity) {
        this.activity = activity;
    }

    public void takeCall(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        boolean canCall = activity.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                Uri.parse("tel:" + phone.trim()));
        activity.startActivity(intent);
    }
}
