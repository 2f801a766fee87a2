package com.syvovio.superapp.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brareza.Zxing.Demo.CaptureActivity;
import com.syvovio.superapp.activity.ADactivity;
import com.syvovio.superapp.activity.CitySelectActivity;
import com.syvovio.superapp.activity.ControlDeviceActivity;
import com.syvovio.superapp.activity.LocalWebActivity;
import com.syvovio.superapp.activity.SpecActivity;
import com.syvovio.superapp.activity.netin.ConnectWifiManualHintActivity;
import com.syvovio.superapp.activity.netin.Constants;
import com.syvovio.superapp.binddevice.activity.ShareDeviceActivity;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.light.ScanBluetoothActivity;
import com.syvovio.superapp.location.LocationFilter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.android.volley.RequestQueue;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.SuppServiceTime;
import com.pelmevia.device.MqttManager;
import com.syvovio.light.R;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.appliance.StandInAppliance;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.DeviceActions;
import com.syvovio.stubs.cloud.HomeActions;
import com.syvovio.stubs.cloud.LifeActions;
import com.syvovio.superapp.activity.NetWebViewActivity;
import com.syvovio.superapp.activity.PageBridge;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceTypeManager;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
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
        // as in a new process: no SN found unknown to the model table yet
        DeviceTypeManager.errorSNList.clear();
        // the application synced the server clock at its start, before this server ran: again
        HttpNetWork.getInstance().init(app);
        CloudServer.await(SuppServiceTime::isInit);
        shadowOf(app).grantPermissions(MainStartTest.PERMS);
        // the home page loads its page again when the UI package answer comes: wait for that
        AtomicBoolean homeAnswered = new AtomicBoolean();
        RequestQueue queue = ReflectionHelpers.getField(HttpNetWork.getInstance(), "queue");
        queue.addRequestEventListener((request, event) -> homeAnswered.compareAndSet(false,
                event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().contains("uipackagecom")));
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        CloudServer.await(homeAnswered::get);
    }

    @After
    public void stopCloud() throws Exception {
        if (UserCenter.status() == UserCenter.STATUS.ON_LIEN) {
            UserCenter.getInstance().loginOut();
            CloudServer.await(() -> UserCenter.status() == UserCenter.STATUS.OFF_LINE);
        }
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
        // the home page's own weather: the city where the phone is (no fix of an earlier test)
        ReflectionHelpers.setStaticField(LocationFilter.class, "cacheLocation", null);
        replies.clear();
        page("initData", new JSONObject().put("action", "ACTIVITY_GET_WEATHER"));
        BDLocation here = new BDLocation();
        here.setLocType(BDLocation.TypeNetWorkLocation);
        here.setCity("合肥市");
        LocationClient.deliver(here);
        assertEquals("晴", reply().getJSONObject("data").getString("cond"));

        // the page's city picker, twice: the page gets each picked city, then its weather
        LifeActions.of(server).weather("成都", "多云", "60", "18", "南风", 1.0, "50", "良");
        LifeActions.of(server).weather("北京", "小雨", "80", "9", "北风", 3.0, "20", "优");
        for (String[] city : new String[][] {{"成都", "多云"}, {"北京", "小雨"}}) {
            page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_GET_WEATHER"));
            ShadowActivity.IntentForResult toCities = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(CitySelectActivity.class.getName(), toCities.intent.getComponent().getClassName());
            Activity cities = Robolectric.buildActivity(CitySelectActivity.class, toCities.intent).setup().get();
            EditText name = cities.findViewById(R.id.et_city_search);
            name.setText(city[0]);
            name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shadowOf(main).receiveResult(toCities.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
            ShadowLooper.idleMainLooper();
            assertTrue(lastPageUrl(), lastPageUrl().contains("ACTIVITY_GET_WEATHER") && lastPageUrl().contains(city[0]));
            CloudServer.await(() -> lastPageUrl().contains(city[1]));
        }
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
        // an unknown class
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
        // a page opened over the home page makes a MainBusiness of its own, which takes the upgrade service
        Robolectric.buildActivity(LocalWebActivity.class, new Intent().putExtra("data",
                "[\"LightMain\",\"/www/operation/operation.html\"]")).setup();
        page("sendDataToNative", new JSONObject().put("action", "GET_UPDATE_INFO"));
        // MainActivity offers the newer version
        CloudServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && app.getString(R.string.update_version_has_new).equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.usernames)).getText().toString()));
    }

    /** Signs in from the page's password login, as a user with that account. */
    private void login(String phone, String password) throws Exception {
        if (!server.account.users.containsKey(phone)) {
            server.account.addUser(phone, password);
        }
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_PHONE_PASSWORD")
                .put("data", new JSONObject().put("phone", phone).put("password", password)));
        CloudServer.await(() -> UserCenter.status() == UserCenter.STATUS.ON_LIEN && !replies.isEmpty());
        replies.clear();
    }

    /** Signs in and binds a stand-in AC to the user; returns its id in the device list. */
    private String boundAc(String sn) throws Exception {
        ShadowSmartPJni.addAppliance(sn, "AIRCONDITION");
        DeviceActions cloud = DeviceActions.of(server);
        cloud.product(sn, "AIRCONDITION", "nb", "1234");
        login("13800000008", "secret8");
        cloud.owners.put(sn, "13800000008");
        ShadowSmartPJni.settle();
        CloudServer.await(() -> DeviceListManager.getDevicelist().stream()
                .anyMatch(d -> sn.equals(d.getSn())));
        return DeviceListManager.getDevicelist().stream()
                .filter(d -> sn.equals(d.getSn())).findFirst().get().getId();
    }

    /** Opens the device menu as the page's long press does. */
    private PopupWindow deviceMenu(String id) throws Exception {
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_DEVICE_UNWRAP").put("deviceID", id));
        CloudServer.await(() -> shadowOf(app).getLatestPopupWindow() != before);
        return shadowOf(app).getLatestPopupWindow();
    }

    private JSONObject send(String action, JSONObject json) throws Exception {
        replies.clear();
        page("sendDataToNative", json.put("action", action));
        return reply();
    }

    @Test
    public void accountConflictLogsOut() throws Exception {
        login("13800000009", "secret9");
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
        // text with a quote stays one JS string, in both of the fragment's calls
        main.homeFragment.invokeWebMessage("receivedMessage", "{\"msg\":\"it's\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:receivedMessage('{\"msg\":\"it\\'s\"}')", lastPageUrl());
        main.homeFragment.sendDataToWeb("{\"msg\":\"it's\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:DataTransport.onJSONfromNative('{\"msg\":\"it\\'s\"}')", lastPageUrl());
    }

    /**
     * The device menu of a device bound before the user signed out and in again: the owner
     * still shares it (the share screen gets a code) and its unbind, confirmed, unbinds it on the cloud.
     */
    @Test
    public void unbindFromTheDeviceMenu() throws Exception {
        String sn = "1105301A0000123456789ABD";
        boundAc(sn);
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_SIGN_OUT"));
        CloudServer.await(() -> UserCenter.status() == UserCenter.STATUS.OFF_LINE);
        login("13800000008", "secret8");
        ShadowSmartPJni.settle();
        CloudServer.await(() -> DeviceListManager.getDeviceBySn(sn) != null);
        String id = DeviceListManager.getDeviceBySn(sn).getId();
        deviceMenu(id).getContentView().findViewById(R.id.share_device).performClick();
        ShareDeviceActivity share = Robolectric.buildActivity(ShareDeviceActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView count = share.findViewById(R.id.tv_share_count);
        CloudServer.await(() -> "已共享给:0人".equals(count.getText().toString()));
        unbindFromMenu(id);
        CloudServer.await(() -> !DeviceActions.of(server).owners.containsKey(sn));
    }

    /** The device menu's unbind when the cloud answers 3070 (not the user's device) or fails: a toast tells. */
    @Test
    public void unbindRefusedOrFailed() throws Exception {
        String sn = "1105301A0000123456789ABF";
        String id = boundAc(sn);
        DeviceActions.of(server).owners.remove(sn);
        unbindFromMenu(id);
        CloudServer.await(() -> "暂不支持删除电视设备".equals(ShadowToast.getTextOfLatestToast()));
        server.route("devcenter/device/unbind", call -> null);
        unbindFromMenu(id);
        CloudServer.await(() -> app.getString(R.string.data_collection_unbind_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void unbindFromMenu(String id) throws Exception {
        deviceMenu(id).getContentView().findViewById(R.id.unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.walkarround).performClick();
    }

    /** A result 20001 for request 10003 opens the manual Wi-Fi hint for the device being set up. */
    @Test
    public void resultOpensManualWifiHint() {
        Constants.SN = "1105301A0000123456789AC0";
        shadowOf(main).callOnActivityResult(10003, 20001, null);
        ShadowActivity.IntentForResult hint = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ConnectWifiManualHintActivity.class.getName(), hint.intent.getComponent().getClassName());
        assertEquals(10001, hint.requestCode);
        assertEquals("1105301A0000123456789AC0", hint.intent.getStringExtra("sn"));
    }

    /** What the page reads: the app version, the user, the server addresses with the token; its utility calls. */
    @Test
    public void pageReadsAppUserAndServerInfo() throws Exception {
        login("13800000007", "secret7");
        page("initData", new JSONObject().put("action", "ACTIVITY_COMPARE_VERSION"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, reply().getInt("android"));
        replies.clear();
        page("initData", new JSONObject().put("action", "GET_USER_INFO"));
        assertEquals(server.account.users.get("13800000007").cid, reply().getString("cid"));
        replies.clear();
        page("initData", new JSONObject().put("action", "INVOKE_GET_DEVICEINFO"));
        JSONObject info = reply();
        assertEquals(HttpNetWork.getInstance().getToken(), info.getString("token"));
        assertTrue(info.getJSONObject("service").getString("APP_SERVER").startsWith(server.url()));
        page("initData", new JSONObject().put("action", "ACTIVITY_UTILITY").put("key", "SHOW_TOAST").put("text", "你好"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    /** Registration as the page runs it (phone free, SMS code, code checked, account made and signed in); then a new nickname and an avatar from the album. */
    @Test
    public void registerAndEditTheAccountFromThePage() throws Exception {
        String phone = "13700000005";
        JSONObject data = new JSONObject().put("phone", phone);
        assertEquals("0x0000", send("ACTIVITY_PHONE_IS_EXSITE", new JSONObject().put("data", data)).getString("code"));
        assertEquals("0x0000", send("ACTIVITY_REQUEST_AUTHCODE", new JSONObject().put("data", data)).getString("code"));
        data.put("authCode", server.account.smsCodes.get(phone)).put("password", "pass123");
        assertEquals("0x0000", send("ACTIVITY_VERIFY_PHONE_AUTHCODE", new JSONObject().put("data", data)).getString("code"));
        replies.clear();
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_REGISTER").put("data", data));
        CloudServer.await(() -> UserCenter.status() == UserCenter.STATUS.ON_LIEN && !replies.isEmpty());
        assertEquals(phone, UserCenter.getInstance().getUserInfo().getPhone());

        JSONObject name = new JSONObject().put("data", new JSONObject().put("name", "小明"));
        assertEquals("小明", send("ACTIVITY_CHANGE_NAME", name).getString("name"));
        assertEquals("小明", server.account.users.get(phone).nickName);
        // a new avatar picked from the album is uploaded and its address given to the page
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(app.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        replies.clear();
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_MODIFY_AVATAR"));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, album.requestCode);
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String icon = reply().getString("url");
        assertTrue(icon, icon.startsWith(server.url()));
        assertEquals(icon, server.account.users.get(phone).iconURL);
        // then one taken with the camera, into the file that the camera was given
        replies.clear();
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_MODIFY_AVATAR"));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, camera.requestCode);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream os = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), out.getLastPathSegment()))) {
            Bitmap.createBitmap(new int[] {0xffff0000}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        byte[] fromAlbum = server.account.avatars.values().iterator().next();
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(icon, reply().getString("url"));
        assertFalse(java.util.Arrays.equals(fromAlbum, server.account.avatars.values().iterator().next()));
    }

    /** A new phone number and a forgotten password, as the account pages change them. */
    @Test
    public void phoneAndPasswordChangesFromThePage() throws Exception {
        login("13800000001", "secret1");
        String fresh = "13700000001";
        send("ACTIVITY_REQUEST_AUTHCODE", new JSONObject().put("data", new JSONObject().put("phone", fresh)));
        JSONObject newPhone = new JSONObject().put("newPhone", fresh).put("authCode", server.account.smsCodes.get(fresh));
        assertEquals("0x0000", send("ACTIVITY_VERIFY_NEW_PHONE", new JSONObject().put("data", newPhone)).getString("code"));
        JSONObject change = new JSONObject().put("newPhone", fresh).put("oldPhone", "13800000001");
        assertEquals("0x0000", send("ACTIVITY_CHANGE_PHONE", new JSONObject().put("data", change)).getString("code"));
        assertEquals(fresh, UserCenter.getInstance().getUserInfo().getPhone());

        send("ACTIVITY_REQUEST_AUTHCODE", new JSONObject().put("data", new JSONObject().put("phone", fresh)));
        JSONObject reset = new JSONObject().put("phone", fresh).put("authCode", server.account.smsCodes.get(fresh))
                .put("password", "secret2");
        assertEquals("0x0000", send("ACTIVITY_RESET_PASSWORD", new JSONObject().put("data", reset)).getString("code"));
        assertEquals("secret2", server.account.users.get(fresh).password);
    }

    /** Signing in makes the user's cid the push alias; signing out from the page deletes it and marks the account signed out. */
    @Test
    public void pushAliasFollowsSignInAndOut() throws Exception {
        login("13800000006", "secret6");
        String cid = UserCenter.getInstance().getUserInfo().getCid();
        CloudServer.await(() -> aliases().contains(cid));
        int before = aliases().size();
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_SIGN_OUT"));
        CloudServer.await(() -> UserCenter.status() == UserCenter.STATUS.OFF_LINE);
        assertFalse(LoginUtil.getUserByName("13800000006", app).getHasLogin());
        // the delete answers with the alias it removed
        CloudServer.await(() -> aliases().size() > before);
        assertEquals(cid, aliases().get(before));
        // the page's signed calls are signed with the token that they carry, that of no user
        replies.clear();
        page("initData", new JSONObject().put("action", "ACTIVITY_UTILITY").put("key", "SUPER_NET_POST")
                .put("URL", "uipackage/manager/get/uipackagecom").put("DATA", new JSONObject().put("key", "LightMain")));
        assertNotEquals(CloudServer.SIGN_ERROR, reply().getJSONObject("DATA").getString("code"));
    }

    /** The aliases in the push SDK's alias answers to the app, in order. */
    private List<String> aliases() {
        List<String> out = new java.util.ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (JPushMessageReceiver.ACTION.equals(i.getAction())
                    && JPushMessageReceiver.ALIAS.equals(i.getStringExtra(JPushMessageReceiver.EXTRA_EVENT))) {
                out.add(((JPushMessage) i.getSerializableExtra(JPushMessageReceiver.EXTRA_PAYLOAD)).getAlias());
            }
        }
        return out;
    }

    /** The page's scan buttons: signed out they open the login page; signed in the UI-package scan answers the page, the home scan wants Wi-Fi first, and a code from the page goes through the scan rules. */
    @Test
    public void scanButtonsOfThePage() throws Exception {
        page("sendDataToNative", new JSONObject().put("action", "SCAN_ENCODE"));
        ShadowLooper.idleMainLooper();
        assertTrue(lastPageUrl(), lastPageUrl().endsWith("operation.html#/login_phone"));
        login("13800000005", "secret5");
        page("sendDataToNative", new JSONObject().put("action", "SCAN_ENCODE"));
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(20008, scan.requestCode);
        assertEquals("UIPackage", scan.intent.getStringExtra("SpecTag"));
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("barcode", "UI-123"));
        assertEquals("UI-123", reply().getString("sn"));

        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_HOME_SCAN"));
        ShadowDialog.getLatestDialog().findViewById(R.id.rightbtn).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        WifiInfo onHomeWifi = ShadowWifiInfo.newInstance();
        shadowOf(onHomeWifi).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(onHomeWifi);
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_HOME_SCAN"));
        scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(123, scan.requestCode);

        page("sendDataToNative", new JSONObject().put("action", "BIND_DEVICE").put("data", "1105301A00001"));
        assertEquals(app.getString(R.string.recognised_fail), ShadowToast.getTextOfLatestToast());
    }

    /** Opening devices from the page: the virtual demo of a kind, a device of the list, one of no known model, one gone offline, one not there. */
    @Test
    public void openDevicesFromThePage() throws Exception {
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_START_VIRTUAL_DEVICE").put("key", "AIRCONDITION"));
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ControlDeviceActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(114, open.requestCode);
        assertTrue(open.intent.getBooleanExtra("Virtual", false));
        assertEquals("AIRCONDITION", open.intent.getStringExtra("TYPE"));
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_START_VIRTUAL_DEVICE").put("key", ""));
        assertEquals(main.getString(R.string.start_virtual_failure), ShadowToast.getTextOfLatestToast());

        String sn = "1105301A0000123456789ABC";
        // listed by the cloud, but of a material code that its model table lacks
        String unknown = "1109999Z0000123456789ABC";
        ShadowSmartPJni.addAppliance(unknown, "AIRCONDITION");
        String id = boundAc(sn);
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE").put("deviceID", unknown));
        assertEquals("无设备信息", ShadowToast.getTextOfLatestToast());
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE").put("deviceID", id)
                .put("deviceInfo", "{\"gateway\":1}"));
        open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(sn, open.intent.getStringExtra("SN"));
        assertTrue(open.intent.getBooleanExtra("iscontrol", false));
        assertEquals("{\"gateway\":1}", SharedPref.getInstance().getString("CONTROL_DEVICE_INFO", ""));

        ShadowSmartPJni.takeOffline(sn);
        ShadowSmartPJni.settle();
        CloudServer.await(() -> !DeviceListManager.getDeviceByID(id).isOnLine());
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE").put("deviceID", id));
        assertEquals(main.getString(R.string.device_offline_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE").put("deviceID", "nobody"));
        assertEquals("未查询到设备信息", ShadowToast.getTextOfLatestToast());
    }

    /** The device menu's other buttons: move (the page is told), share (the share screen), settings (the device's property page). */
    @Test
    public void deviceMenuMoveShareAndSettings() throws Exception {
        String sn = "1105301A0000123456789ABE";
        String id = boundAc(sn);
        deviceMenu(id).getContentView().findViewById(R.id.move_room).performClick();
        assertEquals("move_device", replies.get(replies.size() - 1).getStrMessage());
        deviceMenu(id).getContentView().findViewById(R.id.share_device).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareDeviceActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(sn, share.getStringExtra("deviceSn"));
        deviceMenu(id).getContentView().findViewById(R.id.setDeviceProperty).performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(sn, settings.getStringExtra("SN"));
        assertEquals("www/setPage/html/changeProperty.html", settings.getStringExtra("DEB_URL"));
    }

    /** Pages the home page forwards to the local web screen: signed in only, the shop with its title, a page given native data. */
    @Test
    public void pagesForwardedToTheLocalWebScreen() throws Exception {
        JSONArray data = new JSONArray().put("HEALTH").put("/www/health/index.html");
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_PAGE_FORWARDING").put("data", data));
        ShadowLooper.idleMainLooper();
        assertTrue(lastPageUrl(), lastPageUrl().endsWith("#/login_phone"));
        login("13800000004", "secret4");
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_PAGE_FORWARDING").put("data", data));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(LocalWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("[\"HEALTH\",\"/www/health/index.html\"]", web.getStringExtra("data"));

        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_ORDER_SHOPPING")
                .put("shoppingUrl", "https://shop.example/a").put("titleName", "商城"));
        web = shadowOf(app).getNextStartedActivity();
        assertEquals("[\"MEILINGSHOP\",'https://shop.example/a']", web.getStringExtra("data"));
        assertTrue(web.getBooleanExtra("titleshow", false));
        assertEquals("商城", web.getStringExtra("title"));

        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_PAGE_FORWARDING").put("data", data)
                .put("NATIVE_TO_JS_ACTION", true).put("NATIVE_TO_JS_TYPE", "THIRD_LOGIN")
                .put("NATIVE_TO_JS_DATA", new JSONArray().put("x")));
        web = shadowOf(app).getNextStartedActivity();
        assertEquals("THIRD_LOGIN", web.getStringExtra("NATIVE_TO_JS_TYPE"));
        assertEquals("[\"x\"]", web.getStringExtra("NATIVE_TO_JS_DATA"));
    }

    /** Screens the home page opens: the manuals, the Bluetooth light binding, QQ, a call, an ad, the city list; and its close. */
    @Test
    public void screensOpenedByThePage() throws Exception {
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_ELE_INSTRUCTION"));
        ShadowActivity.IntentForResult spec = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SpecActivity.class.getName(), spec.intent.getComponent().getClassName());
        assertEquals(6666, spec.requestCode);
        // the manuals' "add an air conditioner" comes back as 6666: the bind scan opens
        shadowOf(main).receiveResult(spec.intent, 6666, null);
        assertEquals(123, shadowOf(main).getNextStartedActivityForResult().requestCode);
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_BIND_DEVICE").put("familyId", "12")
                .put("gateways", new JSONArray().put("GW1")));
        assertEquals(ScanBluetoothActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(12, SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0));
        assertEquals("[\"GW1\"]", SharedPref.getInstance().getString("FAMILY_GATEWAYS", ""));
        page("sendDataToNative", new JSONObject().put("action", "INVOKE_QQ"));
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat"));
        page("sendDataToNative", new JSONObject().put("action", "TELEPHONE_CALL").put("phone", "4008001234"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        HomeActions ads = HomeActions.of(server);
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_AD_INFO")
                .put("addata", new JSONObject().put("ad_id", "7").put("jump_url", "https://shop.example/7")));
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(ADactivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://shop.example/7", ad.getStringExtra("url"));
        CloudServer.await(() -> ads.clicks.contains("7"));

        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_CONTROL_FINISH"));
        assertTrue(main.isFinishing());
    }

    /** The map page's calls: where the phone is, its address, the home address set and read back (setting it closes the map screen). */
    @Test
    public void mapPositionAndHomeAddress() throws Exception {
        login("13800000003", "secret3");
        String cid = UserCenter.getInstance().getUserInfo().getCid();
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_GET_MAP_DATA").put("key", "GET_CURRENT_POSITION"));
        BDLocation here = new BDLocation();
        here.setLocType(BDLocation.TypeNetWorkLocation);
        here.setLatitude(30.5);
        here.setLongitude(104.06);
        here.setProvince("四川省");
        here.setCity("成都市");
        here.setDistrict("武侯区");
        LocationClient.deliver(here);
        assertEquals(104.06, reply().getDouble("lng"), 1e-9);
        replies.clear();
        page("sendDataToNative", new JSONObject().put("action", "ACTIVITY_GET_ADDRESS"));
        LocationClient.deliver(here);
        JSONObject address = reply();
        assertEquals("成都", address.getString("city"));
        assertEquals("武侯区", address.getString("district"));

        JSONObject set = new JSONObject().put("key", "SET_HOME").put("position", "天府大道1号")
                .put("latlng", new JSONObject().put("lng", 104.06).put("lat", 30.5));
        assertTrue(send("ACTIVITY_GET_MAP_DATA", set).getBoolean("result"));
        assertEquals("天府大道1号", LifeActions.of(server).addressesOf(cid).get(0).getString("address"));
        assertTrue(main.isFinishing());
        assertEquals("天府大道1号", send("ACTIVITY_GET_MAP_DATA", new JSONObject().put("key", "Get_HOME")).getString("position"));
    }

    /** What reaches the home page from outside it: device status and reports, pushed messages, a tapped notification, a bound device, a refresh, the change-phone screen's sign-in request. */
    @Test
    public void eventsAreRelayedToTheHomePage() throws Exception {
        String sn = "1105301A0000123456789ABF";
        String id = boundAc(sn);
        page("initData", new JSONObject().put("action", "DEVICE_LIST"));
        ShadowSmartPJni.report(sn);
        CloudServer.await(() -> lastPageUrl().startsWith("javascript:devReport('"));
        ShadowSmartPJni.takeOffline(sn);
        CloudServer.await(() -> lastPageUrl().contains("DEVICE_STATUS") && lastPageUrl().contains(id)
                && lastPageUrl().contains("\"isOnLine\":false"));

        CustomMessage scene = new CustomMessage();
        scene.contentType = "SINGLE_SCENE";
        scene.message = "回家模式已执行";
        scene.extra = "{\"sceneIds\":\"[3]\"}";
        JPushInterface.deliverMessage(app, scene);
        ShadowLooper.idleMainLooper();
        assertTrue(lastPageUrl(), lastPageUrl().startsWith("javascript:receivedMessage('") && lastPageUrl().contains("回家模式已执行"));
        JPushInterface.openNotification(app, new NotificationMessage());
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:nativeMessageClickTo('')", lastPageUrl());
        app.sendBroadcast(new Intent("BIND_DEVICE_SUCCESS").putExtra("SN", sn));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:bindFamilyId('{\"sn\":\"" + sn + "\"}')", lastPageUrl());
        page("sendDataToNative", new JSONObject().put("action", "ACTION_DEVICES_REFRESH"));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onResume('')", lastPageUrl());
        app.sendBroadcast(new Intent("q23123123"));
        ShadowLooper.idleMainLooper();
        assertTrue(lastPageUrl(), lastPageUrl().endsWith("#/login_phone"));
    }

    /** The page's refresh: a device bound meanwhile (from another phone, say) reaches the list that the page shows. */
    @Test
    public void refreshBringsNewDevicesToThePage() throws Exception {
        ShadowSmartPJni.addAppliance("AC01000001A", "AIRCONDITION");
        MqttManager.getMqttManager().initMqtt("user1", "token1"); // as a login starts it
        ShadowSmartPJni.settle();
        CloudServer.await(() -> DeviceListManager.getDeviceBySn("AC01000001A") != null);
        page("initData", new JSONObject().put("action", "DEVICE_LIST"));
        ShadowSmartPJni.addAppliance("AC01000002A", "AIRCONDITION");
        page("sendDataToNative", new JSONObject().put("action", "REFRESH_DEVICE_LIST"));
        ShadowSmartPJni.settle();
        // the new list, built once the cloud's model table has come, reaches the page
        CloudServer.await(() -> DeviceListManager.getDeviceBySn("AC01000002A") != null);
        String id = DeviceListManager.getDeviceBySn("AC01000002A").getId();
        CloudServer.await(() -> lastPageUrl().contains("DEVICE_LIST") && lastPageUrl().contains("\"id\":\"" + id + "\""));
    }

    /** The page's gateway and debug commands: a Bluetooth light deleted through its gateway over MQTT, the debug address kept. */
    @Test
    public void gatewayDeleteAndDebugAddress() throws Exception {
        String gw = "1105301A0000123456789AB0";
        StandInAppliance gateway = ShadowSmartPJni.addAppliance(gw, "LIGHTGATEWAY");
        gateway.boundLights.put("MAC000001", "UUID01000001");
        login("13800000002", "secret2");
        CloudServer.await(() -> DeviceListManager.getDevicelist().stream().anyMatch(d -> gw.equals(d.getSn()) && d.isOnLine()));
        page("sendDataToNative", new JSONObject().put("action", "BLUETOOTH_DEL_ACTION").put("deviceID", gw)
                .put("delMsg", new JSONObject().put("OpCode", "3").put("Value", "MAC000001").toString()));
        CloudServer.await(() -> gateway.boundLights.isEmpty());
        page("sendDataToNative", new JSONObject().put("action", "IP_DEBUG_ACTION").put("devDebug", true).put("userIp", "127.0.0.1:8080"));
        assertTrue(SharedPref.getInstance().getBoolean("DEV_DEBUG", false));
        assertEquals("127.0.0.1:8080", SharedPref.getInstance().getString("USER_IP", ""));
    }
}
