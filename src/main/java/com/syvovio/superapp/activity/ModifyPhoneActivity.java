/*
 * Runs a two-step change of the user's bound phone number. The user first requests an SMS code for
 * the current number and types it into six single-digit boxes; filling the sixth box checks the
 * code against that number. On success the new-number field appears and flag switches to
 * VERIFY_NEW_PHONE. An 11-character new number triggers an existence check, then a second code is
 * sent and checked against it. After that the activity binds the new number, posts the old/new
 * pair to the app server, logs out and finishes. Every UserCenter reply arrives through
 * netListener, which branches on flag, while a background thread drives a 60-second send-button
 * countdown through timehandler.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.light.R;
import com.syvovio.superapp.usercenter.OnUserEditLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.CommonUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Service;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText newPhoneEdit;
    private TextView bindedPhone;
    private Button sendBtn;
    private LinearLayout llNewPhone;
    private EditText ed1, ed2, ed3, ed4, ed5, ed6;
    /**
     * 1-based index of the focused code box; focusListener keeps it current, and watcher1 and
     * onKeyListener read it to pick the next or previous box, since they are shared by all six
     * boxes.
     */
    private int location = 1;// 焦点所在的EditText位置，初始为ed1

    private String mVerifyCode;// 验证码
    /**
     * Polled by the countdown thread after each one-second sleep; when true the loop ends early
     * and the reset message is posted. Only the reset message sets it back to false.
     */
    private boolean timeout = false;
    /**
     * True from pressing send until the reset message; onCheckPhoneExist reads it so that an
     * existence check cannot re-enable the button mid-countdown.
     */
    private boolean isCounting = false;
    private boolean isShowNewInput = false;
    /**
     * Seconds shown on the button; each tick decrements it, so 60 ticks run it from 59 down to 0
     * before the reset restores 60.
     */
    private int timeRest = 60;

    private String newPhone = "";

    private final int VERIFY_OLD_PHONE = 0x224;
    private final int VERIFY_NEW_PHONE = 0x225;
    private final int SUCCESS = 1;
    private final int FAILED = 0;
    private final int ERROR = -1;
    /**
     * Current step; it starts at VERIFY_OLD_PHONE and is changed to VERIFY_NEW_PHONE only in
     * onCheckAuthcode after the old-number code is accepted, never back. SUCCESS is compared with
     * the server result there.
     */
    private int flag = VERIFY_OLD_PHONE;
    /**
     * When true, the old-number step accepts any code whatever the server answers; the new-number
     * step ignores it.
     */
    private boolean isDebug = false;// 是否调试的标准

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.showKeyBoard(ModifyPhoneActivity.this, ed1);
    }

    /**
     * Read from the user info in initData; it is the target of the first SMS and the phoneOld
     * value sent to the app server.
     */
    private String oldPhone;

    private void initView() {
        newPhoneEdit = (EditText) findViewById(R.id.new_phone_edit);
        bindedPhone = (TextView) findViewById(R.id.binded_phone);
        sendBtn = (Button) findViewById(R.id.send_btn);
        llNewPhone = (LinearLayout) findViewById(R.id.ll_new_phone);
        findViewById(R.id.back).setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        // 初始化输入
        ed1 = (EditText) findViewById(R.id.ed1);
        ed2 = (EditText) findViewById(R.id.ed2);
        ed3 = (EditText) findViewById(R.id.ed3);
        ed4 = (EditText) findViewById(R.id.ed4);
        ed5 = (EditText) findViewById(R.id.ed5);
        ed6 = (EditText) findViewById(R.id.ed6);
        ed1.setFocusable(true);
        ed1.setFocusableInTouchMode(true);

        // One watcher serves all six boxes and cannot tell which box changed, so it relies on
        // location.
        ed1.addTextChangedListener(watcher1);
        ed2.addTextChangedListener(watcher1);
        ed3.addTextChangedListener(watcher1);
        ed4.addTextChangedListener(watcher1);
        ed5.addTextChangedListener(watcher1);
        ed6.addTextChangedListener(watcher1);
        newPhoneEdit.addTextChangedListener(watcher2);

        ed1.setOnFocusChangeListener(focusListener);
        ed2.setOnFocusChangeListener(focusListener);
        ed3.setOnFocusChangeListener(focusListener);
        ed4.setOnFocusChangeListener(focusListener);
        ed5.setOnFocusChangeListener(focusListener);
        ed6.setOnFocusChangeListener(focusListener);

        ed1.setOnKeyListener(onKeyListener);
        ed2.setOnKeyListener(onKeyListener);
        ed3.setOnKeyListener(onKeyListener);
        ed4.setOnKeyListener(onKeyListener);
        ed5.setOnKeyListener(onKeyListener);
        ed6.setOnKeyListener(onKeyListener);

    }

    private void initData() {
        // The displayed number is masked by CommonUtil.secrecyPhoneNumber with arguments 3, 7 and
        // "*", while oldPhone keeps the unmasked value.
        bindedPhone.setText(getString(R.string.binded_phone) +
                (CommonUtil.secrecyPhoneNumber(UserCenter.getInstance().getUserInfo().getPhone(), 3, 7, "*")));
        oldPhone = UserCenter.getInstance().getUserInfo().getPhone();
    }

    /**
     * Created with the main thread's looper during field setup, so messages posted from the
     * countdown thread run on the UI thread and may touch sendBtn; what 1 is a tick and what 0 is
     * the reset.
     */
    private Handler timehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    timeRest--;
                    sendBtn.setText(timeRest + " S");
                    break;
                case 0:
                    // Restores the full count and clears timeout so the next countdown thread does
                    // not stop at its first tick.
                    timeRest = 60;
                    timeout = false;
                    isCounting = false;
                    sendBtn.setText(getString(R.string.identifying_code));
                    sendBtn.setEnabled(true);
                    sendBtn.setBackground(getDrawableSRC(R.drawable.round_corner_verifycode));
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send_btn:
                if (flag == VERIFY_NEW_PHONE) {
                    // newPhone was captured by watcher2 when the field reached 11 characters, so
                    // send goes ahead only at that exact length.
                    if (newPhoneEdit.getText().length() != 11) {
                        showToast(getString(R.string.rightcount));
                        return;
                    } else {
                        reqMsg(newPhone);
                        ed1.requestFocus();
                    }
                } else {
                    reqMsg(oldPhone);
                }
                // The countdown starts as soon as the request is issued, not on its result, so the
                // wait runs even if sending the SMS fails.
                isCounting = true;
                sendBtn.setEnabled(false);
                sendBtn.setBackground(getDrawableSRC(R.drawable.round_corner_gray));
                // Sleeps one second up to 60 times, posting a tick each time, then always posts
                // the reset; for example, if timeout turns true after 20 seconds, the loop breaks
                // and the button is reset right away.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 60; i++) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (timeout) {
                                break;
                            }
                            timehandler.sendEmptyMessage(1);
                        }
                        timehandler.sendEmptyMessage(0);
                    }
                }).start();
                break;
        }
    }

    /**
     * The progress dialog shown here is dismissed in onGetSms.
     */
    private void reqMsg(String phone) {
        showProgressDialog();
        UserCenter.getInstance().getSMS(phone, netListener);
    }

    private void verifyCode(String code, String phone) {
        showProgressDialog();
        UserCenter.getInstance().checkAuthcode(phone, code, netListener);
    }

    /**
     * No new progress dialog is shown because the one from verifyCode is still open on this path;
     * onBindNewPhone or modifyLocalPhone's response dismisses it.
     */
    private void modifyPhone() {
        UserCenter.getInstance().bindNewPhone(newPhone, getAuthCode(), netListener);
    }

    private void checkPhone(String phone) {
        showProgressDialog();
        UserCenter.getInstance().checkPhoneExist(phone, netListener);
    }

    /**
     * Last step after a successful bind: sends the old and new numbers to the app server.
     */
    private void modifyLocalPhone() {// 修改本地数据
        String url = Service.APP_SERVER_BASE + "ewc/updateCardCphones";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phoneOld", oldPhone);
            jsonObject.put("phoneNew", newPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpNetWork.getInstance().requestData(url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissProgressDialog();
                        String code = response.optString("code");
                        // Only code "1000" counts as success; any other code just dismisses the
                        // dialog and leaves the screen open.
                        if (code.equals("1000")) {
                            showToast("同步修改成功！请使用新的手机号登录莱特加");
                            // Logs the user out and sends a broadcast with a fixed action so other
                            // receivers can react before this screen closes.
                            UserCenter.getInstance().loginOut();
                            Intent intent = new Intent();
                            intent.setAction("q23123123");
                            sendBroadcast(intent);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                        showToast("同步修改失败！"
                                + (error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : ""));
                        finish();
                    }
                });

    }

    /**
     * Single callback object passed to every UserCenter call here, so each method must check which
     * step it belongs to.
     */
    private OnUserEditLisener netListener = new OnUserEditLisener() {
        @Override
        public void onRegisterLisener(String phone, boolean success) {

        }

        @Override
        public void onGetSms(String phone, boolean isSuccess) {
            dismissProgressDialog();
            if (isSuccess) {
                showToast("验证码已发送，请注意查收！");
            } else {
                showToast("验证码发送失败！");
            }
            ed1.requestFocus();
            CommonUtil.showKeyBoard(ModifyPhoneActivity.this, ed1);
        }

        @Override
        public void onCheckPhoneExist(String phoneNum, int flag) {
            dismissProgressDialog();
            // This parameter shadows the field flag; 1 means the number is already registered, so
            // send is disabled; otherwise it is re-enabled only when no countdown is running.
            if (flag == 1) {
                showToast("手机号已被注册，无法变更为此号码！");
                sendBtn.setEnabled(false);
            } else {
                showToast("手机号未被注册");
                sendBtn.setEnabled(!isCounting);
            }
        }

        @Override
        public void onCheckAuthcode(String phoneNum, int isflag) {
            // Switches on the field flag (the current step), while isflag carries the server
            // result.
            switch (flag) {
                case VERIFY_OLD_PHONE:
                    dismissProgressDialog();
                    if (isflag == SUCCESS || isDebug) {
                        bindedPhone.setVisibility(View.GONE);
                        llNewPhone.setVisibility(View.VISIBLE);
                        isShowNewInput = true;
                        showToast("验证码输入正确,请输入新的手机号码!");
                        // Copies isCounting so a running countdown is stopped; setting true with
                        // no thread running would make the next countdown end at its first tick.
                        timeout = isCounting;
                        sendBtn.setEnabled(false);
                        // Boxes are cleared for the second code; the resulting empty-text events
                        // are ignored by watcher1.
                        location = 1;
                        flag = VERIFY_NEW_PHONE;
                        ed1.setText("");
                        ed2.setText("");
                        ed3.setText("");
                        ed4.setText("");
                        ed5.setText("");
                        ed6.setText("");
                        newPhoneEdit.requestFocus();
                        return;
                    } else {
                        showToast("验证码输入错误!");
                    }
                    break;
                case VERIFY_NEW_PHONE:
                    // On success the progress dialog stays open and carries on into the bind call.
                    if (isflag==SUCCESS) {
                        modifyPhone();
                    } else {
                        dismissProgressDialog();
                        showToast("验证码输入错误!");
                    }
                    break;
            }
        }

        @Override
        public void onBindNewPhone(int code, String msg) {
            // Code 1 is success; any other code shows msg after the failure text.
            if (code == 1) {
                modifyLocalPhone();
            } else {
                dismissProgressDialog();
                showToast("修改手机号失败" + msg);
            }
        }

        @Override
        public void onPwdChange(String phoneNum, boolean isSuccess) {
        }

        @Override
        public void onPwdChangeByphone(String phone, boolean isSuccess) {

        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // location changes only on gaining focus, so a box losing focus never overwrites it.
            if (hasFocus) {
                switch (view.getId()) {
                    case R.id.ed1:
                        location = 1;
                        break;
                    case R.id.ed2:
                        location = 2;
                        break;
                    case R.id.ed3:
                        location = 3;
                        break;
                    case R.id.ed4:
                        location = 4;
                        break;
                    case R.id.ed5:
                        location = 5;
                        break;
                    case R.id.ed6:
                        location = 6;
                        break;
                }
            }
            if (hasFocus) {
                view.setBackground(getDrawableSRC(R.drawable.roundcorner_focuson));
            } else {
                view.setBackground(getDrawableSRC(R.drawable.roundcorner_singlenumber));
            }
        }
    };

    private TextWatcher watcher1 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text, from clearing or deleting, is ignored so it never advances focus.
            // Otherwise focus moves from box n to n+1; in box 6 the code is assembled, e.g. boxes
            // "1" through "5" plus "6" give "123456", length 6, which is verified against the
            // phone for the current step.
            if (!StringUtils.isEmpty(s)) {
                switch (location) {
                    case 1:
                        ed2.requestFocus();
                        break;
                    case 2:
                        ed3.requestFocus();
                        break;
                    case 3:
                        ed4.requestFocus();
                        break;
                    case 4:
                        ed5.requestFocus();
                        break;
                    case 5:
                        ed6.requestFocus();
                        break;
                    case 6:
                        String str = getAuthCode();
                        if (authCodeComplete(str)) {
                            if (flag==VERIFY_OLD_PHONE){
                                verifyCode(str,oldPhone);
                            }else{
                                verifyCode(str,newPhone);
                            }
                        } else {
                            showToast("验证码不完整！");
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher watcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Fires each time the text reaches exactly 11 characters, running an existence check
            // for that number.
            if (charSequence.length() == 11) {
                newPhone = charSequence.toString();
                checkPhone(newPhone);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back from a box closes the screen; the default handling is also blocked by the
            // return value.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            } else {
                switch (location) {
                    case 1:
                        // Acts on delete release only: focus moves to the previous box (location
                        // updates first), then the current box is cleared, which watcher1 ignores
                        // because the text is empty. In box 1 it just clears itself.
                        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                            ed1.requestFocus();
                            ed1.setText("");
                        }
                        break;
                    case 2:
                        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                            ed1.requestFocus();
                            ed2.setText("");
                        }
                        break;
                    case 3:
                        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                            ed2.requestFocus();
                            ed3.setText("");
                        }
                        break;
                    case 4:
                        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                            ed3.requestFocus();
                            ed4.setText("");
                        }
                        break;
                    case 5:
                        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                            ed4.requestFocus();
                            ed5.setText("");
                        }
                        break;
                    case 6:
                        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                            ed5.requestFocus();
                            ed6.setText("");
                        }
                        break;
                }
            }
            // Consumes back and delete for both press and release, so the boxes never handle
            // delete themselves and the setText calls above do all deleting.
            return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL;
        }
    };

    private boolean authCodeComplete(String str) {
        // Exactly six characters; a missing digit gives 5, a box holding two characters gives 7,
        // and both are refused.
        return str.length() == 6;
    }

    /**
     * 获取验证码
     */
    private String getAuthCode() {
        // Boxes are joined in order; an empty box adds nothing, which is how authCodeComplete
        // detects gaps.
        String str = ed1.getText().toString() + ed2.getText().toString() + ed3.getText().toString() + ed4.getText().toString() + ed5.getText().toString() + ed6.getText().toString();
        return str;
    }


    private long  mExitTime = 0;
    private void exit(){
        if (System.currentTimeMillis() - mExitTime > 2000) {
            showToast("再按一次推出界面");
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity at once, without the double-press handling in exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
