/*
 * Backs a list whose rows each show one string from the given list, and for positions 0 to 6 also
 * loads a fixed set of string resources into the row holder's detail list. Rows are inflated once
 * and then reused through a ViewHolder kept in the view's tag. The context and inflater come from
 * the constructor or, when they are missing, from the parent passed to getView. getCount and
 * getItem both accept a null list.
 */
package com.syvovio.superapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.light.R;

import java.util.ArrayList;

/***
 * @Description: 咨询服务类适配器
 */
public class CustomAdapter extends BaseAdapter {
    /**
     * Set only by the two-argument constructor, or in getView from the parent view group; the
     * position switch reads it for resource strings.
     */
    private Context mContext;
    private ArrayList<String> dataList;
    LayoutInflater inflater;

    /**
     * Cached in each row's tag so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public final class ViewHolder {
        public TextView serviceItem;
        /**
         * Detail strings for the row's current position, rebuilt on every bind.
         */
        public ArrayList<String> itemDetails;
    }

    public CustomAdapter(Context context, ArrayList<String> list) {
        mContext = context;
        dataList = list;
        inflater = LayoutInflater.from(mContext);
    }

    public CustomAdapter(ArrayList<String> list) {
        dataList = list;
        // mContext has not been assigned at this point, so this yields null and the inflater is
        // created later in getView from the parent's context.
        inflater = mContext != null ? LayoutInflater.from(mContext) : null;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // An index outside the list throws IndexOutOfBoundsException, as ArrayList.get does.
        return dataList != null ? dataList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // Covers the one-argument constructor: the first bind takes the context from the parent,
        // and later binds reuse it.
        if (inflater == null) {
            mContext = viewGroup.getContext();
            inflater = LayoutInflater.from(mContext);
        }

        if (view == null) {
            // Inflated without a parent, so the parent's layout parameters are not applied to the
            // row's root view.
            view = inflater.inflate(R.layout.customer_item, null);
            holder = new ViewHolder();

            holder.serviceItem = (TextView) view.findViewById(R.id.customer_content);
            holder.itemDetails = new ArrayList<>();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (dataList != null) {
            holder.serviceItem.setText(dataList.get(i));
            // Cleared first because a recycled holder still carries the previous position's
            // details; without this they would pile up.
            holder.itemDetails.clear();
            // The number of details depends only on the position: 0, 1, 3 and 6 get one, 2 and 5
            // get five, 4 gets ten, and any other position keeps an empty list.
            switch (i) {
                case 0:
                    // Needs mContext, set by the two-argument constructor or taken from the parent.
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c1_1));
                    break;
                case 1:
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c2_1));
                    break;
                case 2:
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c3_1));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c3_2));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c3_3));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c3_4));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c3_5));
                    break;
                case 3:
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c4_1));
                    break;
                case 4:
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_1));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_2));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_3));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_4));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_a));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_b));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_c));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_d));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_e));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_f));
                    break;
                case 5:
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c6_1));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c6_2));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c6_3));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c6_4));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c6_5));
                    break;
                case 6:
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c7_1));
                    break;
                default:
                    break;
            }
        }
        return view;
    }
}
