package com.syvovio.superapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.superapp.webview.SuperWebView;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The Cordova host: LocalWebActivity loads its page (from assets when no UI package is cached),
 * the page's actions reach native through ToNativeBridge (config.xml) and MainBusiness, and the
 * answers and native's own calls reach the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebHostTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        PageBridge.newProcess();
        server = CloudServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageActionsReachNativeAndTheAnswersReachThePage() throws Exception {
        Intent i = new Intent().putExtra("data", "[\"LightMain\",\"/www/operation/operation.html\"]");
        LocalWebActivity page = Robolectric.buildActivity(LocalWebActivity.class, i).setup().get();
        assertEquals("file:///android_asset/www/operation/operation.html", shadowOf(page.sysWebView).getLastLoadedUrl());

        PageBridge bridge = new PageBridge(page.myWebView);
        bridge.exec("initData", "{\"action\":\"ACTIVITY_COMPARE_VERSION\"}");
        bridge.exec("sendDataToNative", "{\"action\":\"ACTIVITY_UTILITY\",\"key\":\"SHOW_TOAST\",\"text\":\"你好\"}");
        String got = bridge.await(s -> s.contains("\"android\""));
        assertTrue(got, got.contains("ACTIVITY_COMPARE_VERSION"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // native -> page: the plugin's call is escaped into one JS string
        ToNativeBridge plugin = (ToNativeBridge) page.myWebView.getPluginManager().getPlugin("ToNativeBridge");
        plugin.sendDataToWeb("{\"msg\":\"it's\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:DataTransport.onJSONfromNative('{\"msg\":\"it\\'s\"}')",
                shadowOf(page.sysWebView).getLastLoadedUrl());
        SuperWebView plain = new SuperWebView(page);
        plain.sendData("{\"msg\":\"it's\"}");
        assertEquals("javascript:DataTransport.onJSONfromNative('{\"msg\":\"it\\'s\"}')", shadowOf(plain).getLastLoadedUrl());
        // Cordova's page-load timeout waits on this pool
        plugin.cordova.getThreadPool().shutdownNow();
    }

    /** The page's city picker, started by MainBusiness on this host: the picked city reaches the page. */
    @Test
    public void aCityPickedForThePageReachesThePage() throws Exception {
        Intent i = new Intent().putExtra("data", "[\"LightMain\",\"/www/operation/operation.html\"]");
        LocalWebActivity page = Robolectric.buildActivity(LocalWebActivity.class, i).setup().get();
        new PageBridge(page.myWebView).exec("sendDataToNative", "{\"action\":\"ACTIVITY_GET_WEATHER\"}");
        ShadowActivity.IntentForResult toCities = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CitySelectActivity.class.getName(), toCities.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(toCities.intent, Activity.RESULT_OK, new Intent().putExtra("RETURN_CITY", "成都"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String url = shadowOf(page.sysWebView).getLastLoadedUrl();
        assertTrue(url, url.contains("ACTIVITY_GET_WEATHER") && url.contains("成都"));
        page.myWebView.getPluginManager().getPlugin("ToNativeBridge").cordova.getThreadPool().shutdownNow();
    }
}
