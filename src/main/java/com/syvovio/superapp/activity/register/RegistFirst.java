/*
 * Fragment for the first registration step: it collects an 11-character phone number and an SMS
 * code, requires the agreement checkbox, and passes each user action to the caller's
 * OnNextBtnClicked callback. Editing the phone field asks the caller, through onRegistJudged,
 * whether the number is already registered. The caller answers through reminder, connectionError
 * or clearText, which write the status label. The caller also drives button state through
 * setPhoneReady, enableSMS, enableNextBtn and setText. setClicked must run before any input, and
 * setReset before onCreateView for its effect to apply.
 */
package com.syvovio.superapp.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.utility.DialogUtil;

public class RegistFirst extends Fragment {
    OnNextBtnClicked clicked;
    protected Button btn;
    protected TextView phoneState;
    protected EditText phoneText, identifyText;
    CheckBox checkBox1;
    Button btnSMS;
    LinearLayout line;
    /**
     * Mirrors the agreement checkbox and gates the automatic enabling of the next button in the
     * watchers, the SMS click and checkReady.
     */
    private boolean hasAnnounceReaded = false;
    private  boolean isRegist = true;
    /**
     * phoneReady changes only through setPhoneReady. isAuthCodeReady tracks whether the code field
     * is non-empty. registed becomes true when reminder reports an existing number, and it blocks
     * SMS requests until the phone text changes again.
     */
    private  boolean phoneReady = false ,isAuthCodeReady = false,registed = false;

    public void setHasAnnounceReaded(boolean hasAnnounceReaded) {
        this.hasAnnounceReaded = hasAnnounceReaded;
    }

    public void setPhoneReady(boolean phoneReady) {
        this.phoneReady = phoneReady;
    }

    public void setRegist(boolean regist) {
        isRegist = regist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.regist_first_upgrade, container ,false);
        phoneState = (TextView) view.findViewById(R.id.textView4);
        phoneText = (EditText) view.findViewById(R.id.registphonenum);
        identifyText = (EditText) view.findViewById(R.id.identifying_input);
        btn = (Button) view.findViewById(R.id.next_btn);
        btnSMS = (Button) view.findViewById(R.id.identifying_btn);
        checkBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
        line = (LinearLayout)view.findViewById(R.id.agrementline);
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),AgreementActivity.class);
                startActivity(intent);
            }
        });
        // Applies only if setReset ran before the view was created; the callback receives the
        // agreement row and the phone title text is replaced.
        if(reset!=null) {
            reset.onResetPws(line);
            TextView title = (TextView)view.findViewById(R.id.tv_title_phone);
            title.setText("手机号");
        }
        identifyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit, but this watcher only ever enables the next button;
                // turning it off is left to enableNextBtn.
                isAuthCodeReady = !TextUtils.isEmpty(s.toString());
                if(hasAnnounceReaded && isAuthCodeReady && phoneReady){
                    enable(btn);
                }
            }
        });
        phoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the number forgets an earlier "already registered" result, so the
                // SMS button works again until reminder reports otherwise.
                registed = false;
                // Only exactly 11 characters trigger the lookup: typing the 11th digit calls
                // onRegistJudged, while deleting back to 10 clears the status label instead.
                if(s.length() == 11) {
                    clicked.onRegistJudged(s.toString());
                }else{
                    clearText();
                }
                // Clearing the code also fires the code watcher, which sets isAuthCodeReady to
                // false, so a code typed for the previous number is not carried over.
                identifyText.setText("");
            }
        });
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasAnnounceReaded = isChecked;
                if(isChecked) {
                    Log.d("checkbox",""+isChecked);
                    if (hasAnnounceReaded && !TextUtils.isEmpty(identifyText.getText().toString()) && phoneReady)
                        enable(btn);
                }
            }
        });
        // Set after the listener is attached, so a change from unchecked fires it and sets
        // hasAnnounceReaded.
        checkBox1.setChecked(true);
        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = phoneText.getText().toString();
                int length = phoneNum.length();

                // Checks run in order: empty number, wrong length, then a number already reported
                // as registered; each shows a toast and stops before the caller is contacted.
                if (phoneNum.equals("")) {
                    ((BaseActivity) getActivity()).showToast(R.string.needphonenum);
                    return;
                }

                if (length != 11)
                {
                    DialogUtil.showToast(getActivity(), R.string.rightcount);
                    return;
                }

                if(registed){
                    ((BaseActivity)getActivity()).showToast(R.string.needlogin);
                    return;
                }

                // After the request, the next button is enabled if the agreement is accepted, even
                // with no code yet. The SMS button stays disabled until enableSMS or reminder
                // re-enables it.
                clicked.onGetSmsClicked(phoneNum);
                if (hasAnnounceReaded)
                    enable(btn);
                disable(btnSMS);
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order is number, agreement checkbox, then code; only when all three
                // pass are both strings handed to onNextClicked.
                if (TextUtils.isEmpty(phoneText.getText())) {
                    DialogUtil.showToast(getActivity(), R.string.needphonenum);
                    return;
                }
                if (!checkBox1.isChecked()) {
                    DialogUtil.showToast(getActivity(), R.string.needagreeprotocol);

                    return;
                }
                if (!TextUtils.isEmpty(identifyText.getText())) {
                    clicked.onNextClicked(phoneText.getText().toString(), identifyText.getText().toString());
                } else {
                    DialogUtil.showToast(getActivity(), R.string.identifying_input);
                }
            }
        });

        return view;
    }

    public String getPhoneNum(){
        return phoneText.getText().toString();
    }

    public String getAuthCode(){
        return identifyText.getText().toString();
    }

    public void enableNextBtn(boolean enable){
        if(enable)
            enable(btn);
        else
            disable(btn);
    }

    /**
     * The null check covers calls that arrive before onCreateView has created the button; the
     * label returns to the identifying_code string.
     */
    public void enableSMS(){
        if(btnSMS!=null) {
            enable(btnSMS);
            btnSMS.setText(R.string.identifying_code);
        }
    }

    public void enable(Button button){
        button.setEnabled(true);
    }

    public void disable(Button button){
        button.setEnabled(false);
    }

    public void setText(String s) {
        if(btnSMS!=null) btnSMS.setText(s);
    }

    /**
     * Result handler for onRegistJudged. An existing number sets registed, shows the need to log
     * in and re-enables the SMS button; otherwise the label asks the user to register.
     */
    public void reminder(boolean isExisted) {
        if(isExisted){
            registed = true;
            ((BaseActivity)getActivity()).showToast(R.string.needlogin);
           phoneState.setText(R.string.needlogin);
            enable(btnSMS);
        }else{
            phoneState.setText(R.string.needregist);
       }
    }

    /**
     * Uses the caller's hasFocus flag in place of phoneReady when deciding to enable the next
     * button.
     */
    public void checkReady(boolean hasFocus) {
        if (hasAnnounceReaded && isAuthCodeReady && hasFocus) {
            enable(btn);
        }
    }

    public void connectionError() {
        phoneState.setText(R.string.regist_connectionerror);
    }

    public void clearText() {
        phoneState.setText("");
    }

    /**
     * Repeats the registration lookup for the current number, but only when it is 11 characters
     * long.
     */
    public void checkphoneavailable() {
        if (phoneText.getText().length() == 11) {
            clicked.onRegistJudged(phoneText.getText().toString());
        }
    }

    public interface OnNextBtnClicked {
        void onGetSmsClicked(String s);
        void onNextClicked(String phoneNum, String authCode);
        void onRegistJudged(String phoneNum);
    }

    public void setClicked(OnNextBtnClicked clicked) {
        this.clicked = clicked;
    }



    public interface OnResetPsw{
        void onResetPws(LinearLayout line);
    }

    OnResetPsw reset;

    public void setReset(OnResetPsw reset) {
        this.reset = reset;
    }

}
