package com.syvovio.superapp.deviceBusiness;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.light.R;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.SuppServiceTime;
import com.iflytek.cloud.SpeechRecognizer;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.ac.AirCondition;
import com.pelmevia.device.aircleaner.AirCleaner;
import com.pelmevia.device.fridge.Fridge;
import com.pelmevia.xmpp.util.JsonHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.syvovio.smartp.SmartPJni;
import com.syvovio.stubs.cloud.DeviceActions;
import com.syvovio.stubs.cloud.LifeActions;
import com.syvovio.superapp.activity.LocalWebActivity;
import com.syvovio.superapp.activity.wisdomlife.AddFoodActivity;
import com.syvovio.superapp.activity.wisdomlife.StoreFoodDateilActivity;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.superapp.activity.CitySelectActivity;
import com.syvovio.superapp.activity.ControlDeviceActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListStatusLisener;
import com.syvovio.superapp.location.LocationFilter;
import com.syvovio.superapp.location.ReserveData;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device page's business layer as ControlDeviceActivity hands it the page's actions: the
 * signed-in user's devices are stand-in appliances, the page is a UI package from the stand-in
 * cloud, and each business answers its page actions while the page's commands change the
 * appliance, whose new status is read back through the app's own parser.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePageBusinessTest {
    private static final String PHONE = "13800000042";
    private static final String PWD = "secret42";
    private static final String AC = "AC01000042A", FRIDGE = "FR01000042F",
            CLEANER = "CL01000042C", WATER = "WP01000042W", COOKER = "SC01000042S", HEATER = "HT01000042H";
    /** An air conditioner and a plug of their own models (SN characters 3 to 9). */
    private static final String BOUND_AC = "1105301A0000123456789A42", PLUG = "1107701B0000123456789P42";

    private CloudServer server;
    private Application app;
    private ActivityController<ControlDeviceActivity> controller;
    /** What the page's callbacks got. */
    private final List<String> page = new CopyOnWriteArrayList<>();
    private final CallbackContext callback = new CallbackContext("cb", null) {
        @Override
        public void sendPluginResult(PluginResult result) {
            if (result.getMessageType() != PluginResult.MESSAGE_TYPE_STRING && result.getMessageType() != PluginResult.MESSAGE_TYPE_JSON) {
                return;
            }
            // strings come JSON-quoted
            try {
                page.add(new JSONTokener(result.getMessage()).nextValue().toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    };

    /** Device lists the cloud sent. */
    private final List<List<Device>> lists = new CopyOnWriteArrayList<>();
    private final DeviceListStatusLisener listListener = new DeviceListStatusLisener() {
        public void onDeviceOnLineStatusChange(Device device) { }
        public void onDeviceUnbind(String sn) { }
        public void onDeviceListChange(List<Device> deviceList) { lists.add(deviceList); }
    };

    @Before
    public void signIn() throws Exception {
        server = CloudServer.start();
        server.account.addUser(PHONE, PWD);
        // the device pages' UI package
        server.file("ui/page.zip", zip("www/controllPage/html/index.html", "<html><body>device</body></html>"),
                "application/zip");
        server.superApp("ui/newestDeviceUi/v1", call -> CloudServer.bean("1000", "ok", new JSONObject()
                .put("code_md5", "page-" + call.json().optString("sn")).put("uip_url", server.url() + "ui/page.zip")));
        app = RuntimeEnvironment.getApplication();
        // on Wi-Fi, where the page's UI package downloads without asking
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // the application's network start, now that the server is up: it takes the server clock
        // (a clock request an earlier test left unanswered in this process would block it)
        java.lang.reflect.Field pending = SuppServiceTime.class.getDeclaredField("isInit");
        pending.setAccessible(true);
        pending.set(null, false);
        HttpNetWork.getInstance().init(app);
        await(SuppServiceTime::isInit);
        // no location fix yet, as in a fresh process
        ReflectionHelpers.setStaticField(LocationFilter.class, "cacheLocation", null);
        ShadowSmartPJni.reset();
        ShadowSmartPJni.addAppliance(AC, "AIRCONDITION");
        ShadowSmartPJni.addAppliance(FRIDGE, "FRIDGE");
        // the cloud lists sockets as air conditioners: the socket page is the user's virtual socket
        ShadowSmartPJni.addAppliance(server.account.users.get(PHONE).cid + "SMARTSOCKET", "SMARTSOCKET");
        ShadowSmartPJni.addAppliance(CLEANER, "AIRCLEANER");
        ShadowSmartPJni.addAppliance(WATER, "WATERPURIFIER");
        ShadowSmartPJni.addAppliance(COOKER, "SMARTCOOKER");
        ShadowSmartPJni.addAppliance(HEATER, "HEATER");
        // as MainActivity does before the user signs in
        DeviceListManager.init(null);
        DeviceListManager.getInstance().initRegisterListener();
        DeviceListManager.getInstance().registerListener(listListener);
        LoginUtil.Login(app, PHONE, PWD, new CallbackContext("login", null) {
            @Override
            public void sendPluginResult(PluginResult result) { }
        });
        // this session's device list (the list itself outlives a session), then the devices online
        await(() -> !lists.isEmpty());
        ShadowSmartPJni.settle();
    }

    @After
    public void signOut() throws Exception {
        DeviceListManager.getInstance().unRegisterListener(listListener);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        UserCenter.getInstance().loginOut();
        // the sign-out ends when the server answers (else its end would reach the next test)
        await(() -> UserCenter.getInstance().getUserInfo().getCid() == null);
        ShadowSmartPJni.settle();
        ShadowSmartPJni.reset();
        server.stop();
    }

    /** The device's control page, started as MainBusiness starts it. */
    private ControlDeviceActivity open(String sn) throws Exception {
        return open(new Intent(app, ControlDeviceActivity.class).putExtra("SN", sn));
    }

    private ControlDeviceActivity open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(ControlDeviceActivity.class, intent).setup();
        ControlDeviceActivity screen = controller.get();
        WebView web = screen.findViewById(R.id.webView2);
        // the page is the downloaded UI package
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("index.html"));
        return screen;
    }

    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(name));
            z.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static JSONArray action(String action, JSONObject args) throws Exception {
        return new JSONArray().put(args.put("action", action));
    }

    /** The page's device call (INVOKE_SDK_FUNCTION); answers what the device method returned. */
    private String call(ControlDeviceActivity screen, JSONObject function) throws Exception {
        page.clear();
        screen.onJsonFromWeb(action("INVOKE_SDK_FUNCTION", new JSONObject()
                .put("functions", new JSONArray().put(function))), callback, null);
        // the answer that carries the call (the page may hear other answers meanwhile)
        await(() -> page.stream().anyMatch(m -> m.contains("\"functions\"")));
        return new JSONObject(page.stream().filter(m -> m.contains("\"functions\"")).findFirst().get()).getJSONArray("functions").getJSONObject(0).optString("returnValue");
    }

    private static JSONObject function(String name, Object... params) throws Exception {
        return new JSONObject().put("name", name).put("params", new JSONArray(java.util.Arrays.asList(params)));
    }

    /** What native last sent the page's JavaScript (DataTransport.onJSONfromNative), once it names the key. */
    private static JSONObject sentToPage(ControlDeviceActivity screen, String key) throws Exception {
        WebView web = screen.findViewById(R.id.webView2);
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains(key));
        String url = shadowOf(web).getLastLoadedUrl();
        // a JavaScript string literal in quotes, with unicode escapes as JSON has them
        String literal = url.substring(url.indexOf("('") + 2, url.lastIndexOf("')"));
        return new JSONObject((String) new JSONTokener("\"" + literal + "\"").nextValue());
    }

    /** A network fix where the phone is. */
    private static void locate(String city, double latitude, double longitude) {
        BDLocation here = new BDLocation();
        here.setCity(city);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setLocType(BDLocation.TypeNetWorkLocation);
        LocationClient.deliver(here);
    }

    /** The started screen the business opened. */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void airConditionPageVoiceSetsTheTemperatureThenUnbinds() throws Exception {
        ControlDeviceActivity screen = open(AC);
        screen.onJsonFromWeb(action("ACTIVITY_VOICE_CONTROL", new JSONObject()), callback, null);
        SpeechRecognizer.hear("把空调调到26度");
        await(() -> !page.isEmpty());
        // the page sends the spoken command to the AC
        JSONObject said = new JSONObject(new JSONObject(page.get(0)).getString("voicedata"));
        assertEquals("setTemputer", said.getString("name"));
        assertEquals("true", call(screen, said));
        AirCondition ac = (AirCondition) MqttManager.getMqttManager().getDevice(DeviceCategory.AIRCONDITION, false, null);
        assertEquals(26f, Float.parseFloat(new JSONObject(ac.getSyncAcStatus()).getString("ac0x0502")), 0f);

        DeviceActions.of(server).owners.put(AC, PHONE);
        screen.onJsonFromWeb(action("ACTIVITY_DEVICE_UNWRAP", new JSONObject()), callback, null);
        await(screen::isFinishing);
        assertEquals(114, shadowOf(screen).getResultCode());
        assertTrue(DeviceActions.of(server).owners.isEmpty());
    }

    @Test
    public void airConditionPageListensInTheBackgroundChecksThePasswordAndListsVoiceCommands() throws Exception {
        server.route("CHVoiceController/airconlist", call -> new JSONObject()
                .put("data", new JSONArray().put(new JSONObject().put("voice", "打开空调"))));
        ControlDeviceActivity screen = open(AC);
        // dictation without the pop-up: the page gets what was said
        screen.onJsonFromWeb(action("VOICE_BACKGROUND_CONTROL", new JSONObject()), callback, null);
        SpeechRecognizer.hear("打开空调");
        await(() -> !page.isEmpty());
        assertEquals("打开空调", new JSONObject(page.get(0)).getString("voicedata"));

        page.clear();
        screen.onJsonFromWeb(action("SAFE_PASSWORD_CHECKOUT", new JSONObject().put("password", "wrong")), callback, null);
        screen.onJsonFromWeb(action("SAFE_PASSWORD_CHECKOUT", new JSONObject().put("password", PWD)), callback, null);
        assertFalse(new JSONObject(page.get(0)).getBoolean("result"));
        assertTrue(new JSONObject(page.get(1)).getBoolean("result"));

        page.clear();
        screen.onJsonFromWeb(action("ACTIVITY_GET_VOICELIST", new JSONObject()), callback, null);
        await(() -> !page.isEmpty());
        JSONObject list = new JSONObject(page.get(0));
        assertEquals(AC, list.getString("sn"));
        assertEquals("打开空调", list.getJSONArray("data").getJSONObject(0).getString("voice"));
    }

    @Test
    public void airConditionPageMeasuresTheWayHomeAndReportsItsReservation() throws Exception {
        ReserveData.getInstance().initData();
        ReserveData.getInstance().setHomePoint(new LatLng(30.0045, 104.0));
        ControlDeviceActivity screen = open(AC);
        screen.onJsonFromWeb(action("ACTIVITY_GET_MAP_DATA", new JSONObject().put("key", "GET_DISTANT")), callback, null);
        // about 500 m from home, on foot
        locate("成都市", 30.0, 104.0);
        await(() -> !page.isEmpty());
        JSONObject distant = new JSONObject(page.get(0));
        assertEquals("GET_DISTANT", distant.getString("key"));
        assertTrue(distant.getBoolean("result"));
        assertEquals(0.5, distant.getDouble("distant"), 0.01);

        // reserved by this AC (as SET_RETURN_TYPE and ReserveService leave it): the page hears so
        ReserveData.getInstance().getAcReserveList().add(AC);
        ReserveData.getInstance().setDistant(600);
        screen.onJsonFromWeb(action("ACTIVITY_GET_MAP_DATA", new JSONObject().put("key", "STATUS_INQUIRY")), callback, null);
        JSONObject status = sentToPage(screen, "STATUS_INQUIRY").getJSONObject("data");
        assertTrue(status.getBoolean("status"));
        assertEquals(600, status.getInt("distant"));
        assertEquals("WALK", status.getString("return_type"));
        ReserveData.getInstance().initData();
    }

    @Test
    public void airConditionPageShowsTheWeatherOfThePickedCity() throws Exception {
        LifeActions.of(server).weather("北京", "晴", "30", "5", "北风", 3.0, "80", "轻度污染");
        ControlDeviceActivity screen = open(AC);
        screen.onJsonFromWeb(action("ACTIVITY_GET_WEATHER", new JSONObject()), callback, null);
        Intent toCities = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CitySelectActivity.class.getName(), toCities.getComponent().getClassName());
        Activity cities = Robolectric.buildActivity(CitySelectActivity.class, toCities).setup().get();
        EditText name = cities.findViewById(R.id.et_city_search);
        name.setText("北京");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(screen).receiveResult(toCities, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("北京", sentToPage(screen, "ACTIVITY_GET_WEATHER").getJSONObject("data").getString("city"));

        // the page's next weather is the picked city's, not where the phone is
        page.clear();
        screen.onWebInit(action("ACTIVITY_GET_WEATHER", new JSONObject()), null, callback);
        await(() -> !page.isEmpty());
        JSONObject weather = new JSONObject(page.get(0)).getJSONObject("data");
        assertEquals("北京", weather.getString("city"));
        assertEquals("5", weather.getString("temp"));
    }

    @Test
    public void fridgePageRemindersAreReadChangedAndReset() throws Exception {
        // the signed-in user's reminder settings for this fridge on the cloud
        JSONObject remind = new JSONObject().put("smt_id", "7").put("smt_name", "过期提醒").put("smt_code", "expire")
                .put("is_send", "1");
        server.superApp("sendMsg/configList/v1", call -> new JSONObject().put("code", "1000")
                .put("dataList", new JSONArray().put(new JSONObject(remind.toString()).put("cid", call.json().getString("cid")))));
        server.superApp("sendMsg/updateConfig/v1", call -> {
            JSONObject sent = call.json().getJSONArray("configList").getJSONObject(0);
            assertEquals(FRIDGE, sent.getString("sn"));
            remind.put("is_send", sent.getString("is_send"));
            return CloudServer.bean("1000", "ok", null);
        });
        server.superApp("sendMsg/resetConfig/v1", call -> {
            remind.put("is_send", "1");
            return CloudServer.bean("1000", "ok", null);
        });
        ControlDeviceActivity screen = open(FRIDGE);

        screen.onJsonFromWeb(action("ACTIVITY_SET_REMIND", new JSONObject().put("data",
                new JSONArray().put(new JSONObject().put("is_send", "0").put("smt_id", "7")))), callback, null);
        await(() -> !page.isEmpty());
        assertEquals("1", page.get(0));
        page.clear();
        screen.onJsonFromWeb(action("ACTIVITY_GET_REMIND", new JSONObject()), callback, null);
        await(() -> !page.isEmpty());
        JSONObject read = new JSONArray(page.get(0)).getJSONObject(0);
        assertEquals("0", read.getString("is_send"));
        assertEquals(server.account.users.get(PHONE).cid, read.getString("cid"));

        // a reset answers with the settings read again
        page.clear();
        screen.onJsonFromWeb(action("ACTIVITY_RESTORE_DEFAULTS", new JSONObject()), callback, null);
        await(() -> !page.isEmpty());
        assertEquals("1", new JSONArray(page.get(0)).getJSONObject(0).getString("is_send"));
    }

    @Test
    public void fridgePageSetsItsTemperatureAndAddsAFoodToQuickFreeze() throws Exception {
        ControlDeviceActivity screen = open(FRIDGE);
        assertEquals("true", call(screen, function("setColdTemprature", 3)));
        Fridge fridge = (Fridge) MqttManager.getMqttManager().getDevice(DeviceCategory.FRIDGE, false, null);
        assertEquals(3, JsonHelper.loadJSON(fridge.getSyncFridgeStatus()).getInt("ColdTemp"));

        screen.onJsonFromWeb(action("ACTIVITY_ADD_FOOD", new JSONObject().put("foodlocation", "冷藏室")
                .put("deviceName", "厨房冰箱")), callback, null);
        Intent add = started();
        assertEquals(AddFoodActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(FRIDGE, add.getStringExtra("frigdeId"));

        // a food put in the freezer of this online fridge: its quick freeze (mode 6) is turned on
        AddFoodActivity food = Robolectric.buildActivity(AddFoodActivity.class, add).setup().get();
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) food.findViewById(R.id.exted)).setText("苹");
        pick((ListView) food.findViewById(R.id.show_selected_food), R.id.food_name, "苹果");
        food.findViewById(R.id.sure).performClick();
        StoreFoodDateilActivity detail = Robolectric.buildActivity(StoreFoodDateilActivity.class,
                shadowOf(food).getNextStartedActivityForResult().intent).setup().get();
        await(() -> "苹果".equals(((TextView) detail.findViewById(R.id.id_1_2)).getText().toString()));
        detail.findViewById(R.id.id_5_2).performClick();
        pick((GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_gridView), R.id.gri_text, "冷冻室");
        assertTrue(((CheckBox) detail.findViewById(R.id.check)).isChecked());
        detail.findViewById(R.id.save).performClick();
        await(() -> JsonHelper.loadJSON(fridge.getSyncFridgeStatus()).optJSONObject("model").optInt("6") == 1);
    }

    private static void pick(AdapterView<?> list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void socketPageMatchesItsIrCodeAndSwitches() throws Exception {
        // as MainBusiness.startVirtulDevice starts it
        ControlDeviceActivity screen = open(new Intent(app, ControlDeviceActivity.class).putExtra("Virtual", true)
                .putExtra("TYPE", "SMARTSOCKET"));
        String plug = server.account.users.get(PHONE).cid + "SMARTSOCKET";
        screen.onJsonFromWeb(action("ACTIVITY_INFRA_SOCKET", new JSONObject().put("matchCode", "2600505B1E32")),
                callback, null);
        JSONObject match = new JSONObject(page.get(0));
        assertFalse(match.getBoolean("isError"));
        assertEquals("{\"code\":\"2600505A1E3201020304\"}", match.getString("infraCode"));

        String order = "{\"devtype\":\"1281\",\"msgtype\":\"order\",\"target\":\"" + plug + "\",\"ac0x0001\":\"1\"}";
        assertEquals("1", new JSONObject(call(screen, function("getSyncSocketStatus", order))).getString("ac0x0001"));
    }

    /** BOUND_AC and PLUG made at the factory and bound to the user; the home page's refresh lists them. */
    private void bindAcAndPlug() throws Exception {
        DeviceActions cloud = DeviceActions.of(server);
        for (String[] d : new String[][] {{BOUND_AC, "AIRCONDITION"}, {PLUG, "SMARTSOCKET"}}) {
            cloud.product(d[0], d[1], "nb", "");
            cloud.owners.put(d[0], PHONE);
            ShadowSmartPJni.addAppliance(d[0], d[1]);
        }
        SmartPJni.getInstance().managerAddListenDevice("");
        await(() -> DeviceListManager.getDeviceBySn(PLUG) != null && DeviceListManager.getDeviceBySn(PLUG).isOnLine());
    }

    @Test
    public void boundPlugPageSwitchesThePlug() throws Exception {
        bindAcAndPlug();
        ControlDeviceActivity screen = open(PLUG);
        String on = "{\"devtype\":\"1281\",\"msgtype\":\"order\",\"target\":\"" + PLUG + "\",\"ac0x0001\":\"1\"}";
        assertEquals("true", call(screen, function("sendSyncRawCommand", on, PLUG)));
        String off = on.replace("\"ac0x0001\":\"1\"", "\"ac0x0001\":\"0\"");
        assertEquals("0", new JSONObject(call(screen, function("getSyncSocketStatus", off))).getString("ac0x0001"));
    }

    @Test
    public void acAndPlugPagesLoadTheirOwnModelsUiPackages() throws Exception {
        bindAcAndPlug();
        for (String sn : new String[] {BOUND_AC, PLUG}) {
            WebView web = open(sn).findViewById(R.id.webView2);
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/UI/page-" + sn + "/"));
            controller.pause().stop().destroy();
        }
        controller = null;
    }

    @Test
    public void airCleanerPageGetsTheWeatherWhereThePhoneIsAndPowersOn() throws Exception {
        LifeActions.of(server).weather("上海", "多云", "60", "21", "东风", 2.0, "35", "良");
        ControlDeviceActivity screen = open(CLEANER);
        screen.onWebInit(action("ACTIVITY_GET_WEATHER", new JSONObject()), null, callback);
        BDLocation here = new BDLocation();
        here.setCity("上海市");
        here.setLocType(BDLocation.TypeNetWorkLocation);
        LocationClient.deliver(here);
        await(() -> !page.isEmpty());
        JSONObject weather = new JSONObject(page.get(0)).getJSONObject("data");
        assertEquals("上海", weather.getString("city"));
        assertEquals("21", weather.getString("temp"));

        assertEquals("true", call(screen, function("sendSyncRawCommand", "{\"msgtype\":\"order\",\"power\":\"1\"}", CLEANER)));
        AirCleaner cleaner = (AirCleaner) MqttManager.getMqttManager().getDevice(DeviceCategory.AIRCLEANER, false, null);
        assertEquals("1", new JSONObject(cleaner.getSyncAirCleanerStatus()).getString("power"));
    }

    @Test
    public void fridgePageGetsTheWeatherWhereThePhoneIs() throws Exception {
        LifeActions.of(server).weather("杭州", "小雨", "90", "12", "西风", 1.0, "20", "优");
        ControlDeviceActivity screen = open(FRIDGE);
        screen.onWebInit(action("ACTIVITY_GETCITY_WEATHER", new JSONObject()), null, callback);
        locate("杭州市", 30.3, 120.2);
        await(() -> page.stream().anyMatch(m -> m.contains("ACTIVITY_GET_WEATHER")));
        JSONObject weather = new JSONObject(page.stream().filter(m -> m.contains("ACTIVITY_GET_WEATHER")).findFirst().get())
                .getJSONObject("data");
        assertEquals("杭州", weather.getString("city"));
        assertEquals("小雨", weather.getString("cond"));
        assertEquals("优", weather.getString("level"));
    }

    @Test
    public void airCleanerPageListsItsVoiceCommandsAndOpensALink() throws Exception {
        server.route("CHVoiceController/cleanerlist", call -> new JSONObject()
                .put("data", new JSONArray().put(new JSONObject().put("voice", "打开净化器"))));
        ControlDeviceActivity screen = open(CLEANER);
        screen.onJsonFromWeb(action("ACTIVITY_GET_VOICELIST", new JSONObject()), callback, null);
        await(() -> !page.isEmpty());
        JSONObject list = new JSONObject(page.get(0));
        assertEquals(CLEANER, list.getString("sn"));
        assertEquals("打开净化器", list.getJSONArray("data").getJSONObject(0).getString("voice"));

        screen.onJsonFromWeb(action("ACTIVITY_START_BROWSER", new JSONObject().put("URL", "http://127.0.0.1/filter")),
                callback, null);
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/filter", browser.getDataString());
    }

    @Test
    public void waterCookerAndOtherKindsAnswerTheirPages() throws Exception {
        ControlDeviceActivity water = open(WATER);
        water.onJsonFromWeb(action("ACTIVITY_MATERIAL_PURCHASE", new JSONObject()), callback, null);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        assertEquals("true", call(water, function("sendSyncRawCommand", "{\"msgtype\":\"order\",\"power\":\"1\"}", WATER)));
        assertEquals("1", new JSONObject(MqttManager.getMqttManager().getDevice(DeviceCategory.WATERPURIFIER, false, null)
                .getDeviceStatus().getRawDeviceStatus()).getString("power"));
        controller.pause().stop().destroy();

        ControlDeviceActivity cooker = open(COOKER);
        cooker.onJsonFromWeb(action("ACTIVITY_PAGE_FORWARDING", new JSONObject().put("data", "[\"{\\\"menu\\\":1}\"]")),
                callback, null);
        Intent forward = started();
        assertEquals(LocalWebActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("[{\"menu\":1}]", forward.getStringExtra("data"));
        controller.pause().stop().destroy();

        // kinds with no business of their own get the air conditioner's
        ControlDeviceActivity heater = open(HEATER);
        page.clear();
        heater.onWebInit(action("ACTIVITY_COMPARE_VERSION", new JSONObject()), null, callback);
        assertTrue(new JSONObject(page.get(0)).has("android"));
        assertEquals("true", call(heater, function("sendSyncRawCommand", "{\"msgtype\":\"order\",\"power\":\"1\"}", HEATER)));
        assertEquals("1", new JSONObject(MqttManager.getMqttManager().getDevice(DeviceCategory.HEATER, false, null)
                .getDeviceStatus().getRawDeviceStatus()).getString("power"));
    }
}
