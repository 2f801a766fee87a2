/*
 * Settings screen with two toggles. Their states are read from a preferences file when the screen
 * is created and written back on pause and again on destroy. Because the file name includes the
 * current user's cid, each user keeps separate switch states.
 */
package com.syvovio.superapp.activity.accountsetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.usercenter.UserCenter;

/**
 * Two notification switches stored in the user's "isReceiveMessage_" + cid preferences, both on by
 * default.
 */
public class IsReceiveMessageActivity extends BaseActivity {
    // 故障消息
    private ToggleButton faultMessageToggle;
    // 智能生活信息
    private ToggleButton smartMessageToggle;
    // 保存故障消息、智能生活信息开关状态
    private SharedPreferences isReceiveMessage;
    /**
     * Reassigned by each saveToggleStatus call; it holds nothing between saves.
     */
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_message);
        faultMessageToggle = (ToggleButton) findViewById(R.id.fault_message_toggle);
        smartMessageToggle = (ToggleButton) findViewById(R.id.smart_message_toggle);
        // Opened after the toggles are found and before initToggleStatus, which reads from it.
        isReceiveMessage = getSharedPreferences("isReceiveMessage_" + UserCenter.getInstance().getUserInfo().getCid(), Context.MODE_PRIVATE);
        findViewById(R.id.product_specification_back).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initToggleStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveToggleStatus();
    }

    private void initToggleStatus() {
        faultMessageToggle.setChecked(isReceiveMessage.getBoolean("faultMessage", true));
        smartMessageToggle.setChecked(isReceiveMessage.getBoolean("smartMessage", true));
    }

    private void saveToggleStatus() {
        // 存储故障 讯息开关状态
        edit = isReceiveMessage.edit();
        // The keys faultMessage and smartMessage must match the ones read in initToggleStatus, or
        // saved states would not be picked up.
        edit.putBoolean("faultMessage", faultMessageToggle.isChecked());
        edit.putBoolean("smartMessage", smartMessageToggle.isChecked());
        // commit() writes synchronously, so the values are stored before this method returns.
        edit.commit();
    }

    @Override
    public void onDestroy() {
        // Saved before super.onDestroy() while the toggles still hold their state. Also saved in
        // onPause, so the changes are stored before the previous screen resumes.
        saveToggleStatus();
        super.onDestroy();
    }


}
