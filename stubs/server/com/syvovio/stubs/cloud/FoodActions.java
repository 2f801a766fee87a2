package com.syvovio.stubs.cloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cloud's food service ("foodmanager/" + action: stored food per fridge, the
 * food library and its categories, RFID entries and their position, egg boxes and their binding)
 * and for the signed app API's basket (foodMaterial/*), recipe (cookBook/*) and binding guide
 * (guidepage/getGuidePage/v1) actions. Plain in-memory state per fridge and per user (cid),
 * answered in the shapes ResponseData / Appservice read.
 */
public class FoodActions {

    private static final Map<CloudServer, FoodActions> byServer = new ConcurrentHashMap<>();
    private static final String OK = "1000";

    /** Food library: name -> {foodname, categoryid, categoryname, foodpic, safeday[], suitpos[]}. */
    public final Map<String, JSONObject> library = new ConcurrentHashMap<>();
    /** Food categories, in order: {categoryid, categoryname, picurl}. */
    public final List<JSONObject> categories = new CopyOnWriteArrayList<>();
    /** Stored food per fridge SN, in FoodData's fields (recordid, foodname, pos, addtime...). */
    public final Map<String, List<JSONObject>> stored = new ConcurrentHashMap<>();
    /** Wireless egg boxes by id: {eggboxid, devid (bound fridge or ""), nickname, capacity, status}. */
    public final Map<String, JSONObject> eggBoxes = new ConcurrentHashMap<>();
    /** Wired egg box slots built into a fridge, by fridge SN. */
    public final Map<String, Integer> wiredBoxes = new ConcurrentHashMap<>();
    /** Basket (food material) items per cid: {fm_id, fm_name, fm_num, fm_unit}. */
    public final Map<String, List<JSONObject>> baskets = new ConcurrentHashMap<>();
    /** Saved recipes per cid: {cb_id, cb_name, cb_ref_id, pic_url, cid}. */
    public final Map<String, List<JSONObject>> recipes = new ConcurrentHashMap<>();
    /** Guide picture addresses per device model. */
    public final Map<String, List<String>> guides = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);

    /** The food state of a started server. */
    public static FoodActions of(CloudServer s) {
        return byServer.get(s);
    }

    static void install(CloudServer s) {
        FoodActions f = new FoodActions();
        byServer.put(s, f);
        f.seedLibrary();
        s.route("foodmanager/getsystime", call -> reply().put("timestamp", String.valueOf(System.currentTimeMillis())));
        s.route("foodmanager/foodlib/getcategory", call -> reply().put("datalist", new JSONArray(f.categories)));
        s.route("foodmanager/foodlib/getallfood", call -> reply().put("datalist", new JSONArray(f.library.values())));
        s.route("foodmanager/foodlib/getfoodlist", f::libraryOfCategory);
        s.route("foodmanager/foodlib/getfoodinfo", f::foodInfo);
        s.route("foodmanager/foodlib/getFoodInfoById", f::storedById);
        s.route("foodmanager/getfoodlist", call -> f.foodList(call, false));
        s.route("foodmanager/getrfidfood", call -> f.foodList(call, true));
        s.route("foodmanager/batchgetfoodlist", f::batchFoodList);
        s.route("foodmanager/addfood", f::addFood);
        s.route("foodmanager/modifyfood", f::modifyFood);
        s.route("foodmanager/delfood", f::delFood);
        s.route("foodmanager/usermakesure", f::confirmPosition);
        s.route("foodmanager/getpriorfood", f::priorFood);
        s.route("foodmanager/getboxs", f::boxes);
        s.route("foodmanager/eggbox/querybind", f::queryBind);
        s.route("foodmanager/eggbox/bind", f::bind);
        s.route("foodmanager/eggbox/unbind", call -> f.box(call, b -> b.put("devid", "")));
        s.route("foodmanager/eggbox/modifynickname",
                call -> f.box(call, b -> b.put("nickname", call.json().optString("newname"))));
        s.superApp("foodMaterial/foodMaterialList/v1", f::basketList);
        s.superApp("foodMaterial/addFoodMaterial/v1", f::basketAdd);
        s.superApp("foodMaterial/updateFoodMaterial/v1", f::basketUpdate);
        s.superApp("foodMaterial/removeFoodMaterial/v1", f::basketRemove);
        s.superApp("cookBook/getCookBook/v1", f::recipeList);
        s.superApp("cookBook/addCookBookItem/v1", f::recipeAdd);
        s.superApp("cookBook/deleteCookBookItems/v1", f::recipeDelete);
        s.superApp("cookBook/queryCookBookItem/v1", f::recipeQuery);
        s.superApp("guidepage/getGuidePage/v1", f::guidePage);
    }

    /** Adds a food to the library (name, category, shelf life per suitable position). */
    public void addToLibrary(String name, String category, String[] suitpos, String[] safeday) throws Exception {
        int cid = 0;
        for (JSONObject c : categories) {
            if (c.optString("categoryname").equals(category)) {
                cid = c.optInt("categoryid");
            }
        }
        if (cid == 0) {
            cid = categories.size() + 1;
            categories.add(new JSONObject().put("categoryid", cid).put("categoryname", category)
                    .put("picurl", "http://127.0.0.1/food/c" + cid + ".png"));
        }
        library.put(name, new JSONObject().put("foodname", name).put("categoryid", cid).put("categoryname", category)
                .put("foodpic", "").put("icon", "").put("safeday", new JSONArray(safeday))
                .put("suitpos", new JSONArray(suitpos)).put("flag", false));
    }

    /** A food the fridge's RFID reader entered, waiting for the user to confirm its position. */
    public JSONObject addRfidFood(String devid, String name) throws Exception {
        JSONObject food = store(devid, new JSONObject().put("foodname", name).put("pos", "").put("rfid", "1"));
        return food;
    }

    private void seedLibrary() throws RuntimeException {
        try {
            addToLibrary("苹果", "水果", new String[] {"冷藏室", "冷冻室"}, new String[] {"7", "30"});
            addToLibrary("香蕉", "水果", new String[] {"冷藏室"}, new String[] {"3"});
            addToLibrary("牛肉", "肉类", new String[] {"冷冻室", "冷藏室"}, new String[] {"90", "2"});
            addToLibrary("鸡蛋", "蛋类", new String[] {"冷藏室"}, new String[] {"20"});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject reply() throws Exception {
        return new JSONObject().put("code", OK).put("msg", "success");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private List<JSONObject> foods(String devid) {
        return stored.computeIfAbsent(devid, k -> new CopyOnWriteArrayList<>());
    }

    private JSONObject store(String devid, JSONObject food) throws Exception {
        String name = food.optString("foodname");
        JSONObject lib = library.get(name);
        food.put("recordid", ids.incrementAndGet()).put("readflag", "1").put("freshlevel", "1").put("count", 1)
                .put("storedtime", 0).put("categoryname", food.optString("categoryname",
                        lib == null ? "其他" : lib.optString("categoryname")))
                .put("picurl", lib == null ? "" : lib.optString("foodpic"))
                .put("isFoodExistInFoodlib", lib != null);
        if (!food.has("addtime")) {
            food.put("addtime", now());
        }
        foods(devid).add(food);
        return food;
    }

    private JSONObject libraryOfCategory(CloudServer.Call call) throws Exception {
        int cid = call.json().optInt("categoryid");
        JSONArray out = new JSONArray();
        for (JSONObject f : library.values()) {
            if (f.optInt("categoryid") == cid) {
                out.put(f);
            }
        }
        return reply().put("datalist", out);
    }

    /** Known names get their library entry; an unknown name gets code 2000 with default shelf life. */
    private JSONObject foodInfo(CloudServer.Call call) throws Exception {
        JSONArray names = call.json().optJSONArray("foodnamelist");
        JSONArray out = new JSONArray();
        boolean known = true;
        for (int i = 0; names != null && i < names.length(); i++) {
            JSONObject lib = library.get(names.optString(i));
            if (lib == null) {
                known = false;
                out.put(new JSONObject().put("safeday", new JSONArray().put("3")).put("suitpos", new JSONArray().put("冷藏室")));
            } else {
                out.put(lib);
            }
        }
        return reply().put("code", known ? OK : "2000").put("datalist", out);
    }

    private JSONObject storedById(CloudServer.Call call) throws Exception {
        JSONArray idList = call.json().optJSONArray("idList");
        JSONArray out = new JSONArray();
        for (int i = 0; idList != null && i < idList.length(); i++) {
            JSONObject food = find(idList.optString(i));
            if (food != null) {
                out.put(food);
            }
        }
        return reply().put("datalist", out);
    }

    private JSONObject find(String recordid) {
        for (List<JSONObject> list : stored.values()) {
            for (JSONObject f : list) {
                if (String.valueOf(f.optInt("recordid")).equals(recordid)) {
                    return f;
                }
            }
        }
        return null;
    }

    /** One page of a fridge's food (or of its RFID entries awaiting a position). */
    private JSONObject foodList(CloudServer.Call call, boolean rfid) throws Exception {
        JSONObject body = call.json();
        String devid = body.optString("devid");
        JSONObject page = body.optJSONObject("page");
        int size = page == null ? 500 : Math.max(1, page.optInt("pagesize", 500));
        int current = page == null ? 0 : page.optInt("currentpage");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject f : foods(devid)) {
            if (!rfid || "1".equals(f.optString("rfid"))) {
                all.add(f);
            }
        }
        JSONArray out = new JSONArray();
        for (int i = current * size; i < Math.min(all.size(), (current + 1) * size); i++) {
            out.put(all.get(i));
        }
        return reply().put("datalist", out).put("totalpage", (all.size() + size - 1) / size);
    }

    private JSONObject batchFoodList(CloudServer.Call call) throws Exception {
        JSONArray devs = call.json().optJSONArray("devidlist");
        JSONArray out = new JSONArray();
        for (int i = 0; devs != null && i < devs.length(); i++) {
            out.put(new JSONObject().put("devid", devs.optString(i)).put("foodlist", new JSONArray(foods(devs.optString(i)))));
        }
        return reply().put("datalist", out);
    }

    private JSONObject addFood(CloudServer.Call call) throws Exception {
        JSONObject body = call.json();
        JSONArray list = body.optJSONArray("datalist");
        if (body.optString("devid").isEmpty() || list == null) {
            return reply().put("code", "2001").put("msg", "no food");
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject in = list.getJSONObject(i);
            store(body.optString("devid"), new JSONObject().put("foodname", in.optString("foodname"))
                    .put("pos", in.optString("pos")).put("categoryname", in.optString("categoryname"))
                    .put("addtime", in.optString("addtime", now()))
                    .put("suggeststoretime", in.optInt("suggeststoretime")));
        }
        return reply();
    }

    private JSONObject modifyFood(CloudServer.Call call) throws Exception {
        JSONArray list = call.json().optJSONArray("datalist");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject in = list.getJSONObject(i);
            JSONObject food = find(String.valueOf(in.optInt("recordid")));
            if (food == null) {
                return reply().put("code", "2002").put("msg", "food not exists");
            }
            for (String key : new String[] {"foodname", "pos", "categoryname", "addtime", "suggeststoretime"}) {
                if (in.has(key)) {
                    food.put(key, in.get(key));
                }
            }
        }
        return reply();
    }

    private JSONObject delFood(CloudServer.Call call) throws Exception {
        JSONObject body = call.json();
        List<JSONObject> list = foods(body.optString("devid"));
        if (body.optBoolean("delall")) {
            list.clear();
            return reply();
        }
        JSONArray rec = body.optJSONArray("recordidlist");
        boolean found = false;
        for (int i = 0; rec != null && i < rec.length(); i++) {
            JSONObject food = find(rec.optString(i));
            found |= food != null && list.remove(food);
        }
        return found ? reply() : reply().put("msg", "food not exists");
    }

    /** The user confirms where an RFID-entered food lies: it gets the position and leaves the RFID queue. */
    private JSONObject confirmPosition(CloudServer.Call call) throws Exception {
        JSONObject body = call.json();
        JSONObject food = find(body.optString("id"));
        if (food == null) {
            return reply().put("code", "2002").put("msg", "food not exists");
        }
        food.put("pos", body.optString("pos")).put("rfid", "0");
        return reply();
    }

    /** The food to eat first: the stored one added earliest. */
    private JSONObject priorFood(CloudServer.Call call) throws Exception {
        List<JSONObject> list = foods(call.json().optString("devid"));
        return list.isEmpty() ? reply() : reply().put("foodname", list.get(0).optString("foodname"));
    }

    private JSONObject boxes(CloudServer.Call call) throws Exception {
        String devid = call.json().optString("devid");
        JSONArray out = new JSONArray();
        for (JSONObject b : eggBoxes.values()) {
            if (devid.equals(b.optString("devid"))) {
                out.put(b);
            }
        }
        Integer wired = wiredBoxes.get(devid);
        if (wired != null) {
            out.put(new JSONObject().put("total", wired).put("capacity", 12));
        }
        return reply().put("datalist", out);
    }

    private JSONObject queryBind(CloudServer.Call call) throws Exception {
        JSONObject b = eggBoxes.get(call.json().optString("eggboxid"));
        return b == null ? reply().put("code", "2003").put("msg", "eggbox not exists") : reply().put("devid", b.optString("devid"));
    }

    private JSONObject bind(CloudServer.Call call) throws Exception {
        JSONObject body = call.json();
        if (body.optString("devid").isEmpty()) {
            return reply().put("code", "2004").put("msg", "no fridge");
        }
        return box(call, b -> b.put("devid", body.optString("devid")));
    }

    private interface Change {
        void apply(JSONObject box) throws Exception;
    }

    private JSONObject box(CloudServer.Call call, Change change) throws Exception {
        JSONObject b = eggBoxes.get(call.json().optString("eggboxid"));
        if (b == null) {
            return reply().put("code", "2003").put("msg", "eggbox not exists");
        }
        change.apply(b);
        return reply();
    }

    /** A wireless egg box that exists but is bound to no fridge yet. */
    public void addEggBox(String eggboxid, String nickname, boolean online) throws Exception {
        eggBoxes.put(eggboxid, new JSONObject().put("eggboxid", eggboxid).put("devid", "").put("nickname", nickname)
                .put("capacity", 6).put("status", online ? "1" : "0"));
    }

    // ---- signed app API: basket, recipes, guide pages

    private List<JSONObject> basket(String cid) {
        return baskets.computeIfAbsent(cid, k -> new CopyOnWriteArrayList<>());
    }

    /** Code 1001 when the basket is empty (BasketNetWork takes both as success). */
    private JSONObject basketList(CloudServer.Call call) throws Exception {
        List<JSONObject> list = basket(call.json().optString("cid"));
        return new JSONObject().put("code", list.isEmpty() ? "1001" : OK).put("dataList", new JSONArray(list));
    }

    private JSONObject basketAdd(CloudServer.Call call) throws Exception {
        JSONArray in = call.json().optJSONArray("foodMaterialList");
        JSONArray out = new JSONArray();
        for (int i = 0; in != null && i < in.length(); i++) {
            JSONObject item = in.getJSONObject(i);
            JSONObject saved = new JSONObject().put("fm_id", String.valueOf(ids.incrementAndGet()))
                    .put("fm_name", item.optString("fm_name")).put("fm_num", item.optString("fm_num"))
                    .put("fm_unit", item.optString("fm_unit"));
            basket(item.optString("cid")).add(saved);
            out.put(saved);
        }
        return new JSONObject().put("code", OK).put("dataList", out);
    }

    private JSONObject basketUpdate(CloudServer.Call call) throws Exception {
        JSONArray in = call.json().optJSONArray("foodMaterialList");
        for (int i = 0; in != null && i < in.length(); i++) {
            JSONObject item = in.getJSONObject(i);
            for (JSONObject saved : basket(item.optString("cid"))) {
                if (saved.optString("fm_id").equals(item.optString("fm_id"))) {
                    saved.put("fm_name", item.optString("fm_name")).put("fm_num", item.optString("fm_num"))
                            .put("fm_unit", item.optString("fm_unit"));
                }
            }
        }
        return new JSONObject().put("code", OK);
    }

    private JSONObject basketRemove(CloudServer.Call call) throws Exception {
        JSONArray in = call.json().optJSONArray("foodMaterialList");
        for (int i = 0; in != null && i < in.length(); i++) {
            String id = in.getJSONObject(i).optString("fm_id");
            for (List<JSONObject> list : baskets.values()) {
                list.removeIf(saved -> saved.optString("fm_id").equals(id));
            }
        }
        return new JSONObject().put("code", OK);
    }

    private JSONObject recipeList(CloudServer.Call call) throws Exception {
        List<JSONObject> list = recipes.computeIfAbsent(call.json().optString("cid"), k -> new CopyOnWriteArrayList<>());
        return new JSONObject().put("code", list.isEmpty() ? "1001" : OK).put("dataList", new JSONArray(list));
    }

    private JSONObject recipeAdd(CloudServer.Call call) throws Exception {
        JSONObject in = call.json();
        JSONObject saved = new JSONObject().put("cb_id", String.valueOf(ids.incrementAndGet()))
                .put("cb_name", in.optString("cb_name")).put("cb_ref_id", in.optString("cb_ref_id"))
                .put("pic_url", in.optString("pic_url")).put("cid", in.optString("cid"));
        recipes.computeIfAbsent(in.optString("cid"), k -> new CopyOnWriteArrayList<>()).add(saved);
        return new JSONObject().put("code", OK).put("data", saved);
    }

    private JSONObject recipeDelete(CloudServer.Call call) throws Exception {
        JSONArray in = call.json().optJSONArray("itemList");
        for (int i = 0; in != null && i < in.length(); i++) {
            JSONObject item = in.getJSONObject(i);
            List<JSONObject> list = recipes.get(item.optString("cid"));
            if (list != null) {
                list.removeIf(saved -> saved.optString("cb_id").equals(item.optString("cb_id")));
            }
        }
        return new JSONObject().put("code", OK);
    }

    /** The user's saved recipe of the recipe reference (cb_ref_id); 1001 with empty data when none is saved. */
    private JSONObject recipeQuery(CloudServer.Call call) throws Exception {
        JSONObject in = call.json();
        for (JSONObject saved : recipes.getOrDefault(in.optString("cid"), List.of())) {
            if (saved.optString("cb_ref_id").equals(in.optString("cb_ref_id"))) {
                return new JSONObject().put("code", OK).put("data", saved);
            }
        }
        return new JSONObject().put("code", "1001").put("data", new JSONObject());
    }

    private JSONObject guidePage(CloudServer.Call call) throws Exception {
        JSONArray pics = new JSONArray();
        for (String url : guides.getOrDefault(call.json().optString("acmodel"), new ArrayList<>())) {
            pics.put(new JSONObject().put("pic_url", url));
        }
        return new JSONObject().put("code", OK).put("data", new JSONObject().put("picList", pics));
    }
}
