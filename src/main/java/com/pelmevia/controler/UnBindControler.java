/*
 * Unbinds a device from the current user over HTTP and then asks the server to delete the matching
 * registration. unwrapDevice picks a per-type method by RequestType, and each builds its
 * JSONObject arguments and hands off to unBindDeviceCommon. That method posts a token-carrying
 * unbind request keyed by the serial number, and on result code "1000" it fires a
 * "user/register/delete/v1" request without waiting for it, notifies the caller's listener, then
 * passes the serial to SmartPJni. The controller keeps no fields, so calls are independent and
 * results arrive only through the RequestListener the caller supplies. unBindDeviceCommonOld and
 * the nested RegisterDeleteListener classes run the same register-delete follow-up from a
 * RequestListener callback.
 */
package com.pelmevia.controler;

import android.util.Log;

import com.android.volley.VolleyError;
import com.syvovio.smartp.SmartPJni;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless: every method works only on its arguments and the HttpNetWork singleton, so one
 * instance can serve any number of unbind calls.
 */
public class UnBindControler {

    /**
     * Routes by device type and forwards all six arguments unchanged; any RequestType not listed
     * (for example DEVICE_UNBIND_NEW) takes the fridge path, and a null type throws
     * NullPointerException at the switch.
     */
    public void unwrapDevice(String userID, String SN, String CID, RequestType type, RequestListener XMListener, String acmodel) {
        switch (type) {
            case DEVICE:
                unwrapFridgeDevice(userID, SN, CID, type, XMListener, acmodel);
                break;
            case DEVICE_AC:
                unwrapACDevice(userID, SN, CID, type, XMListener, acmodel);
                break;
            case DEVICE_EGG:
                unwrapEggDevice(userID, SN, CID, type, XMListener, acmodel);
                break;
            case DEVICE_WATERPURIFIER:
                unwrapWaterPurifier(userID, SN, CID, type, XMListener, acmodel);
                break;
            case DEVICE_HEATER:
                unwrapHeater(userID, SN, CID, type, XMListener, acmodel);
                break;
            case DEVICE_SMARTCOOKER:
                unwrapSmartcooker(userID, SN, CID, type, XMListener, acmodel);
                break;
            default:
                unwrapFridgeDevice(userID, SN, CID, type, XMListener, acmodel);
                break;
        }
    }

    /**
     * Builds a "device/unbind/v1" request whose body holds a "type" label plus per-type fields
     * read from objs by position: fridge, AC and smart cooker read objs[0], water purifier and
     * heater read objs[0] and objs[1], and egg box uses userID and eggid instead; passing fewer
     * objects than a type reads throws ArrayIndexOutOfBoundsException.
     */
    private void unBindDeviceCommonOld(final String SN, final String userID, String eggid, RequestType type, final RequestListener XMListener, final String acmodel, JSONObject... objs) {
        RequestWrapper wrapper = new RequestWrapper(RequestType.DEVICE_UNBIND_NEW);
        wrapper.setAction("device/unbind/v1");
        JSONObject unBindParamObj = new JSONObject();
        try {
            // A type outside these six leaves the body empty, and the request is still sent.
            switch (type) {
                case DEVICE:
                    unBindParamObj.put("type", "FRIDGE");
                    unBindParamObj.put("phone", objs[0]);
                    break;
                case DEVICE_AC:
                    unBindParamObj.put("type", "AIRCONDITION");
                    unBindParamObj.put("phone", objs[0]);
                    break;
                case DEVICE_EGG:
                    unBindParamObj.put("type", "EGGBOX");
                    unBindParamObj.put("userid", userID);
                    unBindParamObj.put("eggboxid", eggid);
                    break;
                case DEVICE_WATERPURIFIER:
                    unBindParamObj.put("type", "WATERPURIFIER");
                    unBindParamObj.put("user", objs[0]);
                    unBindParamObj.put("device", objs[1]);
                    break;
                case DEVICE_HEATER:
                    unBindParamObj.put("type", "HEATER");
                    unBindParamObj.put("user", objs[0]);
                    unBindParamObj.put("device", objs[1]);
                    break;
                case DEVICE_SMARTCOOKER:
                    unBindParamObj.put("type", "SMARTCOOKER");
                    unBindParamObj.put("phone", objs[0]);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wrapper.setObjectParams(unBindParamObj);

        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper wrapper) {
                // The register-delete request is sent with a null listener, so its outcome is
                // never seen and the caller is notified right after it is queued.
                RequestWrapper wrapper1 = new RequestWrapper(RequestType.SUPERAPP);
                wrapper1.setAction("user/register/delete/v1");
                wrapper1.setParam("cid", userID);
                wrapper1.setParam("sn", SN);
                // An empty acmodel omits "dm_code"; acmodel must not be null because equals is
                // called on it.
                if (!acmodel.equals("")) {
                    wrapper1.setParam("dm_code", acmodel);
                }
                HttpNetWork.getInstance().requestData(wrapper1, null);
                if (XMListener != null) {
                    XMListener.onResponse(wrapper);
                }
            }

            @Override
            public void onErrorResponse() {
                // A failed unbind skips the register-delete request and goes straight to the
                // caller's error callback.
                XMListener.onErrorResponse();
            }
        });
    }

    /**
     * The request body depends only on SN and acmodel, for example SN "A1" with acmodel "TV" gives
     * {"phone":{"sn":"A1","vcode":""},"device":{"categoryid":"TV"}}, and any other acmodel gives
     * just the "phone" part; it is sent through requestDataWithToken to Service.UNBIND_DEVICE.
     */
    private void unBindDeviceCommon(final String SN, final String userID, String CID, RequestType type, final RequestListener XMListener
            , final String acmodel, JSONObject... objs) {
        JSONObject subJson = JsonUtil.getJsonObject();
        JsonUtil.put(subJson, "sn", SN);
        JsonUtil.put(subJson, "vcode", "");

        JSONObject object = JsonUtil.getJsonObject();
        JsonUtil.put(object, "phone", subJson);

        // The match is exact and case-sensitive, so "tv" does not add the device block, and a null
        // acmodel throws NullPointerException here before any request is made.
        if (acmodel.equals("TV")) {
            JSONObject deviceJson = JsonUtil.getJsonObject();
            JsonUtil.put(deviceJson, "categoryid", "TV");
            JsonUtil.put(object, "device", deviceJson);
            Log.d("unbindTV-API-Params", object.toString());
        }

        // The outcome is decided inside the Lisenter callback by the server's result code rather
        // than by the HTTP status alone.
        HttpNetWork.getInstance().requestDataWithToken(Service.UNBIND_DEVICE, object, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responBean, JSONObject responObject) {
                // Code "1000" takes the full path in this order: wrap the response, queue the
                // register-delete request, notify the caller, then hand SN to SmartPJni.
                if (responBean.getCode().equals("1000")) {
                    ResponseWrapper wrapper = new ResponseWrapper(RequestType.DEVICE_UNBIND_NEW);
                    wrapper.setJsonObject(responObject);

                    // Sent with a null listener, so a failure of this follow-up never reaches the
                    // caller, whose unbind has already counted as successful.
                    RequestWrapper wrapper1 = new RequestWrapper(RequestType.SUPERAPP);
                    wrapper1.setAction("user/register/delete/v1");
                    wrapper1.setParam("cid", userID);
                    wrapper1.setParam("sn", SN);
                    // As in the old path, an empty acmodel leaves out "dm_code" and a non-empty
                    // one such as "TV" is sent as dm_code=TV.
                    if (!acmodel.equals("")) {
                        wrapper1.setParam("dm_code", acmodel);
                    }
                    HttpNetWork.getInstance().requestData(wrapper1, null);
                    if (XMListener != null) {
                        XMListener.onResponse(wrapper);
                    }

                    // Runs after the caller's onResponse returns, so it happens only on the "1000"
                    // path and never for "3070" or errors.
                    SmartPJni.getInstance().managerRemoveListenDevice(SN);
                    Log.i("mqtt", "-----SmartPJni.getInstance().managerRemoveListenDevice-----" + SN);
                } else if (responBean.getCode().equals("3070")) {

                    // 直接返回成功
                    ResponseWrapper wrapper = new ResponseWrapper(RequestType.DEVICE_UNBIND_NEW);
                    // The caller gets the same kind of success wrapper as on "1000", but no
                    // register-delete request is sent and SmartPJni is not called for this serial.
                    wrapper.setJsonObject(responObject);
                    if (XMListener != null) {
                        XMListener.onResponse(wrapper);
                    }
                } else {
                    // Any other result code is reported as a bare error; onErrorResponse takes no
                    // arguments, so the code and response body are not passed on.
                    if (XMListener != null) {
                        XMListener.onErrorResponse();
                    }
                }

            }


            // Transport failures also end in a bare onErrorResponse, and the VolleyError itself is
            // dropped.
            @Override
            public void error(VolleyError error) {
                if (XMListener != null) {
                    XMListener.onErrorResponse();
                }
            }
        });
    }


    /**
     * Packs userID as "userid" and CID as "acid" into the varargs argument; the body sent is still
     * built inside unBindDeviceCommon from SN and acmodel.
     */
    public void unwrapFridgeDevice(String userID, String SN, String CID, RequestType type, RequestListener listener, String acmodel) {
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userID);
            params.put("acid", CID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        unBindDeviceCommon(SN, userID, CID, type, listener, acmodel, params);
    }

    /**
     * Builds two objects, one with "username" and "token", one with "sn", and passes them in that
     * order, matching the objs[0] and objs[1] positions the older request reads.
     */
    public void unwrapWaterPurifier(String userID, String SN, String CID, RequestType type,
                                    RequestListener listener, String acmodel) {
        JSONObject deviceJsonObj = new JSONObject();
        JSONObject userJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("username", userID);
            deviceJsonObj.put("token", "notoken");
            userJsonObj.put("sn", SN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        unBindDeviceCommon(SN, userID, CID, type, listener, acmodel, deviceJsonObj, userJsonObj);
    }

    /**
     * Builds the same pair of objects as the water purifier path; only the RequestType passed
     * along differs.
     */
    public void unwrapHeater(String userID, String SN, String CID, RequestType type,
                             final RequestListener listener, String acmodel) {
        JSONObject deviceJsonObj = new JSONObject();
        JSONObject userJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("username", userID);
            deviceJsonObj.put("token", "notoken");
            userJsonObj.put("sn", SN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        unBindDeviceCommon(SN, userID, CID, type, listener, acmodel, deviceJsonObj, userJsonObj);
    }

    /**
     * Same shape as the fridge path except that CID goes under the key "scid" instead of "acid".
     */
    public void unwrapSmartcooker(String userID, String SN, String CID, RequestType type, final RequestListener listener, String acmodel) {
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userID);
            params.put("scid", CID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        unBindDeviceCommon(SN, userID, CID, type, listener, acmodel, params);
    }

    /**
     * Builds exactly the same "userid"/"acid" object as the fridge path.
     */
    public void unwrapACDevice(String userID, String SN, String CID, RequestType type, final RequestListener listener, String acmodel) {
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userID);
            params.put("acid", CID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        unBindDeviceCommon(SN, userID, CID, type, listener, acmodel, params);
    }

    /**
     * Passes no extra objects, so objs arrives as an empty array; the body sent is built from SN
     * and acmodel like every other type.
     */
    public void unwrapEggDevice(String userID, String SN, String CID, RequestType type, final RequestListener listener, String acmodel) {
        unBindDeviceCommon(SN, userID, CID, type, listener, acmodel);
    }

    /**
     * Wraps a caller's listener so that a successful response first queues a
     * "user/register/delete/v1" request and then is forwarded; the field named CID is assigned
     * from the SN argument and is what goes out as "sn".
     */
    static class RegisterDeleteListener implements RequestListener{
        final UnBindControler controler;   final String userID;   final String  CID;
        final String acmodel;    final RequestListener requestListener;

    RegisterDeleteListener(UnBindControler controler, String userID, String SN, String acmodel, RequestListener XMListener) {
            this.controler = controler;
            this.userID = userID;
            this.CID= SN;
            this.acmodel = acmodel;
            this.requestListener = XMListener;
        }

        @Override
        public void onResponse(ResponseWrapper wrapper) {
            RequestWrapper wrapper1 = new RequestWrapper(RequestType.SUPERAPP);
            wrapper1.setAction("user/register/delete/v1");
            wrapper1.setParam("cid", userID);
            wrapper1.setParam("sn", CID);
            // acmodel must be non-null; an empty string leaves out "dm_code".
            if(!acmodel.equals("")){
                wrapper1.setParam("dm_code", acmodel);
            }
            HttpNetWork.getInstance().requestData(wrapper1, null);
            if (requestListener != null) {
                requestListener.onResponse(wrapper);
            }
        }

        @Override
        public void onErrorResponse() {
            if (requestListener != null) {
                requestListener.onErrorResponse();
            }
        }
    }

    /**
     * Same fields and behaviour as RegisterDeleteListener: queue register-delete with cid=userID
     * and sn=the stored serial, then forward the response or error to the wrapped listener if
     * present.
     */
    static class RegisterDeleteListener2 implements RequestListener{
        final UnBindControler controler;   final String userID;   final String  CID;
        final String acmodel;    final RequestListener requestListener;

    RegisterDeleteListener2(UnBindControler controler, String userID, String SN, String acmodel, RequestListener XMListener) {
            this.controler = controler;
            this.userID = userID;
            this.CID= SN;
            this.acmodel = acmodel;
            this.requestListener = XMListener;
        }

        @Override
        public void onResponse(ResponseWrapper wrapper) {
            // The request is identical to the one in RegisterDeleteListener, so a change to the
            // action or parameters must be repeated in each of these classes and in both unbind
            // methods.
            RequestWrapper wrapper1 = new RequestWrapper(RequestType.SUPERAPP);
            wrapper1.setAction("user/register/delete/v1");
            wrapper1.setParam("cid", userID);
            wrapper1.setParam("sn", CID);
            if(!acmodel.equals("")){
                wrapper1.setParam("dm_code", acmodel);
            }
            HttpNetWork.getInstance().requestData(wrapper1, null);
            if (requestListener != null) {
                requestListener.onResponse(wrapper);
            }
        }

        @Override
        public void onErrorResponse() {
            if (requestListener != null) {
                requestListener.onErrorResponse();
            }
        }
    }

    /**
     * Identical to RegisterDeleteListener; CID again holds the SN argument, and the controler
     * field is stored on construction.
     */
    static class RegisterDeleteListener3 implements RequestListener{
           final UnBindControler controler;   final String userID;   final String  CID;
           final String acmodel;    final RequestListener requestListener;

    RegisterDeleteListener3(UnBindControler controler, String userID, String SN, String acmodel, RequestListener XMListener) {
            this.controler = controler;
            this.userID = userID;
            this.CID= SN;
            this.acmodel = acmodel;
            this.requestListener = XMListener;
        }

        @Override
        public void onResponse(ResponseWrapper wrapper) {
            // Same fire-and-forget register-delete request, with dm_code added only for a
            // non-empty acmodel.
            RequestWrapper wrapper1 = new RequestWrapper(RequestType.SUPERAPP);
            wrapper1.setAction("user/register/delete/v1");
            wrapper1.setParam("cid", userID);
            wrapper1.setParam("sn", CID);
            if(!acmodel.equals("")){
                wrapper1.setParam("dm_code", acmodel);
            }
            HttpNetWork.getInstance().requestData(wrapper1, null);
            if (requestListener != null) {
                requestListener.onResponse(wrapper);
            }
        }

        @Override
        public void onErrorResponse() {
            if (requestListener != null) {
                requestListener.onErrorResponse();
            }
        }
    }

    /**
     * Identical to RegisterDeleteListener in fields, constructor and both callbacks.
     */
    static class RegisterDeleteListener4 implements RequestListener{
         final UnBindControler controler;   final String userID;   final String  CID;
         final String acmodel;    final RequestListener requestListener;

    RegisterDeleteListener4(UnBindControler controler, String userID, String SN, String acmodel, RequestListener XMListener) {
            this.controler = controler;
            this.userID = userID;
            this.CID= SN;
            this.acmodel = acmodel;
            this.requestListener = XMListener;
        }

        @Override
        public void onResponse(ResponseWrapper wrapper) {
            // The caller's onResponse is invoked after the follow-up is queued, not after it
            // completes.
            RequestWrapper wrapper1 = new RequestWrapper(RequestType.SUPERAPP);
            wrapper1.setAction("user/register/delete/v1");
            wrapper1.setParam("cid", userID);
            wrapper1.setParam("sn", CID);
            if(!acmodel.equals("")){
                wrapper1.setParam("dm_code", acmodel);
            }
            HttpNetWork.getInstance().requestData(wrapper1, null);
            if (requestListener != null) {
                requestListener.onResponse(wrapper);
            }
        }

        @Override
        public void onErrorResponse() {
            if (requestListener != null) {
                requestListener.onErrorResponse();
            }
        }
    }

    /**
     * Identical to RegisterDeleteListener; a null wrapped listener makes both callbacks send or do
     * nothing without failing.
     */
    static class RegisterDeleteListener5 implements RequestListener{
        final UnBindControler controler;   final String userID;   final String  CID;
        final String acmodel;    final RequestListener requestListener;

    RegisterDeleteListener5(UnBindControler controler, String userID, String SN, String acmodel, RequestListener XMListener) {
            this.controler = controler;
            this.userID = userID;
            this.CID= SN;
            this.acmodel = acmodel;
            this.requestListener = XMListener;
        }

        @Override
        public void onResponse(ResponseWrapper wrapper) {
            // Same register-delete request as the other listener classes.
            RequestWrapper wrapper1 = new RequestWrapper(RequestType.SUPERAPP);
            wrapper1.setAction("user/register/delete/v1");
            wrapper1.setParam("cid", userID);
            wrapper1.setParam("sn", CID);
            if(!acmodel.equals("")){
                wrapper1.setParam("dm_code", acmodel);
            }
            HttpNetWork.getInstance().requestData(wrapper1, null);
            if (requestListener != null) {
                requestListener.onResponse(wrapper);
            }
        }

        @Override
        public void onErrorResponse() {
            if (requestListener != null) {
                requestListener.onErrorResponse();
            }
        }
    }

    /**
     * Identical to RegisterDeleteListener, with the SN argument stored in the field named CID.
     */
    static class RegisterDeleteListener6 implements RequestListener{
              final UnBindControler controler;   final String userID;   final String  CID;
              final String acmodel;    final RequestListener requestListener;

    RegisterDeleteListener6(UnBindControler controler, String userID, String SN, String acmodel, RequestListener XMListener) {
            this.controler = controler;
            this.userID = userID;
            this.CID= SN;
            this.acmodel = acmodel;
            this.requestListener = XMListener;
        }

        @Override
        public void onResponse(ResponseWrapper wrapper) {
            // Same follow-up request; as everywhere in this class, a null acmodel throws
            // NullPointerException at the equals check below.
            RequestWrapper wrapper1 = new RequestWrapper(RequestType.SUPERAPP);
            wrapper1.setAction("user/register/delete/v1");
            wrapper1.setParam("cid", userID);
            wrapper1.setParam("sn", CID);
            if(!acmodel.equals("")){
                wrapper1.setParam("dm_code", acmodel);
            }
            HttpNetWork.getInstance().requestData(wrapper1, null);
            if (requestListener != null) {
                requestListener.onResponse(wrapper);
            }
        }

        @Override
        public void onErrorResponse() {
            // Errors pass straight through to the wrapped listener when one exists.
            if (requestListener != null) {
                requestListener.onErrorResponse();
            }
        }
    }
}
