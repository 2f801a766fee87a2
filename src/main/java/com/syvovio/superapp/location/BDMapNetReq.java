/*
 * Sends family-address save, fetch, update and delete requests for the current user and passes
 * each outcome to the registered FamilyAddressUpdateListener instances. Successful save and fetch
 * replies are parsed by handleData. handleData also writes the address list, and the first entry's
 * point and address as home, into the ReserveData singleton. A successful update patches
 * ReserveData from its own arguments instead of the reply. Listeners get onUpadte with the list,
 * or onError when the server code is not accepted or the request fails. Delete only logs its
 * result and notifies no one.
 */
package com.syvovio.superapp.location;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

public class BDMapNetReq {

    private static BDMapNetReq instance;

    List<FamilyAddressUpdateListener> liseners = new ArrayList<>();

    /**
     * The single instance is created lazily inside a lock, so concurrent first calls get one
     * object. The lock used is the UserCenter class object, which is shared with any other code
     * that locks on it.
     */
    public static BDMapNetReq getInstance() {
        synchronized (UserCenter.class) {
            if (instance == null) {
                instance = new BDMapNetReq();
            }
        }
        return instance;
    }

    /**
     * Saves a new address under the current user's cid. Coordinates are sent in their decimal
     * string form, so a longitude of 116.4 is sent as "116.4". Only code "1000" counts as success;
     * the parsed list then replaces ReserveData's family list before listeners are told.
     */
    public void setFamilyAddress(final String address, final LatLng latlng) {
        RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
        request.setAction("familyAddr/save/familyAddr/v1");
        request.setParam("cid", UserCenter.getInstance().getUserInfo().getCid());
        request.setParam("address", address);
        request.setParam("longitude", latlng.longitude + "");
        request.setParam("latitude", latlng.latitude + "");

        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getAppservice().getCode().equals("1000")) {
                    List<FamilyData> datas = handleData(response);
                    for (FamilyAddressUpdateListener lisenter : liseners) {
                        lisenter.onUpadte(datas);
                    }
                } else {
                    for (FamilyAddressUpdateListener lisenter : liseners) {
                        lisenter.onError();
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                for (FamilyAddressUpdateListener lisenter : liseners) {
                    lisenter.onError();
                }
            }
        });


    }

    /**
     * Fetches the stored addresses for the current cid. Unlike save and update, code "1001" is
     * accepted alongside "1000", and both go through handleData.
     */
    public void getFamilyAddress() {
        RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
        request.setAction("familyAddr/get/familyaddr");
        request.setParam("cid", UserCenter.getInstance().getUserInfo().getCid());

        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getAppservice().getCode().equals("1000") || response.getAppservice().getCode().equals("1001")) {
                    List<FamilyData> datas = handleData(response);
                    for (FamilyAddressUpdateListener lisenter : liseners) {
                        lisenter.onUpadte(datas);
                    }
                } else {
                    for (FamilyAddressUpdateListener lisenter : liseners) {
                        lisenter.onError();
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                for (FamilyAddressUpdateListener lisenter : liseners) {
                    lisenter.onError();
                }
            }
        });
    }

    /**
     * On success the reply body is not read. A FamilyData is rebuilt from the arguments and put in
     * slot 0 of ReserveData's family list, the slot handleData treats as home. That list must
     * therefore already have been filled by a fetch or a save.
     */
    public void updateFamilyAddress(final String address, final String Id, final LatLng latlng) {
        RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
        request.setAction("familyAddr/update/familyAddr/v1");
        request.setParam("id", Id);
        request.setParam("cid", UserCenter.getInstance().getUserInfo().getCid());
        request.setParam("address", address);
        request.setParam("longitude", latlng.longitude + "");
        request.setParam("latitude", latlng.latitude + "");


        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getAppservice().getCode().equals("1000")) {

                    FamilyData familydata = new FamilyData();
                    familydata.setAddress(address);
                    familydata.setId(Id);
                    familydata.setLatitude(latlng.latitude + "");
                    familydata.setLongitude(latlng.longitude + "");

                    // Removing and then inserting at index 0 replaces the home entry in place and
                    // keeps the other entries in their order.
                    ReserveData.getInstance().getFamilyList().remove(0);
                    ReserveData.getInstance().getFamilyList().add(0, familydata);
                    ReserveData.getInstance().setHomePoint(latlng);
                    ReserveData.getInstance().setHomeValue(familydata.getAddress());

                    for (FamilyAddressUpdateListener lisenter : liseners) {
                        lisenter.onUpadte(ReserveData.getInstance().getFamilyList());
                    }
                } else {
                    for (FamilyAddressUpdateListener lisenter : liseners) {
                        lisenter.onError();
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                for (FamilyAddressUpdateListener lisenter : liseners) {
                    lisenter.onError();
                }
            }
        });

    }

    /**
     * Sends only the record id, with no cid. The reply is merely logged on code "1000"; neither
     * listeners nor ReserveData are touched.
     */
    public void deleteFamilyAddress(String id) {
        RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
        request.setAction("familyAddr/delete/familyaddr");
        request.setParam("id", id);

        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getAppservice().getCode().equals("1000")) {
                    Log.v("deleteFamilyAddress LH", "dele suc");

                }
            }

            @Override
            public void onErrorResponse() {

            }
        });

    }

    /**
     * The list is built from dataList when that is non-empty, otherwise from the single data
     * object. A single data object with a null id yields an empty list, returned before
     * ReserveData is touched. Otherwise the list replaces ReserveData's family list and its first
     * entry becomes home: latitude "31.2" and longitude "121.5" are parsed into LatLng(31.2,
     * 121.5).
     */
    private List<FamilyData> handleData(ResponseWrapper responseWrapper) {
        List<FamilyData> datas = new ArrayList<>();
        if (responseWrapper.getAppservice().getDataList() != null && !responseWrapper.getAppservice().getDataList().isEmpty()) {
            for (AppData appData : responseWrapper.getAppservice().getDataList()) {
                FamilyData familyData = buildFamilyData(appData);
                datas.add(familyData);
            }
        } else {
            if (responseWrapper.getAppservice().getData().getId() ==null){
                return datas;
            }
            FamilyData familyData = buildFamilyData(responseWrapper.getAppservice().getData());
            datas.add(familyData);
        }

        ReserveData.getInstance().setFamilyList(datas);
        LatLng home = new LatLng(Double.valueOf(datas.get(0).getLatitude()), Double.valueOf(datas.get(0).getLongitude()));
        ReserveData.getInstance().setHomePoint(home);
        ReserveData.getInstance().setHomeValue(datas.get(0).getAddress());


        return datas;
    }


    /**
     * Copies address, id and both coordinate strings as they are; coordinates stay strings until
     * handleData parses the first entry.
     */
    private FamilyData buildFamilyData(AppData appData) {
        FamilyData familyData = new FamilyData();
        familyData.setAddress(appData.getAddress());
        familyData.setId(appData.getId());
        familyData.setLatitude(appData.getLatitude());
        familyData.setLongitude(appData.getLongitude());
        return familyData;

    }


    /**
     * Null and already-registered listeners are ignored, so each listener is notified at most once
     * per reply.
     */
    public void registerFamilyAddressUpdateListener(FamilyAddressUpdateListener lisenter) {
        if (lisenter != null) {
            if (!liseners.contains(lisenter)) {
                liseners.add(lisenter);
            }
        }
    }

    /**
     * Null or unregistered listeners are ignored.
     */
    public void unRegisterFamilyAddressUpdateListener(FamilyAddressUpdateListener lisenter) {
        if (lisenter != null) {
            if (liseners.contains(lisenter)) {
                liseners.remove(lisenter);
            }
        }
    }

}
