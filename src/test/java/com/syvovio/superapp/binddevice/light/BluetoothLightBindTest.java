package com.syvovio.superapp.binddevice.light;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static com.syvovio.superapp.binddevice.ScreenSteps.waitStarted;
import static com.syvovio.superapp.binddevice.ScreenSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvalio.net.HttpNetWork;
import com.pelmevia.device.MqttManager;
import com.syvovio.light.R;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.appliance.StandInAppliance;
import com.syvovio.stubs.cloud.DeviceActions;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.register.AgreementActivity;
import com.syvovio.superapp.binddevice.bean.BluetoothDeviceInfo;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.utils.AppDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Bluetooth lights through the family gateway: ScanBluetoothActivity as MainBusiness's
 * ACTIVITY_BIND_DEVICE starts it (family id and gateways in SharedPref), the gateway a stand-in
 * MQTT appliance that scans and binds the lights in its range, the catalogue, bind and rooms on
 * the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLightBindTest {

    private static final String GATEWAY = "GW0000000001";
    /** A ceiling light: chars 8..9 are its type id "01". */
    private static final String LIGHT = "A1B2C3D401F0E001";
    private CloudServer server;
    private DeviceActions cloud;
    private StandInAppliance gateway;
    private ActivityController<ScanBluetoothActivity> scan;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        cloud = DeviceActions.of(server);
        cloud.lightType("灯", 11, "01", "吸顶灯", server.url() + "img/reset11.png", "长按开关5秒，指示灯快闪后松开");
        HttpNetWork.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowSmartPJni.reset();
        gateway = ShadowSmartPJni.addAppliance(GATEWAY, "LIGHTGATEWAY");
        // what the main screen has running: the device list over the MQTT session
        AgreementActivity main = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        DeviceListManager.init(main);
        DeviceListManager.getInstance().initRegisterListener();
        MqttManager mqtt = MqttManager.getMqttManager();
        mqtt.initMqttManagerContext(RuntimeEnvironment.getApplication());
        mqtt.setDevReportListener(report -> { });
        mqtt.initMqtt("user1", "token1");
        await(() -> DeviceListManager.getDeviceBySn(GATEWAY) != null && DeviceListManager.getDeviceBySn(GATEWAY).isOnLine());
        // MainBusiness ACTIVITY_BIND_DEVICE {"familyId":"7","gateways":[{"sn":GATEWAY}]}
        SharedPref.getInstance().putInt("BIND_DEVICE_FAMILYID", 7);
        SharedPref.getInstance().putString("FAMILY_GATEWAYS", "[{\"sn\":\"" + GATEWAY + "\"}]");
    }

    @After
    public void tearDown() throws Exception {
        if (scan != null) {
            scan.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        MqttManager.getMqttManager().userLogout();
        ShadowSmartPJni.settle();
        ShadowSmartPJni.reset();
        server.stop();
    }

    /** The scan screen with its catalogue loaded; then the light comes into the gateway's range. */
    private ScanBluetoothActivity scanWithLightFound() throws Exception {
        scan = Robolectric.buildActivity(ScanBluetoothActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanBluetoothActivity.class)).setup();
        await(() -> AppDataUtils.getInstance().allChildDevMap.containsKey("01"));
        gateway.lightsInRange.add(LIGHT);
        ShadowSmartPJni.report(GATEWAY);
        ViewGroup found = scan.get().findViewById(R.id.container);
        await(() -> found.getChildCount() == 1);
        assertEquals("吸顶灯", ((TextView) found.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
        return scan.get();
    }

    @Test
    public void foundLightIsAddedNamedAndPutInARoom() throws Exception {
        ViewGroup found = scanWithLightFound().findViewById(R.id.container);
        found.getChildAt(0).performClick();
        Intent result = waitStarted();
        assertEquals(BluetoothAddResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("addResult", false));
        DeviceActions.Light light = cloud.lights.get("1");
        assertEquals(LIGHT, light.uuid);
        assertEquals(light.mac, gateway.boundLights.keySet().iterator().next());

        BluetoothAddResultActivity added = Robolectric.buildActivity(BluetoothAddResultActivity.class, result).setup().get();
        click(added, R.id.btn_add_next);
        BluetoothAddSucceSetingActivity naming = Robolectric.buildActivity(BluetoothAddSucceSetingActivity.class,
                waitStarted()).setup().get();
        EditText name = naming.findViewById(R.id.et_dev_name);
        assertEquals("吸顶灯01号", name.getText().toString());
        TextView room = naming.findViewById(R.id.tv_room);
        await(() -> "客厅".equals(room.getText().toString()));
        name.setText("客厅主灯");
        click(naming, R.id.btn_finish);
        await(() -> "客厅主灯".equals(light.name));
        assertEquals(cloud.rooms.get(0).roomId, light.roomId);
    }

    @Test
    public void failedAddsSayWhyAndTheCloudFailureUndoesTheGatewayBind() throws Exception {
        ViewGroup found = scanWithLightFound().findViewById(R.id.container);
        // the light left the gateway's range: the gateway's bind answer fails
        gateway.lightsInRange.clear();
        found.getChildAt(0).performClick();
        Intent result = waitStarted();
        assertFalse(result.getBooleanExtra("addResult", true));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_20001), result.getStringExtra("errCode"));
        BluetoothAddResultActivity failed = Robolectric.buildActivity(BluetoothAddResultActivity.class, result).setup().get();
        assertEquals(result.getStringExtra("errCode"), ((TextView) failed.findViewById(R.id.tv_add_err)).getText().toString());
        click(failed, R.id.tv_add_no_found);
        BluetoothDevNoFoundResonActivity why = Robolectric.buildActivity(BluetoothDevNoFoundResonActivity.class,
                waitStarted()).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bluetooth_reson),
                ((TextView) why.findViewById(R.id.failedreason_tv)).getText().toString());

        // in range again, but the cloud refuses: the app has the gateway undo its bind (OpCode 3)
        scan.pause().resume();
        gateway.lightsInRange.add(LIGHT);
        ShadowSmartPJni.report(GATEWAY);
        await(() -> found.getChildCount() == 1);
        server.route("devcenter/bluetooth/bind", call -> CloudServer.bean("5001", "绑定失败", null));
        found.getChildAt(0).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_20002), waitStarted().getStringExtra("errCode"));
        ShadowSmartPJni.settle();
        assertTrue(gateway.boundLights.isEmpty());
        assertTrue(gateway.lightsInRange.contains(LIGHT));
    }

    @Test
    public void lightAddedByHandShowsItsResetGuide() throws Exception {
        cloud.lightType("灯", 12, "02", "筒灯", server.url() + "img/reset12.png", "开关连按三次");
        scan = Robolectric.buildActivity(ScanBluetoothActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanBluetoothActivity.class)).setup();
        click(scan.get(), R.id.add_manual);
        GridView grid = scan.get().findViewById(R.id.product_grid);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = waitStarted();
        assertEquals(BluetoothDevResetActivity.class.getName(), intent.getComponent().getClassName());
        BluetoothDevResetActivity reset = Robolectric.buildActivity(BluetoothDevResetActivity.class, intent).setup().get();
        TextView info = reset.findViewById(R.id.tv_reset_info);
        await(() -> "开关连按三次".equals(info.getText().toString()));
        assertEquals("重置灯", ((TextView) reset.findViewById(R.id.tv_title)).getText().toString());
    }
}
