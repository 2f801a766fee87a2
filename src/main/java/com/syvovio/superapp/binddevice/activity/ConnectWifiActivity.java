/*
 * Shows the phone's current Wi-Fi network, its signal and a password field, then moves the
 * device-binding flow on. initData parses the stored DeviceInfo, registers for Wi-Fi broadcasts
 * and fills the screen through setWifiInfo. The receiver and the location-settings result call
 * setWifiInfo again later. Next saves the chosen network to SharedPref and either opens
 * BindDeviceActivity or first tries, off the main thread, to join a hotspot named after the device
 * serial. If that fails it falls back to ManuallyConnectWiFiActivity.
 */
package com.syvovio.superapp.binddevice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.DeviceInfo;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.WiFiUtils;
import com.syvovio.superapp.binddevice.view.OpenGpsDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

public class ConnectWifiActivity extends BaseActivity {

    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.iv_wifi_sign)
    ImageView mIvWifiSign;
    @BindView(R.id.tv_wifi_sign_low_tip)
    TextView mTvWifiSignLowTip;
    @BindView(R.id.tv_wifi_name)
    TextView mTvWifiName;
    @BindView(R.id.ll_wifi)
    LinearLayout mLlWifi;

    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.cb_password)
    CheckBox mCbPassword;

    @BindView(R.id.ll_wifi_5g)
    LinearLayout mLlWifi5g;

    @BindView(R.id.bt_next)
    Button mBtNext;

    @BindView(R.id.tv_not_support_tip)
    TextView mTvNotSupportTip;
    @BindView(R.id.cb_show_passwod)
    CheckBox mCbShowPasswod;
    @BindView(R.id.ll_password)
    LinearLayout mLlPassword;

    /**
     * Must be created before the first setWifiInfo call, which reads the SSID, signal level and
     * band from it.
     */
    WiFiUtils mWiFiUtils = null;
    /**
     * Parsed from DEVICE_INFO in SharedPref; onNext reads its net mode code and serial, so that
     * entry must exist before this screen opens.
     */
    private DeviceInfo mDeviceInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_wifi;
    }

    /**
     * A network state change can mean a new SSID, so the saved password is reloaded; an RSSI
     * change only refreshes the signal and tips and keeps the typed text.
     * WIFI_STATE_CHANGED_ACTION is registered too but matches neither branch.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            XLog.d("ACTION是" + intent.getAction());
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                setWifiInfo(true);
            } else if (Objects.equals(intent.getAction(), WifiManager.RSSI_CHANGED_ACTION)) {
                setWifiInfo(false);
            }
        }
    };

    @Override
    public void initData(Bundle savedInstanceState) {
        mDeviceInfo = JSONObject.parseObject(SharedPref.getInstance().getString("DEVICE_INFO", ""), DeviceInfo.class);
        registerWifiBroadcast();
        mWiFiUtils = new WiFiUtils(this);
        setWifiInfo(true);
    }

    /**
     * Next ends up enabled only for a non-empty SSID that has no Chinese characters and is not 5
     * GHz. Both checks write the same tip, so when both hold, the 5G message is shown because it
     * is set last.
     */
    private void setWifiInfo(boolean updatael) {
        XLog.d("WIFI连接状态:" + WiFiUtils.isWifiConnected(this));
        String ssid = mWiFiUtils.getSSID();
        XLog.d("SSID是" + ssid);
        if (TextUtils.isEmpty(ssid)) {
            mTvWifiName.setText(R.string.please_select_wifi);
            mBtNext.setEnabled(false);
            mIvWifiSign.setImageResource(R.drawable.wifi_sign_none);
            mTvWifiSignLowTip.setVisibility(View.GONE);
            mLlWifi5g.setVisibility(View.GONE);
            mTvNotSupportTip.setVisibility(View.GONE);
        } else {
            mTvWifiSignLowTip.setVisibility(View.GONE);
            // Levels 1 to 3 choose an icon, and level 1 also shows the weak-signal tip; any other
            // value keeps the previous icon.
            switch (mWiFiUtils.getWifiSignLevel()) {
                case 1:
                    mIvWifiSign.setImageResource(R.drawable.wifi_sign_1);
                    mTvWifiSignLowTip.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mIvWifiSign.setImageResource(R.drawable.wifi_sign_2);
                    break;
                case 3:
                    mIvWifiSign.setImageResource(R.drawable.wifi_sign_3);
                    break;
            }
            mBtNext.setEnabled(true);
            if (updatael) {
                // The password is stored with the SSID as its key: an SSID saved with abc fills in
                // abc and puts the cursor at 3, while an unknown SSID gives an empty field.
                String password = SharedPref.getInstance().getString(ssid, "");
                mEtPassword.setText(password);
                mEtPassword.setSelection(password.length());
            }
            mTvWifiName.setText(ssid);
            mTvNotSupportTip.setVisibility(View.GONE);
            mLlWifi5g.setVisibility(View.GONE);

            if (Kits.StringUtil.IsContainChinese(ssid)) {
                mTvNotSupportTip.setText(R.string.not_support_chinese_wifi);
                mTvNotSupportTip.setVisibility(View.VISIBLE);
                mLlWifi5g.setVisibility(View.VISIBLE);
                mBtNext.setEnabled(false);
            }
            if (mWiFiUtils.isWifi5G()) {
                mTvNotSupportTip.setText(R.string.not_support_5g_wifi);
                mTvNotSupportTip.setVisibility(View.VISIBLE);
                mLlWifi5g.setVisibility(View.VISIBLE);
                mBtNext.setEnabled(false);
            }
        }
        loadingComplete();
    }

    private void registerWifiBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void bindEvent() {
        setTitle("连接家庭Wi-Fi");
        // The password starts visible. Each tap on the row flips the checkbox, switches between
        // plain and masked text and puts the cursor back at the end.
        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mLlPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbShowPasswod.setChecked(!mCbShowPasswod.isChecked());
                mEtPassword.setTransformationMethod(mCbShowPasswod.isChecked() ?
                        HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                mEtPassword.setSelection(mEtPassword.getText().toString().length());
            }
        });
    }

    @OnClick({R.id.bt_next, R.id.ll_wifi})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                onNext();
                break;
            case R.id.ll_wifi:
                next();
                break;
        }
    }

    private OpenGpsDialog mDialog;
    private static final int GET_GPS_STATE = 10001;

    /**
     * Goes to system Wi-Fi settings unless Wi-Fi is connected, no scan results or SSID can be
     * read, and location is off. Recent Android versions hide both while location is off, so in
     * that case the user is asked to enable it first.
     */
    private void next() {
        if (WiFiUtils.isWifiConnected(this)) {
            List<ScanResult> wifiList = mWiFiUtils.getWifiList();
            if ((wifiList == null || wifiList.size() == 0) && TextUtils.isEmpty(mWiFiUtils.getSSID()) && !WiFiUtils.getGpsIsOpen(this)) {
                showGpsDialog();
                return;
            }
        }
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private void showGpsDialog() {
        if (mDialog == null) {
            mDialog = new OpenGpsDialog(this);
            mDialog.setListener(new OpenGpsDialog.EnsureListener() {
                @Override
                public void quitBind() {
                    Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Started for result so onActivityResult can re-read the Wi-Fi info when the
                    // user returns.
                    startActivityForResult(gpsIntent, GET_GPS_STATE);
                }
            });
        }
        mDialog.show();
    }

    /**
     * Saves the network id, SSID, typed password and save-password flag under CURRENT_NET_* keys
     * for the following screens.
     */
    private void onNext() {
        SharedPref.getInstance().putInt("CURRENT_NET_ID", mWiFiUtils.getNetworkId());
        SharedPref.getInstance().putString("CURRENT_NET_SSID", mWiFiUtils.getSSID());
        SharedPref.getInstance().putString("CURRENT_NET_PASSWORD", mEtPassword.getText().toString());
        SharedPref.getInstance().putBoolean("IS_SAVE_PASSWORD", mCbPassword.isChecked());

        // A net mode code containing kl goes straight to binding; other modes first need the phone
        // on the device hotspot.
        if (mDeviceInfo.getNet_mode_code().contains("kl")) {
            Router.newIntent(this).to(BindDeviceActivity.class).launch();
            finish();
        } else {
            connectToDeviceWifi();
        }
    }

    private void connectToDeviceWifi(){
        showLoadingDialog("连接设备热点中...");
        // Runs on an io thread because connecting plus the fixed five-second wait would block the
        // UI, then emits whether the current SSID equals the serial.
        Observable.create(e -> {
            mWiFiUtils.connectToWifi(mDeviceInfo.getSn(), "DEVICE_HOTSPOT_PASSWORD", "WIFI_WPA");
            // give the phone time to join the device hotspot
            SystemClock.sleep(5 * 1000);
            e.onNext(mWiFiUtils.getSSID().equals(mDeviceInfo.getSn()));
        }).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // A false result, or any exception such as one thrown while reading the SSID,
                    // sends the user to join the hotspot by hand.
                    if ((boolean) o) {
                        Router.newIntent(this).to(BindDeviceActivity.class).launch();
                        finish();
                    } else {
                        manuallyConnectWiFi();
                    }
                    dissmissLoadingDialog();
                }, e -> {
                    dissmissLoadingDialog();
                    manuallyConnectWiFi();
                });
    }

    private void manuallyConnectWiFi() {
        // The serial tells the manual screen which hotspot to join; finish drops this screen from
        // the back stack.
        Router.newIntent(this).to(ManuallyConnectWiFiActivity.class)
                .putString(ManuallyConnectWiFiActivity.deviceSN, mDeviceInfo.getSn())
                .launch();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored: any return from location settings re-reads the info and reloads
        // the saved password.
        if (requestCode == GET_GPS_STATE) {
            setWifiInfo(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
