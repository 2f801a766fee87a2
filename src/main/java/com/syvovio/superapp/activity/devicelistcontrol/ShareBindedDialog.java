/*
 * Dialog telling the user that only the account with the given phone number can share the device.
 * Its single button dismisses it and then calls the listener. Outside touches do not close it.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;

public class ShareBindedDialog extends Dialog

{
    private Button device_binded_btn;
    private TextView device_binded_user;

    private String mPhone;

    private OnShareKnownListener mKnownListener;

    public interface OnShareKnownListener
    {
        public void onclik();
    }

    public ShareBindedDialog(Context context)
    {
        super(context);
    }

    public ShareBindedDialog(Context context, int theme)
    {
        super(context, theme);
    }

    /**
     * The only constructor that sets the phone and listener; with the others the text shows "null"
     * and a button tap throws NullPointerException.
     */
    public ShareBindedDialog(Context context, int theme, String phone,
            OnShareKnownListener listener)
    {
        super(context, theme);
        this.mPhone = phone;
        this.mKnownListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_share_binder);
        initView();
    }

    private void initView()
    {
        device_binded_user = (TextView)findViewById(R.id.device_binded_user);
        device_binded_user.setText("只有账号为" + mPhone + "的用户才能分享");
        device_binded_btn = (Button)findViewById(R.id.device_binded_btn);
        device_binded_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Dismisses before calling back, so the listener runs with the dialog already
                // closing.
                dismiss();
                mKnownListener.onclik();
            }
        });
    }
}
