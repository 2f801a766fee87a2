/*
 * Wraps the food-basket and fridge-food requests of the app. Each public method builds a
 * RequestWrapper, hands it to the shared HttpNetWork instance, and reports the outcome
 * asynchronously through one of the three nested listener interfaces. Basket list, update, delete
 * and add calls use the SUPERAPP request type and carry the user's cid from UserCenter. The fridge
 * query uses the FOOD type with serial numbers from DeviceListManager's devices. Server codes are
 * compared as strings, and any other code or a transport error ends in fail(); the list call also
 * keeps a counter in resquestResult that persists across calls on one instance.
 */
package com.syvovio.superapp.network.wisdomlife;

import android.text.TextUtils;

import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.bee.wisdomlife.AllStorgFoodBee;
import com.syvovio.superapp.bee.wisdomlife.Basket_listBee;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.usercenter.UserCenter;
import com.google.gson.Gson;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

public class BasketNetWork {
    private ArrayList<Basket_listBee> databasket;
    private Baskerstreslut mBasketreslut;
    private  ArrayList<MangerFoodBean> fstorg;
    /**
     * Fetches the user's basket; when the cid is null or empty no request is sent and neither
     * callback fires, so the caller gets no answer at all.
     */
    public void resquestBasket(Baskerstreslut mBasketreslut) {
        if (!TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid()))
        {
        RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
        wrapper.setAction("foodMaterial/foodMaterialList/v1");
        wrapper.setParam("cid", UserCenter.getInstance().getUserInfo().getCid()+"");
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                Appservice appservice = response.getAppservice();
                // Both 1000 and 1001 count as success; with a null data list the listener still
                // receives an empty, non-null list.
                if (appservice.getCode().equals("1000") || appservice.getCode().equals("1001")) {
                    databasket = new ArrayList<Basket_listBee>();
                    ArrayList<AppData> dataList = appservice.getDataList();
                    if (dataList != null) {
                        // Each AppData is copied field by field into a Basket_listBee in server
                        // order, and fm_id is carried over because sendupBaskeItem and
                        // sendDelBaskeItem read it back.
                        for (AppData foodList : dataList) {
                            Basket_listBee bbb = new Basket_listBee();
                            bbb.setFoodName(foodList.getFm_name());
                            bbb.setFoodcoun(foodList.getFm_num());
                            bbb.setUnitType(foodList.getFm_unit());
                            bbb.setFm_id(foodList.getFm_id());
                            databasket.add(bbb);
                        }
                    }
                    mBasketreslut.succes(appservice.getCode(),databasket);
                    // resquestResult steps from 0 to 10 on the first success and from 10 to 11 on
                    // the second, and that second success calls succes again with the same list;
                    // three successes in a row give one, two, then one callback. Once a failure
                    // has set 22, later successes leave the value alone and call succes once.
                    if (resquestResult != 22) {
                        if (resquestResult == 0) {
                            resquestResult = 10;
                        } else if (resquestResult == 10) {
                            resquestResult  = 11;
                            mBasketreslut.succes(appservice.getCode(),databasket);
                        }
                    }
                } else {
                    // Any other code, like a transport error below, pins the counter at 22, and no
                    // shown path ever moves it off that value.
                    resquestResult = 22;
                    mBasketreslut.fail();
                }
            }

            @Override
            public void onErrorResponse() {
                resquestResult = 22;
                mBasketreslut.fail();
            }
        });

    }
    }
    /**
     * Shared by every resquestBasket call on this instance: 0 at start, 10 and 11 after successes,
     * 22 after a failure.
     */
    private int resquestResult = 0;
    /**
     * Read once when the object is constructed, so sendResAllfrigDate uses whatever this reference
     * held at that time.
     */
    private List<Device> listDevice = DeviceListManager.getDevicelist();
    protected ArrayList<MangerFoodBean> food;
    private ArrayList<String> typeFood;

    private int pager;
    private int deviceIndex;
    /**
     * Asks for the food in all known fridges in one request, sending the serial number of each
     * device in listDevice, in list order, as the device id list.
     */
    public void sendResAllfrigDate(final BaskeStorgFood mBaskeStorgFood) {
        final ArrayList<String> devi= new ArrayList<String>();
        for (Device  b:listDevice)
        {
            devi.add(b.getSn());
        }
        RequestWrapper wrapper = new RequestWrapper(RequestType.FOOD);
        wrapper.setAction("batchgetfoodlist");
        FoodClient foodClient = new FoodClient();
        foodClient.setDevidlist(devi);
        wrapper.setFoodClient(foodClient);
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                String json = new Gson().toJson(response).toString();
                // Parsing the response and choosing the callback both happen in backStorefood.
                backStorefood(response,mBaskeStorgFood);
            }
            @Override
            public void onErrorResponse() {
                mBaskeStorgFood.fail();
            }
        });
    }
    /**
     * Only code 1000 counts as success. The names of every food across all devices go into one
     * flat list, device by device in response order, and succes receives that list; two devices
     * holding two and three foods give five names.
     */
    private void backStorefood(ResponseWrapper response,BaskeStorgFood mBaskeStorgFood) {
        ResponseData data = response.getData();
        if ("1000".equals(data.getCode())) {
            List<FoodData> responsedatalist = data.getDatalist();
            ArrayList<MangerFoodBean> food =new ArrayList<MangerFoodBean>();
            ArrayList<String> typeFood =new ArrayList<String>();
            // A null outer or inner list adds no names, so a success can deliver an empty list.
            if (responsedatalist != null) {
                for (final FoodData list : responsedatalist)
                {
                    AllStorgFoodBee storgFoodbee = new AllStorgFoodBee();
                    ArrayList<MangerFoodBean> food1 =new ArrayList<MangerFoodBean>();
                    storgFoodbee.setDeviceid(list.getDevid());
                    ArrayList<FoodData> datalist = list.getFoodlist();
                    if (datalist!=null) {
                        for (final FoodData alfood : datalist)
                        {
                            MangerFoodBean mangerFoodBean = new MangerFoodBean();
                            typeFood.add(alfood.getFoodname());
                            food1.add(mangerFoodBean);
                        }
                    }
                    storgFoodbee.setFoodlist(food1);
                    storgFoodbee.setFoodlistName(typeFood);
                }
            }
            mBaskeStorgFood.succes(data.getCode(),typeFood);
        } else {
            mBaskeStorgFood.fail();
        }
    }
    /**
     * Sends the given list as replacements, each entry with the current cid and its fm_id, name,
     * count and unit. On code 1000 succes gets null rather than the updated basket.
     */
    public void sendupBaskeItem(final Baskerstreslut mBasketreslut, ArrayList<Basket_listBee> basket) {
        RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
        wrapper.setAction("foodMaterial/updateFoodMaterial/v1");
        Appservice appservice = new Appservice();
        ArrayList<AppData> list = new ArrayList<AppData>();
        for (Basket_listBee aaa : basket)
        {
            AppData appData = new AppData();
            appData.setCid(UserCenter.getInstance().getUserInfo().getCid());
            appData.setFm_id(aaa.getFm_id());
            appData.setFm_name(aaa.getFoodName());
            appData.setFm_num(aaa.getFoodcoun());
            appData.setFm_unit(aaa.getUnitType());
            list.add(appData);
        }
        appservice.setFoodMaterialList(list);
        wrapper.setData(appservice);
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getAppservice().getCode().equals("1000")) {
                    mBasketreslut.succes("1000",null);
                } else {
                    mBasketreslut.fail();
                }
            }

            @Override
            public void onErrorResponse() {
                mBasketreslut.fail();
            }
        });
    }

    /**
     * Removal needs only ids: each entry is sent with fm_id alone, and on success, as in
     * sendupBaskeItem, succes receives null.
     */
    public void sendDelBaskeItem(Baskerstreslut mBasketreslut, ArrayList<Basket_listBee> basket) {
        RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
        wrapper.setAction("foodMaterial/removeFoodMaterial/v1");
        Appservice appservice = new Appservice();
        ArrayList<AppData> list = new ArrayList<AppData>();
        for (Basket_listBee aaa : basket)
        {
            AppData appData = new AppData();
            appData.setFm_id(aaa.getFm_id());
            list.add(appData);
        }
        appservice.setFoodMaterialList(list);
        wrapper.setData(appservice);
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getAppservice().getCode().equals("1000")) {
                    mBasketreslut.succes("1000",null);
                } else {
                    mBasketreslut.fail();
                }
            }

            @Override
            public void onErrorResponse() {
                mBasketreslut.fail();
            }
        });
    }
    /**
     * Adds new items with cid, name, count and unit but no fm_id. Success needs code 1000 and a
     * non-null data list from the server, which is passed on as AppData and not converted to
     * Basket_listBee.
     */
    public void sendAddBaskeItem(final Baskerstreslutforadd mBasketreslut, ArrayList<Basket_listBee> basket) {
        RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
        wrapper.setAction("foodMaterial/addFoodMaterial/v1");
        Appservice appservice = new Appservice();
        ArrayList<AppData> list = new ArrayList<AppData>();
        for (Basket_listBee aaa : basket)
        {
            AppData appData = new AppData();
            appData.setCid(UserCenter.getInstance().getUserInfo().getCid());
            appData.setFm_name(aaa.getFoodName());
            appData.setFm_num(aaa.getFoodcoun());
            appData.setFm_unit(aaa.getUnitType());
            list.add(appData);
        }
        appservice.setFoodMaterialList(list);
        wrapper.setData(appservice);
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {

                Appservice appservice1 = response.getAppservice();
                ArrayList<AppData> dataList = appservice1.getDataList();
                if (appservice1.getCode().equals("1000")&&(dataList != null)) {
                    mBasketreslut.succes(appservice1.getCode(),appservice1.getDataList());
                } else {
                    mBasketreslut.fail();
                }
            }
            @Override
            public void onErrorResponse() {
                mBasketreslut.fail();
            }
        });
    }
    /**
     * Listener for the list, update and delete calls; netbasket is the parsed basket for the list
     * call and null for the other two.
     */
    public interface Baskerstreslut{
        public void succes(String code,ArrayList<Basket_listBee> netbasket);
        public void fail();
    }
    /**
     * Listener for the fridge query; the list passed to succes holds food names, not devices.
     */
    public interface BaskeStorgFood{
        public void succes(String code,ArrayList<String> listDevice);
        public void fail();
    }
    /**
     * Listener for adds; it receives the server's AppData entries as returned.
     */
    public  interface Baskerstreslutforadd{
        public void succes(String code,ArrayList<AppData> allData);
        public void fail();
    }
}
