package com.pelmevia.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevia.xmpp.ConnectionConflictListener;
import com.syvovio.stubs.appliance.ShadowSmartPJni;

import org.json.JSONObject;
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
 * The MQTT session (MqttManager over SmartPJni) against the stand-in appliances: login starts it,
 * online/offline, device list and cloud events reach their listeners, commands reach online
 * devices only, logout ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MqttManagerTest {
    private static final String AC = "AC01000001A";
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final MqttManager manager = MqttManager.getMqttManager();

    @Before
    public void login() throws Exception {
        ShadowSmartPJni.reset();
        ShadowSmartPJni.addAppliance(AC, "AIRCONDITION");
        manager.initMqttManagerContext(RuntimeEnvironment.getApplication());
        manager.registerDeviceOnlineListener(new OnDeviceOnlineListener() {
            public void onDeviceOnLine(String sn) { seen.add("online " + sn); }
            public void onDeviceOffLine(String sn) { seen.add("offline " + sn); }
            public void onUpDeiceList(String json) { seen.add("list " + json); }
            public void onDeviceUnbind(String sn) { seen.add("unbind " + sn); }
        });
        manager.registerConflictListener(new ConnectionConflictListener() {
            public void onConnectionConflict() { seen.add("conflict"); }
            public void onReconnect() { }
        });
        manager.setDevReportListener(new MqttManager.DevReport() {
            public void report(String report) { seen.add("report " + report); }
        });
        manager.initMqtt("user1", "token1");
        ShadowSmartPJni.settle();
    }

    @After
    public void logout() throws Exception {
        manager.userLogout();
        ShadowSmartPJni.settle();
        ShadowSmartPJni.reset();
    }

    private JSONObject lastReport() throws Exception {
        String last = seen.get(seen.size() - 1);
        assertTrue(last, last.startsWith("report "));
        return new JSONObject(last.substring(7));
    }

    @Test
    public void sessionBringsDevicesCommandsAndEvents() throws Exception {
        assertTrue(seen.get(0), seen.get(0).startsWith("list ") && seen.get(0).contains(AC));
        assertEquals("online " + AC, seen.get(1));

        manager.sendCommand("{\"devtype\":\"1281\",\"from\":\"user1\",\"msgtype\":\"order\",\"target\":\"" + AC
                + "\",\"ac0x0001\":\"1\"}", AC);
        ShadowSmartPJni.settle();
        JSONObject reply = lastReport();
        assertEquals(AC, reply.getString("from"));
        assertEquals("1", reply.getString("ac0x0001"));

        ShadowSmartPJni.report(AC);
        ShadowSmartPJni.raiseEvent(3, "");
        ShadowSmartPJni.raiseEvent(1001, AC);
        // Event 2 (SDK offline) with no offline listener set must not break the session.
        ShadowSmartPJni.raiseEvent(2, "");
        ShadowSmartPJni.takeOffline(AC);
        ShadowSmartPJni.settle();
        int n = seen.size();
        assertTrue(seen.get(n - 4).contains("reportstatus"));
        assertEquals("conflict", seen.get(n - 3));
        assertEquals("unbind " + AC, seen.get(n - 2));
        assertEquals("offline " + AC, seen.get(n - 1));

        // A device that is not online gets nothing, so nothing answers.
        manager.sendCommand("{\"msgtype\":\"reinstantstatus\"}", AC);
        ShadowSmartPJni.settle();
        assertEquals(n, seen.size());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        manager.userLogout();
        ShadowSmartPJni.settle();
        int n = seen.size();
        manager.sendCommand("{\"msgtype\":\"reinstantstatus\"}", AC);
        ShadowSmartPJni.report(AC);
        ShadowSmartPJni.settle();
        assertEquals(n, seen.size());
    }
}
