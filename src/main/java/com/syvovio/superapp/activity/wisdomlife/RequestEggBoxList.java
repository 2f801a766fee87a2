/*
 * Loads the egg boxes linked to one fridge id from the server and turns them into EggBoxDeviceData
 * entries. Entries with their own box id become one entry each, with their own online status.
 * Entries without a box id expand into getTotal numbered slots that use the fridge id. A
 * successful result is stored in PoolFoodData and handed to the listener.
 */
package com.syvovio.superapp.activity.wisdomlife;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

public class RequestEggBoxList {

    /**
     * Reused on every request: it is cleared and refilled, and this same list object goes to the
     * listener and to PoolFoodData.
     */
    private List<EggBoxDeviceData> eggBoxList = new ArrayList<EggBoxDeviceData>();

    private String frigdeId;
    private Context mContext;

    /**
     * Leaves frigdeId and mContext null; building wired-slot names in requestData reads mContext.
     */
    public RequestEggBoxList()
    {

    }

    public RequestEggBoxList(Context context, String frigdeId)
    {
        this.frigdeId = frigdeId;
        mContext = context;
    }

    public interface RequestEggBoxListener {
        void succes(List<EggBoxDeviceData> list);

         void fail();
    }

    public void requestData(final RequestEggBoxListener listener)
    {



        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("getboxs");

        request.setParam("devid",frigdeId);
        HttpNetWork.getInstance().requestData(request, new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper response) {
                ResponseData data = response.getData();

                String code = data.getCode();
                // Codes other than "1000" report fail(); a null data list counts as no egg boxes.
                if (code.equals("1000")) {

                    eggBoxList.clear();

                    List<FoodData> dataList = data.getDatalist();

                    if(dataList == null)
                    {
                        listener.succes(eggBoxList);
                        return;
                    }

                    for (FoodData eggBox : dataList) {


                        // An entry with a box id becomes one standalone box. It is online only
                        // when its status is exactly "1"; any other value, or null, means offline.
                        if (!TextUtils.isEmpty(eggBox.getEggboxid())) {
                            EggBoxDeviceData eggBoxData = new EggBoxDeviceData();

                            eggBoxData.setCapacity(eggBox.getCapacity());
                            eggBoxData.setAcsn(eggBox.getEggboxid());

                            eggBoxData.setWire(false);

                            if (eggBox.getStatus() != null) {
                                if (eggBox.getStatus().equals("1")) {
                                    eggBoxData.setOnline(true);
                                } else {
                                    eggBoxData.setOnline(false);

                                }
                            }
                            else  eggBoxData.setOnline(false);

                            DeviceListManager instance = DeviceListManager.getInstance();
                            eggBoxData.setAcnickname(eggBox.getNickname());

                            eggBoxList.add(eggBoxData);
                        } else {
                            // wired boxes built into the fridge, one entry per slot
                            for(int i =0;i<eggBox.getTotal();i++)
                            {
                                EggBoxDeviceData eggBoxData = new EggBoxDeviceData();

                                eggBoxData.setCapacity(eggBox.getCapacity());
                                eggBoxData.setWire(true);
                                eggBoxData.setOnline(true);
                                // Slots are numbered from 1, and the same number ends the display
                                // name. For example getTotal 3 gives positions 1, 2, 3 and names
                                // ending in 1, 2, 3, all carrying the fridge id as acsn.
                                eggBoxData.setPosition(i + 1);
                                eggBoxData.setAcsn(frigdeId);

                                eggBoxData.setAcnickname(mContext.getResources().getString(R.string.eggbox_name) + (i + 1));

                                eggBoxList.add(eggBoxData);
                            }
                        }
                    }

                    // The shared pool is updated only on success, so a failed request leaves its
                    // previous egg box list in place.
                    PoolFoodData.Manger().setEggBoxList(eggBoxList);
                    PoolFoodData.Manger().setEag_BOXCount(eggBoxList.size());
                    PoolFoodData.Manger().setOneEag_BOXcount(12);
                    listener.succes(eggBoxList);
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
