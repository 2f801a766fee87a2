/*
 * Lists the user's non-virtual devices taken from DeviceListManager and lets a tap on a row ask
 * the server whether a specification exists for that device's model. onCreateView wires the views
 * in initView and then fills devicelist in getDeviceListData; that order matters because initView
 * creates devicelist and finds both views. The adapter reads the shared devicelist field directly.
 * A row tap passes the row's model code to getSpecData, which either opens
 * ProductSpecificationInfoActivity or shows a toast, depending on the reply. The add button closes
 * the host activity with result code 6666.
 */
package com.syvovio.superapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.light.R;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.ProductSpecificationInfoActivity;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecAcFragment extends Fragment {
    private List<Device> devicelist;
    private ListView lv_bind_ac;
    private RelativeLayout rl_nobind_ac;
    private DeviceAdapter adapter;
    /**
     * Minimum gap in milliseconds between two handled row taps, checked against clickTime in the
     * item click listener.
     */
    private static final long CLICK_MIN_TIME = 2000;
    /**
     * Time of the last row tap, whether handled or dropped. It starts at 0, so the first tap
     * passes the gap check.
     */
    private long clickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spec_ac, container, false);
        initView(view);
        getDeviceListData();
        return view;
    }

    private void initView(View view) {
        lv_bind_ac = view.findViewById(R.id.lv_bind_ac);
        lv_bind_ac.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap within CLICK_MIN_TIME of the previous one is dropped but still moves
                // clickTime forward, so a burst of taps stays blocked until a full pause. Taps
                // 1500, 3000 and 5100 ms after a handled tap are dropped (gap 1500), dropped (gap
                // 1500) and handled (gap 2100).
                if (System.currentTimeMillis() - clickTime <= CLICK_MIN_TIME) {
                    clickTime = System.currentTimeMillis();
                    return;
                }
                clickTime = System.currentTimeMillis();
                // The position indexes devicelist directly, which matches the rows because the
                // adapter draws from the same list.
                String acCode=devicelist.get(position).getAcmodel();
                String acSn=devicelist.get(position).getSn();
                getSpecData(acCode);
            }
        });

        rl_nobind_ac = view.findViewById(R.id.rl_nobind_ac);
        Button btn_add_ac = view.findViewById(R.id.btn_add_ac);
        btn_add_ac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().setResult(6666);
                getActivity().finish();
            }
        });

        // Created here rather than in getDeviceListData, so initView must run before that method
        // adds to it.
        devicelist = new ArrayList<>();
    }

    /**
     * Copies devices from DeviceListManager into devicelist, skipping virtual ones, then shows
     * either the list or the empty panel. A null or empty source leaves devicelist empty and shows
     * rl_nobind_ac.
     */
    private void getDeviceListData(){
        List<Device> clolist_Temp = DeviceListManager.getDevicelist();
        if(clolist_Temp != null && clolist_Temp.isEmpty() != true){
            for(Device device : clolist_Temp){
                if(device.isVirtualDevice()==false){
                    devicelist.add(device);
                }
            }
        }
        if(devicelist != null && devicelist.isEmpty() != true){
            lv_bind_ac.setVisibility(View.VISIBLE);
            rl_nobind_ac.setVisibility(View.GONE);
            adapter=new DeviceAdapter();
            lv_bind_ac.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else{
            lv_bind_ac.setVisibility(View.GONE);
            rl_nobind_ac.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds each device in devicelist to a row showing its name and model code. The inflater comes
     * from the activity when the adapter is built, which happens in getDeviceListData during
     * onCreateView.
     */
    class DeviceAdapter extends BaseAdapter {
        LayoutInflater inflater=LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
            if(devicelist!=null){
                return devicelist.size();
            }else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if(devicelist!=null){
                return devicelist.get(position);
            }else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a fresh row inflates the layout and looks up its TextViews; a recycled row
            // reuses the ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_bind_ac, null);//获取item布局View
                holder = new ViewHolder();
                holder.tv_ac_name = (TextView) convertView.findViewById(R.id.tv_ac_name);
                holder.tv_ac_model = (TextView) convertView.findViewById(R.id.tv_ac_model);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(devicelist != null && devicelist.isEmpty()!=true){
                holder.tv_ac_name.setText(devicelist.get(position).getName());
                holder.tv_ac_model.setText(devicelist.get(position).getAcmodel());
            }

            return convertView;
        }

    }
    /**
     * Keeps the two TextViews of one row so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView tv_ac_name;
        TextView tv_ac_model;
    }

    /**
     * Posts the model code and the user's cid to the server. A reply whose code field is the
     * string 1000 opens ProductSpecificationInfoActivity with the model as the acCode extra; any
     * other code gives a toast. The callbacks run later, possibly after the fragment has left its
     * activity.
     */
    private void getSpecData(String deviceCode) {//查询该型号是否有说明书，有则打开说明书页面
        try {
            String url = Service.APP_SERVER_BASE+"instructionUpdate/getInsUpdate/v1";
            String cid = UserCenter.getInstance().getUserInfo().getCid();

            JSONObject json = new JSONObject();
            json.put("dmCode",deviceCode);
            json.put("cid", cid);


            HttpNetWork.getInstance().requestData(url, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String code = response.getString("code");
                        if(code.equals("1000")){
                            Intent intent=new Intent();
                            intent.setClass(getActivity(), ProductSpecificationInfoActivity.class);
                            intent.putExtra("acCode",deviceCode);
                            startActivity(intent);
                        }else{
                            // isAdded guards the toast because getActivity can return null once
                            // the fragment is detached.
                            if(SpecAcFragment.this != null && SpecAcFragment.this.isAdded()){
                                Toast.makeText(getActivity(), "没有相关说明书", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }catch (Exception ex){
                        // A reply without a code string ends up here and is only logged.
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(SpecAcFragment.this != null && SpecAcFragment.this.isAdded()){
                        Toast.makeText(getActivity(), "服务器返回错误！", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
