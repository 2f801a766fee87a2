package com.syvovio.superapp.usercenter;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.elvalio.net.utility.SuppServiceTime;
import com.syvovio.light.R;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.FoodActions;
import com.syvovio.stubs.system.StandInDownloadManager;
import com.syvovio.superapp.FrontTask;
import com.syvovio.superapp.activity.main.StartAPP;
import com.syvovio.superapp.activity.DownloadDialog;
import com.syvovio.superapp.activity.UpgradeDialog;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.activity.accountsetting.AboutUsActivity;
import com.syvovio.superapp.activity.accountsetting.FeedbackActivity;
import com.syvovio.superapp.activity.accountsetting.IsReceiveMessageActivity;
import com.syvovio.superapp.activity.accountsetting.SettingActivity;
import com.syvovio.superapp.activity.accountsetting.SupportActivity;
import com.syvovio.superapp.activity.accountsetting.support.SupportAutoReplyActivity;
import com.syvovio.superapp.activity.accountsetting.support.SupportDitailActivity;
import com.syvovio.superapp.activity.register.AccountSettingActivity;
import com.syvovio.superapp.activity.register.AgreementActivity;
import com.syvovio.superapp.activity.register.RegisterActivity;
import com.syvovio.superapp.activity.register.ResetNickName;
import com.syvovio.superapp.activity.register.ResetPassword;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Timer;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The native account screens, each opened as the program opens it (the web page's SKIP_TO_ACTIVITY
 * intent or the screen that leads to it), against the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AccountTestBase {

    /** Starts a screen as MainBusiness's SKIP_TO_ACTIVITY does: an intent for the named class. */
    private <T extends Activity> T skipTo(Class<T> cls) {
        FrontTask.top(app, new ComponentName(app, cls));
        return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
    }

    /** Starts the screen that the given activity asked for last. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private String toast(int id) {
        return app.getString(id);
    }

    /** Starts logged out (the user center is one for the whole run). */
    private void loggedOut() throws Exception {
        UserCenter.getInstance().loginOut();
        await(() -> UserCenter.getStatus() == UserCenter.STATUS.OFF_LINE);
    }

    @Test
    public void helpOpensAnswersAndTheLoginDialogBeforeTheOnlineQa() throws Exception {
        loggedOut();
        SupportActivity support = skipTo(SupportActivity.class);
        click(support, R.id.support5);
        SupportDitailActivity ditail = next(support, SupportDitailActivity.class);
        assertEquals(10, ((ListView) ditail.findViewById(R.id.ditail_list)).getAdapter().getCount());

        // logged out: the online Q&A row opens the native login dialog
        click(support, R.id.support8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        ((EditText) dialog.findViewById(R.id.username)).setText(PHONE);
        ((EditText) dialog.findViewById(R.id.pswd)).setText("wrong1");
        dialog.findViewById(R.id.login_btn).performClick();
        await(() -> toast(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.pswd)).setText(PWD);
        dialog.findViewById(R.id.login_btn).performClick();
        await(() -> !dialog.isShowing());
        assertEquals(UserCenter.STATUS.ON_LIEN, UserCenter.getStatus());
        assertEquals(PHONE, LoginUtil.getUsername(app));

        click(support, R.id.support8);
        SupportAutoReplyActivity qa = next(support, SupportAutoReplyActivity.class);
        await(SuppServiceTime::isInit);
        type(qa, R.id.csc_consulation_edittext, "配网");
        click(qa, R.id.csc_consulation_send);
        ListView chat = (ListView) qa.findViewById(R.id.csc_onlineqa_listview);
        int asked = chat.getAdapter().getCount();
        await(() -> chat.getAdapter().getCount() > asked);
    }

    /** A phone number with "4008" inside it logs in through the login dialog like any other. */
    @Test
    public void phoneContaining4008LogsInFromTheLoginDialog() throws Exception {
        cloud.addUser("13940081234", "pass4008");
        loggedOut();
        SupportActivity support = skipTo(SupportActivity.class);
        click(support, R.id.support8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText("13940081234");
        ((EditText) dialog.findViewById(R.id.pswd)).setText("pass4008");
        dialog.findViewById(R.id.login_btn).performClick();
        await(() -> !dialog.isShowing());
        assertEquals(UserCenter.STATUS.ON_LIEN, UserCenter.getStatus());
    }

    /** Runs RegisterActivity's two pages for the phone and returns the finished screen. */
    private RegisterActivity registerPages(RegisterActivity reg, String phone, String pwd) throws Exception {
        ViewPager pager = (ViewPager) reg.findViewById(R.id.regist_ViewPager);
        Button sms = (Button) reg.findViewById(R.id.identifying_btn);
        type(reg, R.id.registphonenum, phone);
        await(() -> sms.isEnabled());
        sms.performClick();
        await(() -> cloud.smsCodes.containsKey(phone));
        await(() -> toast(R.string.receivesms).equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.identifying_input, cloud.smsCodes.get(phone));
        click(reg, R.id.next_btn);
        await(() -> pager.getCurrentItem() == 1);
        type(reg, R.id.password_first, pwd);
        type(reg, R.id.password_second, pwd + "x");
        click(reg, R.id.finish_btn);
        assertEquals(toast(R.string.incorrect), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.password_second, pwd);
        click(reg, R.id.finish_btn);
        await(reg::isFinishing);
        // ends the 60 s resend countdown thread
        ReflectionHelpers.setField(reg, "timeout", true);
        return reg;
    }

    @Test
    public void registrationAndForgottenPasswordFromTheLoginDialog() throws Exception {
        loggedOut();
        SupportActivity support = skipTo(SupportActivity.class);
        click(support, R.id.support8);
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.fastRegist).performClick();
        RegisterActivity reg = next(support, RegisterActivity.class);
        click(reg, R.id.agrementline);
        AgreementActivity agreement = next(reg, AgreementActivity.class);
        assertTrue(((TextView) agreement.findViewById(R.id.agreementText)).getText().length() > 0);
        registerPages(reg, "13700000003", "newpass1");
        assertEquals(toast(R.string.registsuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", cloud.users.get("13700000003").password);

        dialog.findViewById(R.id.login_forget_pswd).performClick();
        registerPages(next(support, RegisterActivity.class), PHONE, "forgot22");
        assertEquals(toast(R.string.resetpsw), ShadowToast.getTextOfLatestToast());
        assertEquals("forgot22", cloud.users.get(PHONE).password);
    }

    @Test
    public void settingsShowsTheAccountAndOpensItsScreens() throws Exception {
        login(PHONE, PWD);
        ActivityController<SettingActivity> shown = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup();
        SettingActivity settings = shown.get();
        assertEquals("138****0001", ((TextView) settings.findViewById(R.id.phone_num)).getText().toString());

        // the message switches are kept per user and Settings shows them on return
        click(settings, R.id.receive_message);
        ActivityController<IsReceiveMessageActivity> switches = Robolectric.buildActivity(
                IsReceiveMessageActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        click(switches.get(), R.id.fault_message_toggle);
        click(switches.get(), R.id.product_specification_back);
        switches.pause().stop().destroy();
        SharedPreferences prefs = app.getSharedPreferences("isReceiveMessage_"
                + UserCenter.getInstance().getUserInfo().getCid(), 0);
        assertFalse(prefs.getBoolean("faultMessage", true));
        shown.pause().resume();
        assertFalse(((ToggleButton) settings.findViewById(R.id.fault_message_toggle)).isChecked());
        // a switch changed on Settings itself is kept over a pause
        click(settings, R.id.fault_message_toggle);
        shown.pause().resume();
        assertTrue(((ToggleButton) settings.findViewById(R.id.fault_message_toggle)).isChecked());

        click(settings, R.id.about_layout);
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.version)).getText().toString());

        click(settings, R.id.resetpsw);
        ResetPassword reset = next(settings, ResetPassword.class);
        type(reset, R.id.reset_old, "notmine");
        type(reset, R.id.reset_new, "brandnew1");
        type(reset, R.id.reset_new_repeat, "brandnew1");
        click(reset, R.id.finish_btn);
        await(() -> toast(R.string.wrong_psw).equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.reset_old, PWD);
        click(reset, R.id.finish_btn);
        await(reset::isFinishing);
        assertEquals("brandnew1", cloud.users.get(PHONE).password);
        assertEquals("brandnew1", LoginUtil.getUserByName(PHONE, app).getPassword());
    }

    @Test
    public void settingsChecksForAnUpgradeAndDownloadsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cloud.apkVersion = 99;
        SettingActivity settings = skipTo(SettingActivity.class);
        click(settings, R.id.ll_software_update);
        await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(toast(R.string.update_version_has_new),
                ((TextView) offer.findViewById(R.id.usernames)).getText().toString());
        offer.findViewById(R.id.banddevice).performClick();
        // off Wi-Fi the app asks once more before downloading
        Dialog ask = ShadowDialog.getLatestDialog();
        if (ask != offer && ask instanceof UpgradeDialog) {
            ask.findViewById(R.id.banddevice).performClick();
        }
        File apk = new File(settings.getExternalCacheDir(), settings.getPackageName() + "_v99.apk");
        await(apk::exists);
        await(() -> !(ShadowDialog.getLatestDialog() instanceof DownloadDialog));

        // a refused check says so
        server.route("upgrade/getUpdateInfo", call -> CloudServer.bean("1001", "busy", null));
        UpdateService.getInstance().resetDownloading();
        click(settings, R.id.ll_software_update);
        await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing()
                && toast(R.string.get_update_ver_failed).equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.usernames)).getText().toString()));
    }

    @Test
    public void feedbackIsSentAsASuggestion() throws Exception {
        login(PHONE, PWD);
        // the app has its server clock for signed calls by the time a user gets here
        await(SuppServiceTime::isInit);
        FeedbackActivity feedback = skipTo(FeedbackActivity.class);
        type(feedback, R.id.feedback_edit_content, "希望增加夜间模式");
        // a fault needs a bound fridge
        click(feedback, R.id.sure);
        assertEquals(toast(R.string.no_fridge_binding), ShadowToast.getTextOfLatestToast());
        ((Spinner) feedback.findViewById(R.id.feedback_type_spinner)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(feedback, R.id.suggestion_title, "建议");
        click(feedback, R.id.sure);
        await(() -> toast(R.string.feedback_suc).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = cloud.feedback.get(0);
        assertEquals(toast(R.string.other_suggestion), sent.getString("type"));
        assertEquals("希望增加夜间模式", sent.getString("content"));
        assertEquals(PHONE, sent.getString("phone"));
    }

    @Test
    public void accountSettingsNicknameAvatarAndLogout() throws Exception {
        login(PHONE, PWD);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots of an earlier test's storage directory: forget them
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        AccountSettingActivity account = skipTo(AccountSettingActivity.class);
        assertEquals("138****0001", ((TextView) account.findViewById(R.id.phone_num)).getText().toString());

        click(account, R.id.msgcenter);
        ResetNickName nick = next(account, ResetNickName.class);
        type(nick, R.id.reset_old, "一二三四五六七八九十多");
        click(nick, R.id.save);
        assertEquals(toast(R.string.outofcount), ShadowToast.getTextOfLatestToast());
        type(nick, R.id.reset_old, "小明");
        click(nick, R.id.save);
        await(nick::isFinishing);
        assertEquals("小明", cloud.users.get(PHONE).nickName);

        // a photo from the camera is shrunk, saved and uploaded as the new avatar
        click(account, R.id.usericon);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(account).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStorageDirectory(), out.getLastPathSegment());
        try (FileOutputStream os = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        await(() -> !UserCenter.getInstance().getUserInfo().getIconURL().isEmpty());
        assertEquals(1, cloud.avatars.size());
        assertEquals(cloud.users.get(PHONE).iconURL, UserCenter.getInstance().getUserInfo().getIconURL());

        click(account, R.id.quit);
        ShadowDialog.getLatestDialog().findViewById(R.id.rightbtn).performClick();
        await(account::isFinishing);
        assertEquals(UserCenter.STATUS.OFF_LINE, UserCenter.getStatus());
    }

    @Test
    @Config(shadows = StandInDownloadManager.class)
    public void aPluginAppNotInstalledIsDownloadedAndHandedToTheInstaller() throws Exception {
        SettingActivity screen = skipTo(SettingActivity.class);
        new StartAPP(screen).start("com.syvovio.plugin", server.url() + "plugin/plugin.apk", "plugin.apk");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof UpgradeDialog);
        offer.findViewById(R.id.walkarround).performClick();
        await(() -> toast(R.string.download_success).equals(ShadowToast.getTextOfLatestToast()));
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "plugin.apk");
        assertEquals("stand-in plugin apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // a download that fails lets go of its completion receiver
        new StartAPP(screen).start("com.syvovio.plugin", server.url() + "plugin/missing.apk", "missing.apk");
        ShadowDialog.getLatestDialog().findViewById(R.id.walkarround).performClick();
        await(() -> toast(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    /** A scan dialog given food pictures shows their row under the message. */
    @Test
    public void scanDialogShowsTheFoodPicturesItIsGiven() {
        ScanDialog dialog = new ScanDialog(skipTo(SettingActivity.class), R.style.LoginDialog);
        dialog.addViewId(new int[] {R.drawable.default_bg, R.drawable.default_bg});
        dialog.setMsg("有牛奶,牛肉录入", "知道了");
        dialog.show();
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.ll_container).getVisibility());
        assertEquals("有牛奶,牛肉录入", ((TextView) dialog.findViewById(R.id.food_info)).getText().toString());
    }

    @Test
    public void fridgeRfidPushesShowTheScanDialogsAndSendTheChosenCompartment() throws Exception {
        FoodActions food = FoodActions.of(server);
        food.addRfidFood("FR01", "牛奶");
        JSONObject beef = food.addRfidFood("FR01", "牛肉");
        skipTo(SettingActivity.class);
        // "scsb": the fridge read RFID tags; the screen asks the food service for the foods
        push("{\"type\":\"scsb\",\"sn\":\"FR01\"}");
        await(() -> DialogUtil.lg != null && DialogUtil.lg.isShowing());
        assertEquals("有牛奶,牛肉录入", ((TextView) DialogUtil.lg.findViewById(R.id.food_info)).getText().toString());
        DialogUtil.lg.findViewById(R.id.walkarround).performClick();
        assertNull(DialogUtil.lg);

        // "sbsj": one food entered by the entry door, one the user places in a compartment
        push("{\"type\":\"sbsj\",\"data\":[{\"id\":\"1\",\"isDoubleDoor\":\"0\",\"isTempAlert\":\"0\","
                + "\"foodName\":\"苹果\",\"pos\":\"left\",\"url\":\"\",\"sn\":\"FR01\"},{\"id\":\""
                + beef.getInt("recordid") + "\",\"isDoubleDoor\":\"1\",\"isTempAlert\":\"0\",\"sentence\":\"牛肉放哪一间？\","
                + "\"url\":\"\",\"sn\":\"FR01\"}]}");
        ScanWithImgDialog entered = DialogUtil.scimglg;
        ScanWithLeftAndRightDialog choice = DialogUtil.scLeftAndRightlg;
        try {
            assertEquals("有食材苹果录入左间室", ((TextView) entered.findViewById(R.id.food_info)).getText().toString());
            assertEquals("牛肉放哪一间？", ((TextView) choice.findViewById(R.id.food_info)).getText().toString());
            choice.findViewById(R.id.leftbtn).performClick();
            await(() -> "冷冻室".equals(beef.optString("pos")));
            assertFalse(choice.isShowing());
        } finally {
            // their 20 s auto-close timers
            ((Timer) ReflectionHelpers.getField(entered, "mTimer")).cancel();
            ((Timer) ReflectionHelpers.getField(choice, "mTimer")).cancel();
        }
    }

    /** A JPush notification with these extras reaches the app. */
    private void push(String extras) {
        NotificationMessage n = new NotificationMessage();
        n.notificationExtras = extras;
        JPushInterface.deliverNotification(app, n);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
