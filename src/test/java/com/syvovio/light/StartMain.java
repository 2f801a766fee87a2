package com.syvovio.light;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.syvovio.stubs.cloud.CloudServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start runner (README: the start command): starts the stand-in cloud server, then the launcher activity from the manifest's
 * launch intent as the system would, lets the main looper run, and prints each screen that comes
 * up next (activity class, then the ids and texts of its views). Surefire's default name patterns
 * don't pick it up, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
// SuperApplictacion, the manifest's application, does not build yet: start on a plain Application
@Config(application = Application.class)
public class StartMain {

    private static final int MAX_SCREENS = 5;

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
                System.out.println("Screen " + cls + ": not built yet (see the README's list of parts left out)");
                return;
            }
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            System.out.println("Screen " + cls);
            dump(a.getWindow().getDecorView(), 1);
            intent = shadowOf(app).getNextStartedActivity();
        }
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
        if (v.getVisibility() != View.VISIBLE) sb.append(" (hidden)");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
