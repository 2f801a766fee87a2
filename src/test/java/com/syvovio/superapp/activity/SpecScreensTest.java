package com.syvovio.superapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brareza.Zxing.Demo.CaptureActivity;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.SuppServiceTime;
import com.syvovio.light.R;
import com.pelmevia.device.MqttManager;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.DeviceActions;
import com.syvovio.stubs.cloud.ScreenActions;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Product manuals: SpecActivity as the page's ACTIVITY_ELE_INSTRUCTION opens it, its tabs,
 * search and scan, the search screen, the scan result and the manual itself, against the stand-in
 * app server's manuals, and the list of the user's models' manuals.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecScreensTest {
    private static final String SN = "1105301A0000123456789ABC";
    private CloudServer server;
    private ScreenActions cloud;

    @Before
    public void setUp() throws Exception {
        PageBridge.newProcess();
        server = CloudServer.start();
        cloud = ScreenActions.of(server);
        cloud.model("KFR-35GW/A1", "挂式空调", "<p>挂机说明</p>");
        cloud.model("KFR-72LW/B2", "挂式空调", "<p>柜机说明</p>");
        cloud.model("KFR-26GW/X9", "挂式空调", null);
        cloud.serials.put(SN, "KFR-26GW/X9");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    @Test
    public void pageOpensTheManualsWithTwoTabsSearchAndScan() throws Exception {
        Intent i = new Intent().putExtra("data", "[\"LightMain\",\"/www/operation/operation.html\"]");
        LocalWebActivity page = Robolectric.buildActivity(LocalWebActivity.class, i).setup().get();
        new PageBridge(page.myWebView).exec("sendDataToNative", "{\"action\":\"ACTIVITY_ELE_INSTRUCTION\"}");
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(6666, opened.requestCode);
        SpecActivity spec = Robolectric.buildActivity(SpecActivity.class, opened.intent).setup().get();
        ((ToNativeBridge) page.myWebView.getPluginManager().getPlugin("ToNativeBridge")).cordova.getThreadPool().shutdownNow();

        ViewPager pager = (ViewPager) spec.findViewById(R.id.vp_specification);
        TextView bind = (TextView) spec.findViewById(R.id.tv_bind_ac);
        TextView history = (TextView) spec.findViewById(R.id.tv_see_history);
        int selected = spec.getColor(R.color.disablebtn);
        assertEquals(selected, bind.getCurrentTextColor());
        spec.findViewById(R.id.ll_see_history).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, history.getCurrentTextColor());
        assertEquals(spec.getColor(R.color.helpText), bind.getCurrentTextColor());
        spec.findViewById(R.id.ll_bind_ac).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(selected, bind.getCurrentTextColor());

        spec.findViewById(R.id.et_spec_search).performClick();
        assertEquals(SpecSearchActivity.class.getName(), shadowOf(spec).getNextStartedActivity().getComponent().getClassName());
        spec.findViewById(R.id.img_scan).performClick();
        Intent scan = shadowOf(spec).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("SpecTag", scan.getStringExtra("SpecTag"));
    }

    @Test
    public void searchOpensTheManualAndKeepsTheHistoryUntilCleared() throws Exception {
        SpecSearchActivity search = Robolectric.buildActivity(SpecSearchActivity.class).setup().get();
        View historyPanel = search.findViewById(R.id.ll_history);
        CloudServer.await(() -> historyPanel.getVisibility() == View.GONE);
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入家电型号", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_spec_search)).setText(" kfr ");
        search.findViewById(R.id.tv_search).performClick();
        ListView found = (ListView) search.findViewById(R.id.lv_have_spec);
        CloudServer.await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 2);
        int row = ((Device) found.getAdapter().getItem(0)).getAcmodel().equals("KFR-35GW/A1") ? 0 : 1;
        shadowOf(found).performItemClick(row);
        ProductSpecificationInfoActivity info = next(search, ProductSpecificationInfoActivity.class);
        TextView title = (TextView) info.findViewById(R.id.product_info_title);
        CloudServer.await(() -> "KFR-35GW/A1".contentEquals(title.getText()));
        WebView web = (WebView) info.findViewById(R.id.webview_product_info);
        assertEquals("<p>挂机说明</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // the next visit shows the history; clearing it asks first
        SpecSearchActivity again = Robolectric.buildActivity(SpecSearchActivity.class).setup().get();
        View panel = again.findViewById(R.id.ll_history);
        ListView codes = (ListView) again.findViewById(R.id.lv_search_history);
        CloudServer.await(() -> panel.getVisibility() == View.VISIBLE && codes.getAdapter().getCount() == 1);
        again.findViewById(R.id.btn_empty_history).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_ensure).performClick();
        CloudServer.await(() -> panel.getVisibility() == View.GONE);
        assertTrue(cloud.searches.isEmpty());
    }

    @Test
    public void scanResultOpensTheManualOrSimilarModelsOrRejectsTheCode() throws Exception {
        // a code with extra text after '#' is cut to its serial number, whose model has no manual
        Intent scanned = new Intent().putExtra("barcode", SN + "#AB12");
        SpecScanResultActivity result = Robolectric.buildActivity(SpecScanResultActivity.class, scanned).setup().get();
        ListView similar = (ListView) result.findViewById(R.id.lv_spec_similar);
        CloudServer.await(() -> similar.getAdapter() != null && similar.getAdapter().getCount() == 2);
        assertEquals("对不起，没有挂式空调KFR-26GW/X9的电子说明书",
                ((TextView) result.findViewById(R.id.tv_spec_similarity)).getText().toString());
        shadowOf(similar).performItemClick(0);
        CloudServer.await(result::isFinishing);
        Intent open = shadowOf(result).getNextStartedActivity();
        assertEquals(ProductSpecificationInfoActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(cloud.models.get(open.getStringExtra("acCode")).has("content"));

        // a serial number with a manual opens it straight away
        cloud.model("KFR-26GW/X9", "挂式空调", "<p>说明</p>");
        result = Robolectric.buildActivity(SpecScanResultActivity.class, new Intent().putExtra("barcode", SN)).setup().get();
        SpecScanResultActivity direct = result;
        CloudServer.await(direct::isFinishing);
        assertEquals(SN, shadowOf(direct).getNextStartedActivity().getStringExtra("acSN"));

        // too short: the hint dialog, whose button closes the screen
        result = Robolectric.buildActivity(SpecScanResultActivity.class, new Intent().putExtra("barcode", "12345")).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        assertTrue(result.isFinishing());

        // an unknown model: the manual screen says so and closes
        ProductSpecificationInfoActivity none = Robolectric.buildActivity(ProductSpecificationInfoActivity.class,
                new Intent().putExtra("acCode", "NO-SUCH")).setup().get();
        CloudServer.await(none::isFinishing);
        assertEquals("未获取到数据！", ShadowToast.getTextOfLatestToast());
    }

    /** ProductSpecificationActivity (opened by the page's SKIP_TO_ACTIVITY): the manuals of the user's models. */
    @Test
    public void productListOpensTheManualOfTheUsersModel() throws Exception {
        // the signed API needs the server clock, synced at the start before this server ran: again
        HttpNetWork.getInstance().init(RuntimeEnvironment.getApplication());
        CloudServer.await(SuppServiceTime::isInit);
        // a bound AC, whose model the cloud's model table names when the device list comes
        String bound = "1105302A0000123456789ABC";
        DeviceActions.of(server).product(bound, "AIRCONDITION", "nb", "").put("dm_code", "KFR-35GW/A1");
        ShadowSmartPJni.reset();
        ShadowSmartPJni.addAppliance(bound, "AIRCONDITION");
        DeviceListManager.init(null);
        DeviceListManager.getInstance().initRegisterListener();
        MqttManager.getMqttManager().initMqtt("user1", "token1"); // as a login starts it
        try {
            CloudServer.await(() -> DeviceListManager.getDeviceBySn(bound) != null);
            ProductSpecificationActivity products = Robolectric.buildActivity(ProductSpecificationActivity.class).setup().get();
            ListView list = (ListView) products.findViewById(R.id.product_specification_lv);
            CloudServer.await(() -> list.getAdapter().getCount() == 1);
            shadowOf(list).populateItems();
            assertEquals("挂式空调KFR-35GW/A1产品说明书",
                    ((TextView) list.getChildAt(0).findViewById(R.id.product_item_listview_content)).getText().toString());
            shadowOf(list).performItemClick(0);
            assertEquals("KFR-35GW/A1", shadowOf(products).getNextStartedActivity().getStringExtra("acCode"));
        } finally {
            MqttManager.getMqttManager().userLogout();
            ShadowSmartPJni.settle();
            ShadowSmartPJni.reset();
        }
    }
}
