package com.syvovio.superapp.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.superapp.location.NotificationReceiver;
import com.syvovio.superapp.operation.AdvertisActivity;
import com.syvovio.superapp.location.ReserveService;
import com.syvovio.superapp.location.TimeCountDown;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvovio.light.R;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.SplashActivity;
import com.syvovio.superapp.location.SharedUtil;
import com.syvovio.superapp.remoteui.ippsdkmanager.SDKManager;
import com.syvovio.superapp.utility.AppInfo;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start as the system runs it: application setup, splash, the permission gate, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    public static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE};

    CloudServer server;
    Application app;

    @Before
    public void startCloud() throws Exception {
        server = CloudServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopCloud() {
        // as the system ends them: a finished screen is destroyed and drops its listeners
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void applicationSetupRunsEveryStep() {
        assertTrue(app instanceof SuperApplictacion);
        assertNotNull(SuperApplictacion.mOperation);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(SDKManager.getInstance().getSdkDao());
        SharedUtil.saveInt("start", 3);
        assertEquals(3, SharedUtil.getIntValue("start"));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertEquals(app.getPackageName(), AppInfo.getPkgName());
        // the last step: the city database is copied out of the assets
        assertTrue(app.getDatabasePath("city.db").length() > 0);
    }

    @Test
    public void splashOpensMainAfterThreeSeconds() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(SplashActivity.class, launch);
        ShadowLooper.idleMainLooper(2900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("ID"));
        assertTrue(splash.isFinishing());
    }

    /** The splash left after 1 s and come back to opens the main screen once. */
    @Test
    public void splashStoppedAndRestartedOpensMainOnce() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        opened.add(splash);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        splash.pause().stop();
        splash.restart().resume();
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        int mains = 0;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            mains += MainActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, mains);
    }

    @Test
    public void gateSendsToPermissionScreenAndBackWhenGranted() {
        MainActivity gate = open(MainActivity.class, null);
        assertTrue(gate.isFinishing());
        PermissonActivity p = open(PermissonActivity.class, nextStarted(PermissonActivity.class));
        answerPermissions(p, true);
        assertTrue(p.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsSendToAppSettings() {
        PermissonActivity p = open(PermissonActivity.class, null);
        answerPermissions(p, false);
        assertFalse(p.isFinishing());
        assertEquals("您拒绝了权限申请,请您在应用管理中手动开启", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void mainShowsStartOverlayThenHomePage() {
        shadowOf(app).grantPermissions(PERMS);
        MainActivity main = open(MainActivity.class, null);
        assertFalse(main.isFinishing());
        WebView web = main.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/www/operation/operation.html", shadowOf(web).getLastLoadedUrl());
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, main.findViewById(R.id.rl_start).getVisibility());
    }

    @Test
    public void networkLossShowsToast() {
        shadowOf(app).grantPermissions(PERMS);
        MainActivity main = open(MainActivity.class, null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.network_status_off), ShadowToast.getTextOfLatestToast());
    }

    /** Back on the home page: the first press only warns, a second one within 2 s leaves. */
    @Test
    public void backTwiceLeavesTheHomePage() {
        shadowOf(app).grantPermissions(PERMS);
        MainActivity main = open(MainActivity.class, null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.clicke_quit), ShadowToast.getTextOfLatestToast());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    /** A newer version found at the start is offered; "now" on Wi-Fi downloads it, with the progress dialog, to the app's cache. */
    @Test
    public void newVersionAtStartIsOfferedAndDownloaded() throws Exception {
        server.account.apkVersion = 1_000_000;
        server.account.apk = "build 1000000".getBytes(StandardCharsets.UTF_8);
        server.account.installApk();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(PERMS);
        MainActivity main = open(MainActivity.class, null);
        CloudServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Button now = ShadowDialog.getLatestDialog().findViewById(R.id.banddevice);
        assertEquals(main.getString(R.string.update_ver_now_new), now.getText().toString());
        now.performClick();
        CloudServer.await(() -> main.getString(R.string.upgrade_download_success).equals(ShadowToast.getTextOfLatestToast()));
        File apk = new File(main.getExternalCacheDir(), main.getPackageName() + "_v1000000.apk");
        assertEquals("build 1000000", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    /** The reservation notice, tapped while the countdown runs, opens the main screen asking first; declining stops the reservation. */
    @Test
    public void reservationNoticeAsksAndCanBeDeclined() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        // what ReserveService starts when the walk home gets short
        TimeCountDown.setCountTime(60);
        TimeCountDown.getInstance().timeCount();
        try {
            new NotificationReceiver().onReceive(app, new Intent("com.notifications.intent.action.ButtonClick"));
            open(MainActivity.class, nextStarted(MainActivity.class));
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            ask.findViewById(R.id.walkarround).performClick();
            assertEquals(ReserveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        } finally {
            ((java.util.Timer) ReflectionHelpers.getField(TimeCountDown.getInstance(), "timer")).cancel();
        }
    }

    /** The permission screen's two policy links open the agreement and the privacy policy in the policy page. */
    @Test
    public void policyLinksOpenThePolicyPages() {
        PermissonActivity p = open(PermissonActivity.class, null);
        TextView serve = p.findViewById(R.id.tv_serve);
        Spanned text = (Spanned) serve.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String label = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(serve);
            AdvertisActivity policy = open(AdvertisActivity.class, nextStarted(AdvertisActivity.class));
            String url = shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(label + " " + url, url.endsWith(label.equals("《服务协议》") ? "/policy/agreement.html" : "/policy/privacy.html"));
        }
    }

    private Intent nextStarted(Class<?> c) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
                return i;
            }
        }
        throw new AssertionError(c.getSimpleName() + " not started");
    }

    /** Taps "agree" and answers the system's permission dialog as a user who grants or denies all. */
    private void answerPermissions(PermissonActivity p, boolean grant) {
        p.findViewById(R.id.bt_next).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(p).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMS), Arrays.asList(request.requestedPermissions));
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog
        if (grant) {
            shadowOf(app).grantPermissions(PERMS);
        }
        int[] results = new int[PERMS.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        p.onRequestPermissionsResult(request.requestCode, PERMS, results);
        ShadowLooper.idleMainLooper();
    }
}
