package com.syvovio.superapp.remoteui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.syvovio.light.R;

import com.elvalio.net.utility.SuppServiceTime;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.UiActions;
import com.syvovio.superapp.FrontTask;
import com.syvovio.superapp.activity.LocalWebActivity;
import com.syvovio.superapp.activity.PageBridge;
import com.syvovio.superapp.activity.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A web UI package: the server's "uipackage/manager/get/uipackagecom" reply names the package of a
 * page key; while nothing is cached the page comes from the assets and WebUiManager downloads the
 * zip and records it in UIdatadb.db; the next open unpacks it under files/UI/&lt;id&gt;/ and loads
 * the page from there.
 */
@RunWith(RobolectricTestRunner.class)
public class UiPackageTest {
    private static final String PAGE = "/www/operation/operation.html";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        PageBridge.newProcess();
        server = CloudServer.start();
        CloudServer.await(SuppServiceTime::isInit);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void packageNamedByTheServerIsDownloadedUnpackedAndLoaded() throws Exception {
        UiActions.of(server).publish("LightMain", "md5home", zip("www/operation/operation.html", "<html>home</html>"));
        LocalWebActivity first = open();
        assertEquals("file:///android_asset" + PAGE, url(first));
        CloudServer.await(() -> WebUiManager.getInstance().getCatchUi("LightMain") != null);
        assertEquals("md5home", WebUiManager.getInstance().getCatchUi("LightMain").getId());

        LocalWebActivity next = open();
        File page = new File(next.getFilesDir(), "UI/md5home" + PAGE);
        assertEquals("file://" + page, url(next));
        assertEquals("<html>home</html>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * The home page (MainActivity's CordovaFragment) takes its package the same way, and a route
     * that the app reloads (the sign-in page) opens inside the package.
     */
    @Test
    public void homePageRunsFromItsPackageWithItsRoutes() throws Exception {
        UiActions.of(server).publish("LightMain", "md5home", zip("www/operation/operation.html", "<html>home</html>"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.CHANGE_WIFI_STATE);
        // the home screen is in front while its package comes
        FrontTask.top(RuntimeEnvironment.getApplication(), new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("file:///android_asset" + PAGE, url(first.get()));
        CloudServer.await(() -> WebUiManager.getInstance().getCatchUi("LightMain") != null);
        first.pause().stop().destroy();

        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            String home = "file://" + new File(next.get().getFilesDir(), "UI/md5home" + PAGE);
            assertEquals(home, url(next.get()));
            next.get().ReLoadWebPage("login_phone");
            assertEquals(home + "#/login_phone", url(next.get()));
        } finally {
            next.pause().stop().destroy();
        }
    }

    private LocalWebActivity open() {
        Intent i = new Intent().putExtra("data", "[\"LightMain\",\"" + PAGE + "\"]");
        LocalWebActivity page = Robolectric.buildActivity(LocalWebActivity.class, i).setup().get();
        // Cordova's page-load timeout waits on this pool
        CordovaWebView web = ReflectionHelpers.getField(page, "myWebView");
        web.getPluginManager().getPlugin("ToNativeBridge").cordova.getThreadPool().shutdownNow();
        return page;
    }

    private static String url(android.app.Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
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
