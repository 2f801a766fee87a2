package com.syvovio.superapp.binddevice.activity;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static com.syvovio.superapp.binddevice.ScreenSteps.waitStarted;
import static com.syvovio.superapp.binddevice.ScreenSteps.click;
import static com.syvovio.superapp.binddevice.ScreenSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvalio.net.HttpNetWork;
import com.syvovio.light.R;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.DeviceActions;
import com.syvovio.superapp.binddevice.bean.ScanQr;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.binddevice.light.QrCodeGatewayLocationActivity;
import com.syvovio.superapp.utility.DialogUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Wi-Fi binding screens around the bind itself: home Wi-Fi, joining the device hotspot by
 * hand, why a bind failed and asking for help, direct bind, where the QR code is, sharing a
 * device by QR and typing an SN, each started as its caller starts it, against the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiBindScreensTest {

    private static final String TOKEN = "token-of-user-1";
    private static final String PHONE = "13800000001";
    private static final String SN = "SNAC00000000000000000001";
    private CloudServer server;
    private DeviceActions cloud;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        cloud = DeviceActions.of(server);
        cloud.session(TOKEN, PHONE);
        HttpNetWork.getInstance().init(RuntimeEnvironment.getApplication());
        HttpNetWork.getInstance().setToken(TOKEN);
        SharedPref.getInstance().putString("DEVICE_INFO", new JSONObject().put("sn", SN).put("net_mode_code", "newac")
                .put("dm_name", "空调").put("dm_code", "KFR-35").put("dy_big_name", "空调").put("hotspot", "").toString());
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** The phone's current Wi-Fi network. */
    private static void onWifi(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ReflectionHelpers.callConstructor(WifiInfo.class);
        ReflectionHelpers.callInstanceMethod(info, "setSSID", ReflectionHelpers.ClassParameter.from(
                android.net.wifi.WifiSsid.class, android.net.wifi.WifiSsid.fromBytes(ssid.getBytes())));
        ReflectionHelpers.callInstanceMethod(info, "setNetworkId", ReflectionHelpers.ClassParameter.from(int.class, 5));
        ReflectionHelpers.callInstanceMethod(info, "setRssi", ReflectionHelpers.ClassParameter.from(int.class, -50));
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeWifiThenTheDeviceHotspotLeadsToBinding() throws Exception {
        onWifi("HomeWifi");
        SharedPref.getInstance().putString("HomeWifi", "saved-pw");
        ConnectWifiActivity wifi = start(ConnectWifiActivity.class, intent(ConnectWifiActivity.class));
        assertEquals("HomeWifi", text(wifi, R.id.tv_wifi_name));
        assertEquals("saved-pw", text(wifi, R.id.et_password));
        // the phone joins the device hotspot (SSID = SN) and binding starts
        click(wifi, R.id.bt_next);
        assertEquals(BindDeviceActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertEquals("HomeWifi", SharedPref.getInstance().getString("CURRENT_NET_SSID", ""));
        assertEquals(5, SharedPref.getInstance().getInt("CURRENT_NET_ID", 0));

        // when it does not, ConnectWifiActivity hands over to joining by hand
        onWifi("HomeWifi");
        Intent manual = intent(ManuallyConnectWiFiActivity.class).putExtra(ManuallyConnectWiFiActivity.deviceSN, SN);
        ActivityController<ManuallyConnectWiFiActivity> byHand = Robolectric.buildActivity(ManuallyConnectWiFiActivity.class, manual).setup();
        click(byHand.get(), R.id.btn_copy);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.frig_support_numb),
                clip.getPrimaryClip().getItemAt(0).getText().toString());
        byHand.pause().resume();
        assertEquals("连接失败，请核对Wi-Fi名称和密码后重试", ShadowToast.getTextOfLatestToast());
        // back from the system settings, on the device hotspot
        onWifi(SN);
        byHand.pause().resume();
        assertEquals(BindDeviceActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertTrue(byHand.get().isFinishing());
    }

    @Test
    public void chineseSsidCannotBeUsed() {
        onWifi("家里的网");
        ConnectWifiActivity wifi = start(ConnectWifiActivity.class, intent(ConnectWifiActivity.class));
        assertFalse(wifi.findViewById(R.id.bt_next).isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_support_chinese_wifi), text(wifi, R.id.tv_not_support_tip));
    }

    @Test
    public void failureReasonsLeadToAHelpRequest() throws Exception {
        SharedPref.getInstance().putString("BIND_ERROR_SN", SN);
        SharedPref.getInstance().putString("BIND_ERROR_CODE", "10003");
        CheckFailedResonActivity why = start(CheckFailedResonActivity.class, intent(CheckFailedResonActivity.class));
        // no reason for the text type the screen asks for: the not-found answer; once set, the retry shows it
        ArrayList<View> retry = new ArrayList<>();
        await(() -> {
            why.getWindow().getDecorView().findViewsWithText(retry, "点击重试", View.FIND_VIEWS_WITH_TEXT);
            return !retry.isEmpty();
        });
        cloud.failReasons.put("1", "1. 路由器密码错误；\n2. 设备离路由器太远。");
        retry.get(0).performClick();
        await(() -> text(why, R.id.failedreason_tv).startsWith("1. 路由器密码错误"));
        click(why, R.id.callserver_tv);
        ContactSupportActivity help = start(ContactSupportActivity.class, waitStarted());
        ((EditText) help.findViewById(R.id.et_phone_number)).setText("12345");
        click(help, R.id.btn_submit_now);
        assertEquals("请输入有效的手机号码!", ShadowToast.getTextOfLatestToast());
        ((EditText) help.findViewById(R.id.et_phone_number)).setText("13800138000");
        ((EditText) help.findViewById(R.id.et_problem_describe)).setText("一直连不上");
        click(help, R.id.btn_submit_now);
        ContactSupportSucActivity sent = start(ContactSupportSucActivity.class, waitStarted());
        JSONObject request = cloud.helpRequests.get(0);
        assertEquals(SN, request.getString("sn"));
        assertEquals("10003", request.getString("code"));
        assertEquals("13800138000", request.getString("phone"));
        click(sent, R.id.btn_finished);
        assertTrue(sent.isFinishing() && help.isFinishing());
    }

    @Test
    public void directBindBindsAnOnlineDeviceAndAnExpiredShareCodeSaysSo() throws Exception {
        cloud.product(SN, "AIRCONDITION", "newac", "");
        DirectBindDeviceActivity direct = start(DirectBindDeviceActivity.class, intent(DirectBindDeviceActivity.class));
        assertTrue(text(direct, R.id.directbinddevice_tv).contains("KFR-35"));
        click(direct, R.id.directbinddevice_btn);
        Intent result = waitStarted();
        assertTrue(result.getBooleanExtra("bindresult", false));
        assertEquals(PHONE, cloud.owners.get(SN));

        DirectBindDeviceActivity shared = start(DirectBindDeviceActivity.class,
                intent(DirectBindDeviceActivity.class).putExtra("GetVercode", "OLDCODE"));
        click(shared, R.id.directbinddevice_btn);
        ShareCodeExpiredActivity expired = start(ShareCodeExpiredActivity.class, waitStarted());
        click(expired, R.id.overdue_confirm);
        assertTrue(expired.isFinishing());
    }

    @Test
    public void qrCodeGuideIsShownUntilReadThenScans() throws Exception {
        AtomicBoolean scan = new AtomicBoolean();
        Disposable d = BusProvider.getBus().toFlowable(ScanQr.class).subscribe(e -> scan.set(true));
        cloud.qrLocation("", "空调", server.url() + "img/qr_ac.png");
        QrCodeLocationActivity guide = start(QrCodeLocationActivity.class, intent(QrCodeLocationActivity.class));
        RadioGroup categories = guide.findViewById(R.id.rg_category);
        await(() -> categories.getChildCount() == 1);
        assertEquals("空调", ((TextView) categories.getChildAt(0)).getText().toString());
        ((CheckBox) guide.findViewById(R.id.cb_know)).setChecked(true);
        click(guide, R.id.bt_next);
        await(scan::get);
        d.dispose();
        assertTrue(SharedPref.getInstance().getBoolean("IS_CHECK_READ_QRCODE", false));
        assertTrue(guide.isFinishing());

        // a catalogue with no categories leaves the guide open and empty
        SharedPref.getInstance().putString(QrCodeLocationActivity.REQUEST_CACHE, "");
        server.route("devcenter/netconfig/qrLocation", call -> CloudServer.bean("1000", "ok", null).put("dataList", new JSONArray()));
        QrCodeLocationActivity empty = start(QrCodeLocationActivity.class, intent(QrCodeLocationActivity.class));
        await(() -> "[]".equals(SharedPref.getInstance().getString(QrCodeLocationActivity.REQUEST_CACHE, "")));
        assertEquals(0, ((RadioGroup) empty.findViewById(R.id.rg_category)).getChildCount());
    }

    @Test
    public void gatewayQrGuideShowsThePictureTheCloudNames() throws Exception {
        server.file("img/gateway_qr.png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="), "image/png");
        cloud.gatewayQr = server.url() + "img/gateway_qr.png";
        // as the web page's SKIP_TO_ACTIVITY starts it: the class name, no extras
        QrCodeGatewayLocationActivity guide = start(QrCodeGatewayLocationActivity.class, intent(QrCodeGatewayLocationActivity.class));
        ImageView picture = guide.findViewById(R.id.iv_device);
        await(() -> picture.getDrawable() instanceof BitmapDrawable
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.default_bg);
        click(guide, R.id.bt_next);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void ownerSharesTheDeviceByQrCode() throws Exception {
        cloud.owners.put(SN, PHONE);
        ShareDeviceActivity share = start(ShareDeviceActivity.class,
                intent(ShareDeviceActivity.class).putExtra("deviceSn", SN).putExtra("devicename", "客厅空调"));
        assertEquals("客厅空调", text(share, R.id.tv_name));
        ImageView qr = share.findViewById(R.id.iv_qr);
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals("已共享给:0人", text(share, R.id.tv_share_count));
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }

    @Test
    public void onlyTheOwnerSharesAndAnUnboundDeviceIsNotShared() throws Exception {
        // another user's device names its owner; a device nobody owns says so
        DialogUtil.shareBindedDialog = null;
        DialogUtil.shareUnbindDialog = null;
        cloud.owners.put(SN, "13900000002");
        ShareDeviceActivity share = start(ShareDeviceActivity.class,
                intent(ShareDeviceActivity.class).putExtra("deviceSn", SN).putExtra("devicename", "客厅空调"));
        await(() -> DialogUtil.shareBindedDialog != null && DialogUtil.shareBindedDialog.isShowing());
        assertEquals("只有账号为13900000002的用户才能分享",
                ((TextView) DialogUtil.shareBindedDialog.findViewById(R.id.device_binded_user)).getText().toString());
        DialogUtil.shareBindedDialog.findViewById(R.id.device_binded_btn).performClick();
        assertTrue(share.isFinishing());

        cloud.owners.remove(SN);
        ShareDeviceActivity unbound = start(ShareDeviceActivity.class,
                intent(ShareDeviceActivity.class).putExtra("deviceSn", SN).putExtra("devicename", "客厅空调"));
        await(() -> DialogUtil.shareUnbindDialog != null && DialogUtil.shareUnbindDialog.isShowing());
        DialogUtil.shareUnbindDialog.findViewById(R.id.btn_share_unbind).performClick();
        assertTrue(unbound.isFinishing());
    }

    @Test
    public void typedSnIsReturnedWhenItHas24Characters() {
        ManualInputSnActivity manual = start(ManualInputSnActivity.class, intent(ManualInputSnActivity.class));
        EditText sn = manual.findViewById(R.id.editText1);
        sn.setText("SNAC0000");
        click(manual, R.id.button_next);
        assertFalse(manual.isFinishing());
        sn.setText(SN);
        click(manual, R.id.button_next);
        assertEquals(ManualInputSnActivity.GET_SN, shadowOf(manual).getResultCode());
        assertEquals(SN, shadowOf(manual).getResultIntent().getStringExtra("SN"));
    }

    /** The serial with its printed checksum (1B09), typed in lower case, is taken as the serial. */
    @Test
    public void typedSnWithChecksumInLowerCaseIsReturned() {
        ManualInputSnActivity manual = start(ManualInputSnActivity.class, intent(ManualInputSnActivity.class));
        ((EditText) manual.findViewById(R.id.editText1)).setText((SN + "1B09").toLowerCase(Locale.ROOT));
        click(manual, R.id.button_next);
        assertEquals(ManualInputSnActivity.GET_SN, shadowOf(manual).getResultCode());
        assertEquals(SN, shadowOf(manual).getResultIntent().getStringExtra("SN").toUpperCase(Locale.ROOT));
    }
}
