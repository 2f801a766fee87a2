package com.syvovio.superapp.activity.devicelistcontrol;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brareza.Zxing.Demo.CaptureActivity;
import com.syvovio.light.R;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.DeviceActions;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.main.MainActivity;
import com.syvovio.superapp.binddevice.activity.DeviceResetActivity;
import com.syvovio.superapp.binddevice.activity.DirectBindDeviceActivity;
import com.syvovio.superapp.binddevice.bean.ScanQr;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.usercenter.LoginUtil;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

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
        // signed in from the H5 page, as the app does
        boolean[] in = new boolean[1];
        LoginUtil.Login(app, PHONE, "secret1", new CallbackContext("cb", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                in[0] = true;
            }
        });
        await(() -> UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN && in[0]);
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
        // screens of earlier tests in this process
        BaseActivity.getActivityList().clear();
        home = Robolectric.buildActivity(MainActivity.class).setup();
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

    /** The next screen that the app starts, once it has. */
    private Intent started() throws Exception {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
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
        assertEquals(DirectBindDeviceActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(SharedPref.getInstance().getString("DEVICE_INFO", "").contains(SN));
        scanned(SN + "#AB12");
        Intent shared = started();
        assertEquals(DirectBindDeviceActivity.class.getName(), shared.getComponent().getClassName());
        assertEquals("AB12", shared.getStringExtra("GetVercode"));
        cloud.product(SN, "AIRCONDITION", "sof", "").put("is_new_network", "1");
        scanned(SN);
        assertEquals(DeviceResetActivity.class.getName(), started().getComponent().getClassName());
    }
}
