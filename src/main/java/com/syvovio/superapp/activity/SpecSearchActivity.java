/*
 * Lets the user search appliance models by code, lists the matches, and manages a server-side
 * search history. onCreate loads the history into historylist. The search button or a history row
 * calls getSpecData, which fills devicelist, switches to the results panel and reloads the
 * history. The screen shows one of three panels: history (ll_history), results (lv_have_spec) or
 * the no-match view (rl_no_spec), switched by refreshHistoryUI and refreshSearchUI. Both lists are
 * created once in initViews and the adapters read them directly, so responses clear and refill
 * them in place and then notify the adapter.
 */
package com.syvovio.superapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.light.R;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecSearchActivity extends FragmentActivity implements View.OnClickListener {
    //界面UI
    private Button btn_empty_history;
    private EditText 	et_spec_search;
    private ListView lv_search_history;
    private RelativeLayout rl_no_spec;
    private LinearLayout ll_history;
    private ListView lv_have_spec;

    /**
     * devicelist backs lv_have_spec and historylist backs lv_search_history. Each is cleared and
     * refilled in place by its response handler, never replaced, because the adapters read these
     * fields directly.
     */
    private List<Device> devicelist,historylist;
    private InputMethodManager imm;
    private SpecSearchAdapter searchAdapte ;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Stays true until the first history response is parsed. Only that response switches panels;
     * later history reloads just refresh the adapter.
     */
    private boolean isFirst = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activityTheme);
        setContentView(R.layout.activity_spec_search);
        initViews();
        getSearchHistoryData();
    }

    private void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.img_back);
        iv_back.setOnClickListener(this);
        et_spec_search= (EditText) findViewById(R.id.et_spec_search);
        // Tapping the edit box also reaches onClick, which brings the history panel back.
        et_spec_search.setOnClickListener(this);
        TextView tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        btn_empty_history = (Button) findViewById(R.id.btn_empty_history);
        btn_empty_history.setOnClickListener(this);

        lv_have_spec = (ListView) findViewById(R.id.lv_have_spec);
        lv_have_spec.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the manual for the chosen model without finishing, so Back returns to
                // these results.
                String acCode = devicelist.get(position).getAcmodel();
                Intent in =new Intent();
                in.setClass(SpecSearchActivity.this,ProductSpecificationInfoActivity.class);
                in.putExtra("acCode",acCode);
                startActivity(in);
            }
        });

        rl_no_spec= (RelativeLayout) findViewById(R.id.rl_no_spec);
        ll_history= (LinearLayout) findViewById(R.id.ll_history);
        lv_search_history= (ListView) findViewById(R.id.lv_search_history);
        lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A history row both fills the search box and runs the search, the same as
                // pressing search with that text.
                String acCode = historylist.get(position).getAcmodel();
                et_spec_search.setText(acCode);
                getSpecData(acCode);
            }
        });

        devicelist = new ArrayList<Device>();
        searchAdapte = new SpecSearchAdapter();
        lv_have_spec.setAdapter(searchAdapte);

        historylist = new ArrayList<Device>();
        historyAdapter = new SearchHistoryAdapter();
        lv_search_history.setAdapter(historyAdapter);

        // Kept for getSpecData, which hides the keyboard before each search.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 获取该用户的搜索历史记录
     *
     */
    private void getSearchHistoryData() {
        try {
            String url = Service.APP_SERVER_BASE+"instructionUpdate/getSearchCodes/v1";
            String cid = UserCenter.getInstance().getUserInfo().getCid();
            JSONObject params = new JSONObject();
            params.put("cid", cid);
            HttpNetWork.getInstance().requestData(url,params,new Response.Listener<JSONObject>(){

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // historylist is cleared before the code is checked. A non-success reply
                        // therefore empties the history rather than keeping the old entries.
                        String status = response.getString("code");
                        //清空集合的数据
                        historylist.clear();
                        if (status.equals("1000")){
                            JSONArray dataList = response.getJSONArray("dataList");
                            if (dataList!=null&&dataList.length()>0){
                                for (int i=0;i<dataList.length();i++){
                                    JSONObject data = dataList.getJSONObject(i);
                                    Device device = new Device();
                                    // Each entry keeps its id and stores the searched code in the
                                    // acmodel field. The history row displays that code, and a tap
                                    // sends it as dmCode.
                                    device.setId(data.getString("id"));
                                    device.setAcmodel(data.getString("searchCode"));
                                    historylist.add(device);
                                }
                            }
                        }
                        // The adapter is notified on every reply so the history list tracks the
                        // data even while its panel is hidden.
                        historyAdapter.notifyDataSetChanged();
                        // At startup this shows the history panel, or hides it if the history is
                        // empty. After a search, the reload leaves the results panel in view.
                        if (isFirst){
                            isFirst = false;
                            //刷新UI
                            refreshHistoryUI();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            },new Response.ErrorListener(){

                // Failures are ignored: the history keeps its previous contents and no message is
                // shown.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * With no history it only hides the history panel and leaves the results and no-match panels
     * as they were. With history it hides both of those and shows the history. Example: clearing
     * the history while results are shown leaves the results visible.
     */
    private void refreshHistoryUI(){
        if (historylist==null||historylist.isEmpty()){
            ll_history.setVisibility(View.GONE);
        }else{
            lv_have_spec.setVisibility(View.GONE);
            rl_no_spec.setVisibility(View.GONE);
            ll_history.setVisibility(View.VISIBLE);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always hides the history panel, then shows the results or the no-match view depending on
     * whether devicelist has entries.
     */
    private void refreshSearchUI(){
        ll_history.setVisibility(View.GONE);
        if (devicelist==null||devicelist.isEmpty()){
            lv_have_spec.setVisibility(View.GONE);
            rl_no_spec.setVisibility(View.VISIBLE);
        }else{
            lv_have_spec.setVisibility(View.VISIBLE);
            rl_no_spec.setVisibility(View.GONE);
            searchAdapte.notifyDataSetChanged();
        }
    }

    private void getSpecData(String acCode) {
        // The keyboard is closed first so it does not cover the results.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        try {
            // Posts dmCode and cid. The response replaces devicelist whatever its code, so a
            // non-success reply ends on the no-match view.
            String url = Service.APP_SERVER_BASE+"instructionUpdate/getDevModelsByDmCode/v1";
            String cid = UserCenter.getInstance().getUserInfo().getCid();
            JSONObject params = new JSONObject();
            params.put("dmCode", acCode);
            params.put("cid", cid);
            HttpNetWork.getInstance().requestData(url,params,new Response.Listener<JSONObject>(){

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status = response.getString("code");
                        //清空集合的数据
                        devicelist.clear();
                        if (status.equals("1000")){
                            //获取到数据 解析
                            JSONArray dataList = response.getJSONArray("dataList");
                            if (dataList!=null&&dataList.length()>0){
                                for (int i=0;i<dataList.length();i++){
                                    JSONObject data = dataList.getJSONObject(i);
                                    Device device = new Device();
                                    device.setName(data.getString("dm_name"));
                                    device.setAcmodel(data.getString("dm_code"));
                                    devicelist.add(device);
                                }
                            }
                        }
                        // The panels switch only after parsing succeeds; a thrown JSONException
                        // skips both the refresh and the history reload.
                        refreshSearchUI();
                        // The history is reloaded after each search. Once isFirst is false, this
                        // only refreshes the history adapter.
                        getSearchHistoryData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            },new Response.ErrorListener(){

                // A failed search shows nothing and keeps the previous results and panel.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 清空该用户的搜索历史记录
     */
    private void delSearchHistoryData() {
        try {
            String url = Service.APP_SERVER_BASE+"instructionUpdate/deleteSearchCodes/v1";
            String cid = UserCenter.getInstance().getUserInfo().getCid();
            JSONObject params = new JSONObject();
            params.put("cid", cid);
            HttpNetWork.getInstance().requestData(url,params,new Response.Listener<JSONObject>(){

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status = response.getString("code");
                        // Only a success code clears the local copy. refreshHistoryUI then sees an
                        // empty list and hides the history panel.
                        if (status.equals("1000")){
                            //清空集合的数据
                            historylist.clear();
                            //刷新UI
                           refreshHistoryUI();
                        }else{
                            Toast.makeText(SpecSearchActivity.this,"删除失败，请重试",Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            },new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(SpecSearchActivity.this,"服务器返回错误！",Toast.LENGTH_SHORT).show();
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            //搜索的点击事件，根据输入的dmcode值做查询处理，
            case R.id.tv_search:
                // Input is trimmed; a blank entry gets a toast and sends no request.
                String acCode = et_spec_search.getText().toString().trim();
                if (TextUtils.isEmpty(acCode)){
                    Toast.makeText(SpecSearchActivity.this,"请输入家电型号",Toast.LENGTH_SHORT).show();
                    return;
                }
                getSpecData(acCode);
                break;
            //点击搜索框时，直接先展示历史记录。如果有，其他成功等搜索操作后会再刷新的。
            case R.id.et_spec_search:
                refreshHistoryUI();
                break;
            //点击dialog框的确定按钮则删除
            case R.id.btn_empty_history:
                final SpecDelDialog delSpecDialog = new SpecDelDialog(SpecSearchActivity.this, "确定清空历史记录吗?");
                // Deletion runs only from the dialog's confirm callback. The dialog is dismissed
                // as soon as the request is queued, before any reply arrives.
                delSpecDialog.setListener(new SpecDelDialog.EnsureListener() {
                    @Override
                    public void delSpec() {
                        delSearchHistoryData();
                        delSpecDialog.dismiss();
                    }
                });
                delSpecDialog.show();
                break;

        }
    }


    /**
     * Shared by both adapters. History rows set only tv_ac_model, so tv_ac_name stays null for
     * them.
     */
    private static class ViewHolder{
        public TextView tv_ac_name;
        public TextView tv_ac_model;
    }

    /**
     * 搜索结果机型的adapter
     *
     */
    class SpecSearchAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(SpecSearchActivity.this);

        @Override
        public int getCount() {
            if (devicelist!=null){
                return devicelist.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (devicelist!=null){
                return devicelist.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0; the click handlers look up their list by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView==null){
                // Result rows use the same row layout as the scan result screen's list and show
                // the name and model code.
                convertView = inflater.inflate(R.layout.item_bind_ac,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_ac_name = (TextView) convertView.findViewById(R.id.tv_ac_name);
                viewHolder.tv_ac_model = (TextView) convertView.findViewById(R.id.tv_ac_model);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (devicelist!=null&&!devicelist.isEmpty()){
                viewHolder.tv_ac_name.setText(devicelist.get(position).getName());
                viewHolder.tv_ac_model.setText(devicelist.get(position).getAcmodel());
            }
            return convertView;
        }
    }

    /**
     * 搜索历史记录的adapter
     *
     */
    class SearchHistoryAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(SpecSearchActivity.this);

        @Override
        public int getCount() {
            if (historylist!=null){
                return historylist.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (historylist!=null){
                return historylist.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView==null){
                // History rows use their own layout and fill only the model code.
                convertView = inflater.inflate(R.layout.item_search_history,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_ac_model = (TextView) convertView.findViewById(R.id.tv_ac_model);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // position stays below getCount, so this guard only matters for an empty list.
            if (historylist!=null&&!historylist.isEmpty()){
                viewHolder.tv_ac_model.setText(historylist.get(position).getAcmodel());
            }
            return convertView;
        }
    }
}
