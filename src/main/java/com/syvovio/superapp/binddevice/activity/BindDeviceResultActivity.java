/*
 * Shows the outcome of a bind passed in by intent: a true BIND_RESULT shows the success layout,
 * otherwise the failure layout appears, with a non-empty ERROR_CODE formatted into the errorcode
 * string. The back action and the logout button return home, the finish button opens
 * BoundSuccessActivity and closes this screen, and retry only closes it.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;

public class BindDeviceResultActivity extends BaseActivity  {
    public static final String BIND_RESULT = "bindresult";
    public static final String ERROR_CODE = "errorcode";
    public static final String BIND_SUCCESS = "bindsuccess";
    /**
     * The default true is always overwritten in initData, where a missing extra reads as false and
     * so shows the failure layout.
     */
    boolean ifBindSuccess = true;
    String ErrorCodetxt = "";
    @BindView(R.id.bindresult_success_layout)
    LinearLayout ResultSuccessLayout;
    @BindView(R.id.bindresult_failed_layout)
    LinearLayout ResultFailedLayout;
    @BindView(R.id.logout_btn)
    Button LogoutBtn;
    @BindView(R.id.finished_operation)
    Button BindFinishedBtn;
    @BindView(R.id.retrybind_btn)
    Button RetryBindBtn;
    @BindView(R.id.errorcode_txt)
    TextView ErrorVodeTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_device_result;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.data_collection_bind_sence_name));
        loadingComplete();
        ifBindSuccess = getIntent().getBooleanExtra(BIND_RESULT, false);
        if(!ifBindSuccess){
            ErrorCodetxt = getIntent().getStringExtra(ERROR_CODE);
            // A null or empty code leaves the text view as the layout defines it.
            if(!TextUtils.isEmpty(ErrorCodetxt)){
                // The errorcode resource is the format pattern, and the code string is inserted
                // into it, e.g. "10003".
                String codetxt = String.format(getResources().getString(R.string.errorcode),ErrorCodetxt);
                ErrorVodeTv.setText(codetxt);
            }
            ResultFailedLayout.setVisibility(View.VISIBLE);
            ResultSuccessLayout.setVisibility(View.GONE);
        } else{
            ResultFailedLayout.setVisibility(View.GONE);
            ResultSuccessLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindEvent() {
        // Back from this screen goes to the home screen rather than to the previous page.
        setBackCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.backHome();
            }
        });
    }

    @OnClick({R.id.finished_operation, R.id.logout_btn, R.id.retrybind_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.finished_operation:
                Router.newIntent(this)
                        .to(BoundSuccessActivity.class)
                        .launch();
                // Closed after launching so back from the next screen does not return here.
                finish();
                break;
            case R.id.logout_btn:
                ActivityUtils.backHome();
                break;
            case R.id.retrybind_btn:
                // Retry only closes this screen, returning to whichever screen opened it.
                finish();
                break;
        }
    }
}
