package com.syvovio.superapp.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LoginUtil's rules for the accounts kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void choicesAreKeptAndLatestAccountComesFirst() {
        assertNull(LoginUtil.getExistUser(ctx));
        // the login dialog passes null while a box was never touched
        assertTrue(LoginUtil.storingUserInfo("13800000001", "pw1", null, true, ctx));
        LoginUtil.storingUserInfo("13800000002", "pw2", true, false, ctx);
        // storing only a new password keeps the account's choices and moves it to the top
        LoginUtil.storingUserInfo("13800000001", "pw1b", ctx);
        UserInfoInStorage first = LoginUtil.getExistUser(ctx).get(0);
        assertEquals("13800000001", first.getUsername());
        assertEquals("pw1b", first.getPassword());
        assertFalse(first.getSavePSW());
        assertTrue(first.getNeedAutoLogin());
        assertEquals(2, LoginUtil.getExistUser(ctx).size());
        // the password is not kept in clear text
        String stored = ctx.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("users", "");
        assertFalse(stored.contains("pw1b"));
        assertNotEquals("", first.getEncryptPassword());
        assertFalse(LoginUtil.storingUserInfo("", "x", true, true, ctx));
    }

    @Test
    public void loginStateFollowsTheLastAccount() {
        LoginUtil.storingUserInfo("13800000001", "pw1", true, true, ctx);
        LoginUtil.hasLogin("13800000001", ctx, true);
        assertEquals("13800000001", LoginUtil.getLoginNameWhenLogout(ctx));
        assertTrue(LoginUtil.getLoginStatusWhenLogout(ctx));
        UserInfo info = new UserInfo();
        info.cid = "10001";
        info.phone = "13800000001";
        LoginUtil.hasLoginByUserInfo(info, ctx, false);
        assertFalse(LoginUtil.getLoginStatusWhenLogout(ctx));
        assertEquals("10001", LoginUtil.getUserByName("13800000001", ctx).getUserID());
        // the lock-out countdown is kept per account
        LoginUtil.setLoginDownTime(ctx, 42, "13800000001");
        assertEquals(42, LoginUtil.getLoginDownTime(ctx, "13800000001"));
        assertEquals(0, LoginUtil.getLoginDownTime(ctx, "13800000002"));
    }
}
