/*
 * Validates a scanned barcode, asks the server whether a manual exists for it, and then either
 * opens ProductSpecificationInfoActivity or lists similar models. onCreate runs getData, which
 * trims or rejects the code and then calls getSpecData. A non-success reply from getSpecData falls
 * through to getSpecSimilarityData, which fills devicelist and calls refreshUI. Tapping a listed
 * model stores its code in acCode and re-enters getSpecData, so that request switches from serial
 * number to model code. acSN and acCode are the state shared by all three network steps.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

public class SpecScanResultActivity extends FragmentActivity  {
    private LinearLayout ll_have_similarity;
    private TextView tv_spec_similarity;
    private RelativeLayout rl_no_spec;
    private ListView lv_spec_similar;
    /**
     * Similar models parsed from the server. Its positions match the rows of lv_spec_similar, and
     * the item click handler relies on that to find the tapped model.
     */
    private List<Device> devicelist;
    /**
     * acSN holds the scanned code, cut to 24 characters when a suffix follows '#'. acCode stays
     * empty until a list row is tapped, and while it is empty getSpecData queries by serial number
     * instead of model code.
     */
    private String acCode,acSN;

    private SpecSimilarAdapter mAdapte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout picks up its
        // attributes.
        setTheme(R.style.activityTheme);
        setContentView(R.layout.activity_spec_scan_result);
        initViews();
        // initViews must run first, because getData can call qrErrorHint or start a request whose
        // callbacks touch these views.
        getData();
    }

    private void initViews() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_have_similarity = (LinearLayout) findViewById(R.id.ll_have_similarity);
        tv_spec_similarity = (TextView) findViewById(R.id.tv_spec_similarity);
        rl_no_spec = (RelativeLayout) findViewById(R.id.rl_no_spec);
        lv_spec_similar = (ListView) findViewById(R.id.lv_spec_similar);
        //listview绑定事件，点击后应该将选中的这个设备的型号作为参数传递到说明书详情页面
        lv_spec_similar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取选中item的acmodel值
                acCode=devicelist.get(position).getAcmodel();
                getSpecData();
            }
        });
        // The list exists before any response arrives; getSpecSimilarityData clears and refills it
        // in place.
        devicelist = new ArrayList<Device>();
    }

    /**
     *  获取传递过来的条形码值
     *
     */
    private void getData() {
        // The barcode comes from the launching Intent. An empty value skips every check, no
        // request is made, and the screen stays as laid out.
        acSN = getIntent().getExtras().getString("barcode");
        //先判断传递过来的是全面码，要截取，没有特殊字符则直接做查询
        if (!TextUtils.isEmpty(acSN)){
            // indexOf gives -1 when there is no '#'. Example: a 28-character code made of 24
            // characters, then '#', then three more characters has '#' at 24 and is cut to its
            // first 24 characters. A 28-character code without '#', or with '#' elsewhere, is
            // rejected, and a 24-character code containing any '#' is also rejected.
            int index=acSN.indexOf("#");
            int length=acSN.length();
            //从长度上大致判断二维码是否为正确的空调二维码
            if (length<24){
                //弹出提示框，提醒用户二维码不合法的
                qrErrorHint();
                return;
            }else if(length==24){
                //用户的二维码没有额外的编码,通过#去获取，没有则直接做正常查询
                if (index>-1){
                    qrErrorHint();
                    return;
                }
            }else{
                //用户二维码中含有额外的编码，从#截取获取长度为24位的值进行查询,没有#则不合法
                if (index==24){
                    acSN=acSN.substring(0,index);
                }else{
                    qrErrorHint();
                    return;
                }

            }
            //1.走接口判断下数据库中是否有该设备如果有直接跳转则显示详情页面，不展示相似设备列表
            getSpecData();
        }

    }

    /**
     *  二维码不合法，弹出dialog框到说明书二维码扫描页面
     *
     */
    private void qrErrorHint() {
        // Both result panels are hidden so only the dialog shows, and the dialog's callback closes
        // this screen.
        ll_have_similarity.setVisibility(View.GONE);
        rl_no_spec.setVisibility(View.GONE);
        SpecScanHintDialog specHintDialog = new SpecScanHintDialog(SpecScanResultActivity.this);
        specHintDialog.setListener(new SpecScanHintDialog.EnsureListener() {
            @Override
            public void backCaptureActivity() {
                finish();
            }
        });
        specHintDialog.show();
    }

    /**
     *  获取型号名称和dm_code或者sn的接口
     *
     */
    private void getSpecData() {
        try {
            // The request body carries either sn or dmCode, never both, depending on whether
            // acCode is empty, plus the user's cid.
            String url = Service.APP_SERVER_BASE+"instructionUpdate/getInsUpdate/v1";
            String cid = UserCenter.getInstance().getUserInfo().getCid();
            JSONObject params = new JSONObject();
            if (TextUtils.isEmpty(acCode)){
                params.put("sn", acSN);
            }else{
                params.put("dmCode", acCode);
            }
            params.put("cid", cid);
            HttpNetWork.getInstance().requestData(url,params,new Response.Listener<JSONObject>(){

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status = response.getString("code");
                        // Code "1000" means a manual exists. The detail screen gets the same key
                        // that was sent (acSN or acCode), and this activity finishes so Back skips
                        // it. Any other code, including one that follows a list tap, goes to the
                        // similar-model lookup, which always queries by acSN.
                        if (status.equals("1000")){
                            Intent in =new Intent();
                            in.setClass(SpecScanResultActivity.this,ProductSpecificationInfoActivity.class);
                            if (TextUtils.isEmpty(acCode)){
                                in.putExtra("acSN", acSN);
                            }else{
                                in.putExtra("acCode",acCode);
                            }
                            startActivity(in);
                            finish();
                        }else{
                            //跳若干相似设备列表
                            getSpecSimilarityData();
                        }

                    } catch (Exception e) {
                        // A missing code field, or a failure while starting the detail screen, is
                        // only logged and the screen stays as it is.
                        e.printStackTrace();
                    }

                }
            },new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure shows a toast and leaves the panels unchanged.
                    Toast.makeText(SpecScanResultActivity.this,"服务器返回错误！",Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     *  获取相似度的接口
     *
     */
    private void getSpecSimilarityData() {
        try {
            String url = Service.APP_SERVER_BASE+"instructionUpdate/getDevModelsLikeBySn/cut/v1";
            String cid = UserCenter.getInstance().getUserInfo().getCid();
            JSONObject params = new JSONObject();
            params.put("sn", acSN);
            params.put("cid", cid);
            HttpNetWork.getInstance().requestData(url,params,new Response.Listener<JSONObject>(){

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status = response.getString("code");
                        if (status.equals("1000")){
                            JSONObject sdata = response.getJSONObject("data");
                            // The heading joins dm_name and dm_code with no separator, so name X
                            // and code Y give "XY".
                            String sSpecName = sdata.getString("dm_name")+sdata.getString("dm_code");
                            //UI显示
                            tv_spec_similarity.setText("对不起，没有"+sSpecName+"的电子说明书");
                            //获取到相似的列表数据 解析
                            JSONArray dataList = response.getJSONArray("dataList");
                            // A JSONException here, such as a missing dataList key, is caught
                            // below before refreshUI runs. The UI therefore changes only after a
                            // fully parsed reply.
                            if (dataList!=null&&dataList.length()>0){
                                //先清空集合
                                devicelist.clear();
                                // Each entry becomes a Device holding the model name and code; the
                                // code is what a later tap sends as dmCode.
                                for (int i=0;i<dataList.length();i++){
                                    JSONObject data = dataList.getJSONObject(i);
                                    Device device = new Device();
                                    device.setName(data.getString("dm_name"));
                                    device.setAcmodel(data.getString("dm_code"));
                                    devicelist.add(device);
                                }
                            }
                            //刷新UI
                            refreshUI();
                        }else{
                            //提示获取失败，数据库未更新该型号信息!
                            ll_have_similarity.setVisibility(View.GONE);
                            // A non-success code shows the no-manual panel and hides the list.
                            rl_no_spec.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            },new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(SpecScanResultActivity.this,"服务器返回错误！",Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the list panel when devicelist has entries and the no-manual panel otherwise. A new
     * adapter is attached on each call, and attaching it makes the ListView read the current list.
     */
    private void refreshUI(){
        if (devicelist==null||devicelist.isEmpty()){
            ll_have_similarity.setVisibility(View.GONE);
            rl_no_spec.setVisibility(View.VISIBLE);
        }else{
            ll_have_similarity.setVisibility(View.VISIBLE);
            rl_no_spec.setVisibility(View.GONE);
            mAdapte = new SpecSimilarAdapter();
            lv_spec_similar.setAdapter(mAdapte);
            mAdapte.notifyDataSetChanged();
        }
    }

    /**
     * Holds the two row TextViews so getView looks them up once per inflated row rather than on
     * every rebind.
     */
    private static class ViewHolder{
        public TextView tv_ac_name;
        public TextView tv_ac_model;
    }

    /**
     *  相似机型的adapter
     *
     */
    class SpecSimilarAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(SpecScanResultActivity.this);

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
            // Every row reports id 0; the click handler works by position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView==null){
                // The row is inflated with a null parent, so the ListView does not supply layout
                // params for the row's root.
                convertView = inflater.inflate(R.layout.item_bind_ac,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_ac_name = (TextView) convertView.findViewById(R.id.tv_ac_name);
                viewHolder.tv_ac_model = (TextView) convertView.findViewById(R.id.tv_ac_model);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // position comes from the ListView and stays below getCount, so this guard only
            // matters for an empty list.
            if (devicelist!=null&&!devicelist.isEmpty()){
                viewHolder.tv_ac_name.setText(devicelist.get(position).getName());
                viewHolder.tv_ac_model.setText(devicelist.get(position).getAcmodel());
            }
            return convertView;
        }
    }
}
