/*
 * Shows a hint screen that asks the user to join the device's WLAN by hand. The text lists the
 * current SSID, the network name from Constants.SN and the password from MatchDeviceUtil.PIN. It
 * ends in a tappable label that copies the PIN to the clipboard. The next-step button opens the
 * system Wi-Fi settings for a result, and any result that comes back closes this screen with code
 * 20002. The previous-step button closes it with 20004.
 */
package com.syvovio.superapp.activity.netin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.WifiConnect;

/**
 * 手动连接设备WLAN的提示界面
 */
public class ConnectWifiManualHintActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Tag for the debug line written when the copy label is tapped.
     */
    private static final String TAG = "HotspotErrorActivity";

    private TextView mAlertTextView;
    private Button mNextStepBtn;
    private Button mPreStepBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_wifi_manual_hint);
        mAlertTextView = (TextView) findViewById(R.id.alert_text);
        mNextStepBtn = (Button) findViewById(R.id.next_step);
        mPreStepBtn = (Button) findViewById(R.id.pre_step);
        mNextStepBtn.setOnClickListener(this);
        mPreStepBtn.setOnClickListener(this);

        // Must run after mAlertTextView is bound above, since it writes into that view.
        initAlertTextView();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.next_step:
            openSystemWifiSettings();
            break;
        case R.id.pre_step:
            openPreviousActivity();
            break;
        default:
            break;
        }
    }

    /**
     * requestCode, resultCode and data are all ignored, so returning from the settings screen for
     * any reason ends this screen with 20002.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(20002);
        finish();
    }

    private void openPreviousActivity() {
        setResult(20004);
        finish();
    }

    private void initAlertTextView() {
        WifiConnect manager = new WifiConnect(this);
        String currentText = "当前WLAN: " + manager.getCurrentSSID()
                + "\n请去设置界面选择名称为\n" + Constants.SN + "的WLAN\n密码为："
                + MatchDeviceUtil.PIN + "  复制密码";
        // 末尾的“复制密码”四个字可点击
        int startIndex = currentText.length() - 4;
        // The end is the full length, so the span runs to the end of the string. For a
        // 50-character text it covers indices 46 to 49. If the trailing label changes length, the
        // 4 above must change with it.
        int endIndex = currentText.length();

        SpannableString span = new SpannableString(currentText);
        span.setSpan(new Clickable(), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight stops a tap on the span from painting a colored block behind the
        // label.
        mAlertTextView.setHighlightColor(getResources().getColor(
                android.R.color.transparent));
        mAlertTextView.setText(span);
        // LinkMovementMethod is what delivers touches to the ClickableSpan; without it the label
        // would not respond.
        mAlertTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Span placed on the trailing label; one tap copies the password and confirms with a toast.
     */
    private class Clickable extends ClickableSpan {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "copyed password");
            copyPassword();
            showToast("密码已复制至剪切板");
        }
    }

    private void openSystemWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // 10002 is not checked in onActivityResult, which finishes on any result.
        startActivityForResult(intent, 10002);
    }

    private void copyPassword() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads MatchDeviceUtil.PIN at tap time, so the clip holds whatever value is current then,
        // under the label "password".
        ClipData clip = ClipData.newPlainText("password", MatchDeviceUtil.PIN);
        cm.setPrimaryClip(clip);
    }
}
