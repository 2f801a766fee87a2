/*
 * Collects contact details and a problem description after a failed device bind and posts them,
 * with the stored bind error, to the help service. initData loads the error serial, code and
 * message from SharedPref. onViewClicked validates the input, and submitMsg sends it, opening the
 * success screen when the reply code is 1000 and showing a toast otherwise.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.binddevice.utils.Validator;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.utility.Service;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactSupportActivity extends BaseActivity {
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_email_address)
    EditText etEmailAddress;
    @BindView(R.id.et_qq)
    EditText etQq;
    @BindView(R.id.et_problem_describe)
    EditText etProblemDescribe;
    @BindView(R.id.btn_submit_now)
    Button btnSubmitNow;
    /**
     * Error details saved earlier under BIND_ERROR_* keys; each is an empty string when none was
     * stored.
     */
    String bindErrorSN;
    String bindErrorCode;
    String bindErrorMsg;

    @Override
    public void bindEvent() {
        super.bindEvent();
        // Any edit in any of the four fields enables submit; nothing here disables it again.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!btnSubmitNow.isEnabled()) {
                    btnSubmitNow.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etPhoneNumber.addTextChangedListener(textWatcher);
        etEmailAddress.addTextChangedListener(textWatcher);
        etQq.addTextChangedListener(textWatcher);
        etProblemDescribe.addTextChangedListener(textWatcher);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_support;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.contact_support));
        bindErrorSN = SharedPref.getInstance().getString("BIND_ERROR_SN","");
        bindErrorCode = SharedPref.getInstance().getString("BIND_ERROR_CODE","");
        bindErrorMsg = SharedPref.getInstance().getString("BIND_ERROR_MSG","");
        loadingComplete();
    }

    @OnClick(R.id.btn_submit_now)
    public void onViewClicked() {
        // Phone is required and must pass the mobile check; email and etQq are optional but are
        // checked when filled.
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("联系电话不能为空");
            return;
        } else if (!Validator.isMobile(phoneNumber)) {
            showToast("请输入有效的手机号码!");
            return;
        }
        String emailAddress = etEmailAddress.getText().toString().trim();
        if (!TextUtils.isEmpty(emailAddress) && !Validator.isEmail(emailAddress)) {
            showToast("请输入有效的电子邮箱!");
            return;
        }
        String qq = etQq.getText().toString().trim();
        if (!TextUtils.isEmpty(qq) && !Validator.isQqNum(qq)) {
            showToast("请输入有效的QQ号码!");
            return;
        }
        String problemDescribe = etProblemDescribe.getText().toString().trim();
        // The description is cut to its first 200 characters: 250 typed characters send only the
        // first 200, and shorter text passes unchanged.
        if (!TextUtils.isEmpty(problemDescribe) && problemDescribe.length() > 200) {
            problemDescribe = problemDescribe.substring(0, 200);
        }
        submitMsg(emailAddress, phoneNumber, problemDescribe, qq);
    }

    private void submitMsg(String emailAddress, String phoneNumber, String problemDescribe, String qq) {
        showLoadingDialog("提交信息中...");
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put("sn",bindErrorSN);
            jsonObject.put("code",bindErrorCode);
            jsonObject.put("msg",bindErrorMsg);
            jsonObject.put("email",emailAddress);
            jsonObject.put("phone",phoneNumber);
            jsonObject.put("remark",problemDescribe);
            jsonObject.put("qq",qq);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // On success the loading dialog is left up because the activity finishes; a failure code
        // or a network error dismisses it and asks for a retry.
        HttpNetWork.getInstance().post(Service.ASK_FOR_HELP_NETWORK, jsonObject, new HttpNetWork.SuccessLisenter() {
            @Override
            public void success(ResponseBean rb, JSONObject data) {
                try {
                    String code = data.getString("code");
                    // Only code 1000 counts as success; any other code, including an empty one,
                    // takes the retry path.
                    if (!TextUtils.isEmpty(code)&&code.equals("1000")){
                        Router.newIntent(ContactSupportActivity.this).to(ContactSupportSucActivity.class).launch();
                        finish();
                    }else {
                        dissmissLoadingDialog();
                        showToast("提交失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int errorCode,String errorMsg) {
                // Network-level failures show the same retry message as a rejected code.
                dissmissLoadingDialog();
                showToast("提交失败，请重试");
            }
        },this);
    }

}
