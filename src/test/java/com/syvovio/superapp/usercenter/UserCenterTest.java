package com.syvovio.superapp.usercenter;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.utility.Service;
import com.syvovio.stubs.cloud.AccountActions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UserCenter's account jobs against the stand-in user server, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AccountTestBase {

    @Test
    public void loginStoresUserSetsTokensAndTellsListeners() throws Exception {
        login(PHONE, PWD);
        UserCenter uc = UserCenter.getInstance();
        AccountActions.User u = cloud.users.get(PHONE);
        assertEquals(Arrays.asList(UserCenter.STATUS.LOGINING, UserCenter.STATUS.ON_LIEN), heard);
        assertEquals("0x0000", UserCenter.LoginCode);
        assertEquals(u.cid, uc.getUserInfo().getCid());
        assertEquals(u.devCenterToken, HttpNetWork.getInstance().getToken());
        assertEquals(u.userToken, RequestWrapper.getToken());
        assertTrue(server.tokens.contains(HttpNetWork.getInstance().getToken()));
        // the H5 page hears LOGIN_STATUS once the user info is in; the account is stored
        await(() -> !h5.isEmpty());
        JSONObject status = new JSONObject(h5.get(0).getMessage());
        assertEquals("LOGIN_STATUS", status.getString("action"));
        assertEquals(u.cid, status.getJSONObject("data").getString("cid"));
        assertEquals(PWD, LoginUtil.getUserByName(PHONE, app).getPassword());
        assertTrue(LoginUtil.getLoginStatusWhenLogout(app));
    }

    @Test
    public void wrongPasswordOrUnknownAccountIsRefused() throws Exception {
        login(PHONE, "wrong");
        assertEquals(UserCenter.STATUS.ERROR_PWD, heard.get(1));
        assertEquals(AccountActions.WRONG_PWD, new JSONObject(h5.get(0).getMessage()).getString("code"));
        login("13999999999", PWD);
        assertEquals(UserCenter.STATUS.ERROR_PWD_NAME, heard.get(1));
        assertNull(LoginUtil.getUserByName(PHONE, app));
    }

    @Test
    public void autoLoginUsesTheStoredAccount() throws Exception {
        login(PHONE, PWD);
        heard.clear();
        assertTrue(UserCenter.getInstance().autoLogin(app, callback));
        await(() -> heard.contains(UserCenter.STATUS.ON_LIEN));
        // after logging out nothing is tried
        UserCenter.getInstance().loginOut();
        LoginUtil.hasLogin(PHONE, app, false);
        assertFalse(UserCenter.getInstance().autoLogin(app, callback));
    }

    @Test
    public void smsCodeLoginFromThePage() throws Exception {
        List<Boolean> sent = new ArrayList<>();
        UserCenter.getInstance().getSMS(PHONE, edits(sent));
        await(() -> !sent.isEmpty());
        assertTrue(sent.get(0));
        // the page logs in with the code it was sent, then hands the result to the app
        List<JSONObject> page = new ArrayList<>();
        HttpNetWork.getInstance().requestData(Service.APP_SERVER_BASE + "cuc/userSystem/loginByPhone",
                new JSONObject().put("phone", PHONE).put("authCode", cloud.smsCodes.get(PHONE)), page::add, e -> { });
        await(() -> !page.isEmpty());
        JSONObject data = page.get(0).getJSONObject("data").put("nickname", "小明");
        UserCenter.getInstance().loginNative(new JSONObject().put("data", data), callback);
        await(() -> heard.contains(UserCenter.STATUS.ON_LIEN) && !h5.isEmpty());
        UserInfo info = UserCenter.getInstance().getUserInfo();
        assertEquals(cloud.users.get(PHONE).cid, info.getCid());
        assertEquals("小明", info.getNickName());
        assertEquals(cloud.users.get(PHONE).devCenterToken, HttpNetWork.getInstance().getToken());
        assertEquals(cloud.users.get(PHONE).userToken, RequestWrapper.getToken());
    }

    /** Login with the SMS code the user was sent: the account becomes the app's user. */
    @Test
    public void smsCodeLoginSetsTheUser() throws Exception {
        UserCenter.getInstance().loginOut();
        await(() -> UserCenter.getInstance().getUserInfo().getCid() == null);
        List<Boolean> sent = new ArrayList<>();
        UserCenter.getInstance().getSMS(PHONE, edits(sent));
        await(() -> !sent.isEmpty());
        List<UserCenter.STATUS> got = new CopyOnWriteArrayList<>();
        UserCenter.getInstance().loginwithVerVode(PHONE, cloud.smsCodes.get(PHONE), got::add);
        await(() -> got.contains(UserCenter.STATUS.ON_LIEN));
        assertEquals(cloud.users.get(PHONE).cid, UserCenter.getInstance().getUserInfo().getCid());
        assertEquals(cloud.users.get(PHONE).devCenterToken, HttpNetWork.getInstance().getToken());
    }

    @Test
    public void userInfoPasswordAndLogout() throws Exception {
        login(PHONE, PWD);
        UserCenter uc = UserCenter.getInstance();
        List<String> got = new ArrayList<>();
        UserInfo edit = new UserInfo();
        edit.setNickName("阿花");
        uc.editUserInfo(edit, infos(got));
        await(() -> !got.isEmpty());
        assertEquals("阿花", cloud.users.get(PHONE).nickName);
        uc.getUserInfo().setNickName(null);
        uc.requestUserInfo(infos(got));
        await(() -> got.size() > 1);
        assertEquals("get 阿花", got.get(1));

        List<String> codes = new ArrayList<>();
        uc.changePwd("bad", "newpass1", pwdCodes(codes));
        await(() -> !codes.isEmpty());
        assertEquals(AccountActions.WRONG_PWD, codes.get(0));
        uc.changePwd(PWD, "newpass1", pwdCodes(codes));
        await(() -> codes.size() > 1);
        assertEquals("0x0000 ok", codes.get(1));
        assertEquals("newpass1", cloud.users.get(PHONE).password);

        String deviceToken = HttpNetWork.getInstance().getToken();
        heard.clear();
        uc.loginOut();
        await(() -> heard.contains(UserCenter.STATUS.OFF_LINE));
        assertNull(uc.getUserInfo().getCid());
        assertEquals("nouserlogin", RequestWrapper.getToken());
        assertFalse(server.tokens.contains(deviceToken));
        // the old session is gone on the server too
        uc.requestUserInfo(infos(got));
        await(() -> got.size() > 2);
        assertEquals("failure", got.get(2));
    }

    @Test
    public void avatarUploadGivesTheUserANewIcon() throws Exception {
        login(PHONE, PWD);
        File picture = new File(app.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        List<Boolean> done = new ArrayList<>();
        HeardPictuere.upHeardpictureListener l = new HeardPictuere.upHeardpictureListener() {
            @Override public void upHeardpicturSuccess() { done.add(true); }
            @Override public void upHeardpictureFail() { done.add(false); }
        };
        HeardPictuere.getInstanceHeardPictuere().setUpHeardpictureListener(l);
        HeardPictuere.getInstanceHeardPictuere().connectags(picture.getPath(), "head.jpg");
        await(() -> !done.isEmpty());
        HeardPictuere.getInstanceHeardPictuere().removeUpHeardpictureListener(l);
        assertTrue(done.get(0));
        String icon = UserCenter.getInstance().getUserInfo().getIconURL();
        assertTrue(icon.startsWith(server.url() + "fileserver/files/"));
        assertEquals(icon, cloud.users.get(PHONE).iconURL);
    }

    private static OnUserInfoListener infos(List<String> got) {
        return new OnUserInfoListener() {
            @Override public void onGetUserInfo(UserInfo info) { got.add("get " + info.getNickName()); }
            @Override public void onEditUserInfo(UserInfo info) { got.add("edit " + info.getNickName()); }
            @Override public void onUserInfoFailure() { got.add("failure"); }
        };
    }

    private static OnUserEditLisener pwdCodes(List<String> codes) {
        return new EditAdapter() {
            @Override public void onPwdChange(String code, boolean ok) { codes.add(ok ? code + " ok" : code); }
        };
    }

    private static OnUserEditLisener edits(List<Boolean> sent) {
        return new EditAdapter() {
            @Override public void onGetSms(String phone, boolean ok) { sent.add(ok); }
        };
    }

    /** Ignores everything; tests override what they wait for. */
    static class EditAdapter implements OnUserEditLisener {
        @Override public void onGetSms(String phone, boolean ok) { }
        @Override public void onPwdChange(String code, boolean ok) { }
        @Override public void onRegisterLisener(String phone, boolean ok) { }
        @Override public void onCheckPhoneExist(String phone, int result) { }
        @Override public void onCheckAuthcode(String phone, int result) { }
        @Override public void onPwdChangeByphone(String phone, boolean ok) { }
        @Override public void onBindNewPhone(int result, String code) { }
    }
}
