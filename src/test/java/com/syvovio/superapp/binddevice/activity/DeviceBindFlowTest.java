package com.syvovio.superapp.binddevice.activity;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static com.syvovio.superapp.binddevice.ScreenSteps.waitStarted;
import static com.syvovio.superapp.binddevice.ScreenSteps.click;
import static com.syvovio.superapp.binddevice.ScreenSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.net.HttpNetWork;
import com.pelmevia.device.IppManager;
import com.syvovio.light.R;
import com.syvovio.stubs.appliance.StandInSoftApDevice;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.DeviceActions;
import com.syvovio.stubs.lan.StandInLanDevice;
import com.syvovio.superapp.binddevice.cache.SharedPref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

/**
 * The "new network" binding screens, started as MatchDeviceUtil.goNewBind starts them (device
 * JSON in SharedPref DEVICE_INFO, then DeviceResetActivity), against the stand-in cloud: soft-AP
 * devices (newac, sof) get the home Wi-Fi on their hotspot, kl devices over the LAN.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindFlowTest {

    private static final String TOKEN = "token-of-user-1";
    private static final String PHONE = "13800000001";
    private CloudServer server;
    private DeviceActions cloud;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        cloud = DeviceActions.of(server);
        cloud.session(TOKEN, PHONE);
        HttpNetWork.getInstance().init(RuntimeEnvironment.getApplication());
        HttpNetWork.getInstance().setToken(TOKEN);
    }

    @After
    public void tearDown() {
        // lets Butter Knife's click debouncing re-enable clicks before the looper is reset
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private static void storeDevice(String sn, String netMode) throws Exception {
        SharedPref.getInstance().putString("DEVICE_INFO", new JSONObject().put("sn", sn).put("net_mode_code", netMode)
                .put("reset_info", "长按开关5秒+指示灯快闪").put("dm_name", "空调").put("hotspot", "").toString());
    }

    @Test
    public void newNetworkDevice_goesFromResetInstructionsToBoundAndNamed() throws Exception {
        cloud.product("SNNB0001", "AIRCONDITION", "nb", "");
        storeDevice("SNNB0001", "nb");
        DeviceResetActivity reset = start(DeviceResetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceResetActivity.class));
        assertEquals("重置设备", ((TextView) reset.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("长按开关5秒+指示灯快闪", ((TextView) reset.findViewById(R.id.tv_reset_info)).getText().toString());

        ((CheckBox) reset.findViewById(R.id.read_checkbox)).setChecked(true);
        click(reset, R.id.bt_next);
        Intent result = waitStarted();
        assertEquals(BindDeviceResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("bindresult", false));
        assertEquals(PHONE, cloud.owners.get("SNNB0001"));

        BindDeviceResultActivity resultScreen = start(BindDeviceResultActivity.class, result);
        click(resultScreen, R.id.finished_operation);
        Intent naming = waitStarted();
        assertEquals(BoundSuccessActivity.class.getName(), naming.getComponent().getClassName());

        BoundSuccessActivity bound = start(BoundSuccessActivity.class, naming);
        EditText nick = bound.findViewById(R.id.device_nick);
        assertEquals("空调01号", nick.getText().toString());
        nick.setText("客厅空调");
        click(bound, R.id.complete);
        await(() -> "客厅空调".equals(cloud.nicknames.get("SNNB0001")));
        await(bound::isFinishing);
    }

    @Test
    public void resetScreen_bindsOnlyWhenTickedAndBranchesOnTheBindCode() throws Exception {
        cloud.product("SNNB0002", "AIRCONDITION", "nb", "");
        cloud.owners.put("SNNB0002", "13900000002");
        storeDevice("SNNB0002", "nb");
        DeviceResetActivity reset = start(DeviceResetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceResetActivity.class));

        // not ticked: a hint, no request
        click(reset, R.id.bt_next);
        assertEquals("请执行以上步骤并勾选", ShadowToast.getTextOfLatestToast());

        // bound by someone else (3049): stays here with a toast
        ((CheckBox) reset.findViewById(R.id.read_checkbox)).setChecked(true);
        click(reset, R.id.bt_next);
        await(() -> "尚未重置成功，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(reset.isFinishing());

        // a code the screen does not know goes to the failed result with that code
        server.token("devcenter/device/bind", call -> CloudServer.bean("3999", "服务异常", null));
        click(reset, R.id.bt_next);
        Intent result = waitStarted();
        assertFalse(result.getBooleanExtra("bindresult", true));
        assertEquals("3999", result.getStringExtra("errorcode"));
        BindDeviceResultActivity failed = start(BindDeviceResultActivity.class, result);
        assertTrue(((TextView) failed.findViewById(R.id.errorcode_txt)).getText().toString().contains("3999"));
    }

    /** The phone on its home Wi-Fi, a saved network. */
    private static void onHomeWifi() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HomeWifi\"";
        int homeId = wifi.addNetwork(home);
        wifi.enableNetwork(homeId, true);
        wifi.reconnect();
    }

    /**
     * As goNewBind leaves it: the reset screen, ticked -> the home Wi-Fi screen, its password typed
     * and kept -> next; returns the binding screen that this starts.
     */
    private static BindDeviceActivity toBindingScreen() throws Exception {
        DeviceResetActivity reset = start(DeviceResetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceResetActivity.class));
        ((CheckBox) reset.findViewById(R.id.read_checkbox)).setChecked(true);
        click(reset, R.id.bt_next);
        ConnectWifiActivity connect = start(ConnectWifiActivity.class, waitStarted());
        ((EditText) connect.findViewById(R.id.et_password)).setText("pw123456");
        ((CheckBox) connect.findViewById(R.id.cb_password)).setChecked(true);
        click(connect, R.id.bt_next);
        Intent binding = waitStarted();
        assertEquals(BindDeviceActivity.class.getName(), binding.getComponent().getClassName());
        return start(BindDeviceActivity.class, binding);
    }

    /** The binding screen ends bound to the user, and its finish button opens the naming screen. */
    private void boundAndNamed(BindDeviceActivity bind, String sn) throws Exception {
        View success = bind.findViewById(R.id.rl_bind_success);
        await(() -> success.getVisibility() == View.VISIBLE);
        assertEquals(PHONE, cloud.owners.get(sn));
        click(bind, R.id.btn_finish);
        Intent naming = waitStarted();
        assertEquals(BoundSuccessActivity.class.getName(), naming.getComponent().getClassName());
        assertEquals(sn, naming.getStringExtra("SN"));
    }

    /**
     * A soft-AP device of netMode: MainActivity starts the IPP service; the device, reset, opens its
     * hotspot; goNewBind opens the reset screen, and the binding screen ends bound and named.
     */
    private StandInSoftApDevice boundOverItsHotspot(int id, String sn, String netMode) throws Exception {
        StandInSoftApDevice device = new StandInSoftApDevice(id, sn, cloud);
        cloud.product(sn, "AIRCONDITION", netMode, "");
        storeDevice(sn, netMode);
        onHomeWifi();
        IppManager.getInstance().startIpp();
        try {
            device.reset();
            boundAndNamed(toBindingScreen(), sn);
            return device;
        } finally {
            IppManager.getInstance().stopIpp();
        }
    }

    @Test
    public void apDevice_joinsOverItsHotspotGetsTheHomeWifiOverIppAndIsBound() throws Exception {
        String sn = "SNAC0000000000000000AP01";
        StandInSoftApDevice device = boundOverItsHotspot(7, sn, "newac");
        assertEquals("HomeWifi", device.ssid);
        assertEquals("pw123456", device.password);
        assertEquals(sn, device.phoneWifi);
        // back on the home Wi-Fi, the device online and bound to the user
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        assertEquals("\"HomeWifi\"", wifi.getConnectionInfo().getSSID());
        assertEquals("pw123456", SharedPref.getInstance().getString("HomeWifi", ""));
    }

    @Test
    public void sofDevice_getsTheHomeWifiOnItsHotspotIsBoundAndNamed() throws Exception {
        assertEquals("HomeWifi", boundOverItsHotspot(8, "SNAC0000000000000000SOF1", "sof").ssid);
    }

    @Test
    public void lanDevice_getsTheHomeWifiOverTheLanComesOnlineIsBoundAndNamed() throws Exception {
        String sn = "SNAC0000000000000000KL03";
        cloud.product(sn, "AIRCONDITION", "kl3", "");
        storeDevice(sn, "kl3");
        onHomeWifi();
        // the device hears the kl3 sender (I-Link) on the LAN, joins and reports in
        try (StandInLanDevice device = new StandInLanDevice(sn).reportsTo(cloud).start(false)) {
            BindDeviceActivity bind = toBindingScreen();
            assertTrue(device.awaitJoined(5000));
            boundAndNamed(bind, sn);
        }
    }

    @Test
    public void lanDevice_thatNeverComesOnlineEndsOnTheFailViewWithItsReason() throws Exception {
        // the online check's 60 s run on a test clock
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            String sn = "SNAC0000000000000000KL04";
            cloud.product(sn, "AIRCONDITION", "kl3", "");
            storeDevice(sn, "kl3");
            SharedPref.getInstance().putString("CURRENT_NET_SSID", "HomeWifi");
            SharedPref.getInstance().putString("CURRENT_NET_PASSWORD", "pw123456");
            // as ConnectWifiActivity starts it for a kl device
            BindDeviceActivity bind = start(BindDeviceActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BindDeviceActivity.class));
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            View fail = bind.findViewById(R.id.rl_bind_fail);
            await(() -> fail.getVisibility() == View.VISIBLE);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_10003),
                    ((TextView) bind.findViewById(R.id.tv_fail_code)).getText().toString());
            assertEquals("10003", SharedPref.getInstance().getString("BIND_ERROR_CODE", ""));
            assertFalse(cloud.owners.containsKey(sn));
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
