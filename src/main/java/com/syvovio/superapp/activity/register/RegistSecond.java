/*
 * Fragment for the second step: it takes a password twice and, once validation passes, stores it
 * and hands it to the caller's OnBtnCliked.onRegister. The finish button checks, in order, that
 * the first field is non-empty, that both fields match, that the length is 6 to 15, and that the
 * characters are not all the same. On the first failure it shows a toast and stops. setRegist
 * reads the fields, so it needs the view to exist.
 */
package com.syvovio.superapp.activity.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.syvovio.light.R;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.utility.EditTextStyle;

public class RegistSecond extends Fragment {
    private Button btn;
    OnBtnCliked BtnClick;
    private EditText psw1, psw2;
    private String password;
    private boolean isRegist = true;

    public void setRegist(boolean regist) {
        isRegist = regist;
        // Hints change only for a reset; passing true keeps the layout's hints.
        if(!regist){
            psw1.setHint(R.string.reset_first);
            psw2.setHint(R.string.reset_second);
        }
    }

    public void setCancel(OnBtnCliked BtnClick) {
        this.BtnClick = BtnClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.regist_second, container, false);
        btn = (Button) view.findViewById(R.id.finish_btn);
        psw1 = (EditText) view.findViewById(R.id.password_first);
        psw2 = (EditText) view.findViewById(R.id.password_second);
        psw1.setTransformationMethod(new EditTextStyle());
        psw2.setTransformationMethod(new EditTextStyle());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(psw1.getText().toString())) {
                    if (!psw1.getText().toString().equals(psw2.getText().toString())) {
                        DialogUtil.showToast(getActivity(), R.string.incorrect);
                        return;
                    } else if(psw1.getText().length()<=5||psw1.getText().length()>=16){
                        DialogUtil.showToast(getActivity(), R.string.count_incorrect);
                        return;
                    }else if(isSingle(psw1.getText().toString())){
                        DialogUtil.showToast(getActivity(), R.string.single_password);
                        return;
                    }
                }else{
                    DialogUtil.showToast(getActivity(), R.string.count_incorrect);
                    return;
                }
                // Kept so that getPassword returns the last accepted password; it stays null until
                // a click passes validation.
                password = psw1.getText().toString();
                BtnClick.onRegister(password);
            }
        });
        return view;
    }


    public Button getButton() {
        return btn;
    }

    public interface OnBtnCliked {
        void cancel();

        void onRegister(String password);
    }

    public String getPassword() {
        return password;
    }

    // True when every character of the password equals the first one.
    boolean isSingle(String password){
        boolean ok = true;
        String first;
        int count = 0;
        while(count<password.length()-1){
            first = password.substring(0,1);
            // ++count runs before count+1 is evaluated, so each pass compares the next character.
            // For "aab" it compares index 1, then index 2, finds "b" and returns false. A
            // one-character password skips the loop and counts as single.
            if(!first.equals(password.substring(++count,count+1))){
                ok = false;
                break;
            }
        }
        return ok;
    }
}
