/*
 * Walks the user through resetting a device and then binding it. initData reads the cached
 * DeviceInfo and the mode from DEVICE_CONNECT_ENSURE, then picks the title, button text and reset
 * instructions by mode. It also subscribes to UnCheck bus events, which untick the confirmation
 * box. The Next button stays in a "disable" tag state until the box is ticked. A click then opens
 * ConnectWifiActivity or calls BindUtils.commonBind, whose callback leads to
 * BindDeviceResultActivity or a toast. The bus subscription is disposed in onDestroy.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.DeviceInfo;
import com.syvovio.superapp.binddevice.bean.UnCheck;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.binddevice.utils.BindUtils;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.elvalio.net.imageview.NetImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DeviceResetActivity extends BaseActivity {
    /**
     * Intent extra key for the mode. The code handles 0, 1 and 2, and DeviceBindedActivity sends
     * only 0 or 1.
     */
    public static final String DEVICE_CONNECT_ENSURE = "DEVICE_CONNECT_ENSURE";
    @BindView(R.id.iv_device)
    NetImageView mIvDevice;
    @BindView(R.id.tv_reset_info)
    TextView mTvResetInfo;
    @BindView(R.id.read_checkbox)
    CheckBox mReadCheckbox;
    @BindView(R.id.bt_next)
    Button mBtNext;

    private DeviceInfo mDeviceInfo;
    private int mType;
    /**
     * Held so that onDestroy can end the UnCheck subscription.
     */
    private Disposable mUnCheckDisposable;

    @Override
    public void initData(Bundle savedInstanceState) {
        mDeviceInfo = JSONObject.parseObject(SharedPref.getInstance().getString("DEVICE_INFO",""), DeviceInfo.class);
        // A missing extra yields mode 0.
        mType = getIntent().getIntExtra(DEVICE_CONNECT_ENSURE,0);
        // Mode 2 gets one title and every other mode the other. The button label below is distinct
        // only for mode 0.
        setTitle(mType == 2 ? "设备联网" : "重置设备");
        mBtNext.setText(mType == 0 ? "下一步" : "添加");
        mIvDevice.loadImage(mDeviceInfo.getReset_url(), R.drawable.default_bg);
        setResetText();

        // Any UnCheck posted on the bus unticks the box, which in turn restores the disabled style
        // through the listener set in bindEvent.
        mUnCheckDisposable = BusProvider.getBus().toFlowable(UnCheck.class).subscribe(new Consumer<UnCheck>() {
            @Override
            public void accept(UnCheck unCheck) throws Exception {
                // Guards the case where the checkbox field is null when an event arrives.
                if (mReadCheckbox!=null){
                    mReadCheckbox.setChecked(false);
                }
            }
        });
        loadingComplete();
    }

    /**
     * Mode 0 shows the reset info as is. Mode 2 shows the text before the first '+', so "A+B"
     * shows "A". Mode 1 removes every '+', so "A+B" shows "AB". Any other mode leaves the text
     * view unchanged.
     */
    private void setResetText() {
        if(mType == 0){
            mTvResetInfo.setText(mDeviceInfo.getReset_info());
        }else if(mType == 2){
            if(mDeviceInfo.getReset_info().contains("+")){
                String[] split = mDeviceInfo.getReset_info().split("\\+");
                mTvResetInfo.setText(split[0]);
            }else{
                mTvResetInfo.setText(mDeviceInfo.getReset_info());
            }
        }
        else if(mType == 1){
            String info = mDeviceInfo.getReset_info().replaceAll("\\+", "");
            mTvResetInfo.setText(info);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_device;
    }

    @Override
    public void bindEvent() {
        // The disabled style is applied before the listener is attached, so the button starts
        // disabled until the box is ticked.
        setDisableStyle();
        mReadCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setEnableStyle();
                } else {
                    setDisableStyle();
                }
            }
        });
    }

    private void setDisableStyle() {
        mBtNext.setBackground(getResources().getDrawable(R.drawable.common_button_disable_shape));
        // Only the tag marks the state: the button stays clickable, and onViewClicked checks this
        // tag.
        mBtNext.setTag("disable");
    }

    private void setEnableStyle() {
        mBtNext.setBackground(getResources().getDrawable(R.drawable.common_shape_button_selecoter));
        mBtNext.setTag("enabled");
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Disposing stops bus events from reaching this activity after it is destroyed.
        if (mUnCheckDisposable != null && !mUnCheckDisposable.isDisposed()) {
            mUnCheckDisposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        // While the tag is "disable", a click only shows a toast asking the user to do the steps
        // and tick the box.
        if (mBtNext.getTag().equals("disable")) {
            ToastUtils.show("请执行以上步骤并勾选");
            return;
        }
        // In mode 0, a net mode code containing "nb" binds at once and anything else goes to Wi-Fi
        // setup. Modes 1 and 2 always bind directly.
        if (mType == 0) {
            if(mDeviceInfo.getNet_mode_code().contains("nb")){
                bindDevice();
            }else {
                Router.newIntent(this).to(ConnectWifiActivity.class).launch();
            }
        } else {
            bindDevice();
        }
    }

    private void bindDevice() {
        showLoadingDialog("绑定设备中...");
        // Binds with the cached serial number, an empty second argument and the hotspot value.
        // Both callbacks dismiss the loading dialog before acting.
        new BindUtils().commonBind(mDeviceInfo.getSn(), "", mDeviceInfo.getHotspot(), new BindUtils.BindLisenter() {
            @Override
            public void success(int devId) {
                dissmissLoadingDialog();
                Router.newIntent(DeviceResetActivity.this)
                        .to(BindDeviceResultActivity.class)
                        .putBoolean("bindresult", true)
                        .launch();
            }

            @Override
            public void error(int procesCode, int errorCode, String errorMsg) {
                dissmissLoadingDialog();

                // Codes 3049 and -1 show retry toasts. For 3002 the toast depends on whether the
                // net mode contains "nb". Any other code opens the result screen with bindresult
                // false and the code as a string.
                if(errorCode==3049) {
                    showToast("尚未重置成功，请重试");
                }else if(errorCode==3002) {
                    if (mDeviceInfo.getNet_mode_code().contains("nb")) {
                        showToast("尚未重置成功，请重试");
                    } else {
                        showToast("绑定失败,请确认设备联网状态");
                    }
                }else if(errorCode==-1) {
                    showToast("网络不佳,请重试");
                }else {
                    Router.newIntent(DeviceResetActivity.this)
                            .to(BindDeviceResultActivity.class)
                            .putBoolean("bindresult", false)
                            .putString("errorcode",errorCode+"")
                            .launch();
                }
            }
        });

    }
}
