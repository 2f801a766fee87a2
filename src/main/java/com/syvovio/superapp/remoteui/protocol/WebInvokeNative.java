package com.syvovio.superapp.remoteui.protocol;

import com.elvalio.net.bean.ConfigureInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One JSON message that a web page sends through ToNativeBridge, mapped by JsonUtil (Gson).
 * "action" names what native should do; the other fields are read by the actions that need
 * them (the device for ACTIVITY_DEVICE_UNWRAP, the device calls for INVOKE_SDK_FUNCTION, ...).
 */
public class WebInvokeNative {

    /**
     * Every action that a page may send; the receivers switch on it after ACTION.valueOf.
     */
    public enum ACTION {
        ACTION_DEVICES_REFRESH,
        ACTIVITY_ADD_FOOD,
        ACTIVITY_AD_INFO,
        ACTIVITY_AUDIO_RECORDER,
        ACTIVITY_AUTO_LOGIN,
        ACTIVITY_BIND_DEVICE,
        ACTIVITY_CHANGE_NAME,
        ACTIVITY_CHANGE_PHONE,
        ACTIVITY_COMPARE_VERSION,
        ACTIVITY_CONTROL_DEVICE,
        ACTIVITY_CONTROL_FINISH,
        ACTIVITY_DEVICE_UNWRAP,
        ACTIVITY_EGG_BOX,
        ACTIVITY_ELE_INSTRUCTION,
        ACTIVITY_FOOD_DETAIL,
        ACTIVITY_FOOD_LIST,
        ACTIVITY_FOOD_PRIORITY,
        ACTIVITY_GETCITY_WEATHER,
        ACTIVITY_GET_ADDRESS,
        ACTIVITY_GET_MAP_DATA,
        ACTIVITY_GET_REMIND,
        ACTIVITY_GET_VOICELIST,
        ACTIVITY_GET_WEATHER,
        ACTIVITY_HOME_SCAN,
        ACTIVITY_INFRA_SOCKET,
        ACTIVITY_MATERIAL_PURCHASE,
        ACTIVITY_MODIFY_AVATAR,
        ACTIVITY_NET_POST,
        ACTIVITY_NET_POST_WITHTOKEN,
        ACTIVITY_ORDER_SHOPPING,
        ACTIVITY_PAGE_FORWARDING,
        ACTIVITY_PHONE_IS_EXSITE,
        ACTIVITY_PHONE_PASSWORD,
        ACTIVITY_REGISTER,
        ACTIVITY_REMOVE_FOOD,
        ACTIVITY_REQUEST_AUTHCODE,
        ACTIVITY_RESET_PASSWORD,
        ACTIVITY_RESTORE_DEFAULTS,
        ACTIVITY_SET_REMIND,
        ACTIVITY_SIGN_OUT,
        ACTIVITY_SMS_AUTH_CODE,
        ACTIVITY_START_BROWSER,
        ACTIVITY_START_VIRTUAL_DEVICE,
        ACTIVITY_UP_DEVICE_LIST,
        ACTIVITY_UTILITY,
        ACTIVITY_VERIFY_NEW_PHONE,
        ACTIVITY_VERIFY_PHONE_AUTHCODE,
        ACTIVITY_VOICE_CONTROL,
        BIND_DEVICE,
        BLUETOOTH_DEL_ACTION,
        DEVICE_LIST,
        FOOD_PRIORITY_REQUESTCODE,
        GET_MSG_COUNT,
        GET_SETTING_INFO,
        GET_UPDATE_INFO,
        GET_USER_INFO,
        INVOKE_GET_DEVICEINFO,
        INVOKE_QQ,
        INVOKE_SDK_FUNCTION,
        INVOKE_SETTING_TOGGLE,
        IP_DEBUG_ACTION,
        REFRESH_DEVICE_LIST,
        SAFE_PASSWORD_CHECKOUT,
        SCAN_ENCODE,
        SKIP_TO_ACTIVITY,
        TELEPHONE_CALL,
        VOICE_BACKGROUND_CONTROL
    }

    private ACTION action;
    private String deviceID;
    private List<Function> functions;
    private String recipeID;
    private String va;
    /** Its shape depends on the action (text, object, list), so it is kept as parsed. */
    private Object data;

    public ACTION getAction() {
        return action;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public List<Function> getFunctions() {
        return functions;
    }

    public String getRecipeID() {
        return recipeID;
    }

    public String getVa() {
        return va;
    }

    /**
     * The data as the reminder settings list (ACTIVITY_SET_REMIND).
     */
    public List<ConfigureInfo> getData() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(data), new TypeToken<List<ConfigureInfo>>() {
        }.getType());
    }
}
