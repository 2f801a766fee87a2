/*
 * Shows a device's share screen. The device name and serial come from the launching intent, and a
 * token-authenticated request fetches the invite code and share count. The serial plus invite code
 * are then drawn as a QR image off the main thread. BaseActivity calls bindEvent before initData,
 * so mDeviceSn is already set when the request is built. Server result codes decide whether the QR
 * is shown, a bound or unbound dialog opens, or the screen finishes with a toast.
 */
package com.syvovio.superapp.binddevice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.syvovio.light.R;
import com.syvovio.superapp.activity.devicelistcontrol.ShareBindedDialog;
import com.syvovio.superapp.activity.devicelistcontrol.ShareUnbindDialog;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.utility.DialogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class ShareDeviceActivity extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_share_count)
    TextView mTvShareCount;
    @BindView(R.id.iv_qr)
    ImageView mIvQr;

    private String mDeviceSn;
    private String mDeviceName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_device;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on bindEvent having already read the serial from the intent; called any earlier,
        // mDeviceSn would still be null.
        getinvitCode(mDeviceSn);
    }

    private void getinvitCode(String deviceSn) {
        // Puts the LoadingView into its loading state; the success callback calls loadingComplete
        // to reveal the content again.
        showLoading();

        JSONObject bodyJson = JsonUtil.getJsonObject();
        JSONObject jsonData = JsonUtil.getJsonObject();
        JsonUtil.put(bodyJson, "sn", deviceSn);
        // The serial is nested inside a "phone" object, giving a body of the form
        // {"phone":{"sn":...}}.
        JsonUtil.put(jsonData, "phone", bodyJson);

        HttpNetWork.getInstance().requestDataWithToken(Service.GET_INVITE_CODE, jsonData, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject jsonObject) {
                loadingComplete();
                // The raw code, data and phone are read before branching because the failure
                // branches need them; for code 3055 data can be null.
                String str = JsonUtil.getString(jsonObject, "code");
                JSONObject data = JsonUtil.getJsonObjFromJsonObj(jsonObject, "data");
                String phone = JsonUtil.getString(data, "phone");
                // Success is judged from responseBean's code, while every other branch compares
                // the "code" string read from the JSON.
                if (TextUtils.equals(responseBean.getCode(), "1000")) {
                    String invitCode = JsonUtil.getString(data, "invitCode");
                    int deviceShareCount = JsonUtil.getInt(data, "devShareCount");
                    mTvShareCount.setText(String.format("已共享给:%d人", deviceShareCount));
                    // Without a non-empty invite code no QR is drawn, though the share count is
                    // still shown.
                    if (invitCode != null && invitCode.length() > 0) {
                        // QR content is the serial, a '#', then the invite code; serial S1 and
                        // code 42 give "S1#42".
                        StringBuffer sb = new StringBuffer().append(mDeviceSn).append("#").append(invitCode);
                        getCodeImage(sb.toString());
                    }

                } else if (TextUtils.equals(str, "3006") || TextUtils.equals(str, "3049")) {

                    showAlreadBindDialog(phone);
                } else if (TextUtils.equals("3063", str)) {
                    showToast("设备是不可分享设备");
                    finish();
                } else if (TextUtils.equals("3055", str)) {
                    // For this code a missing data object selects the unbound dialog; when data is
                    // present the bound dialog shows the phone it carries.
                    if (data == null) {

                        showAlreadyUnbind();

                    } else {
                        showAlreadBindDialog(phone);
                    }

                } else {
                    // Unrecognised codes reuse the failure path: toast, then finish.
                    error(new VolleyError());
                }
            }

            @Override
            public void error(VolleyError volleyError) {
                dissmissLoadingDialog();
                showToast("获取设备分享码失败");
                finish();
            }
        });
    }

    /**
     * Both dialogs close this screen from their listener callbacks.
     */
    private void showAlreadyUnbind() {
        DialogUtil.showShareUnbindDialog(ShareDeviceActivity.this, new ShareUnbindDialog.OnShareRefreshListener() {
            @Override
            public void onRefreshList() {
                finish();
            }
        });
    }

    private void showAlreadBindDialog(String phone) {
        DialogUtil.showShareBindedDialog(ShareDeviceActivity.this, phone, new ShareBindedDialog.OnShareKnownListener() {
            @Override
            public void onclik() {
                finish();
            }

        });
    }

    private void getCodeImage(String url) {

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {
                // QR encoding runs on the io scheduler; the 200 by 200 bitmap is then delivered on
                // the main thread for the ImageView.
                Bitmap bitmap = Kits.QrUitl.creatQRimage(url, 200, 200);
                // A null bitmap is sent as an error, so the failure consumer shows a toast instead
                // of setting the image.
                if (bitmap == null) {
                    e.onError(null);
                } else {
                    e.onNext(bitmap);
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        mIvQr.setImageBitmap((Bitmap) object);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("生成二维码失败");
                    }
                });
    }

    @Override
    public void bindEvent() {
        setTitle("添加共享");
        Intent intent = getIntent();
        // Runs inside onCreate before initData, so these extras are the values used by the share
        // request and the name label.
        mDeviceSn = intent.getStringExtra("deviceSn");
        mDeviceName = intent.getStringExtra("devicename");
        mTvName.setText(mDeviceName);
    }

}
