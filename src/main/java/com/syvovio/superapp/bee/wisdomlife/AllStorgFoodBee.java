package com.syvovio.superapp.bee.wisdomlife;

import java.util.ArrayList;

/**
 * The foods stored in one device: the device id, the food beans and their names.
 */
public class AllStorgFoodBee {
    private String deviceid;
    private ArrayList<MangerFoodBean> foodlist;
    private ArrayList<String> foodlistName;

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public ArrayList<MangerFoodBean> getFoodlist() {
        return foodlist;
    }

    public void setFoodlist(ArrayList<MangerFoodBean> foodlist) {
        this.foodlist = foodlist;
    }

    public void setFoodlistName(ArrayList<String> foodlistName) {
        this.foodlistName = foodlistName;
    }
}
