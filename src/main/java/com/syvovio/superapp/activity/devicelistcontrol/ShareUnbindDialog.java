/*
 * Dialog with a single button that dismisses it and then asks the listener to refresh the list;
 * outside touches do not close it.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syvovio.light.R;

public class ShareUnbindDialog extends Dialog
{
    private Button btn_share_unbind;

    private OnShareRefreshListener mListener;

    public interface OnShareRefreshListener
    {
        public void onRefreshList();
    }

    public ShareUnbindDialog(Context context)
    {
        super(context);
    }

    public ShareUnbindDialog(Context context, int theme)
    {
        super(context, theme);
    }

    /**
     * Only this constructor sets the listener; with the others a button tap throws
     * NullPointerException.
     */
    public ShareUnbindDialog(Context context, int theme, OnShareRefreshListener listener)
    {
        super(context, theme);
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_share_unbind);
        initView();
    }

    private void initView()
    {
        btn_share_unbind = (Button)findViewById(R.id.btn_share_unbind);
        btn_share_unbind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Dismissal comes first, so the refresh runs after the dialog starts closing.
                dismiss();
                mListener.onRefreshList();
            }
        });
    }
}
