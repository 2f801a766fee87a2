/*
 * Runs a three-step device provisioning flow on a background thread started by connectWifi. Step 1
 * polls IppManager until a device with the given serial appears. Step 2 sends the router SSID and
 * password to that device and reconnects the phone to routerNetId. Step 3 hands off to BindUtils
 * to wait for the device to come online and bind it. Each step's outcome goes to ApCallBack, which
 * must be set before connectWifi because the thread calls it directly. setQuitBind may be called
 * from another thread to end the flow between steps.
 */
package com.syvovio.superapp.binddevice.utils;

import com.syvovio.ippmodel.IppDevice;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.log.XLog;
import com.pelmevia.device.IppManager;

public class ApConnectWifi {
    /**
     * Copies TAG_ROOT at construction, so later changes to TAG_ROOT do not affect this instance.
     */
    private String TAG= XLog.TAG_ROOT;
    private ApCallBack apCallBack=null;
    private String deviceSSID;
    private String routerSSID;
    private String routerPassword;
    private int routerNetId;
    private WiFiUtils wiFiUtils=new WiFiUtils(SuperApplictacion.getApplication().getApplicationContext());
    /**
     * Volatile so the worker thread sees a quit request made on another thread.
     */
    private volatile boolean quitBind=false;

    private BindUtils bindUtils=new BindUtils();


//step1  ipp设备发现阶段
//step2  路由信息配置阶段
//setp3  设备上线查询及绑定设备阶段
    public interface ApCallBack {
        void stepSucceed(int step );
        /**
         * Step is 1 to 3. Steps 1 and 2 fail with code 10002. Step 3 failures carry BindUtils'
         * timeout codes (10003 or 10004) or the server's error code.
         */
        void stepFailed(int step,int code,String  errMsg );
    }

    public void setApCallBack(ApCallBack apCallBack) {
        this.apCallBack = apCallBack;
    }

    /**
     * deviceSSID doubles as the serial number passed to getDeviceBySn and BindUtils. routerNetId
     * is the phone network to restore after the device is configured.
     */
    public void connectWifi(String deviceSSID, String routerSSID, String routerPassword, int routerNetId){
        this.deviceSSID=deviceSSID;
        this.routerSSID=routerSSID;
        this.routerPassword=routerPassword;
        this.routerNetId= routerNetId;
        new Thread(new ApConnectWifiRunnable()).start();
    }


    /**
     * Sets the flag checked between steps and also stops the BindUtils instance, so its pending
     * HTTP callbacks and timer return early.
     */
    public void setQuitBind(){
        quitBind=true;
        bindUtils.stopBind();
    }

    class ApConnectWifiRunnable implements Runnable{

        @Override
        public void run() {
            try {
                XLog.d(TAG,"AP入网线程start");
                int shareTime = (int)System.currentTimeMillis();
                //在一个线程里,循环200次,每隔250ms去获取IppDevice对象,获取到了退出循环,获取不到则认为失败
                IppDevice bindIppDevice = null;
                // At most 200 tries with 250 ms sleeps, so roughly 50 s of waiting plus the lookup
                // time itself. The quit flag is checked before each try.
                for(int i = 0; i < 200;i++ ) {
                    if(quitBind){
                        break;
                    }
                    bindIppDevice = IppManager.getInstance().getDeviceBySn(deviceSSID);
                    if(bindIppDevice != null) {
                        XLog.d(TAG,"获取ippDevice对象--成功："+i);
                        break;
                    }
                    Thread.sleep(250);
                }
                //如果获取到了IppDevice对象且未退出绑定
                if(bindIppDevice != null && quitBind==false) {
                    apCallBack.stepSucceed(1);
                    int ir = -1;
                    //向该设备发送路由器的Ssid 和password,如果发送成功，则退出,连续发送三次
                    for(int i=0;i<3;i++) {
                        ir = bindIppDevice.setWifiSSIDAndPassword(routerSSID, routerPassword);
                        if(ir == 1) {
                            XLog.d(TAG,"发送路由ssid、password--成功");
                            //发送成功后提前一点连接wifi
                            Thread.sleep(1500);
                            break;
                        }
                    }
                    //恢复连接路由器热点,如果设备成功获取到路由信息,则启动设备上线查询和绑定设备
                    wiFiUtils.connectConfiguration(routerNetId);
                    // A quit request arriving after a successful send also falls into the else
                    // branch, so stepFailed(2) is reported.
                    if(ir == 1 && quitBind==false) {
                        apCallBack.stepSucceed(2);
                        //因为上面已经过了一部分时间, 所以这里计算了一个耗费的时间值
                        int time = ((int)System.currentTimeMillis() -shareTime)/1000;
                        XLog.d(TAG,"开始绑定设备,前方耗时："+time);
                        bindUtils.startCheckDeviceOnlineAndBind(deviceSSID, 60-time, new BindUtils.BindLisenter() {
                            @Override
                            public void success(int step) {
                                // A step 2 success is only logged. Only step 3 is forwarded, as
                                // stepSucceed(3).
                                if(step == 2) {
                                    XLog.d(TAG,"查询设备入网阶段成功");
                                }else if(step == 3) {
                                    apCallBack.stepSucceed(3);
                                    XLog.d(TAG,"绑定设备成功"+((int)System.currentTimeMillis() -shareTime)/10);
                                }
                            }
                            @Override
                            public void error(int step, int code, String errMsg) {
                                if(step == 2) {
                                    XLog.d(TAG,"查询设备入网阶段失败: "+errMsg);
                                }else if(step == 3) {
                                    XLog.d(TAG,"绑定设备失败: "+errMsg);
                                }
                                // Every error, whether from the online check or from binding, is
                                // forwarded as step 3.
                                apCallBack.stepFailed(3, code,  errMsg);
                            }
                        });
                    }else {
                        apCallBack.stepFailed(2, 10002, "ipp发送ssid、password失败");
                        XLog.d(TAG,"发送路由ssid、password--失败");
                    }
                }else {
                    //如果连接没成功,则恢复为默认wifi
                    wiFiUtils.connectConfiguration(routerNetId);
                    apCallBack.stepFailed(1,  10002, "ipp设备发现失败");
                    XLog.d(TAG,"获取ippDevice对象--失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
