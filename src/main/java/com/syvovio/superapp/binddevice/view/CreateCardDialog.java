package com.syvovio.superapp.binddevice.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Offers to create the electronic warranty card of a newly bound device. Confirm is handed to
 * the listener as BUTTON_POSITIVE.
 */
public class CreateCardDialog extends ConfirmDialog {

    private final DialogInterface.OnClickListener mListener;

    public CreateCardDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context, "设备绑定成功，是否创建电子保修卡？", "创建保修卡");
        mListener = listener;
    }

    @Override
    protected void onConfirm() {
        if (mListener != null) {
            mListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
