/*
 * Changes the logged-in user's password once the old password and the new password typed twice
 * have been checked. The button handler reads the three fields, validates them in a fixed order
 * and calls UserCenter.changePwd. A successful change stores the phone number and new password
 * through LoginUtil and closes the screen, and a failure shows a toast chosen from the returned
 * message.
 */
package com.syvovio.superapp.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.OnUserEditLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.utility.EditTextStyle;

public class ResetPassword extends BaseActivity {
    ImageView back;
    EditText old;
    EditText new_second;
    EditText new_first;
    Button btn;
    String oldpsw;
    String newpsw;
    String newpswrepeat;
    private int currentLength;
    private int passLength;
    private boolean singlePassword = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.resetpassword);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void initView() {
        LinearLayout backarrow1 = (LinearLayout) this
                .findViewById(R.id.registgobackarea1);
        backarrow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        back = (ImageView) this.findViewById(R.id.registgoback);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        old = (EditText) findViewById(R.id.reset_old);
        new_second = (EditText) findViewById(R.id.reset_new_repeat);
        new_first = (EditText) findViewById(R.id.reset_new);

        old.setTransformationMethod(new EditTextStyle());
        new_first.setTransformationMethod(new EditTextStyle());
        new_second.setTransformationMethod(new EditTextStyle());

        btn = (Button) findViewById(R.id.finish_btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                oldpsw = old.getText().toString();
                newpsw = new_first.getText().toString();
                newpswrepeat = new_second.getText().toString();

                // isSingle is computed from the repeated entry, but it only affects the result
                // when both new entries are equal, so the check in effect applies to the new
                // password.
                singlePassword = isSingle(newpswrepeat);


                // Order of checks: each field non-empty, both new entries equal and made of one
                // repeated character (rejected), equal and 6 to 15 characters long (sent), and
                // otherwise a mismatch. Example: "111111" typed twice is rejected as
                // single-character, "abc" typed twice fails the length check, and "abc123" with
                // "abc124" is a mismatch.
                if (oldpsw.length() == 0) {
                    DialogUtil.showToast(ResetPassword.this, R.string.firstpassword);
                } else if (newpsw.length() == 0) {
                    DialogUtil.showToast(ResetPassword.this, R.string.reset_new);
                } else if (newpswrepeat.length() == 0) {
                    DialogUtil.showToast(ResetPassword.this, R.string.reset_new_repeat);
                } else if (singlePassword && newpsw.equals(newpswrepeat)) {
                    DialogUtil.showToast(ResetPassword.this, R.string.single_password);
                } else if (newpsw.equals(newpswrepeat)) {

                    // The bounds are exclusive, so lengths 6 through 15 are accepted.
                    if (newpsw.length() > 5 && newpsw.length() < 16) {
                        UserCenter.getInstance().changePwd(oldpsw, newpsw, new OnUserEditLisener() {

                            @Override
                            public void onRegisterLisener(String msg, boolean result) {

                            }

                            @Override
                            public void onPwdChange(String msg, boolean result) {

                                if (result == true) {
                                    // The phone number comes from the current UserCenter user
                                    // info, so a user has to be logged in when this callback runs.
                                    LoginUtil.storingUserInfo(UserCenter.getInstance().getUserInfo().getPhone(), newpsw, ResetPassword.this);
                                    LoginUtil.hasLogin(UserCenter.getInstance().getUserInfo().getPhone(), ResetPassword.this, true);
                                    DialogUtil.showToast(ResetPassword.this, R.string.changepsw);
                                    finish();
                                } else if (msg.equals("0x2004")) {
                                    DialogUtil.showToast(ResetPassword.this, R.string.wrong_psw);
                                } else {
                                    DialogUtil.showToast(ResetPassword.this, R.string.resetpswagin);
                                }
                            }

                            @Override
                            public void onGetSms(String msg, boolean result) {

                            }

                            @Override
                            public void onCheckPhoneExist(String msg, int result) {

                            }

                            @Override
                            public void onCheckAuthcode(String msg, int result) {

                            }

                            @Override
                            public void onPwdChangeByphone(String arg0, boolean arg1) {

                            }

                            @Override
                            public void onBindNewPhone(int result, String msg) {

                            }

                        });
                    } else {
                        DialogUtil.showToast(ResetPassword.this, R.string.count_incorrect);
                    }
                } else {
                    DialogUtil.showToast(ResetPassword.this, R.string.incorrect);
                }
            }
        });
    }

    /**
     * Returns true when every character equals the first one, comparing them as one-character
     * substrings. A one-character or empty string returns true because the loop never runs.
     * Example: "aaaa" returns true, and "aab" returns false at index 2.
     */
    boolean isSingle(String password) {
        String temp1;
        String temp2;
        for (int i = 1; i < password.length(); i++) {
            temp1 = password.substring(0, 1);
            temp2 = password.substring(i, i + 1);
            if (!temp1.equals(temp2)) {
                return false;
            }
        }
        return true;
    }
}
