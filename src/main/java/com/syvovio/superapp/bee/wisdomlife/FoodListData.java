package com.syvovio.superapp.bee.wisdomlife;

import com.elvalio.net.bean.EggBoxDeviceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fridge's food list as it is sent to the web page in JSON: the action name, the egg box
 * counts ("boxCount", "eachBox"), the stored foods and the egg boxes.
 */
public class FoodListData {
    private String action;
    private HashMap<String, String> eagBox;
    private ArrayList<MangerFoodBean> recipe;
    private List<EggBoxDeviceData> eggList;

    public void setAction(String action) {
        this.action = action;
    }

    public void setEagBox(HashMap<String, String> eagBox) {
        this.eagBox = eagBox;
    }

    public void setRecipe(ArrayList<MangerFoodBean> recipe) {
        this.recipe = recipe;
    }

    public void setEggList(List<EggBoxDeviceData> eggList) {
        this.eggList = eggList;
    }
}
