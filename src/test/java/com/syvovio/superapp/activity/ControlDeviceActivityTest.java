package com.syvovio.superapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.SuppServiceTime;
import com.pelmevia.device.MqttManager;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.DeviceActions;
import com.syvovio.stubs.cloud.UiActions;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.syvovio.superapp.usercenter.UserCenter;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The device page: ControlDeviceActivity gets the device's UI package named by the server
 * (ui/newestDeviceUi/v1), loads its page, and the page's calls change the stand-in appliance.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlDeviceActivityTest {
    private static final String AC = "AC01000001A";
    private CloudServer server;
    private ControlDeviceActivity page;
    private PageBridge bridge;

    @Before
    public void openThePage() throws Exception {
        PageBridge.newProcess();
        server = CloudServer.start();
        // the signed API needs the server clock, which the app fetches at start
        CloudServer.await(SuppServiceTime::isInit);
        UiActions.of(server).publish(AC, "md5ac", zip("www/controllPage/html/index.html", "<html>ac</html>"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowSmartPJni.reset();
        ShadowSmartPJni.addAppliance(AC, "AIRCONDITION");
        // as MainActivity does: the device list follows the MQTT session
        DeviceListManager.init(null);
        DeviceListManager.getInstance().initRegisterListener();
        MqttManager.getMqttManager().initMqtt("user1", "token1");
        ShadowSmartPJni.settle();
        // the list is built once the cloud's model table has come
        CloudServer.await(() -> DeviceListManager.getDeviceBySn(AC) != null);

        page = Robolectric.buildActivity(ControlDeviceActivity.class, new Intent().putExtra("SN", AC)).setup().get();
        String loaded = "file://" + page.getFilesDir() + "/UI/md5ac/www/controllPage/html/index.html";
        CloudServer.await(() -> loaded.equals(shadowOf(page.sysWebView).getLastLoadedUrl()));
        bridge = new PageBridge(page.webView);
    }

    @After
    public void closeThePage() throws Exception {
        page.cordovaInterface.getThreadPool().shutdownNow();
        MqttManager.getMqttManager().userLogout();
        ShadowSmartPJni.settle();
        ShadowSmartPJni.reset();
        server.stop();
    }

    @Test
    public void sdkFunctionChangesTheAppliance() throws Exception {
        bridge.exec("initData", "{\"action\":\"INVOKE_SDK_FUNCTION\",\"functions\":[{\"name\":\"setPower\",\"params\":[1]}]}");
        String got = bridge.await(s -> s.contains("\"functionName\":\"setPower\""));
        assertTrue(got, got.contains("\"data\":\"true\""));

        // the status as the app's own parser (AirCondition.getSyncAcStatus) reads it back
        bridge.exec("sendDataToNative", "{\"action\":\"INVOKE_SDK_FUNCTION\",\"functions\":[{\"name\":\"getSyncAcStatus\",\"params\":[]}]}");
        got = bridge.await(s -> s.contains("ToNativeBridge2 s"));
        JSONObject reply = new JSONObject(got.substring(got.indexOf("ToNativeBridge2 s") + 17));
        JSONObject status = new JSONObject(reply.getJSONArray("functions").getJSONObject(0).getString("returnValue"));
        assertEquals("1", status.getString("ac0x0001"));
    }

    @Test
    public void utilityKeysAnswerThePage() throws Exception {
        server.route("shop/echo", call -> new JSONObject().put("got", call.json()));
        bridge.exec("sendDataToNative", "{\"action\":\"ACTIVITY_UTILITY\",\"key\":\"NET_POST\",\"URL\":\""
                + server.url() + "shop/echo\",\"DATA\":{\"q\":7}}");
        bridge.exec("sendDataToNative", "{\"action\":\"ACTIVITY_UTILITY\",\"key\":\"SUPER_NET_POST\","
                + "\"URL\":\"ui/newestDeviceUi/v1\",\"DATA\":{\"sn\":\"" + AC + "\"}}");
        bridge.exec("sendDataToNative", "{\"action\":\"ACTIVITY_UTILITY\",\"key\":\"GET_USER_INFO\"}");
        bridge.exec("sendDataToNative", "{\"action\":\"ACTIVITY_UTILITY\",\"key\":\"DEVICE_CONTROL\",\"DeviceCategory\":"
                + "\"AIRCONDITION\",\"sn\":\"" + AC + "\",\"value\":\"{\\\"devtype\\\":\\\"1281\\\",\\\"from\\\":"
                + "\\\"user1\\\",\\\"msgtype\\\":\\\"order\\\",\\\"target\\\":\\\"" + AC + "\\\",\\\"ac0x0502\\\":\\\"20\\\"}\"}");
        String got = bridge.await(s -> s.contains("\"got\"") && s.contains("\"key\":\"SUPER_NET_POST\"") && s.contains("isonline")
                && s.contains("\"result\""));
        assertTrue(got, got.contains("\"got\":{\"q\":7}"));
        // signed with the token of no user
        assertTrue(got, got.contains("\"code_md5\":\"md5ac\""));
        assertTrue(got, got.contains("\"isonline\":" + (UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN)));
        assertTrue(got, got.contains("\"result\":true"));
        bridge.exec("sendDataToNative", "{\"action\":\"INVOKE_SDK_FUNCTION\",\"functions\":[{\"name\":\"getSyncAcStatus\",\"params\":[]}]}");
        got = bridge.await(s -> s.contains("ToNativeBridge5 s"));
        assertTrue(got, got.contains("ac0x0502\\\":\\\"20\\\""));
    }

    /** Back on a started device page is the page's to handle: it is asked, the screen stays. */
    @Test
    public void backIsHandedToThePage() throws Exception {
        bridge.exec("initData", "{\"action\":\"INVOKE_GET_DEVICEINFO\"}");
        bridge.await(s -> s.contains("controlDevInfo"));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:setReturn()", shadowOf(page.sysWebView).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }

    /** The page's rename (ACTIVITY_NET_POST_WITHTOKEN): the cloud keeps the name, the device list shows it, the page is told. */
    @Test
    public void renameFromTheDevicePage() throws Exception {
        DeviceActions cloud = DeviceActions.of(server);
        cloud.session("token-r", "13800000011");
        cloud.owners.put(AC, "13800000011");
        String before = HttpNetWork.getInstance().getToken();
        HttpNetWork.getInstance().setToken("token-r");
        try {
            bridge.exec("sendDataToNative", "{\"action\":\"ACTIVITY_NET_POST_WITHTOKEN\",\"URL\":\"http://ac.vendor.example:8080/"
                    + "hookservice/api/\",\"DATA\":{\"phone\":{\"accode\":\"" + AC + "\",\"newname\":\"客厅空调\"}}}");
            String got = bridge.await(s -> s.contains("\"RESULT\""));
            assertTrue(got, got.contains("\"resultcode\":\"done\""));
            assertEquals("客厅空调", cloud.nicknames.get(AC));
            assertEquals("客厅空调", DeviceListManager.getDeviceBySn(AC).getName());
        } finally {
            HttpNetWork.getInstance().setToken(before);
        }
    }

    /** A serial that is not in the device list: the screen says it cannot reach the device and closes. */
    @Test
    public void serialNotInTheListClosesTheScreen() {
        ControlDeviceActivity other = Robolectric.buildActivity(ControlDeviceActivity.class,
                new Intent().putExtra("SN", "AC01000099A")).setup().get();
        assertTrue(other.isFinishing());
        assertEquals("无法连接设备", ShadowToast.getTextOfLatestToast());
    }

    private static byte[] zip(String entry, String text) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(buf)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return buf.toByteArray();
    }
}
