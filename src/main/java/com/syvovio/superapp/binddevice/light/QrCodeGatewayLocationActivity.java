/*
 * Screen that loads and shows a picture of where the QR code or barcode sits, using an image
 * address fetched from the server. initData sets the title and sends the request; on success the
 * "data" string is loaded into the image and the base activity's loading state is ended, while on
 * failure the error message is shown. reTry repeats the same request, and the next button closes
 * the screen.
 */
package com.syvovio.superapp.binddevice.light;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.log.XLog;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.imageview.NetImageView;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import org.json.JSONObject;

/***************
 * 配网 查看二维码位置
 ***************/
public class QrCodeGatewayLocationActivity extends BaseActivity {


    @BindView(R.id.iv_device)
    NetImageView mIvDevice;

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("查看二维码/条形码");
        getQrCodeGateway();
    }

    private void getQrCodeGateway() {
        JSONObject jsonParm = JsonUtil.getJsonObject();
        HttpNetWork.getInstance().post(Service.GET_QR_CODE, jsonParm,
                new HttpNetWork.SuccessLisenter() {
                    @Override
                    public void success(ResponseBean response,JSONObject jsonObject) {
                        XLog.d("---success---"+jsonObject.toString());

                        // The reply's "data" field is taken as the image address, with default_bg
                        // shown while it loads or if loading fails.
                        String imgUrl=JsonUtil.getString(jsonObject,"data");
                        mIvDevice.loadImage(imgUrl,R.drawable.default_bg);
                        loadingComplete();

                    }
                },
                new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorFlag, String errorMsg) {
                        // The base activity shows the message; its retry action comes back through
                        // reTry.
                        showError(errorMsg);
                    }
                }, this);
    }


    @Override
    public void reTry() {
        getQrCodeGateway();
    }


    /**
     * The next button only closes this screen and does not start another one.
     */
    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        finish();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_gateway_location;
    }
}
