package com.syvovio.superapp.usercenter;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page's account actions through RegisterUtils: each answer reaches the page's handler. */
@RunWith(RobolectricTestRunner.class)
public class RegisterUtilsTest extends AccountTestBase {
    private static final String NEW = "13700000002";
    private final List<Message> got = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(Message.obtain(msg));
        }
    };

    private Object next(int what) throws Exception {
        int n = got.size();
        await(() -> got.size() > n);
        assertEquals(what, got.get(n).what);
        return got.get(n).obj;
    }

    @Test
    public void registerThenResetPassword() throws Exception {
        RegisterUtils ru = new RegisterUtils(Robolectric.buildActivity(Activity.class).get(), handler);
        ru.CheckPhoneExist(NEW);
        assertEquals("0x0000", next(1));
        ru.getSMS(NEW);
        assertEquals("0x0000", next(2));
        ru.checkAuthcode(NEW, "000000".equals(cloud.smsCodes.get(NEW)) ? "111111" : "000000");
        assertEquals("0", next(3));
        ru.checkAuthcode(NEW, cloud.smsCodes.get(NEW));
        assertEquals("0x0000", next(3));
        ru.register(NEW, cloud.smsCodes.get(NEW), "pass123");
        @SuppressWarnings("unchecked")
        Map<String, String> reg = (Map<String, String>) next(4);
        assertEquals("0x0000", reg.get("code"));
        assertEquals(NEW, reg.get("phone"));
        assertEquals("pass123", reg.get("pass"));
        assertEquals("pass123", cloud.users.get(NEW).password);
        ru.CheckPhoneExist(NEW);
        assertEquals("0x1012", next(1));
        // forgotten password: a wrong code is refused, the sent one resets it
        ru.getSMS(NEW);
        next(2);
        ru.changePwdByPhone(NEW, "x", "pass456");
        assertEquals("-1", next(5));
        ru.changePwdByPhone(NEW, cloud.smsCodes.get(NEW), "pass456");
        assertEquals("0x0000", next(5));
        assertEquals("pass456", cloud.users.get(NEW).password);
    }

    @Test
    public void newPhoneForTheLoggedInUser() throws Exception {
        login(PHONE, PWD);
        RegisterUtils ru = new RegisterUtils(Robolectric.buildActivity(Activity.class).get(), handler);
        ru.getSMS(NEW);
        next(2);
        ru.bindNewPhone(NEW, cloud.smsCodes.get(NEW));
        assertEquals("0x0000", next(6));
        ru.modifyLocalPhone(NEW, PHONE);
        assertEquals("0x0000", next(7));
        assertEquals(NEW, UserCenter.getInstance().getUserInfo().getPhone());
        assertEquals(PWD, LoginUtil.getUserByName(NEW, app).getPassword());
        assertEquals(NEW, LoginUtil.getLoginNameWhenLogout(app));
        // the server knows the account by the new phone
        login(NEW, PWD);
        assertEquals(UserCenter.STATUS.ON_LIEN, heard.get(1));
    }
}
