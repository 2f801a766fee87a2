package com.syvovio.superapp.binddevice;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The binding screens' tests' steps: a screen started, the next one that it starts, a tap. */
public final class ScreenSteps {

    private ScreenSteps() {
    }

    /** The next screen started (screens start them through Router), once it is. */
    public static Intent waitStarted() throws Exception {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A tap, after what is queued on the main thread (Butter Knife lets one click through per loop). */
    public static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
