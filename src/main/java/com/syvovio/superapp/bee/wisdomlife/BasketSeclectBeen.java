package com.syvovio.superapp.bee.wisdomlife;

/**
 * A food of one library category that can be picked for the basket: its name and picture.
 */
public class BasketSeclectBeen {
    private String foodName;
    private String uri;

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
