/*
 * Shows why a device could not be bound and links to contact support. On start it underlines the
 * support link and posts a request with textType "1"; the returned data.text fills the reason view
 * and completes loading. A response code of -1 shows the network error screen, any other failure
 * shows the server's message, and reTry sends the same request again.
 */
package com.syvovio.superapp.binddevice.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import org.json.JSONObject;

/**
 * 绑定失败Activity
 */

public class CheckFailedResonActivity extends BaseActivity {



    @BindView(R.id.failedreason_tv)
    TextView FailedReasonTv;
    @BindView(R.id.callserver_tv)
    TextView CallServerTv;

    private static final int GETERRORREASON = 1;


    @Override
    public void bindEvent() {

        loadingComplete();
        // Opens the contact-support screen on each tap of the underlined text.
        CallServerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CheckFailedResonActivity.this, ContactSupportActivity.class));
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.solution));
        // Replaces the paint's flags with the underline flag, so the support text is drawn
        // underlined like a link.
        CallServerTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        getReason();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_failed_reson;
    }

    @Override
    public void reTry() {
        getReason();
    }

    /**
    * 获取失败原因
    */
    private void getReason() {
        JSONObject body = JsonUtil.getJsonObject();
        JsonUtil.put(body, "textType", "1");
        HttpNetWork.getInstance().post(Service.GET_REASON_FOR_NETWORK, body, new HttpNetWork.SuccessLisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject json) {
                // Reads the nested text from a body of the form {"data":{"text":...}}.
                JSONObject jsonData = JsonUtil.getJsonObjFromJsonObj(json,"data");
                String returnContent = JsonUtil.getString(jsonData,"text");
                FailedReasonTv.setText(returnContent);
                loadingComplete();
            }
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int responseCode, String msg) {
                // Keeps a connection failure, code -1, apart from server errors, whose message is
                // shown as it is.
                if(responseCode == -1){
                    showNetError();
                }else {
                    showError(msg);
                }
            }
        }, CheckFailedResonActivity.this);
    }
}
