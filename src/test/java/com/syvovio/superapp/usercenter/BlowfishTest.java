package com.syvovio.superapp.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.syvovio.superapp.gesture.common.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Passwords and gesture patterns are kept Blowfish-encrypted on the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlowfishTest {

    @Test
    public void storedPasswordIsEncryptedAndReadsBack() {
        UserInfoInStorage user = new UserInfoInStorage();
        user.setPassword("abc123密码");
        assertFalse(user.getEncryptPassword().contains("abc123"));
        assertEquals("abc123密码", user.getPassword());

        UserInfoInStorage other = new UserInfoInStorage();
        other.setPassword("abc123密码");
        assertNotEquals(user.getEncryptPassword(), other.getEncryptPassword());
        assertEquals("abc123密码", other.getBlowfish().decryptString(user.getEncryptPassword()));
    }

    @Test
    public void gesturePatternIsSavedEncryptedPerUserAndReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("userInfo", 0).edit().putString("username", "13800000001").commit();
        AppUtil.saveGesture(context, "0124");
        String stored = context.getSharedPreferences("userInfo", 0).getString("gestur13800000001", null);
        assertNotEquals("0124", stored);
        assertEquals("0124", AppUtil.getPassWord(context));
    }

    @Test
    public void unreadableCipherTextGivesNull() {
        Blowfish blowfish = new UserInfoInStorage().getBlowfish();
        assertNull(blowfish.decryptString("not hex"));
        assertNull(blowfish.decryptString("00112233445566778899aabbccddeeff"));
        assertNull(blowfish.encryptString(null));
    }
}
