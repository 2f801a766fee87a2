/*
 * Dispatches JSON messages from a Cordova web page to native actions. onJson reads the "key"
 * string, maps it to the KEY enum and calls one handler; a message whose key is missing or is not
 * a KEY name is dropped without any reply. The network handlers send "URL" and "DATA" through
 * HttpNetWork and answer the page with a "RESULT" flag through callbackContext.success on both
 * success and error, so the page must read that flag rather than wait for an error callback.
 * getUserInfo and sendDeviceControl write their results into the request object itself and send it
 * back.
 */
package com.syvovio.superapp.remoteui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.request.RequestFactory;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.DeviceInterface;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.smartcooker.Smartcooker;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebNativeUtility {

    /**
     * KEY.valueOf is case-sensitive, so {"key":"SHOW_TOAST","text":"hi"} shows a toast, while
     * "show_toast" throws IllegalArgumentException and the method returns without calling back. A
     * message without "key" ends the same way through JSONException.
     */
    public static void onJson(JSONObject json, CallbackContext callbackContext, BaseActivity activity) {
        KEY key = null;
        try {
            key = KEY.valueOf(json.getString("key"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        if (key == null) {
            return;
        }
        switch (key) {
            case SHOW_TOAST:
                XLog.d( json.toString());
                try {
                    String msg = json.getString("text");
                    ToastUtils.show(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    XLog.d(e.getMessage());
                }
                break;
            // Both request handlers reply asynchronously from the Volley listeners, so onJson
            // returns before the page gets its answer.
            case NET_POST:
                postNetRequest(json,callbackContext);
                break;
            case SUPER_NET_POST:
                postAPPNetRequest(json,callbackContext);
                break;
            case TELEPHONE_CALL:
                telephoneCall(json,activity);
                break;
            case GET_USER_INFO:
                getUserInfo(json,callbackContext,activity);
                break;
            case SHOW_LOGIN:
                showLogin(activity);
                break;
            case DEVICE_CONTROL:
                sendDeviceControl(json,callbackContext,activity);
                break;
            case DEVICE_LIST_UPDATA:
                updataDeviceList(json,callbackContext,activity);
                break;
        }
    }

    private static void updataDeviceList(JSONObject json, CallbackContext callbackContext, BaseActivity activity) {
        try {
            DeviceCategory.valueOf(json.getString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**拨打电话
     * {"key":"TELEPHONE_CALL","phone":"10000000000"}
     * @param json
     * @param activity
     */
    public static void telephoneCall(JSONObject json,BaseActivity activity) {
        // A missing "phone" raises JSONException, which is only logged, so no call is placed and
        // nothing is reported to the page.
        try {
            String tel=json.getString("phone");
            // The blank check uses the trimmed number, but the untrimmed string goes into the URI,
            // so " 123 " becomes "tel: 123 ".
            if(tel.trim().length()==0)
                return;
            //有拨号权限时直接拨打传入的电话号码，否则打开拨号盘
            Intent call = new Intent(activity.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                    ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            activity.startActivity(call);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 调用本地登录界面
     * @param activity
     */
    public static void  showLogin(BaseActivity activity){
        UserCenter.getInstance().showLogin(activity);
    }

    /**
     * Unlike postNetRequest, "URL" here is a path combined with the serialized "DATA" and the
     * current user's token by RequestFactory.getAppUrl, then prefixed with Service.APP_SERVER. If
     * "URL" is missing or "DATA" is not an object, the JSONException is raised before any request
     * is made, and the page receives {"RESULT":false} through sendFailure.
     */
    public static void postAPPNetRequest(JSONObject json,
                                         CallbackContext callbackContext) {
        try {
            String url = json.getString("URL");
            JSONObject params = json.getJSONObject("DATA");
            String getUrl = Service.APP_SERVER
                    + RequestFactory.getAppUrl(params.toString(), url,
                    UserCenter.getInstance().getUserInfo().getToken());
            Log.d("超级请求参数", params.toString());
            HttpNetWork.getInstance().requestData(getUrl, params,
                    new Response.Listener<JSONObject>() {
                        public void onResponse(JSONObject jsonObject) {
                            Log.d("超级请求返回", jsonObject.toString());
                            try {
                                // The reply reuses the incoming message.
                                // {"key":"SUPER_NET_POST","URL":"u","DATA":{...}} comes back with
                                // the same key and URL, "RESULT" true and "DATA" replaced by the
                                // server response.
                                json.put("RESULT",true);
                                json.put("DATA", jsonObject);
                                callbackContext.success(json);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            try {
                                // On a network error the page gets a new object that holds only
                                // "RESULT" false, not its original key or URL.
                                JSONObject error_json = new JSONObject();
                                error_json.put("RESULT",false);
                                callbackContext.success(error_json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            sendFailure(callbackContext);
        }
    }

    /**
     * Sends the request to "URL" exactly as given, with no server prefix and no token. Replies
     * follow the same RESULT convention as postAPPNetRequest.
     */
    public static void postNetRequest(JSONObject json,
                                      CallbackContext callbackContext) {
        try {
            String url = json.getString("URL");
            JSONObject params = json.getJSONObject("DATA");
            HttpNetWork.getInstance().requestData(url, params,
                    new Response.Listener<JSONObject>() {
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                json.put("RESULT",true);
                                json.put("DATA", jsonObject);
                                callbackContext.success(json);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            try {
                                JSONObject error_json = new JSONObject();
                                error_json.put("RESULT",false);
                                callbackContext.success(error_json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            sendFailure(callbackContext);
        }
    }

    /**
     * Reports failure on the success channel with {"RESULT":false}, matching the Volley error
     * listeners so that the page checks a single callback.
     */
    private static void sendFailure(CallbackContext callbackContext) {
        try {
            JSONObject error_json = new JSONObject();
            error_json.put("RESULT",false);
            callbackContext.success(error_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds "userInfo" (the current user serialized by JsonUtil) and "isonline" to the request
     * object. "isonline" is true only when UserCenter.getStatus() equals ON_LIEN.
     */
    public static void getUserInfo(JSONObject json,CallbackContext callbackContext,BaseActivity activity )  {
        try {
            json.put("userInfo", JsonUtil.toJson( UserCenter.getInstance().getUserInfo()));
            json.put("isonline", UserCenter.getStatus().equals(UserCenter.STATUS.ON_LIEN));
        } catch (JSONException e) {
            callbackContext.success(json);
            e.printStackTrace();
        }

        // The normal reply is posted through runOnUiThread, so it is delivered after this method
        // returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackContext.success(json);
            }
        });
    }

    /**
     * Returns the object at position. If that element is not an object, the array is rewritten and
     * parsed again. The result is null when both lookups fail.
     */
    public static JSONObject getJson(JSONArray array,int position){
        JSONObject json = null;
        try {
            json =array.getJSONObject(position);
        } catch (JSONException e) {
            // 数组元素为转义后的JSON字符串时，还原为JSON对象后重试
            try {
                // For the array ["{\"a\":1}"], toString gives ["{\"a\":1}"]; the three
                // replacements turn it into [{"a":1}], which parses as an array holding one
                // object. Only the opening "[\"{" and closing "}\"]" are rewritten, so in
                // ["{...}","{...}"] the boundary between elements keeps its quotes, the parse
                // throws, and the original array is kept.
                String json_string=array.toString().replace("[\"{","[{").replace("}\"]","}]").replace("\\\"","\"");
                array = new JSONArray(json_string);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            json = null;
        }

        // This lookup runs in every case: it repeats a first lookup that succeeded, or it reads
        // the rewritten array after the first lookup failed.
        try {
            json =array.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Runs on a new thread and replies exactly once, in finally, with the request object. Its
     * "result" is true only when the raw command returns Boolean.TRUE.
     */
    public static void sendDeviceControl(final JSONObject json,final CallbackContext callbackContext,final BaseActivity activity)  {
        new Thread(){
            @Override
            public void run() {
                try {
                    // "result" is set to false first, so any exception after this point still
                    // leaves a false reply.
                    json.put("result",false);
                    // Needs "DeviceCategory", "sn" and "value". A missing key throws
                    // JSONException, and a category name that is not a DeviceCategory throws
                    // IllegalArgumentException, which is caught by the general Exception handler.
                    DeviceCategory type = DeviceCategory.valueOf(json.getString("DeviceCategory"));
                    String sn=json.getString("sn");
                    String commond=json.getString("value");
                    if (type!=null&&!TextUtils.isEmpty(sn)&&!TextUtils.isEmpty(commond)){
                        // The device record is looked up twice by serial number, once for its
                        // integration flag and once for its status command, and both values choose
                        // the DeviceInterface that MqttManager returns.
                        DeviceInterface deviceInterface = MqttManager.getMqttManager().getDevice(type,DeviceListManager.getDeviceBySn(sn).isIntegration(),DeviceListManager.getDeviceBySn(sn).getStatusCommond());
                        deviceInterface.setDeviceSN(sn);
                        Boolean result =(Boolean) deviceInterface.sendSyncRawCommand(commond,sn);
                        Smartcooker smartcooker = null;
                        // Only for SMARTCOOKER is the device cast to Smartcooker, and its cache
                        // for this serial number is added to the reply under "cache".
                        if (json.getString("DeviceCategory").equals("SMARTCOOKER")) {
                           smartcooker = (Smartcooker) deviceInterface;
                        }
                        if (smartcooker!=null){
                            json.put("cache", smartcooker.getDeviceCache(sn));
                        }
                        // Boolean.TRUE.equals turns a null command result into false.
                        json.put("result",Boolean.TRUE.equals(result));
                    }else {
                        json.put("result",false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    callbackContext.success(json);
                }

            }
        }.start();
    }

    public static void getDeviceCacheStatus(JSONObject json,CallbackContext callbackContext,BaseActivity activity){
        Smartcooker deviceInterface = (Smartcooker) MqttManager.getMqttManager().getDevice(DeviceCategory.SMARTCOOKER,false,"");
    }


    /**
     * Constant names must match the "key" string exactly, because onJson resolves them with
     * valueOf.
     */
    enum KEY {
        SHOW_TOAST,
        NET_POST,
        SUPER_NET_POST,
        TELEPHONE_CALL,
        GET_USER_INFO,
        SHOW_LOGIN,
        DEVICE_CONTROL,
        DEVICE_LIST_UPDATA
    }
}
