/*
 * Holds one food entry for display, with name, location, type, storage values, selection flags and
 * a freshness colour. setColorAndSort turns a colour word into both a hex string and a parsed int.
 * Other fields are plain accessors with no checks.
 */
package com.syvovio.superapp.bee.wisdomlife;

import android.graphics.Color;
import android.text.TextUtils;

public class MangerFoodBean {

    private int id;
    /**
     * Starts with a non-empty placeholder, so getFoodName returns text even if no name is ever
     * set.
     */
    private String foodName="未知";
    private String location;
    private String typeOfFood;
    private String uri;
    private FoodType itemType;
    private int savehuors;
    private int capacity;
    // freshness color as a hex string
    private String fres;
    /**
     * Packed ARGB int for the freshness colour. setColorAndSort keeps it in step with fres, but
     * setmColor and setFres each change only their own field.
     */
    private int mColor;
    private int mNew;
    private String savetime;
    private String takeCare;
    private boolean flag;
    private boolean isSeclect;
    private boolean isWire;
    private boolean isFoodExistInFoodlib;

    private int count;
    private String deviceId;
    private int mSuggestSaveTime;
    /**
     * Package-private, so classes in this package can read or write it without the accessors.
     */
    boolean isOnline;

    public void setOnline(boolean online) {
        isOnline = online;
    }
    public boolean getOnline(){
        return isOnline;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
    public int getCapacity(){
        return capacity;
    }

    public void setWire(boolean wire) {
        isWire = wire;
    }

    public boolean getWire(){
        return isWire;
    }
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeOfFood() {
        return typeOfFood;
    }

    public void setTypeOfFood(String typeOfFood) {
        this.typeOfFood = typeOfFood;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
    public String getFoodName() {
        return foodName;
    }

    /**
     * Null or empty names are ignored: the previous name, or the placeholder, stays in place.
     */
    public void setFoodName(String foodName) {
        if(!TextUtils.isEmpty(foodName)){
            this.foodName = foodName;
        }

    }

    /**
     * Reads the same field that setSaveHours writes, although the two accessor names are spelled
     * differently.
     */
    public int getSaveHouors() {
        return savehuors;
    }

    public void setSaveHours(int houors) {
        this.savehuors = houors;
    }

    public FoodType getItemType() {
        return itemType;
    }

    public void setItemType(FoodType mItemType) {
        this.itemType = mItemType;
    }

    /**
     * Marks what kind of item an entry is. The setter stores it as given and it stays null until
     * set.
     */
    public enum FoodType{
        ADDFOOD,EGG,FOOD
    }

    /**
     * Maps a colour word to a fixed colour. "red" gives #ff0000, "yellow" gives #f5d06d, and any
     * other value, including null, gives #48c798. Both fres and mColor are set in each branch.
     */
    public void setColorAndSort(String fres) {
        // equals is case-sensitive, so "Red" or "YELLOW" fall through to the green default.
        if("red".equals(fres)){
            setFres("#ff0000");
            mColor = Color.parseColor("#ff0000");
        }else if("yellow".equals(fres)){
            setFres("#f5d06d");
            // Color.parseColor adds full alpha to a six-digit hex code, so "yellow" stores
            // 0xFFF5D06D here.
            mColor = Color.parseColor("#f5d06d");
        }else{
            setFres("#48c798");
            mColor = Color.parseColor("#48c798");
        }

    }

    public String getFres() {
        return fres;
    }

    public void setFres(String fres) {
        this.fres = fres;
    }

    /**
     * Changes only the int colour. fres keeps its old hex string unless setFres is also called.
     */
    public void setmColor(int mColor) {
        this.mColor = mColor;
    }

    public int getmColor() {
        return mColor;
    }


    public int getmNew() {
        return mNew;
    }

    public void setmNew(int mNew) {
        this.mNew = mNew;
    }

    public String getSavetime() {
        return savetime;
    }

    public void setSavetime(String savetime) {
        this.savetime = savetime;
    }

    public String getTakeCare() {
        return takeCare;
    }

    public void setTakeCare(String takeCare) {
        this.takeCare = takeCare;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isSeclect() {
        return isSeclect;
    }

    public void setSeclect(boolean seclect) {
        isSeclect = seclect;
    }

    public boolean isFoodExistInFoodlib() {
        return isFoodExistInFoodlib;
    }

    public void setFoodExistInFoodlib(boolean foodExistInFoodlib) {
        isFoodExistInFoodlib = foodExistInFoodlib;
    }
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getmSuggestSaveTime() {
        return mSuggestSaveTime;
    }

    public void setmSuggestSaveTime(int mSuggestSaveTime) {
        this.mSuggestSaveTime = mSuggestSaveTime;
    }
}
