/*
 * Adapter that shows the food name of each MangerFoodBean in a list, one row per position. The
 * list is held by reference and swapped through setData; getCount and getItem read it without a
 * null check.
 */
package com.syvovio.superapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;

import java.util.List;

public class SearchFoodPopAdapter extends BaseAdapter {
    private List<MangerFoodBean> selectedFoods;
    private LayoutInflater inflater;
    private Context context;

    public SearchFoodPopAdapter(List<MangerFoodBean> selectedFoods, Context context){
        this.selectedFoods = selectedFoods;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return selectedFoods.size();
    }

    @Override
    public Object getItem(int position) {
        return selectedFoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    public void setData(List<MangerFoodBean> foods){
        // The old list is emptied before the reference is swapped, so any other holder of that
        // list sees it empty.
        if(selectedFoods != null){
            selectedFoods.clear();
        }
        selectedFoods = foods;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is overwritten rather than reused.
        convertView = inflater.inflate(R.layout.food_search_pop_detail_layout,null);
        TextView name = (TextView) convertView.findViewById(R.id.food_name);
        name.setText(selectedFoods.get(position).getFoodName());
        return convertView;
    }
}
