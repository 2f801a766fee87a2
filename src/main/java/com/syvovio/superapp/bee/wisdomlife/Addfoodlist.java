package com.syvovio.superapp.bee.wisdomlife;

import java.util.ArrayList;

/**
 * One food as the add/edit form fills it: the food library's info, the chosen location, shelf
 * life and times. storelongtime holds the shelf-life days for each entry of suitpos, by index.
 */
public class Addfoodlist {
    private int id;
    private String foodName;
    private ArrayList<String> suitpos;
    private ArrayList<String> storelongtime;
    private String storeTime;
    private String storlocation;
    private String picuri;
    private String categoryanem;
    private int suggestStoreTime;
    private String addTime;
    private String beCarefore;
    private String goodForPeople;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public ArrayList<String> getSuitpos() {
        return suitpos;
    }

    public void setSuitpos(ArrayList<String> suitpos) {
        this.suitpos = suitpos;
    }

    public ArrayList<String> getStorelongtime() {
        return storelongtime;
    }

    public void setStorelongtime(ArrayList<String> storelongtime) {
        this.storelongtime = storelongtime;
    }

    public String getStoreTime() {
        return storeTime;
    }

    public void setStoreTime(String storeTime) {
        this.storeTime = storeTime;
    }

    public String getStorlocation() {
        return storlocation;
    }

    public void setStorlocation(String storlocation) {
        this.storlocation = storlocation;
    }

    public String getPicuri() {
        return picuri;
    }

    public void setPicuri(String picuri) {
        this.picuri = picuri;
    }

    public String getCategoryanem() {
        return categoryanem;
    }

    public void setCategoryanem(String categoryanem) {
        this.categoryanem = categoryanem;
    }

    public int getSuggestStoreTime() {
        return suggestStoreTime;
    }

    public void setSuggestStoreTime(int suggestStoreTime) {
        this.suggestStoreTime = suggestStoreTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setBeCarefore(String beCarefore) {
        this.beCarefore = beCarefore;
    }

    public void setGoodForPeople(String goodForPeople) {
        this.goodForPeople = goodForPeople;
    }
}
