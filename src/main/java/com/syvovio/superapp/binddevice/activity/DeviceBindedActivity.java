/*
 * Shows the screen for a device that is already bound. initData turns the tail of a hint string
 * into a tappable link to DeviceShareGuideActivity and loads the cached device info. The reset
 * buttons open DeviceResetActivity with a mode taken from the device's network mode. Views and
 * clicks are wired through ButterKnife annotations, so mDeviceinfo must be set in initData before
 * a reset click is handled.
 */
package com.syvovio.superapp.binddevice.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.DeviceInfo;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.binddevice.view.ConfirmDialog;

public class DeviceBindedActivity extends BaseActivity {
    @BindView(R.id.reset_hint_textview)
    TextView mResetHintTextView;
    @BindView(R.id.resetdevice_btn)
    Button mResetDeviceBtn;
    @BindView(R.id.creategarranty_btn)
    Button mCreateGarrantyBtn;
    @BindView(R.id.resetsetting_btn)
    Button mResetSettingBtn;
    @BindView(R.id.resetbtn_linearlayout)
    LinearLayout mResetDeviceLinear;
    DeviceBindedActivity activity = this;
    public static String IS_BINDCARD = "isBindCard";

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_binded;
    }

    public ConfirmDialog mConfirmDialog;

    DeviceInfo mDeviceinfo;

    @Override
    public void initData(Bundle savedInstanceState) {

        loadingComplete();
        SpannableString spannable = new SpannableString(getString(R.string.devicebinded_hint));
        // The link starts just after the first "。" and runs to the end. For example, with a
        // 20-character hint whose "。" is at index 9, the span covers 10 to 20. With no "。",
        // indexOf gives -1, so the start is 0 and the whole hint becomes the link.
        int fistSper = getString(R.string.devicebinded_hint).indexOf("。") + 1;
        int endSper = getString(R.string.devicebinded_hint).length();
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
                ds.setUnderlineText(true);
                // TextPaint takes a size in pixels, so 14sp is converted through sp2px.
                ds.setTextSize(sp2px(activity, 14));
            }

            @Override
            public void onClick(View widget) {

                Router.newIntent(activity)
                        .to(DeviceShareGuideActivity.class)
                        .launch();
            }

        }, fistSper, endSper, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mResetHintTextView.setText(spannable);
        // A transparent highlight hides the background that would otherwise flash when the link is
        // pressed.
        mResetHintTextView.setHighlightColor(getResources().getColor(
                android.R.color.transparent));
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        mResetHintTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Parses the JSON cached under DEVICE_INFO. onViewClicked reads the net mode code from the
        // result.
        mDeviceinfo = JSONObject.parseObject(SharedPref.getInstance().getString("DEVICE_INFO",""), DeviceInfo.class);
    }

    /**
     * Scales by the font scaled density and rounds to the nearest pixel. For example, 14sp at a
     * scale of 2.0 gives (int) 28.5 = 28.
     */
    private int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Only the two reset ids have a case in the switch, so a click on creategarranty_btn falls
     * through and does nothing here.
     */
    @OnClick({R.id.creategarranty_btn, R.id.resetdevice_btn, R.id.resetsetting_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.resetdevice_btn:
            case R.id.resetsetting_btn:
                // Both reset buttons pass DEVICE_CONNECT_ENSURE as 1 when the net mode code equals
                // exactly "dppw" and as 0 otherwise. DeviceResetActivity treats 0 as the path that
                // may go on to Wi-Fi setup.
                Router.newIntent(this).to(DeviceResetActivity.class).putInt(DeviceResetActivity.DEVICE_CONNECT_ENSURE,
                        (mDeviceinfo.getNet_mode_code().equals("dppw") ? 1 : 0)).launch();
                break;
        }
    }
}
