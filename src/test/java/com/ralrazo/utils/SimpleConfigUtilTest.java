package com.ralrazo.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.realtek.simpleconfiglib.SCLibrary;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.SCCtlOps;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Realtek SimpleConfig provisioning (NetSettingWifiControler, net mode kl1): the home Wi-Fi's SSID
 * and password go out as given (the SN-extended copies that startConfig makes are not what it
 * sends), with the device SN as PIN; the device that answers is listed as found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleConfigUtilTest {

    private final int configPort = SCLibrary.ConfigPort;
    private DatagramSocket device;
    private SimpleConfigUtil config;

    @After
    public void tearDown() {
        if (config != null) {
            config.stopConfig();
        }
        if (device != null) {
            device.close();
        }
        SCLibrary.ConfigPort = configPort;
    }

    @Test
    public void sendsTheSnCodedProfileAndListsTheDeviceThatAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        device = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        device.setSoTimeout(5000);
        SCLibrary.ConfigPort = device.getLocalPort();
        int found = SCCtlOps.rtk_sc_get_discovered_dev_num();

        config = new SimpleConfigUtil(app);
        config.startConfig(app, "HomeWifi", "pass1234", "CHIQ0001A7");

        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        device.receive(packet);
        JSONObject profile = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
        assertEquals("HomeWifi", profile.getString("ssid"));
        assertEquals("pass1234", profile.getString("password"));
        assertEquals("CHIQ0001A7", profile.getString("pin"));

        byte[] name = "空调".getBytes(StandardCharsets.UTF_8);
        byte[] ack = new byte[7 + name.length];
        byte[] mac = {0x00, (byte) 0xe0, 0x4c, 0x12, 0x34, 0x56};
        System.arraycopy(mac, 0, ack, 0, 6);
        ack[6] = 1;
        System.arraycopy(name, 0, ack, 7, name.length);
        device.send(new DatagramPacket(ack, ack.length, packet.getSocketAddress()));

        long end = System.currentTimeMillis() + 5000;
        while (SCCtlOps.rtk_sc_get_discovered_dev_num() == found && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<HashMap<String, Object>> devices = new ArrayList<>();
        SCCtlOps.rtk_sc_get_discovered_dev_info(devices);
        assertEquals(found + 1, devices.size());
        HashMap<String, Object> last = devices.get(devices.size() - 1);
        assertEquals("00:e0:4c:12:34:56", last.get("MAC"));
        assertEquals("空调", last.get("Name"));
    }
}
