/*
 * Sends device-binding requests through BindDeviceUtil and turns the server's answers into Handler
 * messages with numeric what codes: 126 for success, 130 for failure, and other codes for specific
 * cases. bindDevice picks a listener by ConfigNetWorkControler.confingType. The sof, sof2, sof3
 * and newac types use softIpListener, and the kl types use simpleBandListener. bindDeviceNew
 * always uses bindRequestListenerNew, which reads the response's "code" field. Every callback
 * sends to the handler field, so a bind method must set it first. pingWeb separately checks
 * internet reachability by running the system ping command.
 */
package com.pelmevia.controler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.utils.BindDeviceUtil;
import com.ralrazo.utils.BindTypeCategory;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.WifiConnect;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.DeviceService;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.ResponseWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDeviceControler {

    /**
     * Read when a callback fires, not when the request starts, so a later bind call redirects the
     * messages of a request still pending.
     */
    private Handler handler;
    private int netid;
    private boolean hasPassword;
    private boolean isSimpleConfig;
    /**
     * Static, so every bind call on any instance overwrites it.
     */
    public static RequestType requestDeviceType;
    static public boolean isML_IBOX = false;
    public static String confingType;
    private String cid;
    private String SN;
    /**
     * Static; the this.PIN assignments in the bind methods write this shared field.
     */
    public static String PIN;
    public static String deviceName;
    private WifiConnect conn;
    private boolean isOptimizeFlag = false;
    private boolean needBind = false;
    private boolean isSimpleConfig2 = false;
    private String TAG = "configutils";
    private String mInvitCode;
    private String qrcodeValue;
    String LocalSSID;
    private Context mContext;
    int timer;

    public BindDeviceControler(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * The result arrives later as a Handler message from whichever listener the config type
     * selects.
     */
    public void bindDevice(String SN, String cid, RequestType requestDeviceType, String PIN, Handler handler) {

        this.handler = handler;

        this.SN = SN;
        this.cid = cid;
        BindDeviceControler.requestDeviceType = requestDeviceType;
        this.PIN = PIN;
        BindDeviceUtil bd = new BindDeviceUtil(mContext);
        // Reads the type set on ConfigNetWorkControler, not this class's confingType. valueOf
        // throws if that string is null or is not an enum constant name.
        BindTypeCategory category = BindTypeCategory.valueOf(ConfigNetWorkControler.confingType);

        // A category with no case reaches default, which sends no request, so the handler never
        // receives a message.
        switch (category) {
            case sof:
                bd.bandDevice(SN, cid, requestDeviceType, PIN, softIpListener);
                break;
            case sof2:
                bd.bandDevice(SN, cid, requestDeviceType, PIN, softIpListener);
                break;
            case sof3:
                bd.bandDevice(SN, cid, requestDeviceType, PIN, softIpListener);
                break;
            case newac:
                bd.bandDevice(SN, cid, requestDeviceType, PIN, softIpListener);
                break;
            case kl1:
                bd.bandDevice(SN, cid, requestDeviceType, PIN, simpleBandListener);
                break;
            case kl2:
                bd.bandDevice(SN, cid, requestDeviceType, PIN, simpleBandListener);
                break;
            case kl3:
                bd.bandDevice(SN, cid, requestDeviceType, PIN, simpleBandListener);
                break;
            case kl4:
                bd.bandDevice(SN, cid, requestDeviceType, PIN, simpleBandListener);
                break;
            case kl5:
                bd.bandDevice(SN, cid, requestDeviceType, PIN, simpleBandListener);
                break;
            case kl6:
                bd.bandDevice(SN, cid, requestDeviceType, PIN, simpleBandListener);
                break;
            case kl7:
                bd.bandDevice(SN, cid, requestDeviceType, PIN, simpleBandListener);
                break;
            case kl8:
                bd.bandDevice(SN, cid, requestDeviceType, PIN, simpleBandListener);
                break;
            default:
                break;
        }

    }

    /**
     * Ignores the config type and carries the invitation code; the outcome comes through
     * bindRequestListenerNew.
     */
    public void bindDeviceNew(String SN, String cid, RequestType requestDeviceType, String PIN, String mInvitCode, Handler handler) {
        this.handler = handler;
        this.SN = SN;
        this.cid = cid;
        BindDeviceControler.requestDeviceType = requestDeviceType;
        this.PIN = PIN;
        this.mInvitCode = mInvitCode;
        BindDeviceUtil bd = new BindDeviceUtil(mContext);

        bd.bandDeviceNew(SN, cid, requestDeviceType, PIN, mInvitCode, bindRequestListenerNew);
    }

    /**
     * Maps the response code to a message: 3004 and 3064 send 13999; 1000 and done send 126; 3006
     * and 3049 send 14000 with data.phone as obj. 3002 sends 1400, 2001 sends 130 and 3005 sends
     * 14001. Any other value, or a missing code, sends 130.
     */
    RequestListener bindRequestListenerNew = new RequestListener() {

        @Override
        public void onResponse(ResponseWrapper response) {

            JSONObject result = response.getJsonObject();
            // Stays empty if "code" is absent, so every branch fails its isEmpty check and the
            // final else sends 130 without a toast.
            String errorCode = "";
            try {
                errorCode = result.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(errorCode) && TextUtils.equals(errorCode, "3004")) {

                Message msg = new Message();
                msg.what = 13999;
                handler.sendMessage(msg);
            } else if (!TextUtils.isEmpty(errorCode)
                    && (TextUtils.equals(errorCode, "1000") || TextUtils.equals(errorCode, "done"))) {
                Message msg = new Message();
                msg.what = 126;
                handler.sendMessage(msg);
            } else if (!TextUtils.isEmpty(errorCode) && TextUtils.equals(errorCode, "3006")) {
                Message msg = new Message();
                try {
                    // If data or phone is missing, obj stays null but 14000 is still sent.
                    msg.obj = result.getJSONObject("data").getString("phone");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.what = 14000;
                handler.sendMessage(msg);
            } else if (!TextUtils.isEmpty(errorCode) && TextUtils.equals(errorCode, "3049")) {
                Message msg = new Message();
                try {
                    msg.obj = result.getJSONObject("data").getString("phone");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.what = 14000;
                handler.sendMessage(msg);
            } else if (!TextUtils.isEmpty(errorCode) && TextUtils.equals(errorCode, "3064")) {
                Message msg = Message.obtain();
                msg.what = 13999;
                handler.sendMessage(msg);
            } else if (!TextUtils.isEmpty(errorCode) && TextUtils.equals(errorCode, "3002")) {
                Message msg = new Message();
                msg.what = 1400;
                handler.sendMessage(msg);
            } else if (!TextUtils.isEmpty(errorCode) && TextUtils.equals(errorCode, "2001")) {
                Message msg = new Message();
                msg.what = 130;
                handler.sendMessage(msg);
            } else if (!TextUtils.isEmpty(errorCode) && TextUtils.equals(errorCode, "3005")) {
                Message msg = Message.obtain();
                msg.what = 14001;
                handler.sendMessage(msg);
            } else {
                if (!TextUtils.isEmpty(errorCode)) {
                    // Duration 0 is Toast.LENGTH_SHORT; only unrecognised non-empty codes are
                    // shown to the user before failure 130.
                    Toast.makeText(mContext, "Code:" + errorCode, 0).show();
                }
                Message msg = new Message();
                msg.what = 130;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onErrorResponse() {
            // A request that gets no usable response reports the same 130 as a rejected code.
            Message msg = Message.obtain();
            msg.what = 130;
            handler.sendMessage(msg);
        }
    };

    /**
     * Used for the sof, sof2, sof3 and newac types. Either "already bound" message sends 1399.
     * Otherwise a result code of done or 1000 sends 126, and any other code, including null, sends
     * 130.
     */
    RequestListener softIpListener = new RequestListener() {

        @Override
        public void onResponse(ResponseWrapper response) {
            Log.d(TAG, "fail");

            DeviceService deviceBean = response.getDeviceService();
            // The first text must match exactly; the second is compared after trimming surrounding
            // whitespace.
            if (deviceBean.getMsg() != null && (deviceBean.getMsg().equals("device is binded")
                    || deviceBean.getMsg().trim().equals("the eggbox is already binded"))) {
                Message msg = new Message();
                msg.what = 1399;
                handler.sendMessage(msg);
            } else {
                String code = deviceBean.getResultcode();
                Log.d(TAG, "尝试上线:code:" + code);
                // The null check comes first so a response without a result code is a failure
                // rather than a NullPointerException.
                if (code == null || !(code.equals("done") || code.equals("1000"))) {
                    Message msg = new Message();
                    msg.what = 130;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 126;
                    handler.sendMessage(msg);
                }
            }

        }

        @Override
        public void onErrorResponse() {
            // 绑定失败
            Message msg = new Message();
            msg.what = 130;
            handler.sendMessage(msg);
        }
    };
    /**
     * Same mapping as softIpListener, but only the exact text "device is binded" counts as already
     * bound.
     */
    RequestListener simpleBandListener = new RequestListener() {

        @Override
        public void onResponse(ResponseWrapper response) {

            Log.d(TAG, "fail");

            DeviceService deviceBean = response.getDeviceService();
            if ( deviceBean.getMsg() != null && deviceBean.getMsg().equals("device is binded")) {
                Message msg = new Message();
                msg.what = 1399;
                handler.sendMessage(msg);
            } else {
                String code = deviceBean.getResultcode();
                Log.d(TAG, "尝试上线:code:" + code);
                if (code == null || !(code.equals("done") || code.equals("1000"))) {
                    Message msg = new Message();
                    msg.what = 130;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 126;
                    handler.sendMessage(msg);
                }
            }

        }

        @Override
        public void onErrorResponse() {
            // 绑定失败
            Message msg = new Message();
            msg.what = 130;
            handler.sendMessage(msg);

        }
    };

    /**
     * ping百度网络
     */
    public boolean pingWeb() {
        // Blocks the calling thread until ping's output yields a ttl line or ends; timers is only
        // logged.
        int timers = 1;
        Log.d(TAG, "timers--:" + timers);
        boolean result = false;
        // Declared outside the try so the finally block can reach the process on every path.
        Process p = null;
        try {
            // Success is the first output line containing "TTL" or "ttl". If no
            // line matches, the loop runs until the output ends.
            p = Runtime.getRuntime().exec("ping -c 1 " + "www.baidu.com");

            InputStream input = p.getInputStream();
            InputStreamReader in = new InputStreamReader(input);
            BufferedReader reader = new BufferedReader(in);
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line.contains("TTL") || line.contains("ttl")) {
                    result = true;
                    break;
                }
            }
            input.close();
            in.close();
            reader.close();
            if (result) {
                Log.d(TAG, "ping success");
                return true;
            } else {
                Log.d(TAG, "ping fail");
                return false;
            }
        } catch (IOException e) {
            // An IOException from starting ping or reading its output returns the current result.
            e.printStackTrace();
            return result;
        } finally {
            // Kills the ping process even when the loop broke early or reading failed, so it does
            // not keep running after the method returns.
            if (p != null) {
                p.destroy();
            }
        }
    }

}
