/*
 * Serves a smart socket's web page. It opens a city picker, finishes the activity, runs voice
 * recognition into commands, unbinds the device on the server and looks up infrared codes through
 * SocketInfraRed. Most actions reply through the Cordova CallbackContext. The weather action is
 * split in two: request code 100 starts CitySelectActivity, and onActivityResult later pushes the
 * chosen city to the page through sendJson. That path uses the stored webview and the static
 * main-thread Handler.
 */
package com.syvovio.superapp.deviceBusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.CitySelectActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.speech.CommandParser;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.VoiceManagerPopupWindow;
import com.syvovio.superapp.weather.data.WeatherData;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartSocketBusiness extends BusinessBase {

    /**
     * Static and reassigned by each constructor, so every instance and the static loaurl use the
     * latest one.
     */
    private static Handler handler = null;

    /**
     * Kept because onActivityResult receives no WebView but must still reply to the page.
     */
    private CordovaWebView webview;

    SocketInfraRed infra;

    public SmartSocketBusiness(CordovaWebView webview, BaseActivity activity,
            Device device) {
        super(webview, activity, device);
        handler = new Handler(
                activity.getMainLooper());
        this.webview = webview;
        // Building SocketInfraRed reads and parses three asset tables synchronously on the
        // constructing thread.
        infra = new SocketInfraRed(activity);
    }

    @Override
    public void onWebInit(WebInvokeNative.ACTION action, JSONObject jsonData,
            ToNativeBridge bridge, CallbackContext callbackContext) {

    }

    @Override
    public void onJsonFromWeb(WebInvokeNative.ACTION action, JSONObject jsonData,
            CallbackContext callbackContext, ToNativeBridge bridge) {
        String data = null;
        switch (action) {
        	// The callback succeeds at once, before any city is chosen; the city reaches the page
        	// later through onActivityResult.
        	case ACTIVITY_GET_WEATHER:
        		Log.d("THH", "onJsonFromWeb ACTIVITY_GET_WEATHER....");
        		Activity context = getActivity();
        		if (context != null) {
        			Intent intent = new Intent();
        			intent.setClass(context, CitySelectActivity.class);
        			// 100 must match the requestCode check in onActivityResult.
        			context.startActivityForResult(intent, 100);  
        		}
        		callbackContext.success();
        		break;
            case ACTIVITY_CONTROL_FINISH:
                setFinsh(new Intent());
                break;
            case ACTIVITY_VOICE_CONTROL:
                voiceControl(jsonData, callbackContext);
                break;
            case ACTIVITY_DEVICE_UNWRAP:
            	 // The result of unbinding is shown through toasts or by finishing the activity,
            	 // not through callbackContext.
            	 unBwrar( callbackContext,  bridge);
                break;
            case ACTIVITY_INFRA_SOCKET:
                try {
                    // jsonData must carry "matchCode"; a missing key skips the reply entirely,
                    // because only the stack trace is printed.
                    data = infra.getInfraCode(jsonData.getString("matchCode"));
                    if (data == null) // 设备和配置文件中所有字符串都不匹配
                        jsonData.put("isError", true);
                    else {
                        jsonData.put("isError", false);
                        jsonData.put("infraCode", data);
                    }
                    // The reply is the caller's own object with fields added, e.g.
                    // {"matchCode":…,"isError":false,"infraCode":…} on a match.
                    callbackContext.success(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens a voice popup and, when recognition ends, maps the spoken text through CommandParser
     * using the asset "accommands.txt". It then returns args with the mapped command under
     * "voicedata".
     */
    private void voiceControl(final JSONObject args,
            final CallbackContext callbackContext) {
        final CommandParser commmandParser = new CommandParser();
        VoiceManagerPopupWindow vm = new VoiceManagerPopupWindow(getActivity(),
                new VoiceManagerPopupWindow.OnVoiceResultListener() {

                    @Override
                    public void onVoiceResult(String result) {
                        String command = commmandParser.getCommand(
                                getActivity(),
                                "accommands.txt", result);
                        try {
                            Log.v("AirconditionBusiness LH",
                                    "result:" + result + "------command:"
                                            + command);
                            // Writes into the caller's args object in place; a JSONException still
                            // lets the success call below run.
                            args.put("voicedata", command);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbackContext.success(args);
                    }
                });
        // The popup is shown on the UI thread and anchored to R.id.ControlLayout, which must be
        // present in the activity's layout.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vm.showAtLocation(
                        (android.view.View) getActivity().findViewById(R.id.ControlLayout),
                        Gravity.CENTER, 0, 0);
                vm.startVoice(R.string.speech_tips);
            }
        });
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only answers the city request issued by ACTIVITY_GET_WEATHER.
    	if (requestCode == 100) {  
    		Log.d("THH", "AirconditionBusiness onActivityResult REQUEST_CITY...");
            if (resultCode == Activity.RESULT_OK) {  
                // 根据返回结果更新界面上的数据
            	String strLocation = data.getStringExtra("RETURN_CITY"); 
            	WeatherData weatherData = new WeatherData();
            	weatherData.setCity(strLocation);
            	// The WeatherData has only its city set; the page receives
            	// {"action":"ACTIVITY_GET_WEATHER","data":{…city…}}.
            	String strData = JsonUtil.toJson(weatherData);
            	
            	JSONObject ob = new JSONObject();
				try {
					ob.put("action", "ACTIVITY_GET_WEATHER");
					ob.put("data", new JSONObject(strData));
					Log.d("info", " weather json "+ob.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (webview != null) {
					sendJson(webview, ob.toString());
				}
            } else if (resultCode == Activity.RESULT_CANCELED) {
            	JSONObject ob = new JSONObject();
				try {
					ob.put("action", "ACTIVITY_GET_WEATHER");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (webview != null) {
					sendJson(webview, ob.toString());
				}
            }
        }
    }

    /**
     * A null webView makes this a silent no-op.
     */
    protected void sendJson(CordovaWebView webView, String jsonData) {
        if (webView != null) {
            // jsonData is placed inside single quotes in JavaScript, so backslashes and single
            // quotes in it are escaped.
            loaurl(webView, "javascript:DataTransport.onJSONfromNative('"
                    + jsonData.replace("\\", "\\\\").replace("'", "\\'")
                    + "')");
        }
    }

    /**
     * Only queues the load on the shared handler; a null url is logged instead.
     */
    protected static void loaurl(final CordovaWebView webview, final String url) {
        if (url != null) {
            handler.post(new Runnable() {
                public void run() {
                    // Strips two-character backslash-n sequences, not real newline characters.
                    String s = url.replace("\\n", "");
                    webview.loadUrl(s);
                }
            });
        } else {
            Log.v("JSON解析", "JSON为空");
        }
    }

    /**
     * The Intent argument is ignored.
     */
    private void setFinsh(Intent intent) {
        getActivity().finish();
    }
    
    /**
     * Finds this screen's device by serial and picks the request type from its device type. It
     * then asks the bind manager to unbind it for the current user's cid, passing acmodel last.
     */
    private void unBwrar(final CallbackContext callbackContext,ToNativeBridge bridge ){
		final Device device = DeviceListManager.getDeviceBySn(getSn());
		RequestType requestType = DeviceBindMananger.getBindManager(getActivity()).switchRequestType(device.getType());
		String acmodel = "";
		// acmodel stays "" when no device entry matches the ID.
		if (DeviceListManager.getDeviceByID(device.getDeviceID()) != null) {
			acmodel = DeviceListManager.getDeviceByID(device.getDeviceID()).getAcmodel();
		}
		DeviceBindMananger.getBindManager(getActivity()).unBindDevice(UserCenter
				.getInstance().getUserInfo().getCid(), device.getSn(),
				device.getId(), requestType, new RequestListener() {

					@Override
					public void onErrorResponse() {
						getActivity().showToast("解绑失败");
					}

					@Override
					public void onResponse(ResponseWrapper responseWrapper) {
						try {
							// A response "code" of "1000" or "done" counts as success; a missing
							// "code" throws and shows the failure toast.
							if (responseWrapper.getJsonObject().getString("code")
									.equals("1000")
									|| responseWrapper.getJsonObject().getString("code")
									.equals("done")) {
								// Result code 114 tells the launching activity that the device was
								// unbound.
								getActivity().setResult(
										114);
								getActivity().finish();
							} else {
								getActivity().showToast(R.string.data_collection_unbind_failed);
								
							}
						} catch (JSONException e) {
							getActivity().showToast(R.string.data_collection_unbind_failed);
							e.printStackTrace();
						}

					}
				}, acmodel);
    }

    /**
     * No-op for this device.
     */
    @Override
    public void refreshData(int type) {
    }

}
