package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;

/**
 * Asks the app server what a device is by its SN: model (dm_code, dm_name), large category,
 * network setup mode (net_mode_code), hotspot PIN, whether it uses the new network setup. The
 * answer comes as the appservice data (AppData) of the response.
 */
public class DeviceTypeUtil {

    public void DeviceTypeQuery(String sn, RequestListener listener) {
        RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
        request.setAction("devModel/sn/v1");
        request.setParam("sn", sn);
        HttpNetWork.getInstance().requestData(request, listener);
    }
}
