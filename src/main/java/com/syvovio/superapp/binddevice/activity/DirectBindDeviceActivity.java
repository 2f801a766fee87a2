/*
 * Binds a device directly from cached info. initData reads DeviceInfo from SharedPref and the code
 * from the GET_VERCODE extra, fills the title, image and category text, and keeps the serial
 * number and hotspot. The button calls BindUtils.commonBind with SN, Vercode and Pass. Success
 * opens BindDeviceResultActivity and finishes, and error 3064 opens ShareCodeExpiredActivity and
 * finishes. Error -1 only shows a toast, and any other error opens the result screen while this
 * one stays open.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.DeviceInfo;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.binddevice.utils.BindUtils;
import com.elvalio.net.imageview.NetImageView;

public class DirectBindDeviceActivity extends BaseActivity {

    @BindView(R.id.directbinddevice_imgview)
    NetImageView mDirectBindDeviceImgView;
    @BindView(R.id.directbinddevice_tv)
    TextView mDirectBindDeviceTV;
    @BindView(R.id.directbinddevice_btn)
    Button mDirectBinddDeviceBtn;
    /**
     * These start as empty strings and stay so when there is no cached info, and an empty SN
     * blocks the bind click.
     */
    String SN = "";
    String Vercode = "";
    String Pass = "";
    String devicenickname="";
    String deviceimgurl="";
    String devicetypename="";
    String ErrorCode = "";
    DeviceInfo mDeviceInfo;
    public static final String GET_DEVICEINFO="GetDeviceinfo";
    public static final String GET_VERCODE="GetVercode";
    /**
     * Used as the Router context inside the anonymous listeners, where this would mean the
     * listener.
     */
    DirectBindDeviceActivity activity=this;

    @Override
    public int getLayoutId() {
        return R.layout.activity_direct_bind_device;
    }

    @Override
    public void bindEvent() {
        mDirectBinddDeviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a serial number the bind is refused with a toast and no request is made.
                if(TextUtils.isEmpty(SN)){
                    showToast("信息获取失败，请退出重试");
                    return;
                }
                showLoadingDialog("设备绑定中...");
                new BindUtils().commonBind(SN, Vercode, Pass,
                        new BindUtils.BindLisenter() {
                            @Override
                            public void success(int devId) {
                                dissmissLoadingDialog();
                                Router.newIntent(activity)
                                        .to(BindDeviceResultActivity.class)
                                        .putBoolean("bindresult", true)
                                        .launch();
                                // Finishing after success keeps the user from going back to this
                                // screen.
                                finish();
                            }
                            @Override
                            public void error(int procesCode, int errorCode, String errorMsg) {
                                dissmissLoadingDialog();

                                if(errorCode==-1) {
                                    showToast("网络不佳,请重试");
                                }else {
                                    // The code is kept as a string, both for the 3064 check and as
                                    // the errorcode extra.
                                    ErrorCode=Integer.toString(errorCode);
                                    if(ErrorCode.equals("3064")) {//进入分享码过期页面
                                        Router.newIntent(activity).to(ShareCodeExpiredActivity.class).launch();
                                        finish();
                                    }
                                    else {
                                        Router.newIntent(activity)
                                                .to(BindDeviceResultActivity.class)
                                                .putBoolean("bindresult", false)
                                                .putString("errorcode",ErrorCode)
                                                .launch();
                                    }
                                }
                            }
                        });
            }
        });
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        mDeviceInfo = JSONObject.parseObject(SharedPref.getInstance().getString("DEVICE_INFO",""), DeviceInfo.class);
        // getStringExtra returns null when the extra is absent, so Vercode can be null here.
        Vercode=getIntent().getStringExtra(GET_VERCODE);
        // When no device info was parsed, every field keeps its empty default.
        if(mDeviceInfo!=null){
            devicenickname=mDeviceInfo.getDy_big_name();
            deviceimgurl=mDeviceInfo.getDiagram_url();
            devicetypename=mDeviceInfo.getDm_code();
            SN=mDeviceInfo.getSn();
            Pass=mDeviceInfo.getHotspot();
        }
        // With no cached info the title is the empty nickname.
        setTitle(devicenickname);
        loadingComplete();
        // The image is requested only when a diagram URL exists.
        if(!TextUtils.isEmpty(deviceimgurl)){
            mDirectBindDeviceImgView.loadImageNoLoadingImage(deviceimgurl);
        }
        if(!TextUtils.isEmpty(devicetypename)){
            // The devicecategary format string receives dm_code, and the text is blanked when
            // there is no code.
            String dtlte= String.format(getResources().getString(R.string.devicecategary),devicetypename);
            mDirectBindDeviceTV.setText(dtlte);
        }else{
            mDirectBindDeviceTV.setText("");
        }

    }
}
