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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.superapp.FrontTask;
import com.syvovio.superapp.activity.PageBridge;
import com.syvovio.superapp.activity.accountsetting.SettingActivity;
import com.syvovio.light.R;
import com.syvovio.light.ScreenCheck;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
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
import org.robolectric.util.ReflectionHelpers;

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

            // sign-in: a page that the home page forwards to asks for it; the login dialog takes the account
            server.account.addUser("13800000001", "secret1");
            page(new JSONObject().put("action", "ACTIVITY_PAGE_FORWARDING").put("NATIVE_TO_JS_ACTION", "1")
                    .put("data", new JSONArray().put("LightMain").put("/www/operation/operation.html"))
                    .put("NATIVE_TO_JS_TYPE", "GETARTICLE_BY_ID").put("NATIVE_TO_JS_DATA", new JSONArray()));
            Activity local = open(next());
            CordovaWebView localPage = ReflectionHelpers.getField(local, "myWebView");
            new PageBridge(localPage).exec("sendDataToNative", new JSONObject().put("action", "SKIP_TO_ACTIVITY")
                    .put("NEED_LOGIN", 1).put("classname", SettingActivity.class.getName()).toString());
            ShadowLooper.idleMainLooper();
            Dialog login = ShadowDialog.getLatestDialog();
            check(login.getWindow().getDecorView(), "login");
            ((EditText) login.findViewById(R.id.username)).setText("13800000001");
            ((EditText) login.findViewById(R.id.pswd)).setText("secret1");
            ScreenCheck.tap(login.findViewById(R.id.login_btn));
            CloudServer.await(() -> UserCenter.status() == UserCenter.STATUS.ON_LIEN);
            local.finish();
            ((ToNativeBridge) localPage.getPluginManager().getPlugin("ToNativeBridge")).cordova.getThreadPool().shutdownNow();

            Activity settings = skipTo(SettingActivity.class.getName());
            for (int row : new int[] {R.id.about_layout, R.id.receive_message, R.id.resetpsw}) {
                touch(settings, row);
                open(next()).finish();
            }
            touch(settings, R.id.tv_quit);
            check(settings, "settings-quit");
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
        page(new JSONObject().put("action", action).put(key, value));
    }

    private void page(JSONObject json) throws Exception {
        ToNativeBridge bridge = (ToNativeBridge) home.homeFragment.getWebView().getPluginManager().getPlugin("ToNativeBridge");
        bridge.execute("sendDataToNative", new JSONArray().put(json),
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
        check(a.getWindow().getDecorView(), name);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            check(d.getWindow().getDecorView(), name + "-dialog");
            d.dismiss();
        }
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        if (pop != null && pop.isShowing()) {
            check(pop.getContentView().getRootView(), name + "-popup");
        }
    }

    private void check(View root, String name) throws Exception {
        ScreenCheck.picture(root, name);
        for (String p : ScreenCheck.problems(root)) {
            faults.add(name + ": " + p);
        }
    }

    /** A finger on the control: it must be shown and take the touch. */
    private void touch(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(a.getClass().getSimpleName() + " has no view " + id, v);
        ScreenCheck.tap(v);
    }
}
