/*
 * Bridges Cordova web pages and native Android features: pages send JSON actions to onWebInit or
 * onJsonFromWeb, and a switch on the action name runs device control and unbinding, login and
 * registration, weather, location, ads, settings and scanning. Replies go back either through the
 * request's CallbackContext or, for pushes and later results, through sendJson into a web view
 * saved by an earlier call (deviceWeb, LocalWeb or healthWeb). Asynchronous results from
 * RegisterUtils, getHeaderUtils and scan activities are answered through callbackContxt, which
 * holds the callback of the latest onJsonFromWeb request. A static handler on the main looper is
 * shared with UpdateService and carries every script call into the pages. The host activity is
 * expected to forward onPause, onResume, onActivityResult and onDestroy so that the timer,
 * buffered device lists and activity results are handled.
 */
package com.syvovio.superapp.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.syvovio.light.R;
import com.syvovio.smartp.SmartPJni;
import com.syvovio.superapp.activity.ADactivity;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.CitySelectActivity;
import com.syvovio.superapp.activity.ControlDeviceActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.LocalWebActivity;
import com.syvovio.superapp.activity.SpecActivity;
import com.syvovio.superapp.activity.UpgradeResultListener;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListStatusLisener;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceTypeManager;
import com.syvovio.superapp.activity.netin.ConnectWifiManualHintActivity;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.Constants;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.activity.msgcenter.NotificationService;
import com.syvovio.superapp.activity.wisdomlife.BoxForEggActivity;
import com.syvovio.superapp.binddevice.activity.QrCodeLocationActivity;
import com.syvovio.superapp.binddevice.activity.ShareDeviceActivity;
import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.binddevice.bean.UpdateEvent;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.binddevice.light.ScanBluetoothActivity;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.location.BDMapKey;
import com.syvovio.superapp.location.BDMapNetReq;
import com.syvovio.superapp.location.FamilyAddressUpdateListener;
import com.syvovio.superapp.location.FamilyData;
import com.syvovio.superapp.location.LocationFilter;
import com.syvovio.superapp.location.ReserveData;
import com.syvovio.superapp.operation.project.utils.PhoneCallUtils;
import com.syvovio.superapp.remoteui.WebNativeUtility;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.upgrade.UpdateInfo;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.LogoutDialog;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.OnUserInfoListener;
import com.syvovio.superapp.usercenter.RegisterUtils;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.usercenter.getHeaderUtils;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.utility.UriUtil;
import com.syvovio.superapp.utility.WeatherUtil;
import com.syvovio.superapp.utility.wifiutils;
import com.syvovio.superapp.weather.data.WeatherData;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.elvalio.net.bean.HealthRecipeDetailInfo;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.request.RequestFactory;
import com.elvalio.net.utility.Cst;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.brareza.Zxing.Demo.CaptureActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is built per hosting activity; the static instance and handler fields point at the
 * most recently constructed one.
 */
public class MainBusiness {
    /**
     * Passed as the "from" argument of every login prompt opened from this class.
     */
    public static String Login_Tag = "login_phone";
    /**
     * 3600*1000 ms is one hour; it is used both as the first delay and as the repeat period of the
     * weather timer.
     */
    private static final int REQUEST_WEATHER_PERIOD = 3600*1000; //天气定位重新获取时间
    /**
     * 收到的最新版本是不是需要升级
     */
    private static final int RESULT_NEED_UPGRADE = 100;
    /**
     * 收到的最新版本不需要升级
     */
    private static final int RESULT_NO_NEED_UPGRADE = 200;

    /**
     * 收到的升级信息异常
     */
    private static final int RESULT_GET_FAILED = 300;
    /**
     * 是不是现在下载最新版
     */
    private static final int RESULT_DOWNLOAD_NOW = 400;

    /**
     * Set on each onJsonFromWeb call; the unbind popup's "move_device" reply and auto login answer
     * through whatever request arrived last.
     */
    CallbackContext callBack;
    /**
     * Latest device list received while paused; onResume sends it and clears it, so only the
     * newest list survives a pause.
     */
    List<Device> tmpDevices;
    /**
     * Hosting activity; dialogs, toasts, preferences and child activities are all started from it.
     */
    BaseActivity activity;
    /**
     * Captured only by onWebInit's ACTIVITY_UTILITY case; sendUserStatus pushes to it and drops
     * the message while it is still null.
     */
    CordovaWebView LocalWeb;
    /**
     * Static, so every instance shares it and each constructor replaces it; loaurl, the timer
     * task, the upgrade listener and reEnterNetWork all post through it.
     */
    private static Handler handler;
    /**
     * Overwritten on every onJsonFromWeb call; MainHandler results and the QR scan result reply to
     * whichever page request came last.
     */
    CallbackContext callbackContxt;

    /**
     * Preferences file named per user cid, reopened each time a settings action arrives so it
     * follows the current login.
     */
    private SharedPreferences isReceiveMessage;
    private String messageWithCid;//用户对应的 消息开关
    private SharedPreferences.Editor edit;
    /**设备管理**/
    CordovaWebView deviceWeb;

    /**
     * Supplied by the activity; handles network checks, QR scanning, Wi-Fi checks and activity
     * results for device binding.
     */
    MatchDeviceUtil bindDevice;

    List<HealthRecipeDetailInfo> healthPeoplelist;

    /**天气定时器**/
    Timer timer;
    /**
     * Runs on the Timer's own thread, so it posts to the main-looper handler; with a null callback
     * the weather ends up pushed to healthWeb.
     */
    TimerTask task = new TimerTask(){
        @Override
        public void run() {
            handler.post(() -> initLocationAndWeather(null));
        }
    };
    /**
     * Set when a page opens city selection; weather obtained without a callback (timer ticks, city
     * results) is pushed here.
     */
    CordovaWebView healthWeb;

    /**
     * Last constructed instance; getInstance returns null until a constructor has run.
     */
    static MainBusiness instance;

    private MainBusiness mMainBusiness = this;

    /**
     * Field initializers (listener, deviceListStatusListener, task) have already run, so
     * initUpdateService and initListener can use them; the handler is created first because
     * initUpdateService hands it to UpdateService.
     */
    public MainBusiness(BaseActivity activity,MatchDeviceUtil bindDevice) {
        this.activity = activity;
        handler = new Handler(activity.getMainLooper());
        timer = new Timer();
        // First tick one hour after construction, then hourly until onDestroy cancels the timer.
        timer.schedule(task, REQUEST_WEATHER_PERIOD, REQUEST_WEATHER_PERIOD);
        this.bindDevice = bindDevice;
        initUpdateService();
        initListener();
        // MainHandler must exist before RegisterUtils and getHeaderUtils, which receive it to
        // deliver their results.
        mMainHandler = new MainHandler();
        mRegisterUtils = new RegisterUtils(activity,mMainHandler);
        HeaderPicUtils = new getHeaderUtils(activity,mMainHandler);
        instance = this;
    }

    public BaseActivity getActivity(){
        return activity;
    }

    /**
     * Configures the UpdateService singleton with forced checking off and the upgrade URL, then
     * gives it the shared handler and the upgrade listener that turns results into messages.
     */
    public void initUpdateService() {
        UpdateService.UpdateConfig config = new UpdateService.UpdateConfig(activity)
                .setForceCheckUpdate(false)
                .setUpdateInfoUrl(Cst.UPGRADE_URL);


        us = UpdateService.getInstance();
        us.setMainHandler(handler);
        us.init(config);
        us.initUpdate();
        us.setUpgradeStatusListener(listener);
    }

    /**
     * 升级配置信息
     */
    public UpdateService us;

    /**
     * Returns the most recently constructed instance, or null if none has been built.
     */
    public static MainBusiness getInstance() {
        return instance;
    }

    /**
     * Registers a login listener on the UserCenter singleton and the device-list listener on
     * DeviceListManager; onDestroy undoes the device-list and family-address registrations.
     */
    void initListener() {
        UserCenter.getInstance().registerLoginListener(new OnLoginLisener() {
            @Override
            public void onLoginStatusChange(UserCenter.STATUS status) {
                // Every status change is forwarded, but sendUserStatus drops anything other than
                // online.
                sendUserStatus(status == UserCenter.STATUS.ON_LIEN);
                switch (status) {
                    case OFF_LINE:
                        if (deviceWeb != null) {
                            // On logout the device page runs its own logOut() script, provided a
                            // device page has been captured.
                            deviceWeb.loadUrl("javascript:logOut()");
                        }
                        break;
                }
            }
        });

        // The listener field is already set here because field initializers run before the
        // constructor body; the check guards a missing DeviceListManager instance.
        if (deviceListStatusListener != null && DeviceListManager.getInstance() != null){
            DeviceListManager.getInstance().registerListener(deviceListStatusListener);
        }

    }

    /**
     * Builds {"action":"USER_STATUS","isOnLine":true} for LocalWeb; an offline status returns
     * before anything is built.
     */
    private void sendUserStatus(boolean isOnLine) {
        if (!isOnLine) return;
        JSONObject json = new JSONObject();
        try {
            json.put("action", "USER_STATUS");
            json.put("isOnLine", isOnLine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(LocalWeb, json.toString());
    }

    /**
     * Cancels future weather ticks and removes listeners; the timer is nulled so a second call
     * skips the cancel.
     */
    public void onDestroy() {
        if (timer != null) timer.cancel();
        timer = null;
        DeviceListManager.getInstance().unRegisterListener(deviceListStatusListener);
        BDMapNetReq.getInstance().unRegisterFamilyAddressUpdateListener(familyAddressUpdateListener);
        HeaderPicUtils.removeUpListener();
    }

    /**
     * Reacts to device-list events: online changes go to deviceWeb at once, whole lists are held
     * back while isStop is true.
     */
    DeviceListStatusLisener deviceListStatusListener = new DeviceListStatusLisener() {
        @Override
        public void onDeviceUnbind(String sn) {

        }

        @Override
        public void onDeviceOnLineStatusChange(Device arg) {
            // Pushes the new online flag for this device id to the device page.
            sendDeviceStatus(arg.getId(), arg.isOnLine());
        }

        @Override
        public void onDeviceListChange(List<Device> devices) {
            // While paused only the newest list is kept; onResume sends it.
            if (isStop) {
                tmpDevices = devices;
            } else {
                upDeviceList(devices);
            }
        }
    };

    /**
     * Payload always carries type "FRIDGE" and error false whatever the device; it goes to
     * deviceWeb and is dropped if none is captured.
     */
    private void sendDeviceStatus(String deviceID, boolean isOnLine) {

        JSONObject json = new JSONObject();
        try {
            json.put("action", "DEVICE_STATUS");
            json.put("id", deviceID);
            json.put("type", "FRIDGE");
            json.put("error", false);
            json.put("isOnLine", isOnLine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(deviceWeb, json.toString());

    }

    /**
     * True between onPause and onResume; decides whether device lists are sent now or buffered.
     */
    boolean isStop = false;

    /***
     *DeviceWeb
     * */
    public void onWebInit(JSONObject json, CordovaWebView deviceWeb, CallbackContext callbackContext) {
        // Handles the first calls a page makes on load; some cases capture the calling web view
        // for later pushes, the rest reply through the callback.
        WebInvokeNative.ACTION action;
        // An absent action gives an empty name, which valueOf rejects with
        // IllegalArgumentException; it is not caught here.
        action = WebInvokeNative.ACTION.valueOf(json.optString("action"));
        switch (action) {
            case DEVICE_LIST:
                // Captures the device page so later list, status and logout pushes reach it, then
                // sends the current list straight away.
                this.deviceWeb = deviceWeb;
                upDeviceList(DeviceListManager.getDevicelist());
                callbackContext.success();
                break;
            case ACTIVITY_GET_WEATHER:
                initLocationAndWeather(callbackContext);
                break;
            case ACTIVITY_AD_INFO:
                initAdvInfo(callbackContext);
                break;
            case ACTIVITY_UTILITY:
                // Captures the page as LocalWeb, the target of later user-status pushes.
                this.LocalWeb = deviceWeb;
                WebNativeUtility.onJson(json, callbackContext, getActivity());
                break;
            case ACTIVITY_COMPARE_VERSION:
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", "ACTIVITY_COMPARE_VERSION");
                    // Replies with the integer version code so the page can compare versions.
                    jsonObject.put("android", AppInfo.getVersionCode());
                    callbackContext.success(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case GET_USER_INFO:
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Replies with the current user's cid and phone.
                    jsonObject.put("cid", UserCenter.getInstance().getUserInfo().getCid());
                    jsonObject.put("phone", UserCenter.getInstance().getUserInfo().getPhone());
                    callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case INVOKE_GET_DEVICEINFO:
                getDeviceInfo(callbackContext);
                break;
        }
    }

    /**
     * Replies with every public field of Service whose name and value are non-null, converted with
     * toString, plus the action, cid and network token.
     */
    private void getDeviceInfo(CallbackContext callbackContext){
        try {
            JSONObject deviceServiceJson = new JSONObject();
            JSONObject infoObject = new JSONObject();
            // Field.get(null) reads static values; access errors on a single field are logged and
            // that field is skipped.
            Field[] fields = Service.class.getFields();
            if (fields != null){
                for(int i = 0; i < fields.length; i++){
                    try {
                        if (fields[i].getName() != null && fields[i].get(null) != null){
                            deviceServiceJson.put(fields[i].getName(), fields[i].get(null).toString());
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }
                }
            }
            infoObject.put("service", deviceServiceJson);
            infoObject.put("action", "INVOKE_GET_DEVICEINFO");
            infoObject.put("cid", UserCenter.getInstance().getUserInfo().getCid());
            // The token comes from the HttpNetWork singleton, not from UserInfo.
            infoObject.put("token", HttpNetWork.getInstance().getToken());
            callbackContext.success(infoObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Only one family-address listener is kept; getMapData unregisters the previous one before
     * building a new one.
     */
    private FamilyAddressUpdateListener familyAddressUpdateListener;
    /**
     * Handles map actions selected by the "key" field; GET_HOME and SET_HOME answer through a
     * freshly registered address listener bound to this request's callback.
     */
    private void getMapData(JSONObject json, CallbackContext callbackContext) {
        // Removes the listener of the previous map request so it no longer answers an old
        // callback.
        if (familyAddressUpdateListener != null) {
            BDMapNetReq.getInstance().unRegisterFamilyAddressUpdateListener(familyAddressUpdateListener);
        }
        familyAddressUpdateListener = new FamilyAddressUpdateListener() {
            @Override
            public void onUpadte(List<FamilyData> arg0) {
                // An empty family list replies with an empty position but still result true;
                // otherwise the first entry's address is used.
                String address = arg0.isEmpty() ? "" : arg0.get(0).getAddress();
                JSONObject object = new JSONObject();
                try {
                    object.put("result", true);
                    object.put("position", address);
                    callbackContext.success(object);
                    Log.v("MainBusiness LH", "enter GET_HOME 回调" + callbackContext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                JSONObject object = new JSONObject();
                try {
                    object.put("result", false);
                    object.put("position", "");
                    callbackContext.success(object);
                    // Failure still answers through success, with result false, then shows a
                    // toast.
                    getActivity().showToast(R.string.failed);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Key names must match BDMapKey exactly, including the mixed-case Get_HOME.
        BDMapKey type = BDMapKey.valueOf(json.optString("key"));
        switch (type) {
            case GET_CURRENT_POSITION:
                getCurrentPosition(callbackContext);
                break;
            case Get_HOME:
                Log.v("MainBusiness LH", "enter Get_HOME" + callbackContext);
                // The listener is registered before the fetch so an immediate reply is not missed.
                BDMapNetReq.getInstance().registerFamilyAddressUpdateListener(familyAddressUpdateListener);
                BDMapNetReq.getInstance().getFamilyAddress();
                break;
            case SET_HOME:
                Log.v("MainBusiness LH", "enter SET_HOME");
                // Both stay 0 when "latlng" is absent, because getJSONObject throws before either
                // assignment.
                double lng = 0;
                double lat = 0;
                try {
                    // optDouble yields NaN when a key is missing inside an existing latlng object.
                    lng = json.getJSONObject("latlng").optDouble("lng");
                    lat = json.getJSONObject("latlng").optDouble("lat");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LatLng ll = new LatLng(lat, lng);
                List<FamilyData> familyList = ReserveData.getInstance().getFamilyList();
                BDMapNetReq.getInstance().registerFamilyAddressUpdateListener(familyAddressUpdateListener);
                // Updates the first stored family address when one exists, otherwise creates a new
                // one.
                if (familyList != null && !familyList.isEmpty()) {
                    BDMapNetReq.getInstance().updateFamilyAddress(json.optString("position"), familyList.get(0).getId(), ll);
                } else {
                    BDMapNetReq.getInstance().setFamilyAddress(json.optString("position"), ll);
                }
                // The activity finishes at once; the reply comes later through the registered
                // address listener.
                getActivity().finish();
                break;
            case FINISH_ACTIVITY:
                // Finishes first, then replies result false with key FINISH_ACTIVITY.
                getActivity().finish();
                Log.v("MainBusiness LH", "finish");
                JSONObject status = new JSONObject();
                try {
                    status.put("action", "ACTIVITY_GET_MAP_DATA");
                    status.put("key", "FINISH_ACTIVITY");
                    status.put("result", false);
                    callbackContext.success(status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 获取当前位置信息：经纬度
     * @param callbackContext
     */
    public void getCurrentPosition(CallbackContext callbackContext){
        // Starts a location filter and replies once with lng and lat from the first accepted fix,
        // caching the point and city in ReserveData.
        final LocationFilter filter = new LocationFilter(getActivity());
        filter.start(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation arg0) {
                // Only fixes whose type is 161 or 66 are accepted; any other fix is ignored, sends
                // no reply and leaves the filter running.
                if (arg0 != null && (arg0.getLocType() == 161 || arg0.getLocType() == 66)) {
                    LatLng ll = new LatLng(arg0.getLatitude(), arg0.getLongitude());
                    // Cached for other location code before the page is answered.
                    ReserveData.getInstance().setLocationPoint(ll);
                    ReserveData.getInstance().setCity(arg0.getCity());
                    JSONObject object = new JSONObject();
                    try {
                        object.put("action", "ACTIVITY_GET_MAP_DATA");
                        object.put("key", "GET_CURRENT_POSITION");
                        object.put("result", true);
                        object.put("lng", ll.longitude);
                        object.put("lat", ll.latitude);
                        callbackContext.success(object);
                        // The filter stops only after a successful reply.
                        filter.stop();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /******
     * auto get weather
     */
    private void initLocationAndWeather(final CallbackContext callbackContext){
        // Uses the cached city when there is one; otherwise locates once and then requests
        // weather, replying through the callback or, when it is null, pushing to healthWeb.
        String city = LocationFilter.cacheLocationgetCity();
        if(TextUtils.isEmpty(city))
        {
            final LocationFilter filter = new LocationFilter(getActivity());
            BDLocationListener bdLocationListener = new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation arg0) {
                    // Stopped on the first fix, whether or not it contains a city.
                    filter.stop();
                    String city = arg0.getCity();
                    // No city means a failure reply when there is a callback; a timer tick just
                    // ends silently.
                    if (TextUtils.isEmpty(city)) {
                        if (callbackContext != null)
                            callbackContext.error("定位失败！");
                        return;
                    } else {
                        // A three-character name ending in 市 loses that character, so the query
                        // uses the bare name; two-character names are left as they are.
                        if (city.length() > 2) {
                            city = city.replace("市", "");
                        }
                    }
                    requestWeatherData(city, callbackContext);
                }
            };

            // The same listener object is both registered and passed to start.
            filter.registerBDLocationListener(bdLocationListener);
            filter.start(bdLocationListener);
        }else
        {
            requestWeatherData(city,callbackContext);
        }

    }

    private JSONObject locationINfo;

    /**
     * Replies with province, city and district, using the cached result when all three are present
     * and locating again otherwise.
     */
    private void getLocation(final CallbackContext callbackContext){
        // Without a callback there is nobody to answer, so no location request is made.
        if(callbackContext == null)
            return;

        // First call creates an empty cache and falls through to locating.
        if (locationINfo == null) {
            locationINfo = new JSONObject();
        }else{
            try {
                // If a key is missing, getString throws; the exception is logged and the method
                // goes on to locate again.
                if (!TextUtils.isEmpty(locationINfo.getString("province")) && !TextUtils.isEmpty(locationINfo.getString("city")) && !TextUtils.isEmpty(locationINfo.getString("district"))){
                    callbackContext.success(locationINfo);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.i("ZN", "city--" +LocationFilter.cacheLocationgetCity());
        final LocationFilter filter = new LocationFilter(getActivity());
        BDLocationListener bdLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation arg0) {
                filter.stop();
                String city = arg0.getCity();
                String province = arg0.getProvince();
                String district = arg0.getDistrict();

                Log.i("ZN", "获取位置信息--" +city+","+province+","+district);
                // All three parts must be non-empty; otherwise the page gets an error and nothing
                // is cached.
                if (TextUtils.isEmpty(city) || TextUtils.isEmpty(province) || TextUtils.isEmpty(district)) {
                    callbackContext.error("定位失败！");
                    return;
                } else {
                    // Same rule as the weather path: 市 is stripped only when the name is longer
                    // than two characters.
                    if (city.length() > 2) {
                        city = city.replace("市", "");
                    }
                }

                try {
                    JSONObject JSONObject = new JSONObject();
                    JSONObject.put("province", province);
                    JSONObject.put("city", city);
                    JSONObject.put("district", district);
                    // Only a complete result is cached, so later calls return it without locating.
                    locationINfo = JSONObject;
                    callbackContext.success(JSONObject);
                } catch (JSONException e) {
                    callbackContext.error("定位失败");
                }

            }
        };

        filter.registerBDLocationListener(bdLocationListener);
        filter.start(bdLocationListener);
    }


    /**
     * Requests weather for a city name and returns a WeatherData JSON; with a null callback a
     * success is pushed to healthWeb and failures are dropped.
     */
    private void requestWeatherData(String cityName, final CallbackContext callbackContext) {
        // A null city does nothing, so a page that sent no city gets no reply at all.
        if (cityName != null) {
            final String currentCity = cityName;

            JSONObject param = new JSONObject();
            try {
                param.put("cityName", currentCity);
            } catch (JSONException e1) {
                if (callbackContext != null)
                    callbackContext.error("获取天气失败！");
                return;
            }

            WeatherUtil.getInstance().requestWeather(param, new Response.Listener<JSONObject>() {
                // Keeps the requested name because the response's city is not read; the reply
                // reports the city that was asked for.
                String city = currentCity;
                @Override
                public void onResponse(JSONObject response) {
                    // A null response sends no reply.
                    if (response != null) {

                        JSONObject datas = response.optJSONObject("data");
                        if (datas != null) {
                            WeatherData weatherData = new WeatherData();
                            weatherData.setCity(city);
                            weatherData.setCond(datas.optString("weather"));
                            weatherData.setHum(datas.optString("hum"));
                            weatherData.setTemp(datas.optString("realTimeTemp"));
                            weatherData.setWindDirect(datas.optString("WD"));
                            // optDouble gives NaN when wind_speed is missing, so the text becomes
                            // "NaN"; a value of 3 becomes "3.0".
                            weatherData.setWindSc(Double.valueOf(datas.optDouble("wind_speed")).toString());
                            weatherData.setPmValue(datas.optString("pm25"));
                            weatherData.setLevel(datas.optString("level"));
                            // Serialized through JsonUtil, then wrapped as
                            // {"action":"ACTIVITY_GET_WEATHER","data":{...}}.
                            String json = JsonUtil.toJson(weatherData);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("action", "ACTIVITY_GET_WEATHER");
                                jsonObject.put("data", new JSONObject(json));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (callbackContext != null)
                                callbackContext.success(jsonObject.toString());
                            else
                                sendJson(healthWeb, jsonObject.toString());
                        } else {
                            // A response without "data" is reported only when a callback exists.
                            if (callbackContext != null)
                                callbackContext.error("获取天气失败！");
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A null error ends without a reply.
                    if (error == null) {
                        return;
                    }
                    String msg = error.getMessage();
                    if (callbackContext != null)
                        callbackContext.error(msg);
                }
            });
        }
    }

    /**
     * 网页跳转原生
     */
    public void onJsonFromWeb(JSONObject json, final CallbackContext callbackContext, CordovaWebView LocalWeb) {
        // Main dispatcher for page requests; every case either replies through callbackContext or
        // starts native work whose result comes back through a stored callback, onActivityResult
        // or a pushed message.
        if (json == null) {
            return;
        }
        // Stored before parsing, so even a request that fails to parse becomes the target of later
        // MainHandler results.
        callbackContxt = callbackContext;
        WebInvokeNative.ACTION action = null;
        try {
            // A missing action throws JSONException and the request returns without a reply.
            action = WebInvokeNative.ACTION.valueOf(json.getString("action"));
        } catch (JSONException e2) {
            e2.printStackTrace();
            return;
        }
        callBack = callbackContext;
        // Parsed view of the same request; its device ID drives the unwrap and control cases.
        WebInvokeNative direct = JsonUtil.fromJson(json.toString(), WebInvokeNative.class);
        Intent intent = null;
        switch (action) {
            case ACTIVITY_DEVICE_UNWRAP:
                // Asks the server whether sharing is enabled, then shows the unbind popup.
                showUnbindPopwindow(direct);
                break;
            case ACTION_DEVICES_REFRESH:
                // Posts on the event bus; no reply goes to the page.
                BthBindEvent event = new BthBindEvent();
                BusProvider.getBus().post(event);
                break;
            case DEVICE_LIST:
                callbackContext.success();
                break;
            case ACTIVITY_GET_WEATHER:
                // the chosen city and its weather go to the page that asked
                healthWeb = LocalWeb;
                intent = new Intent();
                intent.setClass(getActivity(), CitySelectActivity.class);
                // Request code 100 is matched in onActivityResult, which pushes the chosen city
                // and its weather.
                activity.startActivityForResult(intent, 100);
                break;

            case ACTIVITY_AD_INFO:
                // Counts the click and opens the ad page; no reply goes to the page.
                onAdvClicked(json);
                break;

            case ACTIVITY_UTILITY:
                WebNativeUtility.onJson(json, callbackContext, getActivity());
                break;
            case GET_USER_INFO:
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cid", UserCenter.getInstance().getUserInfo().getCid());
                    jsonObject.put("phone", UserCenter.getInstance().getUserInfo().getPhone());
                    callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case SCAN_ENCODE:

                // Scanning requires online status and a cid; otherwise the login prompt opens on
                // the UI thread.
                if (UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN && UserCenter.getInstance().getUserInfo().getCid() != null) {
                    callbackContxt = callbackContext;
                    intent = new Intent(getActivity(), CaptureActivity.class);
                    intent.putExtra("SpecTag", "UIPackage");
                    // Request code 20008 is matched in onActivityResult, which replies {"sn":
                    // barcode} to callbackContxt.
                    getActivity().startActivityForResult(intent, 20008);

                } else {
                    getActivity().runOnUiThread(()->showLogin(Login_Tag,"mainPersonalCenter_page"));
                }
                break;

            case ACTIVITY_START_VIRTUAL_DEVICE:
                // Replies success at once, even when the key is empty and only a toast is shown.
                startVirtulDevice(json);
                callbackContext.success();
                break;
            case ACTIVITY_HOME_SCAN:
                // Checks login and Wi-Fi before scanning; no reply goes to the page.
                bindDeviceAciton();
                break;
            case ACTIVITY_PHONE_IS_EXSITE:
            {
                try {
                    JSONObject obj = json.getJSONObject("data");
                    String paramsPhone = obj.getString("phone");
                    // The result arrives later through MainHandler, which replies to
                    // callbackContxt with a code.
                    mRegisterUtils.CheckPhoneExist(paramsPhone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case ACTIVITY_REQUEST_AUTHCODE:
            {
                try {
                    JSONObject obj = json.getJSONObject("data");
                    String paramsPhone = obj.getString("phone");
                    // The outcome arrives through MainHandler.
                    mRegisterUtils.getSMS(paramsPhone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case ACTIVITY_VERIFY_PHONE_AUTHCODE:
            {
                try {
                    JSONObject obj = json.getJSONObject("data");
                    String paramsPhone = obj.getString("phone");
                    String paramsAuthcode = obj.getString("authCode");
                    // The outcome arrives through MainHandler.
                    mRegisterUtils.checkAuthcode(paramsPhone,paramsAuthcode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case ACTIVITY_REGISTER:
            {
                try {
                    JSONObject obj = json.getJSONObject("data");
                    String paramsPhone = obj.getString("phone");
                    String paramsPwd = obj.getString("password");
                    String paramsAuthcode = obj.getString("authCode");
                    // RegisterUtils takes phone, auth code, password in that order, not the order
                    // read from the JSON.
                    mRegisterUtils.register(paramsPhone,paramsAuthcode,paramsPwd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case ACTIVITY_CHANGE_NAME:
            {
                try {
                    JSONObject obj = json.getJSONObject("data");
                    final String name = obj.getString("name");
                    // The nickname is set on the current UserInfo before the edit request is sent.
                    UserInfo userInfo = UserCenter.getInstance().getUserInfo();
                    userInfo.setNickName(name);
                    UserCenter.getInstance().editUserInfo(userInfo, new OnUserInfoListener() {
                        @Override
                        public void onGetUserInfo(UserInfo userInfo) {

                        }

                        @Override
                        public void onEditUserInfo(UserInfo userInfo) {
                            try {
                                JSONObject nameJson = new JSONObject();
                                nameJson.put("name", name);
                                // Echoes the requested name back, not a value read from the
                                // server.
                                callbackContext.success(nameJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onUserInfoFailure() {
                            callbackContext.error("修改昵称失败");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
                break;
            case ACTIVITY_RESET_PASSWORD:{
                try {
                    JSONObject obj = json.getJSONObject("data");
                    String paramsPhone = obj.getString("phone");
                    String paramsPwd = obj.getString("password");
                    String paramsAuthcode = obj.getString("authCode");
                    // Same argument order as register: phone, auth code, password.
                    mRegisterUtils.changePwdByPhone(paramsPhone,paramsAuthcode,paramsPwd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
                break;

            case ACTIVITY_VERIFY_NEW_PHONE: {
                try {
                    JSONObject obj = json.getJSONObject("data");
                    String paramsPhone = obj.getString("newPhone");
                    String paramsAuthcode = obj.getString("authCode");
                    // The outcome arrives through MainHandler.
                    mRegisterUtils.bindNewPhone(paramsPhone,paramsAuthcode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case ACTIVITY_CHANGE_PHONE: {
                try {
                    JSONObject obj = json.getJSONObject("data");
                    String paramsnewPhone = obj.getString("newPhone");
                    String paramsoldPhone = obj.getString("oldPhone");
                    // New phone first, old phone second.
                    mRegisterUtils.modifyLocalPhone(paramsnewPhone,paramsoldPhone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
                break;
            case ACTIVITY_MODIFY_AVATAR:
                // The chosen picture returns through onActivityResult codes 1 and 2, and the
                // uploaded icon URL through MainHandler message 257.
                HeaderPicUtils.showPicPopWindow();
                break;

            case ACTIVITY_SIGN_OUT://退出登录
                // Logs out first, then reads the current account, which is used only when
                // non-null.
                UserCenter.getInstance().loginOut();
                String account = UserCenter.getInstance().getcurAccount();
                if (account != null) {
                    LoginUtil.hasLogin(account, getActivity(), false);
                }
                break;

            case ACTIVITY_AUTO_LOGIN:
                // Passes callBack, which equals callbackContext here since both were just set.
                UserCenter.getInstance().autoLogin(getActivity(),callBack);
                break;

            case ACTIVITY_SMS_AUTH_CODE: {
                // UserCenter handles the request and answers the page itself.
                UserCenter.getInstance().loginNative(json, callbackContext);
                break;
            }
            case ACTIVITY_ORDER_SHOPPING: {
                // Builds a two-element page array with a fixed page key and the shopping URL in
                // single quotes, e.g. shoppingUrl x gives ["<key>",'x'], shown with a title bar.
                webBagForwarding("[\"MEILINGSHOP\",'" + JsonUtil.getString(json, "shoppingUrl")+"']", true,JsonUtil.getString(json, "titleName"));
                break;
            }
            case ACTIVITY_BIND_DEVICE: {
                Log.d("BIND_DEVICE", "--ACTIVITY_BIND_DEVICE--" + json.toString());
                String familyId = JsonUtil.getString(json, "familyId");
                JSONArray jsonArray = JsonUtil.getJsonArrayFromJsonObject(json, "gateways");
                if (!(TextUtils.isEmpty(familyId))) {
                    // Family id and gateways are stored only when familyId is present; the scan
                    // screen opens in both cases.
                    SharedPref.getInstance().putInt("BIND_DEVICE_FAMILYID", Integer.parseInt(familyId));
                    SharedPref.getInstance().putString("FAMILY_GATEWAYS", jsonArray.toString());
                }
                getActivity().startActivity(new Intent(getActivity(), ScanBluetoothActivity.class));
            }
            break;
            case ACTIVITY_CONTROL_DEVICE: {
                Log.d("BIND_DEVICE", "--ACTIVITY_CONTROL_DEVICE--" + json.toString());
                // deviceInfo arrives as a JSON string and is stored only when it parses.
                JSONObject deviceInfo = JsonUtil.getJsonObject(JsonUtil.getString(json, "deviceInfo"));
                if (deviceInfo != null) {
                    SharedPref.getInstance().putString("CONTROL_DEVICE_INFO", deviceInfo.toString());
                }
                // An empty debug URL selects the normal control path, including the offline
                // dialog.
                startControl(direct.getDeviceID(), "");
            }
            break;
            case BLUETOOTH_DEL_ACTION: {
                Log.d("BIND_DEVICE", "--BLUETOOTH_DEL_ACTION--" + json.toString());
                String deviceID = JsonUtil.getString(json, "deviceID");
                String delMsg = JsonUtil.getString(json, "delMsg");
                // Sends the page-supplied delete message over MQTT to that device id.
                MqttManager.getMqttManager().sendCommand(delMsg, deviceID);
            }
            break;
            case IP_DEBUG_ACTION: {
                Log.d("BIND_DEVICE", "--IP_DEBUG_ACTION--" + json.toString());
                boolean debug = JsonUtil.getBoolean(json, "devDebug");
                String userIp = JsonUtil.getString(json, "userIp");
                // Stores the debug flag and user IP for later use by other code.
                SharedPref.getInstance().putBoolean("DEV_DEBUG", debug);
                SharedPref.getInstance().putString("USER_IP", userIp);
            }
            break;

            case ACTIVITY_PAGE_FORWARDING:
                // Needs both a usable network and Wi-Fi turned on; otherwise only a toast is
                // shown.
                if (wifiutils.NetEorkAvailable(getActivity()) && wifiutils.isWifiEnable(getActivity())) {

                    intent = new Intent();
                    if (json != null) {
                        try {
                            JSONArray jsonArray = json.getJSONArray("data");
                            intent.putExtra("data", json.getJSONArray("data").toString());
                            // Pages flagged NEED_LOGIN open the login prompt when no cid is known.
                            if (json.has("NEED_LOGIN") && TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid())) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLogin(Login_Tag,"mainDeviceList_page");
                                    }
                                });
                            } else {
                                // Requests carrying NATIVE_TO_JS_ACTION open a web page with extra
                                // data handed to its scripts.
                                if (json.has("NATIVE_TO_JS_ACTION")) {
                                    // 跳转带参数的webview，例如 第三方登录
                                    goLocalWebActivityWithParam(json);
                                } else {
                                    // An offline user gets the login prompt instead of the page.
                                    if (UserCenter.status() == UserCenter.STATUS.OFF_LINE) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showLogin(Login_Tag);
                                            }
                                        });
                                        // Leaves the whole switch from inside the try, so
                                        // webBagForwarding is skipped.
                                        break;
                                    }
                                    webBagForwarding(json.getJSONArray("data").toString(),false,"");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "网络开小差啦，请先链接可用网络", Toast.LENGTH_SHORT).show();
                }
                break;

            case ACTIVITY_GETCITY_WEATHER:{
                String city = null;
                try {
                    // Without "data" the city stays null and requestWeatherData returns without a
                    // reply.
                    city = json.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestWeatherData(city,callbackContext);}
                break;

            case TELEPHONE_CALL:
                if (json != null){
                    try {
                        String phone = json.getString("phone");
                        Log.i("ZN", "tel---" +phone);
                        // A missing phone throws before any call is placed.
                        new PhoneCallUtils(getActivity()).takeCall(phone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case BIND_DEVICE:

                try {
                    intent = new Intent();
                    // Feeds the page's code to bindDevice as if a scan returned request 123 with
                    // result 100 and a "barcode" extra.
                    String code = json.getString("data");
                    intent.putExtra("barcode", code);
                    bindDevice.initResult(123, 100, intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ACTIVITY_CONTROL_FINISH:
                getActivity().finish();
                break;
            case ACTIVITY_GET_MAP_DATA:
                // Handled by getMapData, which dispatches on "key".
                getMapData(json,callbackContext);
                break;
            case SKIP_TO_ACTIVITY:
                try {
                    // NEED_LOGIN pages open the login prompt when offline or without a cid.
                    if (json.has("NEED_LOGIN") && (UserCenter.status() == UserCenter.STATUS.OFF_LINE || TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid()))) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLogin(Login_Tag);
                            }
                        });
                    } else {
                        String className = json.getString("classname");

                        // The target activity is loaded by its fully qualified name from the page.
                        Class<?> cls = Class.forName(className);
                        intent = new Intent(getActivity(), cls);
                        JSONArray jsonArray = json.optJSONArray("params");
                        // A missing params array is allowed; the loop just does not run.
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            JSONObject params = jsonArray.getJSONObject(i);
                            String key = params.optString("key");
                            String realValue = params.optString("value");
                            // Pairs with a blank key or value are skipped, e.g.
                            // {"key":"id","value":" "} adds nothing.
                            if (!TextUtils.isEmpty(key.trim()) && !TextUtils.isEmpty(realValue.trim())) {
                                intent.putExtra(params.optString("key"), params.optString("value"));
                            }
                        }
                        getActivity().startActivity(intent);
                    }
                } catch (ClassNotFoundException e) {
                    // An unknown class name shows a toast and starts nothing.
                    getActivity().showToast(getActivity().getString(R.string.class_name_error));
                    e.printStackTrace();
                } catch (JSONException e) {
                    // A missing classname or malformed params shows a toast.
                    getActivity().showToast(getActivity().getString(R.string.json_format_error));
                }
                break;
            case GET_SETTING_INFO:
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", "GET_SETTING_INFO");
                    JSONObject json1 = new JSONObject();
                    // Settings live in a per-user file "isReceiveMessage_" + cid, so each account
                    // keeps its own switches.
                    messageWithCid = "isReceiveMessage_" + UserCenter.getInstance().getUserInfo().getCid();
                    isReceiveMessage = activity.getSharedPreferences(messageWithCid, 0);
                    // Each switch defaults to true when it has never been set.
                    boolean isReceiveFaultMsg = isReceiveMessage.getBoolean("faultMessage", true);
                    boolean isReceiveServiceMsg = isReceiveMessage.getBoolean("serviceMessage", true);
                    // Values are sent as the strings "true" or "false", not as JSON booleans.
                    json1.put("systemtoggle", String.valueOf(isReceiveMessage.getBoolean("smartMessage", true)));
                    json1.put("faulttoggle", String.valueOf(isReceiveFaultMsg));
                    json1.put("servicetoggle", String.valueOf(isReceiveServiceMsg));

                    // Both appversion and version carry the same versionName string.
                    String currentVersionName = getVerName(activity);
                    json1.put("appversion", currentVersionName);
                    json1.put("version", currentVersionName);
                    jsonObject.put("data", json1);


                    callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case GET_UPDATE_INFO:
                // Update checking is left to whoever subscribes to UpdateEvent; nothing is
                // replied.
                BusProvider.getBus().post(new UpdateEvent());
                break;
            case GET_MSG_COUNT:
                NotificationService notificationService = NotificationService.getInstance(getActivity());
                String cid = UserCenter.getInstance().getUserInfo().getCid();
                int readCount = 0;
                // A null list counts as zero.
                if (notificationService.getReadNotificationList(cid) != null) {
                    readCount = notificationService.getReadNotificationList(cid).size();
                }
                int unreadCount = 0;
                if (notificationService.getNoReadNotificationList(cid) != null) {
                    unreadCount = notificationService.getNoReadNotificationList(cid).size();
                }

                try {
                    // org.json accepts single quotes, so 3 unread and 5 read becomes
                    // {"unread":3,"read":5}.
                    callbackContext.success(new JSONObject("{'unread':" + unreadCount + ",'read':" + readCount + "}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case INVOKE_SETTING_TOGGLE:
                // Reopens the current user's file so the toggle is saved under the same name
                // GET_SETTING_INFO reads.
                messageWithCid = "isReceiveMessage_" + UserCenter.getInstance().getUserInfo().getCid();
                isReceiveMessage = activity.getSharedPreferences(messageWithCid, 0);
                edit = isReceiveMessage.edit();
                try {
                    JSONObject jsonObj = json.getJSONObject("data");
                    String sysTogleName = jsonObj.getString("togglename");
                    boolean sysToggleValue = jsonObj.getBoolean("togglevalue");

                    // Maps systeminfo, faultinfo and serviceinfo to the stored keys; any other
                    // name commits no change.
                    if (sysTogleName.equals("systeminfo")) {
                        edit.putBoolean("smartMessage", sysToggleValue);
                    } else if (sysTogleName.equals("faultinfo")) {
                        edit.putBoolean("faultMessage", sysToggleValue);
                    } else if (sysTogleName.equals("serviceinfo")) {
                        edit.putBoolean("serviceMessage", sysToggleValue);
                    }
                    // commit writes synchronously before the switch continues; no reply goes to
                    // the page.
                    edit.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case REFRESH_DEVICE_LIST:
                // An empty string is passed to the native manager; no reply goes to the page.
                SmartPJni.getInstance().managerAddListenDevice("");
                break;
            case ACTIVITY_ELE_INSTRUCTION:
                intent = new Intent(getActivity(), SpecActivity.class);
                // Request code 6666 has no branch in onActivityResult other than the call to
                // bindDevice.
                getActivity().startActivityForResult(intent, 6666);
                break;

            case INVOKE_QQ:
                try {
                    Toast.makeText(getActivity(),"即将跳转到腾讯QQ应用", Toast.LENGTH_SHORT).show();
                    // If no app can handle the URI, startActivity throws and the catch shows the
                    // install hint instead.
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + "123456789" + "")));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;
            case ACTIVITY_PHONE_PASSWORD:
                try {
                    JSONObject obj = json.getJSONObject("data");
                    String phone = obj.getString("phone");
                    String password = obj.getString("password");
                    // LoginUtil answers the page through the given callback.
                    LoginUtil.Login(getActivity(), phone, password, callbackContext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ACTIVITY_GET_ADDRESS:
                Log.i("ZN", "获取家庭地址");
                // Answered by getLocation, possibly from its cache.
                getLocation(callbackContext);
                break;
        }
    }

    /**
     * Returns the app's versionName, or an empty string if the package lookup fails.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Starts a QR scan for binding when logged in with a cid and online; otherwise shows a toast
     * or the login prompt.
     */
    public void scanQr(boolean btnClick) {
        if (UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN && UserCenter.getInstance().getUserInfo().getCid() != null) {
            if (bindDevice.isNetWorkEnable(getActivity())) {

                // A button press scans at once; other callers see the QR instruction page until
                // IS_CHECK_READ_QRCODE has been set.
                if (btnClick) {
                    bindDevice.ScanDevice();
                } else {
                    if (!SharedPref.getInstance().getBoolean("IS_CHECK_READ_QRCODE", false)) {
                        Router.newIntent(getActivity()).to(QrCodeLocationActivity.class).launch();

                    } else {
                        bindDevice.ScanDevice();
                    }
                }

            } else {
                Toast.makeText(getActivity(), "请先连接网络", Toast.LENGTH_SHORT).show();
            }

        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLogin(Login_Tag,"mainDeviceList_page");
                }
            });
        }
    }

    /**
     * Checks with the server whether the device's sharing is enabled, records that as the device's
     * encrypt flag, then shows the unbind popup.
     */
    private void showUnbindPopwindow(final WebInvokeNative direct) {
        final Device device = DeviceListManager.getDeviceByID(direct.getDeviceID());
        // An unknown device id only shows a toast.
        if (device == null) {
            getActivity().showToast("未查询到设备信息");
            return;
        }
        DeviceCategory type = device.getType();
        // The request type follows from the device category and is reused by the popup.
        final RequestType requestType = DeviceBindMananger.getBindManager(getActivity()).switchRequestType(type);

        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "sn", device.getSn());
        JsonUtil.put(jsonObject, "cid", UserCenter.getInstance().getUserInfo().getCid());
        // The request path is built from the JSON body, the endpoint and the user's token, then
        // appended to the app server base.
        String suffixUrl = RequestFactory.getAppUrl(jsonObject.toString(), "share/isenabled", UserCenter.getInstance().getUserInfo().getToken());
        String url = Service.APP_SERVER + suffixUrl;
        HttpNetWork.getInstance().requestData(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response does nothing, so the popup never appears.
                if (response != null) {
                    ResponseBean responseBean = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), ResponseBean.class);
                    // With code "1000", isEnabled 1 sets encrypt true and any other value false;
                    // other codes and network errors set it false.
                    if (responseBean.getCode().equals("1000")) {
                        JSONObject innerJson = JsonUtil.getJsonObjFromJsonObj(response, "data");
                        int isEnabled = JsonUtil.getInt(innerJson, "isEnabled");
                        device.setEncrypt(isEnabled == 1);

                        unbindDevice(direct.getDeviceID(), requestType, device);
                    } else {
                        device.setEncrypt(false);
                        unbindDevice(direct.getDeviceID(), requestType, device);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                device.setEncrypt(false);
                unbindDevice(direct.getDeviceID(), requestType, device);
            }
        });
    }

    /**
     * Opens LocalWebActivity with the page array plus NATIVE_TO_JS_TYPE and NATIVE_TO_JS_DATA; if
     * any key is missing, JSONException stops it before anything starts.
     */
    private void goLocalWebActivityWithParam(JSONObject json) {
        try {
            Intent intent = new Intent(getActivity(), LocalWebActivity.class);
            intent.putExtra("data", json.getJSONArray("data").toString());
            intent.putExtra("NATIVE_TO_JS_TYPE", json.getString("NATIVE_TO_JS_TYPE"));
            intent.putExtra("NATIVE_TO_JS_DATA", json.getJSONArray("NATIVE_TO_JS_DATA").toString());
            getActivity().startActivity(intent);
            // When the first page key is HEALTHLIFEPAGES the current activity finishes after
            // starting the new one.
            if (json.getJSONArray("data").optString(0).equals("HEALTHLIFEPAGES")) {
                getActivity().finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the online status, not the cid, then scans when Wi-Fi is on or offers the Wi-Fi
     * settings.
     */
    private void bindDeviceAciton() {

        if (UserCenter.getStatus() != UserCenter.STATUS.ON_LIEN) {
            showLogin(Login_Tag,"mainDeviceList_page");
        } else {
            if (bindDevice.isWifiEnanble()) {
                bindDevice.ScanDevice();
            } else {
                String tittle = getActivity().getString(R.string.wififirst);
                String msg = getActivity().getString(R.string.wificonfirm);

                // Confirming the dialog opens system Wi-Fi settings; the scan is not resumed
                // afterwards.
                DialogUtil.confirmDialog(getActivity(), tittle, msg, new LogoutDialog.OnRegistFinished() {
                    @Override
                    public void logout() {
                        getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
            }
        }

    }

    /**
     * Opens LocalWebActivity with a JSON page array, a title-bar flag and a title.
     */
    private void webBagForwarding(String Json,boolean is_show_title,String titleName) {
        Intent intent = new Intent();
        intent.putExtra("data", Json.replace("\\/", "/"));
        intent.putExtra("titleshow", is_show_title);
        intent.putExtra("title",titleName);
        intent.setClass(getActivity(), LocalWebActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Opens the control screen in virtual mode for the given type key, or shows a toast if the key
     * is empty.
     */
    private void startVirtulDevice(JSONObject json) {
        try {

            String key = json.getString("key");

            if (!TextUtils.isEmpty(key)) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), ControlDeviceActivity.class);
                intent.putExtra("Virtual", true);
                intent.putExtra("TYPE", key);
                // Same request code 114 as real device control.
                getActivity().startActivityForResult(intent, 114);
            } else {
                getActivity().showToast(R.string.start_virtual_failure);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens control for a device by id, refusing unknown ids and serials in errorSNList; offline
     * devices first get a dialog unless a debug URL is given.
     */
    private void startControl(String deviceID, String debUrl) {
        // Records an analytics event before any checks, so refused devices are counted too.
        MobileAgent.appOper(getActivity().getApplicationContext(), getActivity().getString(R.string.data_collection_devicelist), getActivity().getString(R.string.data_collection_device_btn), getActivity().getString(R.string.data_collection_change_page));
        Device device = DeviceListManager.getDeviceByID(deviceID);
        if(device == null) {
            getActivity().showToast("未查询到设备信息");
            return;
        }
        String sn = device.getSn();
        // Any serial in DeviceTypeManager.errorSNList stops here with a toast.
        for (int i = 0; i < DeviceTypeManager.errorSNList.size(); i++) {
            if (DeviceTypeManager.errorSNList.get(i).equals(sn)) {
                getActivity().showToast("无设备信息");
                return;
            }
        }
        boolean isOnline = device.isOnLine();
        if (debUrl == null || "".equals(debUrl)) {

            if (!isOnline)  {
                String buttom2 = getActivity().getString(R.string.version_i_know);
                String content = getActivity().getString(R.string.device_offline_content);
                String buttom1;
                // nbiot devices and TVs get an empty first button and their own offline text;
                // other types get a re-enter button.
                if (device.getNetwork() != null && device.getNetwork().contains("nbiot")) {
                    buttom1 = "";
                    content = getActivity().getString(R.string.device_offline_content_nb);
                } else {
                    // Compares the enum constant's name, so only the type named exactly "TV"
                    // matches.
                    if (device.getType().name().equals("TV")) {
                        content = getActivity().getString(R.string.device_offline_tv);
                        buttom1 = "";
                    } else {
                        buttom1 = getActivity().getString(R.string.re_enter);

                    }
                }
                String title = getActivity().getString(R.string.device_offline_title);

                // The callback continues into reEnterNetWork, the same path an online device takes
                // directly.
                DialogUtil.showDeviceOffLineDialog(getActivity(), title, content, buttom2, buttom1, null, new UpdateService.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        reEnterNetWork(device, debUrl);
                    }
                });
            } else {
                reEnterNetWork(device, debUrl);
            }
        } else {
            // A debug URL skips the offline dialog entirely.
            reEnterNetWork(device, debUrl);
        }
    }

    /**
     * Opens the device screen, or for an offline device starts the Wi-Fi re-network flow through
     * bindDevice.
     */
    public void reEnterNetWork(Device device, String debUrl) {
        String sn = device.getSn();

        // EGGBOX has its own activity; every other type uses ControlDeviceActivity.
        switch (device.getType()) {
            case EGGBOX:
                Intent intent = new Intent();
                intent.putExtra("isshowingsetting", true);
                EggBoxDeviceData eggdata = new EggBoxDeviceData();
                eggdata.setAcnickname(device.getmName());
                eggdata.setAcsn(device.getSn());
                eggdata.setWire(false);
                intent.putExtra("eggboxdata", eggdata);
                intent.setClass(getActivity(), BoxForEggActivity.class);
                // An offline egg box goes straight to the Wi-Fi check, without the Wi-Fi-enabled
                // dialog the default branch shows.
                if (device.isOnLine()) {
                    getActivity().startActivity(intent);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bindDevice.isWifiExist(sn);
                        }
                    });
                }
                break;

            default:
                intent = new Intent();
                intent.setClass(getActivity(), ControlDeviceActivity.class);
                intent.putExtra("SN", sn);
                boolean isonline = device.isOnLine();
                // A debug URL opens that page; without one the screen opens in control mode.
                if (debUrl != null && !"".equals(debUrl)) {
                    intent.putExtra("DEB_URL", debUrl);
                } else {
                    intent.putExtra("iscontrol", true);
                }
                // Only an offline device with no debug URL goes to the Wi-Fi flow; with a debug
                // URL even an offline device opens the screen.
                if (!isonline && TextUtils.isEmpty(debUrl)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bindDevice.isWifiEnanble()) {
                                bindDevice.isWifiExist(sn);
                            } else {
                                String tittle = getActivity().getString(R.string.wififirst);
                                String msg = getActivity().getString(R.string.wificonfirm);

                                DialogUtil.confirmDialog(getActivity(), tittle, msg, new LogoutDialog.OnRegistFinished() {
                                    @Override
                                    public void logout() {
                                        getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Request code 114; the result is passed to bindDevice in onActivityResult.
                    getActivity().startActivityForResult(intent, 114);
                }
                break;
        }
    }

    /**
     * Opens the ad page and asks the server to count the click; a missing addata leaves no URL
     * extra and no ad id, but the count request is still sent with the cid.
     */
    public void onAdvClicked(JSONObject json) {

        RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
        requestWrapper.setAction("adv/addclickcount/v1");

        Intent intent = new Intent();
        try {
            JSONObject ada = json.getJSONObject("addata");
            intent.putExtra("url", ada.getString("jump_url"));
            requestWrapper.setParam("ad_id", ada.getString("ad_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestWrapper.setParam("cid", UserCenter.getInstance().getUserInfo().getCid());
        intent.setClass(getActivity(), ADactivity.class);
        // The ad page opens before the count request, so it does not wait on that request.
        getActivity().startActivity(intent);

        HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper wrapper) {
                Appservice appService = wrapper.getAppservice();
                String code = appService.getCode();
                // Code "1000" shows a toast; errors are only logged.
                if (code.equals("1000")) {
                    getActivity().showToast("广告");
                }
            }

            @Override
            public void onErrorResponse() {
                Log.d("___", "aaaaaaaa");
            }
        });
    }

    /**
     * Forwards every result to bindDevice first, then handles Wi-Fi hint, city, QR and avatar
     * results by request and result code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("yt---", "requestCode: " + requestCode + "--resultCode: " + resultCode);
        bindDevice.initResult(requestCode, resultCode, data);

        // Request 10003 ending with 20001 opens the manual Wi-Fi hint for Constants.SN, expecting
        // result 10001.
        if (requestCode == 10003 && 20001 == resultCode) {
            Intent intent = new Intent(getActivity(), ConnectWifiManualHintActivity.class);
            intent.putExtra("sn", Constants.SN);
            getActivity().startActivityForResult(intent, 10001);
        }
        // City selection returns RETURN_CITY; the city is pushed at once, then full weather
        // follows as a second push because the callback is null.
        if (requestCode == 100 && resultCode == activity.RESULT_OK) {
            String city = data.getStringExtra("RETURN_CITY");
            WeatherData weatherData = new WeatherData();
            weatherData.setCity(city);
            String json = JsonUtil.toJson(weatherData);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "ACTIVITY_GET_WEATHER");
                jsonObject.put("data", new JSONObject(json));
                Log.d("info", " weather json " + jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendJson(healthWeb, jsonObject.toString());
            requestWeatherData(city, null);
        }

        // Barcode from the SCAN_ENCODE request; sent only when a callback is stored.
        if (requestCode == 20008 && resultCode == activity.RESULT_OK) {
            String code = data.getStringExtra("barcode");
            Log.d("扫描二维码返回", code);
            if (callbackContxt != null) {
                JSONObject json = JsonUtil.getJsonObject();
                JsonUtil.put(json, "sn", code);
                callbackContxt.success(json);
            }
        }

        // 相册选图
        if (requestCode == 2 && resultCode == activity.RESULT_OK) {
            // Gallery pick: the URI is resolved to a path, checked, scaled, then uploaded; a
            // failed check only shows a toast.
            Uri uri = data.getData();
            String str = UriUtil.getPath(activity.getApplication(), uri);
            if (HeaderPicUtils.check(str)) {
                if (HeaderPicUtils.setbit(str))
                    HeaderPicUtils.getHeaderPictuere().connectags(HeaderPicUtils.getStoreDirectory().getAbsolutePath(), HeaderPicUtils.getFilePath());
            } else {
                DialogUtil.showToast(activity.getApplication(), "图片类型错误");
            }
        }
        // 拍照
        if (requestCode == 1 && resultCode == activity.RESULT_OK) {
            // Camera shot: the photo is read from the store directory, then uploaded like the
            // gallery case.
            if (HeaderPicUtils.getHeaderPictuere() == null) {
                DialogUtil.showToast(activity.getApplication(), "拍照失败，请重试");
            } else {
                if (HeaderPicUtils.setbit(HeaderPicUtils.getStoreDirectory().getAbsolutePath()))
                    HeaderPicUtils.getHeaderPictuere().connectags(HeaderPicUtils.getStoreDirectory().getAbsolutePath(), HeaderPicUtils.getFilePath());
            }
        }
    }

    /**
     * 解绑设备
     *
     * @param sn
     * @param requestType
     * @param device
     */
    private void unbindDevice(final String sn, final RequestType requestType, final Device device) {
        // Shows the unbind popup for a device; the popup reports choices back as integer messages
        // and the unbind result through a RequestListener.
        UnbindPopWindow window = new UnbindPopWindow(getActivity(), sn, requestType, device, new UnbindPopWindow.onButtonClickLisener() {
            @Override
            public void sendMessage(int message) {
                // Message 146 reopens control with a type-specific property page; types not listed
                // do nothing.
                if (message == 146) {
                    // 重新进入控制页面
                    switch (device.getType()) {
                        case FRIDGE:
                            startControl(sn, "www/setPage/html/changeProperty.html");
                            break;
                        case WASHER:
                            startControl(sn, "www/setPage/html/changeProperty.html");
                            break;
                        case AIRCLEANER:
                            startControl(sn, "www/setPage/html/changeProperty.html");
                            break;
                        case AIRCONDITION_CONTROL:
                            startControl(sn, "www/setPage/html/changeProperty.html");
                            break;
                        case SMARTSOCKET:
                            startControl(sn, "www/setPage/html/changeProperty.html");
                            break;
                        case iBOX:
                            startControl(sn, "www/setPage/html/changeProperty.html");
                            break;
                        case AIRCONDITION:
                            startControl(sn, "www/setPage/html/changeProperty.html");
                            break;
                        case HEALTH_BOX:
                            startControl(sn, "www/setPage/html/changeProperty.html");
                            break;
                        case TV:
                            startControl(sn, "www/setPage/html/changeProperty.html");
                            break;
                        case WATERPURIFIER:
                            startControl(sn, "www/small_household_appliance_changeProperty/html/changeProperty_wp.html");
                            break;
                        case SMARTCOOKER:
                            startControl(sn, "www/small_household_appliance_changeProperty/html/changeProperty_smartcooker.html");
                            break;
                        case HEATER:
                            startControl(sn, "www/small_household_appliance_changeProperty/html/changeProperty_heater.html");
                            break;
                    }
                } else if (message == 148) {  // 转移设备
                    // Message 148 answers the request saved in callBack with "move_device".
                    callBack.success("move_device");
                }
            }
        });
        // Anchored to the view LinearLayout1 of the current activity's layout, at the bottom
        // centre.
        window.showAtLocation((View) getActivity().findViewById(R.id.LinearLayout1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        window.setUnbindListener(new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper wrapper) {
                try {
                    // "1000" and "done" count as success with no toast; "3070" gets its own
                    // message, any other code the generic failure.
                    if (!wrapper.getJsonObject().getString("code").equals("1000") && !wrapper.getJsonObject().getString("code").equals("done")) {
                        if (wrapper.getJsonObject().getString("code").equals("3070")) {
                            getActivity().showToast("暂不支持删除电视设备");
                        } else {
                            getActivity().showToast(R.string.data_collection_unbind_failed);
                        }
                    }
                } catch (JSONException e) {
                    getActivity().showToast(R.string.data_collection_unbind_failed);
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse() {
                getActivity().showToast(R.string.data_collection_unbind_failed);
            }
        });

        // Sharing opens ShareDeviceActivity with the device's serial and name.
        window.setShareClickListener(new UnbindPopWindow.onShareClickListener() {
            @Override
            public void onShareClick() {
                Intent intent = new Intent(getActivity(), ShareDeviceActivity.class);
                intent.putExtra("deviceSn", device.getSn());
                intent.putExtra("devicename", device.getName());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Serializes the list with JsonUtil into
     * {"error":false,"action":"DEVICE_LIST","devicelist":[...]} for deviceWeb; dropped while no
     * device page is captured.
     */
    void upDeviceList(List<Device> devices) {
        JSONObject json = new JSONObject();
        try {
            json.put("error", false);
            json.put("action", "DEVICE_LIST");
            json.put("devicelist", new JSONArray(JsonUtil.toJson(devices)));
            sendJson(deviceWeb, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the pause flag, then sends and drops any list buffered while paused.
     */
    void onResume() {
        isStop = false;
        if (tmpDevices != null) {
            upDeviceList(tmpDevices);
            Log.i("health", "onResume");
            tmpDevices = null;
        }
    }

    /**
     * From now on device lists are buffered in tmpDevices.
     */
    void onPause() {
        isStop = true;
    }

    /**
     * Wraps a JSON string in a call to DataTransport.onJSONfromNative; a null web view drops it.
     */
    protected void sendJson(CordovaWebView webView, String back) {
        if (webView != null) {
            // Backslashes are doubled before quotes are escaped, so {"a":"it's"} is sent as
            // onJSONfromNative('{"a":"it\'s"}').
            final String url = "javascript:DataTransport.onJSONfromNative('" + back.replace("\\", "\\\\").replace("'", "\\'") + "')";
            loaurl(webView, url);
        }
    }

    /**
     * Static so it can use the shared handler; posting lets callers on timer or network threads
     * reach the web view on the main looper.
     */
    protected static void loaurl(final CordovaWebView webView, final String js) {
        if (js != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Removes each two-character backslash-n sequence before loading.
                    String str = js.replace("\\n", "");
                    if (webView != null) {
                        webView.loadUrl(str);
                    }
                }
            });
        } else {
            Log.v("JSON解析", "JSON为空");
        }
    }

    /**
     * Fetches the ad list and always answers through success, with error true on failure or a
     * non-"1000" code and false with advlist otherwise.
     */
    public void initAdvInfo(final CallbackContext callbackContext) {
        RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
        requestWrapper.setAction("adv/getAdvertisements/v1");
        HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
            @Override
            public void onErrorResponse() {
                // A network failure also shows a toast before replying.
                getActivity().showToast(R.string.AD_FAILED);
                JSONObject json = new JSONObject();
                try {
                    json.put("error", true);
                    json.put("action", "ACTIVITY_AD_INFO");
                    callbackContext.success(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(ResponseWrapper wrapper) {
                Appservice appService = wrapper.getAppservice();
                String code = appService.getCode();
                if (code.equals("1000")) {
                    List<AppData> datalist = appService.getDataList();
                    List<AdvData> ads = new ArrayList<AdvData>();
                    // Each AppData is wrapped in an AdvData before serialization.
                    for (AppData data : datalist) {
                        AdvData ad = new AdvData(data);
                        ads.add(ad);
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("error", false);
                        json.put("action", "ACTIVITY_AD_INFO");
                        json.put("advlist", new JSONArray(JsonUtil.toJson(ads)));
                        callbackContext.success(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("error", true);
                        json.put("action", "ACTIVITY_AD_INFO");
                        callbackContext.success(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * In MainActivity the page is reloaded with the given source; any other host activity uses the
     * UserCenter login dialog.
     */
    public void showLogin(String from) {
        // LocalWebActivity builds a MainBusiness too; its pages get the login dialog instead.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).ReLoadWebPage(from);
        } else {
            UserCenter.getInstance().showLogin(getActivity(), from);
        }
    }

    /**
     * CurrentPage is not used; behaves exactly as showLogin(from).
     */
    public void showLogin(String from, String CurrentPage) {
        showLogin(from);
    }

    //****************************************注册相关**************************************//
    private MainHandler mMainHandler;
    /**
     * The null initializer runs before the constructor body, so the constructor's assignment is
     * the value kept.
     */
    private RegisterUtils mRegisterUtils = null;
    /**
     * Turns RegisterUtils and getHeaderUtils results into replies on callbackContxt; it uses the
     * looper of the thread that ran the constructor.
     */
    private class MainHandler extends Handler {
        /**
         * Last code received, kept across messages.
         */
        String resultcode = "";
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                    // These results carry a String code; "-1" replies with an error, any other
                    // code with success {"code": code}.
                    resultcode = (String) msg.obj;
                    try {
                        JSONObject JSONObject = new JSONObject();
                        JSONObject.put("code", resultcode);
                        if(!resultcode.equals("-1"))
                        {
                            callbackContxt.success(JSONObject);
                        }
                        else
                        {
                            callbackContxt.error("network error");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // Message 4 carries a map with code, phone and pass.
                    HashMap LoginMap = (HashMap) msg.obj;
                    // Code "0x0000" logs in with the returned phone and password, answering the
                    // page through LoginUtil; other codes are returned as {"code": code}.
                    if(((String)LoginMap.get("code")).equals("0x0000")) {
                        String at = (String)LoginMap.get("phone");
                        String pwd = (String)LoginMap.get("pass");
                        LoginUtil.Login(getActivity(), at, pwd, callbackContxt);
                    }
                    else {
                        try {
                            resultcode = (String)LoginMap.get("code");
                            JSONObject JSONObject = new JSONObject();
                            JSONObject.put("code", resultcode);
                            callbackContxt.success(JSONObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 257:
                    // Message 257 reads the icon URL from UserInfo, closes the picture window on
                    // the UI thread and returns the URL.
                    final String herdIcon = UserCenter.getInstance().getUserInfo().getIconURL();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HeaderPicUtils.DismissWindow();
                        }
                    });
                    try {
                        JSONObject PicUrl = new JSONObject();
                        PicUrl.put("url", herdIcon);
                        if (callbackContxt != null)
                            callbackContxt.success(PicUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    //*********************************版本更新********************************************//
    private UpgradeResultListener listener = new UpgradeResultListener() {
        @Override
        public void onResultFailed() {
            // Failures become a RESULT_GET_FAILED message on the shared handler that was also
            // given to UpdateService.
            Message msg = handler.obtainMessage(RESULT_GET_FAILED);
            handler.sendMessage(msg);
        }

        @Override
        public void onResult(UpdateInfo obj) {
            // msg stays null when the info is null or its version is not all digits, so nothing is
            // sent.
            Message msg = null;
            if (obj != null) {
                // Version "205" against an installed code of 204 sends RESULT_NEED_UPGRADE with
                // the info attached; "2.0.5" fails the digit check and sends nothing.
                if (obj.getVersion().matches("[0-9]+")) {
                    if (Integer.parseInt(obj.getVersion()) > getVersionCode()) {
                        msg = handler.obtainMessage(RESULT_NEED_UPGRADE);
                        msg.obj = obj;
                    } else {
                        msg = handler.obtainMessage(RESULT_NO_NEED_UPGRADE);
                    }
                }
            }
            // Only a decided result is sent.
            if (msg != null) {
                handler.sendMessage(msg);
            }
        }
    };



    /**
     * 返回当前程序版本号
     */
    private int getVersionCode() {
        // Returns the installed versionCode, or 0 when there is no activity or the package lookup
        // fails, so any positive server version then counts as newer.
        int versionCode = 0;
        if (activity != null) {
            try {
                // ---get the package info---
                PackageManager pm = activity.getPackageManager();
                PackageInfo pi = null;
                pi = pm.getPackageInfo(activity.getPackageName(), 0);
                versionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    //***************************************头像获取**************************************//
    private getHeaderUtils HeaderPicUtils;

}
