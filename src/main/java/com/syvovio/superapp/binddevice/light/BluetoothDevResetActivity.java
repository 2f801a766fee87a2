/*
 * Shows how to reset a device and lets the user go on only after ticking a checkbox. initData
 * takes the device type name and id from the launching intent, then fetches the reset icon and
 * message for that id. Failures go to showError, and reTry fetches again. The next button is never
 * disabled; instead its tag holds "enabled" or "disable", set by the checkbox listener from
 * bindEvent, and the click handler either shows a toast or finishes the screen.
 */
package com.syvovio.superapp.binddevice.light;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.imageview.NetImageView;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import org.json.JSONObject;

public class BluetoothDevResetActivity extends BaseActivity {

    /**
     * Intent extra keys a caller must use. The type name appears in the title, and the id selects
     * the reset info.
     */
    public static final String DEVICE_TYPE_NAME = "DEVICE_TYPE_NAME";
    public static final String DEVICE_ID = "DEVICE_ID";

    @BindView(R.id.iv_device)
    NetImageView mIvDevice;
    @BindView(R.id.tv_reset_info)
    TextView mTvResetInfo;
    @BindView(R.id.read_checkbox)
    CheckBox mReadCheckbox;
    @BindView(R.id.bt_next)
    Button mBtNext;

    private int devId;

    @Override
    public void initData(Bundle savedInstanceState) {
        String deviceName = getIntent().getStringExtra(DEVICE_TYPE_NAME);
        // A missing id reads as 0 and is still sent in the request.
        devId = getIntent().getIntExtra(DEVICE_ID, 0);
        setTitle("重置" + deviceName);
        mBtNext.setText("下一步");
        getDevResetInfo();
    }

    private void getDevResetInfo() {

        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "id", devId);
        HttpNetWork.getInstance().post(Service.GET_RESET_INFO, jsonObject,
                new HttpNetWork.SuccessLisenter() {
                    @Override
                    public void success(ResponseBean responseBean, JSONObject jsonObject) {
                        XLog.d("---success---" + jsonObject.toString());
                        JSONObject object = JsonUtil.getJsonObjFromJsonObj(jsonObject, "data");
                        String url = JsonUtil.getString(object, "cueIcon");
                        mIvDevice.loadImage(url, R.drawable.default_bg);
                        String text = JsonUtil.getString(object, "cueMsg");
                        mTvResetInfo.setText(text);
                        loadingComplete();
                    }
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int code, String msg) {
                        showError(msg);
                    }
                }, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_device;
    }

    @Override
    public void reTry() {
        getDevResetInfo();
    }

    @Override
    public void bindEvent() {
        // Starts in the disabled style so the tag is set before any click. The listener then
        // switches between the two styles as the box is toggled.
        setDisableStyle();
        mReadCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mBtNext.setBackground(getResources().getDrawable(R.drawable.common_shape_button_selecoter));
                    mBtNext.setTag("enabled");
                    return;
                }
                setDisableStyle();
            }
        });
    }

    private void setDisableStyle() {
        mBtNext.setBackground(getResources().getDrawable(R.drawable.common_button_disable_shape));
        mBtNext.setTag("disable");
    }


    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        // Clicks still arrive because the button is only styled, not disabled, so the tag decides:
        // "disable" shows a hint, and any other value closes the page.
        if (mBtNext.getTag().equals("disable")){
            ToastUtils.show("请执行以上步骤并勾选");
            return;
        }
        finish();
    }
}
