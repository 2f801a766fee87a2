package com.syvovio.superapp.binddevice.view;

import android.content.Context;

/**
 * Tells that the scanned device is already bound and offers to reset it and bind it again.
 */
public class ChooseDialog extends ConfirmDialog {

    private final ConfirmDialogListener mListener;

    public ChooseDialog(Context context, ConfirmDialogListener listener) {
        super(context, "该设备已被绑定，是否重置设备后重新绑定？", "重置设备");
        mListener = listener;
    }

    @Override
    protected void onConfirm() {
        if (mListener != null) {
            mListener.confirm();
        }
    }

    public interface ConfirmDialogListener {
        void confirm();
    }
}
