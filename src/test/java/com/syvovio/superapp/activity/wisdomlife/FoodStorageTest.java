package com.syvovio.superapp.activity.wisdomlife;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.SuppServiceTime;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.syvovio.light.R;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.FoodActions;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.syvovio.superapp.deviceBusiness.BusinessBase;
import com.syvovio.superapp.deviceBusiness.BusinessFactory;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.bee.wisdomlife.CookbookInfo;
import com.syvovio.superapp.network.wisdomlife.cookbooklistNET;
import com.syvovio.superapp.activity.ControlDeviceActivity;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.AppInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Food storage against the stand-in food service: the fridge page (FridgeBusiness) adds a food
 * through AddFoodActivity and StoreFoodDateilActivity, edits it and sees it in its list
 * (FoodManager); the recipe query finds a saved recipe; the basket merges a recipe's ingredients and
 * picks more in SelectFoodActivity; an egg box is bound to the fridge and shows up on the fridge page;
 * the binding guide shows the model's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodStorageTest {
    private static final String FRIDGE = "FR0001";

    private CloudServer server;
    private FoodActions food;
    private Device fridge;
    /** JavaScript the fridge page was sent (BaseActivity.sendJson). */
    private final List<String> page = new CopyOnWriteArrayList<>();
    private final List<PluginResult> h5 = new CopyOnWriteArrayList<>();
    private final CallbackContext callback = new CallbackContext("cb", null) {
        @Override
        public void sendPluginResult(PluginResult result) {
            h5.add(result);
        }
    };

    @Before
    public void start() throws Exception {
        server = CloudServer.start();
        food = FoodActions.of(server);
        // as SuperApplictacion does: also syncs the server time the signed API needs
        HttpNetWork.getInstance().init(RuntimeEnvironment.getApplication());
        await(SuppServiceTime::isInit);
        // the fridge as the device list holds it once its owner logged in
        fridge = new Device(DeviceCategory.FRIDGE, "冰箱", "1", FRIDGE);
        DeviceListManager.getDevicelist().add(fridge);
    }

    @After
    public void stop() {
        DeviceListManager.getDevicelist().remove(fridge);
        server.stop();
    }

    /** The fridge page's business layer in its device screen, writing to a recording web view. */
    private BusinessBase fridgePage(ControlDeviceActivity host) {
        CordovaWebView web = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CordovaWebView.class}, (p, m, args) -> {
                    if (m.getName().equals("loadUrl")) {
                        page.add((String) args[0]);
                    }
                    return null;
                });
        return BusinessFactory.getDeviceBusiness(web, host, fridge);
    }

    private static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void awaitIdle() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void pick(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(row.findViewById(R.id.gri_text) != null ? R.id.gri_text
                    : row.findViewById(R.id.food_name) != null ? R.id.food_name : R.id.text)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View row(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(((TextView) row.findViewById(R.id.name_food)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static JSONObject action(String name, String... kv) throws Exception {
        JSONObject json = new JSONObject().put("action", name);
        for (int i = 0; i < kv.length; i += 2) {
            json.put(kv[i], kv[i + 1]);
        }
        return json;
    }

    @Test
    public void addsAFoodThenEditsItAndTheFridgePageListsIt() throws Exception {
        ControlDeviceActivity host = Robolectric.buildActivity(ControlDeviceActivity.class).get();
        BusinessBase fridgePage = fridgePage(host);
        fridgePage.onJsonFromWeb(WebInvokeNative.ACTION.ACTIVITY_ADD_FOOD, action("ACTIVITY_ADD_FOOD",
                "foodlocation", "冷藏上层,冷藏下层", "deviceName", "冰箱"), callback, null);
        Intent toAdd = shadowOf(host).getNextStartedActivityForResult().intent;

        // type, take the suggestion, go on to the detail form
        AddFoodActivity add = launch(AddFoodActivity.class, toAdd);
        awaitIdle();
        ((EditText) add.findViewById(R.id.exted)).setText("苹");
        ListView suggestions = (ListView) add.findViewById(R.id.show_selected_food);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        pick(suggestions, "苹果");
        add.findViewById(R.id.sure).performClick();
        Intent toDetail = shadowOf(add).getNextStartedActivityForResult().intent;

        StoreFoodDateilActivity detail = launch(StoreFoodDateilActivity.class, toDetail);
        await(() -> "苹果".equals(((TextView) detail.findViewById(R.id.id_1_2)).getText().toString()));
        // the fridge's own two chilled shelves replace "冷藏室"; each keeps the chilled shelf life
        assertEquals("7", ((TextView) detail.findViewById(R.id.id_2_2)).getText().toString());
        detail.findViewById(R.id.id_5_2).performClick();
        GridView places = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.text_gridView);
        pick(places, "冷冻室");
        assertEquals("30", ((TextView) detail.findViewById(R.id.id_2_2)).getText().toString());
        detail.findViewById(R.id.save).performClick();
        await(detail::isFinishing);
        JSONObject stored = food.stored.get(FRIDGE).get(0);
        assertEquals("苹果", stored.getString("foodname"));
        assertEquals("冷冻室", stored.getString("pos"));
        assertEquals(30, stored.getInt("suggeststoretime"));

        // back through the add screen to the fridge page, which reloads its list
        shadowOf(add).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        add.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        fridgePage.onActivityResult(123, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        await(() -> page.stream().anyMatch(js -> js.contains("苹果")));

        // edit from the page's food detail: longer shelf life, same record
        String id = String.valueOf(stored.getInt("recordid"));
        fridgePage.onJsonFromWeb(WebInvokeNative.ACTION.ACTIVITY_FOOD_DETAIL, action("ACTIVITY_FOOD_DETAIL",
                "foodlocation", "冷藏上层,冷藏下层", "deviceName", "冰箱", "id", id, "foodName", "苹果"), callback, null);
        StoreFoodDateilActivity edit = launch(StoreFoodDateilActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent);
        await(() -> "苹果".equals(((TextView) edit.findViewById(R.id.id_1_2)).getText().toString()));
        ((EditText) edit.findViewById(R.id.id_2_2)).setText("20");
        edit.findViewById(R.id.save).performClick();
        await(edit::isFinishing);
        assertEquals(1, food.stored.get(FRIDGE).size());
        assertEquals(20, stored.getInt("suggeststoretime"));
        assertEquals(id, String.valueOf(stored.getInt("recordid")));
    }

    @Test
    public void aFoodBestFrozenShowsEachPlacesOwnShelfLife() throws Exception {
        ControlDeviceActivity host = Robolectric.buildActivity(ControlDeviceActivity.class).get();
        fridgePage(host).onJsonFromWeb(WebInvokeNative.ACTION.ACTIVITY_ADD_FOOD, action("ACTIVITY_ADD_FOOD",
                "foodlocation", "冷藏上层,冷藏下层", "deviceName", "冰箱"), callback, null);
        AddFoodActivity add = launch(AddFoodActivity.class, shadowOf(host).getNextStartedActivityForResult().intent);
        awaitIdle();
        ((EditText) add.findViewById(R.id.exted)).setText("牛");
        pick((ListView) add.findViewById(R.id.show_selected_food), "牛肉");
        add.findViewById(R.id.sure).performClick();
        StoreFoodDateilActivity detail = launch(StoreFoodDateilActivity.class,
                shadowOf(add).getNextStartedActivityForResult().intent);
        await(() -> "牛肉".equals(((TextView) detail.findViewById(R.id.id_1_2)).getText().toString()));
        // beef keeps 90 days in the freezer, 2 on the fridge's chilled shelves
        detail.findViewById(R.id.id_5_2).performClick();
        pick((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.text_gridView), "冷冻室");
        assertEquals("90", ((TextView) detail.findViewById(R.id.id_2_2)).getText().toString());
    }

    @Test
    public void fridgePageListsItsFoodsHearsOfAPriorityFoodRemovesOneAndClosesAsChanged() throws Exception {
        food.addRfidFood(FRIDGE, "牛奶");
        JSONObject beef = food.addRfidFood(FRIDGE, "牛肉");
        // the app's home screen (a BaseActivity, whose handler carries what pages are sent) lies beneath
        Robolectric.buildActivity(BaseActivity.class).setup();
        ControlDeviceActivity host = Robolectric.buildActivity(ControlDeviceActivity.class).get();
        BusinessBase fridgePage = fridgePage(host);
        // the page asks for its list: the callback names the fridge, the list follows
        fridgePage.onWebInit(WebInvokeNative.ACTION.ACTIVITY_FOOD_LIST, action("ACTIVITY_FOOD_LIST"), null, callback);
        assertEquals("[{\"action\":\"INVOKE_SDK_FUNCTION\",\"name\":\"冰箱\"}]", h5.get(0).getMessage());
        await(() -> page.stream().anyMatch(js -> js.contains("ACTIVITY_FOOD_LIST") && js.contains("牛奶") && js.contains("牛肉")));
        fridgePage.onWebInit(WebInvokeNative.ACTION.FOOD_PRIORITY_REQUESTCODE, action("FOOD_PRIORITY_REQUESTCODE"),
                null, callback);
        await(() -> page.stream().anyMatch(js -> js.contains("FOOD_PRIORITY\\u0022:1")));
        // a tap on the priority notice is answered and asks for the fridge's priority with its value
        h5.clear();
        fridgePage.onJsonFromWeb(WebInvokeNative.ACTION.ACTIVITY_FOOD_PRIORITY, action("ACTIVITY_FOOD_PRIORITY", "va", "1"),
                callback, null);
        assertEquals(PluginResult.Status.OK.ordinal(), h5.get(0).getStatus());
        Intent priority = shadowOf(host).getNextStartedActivity();
        assertEquals(FRIDGE, priority.getStringExtra("priorityDevId"));
        assertEquals("1", priority.getStringExtra("va"));
        h5.clear();

        fridgePage.onJsonFromWeb(WebInvokeNative.ACTION.ACTIVITY_REMOVE_FOOD, action("ACTIVITY_REMOVE_FOOD",
                "recipeID", String.valueOf(beef.getInt("recordid"))), callback, null);
        await(() -> !h5.isEmpty());
        assertEquals(1, food.stored.get(FRIDGE).size());
        assertEquals("牛奶", food.stored.get(FRIDGE).get(0).getString("foodname"));
        // the page's list is sent again without the removed food
        await(() -> page.stream().anyMatch(js -> js.contains("牛奶") && !js.contains("牛肉")));
        // the detail of a food the reader entered after the list was sent opens with the page's time
        JSONObject egg = food.addRfidFood(FRIDGE, "鸡蛋");
        fridgePage.onJsonFromWeb(WebInvokeNative.ACTION.ACTIVITY_FOOD_DETAIL, action("ACTIVITY_FOOD_DETAIL",
                "foodlocation", "冷藏上层,冷藏下层", "deviceName", "冰箱", "id", String.valueOf(egg.getInt("recordid")),
                "foodName", "鸡蛋", "foodStorTime", "2026-01-05 08:00:00"), callback, null);
        StoreFoodDateilActivity eggDetail = launch(StoreFoodDateilActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent);
        await(() -> "鸡蛋".equals(((TextView) eggDetail.findViewById(R.id.id_1_2)).getText().toString()));
        assertEquals("2026-01-05", ((TextView) eggDetail.findViewById(R.id.id_3_2)).getText().toString());

        fridgePage.onJsonFromWeb(WebInvokeNative.ACTION.ACTIVITY_CONTROL_FINISH, action("ACTIVITY_CONTROL_FINISH"),
                callback, null);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
    }

    @Test
    public void basketMergesARecipeMarksWhatTheFridgeHoldsAndAddsPickedFoods() throws Exception {
        String cid = login();
        // the recipe, saved by the user, is found by its reference (cookbooklistNET's recipe query)
        food.recipes.computeIfAbsent(cid, k -> new CopyOnWriteArrayList<>()).add(new JSONObject().put("cb_id", "7")
                .put("cb_name", "香蕉牛肉").put("cb_ref_id", "R42").put("pic_url", "").put("cid", cid));
        List<CookbookInfo> recipe = new CopyOnWriteArrayList<>();
        new cookbooklistNET().sendReqsinglecookbook(new cookbooklistNET.CookbookListener() {
            @Override
            public void result_ok(String code, ArrayList<CookbookInfo> infoList) {
                recipe.addAll(infoList);
            }

            @Override
            public void fail() {
            }
        }, "R42", "");
        await(() -> !recipe.isEmpty());
        assertEquals("7 香蕉牛肉", recipe.get(0).getCb_id() + " " + recipe.get(0).getCb_name());
        food.addRfidFood(FRIDGE, "牛肉");
        food.baskets.computeIfAbsent(cid, k -> new CopyOnWriteArrayList<>())
                .add(new JSONObject().put("fm_id", "9").put("fm_name", "牛肉").put("fm_num", "100").put("fm_unit", "克"));

        Intent fromRecipe = new Intent(RuntimeEnvironment.getApplication(), BasketListActivity.class)
                .putExtra("comefrom", "recipe").putExtra("gredient1", "{\"牛肉\":\"两百克\",\"香蕉\":\"三根\"}");
        BasketListActivity basket = launch(BasketListActivity.class, fromRecipe);
        ListView rows = (ListView) basket.findViewById(R.id.basket_list);
        await(() -> rows.getAdapter().getCount() == 2 && food.baskets.get(cid).size() == 2);
        // the same unit adds up; a new food is added with its own amount
        JSONObject beef = food.baskets.get(cid).get(0);
        assertEquals("300", beef.getString("fm_num"));
        assertEquals("香蕉", food.baskets.get(cid).get(1).getString("fm_name"));
        assertEquals("3", food.baskets.get(cid).get(1).getString("fm_num"));
        // beef is in the fridge, bananas are not
        awaitIdle();
        assertEquals(View.VISIBLE, row(rows, "牛肉").findViewById(R.id.exist).getVisibility());
        assertEquals(View.GONE, row(rows, "香蕉").findViewById(R.id.exist).getVisibility());

        // pick one more food in SelectFoodActivity
        basket.findViewById(R.id.add_basket).performClick();
        Intent toSelect = shadowOf(basket).getNextStartedActivityForResult().intent;
        SelectFoodActivity select = launch(SelectFoodActivity.class, toSelect);
        awaitIdle();
        pick((GridView) select.findViewById(R.id.id_gridView), "苹果");
        // the confirm button shares its id with the grid cells' names
        ArrayList<View> confirm = new ArrayList<>();
        select.getWindow().getDecorView().findViewsWithText(confirm, select.getString(R.string.sure), View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        shadowOf(basket).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        await(() -> rows.getAdapter().getCount() == 3);
        JSONObject apple = food.baskets.get(cid).get(2);
        assertEquals("苹果 50 g", apple.getString("fm_name") + " " + apple.getString("fm_num") + " " + apple.getString("fm_unit"));

        // clear the basket
        basket.findViewById(R.id.cler).performClick();
        await(() -> food.baskets.get(cid).isEmpty() && rows.getAdapter().getCount() == 0);
    }

    @Test
    public void bindsAnEggBoxThatTheFridgePageThenCounts() throws Exception {
        food.addEggBox("EGG01", "蛋盒", true);
        food.wiredBoxes.put(FRIDGE, 1);
        // the egg box's screen as the device list opens it (MainBusiness.reEnterNetWork)
        EggBoxDeviceData egg = new EggBoxDeviceData();
        egg.setAcnickname("蛋盒");
        egg.setAcsn("EGG01");
        egg.setWire(false);
        BoxForEggActivity box = launch(BoxForEggActivity.class, new Intent()
                .putExtra("isshowingsetting", true).putExtra("eggboxdata", egg));
        box.findViewById(R.id.egg_setting).performClick();
        Intent toBinding = shadowOf(box).getNextStartedActivityForResult().intent;

        EggBindingActivity binding = launch(EggBindingActivity.class, toBinding);
        awaitIdle();
        binding.findViewById(R.id.sure).performClick();
        await(() -> binding.findViewById(R.id.bunding_notice).getVisibility() == View.VISIBLE);
        assertEquals(FRIDGE, food.eggBoxes.get("EGG01").optString("devid"));
        ((EditText) binding.findViewById(R.id.rename_edit)).setText("早餐蛋");
        binding.findViewById(R.id.rename_sure).performClick();
        await(() -> "早餐蛋".equals(((TextView) binding.findViewById(R.id.title)).getText().toString()));
        assertEquals("早餐蛋", food.eggBoxes.get("EGG01").optString("nickname"));
        binding.onBackPressed();
        shadowOf(box).receiveResult(toBinding, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
        assertEquals("早餐蛋", ((TextView) box.findViewById(R.id.title)).getText().toString());

        // the fridge page's list now holds the wireless box and the built-in one
        ControlDeviceActivity host = Robolectric.buildActivity(ControlDeviceActivity.class).get();
        // the egg box service answers (the same boxes) after the food list
        server.route("foodmanager/getboxs", call -> {
            Thread.sleep(500);
            return new JSONObject().put("code", "1000").put("msg", "success").put("datalist", new JSONArray()
                    .put(food.eggBoxes.get("EGG01")).put(new JSONObject().put("total", 1).put("capacity", 12)));
        });
        fridgePage(host).refreshData(0);
        await(() -> page.stream().anyMatch(js -> js.contains("EGG01")));
        // sent once, when both the foods and the egg boxes are in
        assertEquals(1, page.stream().filter(js -> js.contains("ACTIVITY_FOOD_LIST")).count());
        assertTrue(page.get(page.size() - 1).contains("boxCount\\u0022:\\u00222"));
    }

    @Test
    public void bindingGuideShowsTheModelsPicturesAndClosesOnTheLast() throws Exception {
        food.guides.put("KFR-35", java.util.Arrays.asList(server.url() + "g1.png", server.url() + "g2.png"));
        List<Object> got = new ArrayList<>();
        BundingGuidData.BundingGuidListener ear = new BundingGuidData.BundingGuidListener() {
            public void succes(ArrayList<com.elvalio.net.bean.PictureData> pictures) {
                got.add(pictures);
            }

            public void fail() {
                got.add("fail");
            }
        };
        new BundingGuidData(RuntimeEnvironment.getApplication()).getData("KFR-35", ear);
        await(() -> !got.isEmpty());
        @SuppressWarnings("unchecked")
        ArrayList<com.elvalio.net.bean.PictureData> pictures = (ArrayList<com.elvalio.net.bean.PictureData>) got.get(0);
        assertEquals(2, pictures.size());
        // as BindSuccessActivity.guidPage hands them on
        BundingGuidActivity guide = launch(BundingGuidActivity.class, new Intent().putParcelableArrayListExtra("pictureList", pictures));
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) guide.findViewById(R.id.vp_guide);
        assertEquals(View.GONE, guide.findViewById(R.id.btn_start).getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_start).getVisibility());

        // a model without a guide gets an empty list; a dead server a failure
        got.clear();
        new BundingGuidData(RuntimeEnvironment.getApplication()).getData("NONE", ear);
        await(() -> !got.isEmpty());
        assertTrue(((List<?>) got.get(0)).isEmpty());
        server.stop();
        got.clear();
        new BundingGuidData(RuntimeEnvironment.getApplication()).getData("KFR-35", ear);
        await(() -> !got.isEmpty());
        assertEquals("fail", got.get(0));
    }

    /** Logs a registered user in through the app's H5 entry; returns the user's cid. */
    private String login() throws Exception {
        server.account.addUser("13800000009", "secret1");
        AppInfo.init(RuntimeEnvironment.getApplication());
        ShadowSmartPJni.reset();
        MqttManager.getMqttManager().initMqttManagerContext(RuntimeEnvironment.getApplication());
        LoginUtil.Login(RuntimeEnvironment.getApplication(), "13800000009", "secret1", callback);
        await(() -> UserCenter.status() == UserCenter.STATUS.ON_LIEN);
        return UserCenter.getInstance().getUserInfo().getCid();
    }
}
