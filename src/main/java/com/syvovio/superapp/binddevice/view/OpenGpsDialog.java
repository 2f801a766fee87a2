package com.syvovio.superapp.binddevice.view;

import android.app.Activity;

/**
 * Asks to turn location on, without which Android hides the Wi-Fi name.
 */
public class OpenGpsDialog extends ConfirmDialog {

    private EnsureListener mListener;

    public OpenGpsDialog(Activity activity) {
        super(activity, "获取Wi-Fi名称需要开启手机定位服务，是否去开启？", "去开启");
    }

    public void setListener(EnsureListener listener) {
        mListener = listener;
    }

    @Override
    protected void onConfirm() {
        if (mListener != null) {
            mListener.quitBind();
        }
    }

    /**
     * Called when the user agrees to open the location settings.
     */
    public interface EnsureListener {
        void quitBind();
    }
}
