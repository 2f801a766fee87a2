package com.syvovio.superapp.binddevice.view;

import android.app.Activity;

/**
 * Asks whether to give up a binding that is still running.
 */
public class QuitBindConfirmDialog extends ConfirmDialog {

    private EnsureListener mListener;

    public QuitBindConfirmDialog(Activity activity) {
        super(activity, "设备正在绑定中，确定要退出吗？", "退出");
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

    public interface EnsureListener {
        void quitBind();
    }
}
