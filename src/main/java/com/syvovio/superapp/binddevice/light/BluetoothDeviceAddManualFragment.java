/*
 * Shows Bluetooth product categories fetched from the server as a column of radio buttons, with a
 * grid of the selected category's products beside them. onCreateView finds the views and starts
 * the request; on a non-empty reply setData builds one radio button per category and fills the
 * shared child-type map in AppDataUtils. Changing the checked button swaps the products list that
 * MyGridAdapter reads and refreshes the grid. Tapping a product opens BluetoothDevResetActivity
 * with the shown category name and that product's id.
 */
package com.syvovio.superapp.binddevice.light;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.bean.Children;
import com.syvovio.superapp.binddevice.bean.DevTypeInfo;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.binddevice.utils.AppDataUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.imageview.NetImageView;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***************
 * 蓝牙设备绑定 手动添加
 ***************/
public class BluetoothDeviceAddManualFragment extends Fragment {


    TextView mTvType;
    RadioGroup mRgCategory;
    GridView productGrid;

    /**
     * Holds the children of the selected category; it is replaced, not edited, when the category
     * changes, and the adapter reads it on every call.
     */
    private List<Children> products = new ArrayList<>();
    private MyGridAdapter adapter;
    /**
     * Filled from the server's "data" array; a button's index here equals that button's view id.
     */
    private List<DevTypeInfo> devTypes = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The request runs on every view creation, so the server's category list is the only
        // source of content.
        View rootView = inflater.inflate(R.layout.fragment_manual_add_bluetooth_device, null);
        mTvType = rootView.findViewById(R.id.tv_type);
        mRgCategory = rootView.findViewById(R.id.rg_category);
        productGrid = rootView.findViewById(R.id.product_grid);

        getProductList();

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void getProductList() {
        JSONObject jsonParm = JsonUtil.getJsonObject();
        HttpNetWork.getInstance().post(Service.GET_BLUETOOTH_DEVICES, jsonParm,
                new HttpNetWork.SuccessLisenter() {
                    @Override
                    public void success(ResponseBean response, JSONObject jsonObject) {
                        // The "data" array is turned back into text and parsed by fastjson into
                        // DevTypeInfo objects, one per category.
                        XLog.d("---success---" + jsonObject.toString());

                        String jsonStr = JsonUtil.getJsonArrayFromJsonObject(jsonObject, "data").toString();
                        devTypes = com.alibaba.fastjson.JSONObject.parseArray(jsonStr, DevTypeInfo.class);
                        // An empty list leaves the radio group and grid unfilled and only shows
                        // the failure toast.
                        if (devTypes.size() > 0) {
                            setData();
                        } else {
                            ToastUtils.show("获取数据失败");
                        }

                    }
                },
                new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorFlag, String errorMsg) {
                        ToastUtils.show("获取数据失败");
                    }
                }, this);
    }

    private void setData() {
        // Each child is stored under its type id in the app-wide map, where
        // FindBluetoothDeviceFragment looks up scanned devices by two characters of their number;
        // a later child with the same type id replaces the earlier one.
        for (int i = 0; i < devTypes.size(); i++) {
            mRgCategory.addView(assmbleCheckbox(devTypes.get(i).getName(), i), i);
            List<Children> children=devTypes.get(i).getChildren();
            if(children.size()>0){
                for(int j=0;j<children.size();j++){
                    AppDataUtils.getInstance().allChildDevMap.put(children.get(j).getTypeId(), children.get(j));
                }
            }
        }
        // The listener is attached after this call, so this first selection does not fire it; the
        // title and products for index 0 are set directly below and in assmbleCheckbox instead.
        mRgCategory.check(0);
        mRgCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // The checked id works as an index because assmbleCheckbox gives button i the id
                // i; for example, checking the third button passes 2 and shows devTypes.get(2).
                mTvType.setText(devTypes.get(id).getName());
                products = devTypes.get(id).getChildren();
                // The adapter is created further down in this same call, before any user tap can
                // reach this listener.
                adapter.notifyDataSetChanged();
            }
        });

        products = devTypes.get(0).getChildren();
        adapter = new MyGridAdapter();
        productGrid.setAdapter(adapter);
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The category name is taken from the title text, which always shows the checked
                // category.
                Router.newIntent(getActivity())
                        .to(BluetoothDevResetActivity.class)
                        .putCharSequence("DEVICE_TYPE_NAME", mTvType.getText())
                        .putInt("DEVICE_ID", products.get(position).getId())
                        .launch();
            }
        });
    }

    /**
     * Builds one category button 60 dp tall and full width, with text centred and its id set to
     * its index.
     */
    private RadioButton assmbleCheckbox(String text, int pos) {
        RadioButton checkBox = new RadioButton(getContext());
        checkBox.setBackground(getResources().getDrawable(R.drawable.selector_qr_code_location_category));
        checkBox.setTextColor(getResources().getColorStateList(R.color.selector_qr_code_location_category_textcolor));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Kits.Dimens.dpToPx(getContext(), 60));
        checkBox.setLayoutParams(layoutParams);
        checkBox.setGravity(Gravity.CENTER);
        checkBox.setText(text);
        checkBox.setTextSize(14);
        // As a side effect the first category's name becomes the initial title.
        if (pos == 0) mTvType.setText(text);
        checkBox.setId(pos);
        // A BitmapDrawable with no bitmap draws nothing, so the usual radio circle is hidden and
        // only the selector background marks the choice.
        checkBox.setButtonDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        return checkBox;
    }


    /**
     * Adapts whichever list products currently refers to, so notifyDataSetChanged after a swap
     * redraws from the new category.
     */
    public class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, since the list has no stable ids of its own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // A new cell is inflated on each call; convertView is not reused.
            View viewShow = LayoutInflater.from(getContext()).inflate(R.layout.item_product_cell, null);
            TextView textView = viewShow.findViewById(R.id.name);
            NetImageView netImageView = viewShow.findViewById(R.id.product_img);
            textView.setText(products.get(position).getName());
            netImageView.loadImage(products.get(position).getIcon(), R.drawable.default_bg);
            return viewShow;
        }
    }

}
