/*
 * Shows the user's specification viewing history fetched from the server. A row tap reopens that
 * model's specification, and the user can clear the whole history after confirming in a dialog.
 * initView wires the views and creates devicelist; onResume then requests the history, and the
 * reply rebuilds devicelist and calls refreshUI to switch between the list and the empty panel.
 * Every user-facing message goes through showToast, which skips the toast once the fragment is no
 * longer added. The adapter and the click listener share devicelist, so row positions match list
 * indexes.
 */
package com.syvovio.superapp.fragment;

import android.content.Context;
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
import com.syvovio.superapp.activity.SpecDelDialog;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecHistoryFragment extends Fragment {
    private List<Device> devicelist;
    private ListView lv_spec_history;
    private RelativeLayout rl_have_history;
    private RelativeLayout rl_no_history;
    private SpecHistoryAdapter mAdapte;
    /**
     * Activity captured in initView. The adapter, the dialog, the spec intent and showToast all
     * use it instead of calling getActivity each time.
     */
    private Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spec_history, container, false);
        initView(view);

        return view;
    }

    /**
     * Fetching here rather than in onCreateView reloads the history every time the fragment
     * returns to the foreground, for example after coming back from
     * ProductSpecificationInfoActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        getSpecHistoryData();
    }

    private void initView(View view) {
        context = getActivity();

        lv_spec_history = view.findViewById(R.id.lv_spec_history);
        lv_spec_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The position indexes devicelist directly, which matches the rows because the
               // adapter reads the same list.
               String acModel = devicelist.get(position).getAcmodel();
                getSpecData(acModel);
            }
        });

        rl_have_history = view.findViewById(R.id.rl_have_history);
        rl_no_history = view.findViewById(R.id.rl_no_history);

        Button btn_mid = view.findViewById(R.id.btn_del_history);
        btn_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog only triggers the delete request; nothing local changes
                // until the server replies.
                SpecDelDialog delSpecDialog = new SpecDelDialog(context, "确定清空查看历史吗?");

                delSpecDialog.setListener(new SpecDelDialog.EnsureListener() {
                    @Override
                    public void delSpec() {
                        // The dialog closes right after the request is sent; the list is updated
                        // later, in the delete reply handler.
                        delSpecHistoryData();
                        delSpecDialog.dismiss();
                    }
                });
                delSpecDialog.show();
            }
        });

        // Created here; onResume runs after onCreateView, so the list exists before the first
        // fetch fills it.
        devicelist = new ArrayList<>();
    }

    /**
     * Posts the user's cid and rebuilds devicelist from the reply's dataList. Each entry supplies
     * id, emName as the name and dmCode as the model.
     */
    private void getSpecHistoryData() {//获取使用说明书查看历史
        try {
            String url = Service.APP_SERVER_BASE+"instructionUpdate/getInsViewRecords/v1";
            String cid = UserCenter.getInstance().getUserInfo().getCid();

            JSONObject json = new JSONObject();
            json.put("cid", cid);


            HttpNetWork.getInstance().requestData(url, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String code = jsonObject.getString("code");
                        // Cleared before the code check, so a reply with any code other than 1000
                        // leaves the list empty and refreshUI shows the no-history panel.
                        devicelist.clear();
                        if(code.equals("1000")){
                            JSONArray dataList = jsonObject.getJSONArray("dataList");
                            // A null or empty dataList adds nothing, which also ends in the
                            // no-history panel.
                            if(dataList != null && dataList.length()>0){
                                JSONObject object;
                                Device device;
                                for(int i=0 ;i<dataList.length();i++){
                                    object = dataList.getJSONObject(i);
                                    device = new Device();
                                    device.setId(object.getString("id"));
                                    device.setName(object.getString("emName"));
                                    device.setAcmodel(object.getString("dmCode"));
                                    devicelist.add(device);
                                }
                            }
                        }
                        refreshUI();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToast("服务器返回错误！");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the panel from the current devicelist. When it has entries, a new adapter is
     * attached each time rather than reusing mAdapte.
     */
    private void refreshUI(){
        if (devicelist != null && devicelist.isEmpty() != true) {
            rl_have_history.setVisibility(View.VISIBLE);
            rl_no_history.setVisibility(View.GONE);

            mAdapte = new SpecHistoryAdapter();
            lv_spec_history.setAdapter(mAdapte);
            mAdapte.notifyDataSetChanged();

        } else {
            rl_have_history.setVisibility(View.GONE);
            rl_no_history.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Asks the server to delete every history record for the cid. The local list is cleared and
     * the empty panel shown only when the reply's code is 1000; otherwise the list stays as it was
     * and a retry toast appears.
     */
    private void delSpecHistoryData() {//删除使用说明书查看历史
        try {
            String url = Service.APP_SERVER_BASE+"instructionUpdate/deleteInsViewRecordAll/v1";
            String cid = UserCenter.getInstance().getUserInfo().getCid();

            JSONObject json = new JSONObject();
            json.put("cid", cid);


            HttpNetWork.getInstance().requestData(url, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String code = jsonObject.getString("code");
                        if (code.equals("1000")) {
                            devicelist.clear();
                            refreshUI();
                        } else {
                            showToast("删除失败，请重试");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToast("服务器返回错误！");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same row binding as the bound-device list, reusing the item_bind_ac layout. The inflater
     * comes from context, which initView has already set by the time refreshUI builds the adapter.
     */
    class SpecHistoryAdapter extends BaseAdapter {
        LayoutInflater inflater=LayoutInflater.from(context);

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
            // reuses the ViewHolder kept in its tag.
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
     * Same lookup as in the bound-device list. It posts the model code and cid, then opens
     * ProductSpecificationInfoActivity with acCode when the code field is 1000; otherwise it shows
     * a toast.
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
                            intent.setClass(context, ProductSpecificationInfoActivity.class);
                            intent.putExtra("acCode",deviceCode);
                            startActivity(intent);
                        }else{
                            showToast("没有相关说明书");
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToast("服务器返回错误！");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the message when the fragment is not added, since network callbacks can arrive after
     * it has left its activity.
     */
    private void showToast(String text){
        if(isAdded()){
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
