/*
 * Lets the user name a device right after binding it. On start it reads the cached device info and
 * the family gateway list from SharedPref and pre-fills a numbered name. It also makes the hint
 * text a link to the sharing guide. On confirm, the trimmed name is checked for being non-empty
 * and against an allowed-character pattern, then posted with the device sn to the rename service;
 * response code "1000" returns to the home screen. Both the toolbar back action and the system
 * back key also return home instead of just closing this screen.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.DeviceInfo;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑定成功
 */
public class BoundSuccessActivity extends BaseActivity {

    @BindView(R.id.more_info)
    TextView more;
    @BindView(R.id.device_nick)
    EditText deviceNickName;
    @BindView(R.id.complete)
    TextView complete;

    private String sn;
    /**
     * Accepts strings made only of ASCII letters, digits, one Unicode character range and a listed
     * set of symbols; the {0,} quantifier also matches an empty string, so emptiness is checked
     * separately before this is used.
     */
    private String regular = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]|[-\u2211\u00ae\u2020\u00a5\uffe5\u00f8\u03c0\u2026\u00ac\uff01\u02da\u2206\u02d9\u00a9\u0192\u2202\u00df\u00e5\u2248\u00e7\u221a\u222b\u00b5\u2264\u2265 \u00b7{}+~=\u2014\u2014\u2014()\u300a\u300b<>\uff08\uff09<>?\uff1f\u201c\u201d\u2018\u2019\u3001_,.\u3002\uff0c<>|@\uff1b\uff1a;:]){0,}$";
    /**
     * Holds the proposed name; the initializers and the nickname callback overwrite it before it
     * is shown in the edit box.
     */
    private String nickName = "";

    private DeviceInfo deviceInfo;

    @Override
    public void initData(Bundle bundle) {
        setTitle("设置");
        // Relies on DEVICE_INFO having been saved as JSON by an earlier step of the binding flow;
        // the sn and default name both come from it.
        deviceInfo = JSON.parseObject(SharedPref.getInstance().getString("DEVICE_INFO", ""), DeviceInfo.class);
        sn = deviceInfo.getSn();
        initDeviceName();
        initHintText();
        loadingComplete();
    }

    private void initDeviceName() {

        nickName = deviceInfo.getDm_name();

        JSONArray gatewayArray = JsonUtil.getJsonArray(SharedPref.getInstance().getString("FAMILY_GATEWAYS", ""));
        if (gatewayArray != null) {
            // The new device will be one more than the gateways already cached, e.g. 3 cached
            // gateways give count 4, which is written as "04", while 9 give 10, written as is.
            // With no parsable list the plain device name is used.
            int count = gatewayArray.length() + 1;

            if (count < 10) {
                nickName = nickName + "0" + count + "号";
            } else {
                nickName = nickName + count + "号";
            }
        }
        deviceNickName.setText(nickName);
        // Places the cursor after the pre-filled text so the user can edit from the end.
        deviceNickName.setSelection(nickName.length());
    }



    /**
     * 初始化提示
     */
    private void initHintText() {

        String hintText = getString(R.string.how_to_share);
        SpannableString spannable = new SpannableString(hintText);
        // The span covers the whole hint, so a tap anywhere on it opens the sharing guide.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
                ds.setUnderlineText(true);
                // The 14 dp size is converted to pixels for the paint, with the fraction cut off
                // by the int cast.
                ds.setTextSize((int) Kits.Dimens.dpToPx(BoundSuccessActivity.this,14));
            }


            @Override
            public void onClick(View view) {
                Router.newIntent(BoundSuccessActivity.this)
                        .to(DeviceShareGuideActivity.class)
                        .launch();
            }
        }, 0, hintText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        more.setText(spannable);
        // A transparent highlight hides the background that would otherwise flash while the link
        // is pressed.
        more.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // onClick would never fire.
        more.setMovementMethod(LinkMovementMethod.getInstance());
    }



    @Override
    public void bindEvent() {
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a name of only spaces counts as empty.
                if (TextUtils.isEmpty(deviceNickName.getText().toString().trim())) {
                    showToast("请输入设备名称");
                    return;
                } else {
                    // Validates the same trimmed text that commonChangeDeviceNickName later sends.
                    if (!deviceNickName.getText().toString().trim().matches(regular)) {
                        showToast("有非法字符，请重新输入！");
                        return;
                    }

                }
                commonChangeDeviceNickName();
            }
        });

        setBackCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_device_bound;
    }

    @Override
    public void reTry() {

    }

    /**
     * Asks the server for the device's default name, sending a body of the form
     * {"phone":{"sn":sn}}. If the code is "1000", an empty nickname becomes a fixed default, and
     * one specific gateway name gets the same two-digit count as initDeviceName. Any other code
     * also falls back to the default. The loading screen is completed only on a success response;
     * a network error shows a retry message instead.
     */
    private void getDeviceNickName() {
        showLoading("网络请求中...");
        JSONObject snJson = JsonUtil.getJsonObject();
        JsonUtil.put(snJson, "sn", sn);
        JSONObject requestJson = JsonUtil.getJsonObject();
        JsonUtil.put(requestJson, "phone", snJson);
        XLog.d(requestJson.toString());
        HttpNetWork.getInstance().requestDataWithToken(Service.GET_NICK_NAME, requestJson, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject json) {
                if (responseBean.getCode().equals("1000")) {
                    nickName = JsonUtil.getString(json, "nickname");
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = "我的设备";
                    } else {
                        if (nickName.equals("网关")) {
                            JSONArray gatewayArray = JsonUtil.getJsonArray(SharedPref.getInstance().getString("FAMILY_GATEWAYS", ""));
                            if (gatewayArray != null) {
                                int count = gatewayArray.length() + 1;
                                if (count < 10) {
                                    nickName = "Mesh网关0" + count + "号";
                                } else {
                                    nickName = "Mesh网关" + count + "号";
                                }
                            }

                        }
                    }

                    deviceNickName.setText(nickName);
                    deviceNickName.setSelection(nickName.length());
                } else {
                    nickName = "我的设备";
                    deviceNickName.setText(nickName);
                    deviceNickName.setSelection(nickName.length());

                }
                loadingComplete();
            }

            @Override
            public void error(VolleyError error) {
                showError("获取昵称失败，点击屏幕重试");
            }
        });
    }


    /**
     * 设备修改昵称
     */
    private void commonChangeDeviceNickName() {
        // Sends {"phone":{"sn":sn,"nickname":trimmed text}} with the user token. Code "1000" goes
        // home; any other code is sent through the same error handler, which shows a toast and
        // closes the loading dialog so the user can try again.
        showLoadingDialog("设置昵称中...");
        JSONObject requestJson = JsonUtil.getJsonObject();
        JSONObject infoJson = new JSONObject();
        JsonUtil.put(infoJson, "sn", sn);
        JsonUtil.put(infoJson, "nickname", deviceNickName.getText().toString().trim());
        JsonUtil.put(requestJson, "phone", infoJson);
        HttpNetWork.getInstance().requestDataWithToken(Service.MODIFY_DEVICE_NAME, requestJson, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject json) {
                if (responseBean.getCode().equals("1000")) {
                    goHome();
                } else {
                    // Reuses the error callback so that server-side failure codes and network
                    // failures show the same message and dismiss the same dialog.
                    error(new VolleyError());
                }
            }

            @Override
            public void error(VolleyError error) {
                showToast("更名失败，请重新输入");
                dissmissLoadingDialog();
            }
        });
    }



    private void goHome(){
        ActivityUtils.backHome();
    }


    /**
     * Overrides normal back navigation so leaving this screen always returns home.
     */
    @Override
    public void onBackPressed() {
        goHome();
    }
}
