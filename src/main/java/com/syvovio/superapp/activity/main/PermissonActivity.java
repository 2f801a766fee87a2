/*
 * Shows a consent screen whose text links open the service agreement or privacy policy page in
 * AdvertisActivity. The quit button ends the process. The next button requests a fixed list of
 * runtime permissions as one combined request. When the combined result is granted and a recheck
 * of the same list passes, it opens MainActivity and finishes. Otherwise it shows a toast and,
 * except when a rationale may still be shown, opens this app's system settings page.
 */
package com.syvovio.superapp.activity.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.operation.AdvertisActivity;

/**
 * 这里只是获取权限
 */
public class PermissonActivity extends BaseActivity {


    /**
     * These fields are assigned by PermissonActivity_ViewBinding, so they must stay non-private.
     */
    @BindView(R.id.bt_quit)
    Button mBtQuit;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.tv_serve)
    TextView tvServe;

    @Override
    public void initData(Bundle savedInstanceState) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("您可阅读《服务协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。" );

       TextClickAble ctc_service =  new TextClickAble() {
             @Override
             public void onClick(View widget) {
                 Router.newIntent(PermissonActivity.this).to(AdvertisActivity.class).putString(AdvertisActivity.picLink, "http://app-policy.example:8080/dc/sta/policy/agreement.html").launch();
             }
         };

        TextClickAble ctc_privacy =   new TextClickAble() {
             @Override
             public void onClick(View widget) {
                 Router.newIntent(PermissonActivity.this).to(AdvertisActivity.class).putString(AdvertisActivity.picLink, "http://app-policy.example:8080/dc/sta/policy/privacy.html").launch();
             }
         };

        // Offsets are char indexes into the fixed text above: [4,10) covers 《服务协议》 (indexes 4 to
        // 9) and [11,17) covers 《隐私政策》 (11 to 16). Any change to the wording must move these
        // numbers.
        ssb.setSpan( ctc_service,4,10,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan( ctc_privacy,11,17,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        tvServe.setMovementMethod(LinkMovementMethod.getInstance());
        tvServe.setText(ssb);
        loadingComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permisson;
    }

    @OnClick({R.id.bt_quit,R.id.bt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_quit:
                // System.exit ends the whole process, not just this activity.
                System.exit(0);
                break;
            case R.id.bt_next:
getPermisson();
                break;
        }
    }



    private void getPermisson(){
        String[] permissions  = {
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE
        };

        // RxPermissions' requestEachCombined emits one Permission for the whole array. granted is
        // true only if every permission was granted. shouldShowRequestPermissionRationale is true
        // if at least one was denied without "never ask again".
        getRxPermissions() .requestEachCombined(permissions)
                .subscribe(permission -> { // will emit 1 Permission object
                    if (permission.granted) {
                        // The same array is checked again before leaving; if the check fails, the
                        // user is sent to settings instead of MainActivity.
                        if (Kits.Permission.hasTruePermission(this,permissions)) {
                            //授权成功开始运行应用
                            Router.newIntent(this).to(MainActivity.class).launch();
                            finish();
                        } else {
                            ToastUtils.show("请在权限设置中手动开启相应权限");
                            goToSetting();
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        ToastUtils.show("请您允许授权");
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        ToastUtils.show("您拒绝了权限申请,请您在应用管理中手动开启");
                        // At least one permission was denied permanently, so only the settings
                        // page can grant it.
                        goToSetting();
                    }
                });
    }

    private void goToSetting(){
        // Opens the app-details settings page for this package as a new task; any failure goes to
        // the shared exception handler instead of crashing.
        try { Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package",getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) { Kits.ExceptionUtil.handleException(e);
        }
    }
    /**
     * Base span whose empty onClick each instance overrides. It draws the link text blue, without
     * underline or shadow.
     */
    class TextClickAble extends ClickableSpan{

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#0000FF"));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }
}
