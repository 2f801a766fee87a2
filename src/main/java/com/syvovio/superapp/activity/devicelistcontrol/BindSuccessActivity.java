/*
 * Shows the screen that follows a device binding and lets the user confirm or change the device's
 * nickname. initData takes the serial from the launching intent and puts a default category label
 * in the name field, using the static state in MatchDeviceUtil. init then asks the server for any
 * saved nickname, and for an air conditioner in DEVICE_AC mode it also loads a room list and the
 * device's current room into listStr and sect, which the popup list uses. Submitting checks the
 * name against a character pattern and posts it with the serial; a "1000" reply starts the guide
 * flow, sets result 114 and finishes. Other helpers check warranty-card state and create a default
 * card, or fetch nicknames from per-category endpoints, trimming and unquoting the reply.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.LocalWebActivity;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.activity.msgcenter.ConfirmDialog;
import com.syvovio.superapp.activity.wisdomlife.BundingGuidActivity;
import com.syvovio.superapp.activity.wisdomlife.BundingGuidData;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.INetWorkProvider;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.DeviceClient;
import com.elvalio.net.bean.PictureData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;
import com.pelmevia.device.DeviceCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindSuccessActivity extends BaseActivity {

    /**
     * Device serial from the intent extra "SN"; when longer than 24 characters it is cut at the
     * first '#'. It is sent as the device key in every request below.
     */
    private String SN;

    /**
     * Name field: first filled with a category label, then possibly overwritten by a server
     * nickname, and read again on submit.
     */
    private EditText edit;

    private Button btn;

    /**
     * Background mask view that the popup's dismiss listener hides.
     */
    private View backgroud;

    /**
     * Warranty card id taken from the addDefaultCard reply and appended as the id query parameter
     * of the card web page.
     */
    private String id;

    /**
     * Its text is sent as roomText by bandRoomProperty.
     */
    private Button storelocation;

    /**
     * Room picker popup created by popWind; the item listener updates and dismisses this same
     * instance.
     */
    private TextGroupPopupWindow popwindow;

    /**
     * Room text last returned by getRoomProperty; used to find the matching index in listStr.
     */
    private String acRoomProperty;

    private String regular = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]|[-∑®†¥￥øπ…¬！˚∆˙©ƒ∂ßå≈ç√∫µ≤≥ ·{}+~=———()《》<>（）<>?？“”‘’、_,.。，<>|@；：;:]){0,}$";

    /**
     * Index of the selected room in listStr. getRoomProperty and item clicks set it, and the popup
     * is built with it preselected.
     */
    private int sect;

    /**
     * Copied from MatchDeviceUtil when the screen starts.
     */
    private boolean isML_IBOX;

    /**
     * Room names shown in the popup, filled by getDeviceLocationList and possibly prefixed by
     * getRoomProperty.
     */
    List<String> listStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before init, because init switches on
        // MatchDeviceUtil.requestDeviceType, which setSwitchValue may default, and init's requests
        // read SN.
        setContentView(R.layout.activity_bind_success);
        initData();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    void initData() {
        isML_IBOX = MatchDeviceUtil.isML_IBOX;
        Intent intent = getIntent();
        SN = intent.getStringExtra("SN");
        // Trimming applies only to serials longer than 24 characters. For example, a 30-character
        // value with '#' at index 20 becomes its first 20 characters, while a 20-character value
        // keeps any '#' it has.
        if (SN != null && SN.length() > 24) {
            int x = SN.indexOf("#");
            if (x >= 0) {
                SN = SN.substring(0, x);
            }
        }
        // A missing serial is only logged and setup continues with SN null.
        if (SN == null) {
            Log.d("finish", "SN获取:为空");
        }
        Log.d("finish", "SN获取:" + SN);

        setSwitchValue();
    }

    private void setSwitchValue() {
        edit = (EditText) findViewById(R.id.bind_fridgename_btn);

        // With no request type set, the type becomes DEVICE and the generic label is used. The
        // method returns before deviceCategory is read, so that field may stay null, and init's
        // DEVICE branch never reads it.
        if (MatchDeviceUtil.requestDeviceType == null) {
            MatchDeviceUtil.requestDeviceType = RequestType.DEVICE;
            edit.setText("设备");
            return;
        }

        // Switching on a null enum would throw, so a missing category becomes BIG_CATEGORY. That
        // value is not among the cases, so it lands on the default generic label.
        if (MatchDeviceUtil.deviceCategory == null) {
            MatchDeviceUtil.deviceCategory = DeviceCategory.BIG_CATEGORY;
        }
        // The label chosen here is only a starting value; getDeviceNickName overwrites it when the
        // server holds a non-empty nickname.
        switch (MatchDeviceUtil.deviceCategory) {
            case FRIDGE:
                edit.setText("冰箱");
                break;
            case iBOX:
                edit.setText("食品管理盒子");
                break;
            case EGGBOX:
                edit.setText("智能蛋盒");
                break;
            case AIRCONDITION:
                edit.setText("空调");
                break;
            case AIRCONDITION_CONTROL:
                edit.setText("红外盒子");
                break;
            case SMARTSOCKET:
                edit.setText("智能插座");
                break;
            case AIRCLEANER:
                edit.setText("空气净化器");
                break;
            case WATERPURIFIER:
                edit.setText("净水器");
                break;
            case WASHER:
                edit.setText("洗衣机");
                break;

            case HEATER:
                edit.setText("热水器");
                break;
            case SMARTCOOKER:
                edit.setText("智能烟灶");
                break;
            case HEALTH_BOX:
                edit.setText("智能杀菌器");
                break;
            default:
                edit.setText("设备");
                break;
        }


    }

    void init() {
        listStr = new ArrayList<>();
        btn = (Button) findViewById(R.id.start_experience_btn);
        View frame2 = findViewById(R.id.frame2);
        backgroud = findViewById(R.id.backgroud);

        String name = MatchDeviceUtil.deviceName;

        // frame2 is made visible only for DEVICE_AC with category AIRCONDITION, and only then are
        // the room list and the current room requested. Every other type hides it. Whatever this
        // switch sets, getDeviceNickName's callbacks hide frame2 again once the nickname reply
        // arrives.
        switch (MatchDeviceUtil.requestDeviceType) {
            case DEVICE:
                frame2.setVisibility(View.GONE);
                break;
            case DEVICE_AC:
                // The room list and the current-room requests run at the same time and both write
                // to listStr. sect therefore reflects the entries already present when the room
                // reply is handled.
                if (MatchDeviceUtil.deviceCategory.equals(DeviceCategory.AIRCONDITION)) {
                    getDeviceLocationList();
                    getRoomProperty();
                }
                frame2.setVisibility(View.VISIBLE);
                if (!MatchDeviceUtil.deviceCategory.equals(DeviceCategory.AIRCONDITION)) {
                    frame2.setVisibility(View.GONE);
                }
                break;
            case DEVICE_EGG:
                frame2.setVisibility(View.GONE);
                break;
            case DEVICE_WATERPURIFIER:
                frame2.setVisibility(View.GONE);
                break;
            case DEVICE_HEATER:
                frame2.setVisibility(View.GONE);
                break;
            case DEVICE_SMARTCOOKER:
                frame2.setVisibility(View.GONE);
                break;
            default:
                frame2.setVisibility(View.GONE);
                break;
        }

        // Requested after the label is set, so a server nickname replaces the placeholder and is
        // not overwritten by it.
        getDeviceNickName();


        ((TextView) findViewById(R.id.tv_ensure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is rejected when empty or only whitespace, then the trimmed text must
                // match regular. The request itself sends the untrimmed text, so " Lamp " passes
                // the checks and is sent with its spaces.
                if (TextUtils.isEmpty(edit.getText())) {
                    DialogUtil.showToast(BindSuccessActivity.this, "请输入设备名称");
                    return;
                } else if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                    DialogUtil.showToast(BindSuccessActivity.this, "请输入设备名称");
                    return;
                }
                if (!(edit.getText().toString().trim()).matches(regular)) {
                    DialogUtil.showToast(BindSuccessActivity.this, "有非法字符，请重新输入");
                    return;
                }
                // The progress dialog is left to commonChangeDeviceNickName: its error path
                // dismisses it, while success finishes the activity.
                showProgressDialog();
                // Every case, including both DEVICE_AC branches, calls commonChangeDeviceNickName,
                // so the request type does not change how the name is saved.
                switch (MatchDeviceUtil.requestDeviceType) {
                    case DEVICE:
                        commonChangeDeviceNickName();
                        break;
                    case DEVICE_AC:
                        if (MatchDeviceUtil.deviceCategory.equals(DeviceCategory.AIRCONDITION)) {
                            commonChangeDeviceNickName();
                            break;
                        } else {
                            commonChangeDeviceNickName();
                            break;
                        }
                    case DEVICE_EGG:
                        commonChangeDeviceNickName();
                        break;
                    case DEVICE_WATERPURIFIER:
                        commonChangeDeviceNickName();
                        break;
                    case DEVICE_HEATER:
                        commonChangeDeviceNickName();
                        break;
                    case DEVICE_SMARTCOOKER:
                        commonChangeDeviceNickName();
                        break;
                    default:
                        commonChangeDeviceNickName();
                        break;
                }

            }
        });


        // The start button applies the same validation and the same save request as the confirm
        // text above.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edit.getText())) {
                    DialogUtil.showToast(BindSuccessActivity.this, "请输入设备名称");
                    return;
                } else if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                    DialogUtil.showToast(BindSuccessActivity.this, "请输入设备名称");
                    return;
                }
                if (!(edit.getText().toString().trim()).matches(regular)) {
                    DialogUtil.showToast(BindSuccessActivity.this, "有非法字符，请重新输入");
                    return;
                }

                showProgressDialog();
                switch (MatchDeviceUtil.requestDeviceType) {
                    case DEVICE:
                        commonChangeDeviceNickName();
                        break;
                    case DEVICE_AC:
                        if (MatchDeviceUtil.deviceCategory.equals(DeviceCategory.AIRCONDITION)) {
                            commonChangeDeviceNickName();
                            break;
                        } else {
                            commonChangeDeviceNickName();
                            break;
                        }
                    case DEVICE_EGG:
                        commonChangeDeviceNickName();
                        break;
                    case DEVICE_WATERPURIFIER:
                        commonChangeDeviceNickName();
                        break;
                    case DEVICE_HEATER:
                        commonChangeDeviceNickName();
                        break;
                    case DEVICE_SMARTCOOKER:
                        commonChangeDeviceNickName();
                        break;
                    default:
                        commonChangeDeviceNickName();
                        break;

                }
            }
        });

    }

    /**
     * Posts {"phone":{"sn":SN}} with the user's token to GET_NICK_NAME. A "1000" reply with a
     * non-empty nickname replaces the field text.
     */
    private void getDeviceNickName() {
        JSONObject phone = JsonUtil.getJsonObject();
        JsonUtil.put(phone, "sn", SN);

        JSONObject body = JsonUtil.getJsonObject();
        JsonUtil.put(body, "phone", phone);

        HttpNetWork.getInstance().requestDataWithToken(Service.GET_NICK_NAME, body, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean response, JSONObject result) {
                if (response.getCode().equals("1000")) {//获取成功
                    String nickname = JsonUtil.getString(result, "nickname");
                    if (!TextUtils.isEmpty(nickname)) {//显示昵称
                        edit.setText(nickname);
                        // The cursor goes to the length of the first 8 characters. "LivingRoomAC"
                        // (12 characters) puts it at 8, and "Lamp" puts it at 4.
                        edit.setSelection(subStringName(nickname).length());
                    }
                }
                // frame2 is hidden on success, on any other code and on error, for every device
                // type.
                findViewById(R.id.frame2).setVisibility(View.GONE);
            }

            @Override
            public void error(VolleyError error) {
                findViewById(R.id.frame2).setVisibility(View.GONE);

            }
        });
    }

    /**
     * Posts {"phone":{"sn":SN,"nickname":text}} with the token to MODIFY_DEVICE_NAME.
     */
    private void commonChangeDeviceNickName() {
        JSONObject body = JsonUtil.getJsonObject();

        JSONObject phone = new JSONObject();
        JsonUtil.put(phone, "sn", SN);
        JsonUtil.put(phone, "nickname", edit.getText().toString());

        JsonUtil.put(body, "phone", phone);

        HttpNetWork.getInstance().requestDataWithToken(Service.MODIFY_DEVICE_NAME, body, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean response, JSONObject result) {
                if (response.getCode().equals("1000")) {//修改成功
                    // On success the guide flow starts, result code 114 is set for the caller, and
                    // the screen closes.
                    guidPage();
                    setResult(114);
                    finish();

                } else {//修改失败
                    // Any non-"1000" code goes through error() with an empty VolleyError, so the
                    // toast and dialog dismissal live in one place.
                    error(new VolleyError());

                }

            }

            @Override
            public void error(VolleyError error) {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();
            }
        });
    }

    /**
     * 判断产品是否已有保修卡
     */
    private void haveGuranteeCard() {
        // Posts {"sn":SN} to ewc/beCardbySn and reads data.cflag from the reply.
        JSONObject body = new JSONObject();
        JsonUtil.put(body, "sn", SN);

        HttpNetWork.getInstance().requestDataWithToken(Service.APP_SERVER_BASE + "ewc/beCardbySn", body, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean response, JSONObject result) {
                if (response.getCode().equals("1000")) {//查询成功
                    try {
                        // cflag false chains into addDefaultCard. True means a card exists, so
                        // result 114 is set and the screen closes.
                        if (!result.getJSONObject("data").getBoolean("cflag")) {//没有保修卡
                            addDefaultCard();
                        } else {//有
                            setResult(114);
                            finish();
                        }
                    } catch (JSONException e) {
                        // A reply without data or cflag is only printed; the activity stays open
                        // and the dialog is dismissed below.
                        e.printStackTrace();
                    }
                } else {//查询失败
                    // Error handling toasts, dismisses and finishes; the dismissal after this
                    // branch then runs a second time.
                    error(new VolleyError());
                }

                dismissProgressDialog();
            }

            @Override
            public void error(VolleyError error) {
                DialogUtil.showToast(BindSuccessActivity.this, "查询保修卡信息失败");
                dismissProgressDialog();
                finish();
            }
        });
    }

    private void showIfBindCardDialog() {
        // Offers to complete the new warranty card. Both buttons finish this activity and dismiss
        // the dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.you_bind_device),
                getString(R.string.complete_gccard_info), getString(R.string.sure),
                getString(R.string.canceloperation), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                JSONArray url = new JSONArray();
                // LocalWebActivity receives a JSON array string in the "data" extra: a page key at
                // index 0 and a relative page path at index 1.
                url.add(0, "ELECTRONIC_WARRANTY_CARD");

                // The path carries isFromHome=1 and the card id, for example id "42" gives
                // ".../index.html?isFromHome=1&id=42". id must already be set by addDefaultCard.
                url.add(1, "/www/page/createWarrantyCard/html/index.html" + "?isFromHome=1" + "&id=" + id);

                intent.putExtra("data", url.toString());
                intent.setClass(BindSuccessActivity.this, LocalWebActivity.class);
                startActivity(intent);
                finish();
                dialog.dismiss();
            }

        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void addDefaultCard() {
        // Creates a card whose only filled fields are productSn (the serial) and cid; every other
        // field is sent as an empty string.
        JSONObject body = new JSONObject();
        JsonUtil.put(body, "productSn", SN);
        JsonUtil.put(body, "detailAddress", "");
        JsonUtil.put(body, "provinceCode", "");
        JsonUtil.put(body, "productModel", "");
        JsonUtil.put(body, "districtCode", "");
        JsonUtil.put(body, "receiptUrl", "");
        JsonUtil.put(body, "productCategory", "");
        JsonUtil.put(body, "categoryName", "");
        JsonUtil.put(body, "contactPhone1", "");
        JsonUtil.put(body, "contactName", "");
        JsonUtil.put(body, "buyMarket", "");
        JsonUtil.put(body, "cardName", "");
        JsonUtil.put(body, "buyDate", "");
        JsonUtil.put(body, "productBrand", "");
        JsonUtil.put(body, "brandName", "");
        JsonUtil.put(body, "cityCode", "");
        JsonUtil.put(body, "streetCode", "");
        // cid is read from the current user info held by UserCenter.
        JsonUtil.put(body, "cid", UserCenter.getInstance().getUserInfo().getCid());

        HttpNetWork.getInstance().requestDataWithToken(Service.APP_SERVER_BASE + "ewc/saveOrUpdateCard", body, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean response, JSONObject result) {
                if (response.getCode().equals("1000")) {//建立新的保修卡
                    Log.d("保修卡新建返回", result.toString());
                    try {
                        // The new card id is stored before the dialog is shown, because the
                        // positive button builds its URL from it. A reply without data.id is
                        // printed and no dialog appears.
                        id = result.getJSONObject("data").getString("id");
                        showIfBindCardDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-"1000" code toasts, dismisses and finishes through error(); the
                    // dismiss after this branch runs again.
                    error(new VolleyError());//新建保修卡失败
                }
                dismissProgressDialog();
            }

            @Override
            public void error(VolleyError error) {
                DialogUtil.showToast(BindSuccessActivity.this, "新建默认报修卡失败");
                dismissProgressDialog();
                finish();
            }
        });
    }

    private void getDeviceLocationList() {
        // Requests the list of room names from devAttribute/list/v1 through the SUPERAPP wrapper.
        showProgressDialog();
        RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
        wrapper.setAction("devAttribute/list/v1");
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                try {
                    if (response.getAppservice().getCode().equals("1000")) {
                        // Each entry is cast to AppData and its name appended; listStr is not
                        // cleared first. A bad element type throws into the catch below, which
                        // replaces the list with the fallback.
                        List list = response.getAppservice().getDataList();
                        for (int i = 0; i < list.size(); i++) {
                            AppData appData = (AppData) list.get(i);
                            listStr.add(appData.getName());
                        }
                        dismissProgressDialog();
                    } else {
                        // Fallback for a non-"1000" code: a two-entry list made of the
                        // immediate_experience_location string and "客厅".
                        listStr.clear();
                        listStr.add(getString(R.string.immediate_experience_location));
                        listStr.add("客厅");
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply gives the same two-entry fallback.
                    listStr.clear();
                    listStr.add(getString(R.string.immediate_experience_location));
                    listStr.add("客厅");
                    dismissProgressDialog();
                }
            }

            @Override
            public void onErrorResponse() {
                // A transport error also gives the two-entry fallback.
                listStr.clear();
                listStr.add(getString(R.string.immediate_experience_location));
                listStr.add("客厅");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Saves the room shown on storelocation for this serial through devModel/add/devRoom/v1.
     */
    private void bandRoomProperty() {
        showProgressDialog();
        RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
        wrapper.setAction("devModel/add/devRoom/v1");
        wrapper.setParam("sn", SN);
        wrapper.setParam("roomText", storelocation.getText().toString());
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                try {
                    if (response.getAppservice().getCode().equals("1000")) {
                        dismissProgressDialog();
                    } else {
                        // A non-"1000" code shows the failure toast; only success, an exception or
                        // a transport error dismisses the dialog.
                        DialogUtil.showToast(BindSuccessActivity.this, "设置房间属性失败");
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    DialogUtil.showToast(BindSuccessActivity.this, "设置房间属性失败");
                }
            }

            @Override
            public void onErrorResponse() {
                dismissProgressDialog();
                DialogUtil.showToast(BindSuccessActivity.this, "设置房间属性失败");
            }
        });
    }

    /**
     * Reads the device's saved room from devModel/get/devRoom/v1 and turns it into an index in
     * listStr.
     */
    private void getRoomProperty() {
        showProgressDialog();
        RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
        wrapper.setAction("devModel/get/devRoom/v1");
        wrapper.setParam("sn", SN);
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                try {
                    String s = getString(R.string.immediate_experience_location);
                    String code = response.getAppservice().getCode();
                    if (code.equals("1000")) {
                        AppData appData = response.getAppservice().getData();
                        acRoomProperty = appData.getRoomText();
                        // When the saved room equals the immediate_experience_location string,
                        // that string is put at index 0. A null roomText throws here and ends in
                        // the failure toast.
                        if (acRoomProperty.equals(s)) {
                            listStr.add(0, s);
                        }
                        // The scan keeps the last match. With the fallback list [s, "客厅"] and a
                        // saved room s, the insert gives [s, s, "客厅"] and sect ends at 1. With no
                        // match, sect keeps its previous value.
                        for (int i = 0; i < listStr.size(); i++) {
                            if (listStr.get(i).equals(acRoomProperty)) {
                                sect = i;
                            }
                        }

                        dismissProgressDialog();
                    } else if (code.equals("1001")) {
                        dismissProgressDialog();
                    } else {
                        DialogUtil.showToast(BindSuccessActivity.this, "获取房间属性失败");
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    DialogUtil.showToast(BindSuccessActivity.this, "获取房间属性失败");
                }
            }

            @Override
            public void onErrorResponse() {
                dismissProgressDialog();
                DialogUtil.showToast(BindSuccessActivity.this, "获取房间属性失败");
            }
        });
    }

    /**
     * Loads guide pictures for the device model found by getDeviceInfo; "" is passed when the
     * serial is not in the device list.
     */
    public void guidPage() {
        BundingGuidData data = new BundingGuidData(this);
        data.getData(getDeviceInfo(), new BundingGuidData.BundingGuidListener() {
            @Override
            public void succes(ArrayList<PictureData> pictureList) {
                // With no pictures the activity finishes; otherwise the pictures go to
                // BundingGuidActivity as the parcelable extra "pictureList". A failed load does
                // nothing.
                if (pictureList == null || pictureList.isEmpty()) {//没有引导页
                    finish();
                    return;
                }

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("pictureList", pictureList);
                intent.setClass(BindSuccessActivity.this, BundingGuidActivity.class);
                startActivity(intent);
            }

            @Override
            public void fail() {

            }
        });


    }

    public void changeFidgeNickName() {
        // Sends SN and the current field text to changeDeviceNickName. Any onResponse counts as
        // success, since no reply code is checked, and leads to the guide, result 114 and finish.
        changeDeviceNickName(SN, edit.getText().toString(), new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                guidPage();
                setResult(114);
                finish();

                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();
            }
        });
    }

    public void changeACNickName() {
        // Same flow as changeFidgeNickName, but saved through changeACDeviceNickName; a transport
        // error shows the rename-failed toast.
        changeACDeviceNickName(SN, edit.getText().toString(), new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                guidPage();
                setResult(114);
                finish();

                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();

            }
        });
    }

    public void changeEggNickName() {
        // Saves through changeEggDeviceNickName; any response counts as success and closes the
        // screen with result 114.
        changeEggDeviceNickName(SN, edit.getText().toString(), new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                guidPage();
                setResult(114);
                finish();

                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();
            }
        });
    }

    public void changeWaterPruifierName() {
        // Saves through changeWaterPruifierDeviceNickName with the raw, untrimmed field text.
        changeWaterPruifierDeviceNickName(SN, edit.getText().toString(), new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                guidPage();
                setResult(114);
                finish();

                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();

            }
        });
    }

    public void changeHeaterName() {
        // Saves through changeHeaterDeviceNickName; on error the screen stays open so the user can
        // retry.
        changeHeaterDeviceNickName(SN, edit.getText().toString(), new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                guidPage();
                setResult(114);
                finish();

                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();

            }
        });
    }

    public void changeSmartCookerName() {
        // Saves through changeSmartCookerDeviceNickName, with the same success and error handling
        // as the other rename helpers.
        changeSmartCookerDeviceNickName(SN, edit.getText().toString(), new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                guidPage();
                setResult(114);
                finish();

                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();

            }
        });
    }

    public String getDeviceInfo() {

        // Linear search of DeviceListManager's list for the first device whose serial equals SN;
        // entries with a null serial are skipped.
        for (int i = 0; i < DeviceListManager.getDevicelist().size(); i++) {
            if (((Device) DeviceListManager.getDevicelist().get(i)).getSn() != null) {
                if (((Device) DeviceListManager.getDevicelist().get(i)).getSn().equals(SN)) {
                    return ((Device) DeviceListManager.getDevicelist().get(i)).getAcmodel();
                }
            }
        }

        // No match, for example when the bound device is not yet in the list, gives an empty model
        // string.
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-press down starts the guide and finishes without setting result 114. The event
        // still reaches super.onKeyDown afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            guidPage();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts {"acsn":SN}. For DEVICE_AC it goes to DEVICE_SERVER_2's getacnickname, otherwise to
     * DEVICE_SERVER_1's getnickname. Only code "100" uses the server nickname; every other outcome
     * shows deviceName.
     */
    private void getDeviceName(final EditText edit, final String deviceName) {
        showProgressDialog();
        INetWorkProvider provider = HttpNetWork.getInstance();
        JSONObject obj = new JSONObject();
        try {
            obj.put("acsn", SN);
            String url;
            if (MatchDeviceUtil.requestDeviceType == RequestType.DEVICE_AC) {
                url = Service.DEVICE_SERVER_2 + "getacnickname";
            } else {
                url = Service.DEVICE_SERVER_1 + "getnickname";
            }
            provider.requestData(url, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    try {
                        String code = json.getString("code");
                        if (code.equals("100")) {
                            String nickName = json.getString("nickname");
                            // An empty nickname makes dropQuotation return null, so the length
                            // call throws and the catch shows deviceName instead.
                            String name = dropQuotation(nickName);
                            edit.setText(name);
                            edit.setSelection(subStringName(name).length());
                            dismissProgressDialog();
                        } else if (code.equals("101")) {
                            edit.setText(deviceName);
                            edit.setSelection(subStringName(deviceName).length());
                            dismissProgressDialog();
                        } else {
                            edit.setText(deviceName);
                            edit.setSelection(subStringName(deviceName).length());
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        edit.setText(deviceName);
                        edit.setSelection(subStringName(deviceName).length());
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    edit.setText(deviceName);
                    edit.setSelection(subStringName(deviceName).length());
                    dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {"scsn":SN} to the smart cooker endpoint; success means the nested "server" object has
     * resultcode "done".
     */
    private void getSmartCookerName(final EditText edit, final String deviceName) {
        showProgressDialog();
        INetWorkProvider provider = HttpNetWork.getInstance();
        JSONObject obj = new JSONObject();
        try {
            obj.put("scsn", SN);
            provider.requestData(Service.SERVER + "ventservice/api/getDeviceNickname", obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    try {
                        JSONObject serverJson = json.getJSONObject("server");
                        if (serverJson.get("resultcode").equals("done")) {
                            String nickName = serverJson.getString("nickname");
                            String name = dropQuotation(nickName);
                            // An empty or quote-only nickname falls back to deviceName.
                            if (TextUtils.isEmpty(name)) {
                                name = deviceName;
                            }
                            edit.setText(name);
                            edit.setSelection(subStringName(name).length());
                            dismissProgressDialog();
                        } else {
                            edit.setText(deviceName);
                            edit.setSelection(subStringName(deviceName).length());
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        edit.setText(deviceName);
                        edit.setSelection(subStringName(deviceName).length());
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    edit.setText(deviceName);
                    edit.setSelection(subStringName(deviceName).length());
                    dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the serial inside a "device" object with the token field set to "notoken".
     */
    private void getWaterPruifierDeviceName(final EditText edit, final String deviceName) {
        showProgressDialog();
        INetWorkProvider provider = HttpNetWork.getInstance();
        JSONObject obj = new JSONObject();
        try {
            JSONObject deviceData = new JSONObject();
            deviceData.put("sn", SN);
            deviceData.put("token", "notoken");
            obj.put("device", deviceData);
            provider.requestData(Service.SERVER + "waterclean/device/getNickname", obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    try {
                        // "result" arrives as a string and is parsed with fastjson to read its
                        // code, but the nickname is read from the top-level reply.
                        com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(json.getString("result"));
                        if (result.get("code").equals("1000")) {
                            String nickName = json.getString("nickname");
                            String name = dropQuotation(nickName);
                            // An empty nickname after unquoting falls back to deviceName.
                            if (TextUtils.isEmpty(name)) {
                                name = deviceName;
                            }
                            edit.setText(name);
                            edit.setSelection(subStringName(name).length());
                            dismissProgressDialog();
                        } else {
                            edit.setText(deviceName);
                            edit.setSelection(subStringName(deviceName).length());
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        edit.setText(deviceName);
                        edit.setSelection(subStringName(deviceName).length());
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    edit.setText(deviceName);
                    edit.setSelection(subStringName(deviceName).length());
                    dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request and reply shape as the water purifier lookup, sent to water/device/getNickname.
     */
    private void getHeaterDeviceName(final EditText edit, final String deviceName) {
        showProgressDialog();
        INetWorkProvider provider = HttpNetWork.getInstance();
        JSONObject obj = new JSONObject();
        try {
            JSONObject deviceData = new JSONObject();
            deviceData.put("sn", SN);
            deviceData.put("token", "notoken");
            obj.put("device", deviceData);
            provider.requestData(Service.SERVER + "water/device/getNickname", obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    try {
                        // The code comes from the parsed "result" string; anything other than
                        // "1000", or a missing field, shows deviceName.
                        com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(json.getString("result"));
                        if (result.get("code").equals("1000")) {
                            String nickName = json.getString("nickname");
                            String name = dropQuotation(nickName);
                            if (TextUtils.isEmpty(name)) {
                                name = deviceName;
                            }
                            edit.setText(name);
                            edit.setSelection(subStringName(name).length());
                            dismissProgressDialog();
                        } else {
                            edit.setText(deviceName);
                            edit.setSelection(subStringName(deviceName).length());
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        edit.setText(deviceName);
                        edit.setSelection(subStringName(deviceName).length());
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    edit.setText(deviceName);
                    edit.setSelection(subStringName(deviceName).length());
                    dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at most the first 8 characters, which is used only to place the cursor.
     * "Refrigerator" gives "Refriger" (length 8). A null argument throws.
     */
    public String subStringName(String s) {
        String maxname = s;
        if (s.length() > 8) {
            maxname = s.substring(0, 8);
        }
        return maxname;
    }

    /**
     * Posts {"eggboxid":SN}; code "1000" uses the server nickname, and anything else shows
     * deviceName.
     */
    private void getEggDeviceName(final EditText edit, final String deviceName) {
        showProgressDialog();
        INetWorkProvider provider = HttpNetWork.getInstance();
        JSONObject obj = new JSONObject();
        try {
            obj.put("eggboxid", SN);
            provider.requestData(Service.SERVER + "foodmanager/eggbox/getnickname", obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    try {
                        String code = json.getString("code");
                        if (code.equals("1000")) {
                            JsonUtil.toJson(json.getString("nickname"));
                            // Converts the nickname to bytes in the platform charset and decodes
                            // them as UTF-8 before unquoting.
                            String nickName = new String(json.getString("nickname").getBytes(), "utf-8");
                            String name = dropQuotation(nickName);
                            edit.setText(name);
                            edit.setSelection(subStringName(name).length());
                            dismissProgressDialog();
                        } else if (code.equals("1001")) {
                            edit.setText(deviceName);
                            subStringName(deviceName);
                            edit.setSelection(subStringName(deviceName).length());
                            dismissProgressDialog();
                        } else {
                            edit.setText(deviceName);
                            edit.setSelection(subStringName(deviceName).length());
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        edit.setText(deviceName);
                        edit.setSelection(subStringName(deviceName).length());
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    edit.setText(deviceName);
                    edit.setSelection(subStringName(deviceName).length());
                    dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null or empty input.
     */
    public String dropQuotation(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        Character start = str.charAt(0);
        Character end = str.charAt(str.length() - 1);

        // Quotes are stripped only when the first and last characters are equal, and then every
        // double quote goes, including inner ones. "\"Lamp\"" gives Lamp; "\"Lamp" (unequal ends)
        // is returned unchanged; a single "\"" gives "".
        if (start.equals(end)) {
            return str.replaceAll("\"", "");
        } else {
            return str;
        }
    }

    private void popWind(List<String> strlist, int x){
        // Builds the room picker from the given list with sect preselected, wired to the item and
        // dismiss listeners below, and shows it at the bottom centre of the popolocation view.
        popwindow = new TextGroupPopupWindow(this, iteml,strlist,sect);
        popwindow.setSect(sect);
        popwindow.setAnimationStyle(R.style.popuAinm);
        popwindow.setOnDismissListener(diss);
        popwindow.showAtLocation((View) findViewById(R.id.popolocation), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //选择安放区域
    AdapterView.OnItemClickListener iteml=new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores the tapped index as the selection before dismissing; the dismiss then
            // triggers diss, which hides the mask.
            sect = position;
            popwindow.setSect(sect);
            popwindow.dismiss();
        }
    };

    //隐藏背景遮罩
    PopupWindow.OnDismissListener diss = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Hides the mask when the popup closes, whether by a selection or any other dismissal.
            backgroud.setVisibility(View.GONE);
        }
    };

}
