/*
 * Merges a local list of food basket items into the server's basket. It first fetches the server
 * basket, then sorts each local item by food name: items already on the server get their quantity
 * summed and are sent as updates, and the rest are sent as additions. The update and add requests
 * run separately, and the shared MargResult flags let whichever finishes second pick the final
 * callback. On success, disData, the server list, is changed in place and handed back.
 */
package com.syvovio.superapp.activity.wisdomlife;

import com.syvovio.superapp.bee.wisdomlife.Basket_listBee;
import com.syvovio.superapp.network.wisdomlife.BasketNetWork;
import com.elvalio.net.bean.AppData;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FoodBasketData {
    /**
     * Formats summed quantities with at most one decimal place and no trailing ".0", so 1 + 2
     * becomes "3" and 1.5 + 2 becomes "3.5".
     */
    private DecimalFormat df = new DecimalFormat("#######.#");
   BasketNetWork net = new BasketNetWork();
    public interface FoodBasketListener{
        void succes(ArrayList<Basket_listBee> list);
        void fail(int statis,ArrayList<Basket_listBee> list);
    }
    // bit flags: 0x10 update ok, 0x01 update failed, 0x1000 add ok, 0x100 add failed
    class MargResult {
        int margStatus = 0;
        public void setMargStatus(int margStatus) {
            this.margStatus = margStatus |margStatus;
        }
    }
    /**
     * Entry point: fetches the server basket and passes it on as disData. Codes "1000" and "1001"
     * both go on to the merge, while any other code or a network failure reports fail with status
     * 0 and no list.
     */
    void margeData(final ArrayList<Basket_listBee> srcData, final FoodBasketListener callback){

        BasketNetWork.Baskerstreslut o = new BasketNetWork.Baskerstreslut() {
            @Override
            public void succes(String code, ArrayList<Basket_listBee> list) {

                if(code.equals("1000")||code.equals("1001")){
                    margeData(srcData,list,callback);
                }else{
                    callback.fail(0,null);
                }
            }

            @Override
            public void fail() {
                callback.fail(0,null);
            }

        };
        net.resquestBasket(o);


    }

    /**
     * A null or empty local list leaves nothing to merge, so the server list is reported as
     * success unchanged.
     */
    void margeData(final ArrayList<Basket_listBee> list, final ArrayList<Basket_listBee> disData, final FoodBasketListener callback){
        if(list==null||list.isEmpty()) {
            callback.succes(disData);
            return;
        }

        final ArrayList<Basket_listBee> upList = new ArrayList<>();
        final ArrayList<Basket_listBee> addList = new ArrayList<>();
        final MargResult result = new MargResult();
        // Each local item is compared with the server items by food name, and only the first match
        // is used. A matched item takes on the server's id and the summed quantity.
        for(Basket_listBee dataItem1:list){
            boolean isSame = false;
            for(Basket_listBee dataItem2:disData){
                if(dataItem1.getFoodName().equals(dataItem2.getFoodName())) {
                    isSame = true;
                    margeFoodNum(dataItem1, dataItem2);
                    upList.add(dataItem1);
                    break;
                }
            }
            if(!isSame) {
                addList.add(dataItem1);
            }
        }

        BasketNetWork.Baskerstreslut o = new BasketNetWork.Baskerstreslut() {
            @Override
            public void succes(String code, ArrayList<Basket_listBee> list) {
                if(code.equals("1000")){
                    // Locked on disData because the add callback also changes that list.
                    synchronized(disData) {
                        // Server entries are replaced only after the update is confirmed, so a
                        // failed update leaves disData without the merged items.
                        upData(upList, disData);
                        result.margStatus |= 0x10;
                        // 0x1100 covers both add outcomes, so the final callback only fires once
                        // the add side has also finished; a failed add turns the result into fail.
                        if((result.margStatus&0x1100)!=0) {//合并更新，和合并添加全部结束
                            if((result.margStatus&0x100)!=0) {
                                callback.fail(result.margStatus,disData);
                            }else {
                                callback.succes(disData);
                            }
                        }
                    }
                }else{
                    result.margStatus |= 0x01;
                    if((result.margStatus&0x1100)!=0) {//合并更新，和合并添加全部结束
                        callback.fail(result.margStatus,disData);
                    }
                }
            }

            @Override
            public void fail() {
                result.margStatus |= 0x01;
                if((result.margStatus&0x1100)!=0) {//合并更新，和合并添加全部结束
                    callback.fail(result.margStatus,disData);
                }
            }

        };

        BasketNetWork.Baskerstreslutforadd o1 = new BasketNetWork.Baskerstreslutforadd() {
            @Override
            public void succes(String code, ArrayList<AppData> list) {

                if(code.equals("1000")){
                    synchronized(disData) {
                        for(Basket_listBee item1:addList){
                            // Ids the server gave to newly added foods are matched back to the
                            // local items by name before they join disData; an item with no match
                            // keeps its old id.
                            for(AppData item2:list){
                                if(item2.getFm_name().equals(item1.getFoodName())){
                                    item1.setFm_id(item2.getFm_id());
                                    break;
                                }
                            }
                        }
                        disData.addAll(addList);
                        result.margStatus |= 0x1000;
                        // Mirror of the update side: 0x11 means the update has finished, and a set
                        // 0x01 means it failed.
                        if((result.margStatus&0x11)!=0) {//合并更新，和合并添加全部结束
                            if((result.margStatus&0x01)!=0) {
                                callback.fail(result.margStatus,disData);
                            }else {
                                callback.succes(disData);
                            }
                        }
                    }
                }else{
                    result.margStatus |= 0x100;
                    if((result.margStatus&0x11)!=0) {//合并更新，和合并添加全部结束
                        callback.fail(result.margStatus,disData);
                    }
                }
            }

            @Override
            public void fail() {
                result.margStatus |= 0x100;
                if((result.margStatus&0x11)!=0) {//合并更新，和合并添加全部结束
                    callback.fail(result.margStatus,disData);
                }
            }

        };

        // With nothing to update, the update side is marked finished without a request, and
        // success is reported here only if the add side is already done.
        if(upList.isEmpty()) {//防止上传空数据
            result.margStatus |= 0x10;
            if((result.margStatus&0x1100)!=0) {//合并添加结束
                callback.succes(disData);
            }
        }else {
            net.sendupBaskeItem(o, upList);
        }

        if(addList.isEmpty()){//防止上传空数据
            result.margStatus |= 0x1000;
            if((result.margStatus&0x11)!=0) {//合并更新结束
                callback.succes(disData);
            }
        }else {
            net.sendAddBaskeItem(o1, addList);
        }

    }

    /**
     * Replaces, in place, the first entry in data whose food name equals each updated item's name;
     * an item with no match changes nothing.
     */
    void upData(ArrayList<Basket_listBee> list,ArrayList<Basket_listBee> data)
    {
        for(Basket_listBee item1  :list) {
            int locat = 0;
            for(Basket_listBee item2 :data) {
                if(item1.getFoodName().equals(item2.getFoodName())) {
                    data.set(locat, item1);
                    break;
                }
                ++locat;
            }
        }

    }
    void margeFoodNum(Basket_listBee newItem,Basket_listBee errItem){
        // Quantities are summed only when both items use the same unit. For example "2" plus "1.5"
        // in the same unit gives "3.5". With different units the count becomes "0" and the unit
        // the literal "空". A count that is not a number makes Float.parseFloat throw.
        if(newItem.getUnitType().equals(errItem.getUnitType())){
            float newAulen = Float.parseFloat(newItem.getFoodcoun());
            float errAulen = Float.parseFloat(errItem.getFoodcoun());
            newItem.setFoodcoun(df.format(newAulen+errAulen));
        }else{
            newItem.setFoodcoun("0");
            newItem.setUnitType("空");

        }
        // The merged item carries the server's id so the update applies to the existing server
        // record.
        newItem.setFm_id(errItem.getFm_id());

    }


}
