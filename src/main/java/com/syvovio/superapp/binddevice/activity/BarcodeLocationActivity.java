/*
 * Shows a barcode image fetched from the server and offers a button that calls customer service.
 * initData posts a request with picType "1". A "1000" reply yields an image URL, which ImageLoader
 * fetches into Barcode_Img before loadingComplete is called. Network and image failures call
 * showError, and reTry runs initData again.
 */
package com.syvovio.superapp.binddevice.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.utility.DialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.imageview.NetImageView;
import com.elvalio.net.utility.Service;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeLocationActivity extends BaseActivity {

    /**
     * Filled by the generated view binding class from the layout ids.
     */
    @BindView(R.id.servercall)
    TextView ServerCall;
    @BindView(R.id.barcodeimg)
    NetImageView Barcode_Img;

    @Override
    public void bindEvent() {
        ServerCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showMessageDialog(BarcodeLocationActivity.this, "确认拨打客服电话 4000000000？", "拨打", "取消",
                    new UpdateService.OnDialogClickListener() {
                        // Confirm action. It uses ACTION_CALL when CALL_PHONE is granted, and
                        // otherwise ACTION_DIAL, which only opens the dialer with the number
                        // filled in and needs no permission.
                        @Override
                        public void onClick() {
                            //调用拨打电话功能
                            Intent intent = new Intent(checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                                    ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                            // Starts the phone app in its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }, new UpdateService.OnDialogClickListener() {
                        // The cancel listener adds no behaviour.
                        @Override
                        public void onClick() {

                        }
                    });
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(R.string.barcodelocation);
        JSONObject object = null;
        // The object is built before put runs, so even if put throws, a non-null request body is
        // still posted.
        try {
            object = new JSONObject();
            object.put("picType", "1");
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpNetWork.getInstance().post(Service.GET_BARCODE_IMG_URL,object, new HttpNetWork.SuccessLisenter() {
            @Override
            public void success(ResponseBean bean,JSONObject jsonObject) {
                try {
                    // A missing "code" throws JSONException and is caught below. Any code other
                    // than "1000" does nothing and shows no error.
                    if (jsonObject.getString("code").equals("1000")) {
                        String url = ((JSONObject) jsonObject.get("data")).getString("url");
                        // An empty or null URL skips the load, so no image and no error appear.
                        if (!TextUtils.isEmpty(url)) {
                            setImage(url);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code,String response) {
                // Shows the failure message. reTry can then rerun initData.
                showError("获取图片失败,请重试");
            }
        },this);
    }

    private void setImage(String url) {
        // Caches in memory and on disk. RGB_565 uses 2 bytes per pixel with no alpha, and
        // ImageScaleType.NONE keeps the image at full size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE)
                .build();
        // loadImage takes no target view, so the bitmap arrives only through this listener and is
        // set on Barcode_Img by hand.
        ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                XLog.d("开始加载");
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                XLog.d("开始失败");
                showError("获取图片失败,请重试");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                XLog.d("加载完成");
                Barcode_Img.setImageBitmap(bitmap);
                // Called only after the bitmap is set, so the loaded state matches the visible
                // image.
                loadingComplete();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                XLog.d("加载取消");
            }
        });
    }

    @Override
    public void reTry() {
        // initData does not read savedInstanceState, so passing null is enough. It sets the title
        // again and posts a new request.
        initData(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_get_barcode;
    }
}
