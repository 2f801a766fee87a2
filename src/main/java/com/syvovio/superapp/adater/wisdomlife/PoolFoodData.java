/*
 * Holds food-management data in memory: the stored food list, egg box devices and counts,
 * categories, match results and other lists, mostly through plain getters and setters. Manger()
 * returns a lazily created shared instance. The package-private constructor also lets same-package
 * code such as FoodManager build separate instances. A few methods do more than store a value: egg
 * box lookup by serial, removal by food id, category extraction from the stored foods, and
 * formatting of a millisecond timestamp.
 */
package com.syvovio.superapp.adater.wisdomlife;

import android.text.TextUtils;

import com.syvovio.superapp.bee.wisdomlife.Addfoodlist;
import com.syvovio.superapp.bee.wisdomlife.AllStorgFoodBee;
import com.syvovio.superapp.bee.wisdomlife.BasketSeclectBeen;
import com.syvovio.superapp.bee.wisdomlife.Cagetory;
import com.syvovio.superapp.bee.wisdomlife.EggInfo;
import com.syvovio.superapp.bee.wisdomlife.FridgeInfo;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.network.wisdomlife.WisdomlifeNetwork;
import com.elvalio.net.bean.EggBoxDeviceData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PoolFoodData {
    /**
     * Shared instance returned by Manger(), created on the first call.
     */
    private static PoolFoodData manger = null;
    /**
     * Starts true until a caller sets it.
     */
    private boolean hasNext = true;
    private ArrayList<MangerFoodBean> storgfoodlist;
    private String Systime;
    private ArrayList<BasketSeclectBeen> FoodDatalist;
    private ArrayList<Cagetory> cagetorylist;
    private ArrayList<Addfoodlist> radingAddfood;
    private ArrayList<String> cagetoryStringlist;
    private ArrayList<String> storgfoodcategory;
    private ArrayList<EggInfo> Egginfolist;                            //鸡蛋
    private ArrayList<MangerFoodBean> matcfoodAll;                     //匹配结果一级
    private HashMap<String, ArrayList<MangerFoodBean>> matcfoodAllcategory; //匹配结果分类
    private ArrayList<String> matcfoodcategory;                     //匹配菜谱分类

    private AllStorgFoodBee allStrogfood;

    ArrayList<FridgeInfo> friginfo;
    private int Eag_BOXCount;                                        //鸡蛋盒总个数
    private int oneEag_BOXcount;                                    //一个鸡蛋盒里最大鸡蛋数

    private List<EggBoxDeviceData> eggBoxList;

    PoolFoodData() {
    }

    public void setEggBoxList(List<EggBoxDeviceData> eggBoxList) {
        this.eggBoxList = eggBoxList;
    }

    public List<EggBoxDeviceData> getEggBoxList() {
        return eggBoxList;
    }

    /**
     * Returns null for a null or empty serial, or when no device's getAcsn equals it.
     * setEggBoxList must have been called first, because the loop reads eggBoxList directly.
     */
    public EggBoxDeviceData getEggDeviceDataBySn(String esn) {
        if (TextUtils.isEmpty(esn)) {
            return null;
        }
        EggBoxDeviceData eggBoxDeviceData = null;
        // The scan runs to the end, so with duplicate serials the last matching device is
        // returned.
        for (EggBoxDeviceData device : eggBoxList) {
            if (esn.equals(device.getAcsn())) {
                eggBoxDeviceData = device;
            }
        }
        return eggBoxDeviceData;
    }

    public static PoolFoodData Manger() {
        if (manger == null) {
            // The second null check inside the lock stops two racing callers from each creating an
            // instance; the lock is the WisdomlifeNetwork class object.
            synchronized (WisdomlifeNetwork.class) {
                if (manger == null) {
                    manger = new PoolFoodData();
                }
            }
        }
        return manger;
    }

    public ArrayList<MangerFoodBean> getStorgfoodlist() {
        return storgfoodlist;
    }

    /**
     * Removes only the first food whose id matches and returns true; returns false when the list
     * is null or holds no match.
     */
    public Boolean deltebyFoodId(int id) {
        if (storgfoodlist != null) {
            for (int i = 0; i < storgfoodlist.size(); i++) {
                if (storgfoodlist.get(i).getId() == id) {
                    storgfoodlist.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    public void setStorgfoodlist(ArrayList<MangerFoodBean> storgfoodlist) {
        this.storgfoodlist = storgfoodlist;
    }

    /**
     * Appends rather than replaces, and creates the list on first use; a null foodList adds
     * nothing.
     */
    public void setAddStorgfoodlist(ArrayList<MangerFoodBean> foodList) {
        if (storgfoodlist == null) {
            storgfoodlist = new ArrayList<>();
        }
        if (foodList != null) {
            storgfoodlist.addAll(foodList);
        }
    }

    /**
     * Removes the first element equal to food; storgfoodlist must already exist.
     */
    public void deletFood(MangerFoodBean food) {
        storgfoodlist.remove(food);

    }

    /**
     * Rebuilds the category list on each call from the stored foods, keeping each type once in
     * first-seen order; types A, B, A give [A, B]. As a side effect, a null food list is replaced
     * with an empty one.
     */
    public ArrayList<String> getStorgfoodcategory() {
        storgfoodcategory = new ArrayList<>();
        if (storgfoodcategory == null) {
            return storgfoodcategory;
        }
        if (storgfoodlist == null) {
            storgfoodlist = new ArrayList<>();
        }
        for (MangerFoodBean temp :
                storgfoodlist) {
            if (!storgfoodcategory.contains(temp.getTypeOfFood())) {
                storgfoodcategory.add(temp.getTypeOfFood());
            }
        }
        return storgfoodcategory;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getSystime() {
        return Systime;
    }

    /**
     * systime is epoch milliseconds as a decimal string; a non-numeric value makes Long.parseLong
     * throw NumberFormatException. The text is formatted in the device's default time zone, so "0"
     * gives 1970-01-01 00:00:00 only in UTC.
     */
    public void setSystime(String systime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setTime(Long.parseLong(systime));
        this.Systime = formatter.format(date);

    }

    public ArrayList<BasketSeclectBeen> getFoodDatalist() {
        return FoodDatalist;
    }

    public void setFoodDatalist(ArrayList<BasketSeclectBeen> foodDatalist) {
        FoodDatalist = foodDatalist;
    }

    public ArrayList<Cagetory> getCagetorylist() {
        return cagetorylist;
    }

    public void setCagetorylist(ArrayList<Cagetory> cagetorylist) {
        this.cagetorylist = cagetorylist;
    }

    public ArrayList<Addfoodlist> getRadingAddfood() {
        // Never returns null: the first call with no list set creates one that holds a single new
        // Addfoodlist.
        if (radingAddfood == null) {
            radingAddfood = new ArrayList<>();
            radingAddfood.add(new Addfoodlist());
        }

        return radingAddfood;
    }

    public void setRadingAddfood(ArrayList<Addfoodlist> radingAddfood) {
        this.radingAddfood = radingAddfood;
    }

    public ArrayList<FridgeInfo> getFriginfo() {
        return friginfo;
    }

    public void setFriginfo(ArrayList<FridgeInfo> friginfo) {
        this.friginfo = friginfo;
    }

    public ArrayList<String> getCagetoryStringlist() {
        return cagetoryStringlist;
    }

    public void setCagetoryStringlist(ArrayList<String> cagetoryStringlist) {
        this.cagetoryStringlist = cagetoryStringlist;
    }

    public int getEag_BOXCount() {
        return Eag_BOXCount;
    }

    public void setEag_BOXCount(int eag_BOXCount) {
        Eag_BOXCount = eag_BOXCount;
    }

    public int getOneEag_BOXcount() {
        return oneEag_BOXcount;
    }

    public void setOneEag_BOXcount(int oneEag_BOXcount) {
        this.oneEag_BOXcount = oneEag_BOXcount;
    }

    public ArrayList<MangerFoodBean> getMatcfoodAll() {
        return matcfoodAll;
    }

    public void setMatcfoodAll(ArrayList<MangerFoodBean> matcfoodAll) {
        this.matcfoodAll = matcfoodAll;
    }

    public HashMap<String, ArrayList<MangerFoodBean>> getMatcfoodAllcategory() {
        return matcfoodAllcategory;
    }

    public void setMatcfoodAllcategory(HashMap<String, ArrayList<MangerFoodBean>> matcfoodAllcategory) {
        this.matcfoodAllcategory = matcfoodAllcategory;
    }

    public ArrayList<String> getMatcfoodcategory() {
        return matcfoodcategory;
    }

    public void setMatcfoodcategory(ArrayList<String> matcfoodcategory) {
        this.matcfoodcategory = matcfoodcategory;
    }

    public ArrayList<EggInfo> getEgginfolist() {
        return Egginfolist;
    }

    public void setEgginfolist(ArrayList<EggInfo> egginfolist) {
        Egginfolist = egginfolist;
    }

    public AllStorgFoodBee getAllStrogfood() {
        return allStrogfood;
    }

    public void setAllStrogfood(AllStorgFoodBee allStrogfood) {
        this.allStrogfood = allStrogfood;
    }
}
