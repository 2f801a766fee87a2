/*
 * Shows a full-width popup whose grid lists the given strings, highlighting the entry at index
 * sect with a selected background and white text. setSect rebuilds the content view and adapter
 * for a new index, and the caller's item-click listener receives grid clicks. A touch released
 * above the popup's content closes it.
 */
package com.syvovio.superapp.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.adater.wisdomlife.CommonAdapter;
import com.syvovio.superapp.adater.wisdomlife.ViewHolder;

import java.util.List;

public class TextGroupPopupWindow extends PopupWindow {

    Activity context;
    private GridView grive;
    private View mMenuView;
    private LayoutInflater inflater;
    List<String> item;

    private CommonAdapter<String> ad;
    AdapterView.OnItemClickListener itemsOnClick;
    TextView text;
    /**
     * -1 matches no grid position, so nothing is highlighted.
     */
    private int sect = -1;
    private View.OnTouchListener touchListener;

    public TextGroupPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick, List<String> item, int sect) {
        super(context);
        this.context = context;
        this.itemsOnClick = itemsOnClick;
        this.item = item;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This must run before the touch listener below, because it inflates mMenuView. The view
        // is inflated on the first call even when sect is -1.
        setSect(sect);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);

        this.setBackgroundDrawable(dw);

        // Dismiss when touching above the popup content
        touchListener = new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Looks up the current mMenuView on each touch, so the check keeps working after
                // setSect swaps in a new view.
                int height = mMenuView.findViewById(R.id.pop_window).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        };
        mMenuView.setOnTouchListener(touchListener);

    }

    /**
     * Rebuilds the view and adapter only when the index changes. The same index is a no-op once
     * the view exists.
     */
    public void setSect(int sect) {
        if (this.sect != sect || mMenuView == null) {
            mMenuView = inflater.inflate(R.layout.grivde_text, null);
            grive = mMenuView.findViewById(R.id.text_gridView);
            grive = (GridView) mMenuView.findViewById(R.id.text_gridView);
            this.sect = sect;
            ad = getAd(context, itemsOnClick, item, this.sect);
            grive.setAdapter(ad);
            grive.setOnItemClickListener(itemsOnClick);
            // This is null during the constructor's first call. On later rebuilds the listener is
            // reattached to the fresh view.
            if (touchListener != null) {
                mMenuView.setOnTouchListener(touchListener);
            }
            // Replacing the content makes the popup show the rebuilt grid.
            this.setContentView(mMenuView);
        }
    }

    /**
     * Returns the adapter from the latest build. A rebuild replaces it, so a held reference can go
     * stale.
     */
    public CommonAdapter<String> getad() {
        return ad;
    }

    /**
     * sect is captured as final, so each adapter highlights one fixed index and a new selection
     * needs a new adapter.
     */
    private CommonAdapter<String> getAd(Activity context, AdapterView.OnItemClickListener itemsOnClick, List<String> item, final int sect) {
        return new CommonAdapter<String>(context,
                item, R.layout.item_text) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.gri_text, item);
                // text ends up holding the last TextView bound, not the selected one.
                text = (TextView) holder.getView(R.id.gri_text);
                // Every bind resets the default look first, because reused item views may still
                // carry the selected style from another position.
                text.setBackgroundResource(R.drawable.rect_bg);
                text.setTextColor(Color.parseColor("#000000"));
                if (position == sect) {
                    text.setBackgroundResource(R.drawable.rect_bg_select);
                    text.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        };
    }

    public void setBording() {

        // Only the most recently bound item's background changes; nothing happens before any item
        // is bound.
        if (text != null) {
            text.setBackgroundResource(R.drawable.no_border_text);
        }
    }
}
