/*
 * Lets the logged-in user edit their nickname and save it through UserCenter. The nickname field
 * starts with the "nicknames" extra, gets focus and opens the soft keyboard, and a clear button
 * appears whenever the field has text. On save the text is validated, written into the shared
 * UserInfo object and sent with editUserInfo. If the request fails, the nickname captured when the
 * activity was constructed is written back.
 */
package com.syvovio.superapp.activity.register;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.usercenter.OnUserInfoListener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.DialogUtil;

public class ResetNickName extends BaseActivity {
    ImageView back;
    EditText newNickName;
    /**
     * Both fields are filled when the activity object is constructed, so the user info has to be
     * available by then. origalName keeps the previous nickname for the rollback on failure.
     */
    UserInfo info = UserCenter.getInstance().getUserInfo();
    TextView save;
    String origalName = info.getNickName();
    String nicknames;
    private String regular = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]){0,}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.resetnickname);
        nicknames = getIntent().getStringExtra("nicknames");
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
        back = (ImageView) this.findViewById(R.id.registgoback);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout backarrow1 = (LinearLayout) this
                .findViewById(R.id.registgobackarea1);
        backarrow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        newNickName = (EditText) findViewById(R.id.reset_old);
        // Puts the cursor at the end of the prefilled name; with no extra the field starts empty.
        if (!TextUtils.isEmpty(nicknames)) {
            newNickName.setText(nicknames);
            newNickName.setSelection(nicknames.length());
        }
        newNickName.setFocusable(true);
        newNickName.setFocusableInTouchMode(true);
        newNickName.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // After requestFocus the keyboard is shown 500 ms later through the field's own message
        // queue.
        newNickName.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(newNickName, 0);
            }
        }, 500);

        final ImageView remove = (ImageView) findViewById(R.id.remove);
        newNickName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only when the field has text; clearing it through the
                // button fires this again and hides the button.
                if (s.length() != 0) {
                    remove.setVisibility(View.VISIBLE);
                } else {
                    remove.setVisibility(View.GONE);
                }
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                newNickName.setText("");

            }
        });

        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: empty, longer than 10 characters (counted before trimming),
                // only whitespace, then the trimmed text against the pattern. Example: " ab "
                // passes all four and is saved as "ab", while "a b" fails the pattern.
                String nickName = newNickName.getText().toString();
                if (nickName.length() == 0) {
                    DialogUtil.showToast(ResetNickName.this, R.string.newnickname);
                } else if (nickName.length() > 10) {
                    DialogUtil.showToast(ResetNickName.this, R.string.outofcount);
                } else if (nickName.trim().length() == 0) {
                    DialogUtil.showToast(ResetNickName.this, R.string.nospace);
                } else if (!nickName.trim().matches(regular)) {
                    DialogUtil.showToast(ResetNickName.this, R.string.correctnickname);
                } else {

                    // The shared UserInfo is changed before the server answers, which is why the
                    // failure callback has to put origalName back.
                    info.setNickName(nickName.trim());
                    UserCenter.getInstance().editUserInfo(info, new OnUserInfoListener() {

                        @Override
                        public void onUserInfoFailure() {
                            DialogUtil.showToast(ResetNickName.this, R.string.nickname_error);
                            info.setNickName(origalName);

                        }

                        @Override
                        public void onGetUserInfo(UserInfo mUserInfo) {

                        }

                        @Override
                        public void onEditUserInfo(UserInfo newUserInfo) {
                            DialogUtil.showToast(ResetNickName.this, R.string.nickname_success);
                            finish();
                        }
                    });
                }
            }
        });
    }
}
