/*
 * Full-screen dialog that guides the user to join a device's Wi-Fi hotspot by hand. It shows the
 * hotspot name from Constants.SN and the password from MatchDeviceUtil.PIN, opens the system Wi-Fi
 * settings, and copies the password to the clipboard. onCreate sets the layout and window size,
 * then init looks up the views and routes their clicks to onClick. The second button is passed
 * through to the listener from setListener, which must be set before that button is tapped.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.Constants;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.activity.main.MainActivity;

public class ManualConnectDialog extends Dialog implements View.OnClickListener
{
    /** 上下文 */
    private Context context;

    private String info;

    private String ssid;

    private String sn;

    private String btnText1;

    private String btnText2;

    private String btnText3;

    private Button btn1, btn2, btn3;

    TextView title, text, tv_device_hotspot, tv_device_pwd, tv_device_pwdcopy;

    /**
     * Receives the second button's view; it is null until setListener is called, and a tap on that
     * button then throws NullPointerException.
     */
    OnManualConnectbtnClickListener lis;

    private String titleText;

    public interface OnManualConnectbtnClickListener
    {
        void sendMessage(View view);
    }

    public void setListener(OnManualConnectbtnClickListener lis)
    {
        this.lis = lis;
    };

    /**
     * Stores the current network name and serial number; ssid is read only when the alert text is
     * built.
     */
    public void setSsid(String ssid, String sn)
    {
        this.ssid = ssid;
        this.sn = sn;
    }

    public ManualConnectDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    public ManualConnectDialog(Context context, int themeResId)
    {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Keeps the texts for init to apply; a null title or button text leaves the layout's own text
     * in place.
     */
    public ManualConnectDialog(Context context, int themeResId, String titleText, String info,
            String btnText1, String btnText2, String btnText3)
    {
        super(context, themeResId);
        this.context = context;
        this.titleText = titleText;
        this.info = info;
        this.btnText1 = btnText1;
        this.btnText2 = btnText2;
        this.btnText3 = btnText3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Outside touches cannot close the dialog, so the back view, a button or the system back
        // key is needed to leave it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_manual_connect);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        ((MainActivity)context).getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取分辨率
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Height is the screen height less the top of the visible frame, so the dialog fills the
        // space below the status bar.
        params.height = dm.heightPixels - rect.top;
        params.width = dm.widthPixels;
        init();
    }

    /**
     * Re-runs init; it must be called after onCreate, since init looks views up in the content
     * view.
     */
    public void setInfo(String titleText, String info, String btnText1, String btnText2,
            String btnText3)
    {
        init();
    }

    /** 初始化 */
    public void init()
    {
        // Views come from the content view set in onCreate; before that they are not found and the
        // setText calls below throw.
        text = (TextView) findViewById(R.id.info);
        title = (TextView) findViewById(R.id.title);
        tv_device_hotspot = (TextView) findViewById(R.id.tv_device_hotspot);
        tv_device_pwd = (TextView) findViewById(R.id.tv_device_pwd);
        tv_device_pwdcopy = (TextView) findViewById(R.id.tv_device_pwdcopy);

        // The hotspot name and password are read from the static fields at this moment; later
        // changes are not shown until init runs again.
        tv_device_hotspot.setText(Constants.SN);
        tv_device_pwd.setText(MatchDeviceUtil.PIN);
        tv_device_pwdcopy.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        btn1 = (Button)findViewById(R.id.btn1);
        btn2 = (Button)findViewById(R.id.btn2);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        if (titleText != null)
        {
            title.setText(titleText);
        }
        if (btnText1 != null)
        {
            btn1.setText(btnText1);
        }
        if (btnText2 != null)
        {
            btn2.setText(btnText2);
        }
    }

    /** 点击事件 */
    @Override
    public void onClick(View v)
    {
        // The copy label here and the clickable span both copy the same PIN and show the same
        // toast.
        switch (v.getId())
        {
            case R.id.back:
                dismiss();
                break;
            case R.id.btn1:
                openSystemWifiSettings();
                break;
            case R.id.btn2:
                lis.sendMessage(v);
                break;
            case R.id.tv_device_pwdcopy:
                copyPassword();
                Toast.makeText(this.context, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void initAlertTextView()
    {
        CharSequence content = "当前WLAN: " + ssid + "\n请进入设置界面手动链接\n" + Constants.SN + "\n"
                + "密码为：" + MatchDeviceUtil.PIN + "  复制密码";

        // The last four characters are the copy-password label, so only that label is clickable.
        int start = content.length() - 4;
        int end = content.length();
        SpannableString spannableString = new SpannableString(content);
        Clickable clickableSpan = new Clickable();
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textView的单击事件

        text.setHighlightColor(context.getResources().getColor(android.R.color.transparent)); // 设置点击后的颜色为透明，否则会一直出现高亮
        text.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openSystemWifiSettings()
    {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        this.context.startActivity(intent);
    }

    private void copyPassword()
    {
        // Copies the PIN as it is at tap time, under the clip label "password".
        ClipboardManager cm = (ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("password", MatchDeviceUtil.PIN);
        cm.setPrimaryClip(mClipData);
    }

    private class Clickable extends ClickableSpan
    {
        public void onClick(View view)
        {
            copyPassword();
            Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
        }
    }
}
