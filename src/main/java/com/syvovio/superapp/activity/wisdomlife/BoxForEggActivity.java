package com.syvovio.superapp.activity.wisdomlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.elvalio.net.bean.EggBoxDeviceData;

/**
 * Screen of one egg box: its name and the eggs it holds. With the extra "isshowingsetting" it
 * also offers the box's settings (EggBindingActivity: bind to a fridge, unbind, rename); the name
 * that screen hands back is shown and kept in the box data.
 */
public class BoxForEggActivity extends BaseActivity implements View.OnClickListener {

    public static final int EGG_SETTING_REQUEST = 21;

    private EggBoxDeviceData eggBoxData;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_for_egg);

        eggBoxData = (EggBoxDeviceData) getIntent().getSerializableExtra("eggboxdata");
        if (eggBoxData == null) {
            eggBoxData = new EggBoxDeviceData();
        }
        boolean showSetting = getIntent().getBooleanExtra("isshowingsetting", false);

        title = (TextView) findViewById(R.id.title);
        title.setText(eggBoxData.getAcnickname());
        ((TextView) findViewById(R.id.egg_count)).setText(
                getString(R.string.egg_count, eggBoxData.getCapacity()));

        findViewById(R.id.registgoback).setOnClickListener(this);
        View setting = findViewById(R.id.egg_setting);
        setting.setVisibility(showSetting ? View.VISIBLE : View.GONE);
        setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registgoback:
                finish();
                break;
            case R.id.egg_setting:
                Intent intent = new Intent(this, EggBindingActivity.class);
                intent.putExtra("eggboxid", eggBoxData.getAcsn());
                intent.putExtra("name", eggBoxData.getAcnickname());
                startActivityForResult(intent, EGG_SETTING_REQUEST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EGG_SETTING_REQUEST && resultCode == RESULT_OK && data != null
                && data.getStringExtra("name") != null) {
            eggBoxData.setAcnickname(data.getStringExtra("name"));
            title.setText(eggBoxData.getAcnickname());
        }
    }
}
