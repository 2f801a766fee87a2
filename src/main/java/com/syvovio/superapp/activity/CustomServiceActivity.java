/*
 * Shows a fixed three-row customer service menu and opens a separate screen for each row. initView
 * builds the row strings, hands them to CustomAdapter and attaches itemClickListener.
 * CustomAdapter inflates each row once and caches its TextView in a ViewHolder stored as the
 * view's tag. The listener reads that tag back, drops taps that come within two seconds of the
 * previous tap, and maps positions 0, 1 and 2 to their target activities. Only position 0 also
 * passes the row's text under CUSTOM_ITEM_CONTENT. A back control finishes the activity.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.accountsetting.support.SupportAutoReplyActivity;

import java.util.ArrayList;

public class CustomServiceActivity extends BaseActivity {

    /**
     * Extra key that carries the tapped row's displayed text, which is a CharSequence taken from
     * the TextView.
     */
    public static final String CUSTOM_ITEM_CONTENT = "CUSTOM_ITEM_CONTENT";
    /**
     * Tap throttle window in milliseconds: 2 * 1000 = 2000.
     */
    private static final long CLICK_MIN_TIME = 2 * 1000;
    private ListView listView;
    private CustomAdapter adapter;
    /**
     * Starts at 0, so the first tap always passes, because the current time in milliseconds is far
     * larger than 2000.
     */
    private long clickTime = 0;// 记录的是点击时系统时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        initView();
    }

    /**
     * @Note 功能：初始化View
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.customer_service_lv);
        // The order of these entries sets the positions that itemClickListener branches on, so
        // reordering them changes which screen each row opens.
        ArrayList<String> serverList = new ArrayList<>();
        serverList.add("常见问题帮助");
        serverList.add("服务网点");
        serverList.add("在线咨询");
        adapter = new CustomAdapter(serverList);
        listView.setAdapter(adapter);
        // 设置监听器
        listView.setOnItemClickListener(itemClickListener);
        RelativeLayout goBack = (RelativeLayout) findViewById(R.id.customer_service_back);
        // 设置监听器
        goBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomServiceActivity.this.finish();
            }
        });
    }

    class CustomAdapter extends BaseAdapter {
        LayoutInflater inflater;
        private ArrayList<String> dataList;

        CustomAdapter(ArrayList<String> dataList) {
            this.dataList = dataList;
            this.inflater = LayoutInflater.from(CustomServiceActivity.this);
        }

        @Override
        public int getCount() {

            // A null list gives zero rows instead of throwing.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return dataList != null ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler must branch on position, not on id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holdView = null;
            // The row is inflated only when the ListView has no recycled view to reuse. The tag
            // keeps the ViewHolder so that later calls skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.customer_item, null);
                holdView = new ViewHolder();
                holdView.serviceItem = (TextView) convertView.findViewById(R.id.customer_content);
                convertView.setTag(holdView);
            } else {
                holdView = (ViewHolder) convertView.getTag();
            }

            if (dataList != null) {
                holdView.serviceItem.setText(dataList.get(position));
            }
            return convertView;
        }

        public final class ViewHolder {
            public TextView serviceItem;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Example: the last tap was at t=1000 and a new tap comes at t=2500; 1500 <= 2000, so
            // the tap is dropped. The time is still updated, so a steady run of taps less than 2s
            // apart keeps being dropped until a 2s pause.
            if (System.currentTimeMillis() - clickTime <= CLICK_MIN_TIME) {
                // 记录点击时间
                clickTime = System.currentTimeMillis();
                return;
            }
            clickTime = System.currentTimeMillis();
            // Rows built by CustomAdapter carry a ViewHolder tag. The null check skips any view
            // that has none.
            CustomAdapter.ViewHolder holder = (CustomAdapter.ViewHolder) view.getTag();
            if (holder != null) {
                Intent i = new Intent();
                // These positions match the insertion order in initView.
                if (position == 0) {// 常见问题帮助
                    i.setClass(CustomServiceActivity.this, QuesHelpActivity.class);
                    i.putExtra(CUSTOM_ITEM_CONTENT, ((CustomAdapter.ViewHolder) view.getTag()).serviceItem.getText());
                } else if (position == 1) {// 服务网点
                    i.setClass(CustomServiceActivity.this, AfterSalesServiceActivity.class);
                } else if (position == 2) {// 在线咨询
                    i.setClass(CustomServiceActivity.this, SupportAutoReplyActivity.class);
                }
                startActivity(i);
            }
        }
    };
}
