package com.pelmevia.controler;

import android.os.Handler;
import android.util.Log;

import com.ralrazo.utils.BindDeviceUtil;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.DeviceService;
import com.elvalio.net.bean.ResponseWrapper;

/**
 * Bind listener that reads the result code from getDeviceService instead of the JSON. "done" or
 * "1000" reports 121. Any other code retries after 5 s while val$timers is below this$0.index, and
 * then reports 119.
 */
class NetSettingWifiControler$7 implements RequestListener {
    final NetSettingWifiControler this$0;
    final int val$timers;
    final Handler val$handler;
    final BindDeviceUtil val$util;

    NetSettingWifiControler$7(NetSettingWifiControler controler, int timers, Handler handler, BindDeviceUtil util) {
        this.this$0 = controler;
        this.val$timers = timers;
        this.val$handler = handler;
        this.val$util = util;
    }

    @Override
    public void onResponse(ResponseWrapper deviceService) {
        DeviceService s = deviceService.getDeviceService();
        String code = s.getResultcode();
        Log.d(this.this$0.TAG, "尝试上线:code:" + code);
        if (!code.equals("done") && !code.equals("1000")) {
            if (this.val$timers < this.this$0.index) {
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                this.this$0.bandDevice(this.val$handler, this.val$util, this.val$timers + 1);
            } else {
                s.getMsg();
                this.this$0.listener.handleReturnStatus(119);
            }
        } else {
            this.this$0.listener.handleReturnStatus(121);
        }

    }

    /**
     * Errors retry with no delay, under the same limit as failed codes.
     */
    @Override
    public void onErrorResponse() {
        if (this.val$timers < this.this$0.index) {
            this.this$0.bandDevice(this.val$handler, this.val$util, this.val$timers + 1);
        } else {
            this.this$0.listener.handleReturnStatus(119);
        }

    }
}
