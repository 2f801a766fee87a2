/*
 * Loads a device's egg box list and its stored food list and reports both through one listener
 * call. Both requests are issued without waiting for either, and both write into a single new
 * PoolFoodData. They share a MargResult whose bits record which request finished and how, so the
 * callback that completes second decides between success and failure. The food response maps each
 * FoodData record into a MangerFoodBean.
 */
package com.syvovio.superapp.adater.wisdomlife;

import android.content.Context;

import com.syvovio.superapp.activity.wisdomlife.RequestEggBoxList;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.FoodPage;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

public class FoodManager {
    private Context mContext;

    public FoodManager(Context context) {
        this.mContext = context;
    }

    /**
     * Called once both requests have reported: with the filled data when both succeed, or through
     * fail with the combined status bits when either fails.
     */
    public interface OnGetAllFoodListener {
        void onGetAllFoodListener(PoolFoodData poolFoodData);
        void fail(int margResult);
    }

    /**
     * A field; each food response in requestAllFood fills its own new list instead of this one.
     */
    ArrayList<MangerFoodBean> recipe = new ArrayList<>();
    void addFood(String x) {
    }

    /*
    Requests the egg box list and the stored food list; each callback ORs its status bit into the shared result.
     */
    public void requestAllFood(String devid,final OnGetAllFoodListener onGetAllFoodListener) {

        // Bits: 0x10 egg success, 0x01 egg failure, 0x1000 food success, 0x0100 food failure. For
        // example, an egg failure followed by a food success leaves 0x1001, so the food callback
        // sees the egg failure bit and calls fail(0x1001).
        final MargResult result = new MargResult();
        // A fresh instance rather than the shared PoolFoodData.Manger() one; the caller receives
        // it through the listener.
        final PoolFoodData foodData = new PoolFoodData();
        RequestEggBoxList mRequestEggBoxList = new RequestEggBoxList(mContext,devid);
        mRequestEggBoxList.requestData(new RequestEggBoxList.RequestEggBoxListener() {
            @Override
            public void succes(List<EggBoxDeviceData> list) {
                // A null or empty egg list leaves the egg box data unset but still counts as success.
                if (list != null && !list.isEmpty()) {
                    foodData.setEggBoxList(list);
                    foodData.setEag_BOXCount(list.size());
                    // Stores 12 as the per-box maximum; this and the count are set only when at
                    // least one box came back.
                    foodData.setOneEag_BOXcount(12);
                }
                result.margStatus |= 0x10;
                // Fires only once the food request has finished: success if it passed, failure
                // if it failed.
                if ((result.margStatus & 0x1000) != 0) {
                    onGetAllFoodListener.onGetAllFoodListener(foodData);
                } else if ((result.margStatus & 0x0100) != 0) {
                    onGetAllFoodListener.fail(result.margStatus);
                }
            }

            @Override
            public void fail() {
                result.margStatus |= 0x01;
                // 0x1100 is set once the food request has finished either way, so an egg failure
                // ends in fail whichever request reports last.
                if ((result.margStatus & 0x1100) != 0) {
                    onGetAllFoodListener.fail(result.margStatus);
                }
            }
        });

        RequestWrapper requestWrapper = new RequestWrapper(RequestType.FOOD);
        requestWrapper.setAction("getfoodlist");
        FoodClient foodClient = new FoodClient();
        foodClient.setDevid(devid);
        FoodPage foodPage = new FoodPage();
        // Only page 0 is requested, with a page size of 500.
        foodPage.setPagesize(500);
        foodPage.setCurrentpage(0);
        foodClient.setPage(foodPage);
        requestWrapper.setFoodClient(foodClient);
        HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper data) {
                ResponseData message = data.getData();
                // Any code other than "1000" is handled like a network error and sets the food
                // failure bit.
                if (message.getCode().equals("1000")) {
                    List<FoodData> temps = message.getDatalist();
                    ArrayList<MangerFoodBean> recipe = new ArrayList<>();
                    for (FoodData temp : temps) {
                        MangerFoodBean itemData = new MangerFoodBean();
                        itemData.setTypeOfFood(temp.getCategoryname());
                        itemData.setId(temp.getRecordid());
                        itemData.setItemType(MangerFoodBean.FoodType.FOOD);
                        itemData.setUri(temp.getPicurl());
                        itemData.setSaveHours(temp.getStoredtime());
                        itemData.setFoodName(temp.getFoodname());
                        // A null or blank read flag counts as 1; any other value must parse as an
                        // int, or parseInt throws NumberFormatException inside this callback.
                        if (temp.getReadflag() == null || "".equals(temp.getReadflag().trim())) {
                            itemData.setmNew(1);
                        } else {
                            itemData.setmNew(Integer.parseInt(temp.getReadflag()));
                        }
                        itemData.setColorAndSort(temp.getFreshlevel());
                        itemData.setLocation(temp.getPos());
                        itemData.setSavetime(temp.getAddtime());
                        itemData.setFoodExistInFoodlib(temp.isFoodExistInFoodlib());
                        itemData.setCount(temp.getCount());
                        itemData.setmSuggestSaveTime(temp.getSuggeststoretime());
                        recipe.add(itemData);
                    }
                    foodData.setStorgfoodlist(recipe);
                    result.margStatus |= 0x1000;
                    // Fires only once the egg request has finished: success if it passed, failure
                    // if it failed.
                    if ((result.margStatus & 0x0010) != 0) {
                        onGetAllFoodListener.onGetAllFoodListener(foodData);
                    } else if ((result.margStatus & 0x0001) != 0) {
                        onGetAllFoodListener.fail(result.margStatus);
                    }
                } else {
                    result.margStatus |= 0x0100;
                    // 0x0011 is set once the egg request has finished either way, so a food
                    // failure ends in fail whichever request reports last.
                    if ((result.margStatus & 0x0011) != 0) {
                        onGetAllFoodListener.fail(result.margStatus);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // Handled the same way as a response code other than "1000".
                result.margStatus |= 0x0100;
                if ((result.margStatus & 0x0011) != 0) {
                    onGetAllFoodListener.fail(result.margStatus);
                }
            }
        });
    }

    void delFood(String x) {
    }

    /**
     * Mutable holder so both anonymous callbacks can share and update one status value through the
     * final local result.
     */
    class MargResult {

        /**
         * The callbacks OR their bits into this field directly rather than through the setter.
         */
        int margStatus = 0;


        public void setMargStatus(int margStatus) {
           this.margStatus = margStatus | margStatus;
        }

    }
}
