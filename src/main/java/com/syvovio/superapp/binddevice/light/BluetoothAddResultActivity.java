package com.syvovio.superapp.binddevice.light;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.router.Router;

/**
 * Result of adding a light (extras "addResult" and "errCode", the failure text). Success goes on
 * to naming the light and choosing its room; failure offers a retry (back to the scan, which
 * restarts) and the "device not found" reasons.
 */
public class BluetoothAddResultActivity extends BaseActivity {

    public static final String ADD_RESULT = "addResult";
    public static final String ERR_CODE = "errCode";

    private boolean mAddResult;

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("添加设备");
        mAddResult = getIntent().getBooleanExtra(ADD_RESULT, false);
        TextView tvResult = findViewById(R.id.tv_add_result);
        TextView tvErr = findViewById(R.id.tv_add_err);
        Button btnNext = findViewById(R.id.btn_add_next);
        TextView tvNoFound = findViewById(R.id.tv_add_no_found);
        if (mAddResult) {
            tvResult.setText("添加成功");
            tvErr.setVisibility(View.GONE);
            tvNoFound.setVisibility(View.GONE);
            btnNext.setText("下一步");
        } else {
            tvResult.setText("添加失败");
            tvErr.setText(getIntent().getStringExtra(ERR_CODE));
            btnNext.setText("重试");
            tvNoFound.setOnClickListener(v -> Router.newIntent(this)
                    .to(BluetoothDevNoFoundResonActivity.class).launch());
        }
        btnNext.setOnClickListener(v -> {
            if (mAddResult) {
                // the added light's info is in SharedPref BLUETOOTH_DEVICE_INFO
                Router.newIntent(this).to(BluetoothAddSucceSetingActivity.class).launch();
            }
            finish();
        });
        loadingComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bluetooth_add_result;
    }
}
