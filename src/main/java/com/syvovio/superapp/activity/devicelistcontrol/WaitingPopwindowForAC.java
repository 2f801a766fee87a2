package com.syvovio.superapp.activity.devicelistcontrol;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmevia.device.DeviceCategory;
import com.syvovio.light.R;

/**
 * Full-width panel at the bottom of the screen while a device's network is being set up. It takes
 * no focus, so the back key still reaches the screen below, which ignores it while this shows.
 */
public class WaitingPopwindowForAC extends PopupWindow {

    public WaitingPopwindowForAC(Context context, DeviceCategory category) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_waiting_config, null);
        ((TextView) view.findViewById(R.id.waiting_text)).setText(
                category == DeviceCategory.AIRCONDITION ? R.string.waiting_config_ac : R.string.waiting_config);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        setFocusable(false);
        setOutsideTouchable(false);
    }
}
