/*
 * Logs the device-service code and message, then sends a backup registration for the listener's
 * cid and sn when the code is "1000". Last, it passes the response to the wrapped listener on this
 * background thread. Unlike the other threads, it sends no fridge command.
 */
package com.ralrazo.utils;

import android.util.Log;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

class LoggingThread extends Thread {
        final ResponseWrapper response;
        final LoggingListener listener;
        LoggingThread(LoggingListener listener1, ResponseWrapper wrapper) {
            this.listener = listener1;
            response = wrapper;
        }
        @Override
        public void run() {
            Log.i("ossa code",response.getDeviceService().getCode().toString());
            Log.i("ossa msg",response.getDeviceService().getMsg().toString());
                // Tests getCode(), not getResultcode(), and accepts only "1000", so a "done"
                // result is not registered.
                if (response.getDeviceService().getCode().toString().equals("1000" )) {
                    RequestWrapper wrapperRegister = new RequestWrapper(RequestType.SUPERAPP);
                    wrapperRegister.setAction("user/register/backups/v1");
                    wrapperRegister.setParam("cid", listener.cid);
                    wrapperRegister.setParam("sn", listener.sn);
                    HttpNetWork.getInstance().requestData(wrapperRegister, null);
                }
            listener.requestListener.onResponse(response);
            // Does nothing, because this thread was created without a Runnable.
            super.run();
        }
    }
