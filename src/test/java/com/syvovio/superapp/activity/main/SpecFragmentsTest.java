package com.syvovio.superapp.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.SuppServiceTime;
import com.syvovio.light.R;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.ScreenActions;
import com.syvovio.superapp.activity.ProductSpecificationInfoActivity;
import com.syvovio.superapp.activity.SpecActivity;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The manual screen's two tabs (SpecAcFragment, SpecHistoryFragment), opened as the home page
 * opens it (ACTIVITY_ELE_INSTRUCTION), for a signed-in user, against the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecFragmentsTest {
    private static final String PHONE = "13800000010";
    /** A fridge whose SN names the model BCD-430WUP9B (DeviceListTool). */
    private static final String FRIDGE = "11090113950000123456789A";
    private static final String MODEL = "BCD-430WUP9B";

    CloudServer server;
    ScreenActions manuals;
    Application app;
    ActivityController<MainActivity> home;
    String cid;

    @Before
    public void signIn() throws Exception {
        server = CloudServer.start();
        manuals = ScreenActions.of(server);
        manuals.model(MODEL, "冰箱 " + MODEL, "<p>说明书</p>");
        server.account.addUser(PHONE, "secret10");
        app = RuntimeEnvironment.getApplication();
        ShadowSmartPJni.reset();
        HttpNetWork.getInstance().init(app);
        CloudServer.await(SuppServiceTime::isInit);
        shadowOf(app).grantPermissions(MainStartTest.PERMS);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        cid = server.account.users.get(PHONE).cid;
    }

    /** Signs in on the home page; the MQTT cloud then lists the user's appliances. */
    private void login() throws Exception {
        page("ACTIVITY_PHONE_PASSWORD", new JSONObject().put("phone", PHONE).put("password", "secret10"));
        CloudServer.await(() -> UserCenter.status() == UserCenter.STATUS.ON_LIEN);
    }

    @After
    public void stopCloud() {
        home.pause().stop().destroy();
        server.stop();
    }

    /** The home page's cordova.exec("ToNativeBridge", "sendDataToNative", [{action, data}]). */
    private void page(String action, Object data) throws Exception {
        ToNativeBridge bridge = (ToNativeBridge) home.get().homeFragment.getWebView().getPluginManager()
                .getPlugin("ToNativeBridge");
        JSONObject json = new JSONObject().put("action", action).putOpt("data", data);
        bridge.execute("sendDataToNative", new JSONArray().put(json), new CallbackContext("cb", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
            }
        });
    }

    /** Opens the manual screen from the home page, as MainBusiness starts it (for result 6666). */
    private SpecActivity openSpec() throws Exception {
        page("ACTIVITY_ELE_INSTRUCTION", null);
        Intent i = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        SpecActivity spec = Robolectric.buildActivity(SpecActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        return spec;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits until the manual screen is started for the model. */
    private void awaitManualOpened() throws InterruptedException {
        List<Intent> started = new ArrayList<>();
        CloudServer.await(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return started.stream().anyMatch(i -> ProductSpecificationInfoActivity.class.getName()
                    .equals(i.getComponent().getClassName()) && MODEL.equals(i.getStringExtra("acCode")));
        });
    }

    @Test
    public void boundDevicesOpenTheirManualOrAskToAddOne() throws Exception {
        // no device yet (nobody signed in): "add device" closes the screen with 6666 (the home then scans)
        SpecActivity none = openSpec();
        assertEquals(View.VISIBLE, none.findViewById(R.id.rl_nobind_ac).getVisibility());
        none.findViewById(R.id.btn_add_ac).performClick();
        assertEquals(6666, shadowOf(none).getResultCode());
        assertTrue(none.isFinishing());

        ShadowSmartPJni.addAppliance(FRIDGE, "FRIDGE");
        login();
        CloudServer.await(() -> DeviceListManager.getDevicelist().stream().anyMatch(d -> FRIDGE.equals(d.getSn())));
        SpecActivity spec = openSpec();
        ListView list = (ListView) spec.findViewById(R.id.lv_bind_ac);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(MODEL, text(row, R.id.tv_ac_model));
        list.performItemClick(row, 0, 0);
        awaitManualOpened();
        // the cloud keeps it in the user's viewing history
        assertEquals(MODEL, manuals.history(cid).get(0).getString("dmCode"));
    }

    @Test
    public void historyListsViewedManualsAndIsCleared() throws Exception {
        manuals.history(cid).add(new JSONObject().put("id", "7").put("emName", "冰箱 " + MODEL).put("dmCode", MODEL));
        manuals.history(cid).add(new JSONObject().put("id", "8").put("emName", "旧空调").put("dmCode", "KF-OLD"));
        login();
        SpecActivity spec = openSpec();
        spec.findViewById(R.id.ll_see_history).performClick();
        ListView list = (ListView) spec.findViewById(R.id.lv_spec_history);
        CloudServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View old = list.getAdapter().getView(1, null, list);
        assertEquals("旧空调", text(old, R.id.tv_ac_name));
        // a model without a manual
        list.performItemClick(old, 1, 0);
        CloudServer.await(() -> "没有相关说明书".equals(ShadowToast.getTextOfLatestToast()));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        awaitManualOpened();

        spec.findViewById(R.id.btn_del_history).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        CloudServer.await(() -> spec.findViewById(R.id.rl_no_history).getVisibility() == View.VISIBLE);
        assertTrue(manuals.history(cid).isEmpty());
    }
}
