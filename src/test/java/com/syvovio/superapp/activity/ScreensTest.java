package com.syvovio.superapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.SuppServiceTime;
import com.pelmevia.device.IppManager;
import com.syvovio.light.R;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.AccountActions;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.accountsetting.SettingActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.HomeActions;
import com.syvovio.stubs.cloud.ScreenActions;
import com.syvovio.stubs.system.StandInFileChooserParams;
import com.syvovio.superapp.activity.accountsetting.support.SupportAutoReplyActivity;
import com.syvovio.superapp.activity.accountsetting.support.SupportDitailActivity;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The top-level screens, each started as the program starts it: those that web pages open (ad
 * page, forwarded local page with its article, net page, customer service) by the page's action,
 * the phone change from the settings, store mode from the login dialog and the service centre's
 * hotline, against the stand-in cloud and the stand-in AC.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private CloudServer server;
    private Application app;
    private LocalWebActivity page;

    @Before
    public void setUp() throws Exception {
        PageBridge.newProcess();
        server = CloudServer.start();
        app = RuntimeEnvironment.getApplication();
        // the application synced the server clock at its start, before this server ran: again
        HttpNetWork.getInstance().init(app);
        CloudServer.await(SuppServiceTime::isInit);
        // on Wi-Fi, as page forwarding needs
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        if (page != null) {
            // Cordova's page-load timeout waits on this pool
            ((ToNativeBridge) page.myWebView.getPluginManager().getPlugin("ToNativeBridge")).cordova.getThreadPool().shutdownNow();
        }
        server.stop();
    }

    /** The page's cordova.exec("ToNativeBridge", "sendDataToNative", [json]) on a local web page. */
    private void send(JSONObject json) throws Exception {
        if (page == null) {
            Intent i = new Intent().putExtra("data", "[\"LightMain\",\"/www/operation/operation.html\"]");
            page = Robolectric.buildActivity(LocalWebActivity.class, i).setup().get();
        }
        new PageBridge(page.myWebView).exec("sendDataToNative", json.toString());
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private void skipTo(Class<?> cls, String key, String value) throws Exception {
        JSONArray params = new JSONArray().put(new JSONObject().put("key", key).put("value", value));
        send(new JSONObject().put("action", "SKIP_TO_ACTIVITY").put("classname", cls.getName()).put("params", params));
    }

    @Test
    public void adOpensItsAddressAndTheClickIsCounted() throws Exception {
        send(new JSONObject().put("action", "ACTIVITY_AD_INFO")
                .put("addata", new JSONObject().put("ad_id", "7").put("jump_url", "shop.example/7")));
        ADactivity ad = next(page, ADactivity.class);
        assertEquals("http://shop.example/7", shadowOf(ad.web).getLastLoadedUrl());
        CloudServer.await(() -> HomeActions.of(server).clicks.contains("7"));
    }

    /** The map page's close (ACTIVITY_GET_MAP_DATA, FINISH_ACTIVITY) closes the screen that shows it. */
    @Test
    public void mapPageCloseFinishesItsScreen() throws Exception {
        send(new JSONObject().put("action", "ACTIVITY_GET_MAP_DATA").put("key", "FINISH_ACTIVITY"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void forwardedPageGetsTheArticleItWasOpenedFor() throws Exception {
        ScreenActions.of(server).articles.put(5, new JSONObject().put("id", 5).put("title", "保养").put("content", "<b>清洗滤网</b>"));
        send(new JSONObject().put("action", "ACTIVITY_PAGE_FORWARDING")
                .put("data", new JSONArray().put("LightMain").put("/www/operation/operation.html"))
                .put("NATIVE_TO_JS_ACTION", "1").put("NATIVE_TO_JS_TYPE", "GETARTICLE_BY_ID")
                .put("NATIVE_TO_JS_DATA", new JSONArray().put(5)));
        LocalWebActivity article = next(page, LocalWebActivity.class);
        try {
            // the article goes to the page once it has started (its initData)
            new PageBridge(article.myWebView).exec("initData", "{\"action\":\"ACTIVITY_COMPARE_VERSION\"}");
            CloudServer.await(() -> String.valueOf(shadowOf(article.sysWebView).getLastLoadedUrl()).contains("RESULT"));
            String js = shadowOf(article.sysWebView).getLastLoadedUrl();
            assertTrue(js, js.startsWith("javascript:DataTransport.onJSONfromNative('{"));
            assertTrue(js, js.contains("\"RESULT\":true") && js.contains("&lt;b&gt;清洗滤网&lt;/b&gt;"));
            CloudServer.await(() -> ScreenActions.of(server).reads.getOrDefault(5, 0) == 1);
        } finally {
            ((ToNativeBridge) article.myWebView.getPluginManager().getPlugin("ToNativeBridge")).cordova.getThreadPool().shutdownNow();
        }
    }

    @Test
    public void netPageLoadsItsAddressAndDropsShopAppLinks() throws Exception {
        skipTo(NetWebViewActivity.class, "hrefUrl", server.url());
        NetWebViewActivity net = next(page, NetWebViewActivity.class);
        WebView web = (WebView) net.findViewById(R.id.webview);
        assertEquals(server.url(), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tmall://page/1"));
        assertEquals(server.url(), shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "b.html");
        assertEquals(server.url() + "b.html", shadowOf(web).getLastLoadedUrl());
        net.findViewById(R.id.iv_back).performClick();
        assertTrue(net.isFinishing());
    }

    @Test
    public void customerServiceOpensHelpServicePointsAndOnlineQa() throws Exception {
        skipTo(CustomServiceActivity.class, "from", "web");
        CustomServiceActivity cs = next(page, CustomServiceActivity.class);
        ListView rows = (ListView) cs.findViewById(R.id.customer_service_lv);
        shadowOf(rows).performItemClick(0);
        // a second tap at once is dropped
        shadowOf(rows).performItemClick(1);
        QuesHelpActivity help = next(cs, QuesHelpActivity.class);
        assertNull(shadowOf(cs).getNextStartedActivity());
        assertEquals("常见问题帮助", help.getIntent().getCharSequenceExtra(CustomServiceActivity.CUSTOM_ITEM_CONTENT).toString());
        shadowOf((ListView) help.findViewById(R.id.ques_help_lv)).performItemClick(2);
        Intent answer = shadowOf(help).getNextStartedActivity();
        assertEquals(SupportDitailActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(app.getString(R.string.common_issue3), answer.getCharSequenceExtra("title").toString());

        skipTo(CustomServiceActivity.class, "from", "web");
        cs = next(page, CustomServiceActivity.class);
        shadowOf((ListView) cs.findViewById(R.id.customer_service_lv)).performItemClick(1);
        AfterSalesServiceActivity points = next(cs, AfterSalesServiceActivity.class);
        WebView web = (WebView) points.findViewById(R.id.after_sales_service_webview);
        // no address for the fix (Robolectric's geocoder has none): the default province's page
        assertEquals(server.url() + "saserver/views/support.html?provinceName=四川省", shadowOf(web).getLastLoadedUrl());

        skipTo(CustomServiceActivity.class, "from", "web");
        cs = next(page, CustomServiceActivity.class);
        shadowOf((ListView) cs.findViewById(R.id.customer_service_lv)).performItemClick(2);
        assertEquals(SupportAutoReplyActivity.class.getName(), shadowOf(cs).getNextStartedActivity().getComponent().getClassName());
        assertFalse(cs.isFinishing());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The six code boxes, one digit each, as the user types them. */
    private static void typeCode(Activity a, String code) {
        int[] boxes = {R.id.ed1, R.id.ed2, R.id.ed3, R.id.ed4, R.id.ed5, R.id.ed6};
        for (int i = 0; i < 6; i++) {
            type(a, boxes[i], code.substring(i, i + 1));
        }
    }

    @Test
    public void phoneChangeMovesTheAccountAndItsCardsToTheNewNumber() throws Exception {
        String oldPhone = "13800000021", newPhone = "13900000022";
        AccountActions account = server.account;
        account.addUser(oldPhone, "secret21");
        ShadowSmartPJni.reset();
        send(new JSONObject().put("action", "ACTIVITY_PHONE_PASSWORD")
                .put("data", new JSONObject().put("phone", oldPhone).put("password", "secret21")));
        CloudServer.await(() -> UserCenter.status() == UserCenter.STATUS.ON_LIEN);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.phone_edit).performClick();
        ModifyPhoneActivity change = next(settings, ModifyPhoneActivity.class);
        try {
            Button send = (Button) change.findViewById(R.id.send_btn);
            send.performClick();
            CloudServer.await(() -> account.smsCodes.containsKey(oldPhone));
            // a digit typed on the keyboard reaches the first code box
            EditText first = (EditText) change.findViewById(R.id.ed1);
            first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
            first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
            assertEquals("1", first.getText().toString());
            first.requestFocus();
            typeCode(change, account.smsCodes.get(oldPhone));
            View newInput = change.findViewById(R.id.ll_new_phone);
            CloudServer.await(() -> newInput.getVisibility() == View.VISIBLE);

            type(change, R.id.new_phone_edit, newPhone);
            CloudServer.await(send::isEnabled);
            send.performClick();
            CloudServer.await(() -> account.smsCodes.containsKey(newPhone));
            typeCode(change, account.smsCodes.get(newPhone));
            CloudServer.await(change::isFinishing);
        } finally {
            // ends the resend countdown
            ReflectionHelpers.setField(change, "timeout", true);
        }
        assertTrue(account.users.containsKey(newPhone));
        assertFalse(account.users.containsKey(oldPhone));
        JSONObject cards = ScreenActions.of(server).cardPhoneChanges.get(0);
        assertEquals(oldPhone, cards.getString("phoneOld"));
        assertEquals(newPhone, cards.getString("phoneNew"));
        CloudServer.await(() -> UserCenter.status() == UserCenter.STATUS.OFF_LINE);
    }

    @Test
    public void storeModeLoginOpensThePanelThatFollowsTheAc() throws Exception {
        IppManager ipp = IppManager.getInstance();
        ipp.startIpp();
        ipp.setEventReportListener(SuperApplictacion.mOperation);
        ShadowLooper.idleMainLooper();
        try {
            CustomServiceActivity host = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();
            UserCenter.getInstance().showLoginDialog(host);
            Dialog login = ShadowDialog.getLatestDialog();
            ((EditText) login.findViewById(R.id.username)).setText("4008000000");
            ((EditText) login.findViewById(R.id.pswd)).setText("123456");
            login.findViewById(R.id.login_btn).performClick();
            assertEquals("进入卖场模式", ShadowToast.getTextOfLatestToast());
            StoreModeActivity store = next(host, StoreModeActivity.class);

            TextView temp = (TextView) store.findViewById(R.id.temp);
            CloudServer.await(() -> "26.0°".contentEquals(temp.getText()));
            ImageView power = (ImageView) store.findViewById(R.id.power_image);
            assertEquals(R.drawable.ac_off, shadowOf(power.getDrawable()).getCreatedFromResId());
            power.performClick();
            CloudServer.await(() -> shadowOf(power.getDrawable()).getCreatedFromResId() == R.drawable.ac_on);
            // a second tap on the mode panel keeps it open
            store.findViewById(R.id.mode_layout).performClick();
            store.findViewById(R.id.mode_layout).performClick();
            assertEquals(View.VISIBLE, store.findViewById(R.id.store_mode_bottom_layout).getVisibility());
            assertEquals(View.VISIBLE, store.findViewById(R.id.model_bottom_layout).getVisibility());
            store.findViewById(R.id.back_btn).performClick();
            assertTrue(store.isFinishing());
        } finally {
            SuperApplictacion.mOperation.setStoreMode(false);
            ipp.stopIpp();
        }
    }

    /** The service centre of the personal centre: the hotline is called only with a usable SIM, directly once the call permission is granted. */
    @Test
    public void serviceCentreCallsTheHotlineWhenTheSimIsReady() {
        CustomServiceCenterActivity centre = Robolectric.buildActivity(CustomServiceCenterActivity.class).setup().get();
        View dialog = centre.findViewById(R.id.csc_dialog);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        centre.findViewById(R.id.csc_tile).performClick();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        centre.findViewById(R.id.csc_call).performClick();
        assertEquals("SIM卡不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.getVisibility());
        assertNull(shadowOf(centre).getNextStartedActivity());

        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        centre.findViewById(R.id.tv_csc_tile).performClick();
        centre.findViewById(R.id.csc_call).performClick();
        // without the call permission granted the dialer opens with the number
        Intent dial = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4005550100", dial.getDataString());
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        centre.findViewById(R.id.csc_call).performClick();
        Intent call = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4005550100", call.getDataString());
    }

    /** A page's file input: "from the album" opens the chooser the page asks for; the picked file goes to the page's callback. */
    @Test
    @Config(shadows = StandInFileChooserParams.class)
    public void pageUploadsAFileFromTheAlbum() throws Exception {
        Intent i = new Intent().putExtra("data", "[\"LightMain\",\"/www/operation/operation.html\"]");
        page = Robolectric.buildActivity(LocalWebActivity.class, i).setup().get();
        Uri[][] got = new Uri[1][];
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        shadowOf(page.sysWebView).getWebChromeClient().onShowFileChooser(page.sysWebView, uris -> got[0] = uris, params);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, got[0][0]);
    }
}
