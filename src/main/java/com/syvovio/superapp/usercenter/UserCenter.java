/*
 * Keeps one login session for the whole process and performs account operations against a user
 * service. Account requests are built by newRequestWrapper, which adds the package name and device
 * type, and are sent through HttpNetWork; each reply becomes a callback on the caller's listener.
 * A successful login fills the shared userInfo, gives its tokens to HttpNetWork and
 * RequestWrapper, then starts the MQTT session on an IO thread. Status changes are reported
 * through onLoginStatusCHange, which records them in the static status and posts a message so the
 * handler tells the one-off listener and every registered one. loginOut clears the tokens before
 * it contacts the server.
 */
package com.syvovio.superapp.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.light.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.gesture.GestureVerifyActivity;
import com.syvovio.superapp.utility.AppInfo;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;
import com.pelmevia.device.MqttManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is a single instance, reached through getInstance, so every caller shares its fields;
 * status is static and can be read without the instance.
 */
public class UserCenter {

    String Tag = "UserCenter";
    /**
     * Account name from the latest login call. It is set before the request is sent, so it holds
     * the attempted name even when that login fails.
     */
    String curAccount;
    private static UserCenter instance;
    /**
     * Last status given to onLoginStatusCHange or set by loginNative. It starts as OFF_LINE and is
     * read through getStatus or status().
     */
    private static STATUS status = STATUS.OFF_LINE;
    /**
     * Result code of the latest password login reply. It is kept statically so that
     * getUserNameAndHeadIcon can copy it into the LOGIN_STATUS payload; it stays empty until a
     * reply arrives.
     */
    public static String LoginCode="";
    /**
     * Copied into the count field of the LOGIN_STATUS payload that is built after a successful
     * login.
     */
    public static int LoginCount=0;
    /**
     * Listeners told about each status change; registerLoginListener keeps each instance at most
     * once.
     */
    List<OnLoginLisener> liseners = new ArrayList<>();

    private Map<String,Integer> mPassWordErrorMap = new HashMap<>();

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the instance, so
     * listeners run on that thread rather than on a network callback thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The one-off listener passed to onLoginStatusCHange, or null.
            OnLoginLisener obj = (OnLoginLisener) msg.obj;
            STATUS curStauts = STATUS.OFF_LINE;
            // The status travels as its enum ordinal and the chain below maps it back; a value
            // that no branch matches stays OFF_LINE.
            int code = msg.getData().getInt("STATUS");

            if (code == STATUS.ON_LIEN.ordinal()) {
                curStauts = STATUS.ON_LIEN;
            } else if (code == STATUS.OFF_LINE.ordinal()) {
                curStauts = STATUS.OFF_LINE;
            } else if (code == STATUS.LOGINING.ordinal()) {
                curStauts = STATUS.LOGINING;
            } else if (code == STATUS.ERROR_PWD_NAME.ordinal()) {
                curStauts = STATUS.ERROR_PWD_NAME;
            }else if (code == STATUS.ERROR_FAILURE.ordinal()) {
                curStauts = STATUS.ERROR_FAILURE;
            }else if (code == STATUS.ERROR_PWD.ordinal()) {
                curStauts = STATUS.ERROR_PWD;
            }else if (code == STATUS.ERROR_ACCOUNT.ordinal()) {
                curStauts = STATUS.ERROR_ACCOUNT;
            }else if (code == STATUS.ERROR_FIVE_PWD.ordinal()) {
                curStauts = STATUS.ERROR_FIVE_PWD;
            }

            // A one-off listener that is also registered is skipped here, so the loop below calls
            // it exactly once.
            if (obj != null) {
                if (!liseners.contains(obj)) {
                    obj.onLoginStatusChange(curStauts);
                }
            }



            // Every registered listener gets the status, whether or not a one-off listener was
            // given.
            for (OnLoginLisener lisener : liseners) {
                lisener.onLoginStatusChange(curStauts);
            }

            super.handleMessage(msg);
        }
    };


    /**
     * Values cross the handler as ordinals and handleMessage matches them one by one, so a new
     * constant needs its own branch there or it arrives as OFF_LINE.
     */
    public enum STATUS {
        OFF_LINE, LOGINING, ON_LIEN, ERROR_PWD_NAME,ERROR_FAILURE,ERROR_PWD,ERROR_ACCOUNT,ERROR_FIVE_PWD
    }

    /**
     * Session data shared by all requests: most calls read cid and token from it. The login paths
     * overwrite its fields in place and never replace the object, so a reference from getUserInfo
     * stays current.
     */
    UserInfo userInfo = new UserInfo();

    public static STATUS getStatus() {
        return status;
    }

    private UserCenter() {
    }

    /**
     * Creates the instance lazily under the class lock. The null check and the assignment are both
     * inside the lock so that two threads cannot create two instances.
     */
    public static UserCenter getInstance() {
        synchronized (UserCenter.class) {
            if (null == instance) {
                instance = new UserCenter();
            }
        }
        return instance;
    }

    /**
     * Returns the same value as getStatus.
     */
    public static UserCenter.STATUS status() {
        return status;
    }

    /**
     * Requests the no-title feature before show, because Android accepts window features only
     * before the dialog's content is created.
     */
    public void showLoginDialog(final Context context) {
        LoginDialog loginDialog = new LoginDialog(context,R.style.popDialog1);

        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.show();
    }

    /**
     * Same as the overload above, and also passes activityName to the dialog.
     */
    public void showLoginDialog(final Context context,String activityName) {
        LoginDialog loginDialog = new LoginDialog(context,R.style.popDialog1);
        loginDialog.setActivityName(activityName);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.show();
    }

    /**
     * Stored by the listener overloads of showLogin and showLoginDialog before the dialog is
     * shown.
     */
    OnLoginLisener curtlisener;
    public void showLoginDialog(final Context context, OnLoginLisener lisener) {
        curtlisener = lisener;
        showLogin(context);
    }

    /**
     * Opens GestureVerifyActivity from the given context.
     */
    public void gotoGestur(Context context){
        Intent intent = new Intent(context, GestureVerifyActivity.class);
        context.startActivity(intent);
    }

    public void showLogin(final Context context) {
        showLoginDialog(context);
    }

    public void showLogin(Context context, String activityName) {
        showLoginDialog(context,activityName);
    }

    public void showLogin(Context context, OnLoginLisener lisener) {
        curtlisener = lisener;
        showLogin(context);
    }

    /**
     * Ends the session locally before the server answers. The MQTT session is closed and both
     * token holders are reset first, so later requests stop carrying the old token whatever the
     * server replies.
     */
    public void loginOut() {
        Log.i("ZN----------", "退出登录");
        // The token and cid are read into the request before the token is overwritten below, so
        // the logout call still names the session being closed.
        RequestWrapper request = newRequestWrapper();
        request.setAction("logout");
        request.setParam("userToken", userInfo.getToken());
        request.setParam("cid",userInfo.getCid());

        MqttManager.getMqttManager().userLogout();
        HttpNetWork.getInstance().setToken("");
        // userInfo.token and the shared RequestWrapper token both become the literal
        // "nouserlogin".
        RequestWrapper.setToken(userInfo.token = "nouserlogin");
        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                // A reply and a failure both end in OFF_LINE with cid cleared, so a failed logout
                // call still leaves the app logged out.
                userInfo.cid = null;
                onLoginStatusCHange(null, STATUS.OFF_LINE);
            }

            @Override
            public void onErrorResponse() {
                userInfo.cid = null;
                onLoginStatusCHange(null, STATUS.OFF_LINE);
            }
        });

    }

    /**
     * Asks the server to send an SMS code. The listener gets true only for the reply code
     * "0x0000", and false for any other code or a transport error.
     */
    public void getSMS(String phoneNum, final OnUserEditLisener lisener) {
        final String regPhone = phoneNum;
        RequestWrapper request = newRequestWrapper();
        request.setAction("getSms");
        request.setParam("phone",regPhone);

        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getData().getCode().equals("0x0000")) {
                    lisener.onGetSms(regPhone, true);
                } else {
                    lisener.onGetSms(regPhone, false);
                }
            }

            @Override
            public void onErrorResponse() {
                lisener.onGetSms(regPhone, false);
            }
        });
    }

    /**
     * Reports a three-way result to onCheckPhoneExist: 1 for "0x1012", 0 for any other reply
     * (including "0x0000"), and -1 when the request fails.
     */
    public void checkPhoneExist(String phoneNum, final OnUserEditLisener lisener){
        final String regPhone = phoneNum;
        RequestWrapper request = newRequestWrapper();

        request.setAction("phoneExist");
        request.setParam("phone",regPhone);

        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                // 0x1012: the phone number is already registered
                if (response.getData().getCode().equals("0x1012")) {
                    lisener.onCheckPhoneExist(regPhone, 1);
                } else {
                    lisener.onCheckPhoneExist(regPhone, 0);
                }
            }

            @Override
            public void onErrorResponse() {
                lisener.onCheckPhoneExist(regPhone, -1);
            }
        });
    }

    /**
     * Checks an SMS code for a phone. The result is 1 for "0x0000", 0 for other codes and -1 on a
     * transport error; regPhone2 only copies the parameter into a final variable for the callback.
     */
    public void checkAuthcode(String regPhone, String authCode, final OnUserEditLisener lisener) {
        final String regPhone2 = regPhone;
        RequestWrapper request = newRequestWrapper();

        request.setAction("checkAuthcode");
        request.setParam("phone",regPhone);
        request.setParam("authCode",authCode);


        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getData().getCode().equals("0x0000")) {
                    lisener.onCheckAuthcode(regPhone2, 1);
                } else {
                    lisener.onCheckAuthcode(regPhone2, 0);
                }
            }

            @Override
            public void onErrorResponse() {
                lisener.onCheckAuthcode(regPhone2, -1);
            }
        });
    }

    /**
     * Both passwords are Blowfish-encrypted with the same key string that login and register use.
     * The listener gets the server's code, with true only for "0x0000", or "-1" and false when the
     * request fails.
     */
    public void changePwd(String oldPwd, String newPwd, final OnUserEditLisener lisener) {
        RequestWrapper request = newRequestWrapper();

        request.setAction("updatePassword");
        Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER");
        request.setParam("oldPwd", blowfish.encryptString(oldPwd));
        request.setParam("newPwd", blowfish.encryptString(newPwd));
        request.setParam("userToken", userInfo.getToken());
        request.setParam("cid", userInfo.getCid());

        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getData().getCode().equals("0x0000")) {
                    lisener.onPwdChange(response.getData().getCode(), true);

                } else {
                    lisener.onPwdChange(response.getData().getCode(), false);

                }
            }

            @Override
            public void onErrorResponse() {
                lisener.onPwdChange("-1", false);
            }
        });
    }


    /**
     * Resets the password with the phone and SMS code instead of the old password, and sends no
     * token. Every failure, whether a non-success reply or a transport error, reaches the listener
     * as false.
     */
    public void changePwdByPhone(String phone, String authcode, String pwd, final OnUserEditLisener lisener){
        final String accountCb =phone;
        RequestWrapper request = newRequestWrapper();

        request.setAction("resetPwdByPhone");
        request.setParam("phone", phone);
        request.setParam("authCode", authcode);
        request.setParam("newPwd", new Blowfish("BLOWFISH_KEY_PLACEHOLDER").encryptString(pwd));

        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getData().getCode().equals("0x0000")) {
                    lisener.onPwdChangeByphone(accountCb, true);

                } else {
                    lisener.onPwdChangeByphone(accountCb, false);

                }
            }

            @Override
            public void onErrorResponse() {
                lisener.onPwdChangeByphone(accountCb, false);
            }
        });

    }

    /**
     * On "0x0000" the listener is called from a newly started thread rather than the callback
     * thread, so listener code that touches views must switch to the main thread itself. Other
     * codes and errors call the listener directly.
     */
    public void register(String phoneNum, String authcode, String pwd, final OnUserEditLisener listener) {
        RequestWrapper request = newRequestWrapper();
        final String regPhone = phoneNum;

        request.setAction("regByPhoneOrEmail");
        request.setParam("phoneOrEmail", regPhone);
        request.setParam("authCode", authcode);
        request.setParam("password", new Blowfish("BLOWFISH_KEY_PLACEHOLDER").encryptString(pwd));

        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getData().getCode().equals("0x0000")) {

                    response.getData().getData().getCid();

                    new Thread()
                    {
                        @Override
                        public void run() {

                            listener.onRegisterLisener(regPhone, true);
                        }

                    }.start();

                } else {
                    listener.onRegisterLisener(regPhone, false);
                }
            }

            @Override
            public void onErrorResponse() {
                listener.onRegisterLisener(regPhone, false);
            }
        });
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Base for every RequestType.User request in this class: each one carries pkgName from AppInfo
     * and deviceType "1", and callers add the action and their own params.
     */
    private RequestWrapper newRequestWrapper() {
        RequestWrapper request = new RequestWrapper(RequestType.User);

        request.setParam("pkgName", AppInfo.getPkgName());
        request.setParam("deviceType", "1");
        return request;
    }

    public String getcurAccount() {
        return curAccount;
    }


    /**
     * Logs in with a phone and SMS code by sending a JSON body to the loginByPhone URL instead of
     * a wrapped user request. Empty input returns at once with no status change, and a reply whose
     * code is not "1000" is ignored, so in both cases the listener hears nothing. Only a transport
     * error reports ERROR_FAILURE.
     */
    public void loginwithVerVode(final String phone,String authcode,final OnLoginLisener lisener){
        if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(authcode)){
            Log.i("ZN----","短信验证码或用户名为空");
            return;
        }

        String p =Service.APP_SERVER_BASE + "cuc/userSystem/loginByPhone";
        JSONObject body = new JSONObject();
        // A JSONException here is only printed; the request is still sent with whatever fields
        // were put.
        try {
            body.put("phone", phone);
            body.put("authCode",authcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpNetWork.getInstance().requestData(p, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject loginData) {
                if (loginData.optString("code").equals("1000")) {
                    // setUserInfoFromH5 stores the tokens before the status is broadcast, so
                    // listeners see a filled userInfo.
                    setUserInfoFromH5(JsonUtil.getJsonObjFromJsonObj(loginData, "data"));
                    LoginUserInfo useInfo = new LoginUserInfo();
                    useInfo.setCid(userInfo.cid);
                    useInfo.setUserid(phone);

                    LoginUtil.setUserID(SuperApplictacion.getApplication(),userInfo.cid);
                    onLoginStatusCHange(lisener, STATUS.ON_LIEN);
                    // MQTT starts after the status change and without a callback, so a failure
                    // there is reported to no one.
                    loginMQTT(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoginStatusCHange(lisener, STATUS.ERROR_FAILURE);
            }
        });

    }

    /**
     * Password login. LOGINING is broadcast before the request goes out, and the reply chooses one
     * of three outcomes. callback is a Cordova CallbackContext and may be null; every use of it
     * checks for null.
     */
    public void login(final String accountName,String password, final OnLoginLisener lisener, final CallbackContext callback) {
        final String accountCb =accountName;
        curAccount = accountCb;
        // Reassigns the parameter, so from this line on password holds the encrypted form.
        password = new Blowfish("BLOWFISH_KEY_PLACEHOLDER").encryptString(password);
        onLoginStatusCHange(lisener, STATUS.LOGINING);

        RequestWrapper request = newRequestWrapper();

        request.setAction("login");
        request.setParam("accountName", accountName);
        request.setParam("password", password);

        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                LoginCode = response.getData().getCode();
                if(!LoginCode.equals("0x0000"))
                {

                    JSONObject obj = null;
                    try {
                        // The reply data is parsed again from its toString text to give the
                        // callback a JSONObject. If parsing throws, obj stays null and is passed
                        // on as null.
                        obj = new JSONObject(response.getData().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only "0x2004" maps to ERROR_PWD; every other non-success code, for example
                    // "0x1001", becomes ERROR_PWD_NAME.
                    onLoginStatusCHange(lisener, LoginCode.equals("0x2004") ? STATUS.ERROR_PWD : STATUS.ERROR_PWD_NAME);
                    // A rejected login still answers through callback.success, with the reply
                    // data; callback.error is used only for transport errors.
                    if (callback != null) callback.success(obj);
                }
                else {
                    // setUserInfo must run first, because it installs the tokens and cid that the
                    // profile request and loginMQTT read.
                    setUserInfo(response);

                    LoginUserInfo useInfo = new LoginUserInfo();
                    useInfo.setCid(userInfo.cid);
                    useInfo.setUserid(accountCb);

                    LoginUtil.setUserID(SuperApplictacion.getApplication(),userInfo.cid);

                    // The cid and account pair is serialised to JSON and passed as the last
                    // argument of MobileAgent.appScenario below.
                    String loginName = JsonUtil.toJson(useInfo);

                    LoginUtil.hasLoginByUserInfo(userInfo,
                            SuperApplictacion.getApplication().getApplicationContext(), true);
                    MobileAgent.appScenario(SuperApplictacion.getApplication().getApplicationContext(),
                            SuperApplictacion.getApplication().getString(R.string.data_collection_login),
                            SuperApplictacion.getApplication().getString(R.string.data_collection_user_login), loginName);
                    // The Cordova callback is answered here, when the profile request returns.
                    // loginMQTT gets null so that it does not answer the same callback again.
                    getUserNameAndHeadIcon(callback);
                    loginMQTT(null);
                    // ON_LIEN is broadcast once MQTT setup has been scheduled, before it finishes,
                    // because loginMQTT returns at once.
                    onLoginStatusCHange(lisener, STATUS.ON_LIEN);


                }
            }

            @Override
            public void onErrorResponse() {
                onLoginStatusCHange(lisener, STATUS.ERROR_FAILURE);
                if (callback != null) callback.error("登录失败");

            }
        });
    }

    /**
     * Accepts a login the web layer has already done: obj must hold a "data" object with the keys
     * that setUserInfoFromH5 reads. status is set directly and also through onLoginStatusCHange.
     * callbackContext is answered by loginMQTT once MQTT setup completes or throws.
     */
    public void loginNative(JSONObject obj, final CallbackContext callbackContext) {
        XLog.d("原生登录,H5传递过来的信息",obj.toString());
        setUserInfoFromH5(JsonUtil.getJsonObjFromJsonObj(obj,"data"));
        status = STATUS.ON_LIEN;
        onLoginStatusCHange(null,STATUS.ON_LIEN);
        loginMQTT(callbackContext);
    }


    /**
     * Fills userInfo from a web-layer JSON object, and nickname fills both userName and nickName.
     * devCenterToken goes to HttpNetWork and userToken to RequestWrapper, so requests sent after
     * this carry them.
     */
    private void setUserInfoFromH5(JSONObject jsObjData){
        userInfo.cid = JsonUtil.getString(jsObjData, "cid");
        userInfo.userName = JsonUtil.getString(jsObjData, "nickname");
        userInfo.nickName = userInfo.userName;
        userInfo.phone = JsonUtil.getString(jsObjData, "phone");
        userInfo.email = JsonUtil.getString(jsObjData, "email");
        userInfo.token = JsonUtil.getString(jsObjData, "userToken");
        userInfo.deviceToken = JsonUtil.getString(jsObjData, "devCenterToken");
        HttpNetWork.getInstance().setToken(userInfo.deviceToken);
        RequestWrapper.setToken(userInfo.token);
        userInfo.iconURL = JsonUtil.getString(jsObjData, "iconURL");

        // Saves the login and sends the same MobileAgent.appScenario event as the password login,
        // with the phone as userid instead of the account name.
        LoginUserInfo useInfo = new LoginUserInfo();
        useInfo.setCid(userInfo.cid);
        useInfo.setUserid(userInfo.phone);
        LoginUtil.setUserID(SuperApplictacion.getApplication(),userInfo.cid);
        String loginName = JsonUtil.toJson(useInfo);
        LoginUtil.hasLoginByUserInfo(userInfo, SuperApplictacion.getApplication().getApplicationContext(), true);
        MobileAgent.appScenario(SuperApplictacion.getApplication().getApplicationContext(),
                SuperApplictacion.getApplication().getString(R.string.data_collection_login),
                SuperApplictacion.getApplication().getString(R.string.data_collection_user_login), loginName);

    }

    /**
     * Fetches the profile and answers the callback with {action: "LOGIN_STATUS", code: LoginCode,
     * count: LoginCount, data: {cid, userToken, nickName, phone, iconURL}}. An empty icon is sent
     * as "" rather than left out, and a failed profile request sends callback.error.
     */
    private void getUserNameAndHeadIcon(CallbackContext callback) {

        requestUserInfo(new OnUserInfoListener() {
            @Override
            public void onGetUserInfo(UserInfo info) {
                if (info != null) {
                    userInfo.iconURL = info.iconURL;

                    JSONObject jobj = JsonUtil.getJsonObject();
                    JsonUtil.put(jobj,"action","LOGIN_STATUS");
                    JsonUtil.put(jobj,"code",LoginCode);
                    JsonUtil.put(jobj,"count",LoginCount);

                    JSONObject obj = JsonUtil.getJsonObject();
                    JsonUtil.put(obj, "cid", userInfo.cid);
                    JsonUtil.put(obj, "userToken", userInfo.getToken());

                    JsonUtil.put(obj, "nickName", userInfo.nickName);
                    JsonUtil.put(obj, "phone", userInfo.phone);

                    if (!TextUtils.isEmpty(userInfo.iconURL)) {
                        JsonUtil.put(obj, "iconURL", userInfo.iconURL);
                    } else {
                        JsonUtil.put(obj, "iconURL", "");
                    }

                    JsonUtil.put(jobj, "data", obj);

                    if (callback != null) callback.success(jobj);



                }
            }

            @Override
            public void onUserInfoFailure() {
                if (callback != null) callback.error("登录失败");
            }

            @Override
            public void onEditUserInfo(UserInfo info) {
            }
        });

    }

    /**
     * Runs MQTT setup on an RxJava IO thread and observes results on the main thread.
     * callbackContext.success is called from the IO thread inside subscribe, while an exception
     * thrown there reaches the error consumer on the main thread.
     */
    private void loginMQTT(final CallbackContext callbackContext){
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                        // Reads the cid and deviceToken that a login path has just stored, so this
                        // must run after setUserInfo or setUserInfoFromH5.
                        MqttManager.getMqttManager().initMqtt(userInfo.cid, userInfo.deviceToken);
                        RequestWrapper.setToken(getUserInfo().getToken());
                        if(callbackContext!=null){
                            callbackContext.success();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   if (callbackContext != null) {
                                       callbackContext.error("登录失败");
                                   }
                               }
                           }
                );

    }

    //自动登录
    public boolean autoLogin(Context context ,final CallbackContext cbfor) {
        // Replays a saved password login. It returns true only when the saved login flag is set, a
        // saved name exists, its user record is found and that record's auto-login flag is on;
        // login is then called with no listener and with cbfor. Each false branch except a missing
        // user record also calls loginOut.
        if(LoginUtil.getLoginStatusWhenLogout(context)) {
            String info=LoginUtil.getLoginNameWhenLogout(context);
            if(!TextUtils.isEmpty(info)) {
                if(LoginUtil.getUserByName(info,context)==null){
                    Log.i(Tag,"info ---=== nullll:"+info);
                    return false;
                }
                // login encrypts this value before it is sent. A null password is replaced by "",
                // so the encryption of an empty string is sent.
                String password = LoginUtil.getUserByName(info, context).getPassword();
                if(password==null) {
                    password ="";
                }

               if(!LoginUtil.getUserByName(info, context).getNeedAutoLogin()) {
                    UserCenter.getInstance().loginOut();
                    return false;
                }

               UserCenter.this.login(info, password, null, cbfor);
                return true;
            } else {
                UserCenter.getInstance().loginOut();
                return false;
            }

        } else {
            UserCenter.getInstance().loginOut();
            return false;
        }
    }


    /**
     * Loads the profile for the current cid and token. On "0x0000" it updates iconURL, realName
     * and nickName in the shared userInfo and passes that same object to the listener; any other
     * outcome calls onUserInfoFailure.
     */
    public void requestUserInfo(final OnUserInfoListener listener) {
        RequestWrapper request = newRequestWrapper();

        request.setAction("getAllUserInfo");
        request.setParam("cid", userInfo.getCid());
        request.setParam("userToken", userInfo.getToken());

        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getData().getCode().equals("0x0000")) {
                    userInfo.iconURL = response.getData().getData().getIconURL();
                    userInfo.realName = response.getData().getData().getRealName();
                    userInfo.setNickName(response.getData().getData().getNickName());
                    listener.onGetUserInfo(userInfo);
                } else {
                    listener.onUserInfoFailure();
                }
            }

            @Override
            public void onErrorResponse() {
                listener.onUserInfoFailure();
            }
        });
    }

    /**
     * Uses the same 1/0/-1 result as checkAuthcode, along with the server code, or "error" on a
     * transport failure. userInfo.phone is not changed here.
     */
    public void bindNewPhone(String phone, String authcode, final OnUserEditLisener listener) {
        final RequestWrapper request = newRequestWrapper();

        request.setAction("bindPhone");
        request.setParam("cid", userInfo.getCid());
        request.setParam("userToken", userInfo.getToken());
        request.setParam("phone", phone);
        request.setParam("authCode", authcode);

        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getData().getCode().equals("0x0000")) {
                    listener.onBindNewPhone(1, response.getData().getCode());
                } else {
                    listener.onBindNewPhone(0, response.getData().getCode());
                }
            }

            @Override
            public void onErrorResponse() {
                listener.onBindNewPhone(-1, "error");
            }
        });
    }

    /**
     * Only nickName is sent from info. The shared userInfo takes the new name only after "0x0000",
     * and the listener receives the shared object rather than info.
     */
    public void editUserInfo(final UserInfo info, final OnUserInfoListener listener) {
        final RequestWrapper request = newRequestWrapper();

        request.setAction("updateUserInfo");
        request.setParam("cid",userInfo.getCid());
        request.setParam("userToken",userInfo.getToken());
        request.setParam("nickName", info.nickName);

        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getData().getCode().equals("0x0000")) {
                    userInfo.setNickName(info.getNickName());
                    listener.onEditUserInfo(userInfo);
                } else {
                    listener.onUserInfoFailure();
                }
            }

            @Override
            public void onErrorResponse() {
                //设置失败
                listener.onUserInfoFailure();
            }
        });

    }

    /**
     * Copies the session fields from a successful login reply and installs both tokens,
     * devCenterToken on HttpNetWork and userToken as the static RequestWrapper token. It does not
     * set nickName; requestUserInfo fills that later.
     */
    void setUserInfo(ResponseWrapper response) {
        userInfo.cid = response.getData().getData().getCid();
        userInfo.userName = response.getData().getData().getUserName();
        userInfo.phone = response.getData().getData().getPhone();
        userInfo.email = response.getData().getData().getEmail();
        userInfo.token = response.getData().getData().getUserToken();
        userInfo.deviceToken = response.getData().getData().getDevCenterToken();
        HttpNetWork.getInstance().setToken(userInfo.deviceToken);
        RequestWrapper.setToken(userInfo.token);
        Log.i(Tag, "deviceToken: " + userInfo.deviceToken);
        userInfo.iconURL = response.getData().getData().getIconURL();
    }

    /**
     * A duplicate registration is ignored, so each listener is told once per change until
     * unRegisterLoginListener removes it.
     */
    public void registerLoginListener(OnLoginLisener lisener) {
        if (!liseners.contains(lisener)) {
            liseners.add(lisener);
        }
    }

    /**
     * Drops every registered listener; one-off listeners passed with a call are still told.
     */
    public void clearListener() {
        liseners.clear();
    }

    public void unRegisterLoginListener(OnLoginLisener lisener) {
        liseners.remove(lisener);
    }

    /**
     * Updates status at once, so getStatus shows the change immediately, while listeners hear
     * about it later through the handler. For example, ERROR_PWD is sent as its ordinal 5 and
     * mapped back in handleMessage. obj may be null.
     */
    public void onLoginStatusCHange(OnLoginLisener obj, STATUS curStauts) {
        status = curStauts;
        Message msg = handler.obtainMessage();

        msg.obj = obj;
        Bundle bundle = new Bundle();
        bundle.putInt("STATUS", curStauts.ordinal());
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * The cid and user id pair serialised by JsonUtil.toJson for the MobileAgent event; both
     * fields start as empty strings.
     */
    class LoginUserInfo{
        String cid ="";
        String userid ="";

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
