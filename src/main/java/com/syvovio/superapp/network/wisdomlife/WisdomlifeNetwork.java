/*
 * Queues food-related HTTP requests, sends them asynchronously, and turns each response into
 * shared PoolFoodData state plus a status callback. Builder methods each append a RequestWrapper
 * to mRequest and record its action name in statu, returning this so calls can be chained before
 * sendAllRequest or sendSingleRequest. When a response arrives, switchinvok routes it by action to
 * a handler that converts the server's FoodData records into app beans, stores them through
 * PoolFoodData.Manger(), and removes the action from statu. succes reports REQUE_SUCCESS only
 * after statu has emptied with no failure recorded, while fail marks the batch broken, clears
 * statu and reports REQUE_FAIL at once. Instances come only from getNewInstance, which binds the
 * listener.
 */
package com.syvovio.superapp.network.wisdomlife;

import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.syvovio.superapp.bee.wisdomlife.Addfoodlist;
import com.syvovio.superapp.bee.wisdomlife.BasketSeclectBeen;
import com.syvovio.superapp.bee.wisdomlife.Cagetory;
import com.syvovio.superapp.bee.wisdomlife.FoodMangerBee;
import com.syvovio.superapp.bee.wisdomlife.FridgeInfo;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.google.gson.Gson;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.FoodPage;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WisdomlifeNetwork {
    /**
     * Status codes handed to OnStatusDateListener.back as its first argument; the handlers below
     * send the generic, add, delete and modify success and failure codes.
     */
    public static final int Eag_DEV_NOT_EXIST = 31;
    public static final int REQUE_ADD_FAIL = 22;
    public static final int REQUE_ADD_SUCCESS = 12;
    public static final int REQUE_DELETE_FAIL = 21;
    public static final int REQUE_DELETE_SUCCESS = 11;
    public static final int REQUE_EAG_SUCCESS = 32;
    public static final int REQUE_FAIL = 2;
    public static final int REQUE_MODIFY_FAIL = 13;
    public static final int REQUE_MODIFY_SUCCESS = 14;
    public static final int REQUE_SUCCESS = 1;
    public static final int MADNGE_DEV_NOT_EXIST = 30;
    /**
     * Set by fail and reset by each builder; while true, succes and delFoodBack stay silent, so
     * one failed request in a batch suppresses the later overall success callback.
     */
    private boolean hasResquestbreak;
    private boolean isall;

    /**
     * Receives every outcome: a status code and, on generic or delete success, the shared
     * PoolFoodData instance, otherwise null.
     */
    public interface OnStatusDateListener {
        void back(int statu, PoolFoodData pool);
    }

    private OnStatusDateListener mback;
    /**
     * Action names still awaiting a response; the batch counts as finished when this is empty.
     * Builders add a name and handlers remove it with List.remove(Object), so each response
     * removes only one occurrence.
     */
    private ArrayList<String> statu;
    /**
     * Page number of the latest getforStorefood call, read by backStorefood to choose between
     * replacing and appending and to compute hasNext.
     */
    private int pager;
    protected ArrayList<MangerFoodBean> fstorg;
    protected ArrayList<String> typeFood;
    protected int total;
    /**
     * Requests built but not yet sent; both send methods clear it right after sending.
     */
    private ArrayList<RequestWrapper> mRequest;

    private WisdomlifeNetwork() {
    }

    /**
     * Only way to create an instance, so mback is set before any request can be sent.
     */
    public static WisdomlifeNetwork getNewInstance(OnStatusDateListener l) {
        return new WisdomlifeNetwork(l);
    }

    private WisdomlifeNetwork(OnStatusDateListener l) {
        statu = new ArrayList<String>();
        mRequest = new ArrayList<RequestWrapper>();
        mback = l;
    }

    public void sendAllRequest() {
        isall = true;
        // Each queued request goes through the shared HttpNetWork instance; its action is captured
        // in a final local so the asynchronous callback can dispatch on it even after mRequest has
        // been cleared.
        for (int i = 0; i < mRequest.size(); i++) {
            final String act = mRequest.get(i).getAction();
            HttpNetWork.getInstance().requestData(mRequest.get(i), new RequestListener() {

                @Override
                public void onResponse(ResponseWrapper res) {
                    String json = new Gson().toJson(res).toString();
                    switchinvok(res, act);
                }

                @Override
                public void onErrorResponse() {
                    fail();

                }
            });
        }
        // Clearing happens right after dispatch, not after the responses arrive, so the same
        // instance can queue a new batch; completion is tracked through statu instead.
        mRequest.clear();
    }

    /**
     * Dispatches by testing whether each literal ends with the action, so an exact action name
     * matches; the first matching branch wins and an action matching no literal is dropped without
     * any callback.
     */
    protected void switchinvok(ResponseWrapper res, String act) {

        if ("getfoodlist".endsWith(act)) {
            backStorefood(res);
        } else if ("addfood".endsWith(act)) {
            addback(res);

        } else if ("modifyfood".endsWith(act)) {
            modifyFoodBack(res);
        } else if ("delfood".endsWith(act)) {
            delFoodBack(res);
        } else if ("getfridgestructure".endsWith(act)) {
            fridgestructureBack(res);
        } else if ("foodlib/getcategory".endsWith(act)) {

            categorylsitBack(res);
        } else if ("foodlib/getfoodlist".endsWith(act)) {
            getcategorylist(res);
        } else if ("getsystime".endsWith(act)) {
            systemback(res);
        } else if ("foodlib/getfoodinfo".endsWith(act)) {
            foodinfoBack(res);
        } else if ("foodlib/getallfood".endsWith(act)) {
            backAllfood(res);
        } else if ("foodlib/getFoodInfoById".endsWith(act)) {
            foodinfoByIdBack(res);
        }
    }

    /**
     * Sends only the most recently queued request and then clears the queue, so earlier queued
     * requests are discarded unsent; at least one request must be queued or get(size - 1) throws.
     */
    public void sendSingleRequest() {
        isall = false;
        final String act = mRequest.get(mRequest.size() - 1).getAction();
        HttpNetWork.getInstance().requestData(mRequest.get(mRequest.size() - 1), new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper res) {
                String json = new Gson().toJson(res).toString();
                switchinvok(res, act);
            }

            @Override
            public void onErrorResponse() {
                fail();
            }
        });
        mRequest.clear();
    }

    /**
     * @param page  页号
     */
    public WisdomlifeNetwork getforStorefood(String devId, int page, int pageSize) {
        // Registers the action as pending before queueing; resetting hasResquestbreak lets a new
        // batch succeed after an earlier failure.
        statu.add("getfoodlist");
        hasResquestbreak = false;
        pager = page;
        RequestWrapper rw = new RequestWrapper(RequestType.FOOD);
        rw.setAction("getfoodlist");
        FoodClient fc = new FoodClient();
        fc.setDevid(devId);
        FoodPage mPage = new FoodPage();
        mPage.setPagesize(pageSize);
        mPage.setCurrentpage(page);
        fc.setPage(mPage);
        rw.setFoodClient(fc);
        mRequest.add(rw);
        return this;
    }

    private void backStorefood(ResponseWrapper res) {
        // Removed before the code check, so the fail path does not leave this action pending.
        statu.remove("getfoodlist");
        hasResquestbreak = false;
        ResponseData data = res.getData();
        // A non-1000 code fails the batch unless the message is exactly "dev not exists", which
        // falls through and is handled as a result that may have no items.
        if (!"1000".equals(data.getCode())) {
            if (!"dev not exists".equals(data.getMsg())) {
                fail();
                return;
            }
        }
        List<FoodData> li = data.getDatalist();
        // New lists for each response, so fstorg and typeFood hold only this page; a null data
        // list leaves them empty and an empty list is stored.
        fstorg = new ArrayList<MangerFoodBean>();
        typeFood = new ArrayList<String>();
        if (li != null) {
            for (FoodData fd : li) {
                MangerFoodBean mg = new MangerFoodBean();
                mg.setTypeOfFood(fd.getCategoryname());
                mg.setId(fd.getRecordid());
                mg.setItemType(MangerFoodBean.FoodType.FOOD);
                mg.setUri(fd.getPicurl());
                mg.setSaveHours(fd.getStoredtime());
                mg.setFoodName(fd.getFoodname());
                // readflag is parsed as an integer when present and non-blank; a null or blank
                // flag defaults to 1, and a non-numeric flag throws NumberFormatException.
                if (fd.getReadflag() != null && !(("").equals(fd
                        .getReadflag().trim()))) {
                    mg.setmNew(Integer.parseInt(fd.getReadflag()));
                } else {
                    mg.setmNew(1);
                }
                mg.setColorAndSort(fd.getFreshlevel());
                mg.setLocation(fd.getPos());
                mg.setSavetime(fd.getAddtime());
                mg.setFoodExistInFoodlib(fd.isFoodExistInFoodlib());
                mg.setCount(fd.getCount());
                mg.setmSuggestSaveTime(fd.getSuggeststoretime());
                fstorg.add(mg);
                // typeFood keeps each category name once, in order of first appearance.
                if (!typeFood.contains(fd.getCategoryname())) {
                    typeFood.add(fd.getCategoryname());
                }
            }
        }
        // Page 0 replaces the stored list and any later page is appended, so pages must be
        // requested in order starting from 0.
        if (pager == 0) {
            PoolFoodData.Manger().setStorgfoodlist(fstorg);
        } else {
            PoolFoodData.Manger().setAddStorgfoodlist(fstorg);
        }
        FoodMangerBee bee = new FoodMangerBee();
        // hasNext is true while another page remains: with totalpage 3, page 0 gives 1 < 3, true,
        // and page 2 gives 3 < 3, false.
        bee.setHasNext(((pager + 1) < data.getTotalpage()));
        PoolFoodData.Manger().setHasNext(((pager + 1) < data.getTotalpage()) ? true : false);
        bee.setList(fstorg);
        bee.setType(typeFood);
        succes();
    }

    /**
     * Queues one food record for a device, copying add time, name, position, category and
     * suggested store time from foodlist.
     */
    public WisdomlifeNetwork addFood(Addfoodlist foodlist,String devId) {
        statu.add("addfood");
        hasResquestbreak = false;
        RequestWrapper rw = new RequestWrapper(RequestType.FOOD);
        rw.setAction("addfood");
        FoodClient fc = new FoodClient();
        fc.setDevid(devId);
        FoodData fd = new FoodData();
        fd.setAddtime(foodlist.getAddTime());
        fd.setFoodname(foodlist.getFoodName());
        fd.setPos(foodlist.getStorlocation());
        fd.setCategoryname(foodlist.getCategoryanem());
        fd.setSuggestStoreTime(foodlist.getSuggestStoreTime());
        fc.addFoodData(fd);
        rw.setFoodClient(fc);
        mRequest.add(rw);
        return this;
    }

    /**
     * Reports the add result directly instead of through succes, then clears statu whatever the
     * outcome, so other actions pending in the same batch no longer hold back a later
     * REQUE_SUCCESS.
     */
    private void addback(ResponseWrapper res) {
        ResponseData data = res.getData();
        if ("1000".equals(data.getCode())) {
            statu.remove("addfood");
            mback.back(REQUE_ADD_SUCCESS, null);
        } else {
            mback.back(REQUE_ADD_FAIL, null);
        }
        statu.clear();
    }

    /**
     * Builds the same payload as addFood but adds the record id so the server can identify the
     * item, and takes the time from getStoreTime rather than getAddTime.
     */
    public WisdomlifeNetwork modifyFood(String devId, Addfoodlist foodlist) {
        statu.add("modifyFood");
        hasResquestbreak = false;
        RequestWrapper rw = new RequestWrapper(RequestType.FOOD);
        rw.setAction("modifyfood");
        FoodClient fc = new FoodClient();
        fc.setDevid(devId);
        FoodData fd = new FoodData();
        fd.setAddtime(foodlist.getStoreTime());
        fd.setFoodname(foodlist.getFoodName());
        fd.setRecordid(foodlist.getId());
        fd.setPos(foodlist.getStorlocation());
        fd.setCategoryname(foodlist.getCategoryanem());
        fd.setSuggestStoreTime(foodlist.getSuggestStoreTime());
        fc.addFoodData(fd);
        rw.setFoodClient(fc);
        mRequest.add(rw);
        return this;
    }

    /**
     * Reports the modify result straight to mback, without waiting for other pending actions.
     */
    private void modifyFoodBack(ResponseWrapper res) {
        ResponseData data = res.getData();
        if ("1000".equals(data.getCode())) {
            statu.remove("modifyFood");
            mback.back(REQUE_MODIFY_SUCCESS, null);
        } else {
            mback.back(REQUE_MODIFY_FAIL, null);
        }
    }

    /**
     * Queues deletion of the listed record ids on one device; setDelall(false) limits the request
     * to those ids.
     */
    public WisdomlifeNetwork delfood(String devId,
                                     ArrayList<Integer> recordIds) {
        statu.add("delfood");
        hasResquestbreak = false;
        RequestWrapper rw = new RequestWrapper(RequestType.FOOD);
        rw.setAction("delfood");
        FoodClient fc = new FoodClient();
        fc.setDevid(devId);
        fc.setRecordidlist(recordIds);
        fc.setDelall(false);
        rw.setFoodClient(fc);
        mRequest.add(rw);
        return this;
    }

    /**
     * On code 1000 a result is reported only when no other action is pending and no failure was
     * recorded, and a "food not exists" message is reported as REQUE_DELETE_FAIL despite the code.
     * Any other code reports REQUE_DELETE_FAIL at once.
     */
    private void delFoodBack(ResponseWrapper res) {
        ResponseData data = res.getData();
        if ("1000".equals(data.getCode())) {
            statu.remove("delfood");
            if (statu.size() == 0 && !hasResquestbreak) {
                if ("food not exists".equals(data.getMsg())) {
                    mback.back(REQUE_DELETE_FAIL, null);
                } else {
                    mback.back(REQUE_DELETE_SUCCESS,
                            PoolFoodData.Manger());
                }
            }
        } else {
            mback.back(REQUE_DELETE_FAIL, null);
        }
    }

    /**
     * Queues a fridge structure lookup for the given model names; no device id is sent.
     */
    public WisdomlifeNetwork getfridgestructure(ArrayList<String> models) {
        statu.add("getfridgestructure");
        hasResquestbreak = false;
        RequestWrapper rw = new RequestWrapper(RequestType.FOOD);
        rw.setAction("getfridgestructure");
        FoodClient fc = new FoodClient();
        fc.setModellist(models);
        rw.setFoodClient(fc);
        mRequest.add(rw);
        return this;
    }

    /**
     * On success maps each record to a FridgeInfo holding model and structure; the data list must
     * be non-null when the code is 1000.
     */
    private void fridgestructureBack(ResponseWrapper res) {
        ResponseData data = res.getData();
        if ("1000".equals(data.getCode())) {
            statu.remove("getfridgestructure");
            List<FoodData> li = data.getDatalist();
            ArrayList<FridgeInfo> fli = new ArrayList<FridgeInfo>();
            for (FoodData fd : li) {
                FridgeInfo f = new FridgeInfo();
                f.setModol(fd.getModel());
                f.setStructure(fd.getStructure());
                fli.add(f);
            }
            PoolFoodData.Manger().setFriginfo(fli);
            succes();
        } else {
            fail();
        }
    }

    /**
     * Queues the food library entries that belong to one category id.
     */
    public WisdomlifeNetwork getcategoryBeloneFood(int categoryId) {
        statu.add("foodlib/getfoodlist");
        hasResquestbreak = false;
        RequestWrapper rw = new RequestWrapper(RequestType.FOOD);
        rw.setAction("foodlib/getfoodlist");
        FoodClient fc = new FoodClient();
        fc.setCategoryid(categoryId);
        rw.setFoodClient(fc);
        mRequest.add(rw);
        return this;
    }

    /**
     * Converts each entry into a BasketSeclectBeen with name and picture; the data list must be
     * non-null when the code is 1000.
     */
    private void getcategorylist(ResponseWrapper res) {
        ResponseData data = res.getData();
        if ("1000".equals(res.getData().getCode())) {
            statu.remove("foodlib/getfoodlist");
            List<FoodData> li = data.getDatalist();
            ArrayList<BasketSeclectBeen> bl = new ArrayList<BasketSeclectBeen>();
            for (FoodData fd : li) {
                BasketSeclectBeen b = new BasketSeclectBeen();
                b.setFoodName(fd.getFoodname());
                b.setUri(fd.getFoodpic());
                bl.add(b);
            }
            PoolFoodData.Manger().setFoodDatalist(bl);
            succes();
        } else {
            fail();
        }
    }

    /**
     * 獲取食材分类库
     */
    public WisdomlifeNetwork getFoodCategory() {
        statu.add("foodlib/getcategory");
        hasResquestbreak = false;
        RequestWrapper rw = new RequestWrapper(RequestType.FOOD);
        rw.setAction("foodlib/getcategory");
        FoodClient fc = new FoodClient();
        rw.setFoodClient(fc);
        mRequest.add(rw);
        return this;
    }

    /**
     * Stores two parallel lists, Cagetory objects and their names in the same order, so index i in
     * one matches index i in the other.
     */
    private void categorylsitBack(ResponseWrapper res) {
        ResponseData data = res.getData();
        if ("1000".equals(res.getData().getCode())) {
            statu.remove("foodlib/getcategory");
            List<FoodData> li = data.getDatalist();
            ArrayList<Cagetory> lis = new ArrayList<Cagetory>();
            ArrayList<String> lisString = new ArrayList<String>();
            for (FoodData fd : li) {
                Cagetory cg = new Cagetory();
                cg.setCagetoryID(fd.getCategoryid());
                cg.setCagetoryname(fd.getCategoryname());
                cg.setCagetoryuri(fd.getPicurl());
                lisString.add(fd.getCategoryname());
                lis.add(cg);
            }
            PoolFoodData.Manger().setCagetorylist(lis);
            PoolFoodData.Manger().setCagetoryStringlist(lisString);
            succes();
        } else {
            fail();
        }
    }

    /**
     * 获取系统时间
     */
    public WisdomlifeNetwork getSystime() {
        statu.add("getsystime");
        hasResquestbreak = false;
        RequestWrapper rw = new RequestWrapper(RequestType.FOOD);
        rw.setAction("getsystime");
        FoodClient fc = new FoodClient();
        rw.setFoodClient(fc);
        mRequest.add(rw);
        return this;
    }

    /**
     * Stores the server timestamp in the shared pool before reporting.
     */
    private void systemback(ResponseWrapper res) {
        if ("1000".equals(res.getData().getCode())) {
            statu.remove("getsystime");
            PoolFoodData.Manger().setSystime(res.getData().getTimestamp());
            succes();
        } else {
            fail();
        }
    }

    /**
     * Seeds the shared pool with one Addfoodlist named after the first requested food, which
     * foodinfoBack later fills in; FoodnameList must be non-empty.
     */
    public WisdomlifeNetwork getfoodinfo(ArrayList<String> FoodnameList) {
        statu.add("foodlib/getfoodinfo");
        hasResquestbreak = false;
        ArrayList<Addfoodlist> adf = new ArrayList<Addfoodlist>();
        Addfoodlist mAddfoodlist = new Addfoodlist();
        mAddfoodlist.setFoodName(FoodnameList.get(0));
        adf.add(mAddfoodlist);
        PoolFoodData.Manger().setRadingAddfood(adf);
        RequestWrapper rw = new RequestWrapper(RequestType.FOOD);
        rw.setAction("foodlib/getfoodinfo");
        FoodClient fc = new FoodClient();
        fc.setFoodnamelist(FoodnameList);
        rw.setFoodClient(fc);
        mRequest.add(rw);
        return this;
    }

    /**
     * Only the id list is sent; the reply yields a modify status code and no data.
     */
    public WisdomlifeNetwork getfoodinfoById(ArrayList<String> FoodidList, ArrayList<String> FoodNameList) {
        statu.add("foodlib/getFoodInfoById");
        hasResquestbreak = false;
        RequestWrapper rw = new RequestWrapper(RequestType.FOOD);
        rw.setAction("foodlib/getFoodInfoById");
        FoodClient fc = new FoodClient();
        fc.setIdList(FoodidList);
        rw.setFoodClient(fc);
        mRequest.add(rw);
        return this;
    }

    private void foodinfoBack(ResponseWrapper res) {
        ResponseData data = res.getData();
        // Removed before the code check, and every code ends in succes, so this request never
        // triggers fail.
        statu.remove("foodlib/getfoodinfo");
        if ("1000".equals(res.getData().getCode())) {
            if (data.getDatalist() != null) {
                // Every non-null record is written into the same seeded element 0, so with several
                // records the last one's values remain.
                for (FoodData fd : data.getDatalist()) {
                    if (fd != null) {
                        Addfoodlist mAddfoodlist = PoolFoodData.Manger()
                                .getRadingAddfood().get(0);
                        mAddfoodlist.setAddTime(fd.getAddtime());
                        mAddfoodlist.setCategoryanem(fd.getCategoryname());
                        mAddfoodlist.setFoodName(fd.getFoodname());
                        mAddfoodlist.setStorelongtime(fd.getSafeday());
                        mAddfoodlist.setPicuri(fd.getIcon());
                        mAddfoodlist.setBeCarefore(fd.getDangerpeople());
                        mAddfoodlist.setGoodForPeople(fd.getSuitpeople());
                        // The first suitable position becomes the default storage location, so a
                        // non-null suitpos must also be non-empty.
                        if (fd.getSuitpos() != null) {
                            mAddfoodlist.setSuitpos(fd.getSuitpos());
                            mAddfoodlist.setStorlocation(fd.getSuitpos().get(0));
                        }
                    }
                }
            }

            succes();
        } else {
            // Code 2000 merges only safe days and suitable positions, keeping the name and other
            // fields already seeded.
            if ("2000".equals(res.getData().getCode())) {
                if (data.getDatalist() != null) {
                    for (FoodData fd : data.getDatalist()) {
                        if (fd != null) {
                            Addfoodlist mAddfoodlist = PoolFoodData
                                    .Manger().getRadingAddfood().get(0);
                            if (fd.getSafeday() != null) {
                                mAddfoodlist.setStorelongtime(fd
                                        .getSafeday());
                            }
                            if (fd.getSuitpos() != null) {
                                mAddfoodlist.setSuitpos(fd.getSuitpos());
                                mAddfoodlist.setStorlocation(fd
                                        .getSuitpos().get(0));
                            }
                        }
                    }
                }
            }
            succes();
        }
    }

    private void foodinfoByIdBack(ResponseWrapper res) {
        ResponseData data = res.getData();
        statu.remove("foodlib/getFoodInfoById");
        if ("1000".equals(data.getCode())) {
            mback.back(REQUE_MODIFY_SUCCESS, null);
        } else {
            mback.back(REQUE_MODIFY_FAIL, null);
        }
    }

    /**
     * Checks statu while synchronized on it and fires REQUE_SUCCESS once every pending action has
     * been removed and no failure occurred. Example: after getFoodCategory().getSystime() both
     * names are pending, so the first reply's call does nothing and the second reply's call
     * reports.
     */
    public void succes() {
        synchronized (statu) {
            if (statu.size() == 0 && !hasResquestbreak) {
                mback.back(REQUE_SUCCESS, PoolFoodData.Manger());
            }
        }
    }

    /**
     * Marks the batch broken so later succes calls stay silent until a builder resets the flag,
     * and reports REQUE_FAIL immediately.
     */
    public void fail() {
        hasResquestbreak = true;
        statu.clear();
        mback.back(REQUE_FAIL, null);
    }

    /**
     * Queues the food library's full food list for the given device ids.
     */
    public WisdomlifeNetwork getAllfood(ArrayList<String> devIds) {
        statu.add("foodlib/getallfood");
        hasResquestbreak = false;
        RequestWrapper rw = new RequestWrapper(RequestType.FOOD);
        rw.setAction("foodlib/getallfood");
        FoodClient fc = new FoodClient();
        fc.setDevidlist(devIds);

        rw.setFoodClient(fc);
        mRequest.add(rw);
        return this;
    }

    private void backAllfood(ResponseWrapper res) {
        statu.remove("foodlib/getallfood");
        ResponseData data = res.getData();
        if (data.getCode().equals("1000")) {
            List<FoodData> li = data.getDatalist();
            fstorg = new ArrayList<>();
            typeFood = new ArrayList<>();
            HashMap<String, ArrayList<MangerFoodBean>> mMatcfoodAllcategory = new HashMap<>();
            MangerFoodBean mg;
            // The data list must be non-null when the code is 1000.
            for (FoodData fd : li) {
                mg = new MangerFoodBean();
                mg.setTypeOfFood(fd.getCategoryname());
                mg.setId(fd.getRecordid());
                mg.setItemType(MangerFoodBean.FoodType.FOOD);
                mg.setUri(fd.getFoodpic());
                mg.setSaveHours(fd.getStoredtime());
                mg.setFoodName(fd.getFoodname());
                mg.setColorAndSort(fd.getFreshlevel());
                mg.setFlag(fd.isFlag());
                fstorg.add(mg);
                // uncategorized foods are grouped under "其他"
                if ((fd.getCategoryname() == null || "".equals(fd.getCategoryname().trim()))) {
                    fd.setCategoryname("其他");
                }
                // typeFood keeps first-appearance order and the map collects items per name:
                // records fruit, blank, fruit give typeFood [fruit, 其他] and a map of fruit to two
                // items and 其他 to one.
                if (typeFood.contains(fd.getCategoryname())) {
                    mMatcfoodAllcategory.get(fd.getCategoryname()).add(mg);
                } else {
                    typeFood.add(fd.getCategoryname());
                    ArrayList<MangerFoodBean> temp = new ArrayList<>();
                    temp.add(mg);
                    mMatcfoodAllcategory.put(fd.getCategoryname(), temp);
                }
            }

            // Stores the flat list, the category names and the grouped map, all three built from
            // this response alone.
            PoolFoodData.Manger().setMatcfoodAll(fstorg);
            PoolFoodData.Manger().setMatcfoodcategory(typeFood);
            PoolFoodData.Manger().setMatcfoodAllcategory(mMatcfoodAllcategory);
            succes();
        } else {
            fail();
        }
    }

}
