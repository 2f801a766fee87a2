/*
 * Serves as the common base for the app's activities: a static list of live instances in creation
 * order, a lazily built progress dialog, network-status toasts and a logout path for account
 * conflicts. Each onCreate replaces the static handler with one bound to the newest activity, so
 * conflict messages and web-view script loads posted through it reach that activity. A broadcast
 * receiver, re-created on each onResume and unregistered on onPause, turns "scsb" and "sbsj"
 * broadcasts into food-entry requests and dialogs shown on the newest listed activity. Dialog
 * buttons lead either to the refreshRFIDData hook, which is empty here, or to a request that posts
 * the chosen compartment.
 */
package com.syvovio.superapp.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.light.R;
import com.syvovio.superapp.activity.devicelistcontrol.NetSettingWifiActivity;
import com.syvovio.superapp.activity.main.MainActivity;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.ScanDialog;
import com.syvovio.superapp.usercenter.ScanWithImgDialog;
import com.syvovio.superapp.usercenter.ScanWithLeftAndRightDialog;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.syvovio.superapp.widget.ProgressDlg;
import com.android.volley.VolleyError;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.FoodPage;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.elvalio.net.networkstatus.OnNetworkStatusListener;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;
import com.pelmevia.device.IppManager;
import com.pelmevia.device.MqttManager;
import com.pelmevia.xmpp.ConnectionConflictListener;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class BaseActivity extends RxFragmentActivity implements OnNetworkStatusListener {

    /**
     * Button label for the image dialog raised by a temperature-alert item; the summary and scan
     * dialogs use buttonName_getdetails instead.
     */
    public static final String buttonName_sure = "确定";
    public static final String buttonName_getdetails = "查看详情";
    /**
     * Set at the start of onDestroy so that progress-dialog runnables still queued afterwards do
     * nothing.
     */
    private boolean isDistroied = false;
    public boolean isDistroied() {
        return isDistroied;
    }

    protected IppManager ippManager;
    /**
     * Value of Message.what that conflictListener posts and MyHandler handles.
     */
    public static final int ACCOUNT_CONFLICT = 100;
    /**
     * Action of the broadcast sent when a conflict logs out a user who was online.
     */
    public static final String ACCOUNT_CONFLICT_LOGOUT = "ACCOUNT_CONFLICT_LOGOUT";

    /**
     * Filled in onCreate and emptied in onDestroy, so its order is creation order and its last
     * entry is the most recently created live activity. That entry is not always the one in front.
     */
    private static List<BaseActivity> activityList;

    static {
        activityList = new ArrayList<BaseActivity>();
    }

    /**
     * Throws IndexOutOfBoundsException if no BaseActivity is alive, so callers need at least one
     * created and not yet destroyed.
     */
    public static BaseActivity getTopActivity()
    {
        return activityList.get(activityList.size() - 1);
    }

    /**
     * Static and shared by every subclass. Each onCreate replaces it, so it always points at the
     * activity created last, and loaurl fails until at least one activity has been created.
     */
    protected static MyHandler handler;


    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a destroyed
     * activity in memory. A cleared reference makes handleMessage return early.
     */
    protected static class MyHandler extends Handler {
        WeakReference<Activity> act;

        public MyHandler(Activity activity) {
            this.act = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Activity activity = act.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // The logout steps run only while the user is online, but every activity other
                // than MainActivity is finished in both cases.
                case ACCOUNT_CONFLICT:
                    if (UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN) {
                        MqttManager.getMqttManager().userLogout();
                        LoginUtil.hasLoginByUserInfo(UserCenter.getInstance().getUserInfo(), activity, false);
                        AppUtil.setforgetPass(activity, false);
                        Intent intent = new Intent();
                        intent.setAction(ACCOUNT_CONFLICT_LOGOUT);
                        activity.sendBroadcast(intent);
                        // The status is set to offline last, after the MQTT logout and the
                        // broadcast.
                        UserCenter.getInstance().onLoginStatusCHange(null, UserCenter.STATUS.OFF_LINE);
                    }
                    if (!(activity instanceof MainActivity)) {
                        activity.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Wraps the escaped JSON in a single-quoted call to DataTransport.onJSONfromNative and hands
     * it to loaurl, which runs it on the handler's thread.
     */
    public static void sendJson(CordovaWebView webview, String json) {
        // A null json makes toJsStringContent return null, and string concatenation then puts the
        // four letters null inside the quotes.
        final String url = "javascript:DataTransport.onJSONfromNative('" + toJsStringContent(json) + "')";
        loaurl(webview, url);
    }
    private static String toJsStringContent(String value) {
        if (value == null) {
            return null;
        }
        // Removes the two-character sequence backslash-n before escaping; real newline characters
        // are escaped by the loop instead.
        String text = value.replace("\\n", "");
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    /**
     * Posts the load through the static handler, so webview.loadUrl runs on the looper that
     * created the latest handler, which is the thread onCreate ran on. A null url is only logged.
     */
    protected static void loaurl(final CordovaWebView webview, final String url) {
        if (url != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String PurifiedJson = url.replace("\\n", "");
                    webview.loadUrl(PurifiedJson);
                }
            });
        } else {
            Log.v("JSON解析", "JSON为空");
        }
    }
    /**
     * Empty in this class; only subclasses that override it react to the web page's init call.
     */
    public void onWebInit(final JSONArray args, final ToNativeBridge toNativeBridge, final CallbackContext callbackContext) {
    }

    /**
     * Empty in this class, like onWebInit; only overriding subclasses handle JSON sent from the
     * web page.
     */
    public void onJsonFromWeb(JSONArray args, final CallbackContext callbackContext, ToNativeBridge toNativeBridge) {
    }

    /**
     * From KitKat on, reads LOCATION_MODE and treats any mode other than LOCATION_MODE_OFF as
     * enabled, and a missing setting as disabled. Older releases count location as enabled when
     * the allowed-providers string is non-empty.
     */
    public boolean isLocationEnabled() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is built with it.
        setTheme(R.style.activityTheme);
        super.onCreate(savedInstanceState);
        // Rebinds the shared static handler to this activity, so conflict handling and loaurl
        // posts target the newest activity.
        handler = new MyHandler(BaseActivity.this);
        // Android requires requestWindowFeature before content is added, so it runs here, before
        // any setContentView a subclass makes after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every created activity adds this listener; each callback posts to the shared handler, so
        // conflicts are handled for the newest activity.
        MqttManager.getMqttManager().registerConflictListener(conflictListener);
        ippManager = IppManager.getInstance();
        NetworkStatusManager.getInstance().registerNetworkStatusChangeLisener(this);
        activityList.add(this);
        // receiveBroadCast is an instance field that starts null, so this registers a receiver on
        // every creation. onResume then swaps it for a new one.
        if (receiveBroadCast == null) {
            registerBoardcast();
        }
    }


    @Override
    protected void onPause() {
        // The flag is raised before the receiver is removed, so toasts and text updates stop while
        // the activity is not in front.
        isOnPause = true;
        super.onPause();
        try {
            // Broadcasts reach the activity only while it is resumed. The catch swallows only the
            // "Receiver not registered" case and rethrows any other IllegalArgumentException.
            unregisterReceiver(receiveBroadCast);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
    }

    @Override
    protected void onResume() {
        isOnPause = false;
        super.onResume();
        try {
            // Removes whatever receiver is current before registerBoardcast makes a new one, so
            // one activity never holds two registrations.
            unregisterReceiver(receiveBroadCast);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
        registerBoardcast();
    }

    /**
     * Starts true, so showToast stays silent from creation until the first onResume.
     */
    private boolean isOnPause = true;

    public boolean isOnPause() {
        return isOnPause;
    }

    protected static void showDialog() {
    }

    /**
     * Shows nothing while paused; only resumed activities show toasts.
     */
    public void showToast(String msg) {
        if (!isOnPause) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        if (!isOnPause) {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on whatever thread the MQTT layer uses and hands the work to the main-thread handler as
     * an ACCOUNT_CONFLICT message. onReconnect does nothing.
     */
    private ConnectionConflictListener conflictListener = new ConnectionConflictListener() {
        @Override
        public void onConnectionConflict() {
            Message msg = handler.obtainMessage(ACCOUNT_CONFLICT);
            handler.sendMessage(msg);
        }

        @Override
        public void onReconnect() {

        }
    };

    /**
     * Built lazily on the UI thread by showProgressDialog. It is reused for later shows and set to
     * null only in onDestroy.
     */
    private ProgressDlg mpDialog = null;

    /**
     * Does nothing once the activity is being destroyed. On first use, creates the dialog with a
     * dismiss listener that calls onProgressDismiss, so every dismissal, by code or by the user,
     * passes through the offline check.
     */
    public void showProgressDialog() {
        if (!isDistroied) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mpDialog == null) {
                        mpDialog = new ProgressDlg(BaseActivity.this);
                        mpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                onProgressDismiss();
                            }
                        });
                    }
                    mpDialog.show();
                }
            });
        }
    }

    /**
     * When a dialog closes while the network is off, any activity except MainActivity shows the
     * connection-error toast and finishes itself, unless it is paused.
     */
    public void onProgressDismiss() {
        if (NetworkStatusManager.getInstance().getNetworkStatus() == NetworkStatus.OFF && !(BaseActivity.this instanceof MainActivity) && !isOnPause) {
            showToast(R.string.connectionerror);
            finish();
        }
    }

    public void setCancelable() {
        if (mpDialog != null) {
            mpDialog.setCancelable(true);
        }
    }

    public void setUnCancelable() {
        if (mpDialog != null) {
            mpDialog.setCancelable(false);
        }
    }

    /**
     * runOnUiThread runs the block at once on the UI thread, so the dialog is already showing when
     * the text is set. Called from another thread, the text step sees the dialog as it is at that
     * moment.
     */
    public void showProgressDialog(String msg) {
        showProgressDialog();
        setProgressDialogText(msg);
    }

    /**
     * Text changes only on a showing dialog of a resumed activity. The int overload below does not
     * check these two conditions.
     */
    public void setProgressDialogText(String msg) {
        if (mpDialog != null && !isOnPause) {
            if (mpDialog.isShowing()) {
                mpDialog.setText(msg);
            }
        }
    }

    public void setProgressDialogText(int resId) {
        if (mpDialog != null) {
            mpDialog.setText(resId);
        }
    }

    /**
     * When offline, any activity except MainActivity keeps the dialog up for 2000 ms before
     * dismissing it. The dismissal then reaches onProgressDismiss, which shows a toast and
     * finishes the activity. new Handler() binds to the calling thread's looper, so the offline
     * path needs a thread with a looper.
     */
    public void dismissProgressDialog() {
        if (mpDialog != null) {
            if (NetworkStatusManager.getInstance().getNetworkStatus() == NetworkStatus.OFF && !(BaseActivity.this instanceof MainActivity)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isOnPause && mpDialog.isShowing() && !isDistroied) {
                            dismissDialogOnUiThread();
                        }
                    }
                }, 2000);
            } else {
                if (mpDialog.isShowing() && !isDistroied) {
                    dismissDialogOnUiThread();
                }
            }
        }

    }

    /**
     * Dismisses on the UI thread and clears the text, so the next show of the reused dialog starts
     * blank.
     */
    private void dismissDialogOnUiThread() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mpDialog != null) {
                        mpDialog.dismiss();
                        mpDialog.setText("");
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * DialogUtil's dialogs are static and shared by all activities. Destroying any BaseActivity
     * dismisses and clears them, even if another activity opened them.
     */
    public void onDestroy() {
        isDistroied = true;
        if (DialogUtil.lg != null) {
            if (DialogUtil.lg != null) {
                DialogUtil.lg.dismiss();
                DialogUtil.lg = null;
            }
        }
        if (DialogUtil.dh != null) {
            if (DialogUtil.dh != null) {
                DialogUtil.dh.dismiss();
                DialogUtil.dh = null;
            }
        }
        if (DialogUtil.scLeftAndRightlg != null) {
            if (DialogUtil.scLeftAndRightlg != null) {
                DialogUtil.scLeftAndRightlg.dismiss();
                DialogUtil.scLeftAndRightlg = null;
            }
        }
        if (DialogUtil.scimglg != null) {
            if (DialogUtil.scimglg != null) {
                DialogUtil.scimglg.dismiss();
                DialogUtil.scimglg = null;
            }
        }
        // mpDialog is set to null here, so the later dismissProgressDialog call finds nothing to
        // dismiss.
        if (mpDialog != null) {
            mpDialog.dismiss();
            mpDialog = null;
        }
        super.onDestroy();
        dismissProgressDialog();
        NetworkStatusManager.getInstance().unregisterNetworkStatusChangeLisner(this);
        activityList.remove(this);
        try {
            // Normally onPause has already unregistered the receiver, so "Receiver not registered"
            // is the expected case and is ignored.
            unregisterReceiver(receiveBroadCast);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
    }

    /**
     * Returns the entry created just before the newest one, not the entry before this instance.
     * With fewer than two live activities it returns null.
     */
    public Context getParentContext() {
        if (activityList.size() - 2 >= 0) {
            Context context = activityList.get(activityList.size() - 2);
            return context;
        } else {
            return null;
        }
    }

    public static List<BaseActivity> getActivityList() {
        return activityList;
    }

    /**
     * finish() only schedules destruction, and removal from activityList happens later in
     * onDestroy, so the list is not changed while this loop runs.
     */
    public static void closeAllAactivity() {
        Iterator<BaseActivity> iter = activityList.iterator();

        while (iter.hasNext()) {
            iter.next().finish();
        }
    }

    @Override
    public void onNetworkStatusChange(NetworkStatus status) {
        if (!(BaseActivity.this instanceof NetSettingWifiActivity)) {
            switch (status) {
                case OFF:
                    showToast(R.string.network_status_off);
                    break;
                default:
                    showToast(R.string.network_status_on);
            }
        }

    }

    @Override
    public void onNetworkSwitch() {

    }

    /**
     * Always creates a new receiver for the two actions "scsb" and "sbsj". From API 33,
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
     */
    private void registerBoardcast() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intent = new IntentFilter();
        intent.addAction("scsb");
        intent.addAction("sbsj");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiveBroadCast, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiveBroadCast, intent);
        }
    }

    private ReceiveBroadCast receiveBroadCast;


    /**
     * An inner class, so it writes the outer fridgeId and shows its dialogs on the newest entry of
     * activityList.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "param_sn" extra means different things per action. For "scsb" it is a device
            // id. For "sbsj" it is JSON text whose "data" field holds a JSON array of food items.
            String scanSN = intent.getStringExtra("param_sn");
            String action = intent.getAction();
            if (action.equals("scsb")) {
                fridgeId = scanSN;
                initData();
            }
            if (action.equals("sbsj")) {
                try {
                    // Parse failures and null fields are caught here and only logged, so a bad
                    // "sbsj" payload raises no dialog.
                    String jsonData = JSONObject.parseObject(scanSN).getString("data");
                    com.alibaba.fastjson.JSONArray jsonArr = JSONObject.parseArray(jsonData);
                    if (jsonArr != null) {
                        initNewData(jsonArr);
                    }
                } catch (Exception ex) {
                    Log.e("", ex.toString());
                }

            }
        }

        /**
         * Sorts each item by its isDoubleDoor and isTempAlert flags. With "0"/"0" the item goes to
         * the left list when pos is "left" and to the right list otherwise, including a null pos.
         * With "0"/"1" the item gets its own image dialog. With "1"/"0" the user picks left or
         * right. Other flag pairs are ignored.
         */
        private void initNewData(com.alibaba.fastjson.JSONArray array) {
            try {
                List<String> foodList = new ArrayList<String>();
                List<JSONObject> leftList = new ArrayList<>();
                List<JSONObject> rightList = new ArrayList<>();
                List<String> leftimges = new ArrayList<>();
                List<String> rightimges = new ArrayList<>();
                String sn = "";
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String isDoubleDoor = jsonObject.getString("isDoubleDoor");
                    String isTempAlert = jsonObject.getString("isTempAlert");
                    String sentence = jsonObject.getString("sentence");
                    String content = jsonObject.getString("content");
                    String url = jsonObject.getString("url");
                    String pos = jsonObject.getString("pos");
                    // Overwritten on each item, so the two summary dialogs carry the sn of the
                    // array's last element.
                    sn = jsonObject.getString("sn");
                    int position;
                    if (pos != null) {
                        // Dialog position code: 1 for "left", 0 for any other value, and -1 when
                        // pos is missing.
                        position = pos.equals("left") ? 1 : 0;
                    }else{
                        position=-1;
                    }
                    url = url == null ? "" : url;
                    if (isDoubleDoor != null && isTempAlert != null) {
                        //录入门，非温度报警，按左右间室归类
                        if (isDoubleDoor.equals("0") && isTempAlert.equals("0")) {
                            Map<String, String> item = new HashMap<>();
                            item.put("foodName", jsonObject.getString("foodName"));
                            item.put("pos", jsonObject.getString("pos"));
                            item.put("url", url);
                            if (pos != null && "left".equals(pos)) {
                                leftList.add(jsonObject);
                            } else {
                                rightList.add(jsonObject);
                            }
                        }
                        //录入门，温度报警，显示数据给客人看
                        if (isDoubleDoor.equals("0") && isTempAlert.equals("1")) {
                            List<String> temp = new ArrayList<>();
                            temp.add(url);
                            showDialogWithImg(sentence, temp, buttonName_sure, sn,position);
                        }
                        //非录入门，非温度报警，由用户选择放左或右间
                        if (isDoubleDoor.equals("1") && isTempAlert.equals("0")) {
                            showDialogWithLeftAndRight(sentence, url, id);
                        }
                    }
                }
                // Joins the left items' foodName values with commas and collects their URLs in the
                // same order. A missing foodName is added as the text null.
                String leftFoodName = "";
                for (int i = 0; i < leftList.size(); i++) {
                    JSONObject item = leftList.get(i);
                    leftFoodName += item.get("foodName") + ",";
                    leftimges.add(item.getString("url"));
                }
                String rightFoodName = "";
                for (int i = 0; i < rightList.size(); i++) {
                    JSONObject item = rightList.get(i);
                    rightFoodName += item.get("foodName") + ",";
                    rightimges.add(item.getString("url"));
                }
                if (!leftFoodName.equals("")) {
                    leftFoodName = leftFoodName.substring(0, leftFoodName.length() - 1);
                    leftFoodName = leftFoodName.substring(0, leftFoodName.length());
                    String str = "有食材" + leftFoodName + "录入左间室";
                    // Caps long messages. Any message of 24 or more characters keeps its first 20
                    // and gets "..." plus the suffix added, so a 30-character message becomes 20 +
                    // 3 + 5 = 28 characters.
                    if (str.length() >= 24) {
                        str = str.substring(0, 20) + "...录入左间室";
                    }
                    // One summary dialog per compartment with all its images; -1 passes no
                    // position.
                    showDialogWithImg(str, leftimges, buttonName_getdetails, sn,-1);
                }
                if (!rightFoodName.equals("")) {
                    rightFoodName = rightFoodName.substring(0, rightFoodName.length() - 1);
                    rightFoodName = rightFoodName.substring(0, rightFoodName.length());
                    String str = "有食材" + rightFoodName + "录入右间室";
                    if (str.length() >= 24) {
                        str = str.substring(0, 20) + "...录入右间室";
                    }
                    showDialogWithImg(str, rightimges, buttonName_getdetails, sn,-1);
                }
            } catch (Exception ex) {

            }
        }

        private void showDialogWithImg(String str, List<String> foodList, String button, String sn,int position) {
            ScanWithImgDialog(str, foodList, button, sn,position);
        }

        private void showDialogWithLeftAndRight(String str, String url, String id) {
            ScanWithLeftAndRightDialog(str, url, id);
        }

        /**
         * Requests up to 500 records from page 0 for the device id stored by the last "scsb"
         * broadcast.
         */
        private void initData() {
            RequestWrapper requestBody = new RequestWrapper(RequestType.FOOD);
            requestBody.setAction("getrfidfood");
            FoodClient client = new FoodClient();
            client.setDevid(fridgeId);
            FoodPage page = new FoodPage();
            page.setPagesize(500);
            page.setCurrentpage(0);
            client.setPage(page);
            requestBody.setFoodClient(client);
            HttpNetWork.getInstance().requestData(requestBody, new RequestListener() {
                @Override
                public void onResponse(ResponseWrapper data) {
                    ResponseData foodData = data.getData();
                    String tips = "";
                    // Only code "1000" collects names. Any other code, or an empty list, leaves
                    // tips empty and shows no dialog.
                    if ("1000".equals(foodData.getCode())) {
                        List<FoodData> list = (List<FoodData>) foodData.getDatalist();
                        for (FoodData foodListBean : list) {
                            String title = foodListBean.getFoodname();
                            tips += title + ",";
                        }
                    }
                    if (!tips.equals("")) {
                        tips = tips.substring(0, tips.length() - 1);
                        tips = tips.substring(0, tips.length());
                        String str = "有" + tips + "录入";
                        // Same cap as in initNewData: from 24 characters on, the first 20 are
                        // kept, then "..." and the suffix.
                        if (str.length() >= 24) {
                            str = str.substring(0, 20) + "...录入";
                        }
                        showScanDialog(str);
                    }
                }


                @Override
                public void onErrorResponse() {
                    // A transport failure shows a long toast on the outer activity, not on the
                    // newest listed one.
                    Toast.makeText(BaseActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Closes a shared scan dialog that is still showing before opening the next, so one stays
         * on screen. The new dialog opens on the newest listed activity and reports its buttons to
         * the outer listener.
         */
        public void showScanDialog(String str) {
            if (DialogUtil.lg != null) {
                if (DialogUtil.lg.isShowing()) {
                    if (!BaseActivity.this.isFinishing()) {
                        DialogUtil.lg.dismiss();
                        DialogUtil.lg = null;
                    }
                }
            }
            String uls= buttonName_getdetails;
            DialogUtil.scanDialog(activityList.get(activityList.size() - 1), str, uls, listener);
        }

        public void ScanWithImgDialog(String str, List<String> foodList, String rightbtn, String sn,int pos) {
            DialogUtil.ScanWithImgDialog(activityList.get(activityList.size() - 1), str, rightbtn, foodList, btnWithImgLis, sn,pos);
        }

        public void ScanWithLeftAndRightDialog(String str, String url, String id) {
            DialogUtil.ScanWithLeftAndRightDialog(activityList.get(activityList.size() - 1), str, "左间室", "右间室", id, url, leftAndRightlis);
        }
    }

    /**
     * Maps the chosen side to a compartment label sent to the server: "left" sends "冷冻室" and
     * "right" sends "冷藏室". Any other value sends nothing.
     */
    private ScanWithLeftAndRightDialog.OnLeftAndRightbtnClickListener leftAndRightlis = new ScanWithLeftAndRightDialog.OnLeftAndRightbtnClickListener() {
        @Override
        public void sendMessage(String position, String id) {
            if (position.equals("left")) {
                sendFoodPosition(id, "冷冻室");
            }
            if (position.equals("right")) {
                sendFoodPosition(id, "冷藏室");
            }
        }
    };

    /**
     * Refreshes only when the task's top activity is DeviceListActivity, MainActivity or
     * ControlDeviceActivity and sn is not null. In that case it passes which button was pressed on
     * to refreshRFIDData.
     */
    private ScanWithImgDialog.OnBtnWithImgClickListener btnWithImgLis = new ScanWithImgDialog.OnBtnWithImgClickListener() {
        @Override
        public void sendMessage(boolean isRightbtn, String sn) {
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName cn = mActivityManager.getRunningTasks(1).get(0).topActivity;
            String calssName = cn.getClassName();
            if (calssName.equals("com.syvovio.superapp.recipe.DeviceListActivity")||calssName.equals("com.syvovio.superapp.activity.main.MainActivity")||calssName.equals("com.syvovio.superapp.activity.ControlDeviceActivity")) {
                if (sn != null) {
                    if (isRightbtn) {
                        refreshRFIDData(sn, isRightbtn);
                    } else {
                        refreshRFIDData(sn, isRightbtn);
                    }
                }
            }
        }
    };
    /**
     * Device id from the last "scsb" broadcast. Read by initData and by the scan dialog's
     * listener.
     */
    private String fridgeId;
    /**
     * Closes the shared scan dialog unless the activity is finishing, then refreshes for fridgeId
     * under the same top-activity class check as btnWithImgLis.
     */
    private ScanDialog.OnbtnClickListener listener = new ScanDialog.OnbtnClickListener() {
        @Override
        public void sendMessage(boolean isRightBtn) {
            if (!isFinishing()) {
                if (DialogUtil.lg.isShowing()) {
                    DialogUtil.lg.dismiss();
                    DialogUtil.lg = null;
                }
            }
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName cn = mActivityManager.getRunningTasks(1).get(0).topActivity;
            String calssName = cn.getClassName();
            if (calssName.equals("com.syvovio.superapp.recipe.DeviceListActivity")||calssName.equals("com.syvovio.superapp.activity.main.MainActivity")||calssName.equals("com.syvovio.superapp.activity.ControlDeviceActivity")) {
                if (fridgeId != null) {
                    refreshRFIDData(fridgeId, isRightBtn);
                }
            }

        }
    };

    /**
     * Empty here, so a dialog button has an effect only in subclasses that override this hook.
     */
    public void refreshRFIDData(String sn, boolean isRightBtn) {
    }

    /**
     * 向服务器发送录入信息
     */
    private void sendFoodPosition(String foodid, String position) {
        // Posts the user's compartment choice for one food id; any response or error is ignored.
        RequestWrapper requestBody = new RequestWrapper(RequestType.FOOD);
        requestBody.setAction("usermakesure");
        FoodClient client = new FoodClient();
        client.setId(foodid);
        client.setPos(position);
        requestBody.setFoodClient(client);
        HttpNetWork.getInstance().requestData(requestBody, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper data) {

                ResponseData foodData = data.getData();

            }

            @Override
            public void onErrorResponse() {
            }
        });
    }

    /**
     * Looks up the string for a resource id; an unknown id makes Resources throw
     * NotFoundException.
     */
    public String getStringSRC(int id){
        return getResources().getString(id);
    }
    public Drawable getDrawableSRC(int id){
        return  getResources().getDrawable(id);
    }
    /**
     * Renames a bound device on the device centre (Service.MODIFY_DEVICE_NAME, as the binding
     * screens do); the listener hears success for code "1000" and an error otherwise.
     */
    public void changeDeviceNickName(String sn, String nickname, final RequestListener listener) {
        // Builds a body of the form {"phone": {"sn": sn, "nickname": nickname}} before sending it
        // with the caller's token.
        org.json.JSONObject info = JsonUtil.getJsonObject();
        JsonUtil.put(info, "sn", sn);
        JsonUtil.put(info, "nickname", nickname);
        org.json.JSONObject body = JsonUtil.getJsonObject();
        JsonUtil.put(body, "phone", info);
        HttpNetWork.getInstance().requestDataWithToken(Service.MODIFY_DEVICE_NAME, body,
                new HttpNetWork.Lisenter() {
                    @Override
                    public void success(ResponseBean bean, org.json.JSONObject json) {
                        if ("1000".equals(bean.getCode())) {
                            // On success the listener gets a new ResponseWrapper built only from
                            // RequestType.DEVICE, with no server payload.
                            listener.onResponse(new ResponseWrapper(RequestType.DEVICE));
                        } else {
                            listener.onErrorResponse();
                        }
                    }

                    @Override
                    public void error(VolleyError error) {
                        // Transport errors reach the listener the same way a non-"1000" code does.
                        listener.onErrorResponse();
                    }
                });
    }

    /**
     * This one and the later per-device variants all delegate unchanged to changeDeviceNickName,
     * so every device type uses the same request.
     */
    public void changeACDeviceNickName(String sn, String nickname, RequestListener listener) {
        changeDeviceNickName(sn, nickname, listener);
    }

    public void changeEggDeviceNickName(String sn, String nickname, RequestListener listener) {
        changeDeviceNickName(sn, nickname, listener);
    }

    public void changeWaterPruifierDeviceNickName(String sn, String nickname, RequestListener listener) {
        changeDeviceNickName(sn, nickname, listener);
    }

    public void changeHeaterDeviceNickName(String sn, String nickname, RequestListener listener) {
        changeDeviceNickName(sn, nickname, listener);
    }

    public void changeSmartCookerDeviceNickName(String sn, String nickname, RequestListener listener) {
        changeDeviceNickName(sn, nickname, listener);
    }
}
