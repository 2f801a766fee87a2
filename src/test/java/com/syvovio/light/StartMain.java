package com.syvovio.light;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.superapp.FrontTask;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start runner (README: the start command): starts the stand-in cloud server, then the launcher
 * activity from the manifest's launch intent as the system would, under the manifest's application.
 * It follows each screen that the app starts next (splash, the permission gate, the permission
 * screen, the main screen), answers a permission request as a user who grants it, and prints each
 * screen: activity class, the ids and texts of its views and the URL each web view loaded.
 * Surefire's default name patterns don't pick it up, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {

    private static final int MAX_SCREENS = 6;

    @Test
    public void start() throws Exception {
        // the stand-in cloud server first: start() points every server address (Service) at it
        CloudServer server = CloudServer.start();
        System.out.println("Stand-in cloud server: " + server.url());
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Application: " + app.getClass().getName());
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            String cls = intent.getComponent().getClassName();
            Class<? extends Activity> c;
            try {
                c = Class.forName(cls).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Screen " + cls + ": not built");
                return;
            }
            // the screen is on top of the app's task, as ActivityManager tells the app
            FrontTask.top(app, intent.getComponent());
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            System.out.println("Screen " + cls + (a.isFinishing() ? " (finished itself)" : ""));
            dump(a.getWindow().getDecorView(), 1);
            if (!a.isFinishing() && !pressPermissionButton(a)) {
                break; // a screen that stays: the start ends here
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        for (Intent other; (other = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("Also started: " + other);
        }
    }

    /**
     * On the permission screen: taps its "agree" button and grants what the app then asks for.
     * Returns false on any other screen.
     */
    private static boolean pressPermissionButton(Activity a) {
        View next = a.findViewById(R.id.bt_next);
        if (next == null) {
            return false;
        }
        System.out.println("  tap bt_next");
        next.performClick();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.PermissionsRequest request = sa.getLastRequestedPermission();
        if (request == null) {
            return true;
        }
        // the system's permission dialog (the latest started intent): the user grants all
        shadowOf(a.getApplication()).getNextStartedActivity();
        System.out.println("  permission request: grant " + String.join(", ", request.requestedPermissions));
        shadowOf(a.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return true;
    }

    private static void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                sb.append(" id=").append(v.getId());
            }
        }
        if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        if (v instanceof WebView) sb.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
        if (v.getVisibility() != View.VISIBLE) sb.append(" (hidden)");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
