package com.syvovio.superapp.bee.wisdomlife;

/**
 * The food the web page asks details for, read from its JSON: record id, location, shelf life,
 * name and store time.
 */
public class FoodListDetail {
    private String id;
    private String foodLocation;
    private String foodLongTime;
    private String foodName;
    private String foodStorTime;

    public String getId() {
        return id;
    }

    public String getFoodLocation() {
        return foodLocation;
    }

    public String getFoodLongTime() {
        return foodLongTime;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getFoodStorTime() {
        return foodStorTime;
    }
}
