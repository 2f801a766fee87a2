/*
 * Runs the screen for adding Bluetooth lights through a family gateway, with a pager of two tabs
 * (nearby discovery and manual entry) and an MQTT command exchange with the chosen gateway.
 * onResume picks the gateway from the device list, registers status and MQTT listeners and starts
 * scanning. received then dedupes reported devices into the discovery fragment and handles bind
 * replies. sendBindCommand arms a 60 s timeout, and a matching reply leads to a server bind
 * request and the result screen. keepActive gates every outgoing command and all incoming
 * handling; stopScan clears it and onResume sets it again.
 */
package com.syvovio.superapp.binddevice.light;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.OnClick;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListStatusLisener;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.BluetoothDeviceInfo;
import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.binddevice.bean.ScanQr;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe:添加蓝牙灯入口页面。自动发现，手动输入
 **/
public class ScanBluetoothActivity extends BaseActivity implements MqttManager.CommandReceived {

    private ViewPager pager;
    private RadioButton nearBy;
    private RadioButton addManual;

    /**
     * Index 0 is the discovery fragment and index 1 the manual one; these indexes match the radio
     * buttons and onPageSelected.
     */
    private List<Fragment> fragments;
    //自动发现fragment
    private FindBluetoothDeviceFragment findBluetoothDeviceFragment;
    /**
     * Cleared only by stopScan, after it sends its own stop command, and set again in onResume.
     */
    private Boolean keepActive = true;
    /**
     * Gateway chosen in onResume. While null, sendCommand sends nothing and no listeners are
     * registered.
     */
    private Device deviceInfo;
    /**
     * Used as a set of values already reported with OpCode 4, so each device is forwarded once
     * until clearData empties it.
     */
    private Map<String, String> devMap;
    /**
     * Keys are the gateway serials from the "FAMILY_GATEWAYS" preference. Only key membership is
     * read, in getGateway.
     */
    private Map<String, String> familyGatewaysMap;
    /**
     * Value of the last bind command. Replies with OpCode 5 are acted on only when their Value
     * equals it.
     */
    private String bindUuid;
    /**
     * Main-thread timers for the scan retry and the bind failures. onDestroy sets it to null, so
     * every send site checks it first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 重新发送开始扫描
                case 1001:
                    // startScan schedules this message again, so it repeats every 2 s until
                    // received removes it.
                    startScan();
                    break;
                // 绑定超时
                case 20003:
                    bindResult(false, getResources().getString(R.string.err_20003));
                    break;
                // 网关离线
                case 20004:
                    bindResult(false, getResources().getString(R.string.err_20004));
                    break;
                default:
                    break;
            }
        }
    };
    private BluetoothDeviceInfo devInfo;


    @Override
    public void initData(Bundle savedInstanceState) {
        pager = (ViewPager) findViewById(R.id.pager);
        nearBy = (RadioButton) findViewById(R.id.near_device);
        addManual = (RadioButton) findViewById(R.id.add_manual);
        // Only the checked transition moves the pager, so the button being unchecked at the same
        // time does nothing.
        nearBy.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                pager.setCurrentItem(0);
            }
        });
        addManual.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                pager.setCurrentItem(1);
            }
        });
        findBluetoothDeviceFragment = new FindBluetoothDeviceFragment();
        fragments = new ArrayList<>();
        fragments.add(findBluetoothDeviceFragment);
        fragments.add(new BluetoothDeviceAddManualFragment());
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio buttons in step when the user swipes instead of tapping.
                boolean isFirst = position == 0;
                nearBy.setChecked(isFirst);
                addManual.setChecked(!isFirst);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        devMap = new HashMap<>();
        familyGatewaysMap = new HashMap<>();
        JSONArray gatewayJsonArray = JsonUtil.getJsonArray(SharedPref.getInstance().getString("FAMILY_GATEWAYS", ""));
        // When the preference is missing or yields no array, the map stays empty and getGateway
        // returns null.
        if (gatewayJsonArray != null && gatewayJsonArray.length() > 0) {
            //此处取家庭网关列表
            for (int i = 0; i < gatewayJsonArray.length(); i++) {
                // Duplicate serials collapse into one key.
                String gatewaySn = JsonUtil.getString(JsonUtil.getJsonObjectFromJsonArray(gatewayJsonArray, i), "sn");
                familyGatewaysMap.put(gatewaySn, gatewaySn);
            }
        }
        //该页面没有数据加载，可以直接关闭加载动画
        loadingComplete();
    }

    //设备列表中获取家庭网关。优先取在线的，然后离线的
    public Device getGateway() {
        List<Device> offLinegatewayList = new ArrayList<>();
        List<Device> deviceList = new ArrayList<>(DeviceListManager.getDevicelist());
        // Reverses a copy, so the scan runs from its end and the first offline match kept is the
        // last one in the original order.
        Collections.reverse(deviceList);
        // Example: original order [A offline, B online, C offline] becomes [C, B, A]; B is
        // returned at once. If B were offline too, C would be returned.
        for (Device d : deviceList) {
            if (familyGatewaysMap.containsKey(d.getSn()) && d.getType() == DeviceCategory.LIGHTGATEWAY) {
                if (d.isOnLine()) {
                    return d;
                } else {
                    offLinegatewayList.add(d);
                }
            }
        }
        if (offLinegatewayList.size() > 0) {
            return offLinegatewayList.get(0);
        }
        // Null when no listed device is both a family gateway and of the light-gateway type.
        return null;
    }

    /**
     * Registered in onResume only when a gateway was found. Each callback ignores devices other
     * than that gateway.
     */
    private DeviceListStatusLisener deviceOnlineListener = new DeviceListStatusLisener() {
        @Override
        public void onDeviceOnLineStatusChange(Device device) {
            //在此页面，主要判断网关在不在线
            if (deviceInfo != null && device.getSn().equals(deviceInfo.getSn())) {
                runOnUiThread(() -> {
                    if (device.isOnLine()) {
                        // Going back online restarts the 2 s scan retry loop.
                        startScan();
                        showToastLong("网关上线");
                    } else {
                        showToastLong("网关离线");
                        // Found devices are dropped. If the bind dialog is showing, message 20004
                        // ends the bind as failed.
                        clearData();
                        if (getLoadingDialogStatus() && handler != null)
                            handler.sendEmptyMessage(20004);
                    }
                });
            }
        }

        @Override
        public void onDeviceUnbind(String sn) {
            // Unbinding the chosen gateway closes the screen.
            if (sn.equals(deviceInfo.getSn())) {
                runOnUiThread(() -> {
                    showToastLong("设备已经解除绑定了哦");
                    finish();
                });
            }
        }

        @Override
        public void onDeviceListChange(List<Device> devices) {
        }
    };

    private void clearData() {
        if (devMap != null) {
            devMap.clear();
        }
        if (findBluetoothDeviceFragment != null) {
            findBluetoothDeviceFragment.clearDeviceList();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts over: discovery tab, commands re-enabled, empty device list, and a
        // fresh gateway choice.
        pager.setCurrentItem(0);
        keepActive = true;
        clearData();
        if (deviceInfo != null) {
            // Old listeners are removed before the gateway is chosen again, so they are not
            // registered twice.
            DeviceListManager.getInstance().unRegisterListener(deviceOnlineListener);
            MqttManager.getMqttManager().unRegisterListener();
        }
        deviceInfo = getGateway();
        // Tells the discovery fragment whether a gateway exists.
        findBluetoothDeviceFragment.setGateway(deviceInfo != null);
        if (deviceInfo != null) {
            // Rebuilt on each resume with the user cid, the gateway serial and the stored family
            // id, which defaults to 0.
            devInfo = new BluetoothDeviceInfo();
            //关键参数放在此时初始化
            devInfo.setCid(UserCenter.getInstance().getUserInfo().getCid());
            devInfo.setSn(deviceInfo.getSn());
            //取蓝牙设备要绑定的家庭id
            devInfo.setFamilyId(SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0));
            DeviceListManager.getInstance().registerListener(deviceOnlineListener);
            // MQTT messages for this serial arrive in received.
            MqttManager.getMqttManager().setListener(this, deviceInfo.getSn());
            if (deviceInfo.isOnLine()) {
                startScan();
            } else {
                showToastLong("网关离线");
            }
        }
    }

    private void startScan() {
        // Removing pending 1001 messages first keeps at most one retry queued. The retry stops
        // only when the gateway echoes OpCode 1 / Value 2.
        sendCommand("1", "2");
        if (handler != null) {
            handler.removeMessages(1001);
            handler.sendEmptyMessageDelayed(1001, 2000);
        }
    }

    private void stopScan() {
        // Sent before keepActive is cleared, because sendCommand drops everything once it is
        // false.
        sendCommand("1", "0");
        keepActive = false;
    }

    /**
     * Builds, for example, {"DeviceType":"1","OpCode":"1","Value":"2"} and sends it to the gateway
     * serial. The command is dropped without notice when keepActive is false or there is no
     * gateway.
     */
    public void sendCommand(String opCode, String value) {
        if (keepActive && deviceInfo != null) {
            JSONObject jsonObject = JsonUtil.getJsonObject();
            JsonUtil.put(jsonObject, "DeviceType", "1");
            JsonUtil.put(jsonObject, "OpCode", opCode);
            JsonUtil.put(jsonObject, "Value", value);
            XLog.d("---sendCommand--" + jsonObject.toString());
            MqttManager.getMqttManager().sendCommand(jsonObject.toString(), deviceInfo.getSn());
        }
    }

    public void sendBindCommand(String opCode, String value, String bleName) {
        // Stored before sending so that the OpCode 5 reply can be matched to this request.
        bindUuid = value;
        sendCommand(opCode, value);
        showLoadingDialog("添加设备中...");
        devInfo.setName(bleName);
        devInfo.setUuidValue(value);
        if (handler != null) {
            // A repeated call restarts the 60 s bind timeout instead of adding a second one.
            handler.removeMessages(20003);
            handler.sendEmptyMessageDelayed(20003, 60000);
        }
    }

    @OnClick({R.id.ib_back, R.id.tv_add_gateway, R.id.ib_add_gateway})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_add_gateway:
            case R.id.ib_add_gateway:
                // Both gateway buttons post ScanQr and close this screen.
                BusProvider.getBus().post(new ScanQr());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceInfo != null) {
            // stopScan and unregistering run only if a gateway was chosen, matching what onResume
            // registered.
            stopScan();
            DeviceListManager.getInstance().unRegisterListener(deviceOnlineListener);
            MqttManager.getMqttManager().unRegisterListener();
        }
        if (handler != null) {
            // Drops any pending scan retry or bind failure, so none fires after the activity is
            // gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_bluetooth;
    }

    @Override
    public void received(String message) {
        XLog.d("---received--" + message);
        JSONObject retObj = JsonUtil.getJsonObject(message);
        // Messages are ignored after stopScan, or when OpCode or Value is empty. Handling runs on
        // the UI thread.
        if (retObj != null && keepActive) {
            String opCode = JsonUtil.getString(retObj, "OpCode");
            String value = JsonUtil.getString(retObj, "Value");
            if (!TextUtils.isEmpty(opCode) && !TextUtils.isEmpty(value)) {
                runOnUiThread(() -> {
                    // The gateway echoing the start command cancels the 2 s retry.
                    if ("1".equals(opCode) && "2".equals(value)) {
                        if (handler != null) {
                            handler.removeMessages(1001);
                        }
                    }
                    if ("1".equals(opCode) && "0".equals(value)) {
                        XLog.d("---收到停止扫描，发送开始扫描--");
                        // A report of OpCode 1 / Value 0 is answered with OpCode 1 / Value 1.
                        sendCommand("1", "1");
                    } else if ("4".equals(opCode)) {
                        if (!TextUtils.isEmpty(value) && TextUtils.isEmpty(devMap.get(value))) {
                            devMap.put(value, value);
                            findBluetoothDeviceFragment.deviceListChanged(value);
                        }
                    } else if ("5".equals(opCode) && value.equals(bindUuid)) {
                        String result = JsonUtil.getString(retObj, "Result");
                        if ("0".equals(result)) {
                            bindBluetoothDev(JsonUtil.getString(retObj, "DeviceAddress"), JsonUtil.getString(retObj, "VID"));
                        } else {
                            bindResult(false, getResources().getString(R.string.err_20001));
                        }
                        if (handler != null) {
                            handler.removeMessages(20003);
                        }
                    }
                });
            }
        }
    }

    private void bindBluetoothDev(String mac, String version) {
        devInfo.setMacAddr(mac);
        // Sends devInfo's string form, parsed as JSON, plus the gateway-reported version.
        JSONObject param = JsonUtil.getJsonObject(devInfo.toString());
        JsonUtil.put(param, "version", version);
        XLog.d("---param---" + param.toString());
        HttpNetWork.getInstance().post(Service.BIND_BLUETOOTH_DEV, param, (responseBean, o) -> {
            XLog.d("---success---" + o.toString());
            JSONObject data = JsonUtil.getJsonObjFromJsonObj(o, "data");
            String btMeshId = JsonUtil.getString(data, "btDevId");
            devInfo.setId(btMeshId);
            String index = JsonUtil.getString(data, "CountByTypeIdInFamily");
            // Pads the family count to two digits: name "Light" with count "3" becomes "Light03号",
            // and count "12" gives "Light12号".
            if (Integer.parseInt(index) < 10) {
                index = "0" + index;
            }
            devInfo.setName(devInfo.getName() + index + "号");
            // The bound device is saved to preferences before the success screen opens and
            // BthBindEvent is posted.
            SharedPref.getInstance().putString("BLUETOOTH_DEVICE_INFO", devInfo.toString());
            bindResult(true, "");
            BthBindEvent bindEvent = new BthBindEvent();
            BusProvider.getBus().post(bindEvent);

        }, (code, msg) -> {
            // Sent before bindResult, because bindResult's stopScan turns off all later commands.
            sendCommand("3", mac);
            bindResult(false, getResources().getString(R.string.err_20002));

        }, this);
    }

    /**
     * Closes the dialog, stops scanning so later gateway messages are ignored, and opens the
     * result page. errCode is empty on success.
     */
    private void bindResult(Boolean bindSucc, String failedCode) {
        dissmissLoadingDialog();
        stopScan();
        Router.newIntent(this).to(BluetoothAddResultActivity.class).putBoolean("addResult", bindSucc).putString("errCode", failedCode).launch();
    }

}
