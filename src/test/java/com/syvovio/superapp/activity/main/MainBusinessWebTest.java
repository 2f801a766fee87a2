package com.syvovio.superapp.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.SuppServiceTime;
import com.pelmevia.device.MqttManager;
import com.syvovio.light.R;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.DeviceActions;
import com.syvovio.stubs.cloud.HomeActions;
import com.syvovio.stubs.cloud.LifeActions;
import com.syvovio.superapp.activity.NetWebViewActivity;
import com.syvovio.superapp.activity.PageBridge;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The home page's calls as it sends them: cordova.exec("ToNativeBridge", "initData" or
 * "sendDataToNative", [json]) on the main screen, which hands them to MainBusiness.
 */
@RunWith(RobolectricTestRunner.class)
public class MainBusinessWebTest {
    CloudServer server;
    Application app;
    MainActivity main;
    org.robolectric.android.controller.ActivityController<MainActivity> home;
    /** What the page's callback got. */
    final List<PluginResult> replies = new CopyOnWriteArrayList<>();
    final CallbackContext cb = new CallbackContext("cb", null) {
        @Override
        public void sendPluginResult(PluginResult result) {
            replies.add(result);
        }
    };

    @Before
    public void openHome() throws Exception {
        server = CloudServer.start();
        app = RuntimeEnvironment.getApplication();
        ShadowSmartPJni.reset();
        // the application synced the server clock at its start, before this server ran: again
        HttpNetWork.getInstance().init(app);
        CloudServer.await(SuppServiceTime::isInit);
        shadowOf(app).grantPermissions(MainStartTest.PERMS);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
    }

    @After
    public void stopCloud() {
        home.pause().stop().destroy();
        server.stop();
    }

    /** The page's cordova.exec through the plugin that its config.xml names. */
    private void page(String action, JSONObject json) throws Exception {
        ToNativeBridge bridge = (ToNativeBridge) main.homeFragment.getWebView().getPluginManager().getPlugin("ToNativeBridge");
        bridge.execute(action, new JSONArray().put(json), cb);
    }

    private JSONObject reply() throws Exception {
        CloudServer.await(() -> !replies.isEmpty());
        PluginResult r = replies.get(0);
        return new JSONObject(r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage());
    }

    private String lastPageUrl() {
        return shadowOf((WebView) main.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void deviceListIsPushedToThePage() throws Exception {
        page("initData", new JSONObject().put("action", "DEVICE_LIST"));
        assertEquals(PluginResult.Status.OK.ordinal(), replies.get(0).getStatus());
        ShadowLooper.idleMainLooper();
        assertTrue(lastPageUrl(), lastPageUrl().contains("DEVICE_LIST"));
    }

    @Test
    public void weatherOfTheChosenCity() throws Exception {
        LifeActions.of(server).weather("合肥", "晴", "40", "21", "东风", 2.0, "35", "优");
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_GETCITY_WEATHER").put("data", "合肥"));
        JSONObject data = reply().getJSONObject("data");
        assertEquals("合肥", data.getString("city"));
        assertEquals("晴", data.getString("cond"));
        assertEquals("21", data.getString("temp"));
    }

    @Test
    public void adsOfTheHomePage() throws Exception {
        HomeActions.of(server).addAd("7", "新品", server.url() + "img/ad7.png", "https://shop.example/7");
        page("initData", new JSONObject().put("action", "ACTIVITY_AD_INFO"));
        JSONObject r = reply();
        assertEquals(false, r.getBoolean("error"));
        assertEquals("https://shop.example/7", r.getJSONArray("advlist").getJSONObject(0).getString("jump_url"));
    }

    @Test
    public void skipToActivityPassesParams() throws Exception {
        page("sendDataToNative", new JSONObject().put("action", "SKIP_TO_ACTIVITY")
                .put("classname", NetWebViewActivity.class.getName())
                .put("params", new JSONArray().put(new JSONObject().put("key", "hrefUrl").put("value", "https://a.example/"))));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(NetWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://a.example/", i.getStringExtra("hrefUrl"));
        // without params (S15) and with an unknown class
        page("sendDataToNative", new JSONObject().put("action", "SKIP_TO_ACTIVITY").put("classname", NetWebViewActivity.class.getName()));
        assertNotNull(shadowOf(app).getNextStartedActivity());
        page("sendDataToNative", new JSONObject().put("action", "SKIP_TO_ACTIVITY").put("classname", "no.such.Screen"));
        assertEquals(main.getString(R.string.class_name_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingToggleIsKept() throws Exception {
        page("sendDataToNative", new JSONObject().put("action", "INVOKE_SETTING_TOGGLE")
                .put("data", new JSONObject().put("togglename", "faultinfo").put("togglevalue", false)));
        page("sendDataToNative", new JSONObject().put("action", "GET_SETTING_INFO"));
        JSONObject data = reply().getJSONObject("data");
        assertEquals("false", data.getString("faulttoggle"));
        assertEquals("true", data.getString("systemtoggle"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, data.getString("appversion"));
    }

    @Test
    public void messageCounts() throws Exception {
        page("sendDataToNative", new JSONObject().put("action", "GET_MSG_COUNT"));
        JSONObject r = reply();
        assertEquals(0, r.getInt("unread"));
        assertEquals(0, r.getInt("read"));
    }

    @Test
    public void updateCheckOnRequest() throws Exception {
        server.account.apkVersion = 1_000_000;
        page("sendDataToNative", new JSONObject().put("action", "GET_UPDATE_INFO"));
        CloudServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountConflictLogsOut() throws Exception {
        server.account.addUser("13800000009", "secret9");
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_PHONE_PASSWORD")
                .put("data", new JSONObject().put("phone", "13800000009").put("password", "secret9")));
        CloudServer.await(() -> UserCenter.status() == UserCenter.STATUS.ON_LIEN);
        ShadowSmartPJni.raiseEvent(3, "conflict");
        ShadowSmartPJni.settle();
        CloudServer.await(() -> UserCenter.status() == UserCenter.STATUS.OFF_LINE && "javascript:logOut()".equals(lastPageUrl()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The home page's relays through Cordova's bridge: a page action reaches MainActivity.onJsonFromWeb,
     * the appliance's answer comes back to the page both as the plugin's result and, through the
     * MQTT report, as CordovaFragment.invokeWebMessage's devReport call.
     */
    @Test
    public void deviceControlFromThePageIsReportedToThePage() throws Exception {
        String sn = "AC01000001A";
        ShadowSmartPJni.addAppliance(sn, "AIRCONDITION");
        MqttManager.getMqttManager().initMqtt("user1", "token1"); // as a login starts it
        ShadowSmartPJni.settle();
        CloudServer.await(() -> DeviceListManager.getDeviceBySn(sn) != null);
        PageBridge bridge = new PageBridge(main.homeFragment.getWebView());
        bridge.exec("sendDataToNative", "{\"action\":\"ACTIVITY_UTILITY\",\"key\":\"DEVICE_CONTROL\",\"DeviceCategory\":"
                + "\"AIRCONDITION\",\"sn\":\"" + sn + "\",\"value\":\"{\\\"devtype\\\":\\\"1281\\\",\\\"from\\\":"
                + "\\\"user1\\\",\\\"msgtype\\\":\\\"order\\\",\\\"target\\\":\\\"" + sn + "\\\",\\\"ac0x0502\\\":\\\"20\\\"}\"}");
        String got = bridge.await(s -> s.contains("\"result\""));
        assertTrue(got, got.contains("\"result\":true"));
        CloudServer.await(() -> lastPageUrl().startsWith("javascript:devReport('") && lastPageUrl().contains("\"ac0x0502\":\"20\""));
    }

    /** The device menu (J13): its unbind button, confirmed, unbinds the device on the cloud. */
    @Test
    public void unbindFromTheDeviceMenu() throws Exception {
        server.account.addUser("13800000008", "secret8");
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_PHONE_PASSWORD")
                .put("data", new JSONObject().put("phone", "13800000008").put("password", "secret8")));
        CloudServer.await(() -> UserCenter.status() == UserCenter.STATUS.ON_LIEN);
        String sn = "1105301A0000123456789ABD";
        DeviceActions cloud = DeviceActions.of(server);
        cloud.product(sn, "AIRCONDITION", "nb", "1234");
        cloud.owners.put(sn, server.account.users.get("13800000008").devCenterToken);
        ShadowSmartPJni.addAppliance(sn, "AIRCONDITION");
        ShadowSmartPJni.settle();
        CloudServer.await(() -> DeviceListManager.getDevicelist().stream()
                .anyMatch(d -> sn.equals(d.getSn())));
        String id = DeviceListManager.getDevicelist().stream()
                .filter(d -> sn.equals(d.getSn())).findFirst().get().getId();
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_DEVICE_UNWRAP").put("deviceID", id));
        CloudServer.await(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.walkarround).performClick();
        CloudServer.await(() -> !cloud.owners.containsKey(sn));
    }
}
