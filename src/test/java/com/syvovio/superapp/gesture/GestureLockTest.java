package com.syvovio.superapp.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.register.AgreementActivity;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.usercenter.LoginDialog;
import com.syvovio.superapp.usercenter.UserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The gesture lock: a pattern is set on GestureEditActivity (as SKIP_TO_ACTIVITY starts it),
 * verified on GestureVerifyActivity (as UserCenter.gotoGestur starts it, over a screen of the
 * app), locked out after five wrong tries, and forgotten. Patterns are drawn with touches on the
 * drawing surface, as a finger would.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /** A screen of the app under the lock screen (its parent context). */
    private ActivityController<AgreementActivity> parent;

    /** Draws the points (1..9, row by row) in order on the screen's pattern area and lifts. */
    private static void draw(Activity screen, String code) {
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.gesture_container)).getChildAt(0);
        View surface = content.getChildAt(0);
        float block = surface.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < code.length(); i++) {
            int p = code.charAt(i) - '1';
            float x = block * (p % 3 + 0.5f);
            float y = block * (p / 3 + 0.5f);
            surface.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == code.length() - 1) {
                surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static String tip(Activity screen) {
        return ((TextView) screen.findViewById(R.id.text_tip)).getText().toString();
    }

    /** The lock screen as UserCenter.gotoGestur starts it from the parent screen. */
    private GestureVerifyActivity verifyScreen() {
        parent = Robolectric.buildActivity(AgreementActivity.class).setup();
        UserCenter.getInstance().gotoGestur(parent.get());
        Intent started = shadowOf(parent.get()).getNextStartedActivity();
        return Robolectric.buildActivity(GestureVerifyActivity.class, started).setup().get();
    }

    @Test
    public void patternIsSetTwiceThenUnlocksTheApp() {
        Intent skip = new Intent(RuntimeEnvironment.getApplication(), GestureEditActivity.class);
        GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class, skip).setup().get();

        draw(edit, "123");
        assertEquals("最少链接4个点, 请重新输入", tip(edit));
        draw(edit, "1235");
        assertEquals("请再次绘制密码", tip(edit));
        draw(edit, "1236");
        assertEquals("与上一次绘制不一致，请重新绘制", tip(edit));
        assertFalse(edit.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        draw(edit, "1235");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("1235", AppUtil.getPassWord(edit));
        assertTrue(AppUtil.getSlisdeSwitchStates(edit));

        GestureVerifyActivity verify = verifyScreen();
        draw(verify, "1235");
        assertTrue(verify.isFinishing());
    }

    @Test
    public void fiveWrongPatternsClearTheLockAndAskForLogin() {
        AppUtil.saveGesture(RuntimeEnvironment.getApplication(), "14789");
        AppUtil.saveSlisdeSwitchStates(RuntimeEnvironment.getApplication(), true);
        GestureVerifyActivity verify = verifyScreen();
        for (int left = 4; left > 0; left--) {
            draw(verify, "1236");
            assertEquals("密码错误，还能输入" + left + "次", tip(verify));
            assertFalse(verify.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        draw(verify, "1236");
        assertTrue(verify.isFinishing());
        assertEquals("手势密码错误5次，请重新登录设置", ShadowToast.getTextOfLatestToast());
        assertEquals("empt", AppUtil.getPassWord(verify));
        assertFalse(AppUtil.getSlisdeSwitchStates(verify));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void forgottenPatternIsMarkedAndLoginOpens() {
        AppUtil.saveGesture(RuntimeEnvironment.getApplication(), "14789");
        GestureVerifyActivity verify = verifyScreen();
        verify.findViewById(R.id.text_reset).performClick();
        assertTrue(AppUtil.getforgetPass(verify));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(verify.isFinishing());
    }
}
