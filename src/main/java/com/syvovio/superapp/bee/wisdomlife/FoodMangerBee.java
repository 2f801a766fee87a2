package com.syvovio.superapp.bee.wisdomlife;

import java.util.ArrayList;

/**
 * One page of a fridge's stored foods: the foods, their categories and the page flag the food
 * client works out from the page count.
 */
public class FoodMangerBee {
    private boolean hasNext;
    private ArrayList<MangerFoodBean> list;
    private ArrayList<String> type;

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setList(ArrayList<MangerFoodBean> list) {
        this.list = list;
    }

    public void setType(ArrayList<String> type) {
        this.type = type;
    }
}
