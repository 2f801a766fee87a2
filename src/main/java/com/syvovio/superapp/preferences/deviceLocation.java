package com.syvovio.superapp.preferences;

/**
 * A fridge's food locations by device name, kept in the "deviceinfo" list of PreferenceUtils.
 * foodlocation is a comma-separated list; two entries are equal when both fields are.
 */
public class deviceLocation {

    public String devicename = "";
    public String foodlocation = "";

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getFoodlocation() {
        return foodlocation;
    }

    public void setFoodlocation(String foodlocation) {
        this.foodlocation = foodlocation;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof deviceLocation)) {
            return false;
        }
        deviceLocation other = (deviceLocation) o;
        return String.valueOf(devicename).equals(String.valueOf(other.devicename))
                && String.valueOf(foodlocation).equals(String.valueOf(other.foodlocation));
    }

    @Override
    public int hashCode() {
        return String.valueOf(devicename).hashCode() * 31 + String.valueOf(foodlocation).hashCode();
    }
}
