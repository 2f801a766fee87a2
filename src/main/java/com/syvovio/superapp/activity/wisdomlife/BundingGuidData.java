package com.syvovio.superapp.activity.wisdomlife;

import android.content.Context;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.PictureData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;

/**
 * Asks the app server for the guide pictures of a device model, shown after the device is bound.
 * Code "1000" hands over the pictures (an empty list when the model has none); any other answer
 * or a failed request calls fail.
 */
public class BundingGuidData {
    private Context mContext;

    public interface BundingGuidListener {
        void succes(ArrayList<PictureData> pictureList);

        void fail();
    }

    public BundingGuidData(Context context) {
        mContext = context;
    }

    public void getData(String acmodel, final BundingGuidListener listener) {
        RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
        wrapper.setAction("guidepage/getGuidePage/v1");
        wrapper.setParam("acmodel", acmodel);
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                Appservice appservice = response.getAppservice();
                if (appservice != null && "1000".equals(appservice.getCode())) {
                    AppData data = appservice.getData();
                    ArrayList<PictureData> pictures = data == null ? null : data.getPicList();
                    listener.succes(pictures == null ? new ArrayList<PictureData>() : pictures);
                } else {
                    listener.fail();
                }
            }

            @Override
            public void onErrorResponse() {
                listener.fail();
            }
        });
    }
}
