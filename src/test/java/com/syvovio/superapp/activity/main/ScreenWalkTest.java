package com.syvovio.superapp.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.superapp.FrontTask;
import com.syvovio.light.R;
import com.syvovio.light.ScreenCheck;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screens within three touches of the start on a 360x740 dp phone, drawn as the device draws
 * them: from the launcher through the permission screen to the home page, then each way in that
 * the home page's buttons open, and the touches on those screens. Every control and text shown
 * must have a size, lie in its window, show its colour apart from its background and take a
 * finger's touch at its centre (ScreenCheck). Pictures go to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    private final List<String> faults = new ArrayList<>();
    private Application app;
    private MainActivity home;

    @Test
    public void everyControlWithinThreeTouchesIsShownAndTakesATouch() throws Exception {
        CloudServer server = CloudServer.start();
        app = RuntimeEnvironment.getApplication();
        try {
            Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertTrue(splash.isFinishing());
            // the permission gate hands over to the permission screen: "agree", and the user grants all
            open(next());
            Activity permission = open(next());
            touch(permission, R.id.bt_next);
            shadowOf(app).getNextStartedActivity();
            shadowOf(app).grantPermissions(MainStartTest.PERMS);
            int[] granted = new int[MainStartTest.PERMS.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            permission.onRequestPermissionsResult(shadowOf(permission).getLastRequestedPermission().requestCode,
                    MainStartTest.PERMS, granted);
            home = (MainActivity) open(next());
            touch(home, R.id.tv_start);
            check(home, "home");

            // the home page's password login, then its buttons
            server.account.addUser("13800000001", "secret1");
            page("ACTIVITY_PHONE_PASSWORD", "data", new JSONObject().put("phone", "13800000001").put("password", "secret1"));
            CloudServer.await(() -> UserCenter.status() == UserCenter.STATUS.ON_LIEN);

            Activity settings = skipTo("com.syvovio.superapp.activity.accountsetting.SettingActivity");
            for (int row : new int[] {R.id.about_layout, R.id.receive_message, R.id.resetpsw}) {
                touch(settings, row);
                open(next()).finish();
            }
            touch(settings, R.id.tv_quit);
            checkDialog("settings-quit");
            touch(settings, R.id.phone_edit);
            open(next());

            // a list: each row of the customer service (the list drops a tap within 2 s of the last one)
            for (int i = 0; i < 3; i++) {
                ListView rows = skipTo("com.syvovio.superapp.activity.CustomServiceActivity").findViewById(R.id.customer_service_lv);
                ScreenCheck.tap(rows.getChildAt(i));
                open(next()).finish();
            }
            skipTo("com.syvovio.superapp.activity.ProductSpecificationActivity");
            skipTo("com.syvovio.superapp.activity.QuesDetailActivity");
            skipTo("com.syvovio.superapp.activity.NetWebViewActivity");
            skipTo("com.syvovio.superapp.operation.guide.GuideActivity");

            page("ACTIVITY_BIND_DEVICE", "familyId", "");
            Activity scan = open(next());
            touch(scan, R.id.add_manual);
            check(scan, "ScanBluetoothActivity-manual");

            page("ACTIVITY_ELE_INSTRUCTION", "data", "");
            Activity spec = open(next());
            touch(spec, R.id.ll_see_history);
            check(spec, "SpecActivity-history");
            touch(spec, R.id.et_spec_search);
            open(next());
            touch(spec, R.id.img_scan);
            open(next());

            page("ACTIVITY_START_VIRTUAL_DEVICE", "key", "AIRCONDITION");
            open(next());

            page("SCAN_ENCODE", "data", "");
            open(next());
        } catch (AssertionError e) {
            faults.add("the walk stops: " + e.getMessage());
            e.printStackTrace();
        } finally {
            server.stop();
        }
        assertEquals("faults:\n" + String.join("\n", faults), 0, faults.size());
    }

    /** The page's button: sendDataToNative with this action, as the home page's cordova.exec sends it. */
    private void page(String action, String key, Object value) throws Exception {
        ToNativeBridge bridge = (ToNativeBridge) home.homeFragment.getWebView().getPluginManager().getPlugin("ToNativeBridge");
        bridge.execute("sendDataToNative", new JSONArray().put(new JSONObject().put("action", action).put(key, value)),
                new CallbackContext("walk", null) {
                    @Override
                    public void sendPluginResult(PluginResult result) {
                    }
                });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private Activity skipTo(String className) throws Exception {
        page("SKIP_TO_ACTIVITY", "classname", className);
        return open(next());
    }

    private Intent next() throws Exception {
        CloudServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the screen as the system does, on top of the app's task, and looks at it. */
    private Activity open(Intent intent) throws Exception {
        FrontTask.top(app, intent.getComponent());
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        if (!a.isFinishing()) {
            check(a, a.getClass().getSimpleName());
        }
        return a;
    }

    private void check(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        ScreenCheck.picture(root, name);
        for (String p : ScreenCheck.problems(root)) {
            faults.add(name + ": " + p);
        }
        checkDialog(name + "-dialog");
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        if (pop != null && pop.isShowing()) {
            ScreenCheck.picture(pop.getContentView().getRootView(), name + "-popup");
            for (String p : ScreenCheck.problems(pop.getContentView().getRootView())) {
                faults.add(name + " popup: " + p);
            }
        }
    }

    private void checkDialog(String name) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View root = d.getWindow().getDecorView();
            ScreenCheck.picture(root, name);
            for (String p : ScreenCheck.problems(root)) {
                faults.add(name + ": " + p);
            }
            d.dismiss();
        }
    }

    /** A finger on the control: it must be shown and take the touch. */
    private void touch(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(a.getClass().getSimpleName() + " has no view " + id, v);
        ScreenCheck.tap(v);
    }
}
