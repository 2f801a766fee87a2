/*
 * Final step after a Bluetooth light is scanned and bound: the user names the device, picks or
 * creates a room, and confirms. initData reads the device record saved as JSON in SharedPref and
 * fills the name field. It then starts two independent requests, one for the device icon and one
 * for the family's room list, and each calls loadingComplete when it answers. The room list and
 * the selected position are shared by the room popup, its selection callback and the bind request.
 * The back button, back press, a failed parse and each successful request leave through goHome,
 * which posts a BthBindEvent before returning home.
 */
package com.syvovio.superapp.binddevice.light;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.BluetoothDeviceInfo;
import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.binddevice.bean.Room;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Validator;
import com.syvovio.superapp.binddevice.view.InputDialog;
import com.syvovio.superapp.binddevice.view.PopRoomChoose;
import com.syvovio.superapp.utility.DialogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.imageview.NetImageView;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 蓝牙灯 扫描绑定成功
 */

public class BluetoothAddSucceSetingActivity extends BaseActivity implements InputDialog.ConfirmDialogListener {


    @BindView(R.id.net_img_dev)
    NetImageView netImgDev;
    @BindView(R.id.et_dev_name)
    EditText etDevName;
    @BindView(R.id.tv_room)
    TextView tvRoom;
    /**
     * Parsed once in initData. getDevType reads uuidValue from it, getRoomList reads familyId, and
     * addRoom and bindBluetoothDev read its id, cid and other identity fields.
     */
    private BluetoothDeviceInfo devInfo;

    /**
     * Room list filled by getRoomList. It stays null if that request fails, and bindBluetoothDev
     * checks for that before indexing into it.
     */
    private List<Room> rooms;
    /**
     * Position in rooms of the selected room, set by the preselect loop or by the popup's
     * selectRoom. It starts at 0, so the first room stays selected when none has type -1.
     */
    private int localIndex = 0;

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("设置");
        devInfo = JSON.parseObject(SharedPref.getInstance().getString("BLUETOOTH_DEVICE_INFO", ""),
                BluetoothDeviceInfo.class);
        // Without a device record no request can be built, so the page shows a toast and leaves
        // before the two loads start.
        if (devInfo == null) {
            showToast("解析数据异常");
            goHome();
            return;
        }
        etDevName.setText(devInfo.getName());
        getDevType();
        getRoomList();
    }

    /**
     * 获取设备类型
     */
    private void getDevType() {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        String uuidVal = devInfo.getUuidValue();
        // typeId is the two characters at positions 8 and 9 of uuidValue (substring 8 to 10), so
        // uuidValue must be at least 10 characters long.
        JsonUtil.put(jsonObject, "typeId", uuidVal.substring(8, 10));
        HttpNetWork.getInstance().post(Service.GET_BLUETOOTH_DETAIL, jsonObject,
                new HttpNetWork.SuccessLisenter() {
                    @Override
                    public void success(ResponseBean responseBean, JSONObject jsonObject) {
                        XLog.d("-getDevType--success---" + jsonObject.toString());
                        // The icon URL comes from the response's data object. On error the default
                        // background is shown instead, and both paths end the loading state.
                        JSONObject object = JsonUtil.getJsonObjFromJsonObj(jsonObject, "data");
                        String iconUrl = JsonUtil.getString(object, "icon");
                        netImgDev.loadImage(iconUrl, R.drawable.default_bg);
                        loadingComplete();
                    }
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int code, String msg) {
                        showToast(msg);
                        netImgDev.setBackgroundResource(R.drawable.default_bg);
                        loadingComplete();
                    }
                });
    }

    private void getRoomList() {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        // familyId is passed in the query string while the JSON body stays empty.
        String url = Service.LIGHTFAMILY_ROOM_GETROOMLIST + "?familyId=" + devInfo.getFamilyId();
        HttpNetWork.getInstance().post(url, jsonObject,
                new HttpNetWork.SuccessLisenter() {
                    @Override
                    public void success(ResponseBean responseBean, JSONObject jsonObject) {
                        XLog.d("---getRoomList--success---" + jsonObject.toString());
                        JSONArray roomsList = JsonUtil.getJsonArrayFromJsonObject(jsonObject, "data");
                        rooms = JsonUtil.fromJsonArray(roomsList, Room.class);
                        // preselect the first room whose type is -1
                        for (int i = 0; i < rooms.size(); i++) {
                            // For room types [0, -1, -1] the check first matches at i = 1, so
                            // localIndex becomes 1 and later -1 rooms are ignored.
                            if (-1 == rooms.get(i).getRoomType()) {
                                localIndex = i;
                                break;
                            }
                        }
                        // Guards the empty list: with no rooms, localIndex 0 is not below size 0,
                        // so the room label is left unchanged.
                        if (localIndex < rooms.size()) {
                            tvRoom.setText(rooms.get(localIndex).getRoomName());
                        }
                        loadingComplete();
                    }
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int code, String msg) {
                        showToast(msg);
                        loadingComplete();
                    }
                });
    }

    /**
     * Creates a room with the user's name in the device's family and puts this device into it in
     * the same request. roomType is sent as "0", and devs holds one entry of type "3" with the
     * device id. On success the page leaves through goHome without calling bindBluetoothDev, and
     * on failure only a toast is shown.
     */
    private void addRoom(String roomName) {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "cid", devInfo.getCid());
        JsonUtil.put(jsonObject, "familyId", "" + devInfo.getFamilyId());
        JsonUtil.put(jsonObject, "roomType", "0");
        JsonUtil.put(jsonObject, "roomName", roomName);

        JSONObject devObj = JsonUtil.getJsonObject();
        JsonUtil.put(devObj, "type", "3");
        JsonUtil.put(devObj, "id", devInfo.getId());
        JSONArray devArray = JsonUtil.getJsonArray();
        devArray.put(devObj);

        JsonUtil.put(jsonObject, "devs", devArray);
        XLog.d("---param---" + jsonObject.toString());
        HttpNetWork.getInstance().post(Service.LIGHTFAMILY_ROOM_ADD, jsonObject,
                (responseBean, jsonObject1) -> {
                    XLog.d("---success---" + jsonObject1.toString());
                    goHome();
                }, (code, msg) -> showToast(msg));
    }

    /**
     * Back goes through goHome instead of the default finish, so the bind event is posted on this
     * exit too.
     */
    @Override
    public void onBackPressed() {
        goHome();
    }

    @OnClick({R.id.ib_back, R.id.rl_location, R.id.btn_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                goHome();
                break;
            case R.id.rl_location:
                // The popup receives the current rooms and the shown room name. Its selectRoom
                // callback writes the choice into tvRoom and localIndex, and its addRoom callback
                // opens an input dialog whose result reaches this activity's confirm.
                PopRoomChoose popRoomChoose = new PopRoomChoose(this, rooms, tvRoom.getText().toString());
                popRoomChoose.setAddRoomListener(new PopRoomChoose.PopListener() {
                    @Override
                    public void selectRoom(String roomName, int index) {
                        tvRoom.setText(roomName);
                        localIndex = index;
                    }

                    @Override
                    public void addRoom() {
                        DialogUtil.showInputDialog(BluetoothAddSucceSetingActivity.this, "", "", "", "", BluetoothAddSucceSetingActivity.this);
                    }
                });
                // Anchored to the page root at the bottom, centred horizontally.
                popRoomChoose.showAtLocation((View) findViewById(R.id.rl_page), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_finish:
                // The name is trimmed before both checks and again when sent, so a name of only
                // spaces counts as empty.
                if (TextUtils.isEmpty(etDevName.getText().toString().trim())) {
                    showToast("请输入设备名称");
                    return;
                }
                if (!Validator.isLegalCharacter(etDevName.getText().toString().trim())) {
                    showToast("有非法字符，请重新输入！");
                    return;
                }
                bindBluetoothDev();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bluetooth_add_succe_seting;
    }

    /**
     * Left empty, so a retry from the base class has no effect on this page.
     */
    @Override
    public void reTry() {

    }

    /**
     * Receives the text typed into the input dialog opened from the room popup and creates a room
     * with it.
     */
    @Override
    public void confirm(String text) {
        addRoom(text);
    }

    /**
     * 绑定蓝牙设备
     */
    private void bindBluetoothDev() {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "id", devInfo.getId());
        JsonUtil.put(jsonObject, "cid", devInfo.getCid());
        JsonUtil.put(jsonObject, "familyId", "" + devInfo.getFamilyId());
        JsonUtil.put(jsonObject, "sn", devInfo.getSn());
        JsonUtil.put(jsonObject, "uuidValue", devInfo.getUuidValue());
        JsonUtil.put(jsonObject, "macAddr", devInfo.getMacAddr());
        // roomId stays 0 when the room list never loaded or localIndex is out of range.
        int roomId = 0;
        if (rooms != null && localIndex < rooms.size()) {
            roomId = rooms.get(localIndex).getRoomId();
        }
        // With no room id, no bind request is sent and the page stays open.
        if (roomId == 0) {
            showToast("请选择房间");
            return;
        }
        JsonUtil.put(jsonObject, "roomId", roomId);
        JsonUtil.put(jsonObject, "name", etDevName.getText().toString().trim());
        XLog.d("---bindBluetoothDev--param---" + jsonObject.toString());
        // On success the page leaves through goHome. On failure showError reports the message and
        // the page stays open.
        HttpNetWork.getInstance().post(Service.BIND_BLUETOOTH_DEV, jsonObject,
                new HttpNetWork.SuccessLisenter() {
                    @Override
                    public void success(ResponseBean responseBean, JSONObject jsonObject) {
                        XLog.d("---success---" + jsonObject.toString());
                        goHome();
                    }
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int code, String msg) {
                        showError(msg);
                    }
                }, this);
    }

    /**
     * The event is posted before backHome is called, so subscribers receive it before the
     * navigation starts.
     */
    private void goHome() {
        BthBindEvent event = new BthBindEvent();
        BusProvider.getBus().post(event);
        ActivityUtils.backHome();
    }
}
