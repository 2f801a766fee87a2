package com.pelmevia.controler;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.SuppServiceTime;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceOnlineListener;
import com.ralrazo.bindmananger.BindBean;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.ralrazo.bindmananger.ReturnStatusHandleListener;
import com.syvovio.smartp.SmartPJni;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.DeviceActions;
import com.syvovio.stubs.lan.StandInLanDevice;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.DeviceTypeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One-key network setup of a kl device, as the app runs it: the bind finds no device on the LAN
 * (ConfigNetWorkControler + FindDeviceUtil, 30013), the network screen sends the home Wi-Fi with
 * the mode's sender (NetSettingWifiControler), the LAN search finds the stand-in device once it
 * has joined, the cloud bind follows (121) and the device comes online over MQTT; without a
 * device the setup gives up after 118 s (118).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkSetupTest {
    private static final String SN = "1105301A0000123456789ABC";
    private static final String HOME = "home-2.4G";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> seen = new CopyOnWriteArrayList<>();
    private CloudServer server;
    private DeviceActions cloud;

    /** MatchDeviceUtil's and NetSettingWifiActivity's side: the statuses they are told. */
    private final ReturnStatusHandleListener screen = new ReturnStatusHandleListener() {
        @Override
        public void handleReturnStatus(int status) {
            seen.add(status);
            if (status == 121) {
                // the network screen returns 126; MatchDeviceUtil's case 126 listens to the device
                SmartPJni.getInstance().managerAddListenDevice(SN);
            }
        }

        @Override
        public void handleToast(String text) {
            seen.add(text);
        }

        @Override
        public void setDeviceName(String name) {
        }
    };

    @Before
    public void setUp() throws Exception {
        ShadowSmartPJni.reset();
        server = CloudServer.start();
        HttpNetWork.getInstance().init(app);
        await(SuppServiceTime::isInit);
        cloud = DeviceActions.of(server);
        cloud.session("tok-a", "13800000001");
        HttpNetWork.getInstance().setToken("tok-a");
        // the phone is on its home Wi-Fi, the only network in range
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult home = new ScanResult();
        home.SSID = HOME;
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(home));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(HOME);
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
        MqttManager mqtt = MqttManager.getMqttManager();
        mqtt.initMqttManagerContext(app);
        mqtt.registerDeviceOnlineListener(new OnDeviceOnlineListener() {
            public void onDeviceOnLine(String sn) { seen.add("online " + sn); }
            public void onDeviceOffLine(String sn) { }
            public void onUpDeiceList(String json) { }
            public void onDeviceUnbind(String sn) { }
        });
        mqtt.initMqtt("cid-a", "tok-a");
        ShadowSmartPJni.settle();
    }

    @After
    public void tearDown() throws Exception {
        MqttManager.getMqttManager().userLogout();
        ShadowSmartPJni.settle();
        ShadowSmartPJni.reset();
        server.stop();
    }

    /** The device-type query's answer (DeviceTypeUtil) for the SN, made at the factory with the net mode. */
    private ResponseWrapper typeOf(String netMode) throws Exception {
        cloud.product(SN, "AIRCONDITION", netMode, "4000000000");
        List<ResponseWrapper> type = new CopyOnWriteArrayList<>();
        new DeviceTypeUtil().DeviceTypeQuery(SN, new RequestListener() {
            @Override public void onResponse(ResponseWrapper r) { type.add(r); }
            @Override public void onErrorResponse() { }
        });
        await(() -> !type.isEmpty());
        return type.get(0);
    }

    /**
     * Scan result -> device-type query -> bind (MatchDeviceUtil); the device is not on the LAN yet,
     * so 30013 opens the network screen, which sends the home Wi-Fi. Returns the screen's manager.
     */
    private DeviceBindMananger startSetup(String netMode) throws Exception {
        DeviceBindMananger bind = new DeviceBindMananger(app);
        bind.startBindDevice(screen, SN, typeOf(netMode), "cid-a", "", "", false);
        // the LAN search gives up after 6 s
        Thread.sleep(6000);
        await(() -> seen.contains(30013));
        BindBean param = bind.getParam();
        assertTrue(param.isNeedBind());
        assertEquals(HOME, param.getLOCALSSID());
        // NetSettingWifiActivity: SSID = the device SN, the user picks the home Wi-Fi and types its password
        DeviceBindMananger setup = new DeviceBindMananger(app);
        setup.initNetWorkUtils(app, SN, param.getLOCALSSID());
        setup.progressConfigNetwork(screen, app, "cid-a", SN, "pass1234", true, param.getNetID(), true, HOME);
        return setup;
    }

    /** Lets the setup's timers run up to the LAN search (15 s after sending). */
    private void untilSearch() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    }

    @Test
    public void iLinkDeviceJoinsIsFoundBoundAndOnline() throws Exception {
        try (StandInLanDevice device = new StandInLanDevice(SN).start(true)) {
            startSetup("kl2");
            assertTrue(device.awaitJoined(5000));
            untilSearch();
            await(() -> seen.contains(121) && seen.contains("online " + SN));
            assertEquals("13800000001", cloud.owners.get(SN));
            // the senders stopped; the give-up timer finds the setup done
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
            assertFalse(seen.contains(118));
        }
    }

    @Test
    public void smartSocketReadsTheHomeWifiAndReportsIn() throws Exception {
        try (StandInLanDevice device = new StandInLanDevice(SN).start(false)) {
            DeviceBindMananger setup = startSetup("kl5");
            untilSearch();
            await(() -> seen.contains(121));
            assertEquals(HOME, device.ssid());
            assertEquals("pass1234", device.password());
            setup.netSettingUtil.closeUdp();
        }
    }

    @Test
    public void noDeviceGivesUpAfter118Seconds() throws Exception {
        startSetup("kl2");
        untilSearch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(103));
        assertTrue(seen.contains(118));
        assertFalse(cloud.owners.containsKey(SN));
    }

    /** A net mode the app does not know ends the setup with the server message; nothing is thrown. */
    @Test
    public void unknownNetModeEndsTheSetupWithAMessage() throws Exception {
        DeviceBindMananger bind = new DeviceBindMananger(app);
        bind.startBindDevice(screen, SN, typeOf("kl9"), "cid-a", "", "", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.contains(141));
        assertTrue(seen.contains("服务器未响应，请检查网络"));
        assertFalse(cloud.owners.containsKey(SN));
    }

    @Test
    public void offlineDeviceWithoutModeIsSetUpAsSoftAp() throws Exception {
        // MatchDeviceUtil.isWifiExist(sn): re-network a bound device that is offline
        DeviceBindMananger bind = new DeviceBindMananger(app);
        bind.isWifiExist(screen, SN, false, "", false, typeOf(""));
        // no hotspot of the device in range: 149 (config only) asks the user to join it by hand
        await(() -> seen.contains(149));
        assertEquals("sof", bind.getParam().getConfigType());
        assertFalse(bind.getParam().isNeedBind());
    }
}
