/*
 * Shows a fixed list of seven common-issue titles from string resources and opens a detail screen
 * for the one tapped. The adapter's getView fills each row's ViewHolder with its title and a list
 * of answer strings chosen by position. The title and the arrow of a row both call onItemClick
 * with that holder. onItemClick passes the holder's title text as "title" and its answer list as
 * "list" to SupportDitailActivity. Row content depends only on position, so the order of titles in
 * dataList must match the cases in getView.
 */
package com.syvovio.superapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.accountsetting.support.SupportDitailActivity;

import java.util.ArrayList;

public class CSCHelpFragment extends Fragment {

    private ListView CSCHelpListView;
    /**
     * Titles in display order; the index of each title selects its answer strings in getView.
     */
    private ArrayList<String> dataList;
    private CSCListViewAdapter mListViewAdapte;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.csc_tab_help, container, false);
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View view) {
        CSCHelpListView = (ListView) view.findViewById(R.id.csc_help_listview);
        dataList = new ArrayList<>();
        dataList.add(getResources().getString(R.string.common_issue1));
        dataList.add(getResources().getString(R.string.common_issue2));
        dataList.add(getResources().getString(R.string.common_issue3));
        dataList.add(getResources().getString(R.string.common_issue4));
        dataList.add(getResources().getString(R.string.common_issue5));
        dataList.add(getResources().getString(R.string.common_issue6));
        dataList.add(getResources().getString(R.string.common_issue7));
        mListViewAdapte = new CSCListViewAdapter();
        CSCHelpListView.setAdapter(mListViewAdapte);
    }

    private void initEvent() {
        CSCHelpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
            }
        });
    }

    /**
     * Reads whatever the holder holds at tap time; because recycled rows reuse holders, this is
     * the content of the position currently bound to it.
     */
    private void onItemClick(ViewHolder holder) {
        Intent mIntent = new Intent();
        mIntent.setClass(getActivity(), SupportDitailActivity.class);
        mIntent.putExtra("title", holder.ListViewTitle.getText());
        mIntent.putStringArrayListExtra("list", holder.ConstructItem);
        startActivity(mIntent);
    }

    /**
     * Cached views of one row, plus the answer strings for the position it was last bound to.
     */
    private static class ViewHolder {
        TextView ListViewTitle;
        ImageButton ListViewArrow;
        /**
         * One list per holder, created once when the row is inflated, then cleared and refilled on
         * each bind.
         */
        ArrayList<String> ConstructItem;
    }

    /**
     * Inner class, so it can read dataList and the fragment's resources directly.
     */
    class CSCListViewAdapter extends BaseAdapter {
        /**
         * Created together with the adapter in initView, which runs while the fragment is attached
         * to its activity.
         */
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
            // A null list reports zero rows, so the ListView draws nothing.
            if (dataList != null) {
                return dataList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (dataList != null) {
                return dataList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A row is inflated only when no recycled view is offered; the holder is stored as the
            // view's tag so a reused view skips the findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.csc_help_listview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.ListViewTitle = (TextView) convertView.findViewById(R.id.csc_help_listview_title);
                viewHolder.ListViewArrow = (ImageButton) convertView.findViewById(R.id.csc_help_listview_arrow);
                viewHolder.ConstructItem = new ArrayList<>();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (dataList != null && !dataList.isEmpty()) {
                viewHolder.ListViewTitle.setText(dataList.get(position));
                // Clearing is needed because a recycled holder still carries the previous
                // position's answers; without it, lists would mix rows and grow with each bind.
                viewHolder.ConstructItem.clear();
                // Answers per position: 2 and 5 get five strings, 4 gets eleven, and 0, 1, 3 and 6
                // get one each; a position past 6 would keep an empty list.
                switch (position) {
                    case 0:
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c1_1));
                        break;
                    case 1:
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c2_1));
                        break;
                    case 2:
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c3_1));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c3_2));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c3_3));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c3_4));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c3_5));
                        break;
                    case 3:
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c4_1));
                        break;
                    case 4:
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c5_1));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c5_2));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c5_3));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c5_4));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c5_a));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c5_b));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c5_c));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c5_d));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c5_e));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c5_f));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c5_g));
                        break;
                    case 5:
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c6_1));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c6_2));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c6_3));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c6_4));
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c6_5));
                        break;
                    case 6:
                        viewHolder.ConstructItem.add(getResources().getString(R.string.c7_1));
                        break;
                }
                // Listeners are set again on every bind and capture this holder, so a tap on
                // either the title or the arrow opens the row's current content.
                viewHolder.ListViewTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(viewHolder);
                    }
                });
                viewHolder.ListViewArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(viewHolder);
                    }
                });
            }
            return convertView;
        }

    }
}
