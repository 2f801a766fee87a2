/*
 * Full-screen dialog that shows a device's serial number, name and model. When isShow is true it
 * also shows a password field, whose text the next-step button or label sends to the listener.
 * With isShow false, the password section, bind hint and divider are hidden, and next step sends
 * whatever the field holds, including an empty string. onCreate sets the layout and then calls
 * init, which sizes the window, binds the views and attaches every click handler.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.light.R;

public class SetDevicePasswordDialog extends Dialog {
     private EditText passwordEdit;   //密码输入框
     private TextView tv_next_step; //下一步
     private Button nextButton; //下一步
     private TextView sn;   //sn
     private TextView snDesc;    //SN描述
     private TextView tv_sn_hint;    //SN在背面
     ImageView eye;     //密码框右侧的图，点击（明文）密文 切换
     private TextView tv_device_model;   //设备型号
     private TextView tv_device_name;  //设备名称
     private View eyeFram;  //密码框右侧的图的父布局
     private View ll_device_password;  //密码布局
     /**
      * False while the password is masked; flipped on each tap of the eye area.
      */
     boolean eyeStatus = false;
     /**
      * Also decides whether an empty password is rejected on next step.
      */
     boolean isShow = false;    //设备是否 可以设置密码
     Context context;
     private String PIN; //密码
     private String SN;  //sn
     private String deviceName;  //设备名称
     private String deviceCode;  //设备型号
     /**
      * Set by the full constructor or by setListener; a next-step tap while it is null throws
      * NullPointerException.
      */
     OnSetDevicePasswordbtnClickListener lis;

     public void setListener(OnSetDevicePasswordbtnClickListener lis) {
          this.lis = lis;
     }

     public interface OnSetDevicePasswordbtnClickListener {
          void sendMessage(String password);
     }

     public SetDevicePasswordDialog(Context context) {
          super(context);
          this.context = context;
     }

     public SetDevicePasswordDialog(Context context, int theme) {
          super(context, theme);
          this.context = context;
     }

     /**
      * The only constructor that fills the device fields; with the shorter ones they stay null, so
      * the name views show empty text and the SN label reads "nullSN".
      */
     public SetDevicePasswordDialog(Context context, int theme, boolean isShow, String PIN, String SN, String deviceName, String deviceCode, OnSetDevicePasswordbtnClickListener lis) {
          super(context, theme);
          this.context = context;
          this.lis = lis;
          this.PIN = PIN;
          this.SN = SN;
          this.isShow = isShow;
          this.deviceName = deviceName;
          this.deviceCode = deviceCode;
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setCanceledOnTouchOutside(false);
          setContentView(R.layout.dialog_set_device_password);
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
          init();
     }

     /**
      * Must run after setContentView, since it looks up views; the context must be an Activity, or
      * the cast throws ClassCastException.
      */
     public void init() {
          WindowManager.LayoutParams params = getWindow().getAttributes();
          DisplayMetrics dm = new DisplayMetrics();
          ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取分辨率
          Rect rect = new Rect();
          getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
          // The dialog fills the full width and the height below the top of the visible frame.
          params.height = dm.heightPixels - rect.top;
          params.width = dm.widthPixels;
          passwordEdit = (EditText) findViewById(R.id.device_passwod_edittxt);
          nextButton = (Button) findViewById(R.id.next_step_btn);
          sn = (TextView) findViewById(R.id.sn);
          sn.setText(SN);
          eye = (ImageView) findViewById(R.id.eye);
          eyeFram = findViewById(R.id.eye_layout);
          ll_device_password = findViewById(R.id.ll_device_password);
          snDesc = (TextView) findViewById(R.id.sn_desc);
          snDesc.setText(deviceName + "SN");
          tv_next_step = (TextView) findViewById(R.id.tv_next_step);
          tv_sn_hint = (TextView) findViewById(R.id.tv_sn_hint);
          tv_device_name = (TextView) findViewById(R.id.tv_device_name);
          tv_device_name.setText(deviceName);
          tv_device_model = (TextView) findViewById(R.id.tv_device_model);
          tv_device_model.setText(deviceCode);
          View lineView = findViewById(R.id.v_line);
          View bindHintView = findViewById(R.id.ll_bind_hint);
          if(isShow){ //可以设置密码
               bindHintView.setVisibility(View.VISIBLE);
               ll_device_password.setVisibility(View.VISIBLE);
               lineView.setVisibility(View.VISIBLE);
          }else{
               bindHintView.setVisibility(View.GONE);
               ll_device_password.setVisibility(View.GONE);
               lineView.setVisibility(View.GONE);
          }

          // The hint shows the given PIN, or a fixed default when PIN is null or empty; it is only
          // a hint, so an untouched field still sends an empty string.
          if(TextUtils.isEmpty(PIN)){
               passwordEdit.setHint("默认密码4000000000");
          }else{
               passwordEdit.setHint("默认密码"+PIN);
          }

          findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    dismiss();
               }
          });

          nextButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // Trims before both the empty check and the send, so a field of spaces counts
                    // as empty and is sent as "" when isShow is false.
                    if(isShow&&passwordEdit.getText().toString().trim().equals("")){
                         Toast.makeText(context,"密码不能为空",Toast.LENGTH_LONG).show();
                    }else{
                         lis.sendMessage(passwordEdit.getText().toString().trim());
                    }
               }
          });

          // Performs the same action as the button, so both next-step controls behave alike.
          tv_next_step.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    if(isShow&&passwordEdit.getText().toString().trim().equals("")){
                         Toast.makeText(context,"密码不能为空",Toast.LENGTH_LONG).show();
                    }else{
                         lis.sendMessage(passwordEdit.getText().toString().trim());
                    }
               }
          });
          eyeFram.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // 0x0091 is TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, which
                    // shows the text. 0x0081 is TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD,
                    // which masks it. The icon switches to match.
                    if (!eyeStatus) {
                         eye.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_eye_s));
                         passwordEdit.setInputType(0x0091);
                    } else {
                         eye.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_eye));
                         passwordEdit.setInputType(0x0081);
                    }
                    eyeStatus = !eyeStatus;
                    if (passwordEdit.getText() != null || !passwordEdit.getText().toString().equals("")) {
                         // Places the cursor after the last character, so typing continues at the
                         // end after the switch.
                         passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    }
               }
          });
     }

}
