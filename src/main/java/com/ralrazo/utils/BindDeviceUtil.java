/*
 * Binds a device to the current user with one token-carrying request to Service.BIND_DEVICE and
 * reports the result to the caller's RequestListener. Each public entry point first stores the
 * invitation code in mInvitCode. It then picks a builder by RequestType; for DEVICE it also checks
 * the global ConfigNetWorkControler.isML_IBOX flag. Each builder prepares device JSON and calls
 * commonBind with mInvitCode as the share code. On code "1000" or "done", commonBind broadcasts
 * BIND_DEVICE_SUCCESS with the SN, fires a backup registration and asks a Fridge from the shared
 * MqttManager for data before it notifies the listener.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;
import com.pelmevia.controler.ConfigNetWorkControler;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.fridge.Fridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindDeviceUtil {

    /**
     * Used only to send the BIND_DEVICE_SUCCESS broadcast, so it must still be usable when the
     * response arrives.
     */
    private Context mContext;
    /**
     * Taken once from the shared MqttManager when the object is built. It is package-visible
     * because the listener threads in this package reach it through their bindDeviceUtil field to
     * get the fridge.
     */
    MqttManager mqttManager = MqttManager.getMqttManager();
    private String mInvitCode;// sent as the share code of every bind request
    /**
     * Intent action of the broadcast sent after a successful bind; the intent carries the bound SN
     * as the string extra "SN".
     */
    public static final String BIND_DEVICE_SUCCESS = "BIND_DEVICE_SUCCESS";

    public BindDeviceUtil(Context context) {
        mContext = context;
    }


    /**
     * Clears mInvitCode, so the share code is empty. A type not listed here sends nothing and never
     * calls requestListener.
     */
    public void bandDevice(String SN, String CID, RequestType type, String vcode, RequestListener requestListener) {
        mInvitCode = null;
        switch (type) {
            case DEVICE:
                // The flag is read at call time; bandIBox and bandFrige build the same
                // "acs"/"acsn" body.
                if (ConfigNetWorkControler.isML_IBOX) {
                    bandIBox(SN, CID, type, vcode, requestListener);
                } else {
                    bandFrige(SN, CID, type, vcode, requestListener);
                }
                break;
            case DEVICE_AC:
                bandAC(SN, CID, type, vcode, requestListener);
                break;
            case DEVICE_EGG:
                bandEggBox(SN, CID, type, vcode, requestListener);
                break;
            case DEVICE_WATERPURIFIER:
                bandWP(SN, CID, type, vcode, requestListener);
                break;
            case DEVICE_HEATER:
                bandHeater(SN, CID, type, vcode, requestListener);
                break;
            case DEVICE_SMARTCOOKER:
                bandSmartCooker(SN, CID, type, vcode, requestListener);
                break;

        }

    }

    /**
     * Same dispatch as bandDevice, but the caller's invitCode becomes the share code; commonBind
     * sends a null or empty invitCode as "". Unlisted types send nothing and never call
     * requestListener.
     */
    public void bandDeviceNew(String SN, String CID, RequestType type, String vcode,String invitCode, RequestListener requestListener) {
        // Set before dispatch because the builders pass the field, not a parameter, to commonBind.
        mInvitCode = invitCode;
        switch (type) {
            case DEVICE:
                if (ConfigNetWorkControler.isML_IBOX) {
                    bandIBox(SN, CID, type, vcode, requestListener);
                } else {
                    bandFrige(SN, CID, type, vcode, requestListener);
                }
                break;
            case DEVICE_AC:
                bandAC(SN, CID, type, vcode, requestListener);
                break;
            case DEVICE_EGG:
                bandEggBox(SN, CID, type, vcode, requestListener);
                break;
            case DEVICE_WATERPURIFIER:
                bandWP(SN, CID, type, vcode, requestListener);
                break;
            case DEVICE_HEATER:
                bandHeater(SN, CID, type, vcode, requestListener);
                break;
            case DEVICE_SMARTCOOKER:
                bandSmartCooker(SN, CID, type, vcode, requestListener);
                break;

        }

    }

    /**
     * 用户绑定智能空调
     *
     * @param SN              智能空调唯一标识
     * @param CID             用户的唯一标识
     * @param requestListener
     */
    private void bandAC(String SN, String CID, RequestType type, String vcode, RequestListener requestListener) {
        // Builds {"acs":[{"acsn":SN,"vericode":vcode}],"userid":CID} and passes it, with
        // mInvitCode, to commonBind.
        JSONObject body = new JSONObject();
        JSONArray jsonarray = new JSONArray();
        JSONObject jsonobject = new JSONObject();

        // Android's JSONObject removes a key whose value is null, so a null vcode leaves
        // "vericode" out instead of throwing.
        try {
            jsonobject.put("acsn", SN);
            jsonobject.put("vericode", vcode);
            jsonarray.put(jsonobject);
            body.put("acs", jsonarray);
            body.put("userid", CID);
        } catch (JSONException e) {

            e.printStackTrace();

        }

        // Reached even if a put failed above, because the catch only prints the stack trace.
        commonBind(SN, CID, type, mInvitCode, requestListener, vcode, body);
    }

    /**
     * Builds {"username":CID,"token":"notoken"} plus {"sn":SN,"vcode":vcode}. commonBind is called
     * inside the try, so unlike bandAC a JSONException skips the request and requestListener is
     * never called.
     */
    private void bandWP(String SN, String CID, RequestType type, String vcode, RequestListener requestListener) {
        JSONObject bodyWP = new JSONObject();
        JSONObject objWP = new JSONObject();
        try {
            bodyWP.put("username", CID);
            bodyWP.put("token", "notoken");
            objWP.put("sn", SN);
            objWP.put("vcode", vcode);
            commonBind(SN, CID, type, mInvitCode, requestListener, vcode, bodyWP, objWP);
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * 用户绑定智能电磁炉
     *
     * @param SN              智能电磁炉唯一标识
     * @param CID             用户的唯一标识
     * @param requestListener
     */
    private void bandSmartCooker(String SN, String CID, RequestType type, String vcode, RequestListener requestListener) {
        // Same shape as bandAC with the keys "scs" and "scsn"; commonBind runs after the try, so
        // it is reached even when a put fails.
        JSONObject body = new JSONObject();
        JSONArray jsonarray = new JSONArray();
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("scsn", SN);
            jsonobject.put("vericode", vcode);
            jsonarray.put(jsonobject);
            body.put("scs", jsonarray);
            body.put("userid", CID);
        } catch (JSONException e) {

            e.printStackTrace();

        }
        commonBind(SN, CID, type, mInvitCode, requestListener, vcode, body);

    }


    /**
     * @param SN        设备的sn码
     * @param CID       用户credentialID
     * @param shareCode 分享码 没有的传null
     * @param vCode     验证码没有的传""
     * @param objects   参数
     */
    private void commonBind(final String SN, final String CID, RequestType type, String shareCode, final RequestListener requestListener, String vCode, JSONObject... objects) {

        // Outer payload; its single key is "phone", which holds the sharecode, the SN and, when
        // present, the vcode.
        JSONObject json = JsonUtil.getJsonObject();

        JSONObject bindDevicePhone = JsonUtil.getJsonObject();

        // Null or empty becomes "", so "sharecode" is always sent; after bandDevice clears
        // mInvitCode the result is {"phone":{"sharecode":"","sn":SN,...}}.
        if (TextUtils.isEmpty(shareCode)) {
            shareCode = "";
        }
        JsonUtil.put(bindDevicePhone, "sharecode", shareCode);
        JsonUtil.put(bindDevicePhone, "sn", SN);
        // vcode is left out when it is null or empty; with vcode "" and no share code the payload
        // is just {"phone":{"sharecode":"","sn":SN}}.
        if (!TextUtils.isEmpty(vCode)) {
            JsonUtil.put(bindDevicePhone, "vcode", vCode);

        }
        JsonUtil.put(json, "phone", bindDevicePhone);
        // The two callbacks below are the only places this class calls requestListener.
        HttpNetWork.getInstance().requestDataWithToken(Service.BIND_DEVICE, json, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean bean, JSONObject jsonObject) {
                // Tagged BIND_DEVICE_NEW whatever the device type, and it carries the raw response
                // JSON whichever code branch runs.
                ResponseWrapper wrapper = new ResponseWrapper(RequestType.BIND_DEVICE_NEW);
                wrapper.setJsonObject(jsonObject);
                // Only "1000" and "done" count as bound. Any other code still reaches onResponse
                // with the same wrapper, so callers must read the code themselves.
                if (bean.getCode().equals("1000")||bean.getCode().equals("done")) {
                    // Sent only for a bound code, and before the listener is notified.
                    Intent broadCastIntent = new Intent();
                    broadCastIntent.setAction(BIND_DEVICE_SUCCESS);
                    broadCastIntent.putExtra("SN", SN);
                    mContext.sendBroadcast(broadCastIntent);
                    // Backup registration of cid and SN; its result is not handled here because
                    // the listener is null.
                    RequestWrapper wrapperRegister = new RequestWrapper(RequestType.SUPERAPP);
                    wrapperRegister.setAction("user/register/backups/v1");
                    wrapperRegister.setParam("cid", CID);
                    wrapperRegister.setParam("sn", SN);
                    HttpNetWork.getInstance().requestData(wrapperRegister, null);
                    // instanceof is false for null or for a non-Fridge device, so in those cases
                    // the listener is notified and no fridge command is sent.
                    if (!(mqttManager.getDevice(DeviceCategory.FRIDGE, ConfigNetWorkControler.isIntegration, ConfigNetWorkControler.statusCommand) instanceof Fridge)) {
                        requestListener.onResponse(wrapper);
                        return;
                    }

                    Fridge fridge = (Fridge) mqttManager.getDevice(DeviceCategory.FRIDGE, ConfigNetWorkControler.isIntegration, ConfigNetWorkControler.statusCommand);
                    // Requests data for the newly bound SN before the listener hears of success.
                    fridge.sendCommand(fridge.new RequestFridgeDataCmd(SN));


                    requestListener.onResponse(wrapper);

                } else {
                    // For codes that are not bound there is no broadcast, no registration and no
                    // fridge command.
                    requestListener.onResponse(wrapper);
                }

            }

            @Override
            public void error(VolleyError volleyError) {
                // A VolleyError becomes a bare onErrorResponse; no error details reach the caller.
                requestListener.onErrorResponse();
            }
        });


    }


    /**
     * Same body as bandAC; chosen for DEVICE when isML_IBOX is true.
     */
    private void bandIBox(String SN, String CID, RequestType type, String vcode, RequestListener requestListener) {
        JSONObject body = new JSONObject();
        JSONArray jsonarray = new JSONArray();
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("acsn", SN);
            jsonobject.put("vericode", vcode);
            jsonarray.put(jsonobject);
            body.put("acs", jsonarray);
            body.put("userid", CID);
        } catch (JSONException e) {

            e.printStackTrace();

        }
        commonBind(SN, CID, type, mInvitCode, requestListener, vcode, body);
    }

    /**
     * Same body as bandIBox; chosen for DEVICE when isML_IBOX is false.
     */
    private void bandFrige(String SN, String CID, RequestType type, String vcode, RequestListener requestListener) {
        JSONObject body = new JSONObject();
        JSONArray jsonarray = new JSONArray();
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("acsn", SN);
            jsonobject.put("vericode", vcode);
            jsonarray.put(jsonobject);
            body.put("acs", jsonarray);
            body.put("userid", CID);
        } catch (JSONException e) {

            e.printStackTrace();

        }
        commonBind(SN, CID, type, mInvitCode, requestListener, vcode, body);
    }
    /**
     * 用户绑定智能电热炉
     *
     * @param SN              智能电热炉唯一标识
     * @param CID             用户的唯一标识
     * @param requestListener
     */
    private void bandHeater(String SN, String CID, RequestType type, String vcode, RequestListener requestListener) {
        // Same shape as bandWP. commonBind is inside the try, so a JSONException skips the request
        // and requestListener is never called.
        JSONObject bodyHeater = new JSONObject();
        JSONObject objHeater = new JSONObject();
        try {
            bodyHeater.put("username", CID);
            bodyHeater.put("token", "notoken");
            objHeater.put("sn", SN);
            objHeater.put("vcode", vcode);
            commonBind(SN, CID, type, mInvitCode, requestListener, vcode, bodyHeater, objHeater);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds no device JSON; the request still carries the sharecode, the SN and any non-empty
     * vcode.
     */
    private void bandEggBox(String SN, String CID, RequestType type, String vcode, RequestListener requestListener) {
        commonBind(SN, CID, type, mInvitCode, requestListener, vcode);
    }

}
