package com.pelmevia.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elvalio.net.HttpNetWork;
import com.pelmevia.device.ac.AirCondition;
import com.pelmevia.device.aircleaner.AirCleaner;
import com.pelmevia.device.data.DeviceStatus;
import com.pelmevia.device.smartcooker.Smartcooker;
import com.pelmevia.device.universaldevice.UniversalDevice;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.CloudServer;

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
 * Each device kind from MqttManager.getDevice sends a command to its stand-in appliance over the
 * MQTT session, and the changed status comes back through the device's own reply handling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceObjectsTest {
    private final MqttManager manager = MqttManager.getMqttManager();
    private CloudServer server;

    @Before
    public void login() throws Exception {
        server = CloudServer.start();
        // As SuperApplictacion.onCreate does.
        HttpNetWork.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowSmartPJni.reset();
        ShadowSmartPJni.addAppliance("AC01000001A", "AIRCONDITION");
        ShadowSmartPJni.addAppliance("FR01000001F", "FRIDGE");
        ShadowSmartPJni.addAppliance("PL01000001P", "SMARTSOCKET");
        for (DeviceCategory kind : new DeviceCategory[] {DeviceCategory.AIRCLEANER, DeviceCategory.HEATER,
                DeviceCategory.WATERPURIFIER, DeviceCategory.SMARTCOOKER, DeviceCategory.EGGBOX, DeviceCategory.TV,
                DeviceCategory.BIG_CATEGORY}) {
            ShadowSmartPJni.addAppliance("SN-" + kind, kind.name());
        }
        manager.initMqttManagerContext(RuntimeEnvironment.getApplication());
        manager.registerDeviceOnlineListener(new OnDeviceOnlineListener() {
            public void onDeviceOnLine(String sn) { }
            public void onDeviceOffLine(String sn) { }
            public void onUpDeiceList(String json) { }
            public void onDeviceUnbind(String sn) { }
        });
        manager.setDevReportListener(new MqttManager.DevReport() {
            public void report(String report) { }
        });
        manager.initMqtt("user1", "token1");
        ShadowSmartPJni.settle();
    }

    @After
    public void logout() throws Exception {
        manager.userLogout();
        ShadowSmartPJni.settle();
        ShadowSmartPJni.reset();
        server.stop();
    }

    @Test
    public void airConditionFirmwareCheckFindsAnUpdate() throws Exception {
        final List<String> asked = new CopyOnWriteArrayList<>();
        server.route("whiteupdate/fileapi/getFileURL", call -> {
            asked.add(call.query.get("json"));
            return new JSONObject().put("code", "0x00000").put("data", new JSONObject().put("fileURL", server.url() + "fw.bin")
                    .put("softVersion", "2.0.0").put("hardVersion", "1.0").put("upgradeType", "1"));
        });
        AirCondition ac = (AirCondition) manager.getDevice(DeviceCategory.AIRCONDITION, false, null);
        final List<Object> found = new CopyOnWriteArrayList<>();
        ac.registerDevicePropertyListener(new OnDevicePropertyChange() {
            public void onPropertyChange(DeviceProperty property, Object value) { found.add(value); }
        });
        ac.setDeviceSN("AC01000001A");
        ac.connectDevice("AC01000001A");

        CloudServer.await(() -> !found.isEmpty());
        // The model comes from the sn's code (ACHandling), the version from the AC's own answer.
        JSONObject question = new JSONObject(asked.get(0));
        assertEquals("KFR-72LW/Q1V", question.getString("deviceModel"));
        assertEquals("version 1.0.0", question.getString("softVersion"));
        assertEquals("2.0.0", ac.getDeviceNewVersion());
        assertTrue(ac.isChooseUpdate());
    }

    @Test
    public void otherKindsTakeTheirPageCommands() throws Exception {
        for (DeviceCategory kind : new DeviceCategory[] {DeviceCategory.AIRCLEANER, DeviceCategory.HEATER,
                DeviceCategory.WATERPURIFIER, DeviceCategory.SMARTCOOKER, DeviceCategory.EGGBOX, DeviceCategory.TV,
                DeviceCategory.BIG_CATEGORY}) {
            DeviceInterface device = manager.getDevice(kind, false, null);
            String sn = "SN-" + kind;
            device.setDeviceSN(sn);
            assertTrue(kind.name(), device.sendSyncRawCommand("{\"msgtype\":\"order\",\"power\":\"1\"}", sn));
            DeviceStatus status = device.getDeviceStatus();
            assertNotNull(kind.name(), status);
            assertEquals(kind.name(), "1", new JSONObject(status.getRawDeviceStatus()).getString("power"));
        }
        assertTrue(manager.getDevice(DeviceCategory.BIG_CATEGORY, false, null) instanceof UniversalDevice);
        Smartcooker cooker = (Smartcooker) manager.getDevice(DeviceCategory.SMARTCOOKER, false, null);
        assertTrue(cooker.getDeviceCache("SN-SMARTCOOKER").contains("\"power\":\"1\""));
        assertEquals("1", new JSONObject(((AirCleaner) manager.getDevice(DeviceCategory.AIRCLEANER, false, null))
                .getSyncAirCleanerStatus()).getString("power"));
    }
}
