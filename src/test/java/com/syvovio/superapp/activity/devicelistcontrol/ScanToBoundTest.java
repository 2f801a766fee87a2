package com.syvovio.superapp.activity.devicelistcontrol;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static com.syvovio.superapp.binddevice.ScreenSteps.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brareza.Zxing.Demo.CaptureActivity;
import com.syvovio.light.R;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.DeviceActions;
import com.syvovio.stubs.lan.StandInLanDevice;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.main.MainActivity;
import com.syvovio.superapp.activity.main.MainBusiness;
import com.syvovio.superapp.binddevice.view.ChooseDialog;
import com.syvovio.superapp.utility.DeviceOffLineDialog;
import org.robolectric.util.ReflectionHelpers;
import com.syvovio.superapp.binddevice.activity.DeviceBindedActivity;
import com.syvovio.superapp.binddevice.activity.DeviceResetActivity;
import com.syvovio.superapp.binddevice.activity.DeviceShareGuideActivity;
import com.syvovio.superapp.binddevice.activity.DirectBindDeviceActivity;
import com.syvovio.superapp.binddevice.bean.ScanQr;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.usercenter.UserCenter;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Binding from the home screen as the user does it, against the stand-in cloud: the scan
 * (MainActivity's ScanQr event -> MatchDeviceUtil.ScanDevice -> the scanner's result), the codes
 * the scan rejects, and the device-type query routing new-network devices to their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanToBoundTest {
    private static final String SN = "1105301A00009876543210KL";
    private static final String HOME = "home-2.4G";
    private static final String PHONE = "13800000001";

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;
    private DeviceActions cloud;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        ShadowSmartPJni.reset();
        server = CloudServer.start();
        cloud = DeviceActions.of(server);
        server.account.addUser(PHONE, "secret1");
        signIn();
        // the phone is on its home Wi-Fi, the only network in range
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult net = new ScanResult();
        net.SSID = HOME;
        net.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(net));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(HOME);
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE);
        // screens and dialogs of earlier tests in this process
        BaseActivity.getActivityList().clear();
        DialogUtil.setDevicePasswordDialog = null;
        DialogUtil.configNetworkDialog = null;
        DialogUtil.manualConnectDialog = null;
        DialogUtil.deviceBindedDialog = null;
        home = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Signed in from the H5 page, as the app does. */
    private void signIn() throws Exception {
        boolean[] in = new boolean[1];
        LoginUtil.Login(app, PHONE, "secret1", new CallbackContext("cb", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                in[0] = true;
            }
        });
        await(() -> UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN && in[0]);
    }

    @After
    public void tearDown() throws Exception {
        home.pause().stop().destroy();
        UserCenter.getInstance().loginOut();
        ShadowSmartPJni.settle();
        ShadowSmartPJni.reset();
        server.stop();
    }

    /** The home screen's scan button; returns the started scanner's intent. */
    private Intent scan() {
        BusProvider.getBus().post(new ScanQr());
        Intent scanner = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        return scanner;
    }

    /** The scanner returns text to the home screen, as CaptureActivity does for a bind scan. */
    private void scanned(String text) {
        shadowOf(home.get()).receiveResult(scan(), CaptureActivity.RESULT_SCAN, new Intent().putExtra("barcode", text));
    }

    /** The phone's current Wi-Fi network. */
    private void onWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Scans sn and presses the next button of its device dialog (no password). */
    private void scannedAndNext(String sn) throws Exception {
        scanned(sn);
        await(() -> DialogUtil.setDevicePasswordDialog != null && DialogUtil.setDevicePasswordDialog.isShowing());
        DialogUtil.setDevicePasswordDialog.findViewById(R.id.next_step_btn).performClick();
    }

    @Test
    public void scanRulesAndNewNetworkRouting() throws Exception {
        // codes the scan rejects, and a scanner that was cancelled
        scanned("1105301A00001");
        assertEquals(app.getString(R.string.recognised_fail), ShadowToast.getTextOfLatestToast());
        scanned("1105301A0000123456789#BC");
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(home.get()).receiveResult(scan(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).peekNextStartedActivity());

        // new-network devices: data kept for the new screens, which the device state picks
        cloud.product(SN, "AIRCONDITION", "nb", "").put("is_new_network", "1");
        scanned(SN);
        assertEquals(DirectBindDeviceActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertTrue(SharedPref.getInstance().getString("DEVICE_INFO", "").contains(SN));
        scanned(SN + "#AB12");
        Intent shared = waitStarted();
        assertEquals(DirectBindDeviceActivity.class.getName(), shared.getComponent().getClassName());
        assertEquals("AB12", shared.getStringExtra("GetVercode"));
        cloud.product(SN, "AIRCONDITION", "sof", "").put("is_new_network", "1");
        scanned(SN);
        assertEquals(DeviceResetActivity.class.getName(), waitStarted().getComponent().getClassName());
        // one that has reported in is bound as it is
        cloud.online.add(SN);
        scanned(SN);
        assertEquals(DirectBindDeviceActivity.class.getName(), waitStarted().getComponent().getClassName());
    }

    @Test
    public void passwordDialogBindsWithTheTypedPasswordAndLargeScreenConfirms() throws Exception {
        // a kl3 device already on the home Wi-Fi; its dialog asks for the device password
        cloud.product(SN, "AIRCONDITION", "kl3", "12345678");
        cloud.passwords.put(SN, "12345678");
        try (StandInLanDevice device = new StandInLanDevice(SN).start(true).onHomeWifi(HOME, "pass1234")) {
            scanned(SN);
            await(() -> DialogUtil.setDevicePasswordDialog != null && DialogUtil.setDevicePasswordDialog.isShowing());
            Dialog dialog = DialogUtil.setDevicePasswordDialog;
            assertEquals(SN, ((TextView) dialog.findViewById(R.id.sn)).getText().toString());
            assertEquals("KFR-35GW/A1", ((TextView) dialog.findViewById(R.id.tv_device_model)).getText().toString());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_device_password).getVisibility());
            EditText password = dialog.findViewById(R.id.device_passwod_edittxt);
            password.setText("00000000");
            dialog.findViewById(R.id.next_step_btn).performClick();
            await(() -> "设备密码输入有误,请重新输入".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(cloud.owners.get(SN));
            password.setText(" 12345678 ");
            dialog.findViewById(R.id.next_step_btn).performClick();
            Intent bound = waitStarted();
            assertEquals(BindSuccessActivity.class.getName(), bound.getComponent().getClassName());
            assertEquals(SN, bound.getStringExtra("SN"));
            assertTrue(cloud.owners.containsKey(SN));
            assertFalse(dialog.isShowing());
        }

        // a large-screen (dppw) device asks only for a confirmation, then binds
        String big = "1105301A0000LARGESCREEN1";
        cloud.product(big, "AIRCONDITION", "dppw", "87654321");
        scanned(big);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.bt_confirm).performClick();
        assertEquals(big, waitStarted().getStringExtra("SN"));
        assertTrue(cloud.owners.containsKey(big));
        assertFalse(confirm.isShowing());
    }

    /**
     * A scanned device of netMode that is not on the LAN yet: the network screen sends the home
     * Wi-Fi, the device joins, the screen finds it and binds it, and the success screen opens.
     * Returns the (closed) device.
     */
    private StandInLanDevice setUpOnTheNetworkScreen(String netMode) throws Exception {
        cloud.product(SN, "AIRCONDITION", netMode, "12345678");
        try (StandInLanDevice device = new StandInLanDevice(SN).start(true)) {
            scanned(SN);
            await(() -> DialogUtil.setDevicePasswordDialog != null && DialogUtil.setDevicePasswordDialog.isShowing());
            DialogUtil.setDevicePasswordDialog.findViewById(R.id.next_step_btn).performClick();
            // the LAN search gives up after 6 s (real time): the network screen opens
            Intent setup;
            try {
                setup = waitStarted();
            } catch (AssertionError stillSearching) {
                setup = waitStarted();
            }
            assertEquals(NetSettingWifiActivity.class.getName(), setup.getComponent().getClassName());
            ActivityController<NetSettingWifiActivity> screen = Robolectric.buildActivity(NetSettingWifiActivity.class, setup).setup();
            ((EditText) screen.get().findViewById(R.id.netpassword_edittext)).setText("pass1234");
            screen.get().findViewById(R.id.bind_shure_btn).performClick();
            assertTrue(device.awaitJoined(5000));
            // the screen searches the LAN 15 s after sending, finds the device and binds it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            await(() -> screen.get().isFinishing());
            assertTrue(cloud.owners.containsKey(SN));
            shadowOf(home.get()).receiveResult(setup, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
            Intent bound = waitStarted();
            assertEquals(BindSuccessActivity.class.getName(), bound.getComponent().getClassName());
            assertEquals(SN, bound.getStringExtra("SN"));
            return device;
        }
    }

    @Test
    public void deviceNotOnTheLanGetsTheHomeWifiFromTheNetworkScreenAndIsBound() throws Exception {
        setUpOnTheNetworkScreen("kl2");
    }

    @Test
    public void realtekDeviceGetsTheProfileFromTheNetworkScreenIsFoundAndBound() throws Exception {
        // kl1: the Realtek SimpleConfig profile, then the LAN search that kl2 uses
        StandInLanDevice device = setUpOnTheNetworkScreen("kl1");
        assertEquals(HOME, device.ssid());
        assertEquals("pass1234", device.password());
    }

    @Test
    public void boundDeviceIsNamedOnItsSuccessScreen() throws Exception {
        // the success screen as message 126 opens it, for the user to name the device
        // (an nb device made without a key or password of its own, bound as it is)
        cloud.product(SN, "AIRCONDITION", "nb", "");
        scannedAndNext(SN);
        Intent bound = waitStarted();
        assertEquals(BindSuccessActivity.class.getName(), bound.getComponent().getClassName());
        cloud.acRooms.put(SN, "卧室");
        BindSuccessActivity naming = Robolectric.buildActivity(BindSuccessActivity.class, bound).setup().get();
        // an AC's screen loads the rooms to place it in, and the room set for it
        await(() -> cloud.acRoomNames.equals(ReflectionHelpers.getField(naming, "listStr")));
        await(() -> "卧室".equals(ReflectionHelpers.getField(naming, "acRoomProperty")));
        assertFalse(ShadowToast.showedToast("获取房间属性失败"));
        EditText name = naming.findViewById(R.id.bind_fridgename_btn);
        name.setText("客厅#空调");
        naming.findViewById(R.id.tv_ensure).performClick();
        assertTrue(ShadowToast.showedToast("有非法字符，请重新输入"));
        assertNull(cloud.nicknames.get(SN));
        name.setText("客厅空调");
        naming.findViewById(R.id.tv_ensure).performClick();
        await(naming::isFinishing);
        assertEquals("客厅空调", cloud.nicknames.get(SN));
        assertEquals(114, shadowOf(naming).getResultCode());
    }

    @Test
    public void deviceBoundByAnotherPhoneSaysWhose() throws Exception {
        // the bind is answered "bound by another" (14000): the dialog names that phone
        cloud.product(SN, "AIRCONDITION", "nb", "");
        cloud.owners.put(SN, "13900000002");
        scannedAndNext(SN);
        Dialog dialog = DialogUtil.setDevicePasswordDialog;
        await(() -> DialogUtil.deviceBindedDialog != null && DialogUtil.deviceBindedDialog.isShowing());
        assertEquals("该设备已被13900000002绑定", text(DialogUtil.deviceBindedDialog, R.id.device_binded_user));
        assertFalse(dialog.isShowing());
        assertEquals("13900000002", cloud.owners.get(SN));
    }

    @Test
    public void softApDeviceOutOfRangeIsJoinedByHandOrBoundAsItIs() throws Exception {
        // no hotspot of the device in range (148): the choice, then joining it by hand
        cloud.product(SN, "AIRCONDITION", "sof", "87654321");
        scannedAndNext(SN);
        await(() -> DialogUtil.configNetworkDialog != null && DialogUtil.configNetworkDialog.isShowing());
        assertEquals(app.getString(R.string.dialog_config_network_hint),
                DialogUtil.configNetworkDialog.getTextView().getText().toString());
        DialogUtil.configNetworkDialog.findViewById(R.id.btn1).performClick();
        Dialog manual = DialogUtil.manualConnectDialog;
        assertTrue(manual.isShowing());
        assertEquals(SN, text(manual, R.id.tv_device_hotspot));
        assertEquals("4000000000", text(manual, R.id.tv_device_pwd));
        manual.findViewById(R.id.btn2).performClick();
        assertEquals("请连接设备wifi热点后重试！", ShadowToast.getTextOfLatestToast());
        onWifi(SN);
        manual.findViewById(R.id.btn2).performClick();
        Intent setup = waitStarted();
        assertEquals(NetSettingWifiActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(30012, setup.getIntExtra("configType", 0));
        assertEquals(SN, setup.getStringExtra("SSID"));

        // the Wi-Fi light is steady: the device is on the network already and is bound as it is
        onWifi(HOME);
        scannedAndNext(SN);
        await(() -> DialogUtil.configNetworkDialog != null && DialogUtil.configNetworkDialog.isShowing());
        DialogUtil.configNetworkDialog.findViewById(R.id.btn2).performClick();
        assertEquals(BindSuccessActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertTrue(cloud.owners.containsKey(SN));
    }

    @Test
    public void newNetworkDeviceBoundByAnotherOpensTheBoundPage() throws Exception {
        // a new-network device someone else has bound
        cloud.product(SN, "AIRCONDITION", "nb", "").put("is_new_network", "1");
        cloud.owners.put(SN, "13900000002");
        scanned(SN);
        Intent binded = waitStarted();
        assertEquals(DeviceBindedActivity.class.getName(), binded.getComponent().getClassName());
        DeviceBindedActivity page = Robolectric.buildActivity(DeviceBindedActivity.class, binded).setup().get();
        CharSequence hint = ((TextView) page.findViewById(R.id.reset_hint_textview)).getText();
        ((Spanned) hint).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(page.findViewById(R.id.reset_hint_textview));
        assertEquals(DeviceShareGuideActivity.class.getName(), waitStarted().getComponent().getClassName());
        page.findViewById(R.id.resetdevice_btn).performClick();
        Intent reset = waitStarted();
        assertEquals(DeviceResetActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(0, reset.getIntExtra(DeviceResetActivity.DEVICE_CONNECT_ENSURE, -1));
    }

    @Test
    public void setupThatGetsNoAnswerShowsTheFailureAndItsRetryFindsTheDevice() throws Exception {
        // the network screen gives up after 118 s; its failure screen offers a retry
        cloud.product(SN, "AIRCONDITION", "kl2", "4000000000");
        scannedAndNext(SN);
        // the LAN search gives up after 6 s (real time): the network screen opens
        Intent setup;
        try {
            setup = waitStarted();
        } catch (AssertionError stillSearching) {
            setup = waitStarted();
        }
        ActivityController<NetSettingWifiActivity> screen = Robolectric.buildActivity(NetSettingWifiActivity.class, setup).setup();
        ((EditText) screen.get().findViewById(R.id.netpassword_edittext)).setText("pass1234");
        screen.get().findViewById(R.id.bind_shure_btn).performClick();
        // the LAN search starts at 15 s (its socket opened on its own thread), the screen gives up at 118 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(104));
        Intent failed = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(DeviceBindFailActivity.class.getName(), failed.getComponent().getClassName());
        DeviceBindFailActivity fail = Robolectric.buildActivity(DeviceBindFailActivity.class, failed).setup().get();
        fail.findViewById(R.id.retry).performClick();
        shadowOf(screen.get()).receiveResult(failed, shadowOf(fail).getResultCode(), shadowOf(fail).getResultIntent());
        assertTrue(screen.get().isFinishing());
        assertFalse(cloud.owners.containsKey(SN));
        // the device has joined meanwhile: the retry finds it on the LAN and binds it
        try (StandInLanDevice device = new StandInLanDevice(SN).start(true).onHomeWifi(HOME, "pass1234")) {
            long retried = System.currentTimeMillis();
            shadowOf(home.get()).receiveResult(setup, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
            assertEquals(BindSuccessActivity.class.getName(), waitStarted().getComponent().getClassName());
            assertTrue(cloud.owners.containsKey(SN));
            // the search's 6 s timer closes the (shared) search socket: let it fire before the next test searches
            Thread.sleep(Math.max(0, retried + 6500 - System.currentTimeMillis()));
        }
    }

    @Test
    public void offlineDeviceIsSetUpAgainFromTheDeviceList() throws Exception {
        // the offline dialog's re-enter button (MainBusiness.reEnterNetWork) -> MatchDeviceUtil.isWifiExist
        // a device of the user's list (given at sign-in) that has gone offline
        cloud.product(SN, "AIRCONDITION", "dppw", "4000000000");
        cloud.owners.put(SN, PHONE);
        ShadowSmartPJni.addAppliance(SN, "AIRCONDITION");
        UserCenter.getInstance().loginOut();
        signIn();
        ShadowSmartPJni.settle();
        await(() -> DeviceListManager.getDeviceBySn(SN) != null);
        ShadowSmartPJni.takeOffline(SN);
        ShadowSmartPJni.settle();
        await(() -> !DeviceListManager.getDeviceBySn(SN).isOnLine());
        MainBusiness business = ReflectionHelpers.getField(home.get(), "business");
        // a large-screen device is set up on its own screen: the app only says so
        business.reEnterNetWork(DeviceListManager.getDeviceBySn(SN), "");
        await(() -> ShadowDialog.getLatestDialog() instanceof DeviceOffLineDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("设备离线", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // a new-network device that is bound: confirmed, the reset screen opens
        cloud.product(SN, "AIRCONDITION", "sof", "4000000000").put("is_new_network", "1");
        business.reEnterNetWork(DeviceListManager.getDeviceBySn(SN), "");
        await(() -> ShadowDialog.getLatestDialog() instanceof ChooseDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals(DeviceResetActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertTrue(SharedPref.getInstance().getString("DEVICE_INFO", "").contains(SN));
    }

    @Test
    public void softApDeviceInRangeIsJoinedWithItsPinForTheNetworkScreen() throws Exception {
        // the device's hotspot (named after its SN) is in range: the phone joins it with its key (hotspot)
        cloud.product(SN, "AIRCONDITION", "sof", "87654321");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = SN;
        hotspot.capabilities = "[WPA2-PSK-CCMP][ESS]";
        List<ScanResult> inRange = new ArrayList<>(wifi.getScanResults());
        inRange.add(hotspot);
        shadowOf(wifi).setScanResults(inRange);
        scannedAndNext(SN);
        Intent setup = waitStarted();
        assertEquals(NetSettingWifiActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(30012, setup.getIntExtra("configType", 0));
        assertEquals("\"" + SN + "\"", wifi.getConnectionInfo().getSSID());
        WifiConfiguration joined = wifi.getConfiguredNetworks().stream()
                .filter(c -> ("\"" + SN + "\"").equals(c.SSID)).findFirst().get();
        assertEquals("\"87654321\"", joined.preSharedKey);
    }
}
