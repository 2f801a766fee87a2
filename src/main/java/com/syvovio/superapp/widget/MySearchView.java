/*
 * SearchView that restyles its built-in plate and text field after construction and keeps the
 * close and search buttons so code can press them. The internal children are found by platform id
 * names through getIdentifier, so initView depends on those ids being present in the inflated
 * SearchView.
 */
package com.syvovio.superapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.syvovio.light.R;

public class MySearchView extends SearchView {
    private ImageView searchCloseBtn;
    private View searchBtn;
    private TextView searchText;

    public MySearchView(Context context) {
        this(context, null);
    }

    public MySearchView(Context context, AttributeSet set) {
        super(context, set);
        initView(context);
    }

    public void initView(Context context) {
        View searchPlate = findViewById(context.getResources().getIdentifier("android:id/search_plate", null, null));
        ((LinearLayout.LayoutParams) searchPlate.getLayoutParams()).topMargin = 8;
        searchPlate.setBackgroundResource(R.drawable.searchview_backgroud);
        searchText = (TextView) findViewById(context.getResources().getIdentifier("android:id/search_src_text", null, null));
        // As with the plate above, the cast assumes a LinearLayout parent. The plate's 8 and this
        // height of 60 are raw pixels, while setTextSize(16) is in sp.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchText.getLayoutParams();
        params.height = 60;
        params.gravity = Gravity.CENTER_VERTICAL;
        searchText.setLayoutParams(params);
        searchText.setTextSize(16);
        searchText.setTextColor(context.getResources().getColor(R.color.msg_content_color));
        searchCloseBtn = (ImageView) findViewById(context.getResources().getIdentifier("android:id/search_close_btn", null, null));
        searchBtn = findViewById(context.getResources().getIdentifier("android:id/search_button", null, null));
    }

    //清空输入框
    public void clearSearchText() {
        // callOnClick runs the button's click listener directly, as a tap would, but without sound
        // or touch feedback.
        this.searchCloseBtn.callOnClick();
    }

    //点击搜索按钮
    public void clickSearchBtn() {
        this.searchBtn.callOnClick();
    }

}
