/*
 * Customer service center screen that offers a phone call to a support line. Tapping the tile
 * image or its label shows a cover view together with a dialog layout, and the cancel button hides
 * both. The call button first checks the SIM state through isCanUseSim. When the SIM is ready it
 * starts a call intent; otherwise it shows a toast and hides the dialog. Back and tile clicks go
 * through the activity's own onClick, while cancel and call use their own listeners.
 */
package com.syvovio.superapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvovio.light.R;

public class CustomServiceCenterActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton mGoBack;
    private ImageButton mCSCTile;
    private View mCSCCover;
    private LinearLayout mCSCTileDialog;
    private Button CSCCancel;
    private Button CSCCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout is inflated with it.
        setTheme(R.style.activityTheme);
        setContentView(R.layout.activity_customsare);

        // initViews must run first, because initEvents dereferences the fields it fills; reversing
        // the two would throw a NullPointerException.
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        mCSCTile = (ImageButton) findViewById(R.id.csc_tile);
        TextView tv = (TextView) findViewById(R.id.tv_csc_tile);
        // The label's listener is attached here, not in initEvents, but it still routes to
        // onClick.
        tv.setOnClickListener(this);
        mGoBack = (ImageButton) findViewById(R.id.csc_back);
        CSCCancel = (Button) findViewById(R.id.csc_cancel);
        CSCCall = (Button) findViewById(R.id.csc_call);
        mCSCCover = findViewById(R.id.csc_cover);
        mCSCTileDialog = (LinearLayout) findViewById(R.id.csc_dialog);
    }

    /**
     * The cover and the dialog are always toggled together, so neither one is shown without the
     * other.
     */
    private void setTileDialogVisible() {
        mCSCCover.setVisibility(View.VISIBLE);
        mCSCTileDialog.setVisibility(View.VISIBLE);
    }

    private void setTileDialogHidden() {
        mCSCCover.setVisibility(View.GONE);
        mCSCTileDialog.setVisibility(View.GONE);
    }

    private void initEvents() {
        mGoBack.setOnClickListener(this);
        mCSCTile.setOnClickListener(this);
        CSCCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTileDialogHidden();
            }
        });
        CSCCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanUseSim()) {
                    // ACTION_CALL places the call directly and needs the CALL_PHONE permission;
                    // without it the dialer opens with the number. The dialog stays visible on this path.
                    Intent intent = new Intent(checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                            ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:4005550100"));
                    // Launches the call or dialer screen in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "SIM卡不可用", Toast.LENGTH_SHORT).show();
                    setTileDialogHidden();
                }
            }
        });
    }

    /**
     * Returns true only for SIM_STATE_READY. An absent, locked or any other SIM state, or an
     * exception during the lookup, gives false.
     */
    public boolean isCanUseSim() {
        try {
            TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            int simState = mgr.getSimState();
            if (TelephonyManager.SIM_STATE_READY == simState) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The tile button and its label both open the same dialog.
        int id = v.getId();
        if (id == R.id.csc_back) {
            this.finish();
        } else if (id == R.id.csc_tile || id == R.id.tv_csc_tile) {
            setTileDialogVisible();
        }
    }

}
