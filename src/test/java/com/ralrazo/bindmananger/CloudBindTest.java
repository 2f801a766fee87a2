package com.ralrazo.bindmananger;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.SuppServiceTime;
import com.pelmevia.controler.BindDeviceControler;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceOnlineListener;
import com.syvovio.smartp.SmartPJni;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.DeviceActions;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.DeviceTypeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cloud side of binding against the stand-in server: the device-type query (DeviceTypeUtil),
 * the bind that needs no network setup (DeviceBindMananger.startBindDevice for an "nb" device or a
 * share code -> BindDeviceControler -> BindDeviceUtil), its answers as bind statuses, and unbind
 * (DeviceBindMananger.unBindDevice -> UnBindControler).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudBindTest {
    private static final String AC = "1105301A0000123456789ABC";
    private static final String PIN = "4000000000";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> seen = new CopyOnWriteArrayList<>();
    private CloudServer server;
    private DeviceActions cloud;

    /** The screen's side of a bind: the statuses the manager reports (MatchDeviceUtil's role). */
    private final ReturnStatusHandleListener screen = new ReturnStatusHandleListener() {
        @Override
        public void handleReturnStatus(int status) {
            seen.add(status);
            if (status == 126) {
                // MatchDeviceUtil's case 126: listen to the new device on the MQTT session.
                SmartPJni.getInstance().managerAddListenDevice(AC);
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
        cloud.session("tok-b", "13900000002");
        HttpNetWork.getInstance().setToken("tok-a");
        // the user's MQTT session, as login starts it
        MqttManager mqtt = MqttManager.getMqttManager();
        mqtt.initMqttManagerContext(app);
        mqtt.registerDeviceOnlineListener(new OnDeviceOnlineListener() {
            public void onDeviceOnLine(String sn) { seen.add("online " + sn); }
            public void onDeviceOffLine(String sn) { seen.add("offline " + sn); }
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

    /** DeviceTypeUtil's answer for sn, as MatchDeviceUtil receives it. */
    private ResponseWrapper typeOf(String sn) throws Exception {
        List<ResponseWrapper> out = new CopyOnWriteArrayList<>();
        new DeviceTypeUtil().DeviceTypeQuery(sn, new RequestListener() {
            @Override public void onResponse(ResponseWrapper r) { out.add(r); }
            @Override public void onErrorResponse() { }
        });
        await(() -> !out.isEmpty());
        return out.get(0);
    }

    /** The bind as MatchDeviceUtil starts it after the password dialog; returns the first status. */
    private Object bind(String sn, String password, String invitCode) throws Exception {
        seen.clear();
        new DeviceBindMananger(app).startBindDevice(screen, sn, typeOf(sn), "cid-a", password, invitCode, false);
        await(() -> seen.stream().anyMatch(o -> o instanceof Integer && (Integer) o != 141 && (Integer) o != 140));
        return seen.stream().filter(o -> o instanceof Integer && (Integer) o != 141 && (Integer) o != 140).findFirst().get();
    }

    @Test
    public void scannedDeviceIsBoundAndComesOnline() throws Exception {
        cloud.product(AC, "AIRCONDITION", "nb", PIN);
        ResponseWrapper type = typeOf(AC);
        assertEquals("1000", type.getAppservice().getCode());
        assertEquals("nb", type.getAppservice().getData().getNet_mode_code());
        assertEquals("0", type.getAppservice().getData().getIsbind());

        assertEquals(126, bind(AC, "", ""));
        assertEquals("13800000001", cloud.owners.get(AC));
        await(() -> seen.contains("online " + AC));
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("BIND_DEVICE_SUCCESS", sent.getAction());
        assertEquals(AC, sent.getStringExtra("SN"));
        await(() -> cloud.registrations.contains("backups " + AC));
    }

    @Test
    public void bindAnswersBecomeTheirStatuses() throws Exception {
        cloud.product(AC, "AIRCONDITION", "nb", PIN);
        cloud.passwords.put(AC, PIN);
        assertEquals("3002", typeOf("0000000000000000000000XX").getAppservice().getCode());
        assertEquals(14001, bind(AC, "12345678", ""));
        assertEquals(13999, bind(AC, "", "nosuchcode"));

        cloud.owners.put(AC, "13900000002");
        DeviceBindMananger manager = new DeviceBindMananger(app);
        seen.clear();
        manager.startBindDevice(screen, AC, typeOf(AC), "cid-a", "", "", false);
        await(() -> seen.contains(14000));
        assertEquals("13900000002", manager.BindPhone);

        // the direct bind (dppw confirm, fault-process retry) of a SN the cloud does not know
        List<Integer> direct = new CopyOnWriteArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> direct.add(msg.what));
        new BindDeviceControler(app).bindDeviceNew("0000000000000000000000XX", "cid-a", RequestType.DEVICE_AC, PIN, "", handler);
        await(() -> direct.contains(1400));
        server.stop();
        new BindDeviceControler(app).bindDeviceNew(AC, "cid-a", RequestType.DEVICE_AC, PIN, "", handler);
        await(() -> direct.contains(130));
    }

    @Test
    public void shareCodeBindsTheDeviceForASecondUser() throws Exception {
        cloud.product(AC, "AIRCONDITION", "sof", PIN);
        cloud.owners.put(AC, "13900000002");
        HttpNetWork.getInstance().setToken("tok-b");
        String[] code = new String[1];
        HttpNetWork.getInstance().requestDataWithToken(com.elvalio.net.utility.Service.GET_INVITE_CODE,
                new org.json.JSONObject().put("phone", new org.json.JSONObject().put("sn", AC)), new HttpNetWork.Lisenter() {
                    public void success(com.elvalio.net.bean.ResponseBean b, org.json.JSONObject j) {
                        code[0] = j.optJSONObject("data").optString("invitCode");
                    }
                    public void error(com.android.volley.VolleyError e) { }
                });
        await(() -> code[0] != null);
        HttpNetWork.getInstance().setToken("tok-a");

        // a share code skips the network setup whatever the device's mode
        assertEquals(126, bind(AC, "", code[0]));
        assertTrue(cloud.hasDevice("tok-a", AC));
        assertEquals("13900000002", cloud.owners.get(AC));
    }

    @Test
    public void unbindRemovesTheDeviceWhichGoesOffline() throws Exception {
        cloud.product(AC, "AIRCONDITION", "nb", PIN);
        assertEquals(126, bind(AC, "", ""));
        await(() -> seen.contains("online " + AC));

        List<String> results = new CopyOnWriteArrayList<>();
        RequestListener listener = new RequestListener() {
            @Override public void onResponse(ResponseWrapper r) { results.add(r.getJsonObject().optString("code")); }
            @Override public void onErrorResponse() { results.add("error"); }
        };
        DeviceBindMananger manager = DeviceBindMananger.getBindManager(app);
        manager.unBindDevice("cid-a", AC, "cid-a", RequestType.DEVICE_AC, listener, "KFR-35GW");
        await(() -> results.size() == 1 && seen.contains("offline " + AC));
        assertEquals("1000", results.get(0));
        assertFalse(cloud.owners.containsKey(AC));
        await(() -> cloud.registrations.contains("delete " + AC));

        // not (or no longer) the user's device: answered as done
        manager.unBindDevice("cid-a", AC, "cid-a", RequestType.DEVICE_AC, listener, "");
        await(() -> results.size() == 2);
        assertEquals("3070", results.get(1));
        // a session the device centre does not know
        HttpNetWork.getInstance().setToken("stale");
        manager.unBindDevice("cid-a", AC, "cid-a", RequestType.DEVICE_AC, listener, "");
        await(() -> results.size() == 3);
        assertEquals("error", results.get(2));
    }
}
