/*
 * Polls a server endpoint until it reports the device online, then posts a bind request. Progress
 * goes to BindLisenter as step 2 (online) and step 3 (bound). A timer started alongside sets
 * timeCountDownTag after the given number of seconds and reports a timeout for whichever step was
 * reached, unless stopTag is already set. Every HTTP callback returns early once either flag is
 * set, so no further requests are made after a timeout, a stopBind call or a bind result.
 */
package com.syvovio.superapp.binddevice.utils;

import android.text.TextUtils;

import com.syvovio.superapp.binddevice.bean.BindEvent;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.binddevice.log.XLog;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BindUtils {

    /**
     * Set once the device is reported online; it decides which timeout error the timer reports.
     */
    private boolean onLineTag=false;
    private boolean bindTag=false;
    private boolean timeCountDownTag=false;
    private boolean stopTag=false;

    public interface BindLisenter{
        void success(int step);
        void error(int step, int code, String errMsg);
    }

    public BindUtils() {
    }

    public void startCheckDeviceOnlineAndBind(final String sn, int time, final BindLisenter bindLisenter){

        // Resets three flags but not stopTag, so after stopBind or a finished bind, a new run on
        // the same instance sends no further requests after the first response, and its timer
        // reports nothing.
        onLineTag = false;
        bindTag = false;
        timeCountDownTag = false;
        // Emits once after time seconds. If stopTag is still false then, the timeout error is
        // reported.
        Observable.timer(time, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                timeCountDownTag = true;
                if(stopTag)return;
                //超时后依旧没有完成上线,并且没有完成绑定,结束循环,并回调失败报错码
                if(bindTag == false) {
                    // If the device came online, the error is error(3, 10004, ...); otherwise it
                    // is error(2, 10003, ...).
                    bindLisenter.error(onLineTag?3:2, onLineTag?10004:10003, onLineTag?"绑定超时":"设备上线超时");
                }
            }
        });

        // The request body {"sn": sn} is built once and reused for every poll.
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject,"sn",sn);
        searchDeveiceOnline(sn,bindLisenter,jsonObject);


    }

    public void stopBind(){
        stopTag=true;
    }

    /**
     * Polls by re-posting from inside its own callbacks, with no delay between requests. Each
     * response or error triggers the next request until the device is online or a flag stops it.
     */
    private void searchDeveiceOnline(final String sn, final BindLisenter bindLisenter, final JSONObject param){
        HttpNetWork.getInstance().post(Service.GET_DEVICE_IS_ONLINE, param, new HttpNetWork.SuccessLisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject responseJson) {
                XLog.json(responseJson.toString());
                if(stopTag)return;
                if(timeCountDownTag)return;
                JSONObject data = JsonUtil.getJsonObjFromJsonObj(responseJson, "data");
                //得到设备上线的状态
                String onlineStatus = JsonUtil.getString(data, "onlineStatus");

                //如果设备已经上线
                if(onlineStatus.equals("1")) {
                    //设置标志位为true
                    onLineTag = true;
                    //入网成功
                    bindLisenter.success(2);
                    //开始绑定设备
                    commonBind(sn, "", "", bindLisenter);
                }else {
                    if(timeCountDownTag)return;
                    searchDeveiceOnline(sn, bindLisenter,param);
                }

            }
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String errMsg) {
                XLog.json("查询上线失败:"+errMsg);
                if(stopTag)return;
                if(timeCountDownTag)return;
                // Network or server errors retry immediately, just like an offline status.
                searchDeveiceOnline(sn, bindLisenter,param);
            }
        });
    }


    //绑定设备
    public void commonBind(final String SN, String shareCode , String vcode,  final BindLisenter bindLisenter){

        JSONObject paramsPhone = JsonUtil.getJsonObject();
        JSONObject paramsSn = JsonUtil.getJsonObject();
        JsonUtil.put(paramsPhone,"sharecode", shareCode == null ? "" : shareCode);
        JsonUtil.put(paramsPhone,"sn", SN);
        if(!TextUtils.isEmpty(vcode)) {
            JsonUtil.put(paramsPhone,"vcode", vcode);
        }
        JsonUtil.put(paramsSn,"phone", paramsPhone);
        //发送Post请求,绑定SN所对应的设备
        HttpNetWork.getInstance().postWithToken(Service.BIND_DEVICE, paramsSn, new HttpNetWork.SuccessLisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject responseJson) {
                XLog.json(responseJson.toString());
                if(stopTag)return;
                if(timeCountDownTag)return;
                bindLisenter.success(3);
                BindEvent bindEvent =  new BindEvent(SN);
                // Broadcasts a BindEvent carrying the serial on the bus after notifying the
                // listener.
                BusProvider.getBus().post(bindEvent);
                // Setting stopTag makes the pending timer and any later callback return without
                // reporting.
                stopTag = true;
            }
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String errMsg) {
                XLog.d("绑定失败:"+code+errMsg);
                if(stopTag)return;
                if(timeCountDownTag)return;
                //如果为3043,则是绑定关系已存在,同样按绑定成功处理
                if(code == 3043) {
                    XLog.d("绑定关系已存在,绑定返回的:"+code);
                    bindLisenter.success(3);
                    BindEvent bindEvent =  new BindEvent(SN);
                    BusProvider.getBus().post(bindEvent);
                }else {
                    bindLisenter.error(3, code, errMsg);
                }
                // stopTag is set on both the success and error paths, which keeps the timer from
                // also reporting a timeout.
                stopTag = true;
            }
        });
    }




}
