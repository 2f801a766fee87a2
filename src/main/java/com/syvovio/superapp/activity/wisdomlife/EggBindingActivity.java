/*
 * Screen for one egg box, opened with the box id and name as intent extras, that lets the user
 * bind the box to one of their real fridges, unbind it, or rename it. On start it collects the
 * non-virtual food devices for the spinner, then asks the server whether the box is already bound,
 * and the answer sets isBinding. The one confirm button reads isBinding to choose between bind and
 * unbind, and each server reply updates isBinding and redraws the views through isShowBudingView.
 * On leaving, the current name is returned to the caller as the activity result.
 */
package com.syvovio.superapp.activity.wisdomlife;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.widget.MyEditText;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

public class EggBindingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backayout;
    private Button sureBunding;
    private Button sureRename;
    private TextView alreadyBunding;

    private MyEditText reNameEdit;
    private Spinner spinner;

    private TextView title;


    /**
     * Spinner adapter whose count and items come straight from frigeList, so spinner position N
     * always means frigeList.get(N).
     */
    private ArrayAdapter<String> frigeAdapter = null;

    /**
     * Real (non-virtual) food devices offered as bind targets, filled by initData before the
     * adapter is built.
     */
    private List<Device> frigeList = new ArrayList<Device>();

    private String eggName;

    private String frigedid;
    /**
     * This default is overwritten in onCreate by the "eggboxid" extra, which is null when the
     * caller leaves that extra out.
     */
    private String eggboxid = "HHH901363970000000000088";


    /**
     * True when the server reports the box as bound; decides whether the confirm button binds or
     * unbinds and which views are shown.
     */
    private boolean isBinding = false;

    private RelativeLayout spinnerLayout;

    /**
     * Allowed new names: zero or more Latin letters, digits, CJK ideographs or the characters / ,
     * . & $. For example "Eggs&Milk" matches, while "Egg box" fails because of the space.
     */
    private String regular = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]|[/,.&$]){0,}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egg_binding);

        // initData runs before initUI because the adapter built there reads frigeList for its
        // count.
        initData();

        Intent intent = getIntent();
        eggboxid = intent.getStringExtra("eggboxid");
        eggName = intent.getStringExtra("name");

        // The query is sent before initUI runs, but its reply handler calls isShowBudingView,
        // which uses views that initUI assigns.
        queryEggBoxBind();

        initUI();
    }

    private void initData() {
        frigeList.clear();
        List<Device> list = DeviceListManager.getFoodDeviceList();

        for(Device device : list)
        {
            // Virtual devices are skipped, and a device with an empty name gets the generic fridge
            // string so the spinner never shows a blank row.
            if(!device.isVirtualDevice())
            {
                String name = device.getmName();
                if(name.isEmpty())
                {
                    device.setName(getResources().getString(R.string.fridge));
                }

                frigeList.add(device);
            }
        }
    }

    private void initUI() {
        spinner = (Spinner) findViewById(R.id.frige_spinner);


        // getCount and getItem are overridden so the adapter holds no copy of the data and shows
        // each device's name from frigeList.
        frigeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item) {

            @Override
            public int getCount() {
                return frigeList.size();
            }

            @Override
            public String getItem(int position) {
                return frigeList.get(position).getmName();
            }
        };

        frigeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(frigeAdapter);

        spinnerLayout = (RelativeLayout) findViewById(R.id.frige_spinner_layout);

        title = (TextView) findViewById(R.id.title);
        title.setText(eggName);

        backayout = (RelativeLayout) findViewById(R.id.registgoback);
        backayout.setOnClickListener(this);

        sureBunding = (Button) findViewById(R.id.sure);
        sureBunding.setOnClickListener(this);

        alreadyBunding = (TextView) findViewById(R.id.bunding_notice);

        reNameEdit = (MyEditText) findViewById(R.id.rename_edit);

        reNameEdit.setHint(eggName);


        sureRename = (Button) findViewById(R.id.rename_sure);
        sureRename.setOnClickListener(this);

    }

    /**
     * Bound: show the notice, hide the fridge picker and label the button unbind. Unbound: the
     * reverse, with the button labelled bind.
     */
    private void isShowBudingView() {
        if (isBinding) {
            alreadyBunding.setVisibility(View.VISIBLE);
            spinnerLayout.setVisibility(View.GONE);
            sureBunding.setText(getResources().getString(R.string.unbinding));
        } else {
            alreadyBunding.setVisibility(View.GONE);
            spinnerLayout.setVisibility(View.VISIBLE);
            sureBunding.setText(getResources().getString(R.string.binding));
        }
    }


    /**
     * Sends the chosen fridge id (frigedid, set in onClick) together with this box id. Only reply
     * code "1000" counts as success; it sets isBinding and redraws, while any other code or a
     * network error only shows the failure toast.
     */
    public void eggBoxBind()
    {

        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("eggbox/bind");

        FoodClient foodData = new FoodClient();
        foodData.setDevid(frigedid);
        foodData.setEggboxid(eggboxid);
        request.setFoodClient(foodData);


        showProgressDialog();
        HttpNetWork.getInstance().requestData(request, new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper response) {
                ResponseData data = response.getData();

                String code = data.getCode();
                if (code.equals("1000")) {
                    Log.v("BoxForEggActivity LH", "binding suc");
                    showToast(R.string.binding_suc);
                    isBinding = true;
                    isShowBudingView();
                } else {
                    showToast(R.string.binding_fail);
                }

                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                Log.v("BoxForEggActivity LH", "binding fail");

                showToast(R.string.binding_fail);

                dismissProgressDialog();

            }
        });
    }


    /**
     * Unbinds by box id alone. On code "1000" isBinding becomes false, which brings back the
     * fridge picker.
     */
    public void eggBoxUnBind()
    {

        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("eggbox/unbind");

        FoodClient foodData = new FoodClient();
        foodData.setEggboxid(eggboxid);
        request.setFoodClient(foodData);


        showProgressDialog();
        HttpNetWork.getInstance().requestData(request, new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper response) {
                ResponseData data = response.getData();

                String code = data.getCode();
                if (code.equals("1000")) {
                    Log.v("BoxForEggActivity LH", "unbind suc");
                    showToast(R.string.unbind_suc);
                    isBinding = false;
                    isShowBudingView();
                } else {
                    showToast(R.string.unbind_fail);
                }

                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                Log.v("BoxForEggActivity LH", "unbind fail");

              showToast(R.string.unbind_fail);

                dismissProgressDialog();

            }
        });
    }


    /**
     * Asks which fridge, if any, holds this box. The box counts as bound only when the code is
     * "1000" and the returned devid is neither null nor empty.
     */
    public void queryEggBoxBind()
    {
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("eggbox/querybind");

        FoodClient foodData = new FoodClient();
        foodData.setEggboxid(eggboxid);
        request.setFoodClient(foodData);


        showProgressDialog();
        HttpNetWork.getInstance().requestData(request, new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper response) {
                ResponseData data = response.getData();

                String code = data.getCode();
                if (code.equals("1000")) {
                    Log.v("BoxForEggActivity LH", "querybind succ:"+data.getDevid());
                    if(data.getDevid() != null && !data.getDevid().equals(""))
                    {
                        isBinding = true;
                    }
                    else
                    {
                        isBinding = false;
                    }
                } else {
                    // Any other code, and also a network error below, leaves the box treated as
                    // unbound, so the screen then offers binding.
                    isBinding = false;
                    showToast(R.string.querybind_fail);
                }

                isShowBudingView();
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                isBinding = false;
                isShowBudingView();

                Log.v("BoxForEggActivity LH", "querybind fail");

                showToast(R.string.querybind_fail);

                dismissProgressDialog();

            }
        });
    }



    /**
     * Renames through plain request params, not a FoodClient. On success the new name becomes
     * eggName, so it is also what setFinsh returns to the caller.
     */
    public void reName(final String newname)
    {
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("eggbox/modifynickname");


        // eggboxid can be null here if the activity was started without that extra.
        request.setParam("eggboxid", eggboxid);
        request.setParam("newname",newname);

        showProgressDialog();
        HttpNetWork.getInstance().requestData(request, new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper response) {
                Log.v("BoxForEggActivity LH", "rename succ");
                ResponseData data = response.getData();

                String code = data.getCode();

                if (code.equals("1000")) {
                    showToast(R.string.modify_name_suc);
                    eggName = newname;
                    // The edit text now equals eggName, so pressing rename again without editing
                    // is rejected by the unchanged-name check in onClick.
                    reNameEdit.setText(newname);

                    title.setText(newname);
                } else {
                    showToast(R.string.modify_name_fail);
                }

                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                Log.v("BoxForEggActivity LH", "rename failed");

                showToast(R.string.modify_name_fail);

                dismissProgressDialog();


            }
        });

    }

    @Override
    public void onBackPressed() {
        setFinsh();
    }

    /**
     * Both the back key and the back layout come here, so the caller always receives RESULT_OK
     * with the latest name, renamed or not.
     */
    private void setFinsh() {
        Intent intent = new Intent().putExtra("name", eggName);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registgoback:
                setFinsh();
                break;

            case R.id.sure:

                if(!isBinding)
                {
                    // With no real fridge the spinner is empty and there is no selection to read,
                    // so binding stops here.
                    if(frigeList.size() == 0)
                    {
                        showToast(R.string.no_fridge);
                        return;
                    }

                    showToast(spinner.getSelectedItem().toString());

                    // The selected position indexes frigeList directly, because the adapter
                    // mirrors that list; the device serial becomes the bind target.
                    frigedid = frigeList.get(spinner.getSelectedItemPosition()).getSn();

                    eggBoxBind();
                }
                else
                {
                    eggBoxUnBind();
                }
                break;

            case R.id.rename_sure:

                // An empty name, or one equal to the current name, is rejected before any request
                // is sent.
                if(reNameEdit.getText().toString().isEmpty() || eggName.equals(reNameEdit.getText().toString()))
                {
                    showToast(R.string.egg_rename_tips);
                    return;
                }

                if (!reNameEdit.getText().toString().matches(regular)) {

                    showToast(R.string.invalid_text);

                    return;
                }

                reName(reNameEdit.getText().toString());
                break;
        }
    }
}
