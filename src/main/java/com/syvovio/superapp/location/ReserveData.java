/*
 * Process-wide singleton holding the reservation state shared by the location classes: home
 * address and point, current point, city, distance, return type, family address list and the
 * serials of air conditioners queued for power-on. Only acReserveList is synchronized; the other
 * fields are plain.
 */
package com.syvovio.superapp.location;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReserveData {

    private static ReserveData instance;

    private String homeValue;
    private LatLng homePoint;
    private LatLng locationPoint;
    private String city = "";
    private int distant;
    /**
     * The wrapper locks each single call; iteration needs an explicit lock on the list, as
     * getStatus takes.
     */
    private List<String> acReserveList = Collections.synchronizedList(new ArrayList<String>());
    private ReturnType returnType = ReturnType.WALK;

    private List<FamilyData> familyList;

    public static ReserveData getInstance() {
        synchronized (ReserveData.class) {
            if (instance == null) {
                instance = new ReserveData();
            }
        }
        return instance;
    }

    /**
     * Resets home, family list, AC queue and return type to their startup values. City, distance
     * and current point keep their values.
     */
    public void initData() {
        homeValue = "";
        homePoint = null;
        familyList = null;
        acReserveList.clear();
        returnType = ReturnType.WALK;
    }

    public void setDistant(int distant) {
        this.distant = distant;
    }

    public int getDistant() {
        return distant;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    /**
     * True when sn is queued. sn must be non-null, since equals is called on it.
     */
    public boolean getStatus(String sn) {
        synchronized (acReserveList) {
            for (String reservesn : acReserveList) {
                if (sn.equals(reservesn)) {
                    return true;
                }

            }
        }
        return false;

    }

    public void setHomeValue(String homeValue) {
        this.homeValue = homeValue;
    }

    public void setHomePoint(LatLng homePoint) {
        this.homePoint = homePoint;
    }

    public void setLocationPoint(LatLng locationPoint) {
        this.locationPoint = locationPoint;
    }

    public String getHomeValue() {
        return homeValue;
    }

    public LatLng getHomePoint() {
        return homePoint;
    }

    public LatLng getLocationPoint() {
        return locationPoint;
    }

    public void setFamilyList(List<FamilyData> familyList) {
        this.familyList = familyList;
    }

    public List<FamilyData> getFamilyList() {
        return familyList;
    }

    public void setReturnType(ReturnType returnType) {
        this.returnType = returnType;
    }

    public ReturnType getReturnType() {
        return returnType;
    }


    /**
     * Returns the shared synchronized list itself, so changes by callers affect the queue that
     * AcPowerRunnable reads and clears.
     */
    public List<String> getAcReserveList() {
        return acReserveList;
    }

    public void removeAllAcReserve() {
        acReserveList.clear();
    }

}
