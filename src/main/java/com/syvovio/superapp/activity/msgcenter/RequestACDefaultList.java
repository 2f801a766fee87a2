/*
 * Collects the serial numbers of a given device list, asks the server for the current
 * air-conditioner faults of those devices, and passes a non-empty result on as a broadcast.
 * getACDefaultList uses the token-based request with one comma-joined id string, while
 * getACDefaultListOld sends one map per device. Both callbacks feed sendMessage, which puts the
 * fault list into an Intent with action "DMfromAcfault", so a receiver must register for that
 * action to get it. The Context given to the constructor is kept for that broadcast, which happens
 * after the network reply arrives.
 */
package com.syvovio.superapp.activity.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.syvovio.superapp.activity.Device;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.ACFaults;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类目的是获取所有设备 的 故障信息
 */
public class RequestACDefaultList {
    private List<Device> deviceList;
    private Context mContext;

    public RequestACDefaultList(Context mContext, List<Device> deviceList) {
        this.mContext = mContext;
        this.deviceList = deviceList;
    }

    /**
     * 引入Token登录后 的获取所有空调的故障信息
     */
    public void getACDefaultList() {
        if(deviceList == null || deviceList.size() == 0){
            return;
        }
        //拼接code
        List<String> list = new ArrayList<>();
        for(Device device : deviceList){
            if(!TextUtils.isEmpty(device.getSn())){
                list.add(device.getSn());
            }
        }
        if(list.size() == 0){
            return;
        }

        //SN 以逗号拼接
        String SN = StringUtils.join(list,",");
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JSONObject body = JsonUtil.getJsonObject();
        JsonUtil.put(body, "devids", SN);
        JsonUtil.put(jsonObject, "phone", body);
        HttpNetWork.getInstance().requestDataWithToken(Service.GET_FAULT_LIST, jsonObject, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject data) {

                // Only code "1000" counts as success. Any other code ends silently with no
                // broadcast.
                if(!responseBean.getCode().equals("1000")){
                    return;
                }

                JSONArray datalist =  JsonUtil.getJsonArrayFromJsonObject(data, "datalist");
                if(datalist == null || datalist.length() <= 0){
                    return;
                }
                // Each array element is mapped to an ACFaults object before the list is broadcast.
                List<ACFaults> faults = JsonUtil.fromJsonArray(datalist,ACFaults.class);
                if(faults != null){
                    //通过广播返回给上层
                    sendMessage(faults);
                }
            }

            @Override
            public void error(VolleyError volleyError) {
                // Failures are only logged, so the caller receives no broadcast.
                Log.d("获取空调错误信息失败:",volleyError.toString());
            }
        });

    }


    /**
     * 不使用Token的旧接口，获取所有空调的故障信息
     */
    public void getACDefaultListOld() {
        List<HashMap<String, String>> listmap = new ArrayList<>();
        listmap.clear();
        // Every device is added as its own map with key "accode", including devices whose serial
        // is empty.
        for (Device device : deviceList) { //此处是从遍历devices信息
            HashMap<String, String> map = new HashMap<>();
            map.put("accode", device.getSn());
            listmap.add(map);
        }
        RequestWrapper wrapper = new RequestWrapper(RequestType.DEVICE_AC);
        wrapper.setAction("getACFaultLists");
        wrapper.setParam("phone", listmap);
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper responseWrapper) {
                // The server's result code must be "done". Otherwise, or when the fault list is
                // null or empty, nothing is broadcast.
                if (!responseWrapper.getDeviceService().getResultcode().equals("done")) {
                    return;
                }
                List<ACFaults> myfaults = responseWrapper.getDeviceService().getFaults();

                if (myfaults == null || myfaults.isEmpty()) {
                    return;
                }

                //通过广播返回给上层
                sendMessage(myfaults);
            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    //把故障列表发送广播给上层
    private void sendMessage(List<ACFaults> faults) {
        Intent intent = new Intent();//定义Intent
        // The cast lets the list be stored as a Serializable extra, which receivers read back
        // under the key "message".
        intent.putExtra("message", (Serializable) faults);
        intent.setAction("DMfromAcfault");//设置Action
        // 发送标准广播
        mContext.sendBroadcast(intent);
    }
}
