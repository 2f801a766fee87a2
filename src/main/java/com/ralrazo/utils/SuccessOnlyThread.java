/*
 * Runs after a bind response on its own thread and sends a backup registration for the listener's
 * cid and sn only when the result code is "1000"; a "done" code is not registered. It then
 * requests fridge data for that sn and passes the response to the wrapped listener.
 */
package com.ralrazo.utils;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.pelmevia.controler.ConfigNetWorkControler;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.fridge.Fridge;

class SuccessOnlyThread extends Thread {
        final ResponseWrapper response;
        final SuccessOnlyListener listener;
        SuccessOnlyThread(SuccessOnlyListener listener1, ResponseWrapper wrapper) {
            this.listener = listener1;
            response = wrapper;
        }
        @Override
        public void run() {

                if (response.getDeviceService().getResultcode().equals("1000")) {
                    RequestWrapper wrapperRegister = new RequestWrapper(RequestType.SUPERAPP);
                    wrapperRegister.setAction("user/register/backups/v1");
                    wrapperRegister.setParam("cid", listener.cid);
                    wrapperRegister.setParam("sn", listener.sn);
                    HttpNetWork.getInstance().requestData(wrapperRegister, null);
                }

            // The fridge request runs for every result code and depends on getDevice returning a
            // Fridge.
            Fridge fridge = (Fridge) listener.bindDeviceUtil.mqttManager.getDevice(DeviceCategory.FRIDGE, ConfigNetWorkControler.isIntegration, ConfigNetWorkControler.statusCommand);
            fridge.sendCommand(fridge.new RequestFridgeDataCmd(listener.sn));

            // Called on this background thread, so the wrapped listener must post any UI work to
            // the main thread.
            listener.requestListener.onResponse(response);
            super.run();
        }
    }
