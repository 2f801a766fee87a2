/*
 * Connects an air-conditioner control web page in a Cordova webview to native features: weather
 * lookup, a city picker, return-trip reservations with route distances, voice commands, the app
 * version, a password check and device unbinding. Requests from the page arrive through onWebInit
 * and onJsonFromWeb. Each switches on the action and either answers the Cordova callback at once
 * or starts asynchronous work whose listeners answer later. Messages that are not replies are
 * pushed to the page by sendJson, which builds a javascript: URL and posts its loading onto the
 * main-thread handler created in the constructor. Return-trip state lives in the shared
 * ReserveData singleton and in the ReserveService that this class starts and stops.
 */
package com.syvovio.superapp.deviceBusiness;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.CitySelectActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.audio.AudioRecordActivity;
import com.syvovio.superapp.location.BDMapKey;
import com.syvovio.superapp.location.LocationFilter;
import com.syvovio.superapp.location.ReserveData;
import com.syvovio.superapp.location.ReserveOptions;
import com.syvovio.superapp.location.ReserveService;
import com.syvovio.superapp.location.ReturnType;
import com.syvovio.superapp.location.RoutePlan;
import com.syvovio.superapp.location.SearchRouteResultListener;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.speech.CommandParser;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfoInStorage;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.VoiceControlUtil;
import com.syvovio.superapp.utility.VoiceManagerPopupWindow;
import com.syvovio.superapp.utility.WeatherUtil;
import com.syvovio.superapp.weather.data.WeatherData;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调的业务类
 */

class AirconditionBusiness extends BusinessBase {


	/**
	 * Webview that pushed messages go to. It is set in the constructor, set again from the base
	 * class field on each weather init request, and checked for null before each push.
	 */
	private CordovaWebView webview;

	// 广播，接收到数据，回传给h5调用
	BroadcastReceiver dataReceiver = new BroadcastReceiver() {

		// Forwards the data string extra of each broadcast that matches the filter registered in
		// the constructor to the page, through the base class sendJson.
		@Override
		public void onReceive(Context context, Intent intent) {

			String data = intent.getStringExtra("data");

			sendJson(data);

			Log.v("AirconditionBusiness LH", "AirconditionBusiness onReceive");

		}

	};
	/**
	 * One intent naming ReserveService is kept per instance, so setReturnType and distantOff start
	 * and stop the service with the same intent; setReturnType also adds a key extra to it.
	 */
	private Intent serviceIntent;
	/**
	 * The handler is static, so all instances share it and each new constructor call replaces it.
	 * loaurl posts through it, so no page push can happen before the first instance is built.
	 */
	private static Handler handler;

	@Override
	public void onDestroy() {
		BaseActivity activity = getActivity();

		// This pairs with the registration in the constructor. unregisterReceiver throws if the
		// receiver is no longer registered, so onDestroy must run once per instance.
		activity.unregisterReceiver(dataReceiver);

		// The base class then destroys the webview through handleDestroy, so broadcasts stop
		// reaching it before it goes away.
		super.onDestroy();

	}

	/**
	 * Left empty, so status updates delivered through the base class contract have no effect here.
	 */
	@Override
	public void refreshData(int type) {
		//空调不需要类似刷新逻辑
	}

	//业务的构造函数，需要三个参数
	public AirconditionBusiness(CordovaWebView cordovawebview, BaseActivity activity, Device deviceinfo) {
		super(cordovawebview, activity, deviceinfo);
		serviceIntent = new Intent(getActivity(), ReserveService.class);
		// The handler is bound to the activity's main looper, so loaurl can be called from network
		// or location callbacks and still load the URL on the UI thread.
		handler = new Handler(activity.getMainLooper());
		this.webview = cordovawebview;

		//注册广播接收时间数据
		activity.registerReceiver(dataReceiver, new IntentFilter("SendDataToH5"), Context.RECEIVER_NOT_EXPORTED);

	}

	/**
	 * web页面页面初始化时调用的方法
	 * 处理web页面需要获取的数据
	 *
	 * @param invokeType 指令类型
	 * @param jsonObj 传过来带需要处理数据
	 * @param jsBridge 交互接口
	 * @param callbackContext 处理数据后，传回js的CallBack
	 */
	@Override
	public void onWebInit(WebInvokeNative.ACTION invokeType, JSONObject jsonObj, ToNativeBridge jsBridge, CallbackContext callbackContext) {

		// A null action returns without answering the callback.
		if (invokeType == null || invokeType.equals("")) {
			return;
		}

		switch (invokeType) {
			case ACTIVITY_GET_WEATHER:

				// The webview field is refreshed from the base class before the weather lookup, so
				// later pushes from onActivityResult and statusInquiry reach the current webview.
				webview = cordovawebview;

				// 本地获取几个数据
				initLocationAndWeather(callbackContext);
				break;

			case ACTIVITY_COMPARE_VERSION:

				try {
					// The reply is a JSON string holding the action name and the version code
					// under the key android. A JSON error is only logged and leaves the callback
					// unanswered.
					JSONObject jsonObj_version = new JSONObject();

					jsonObj_version.put("action", "ACTIVITY_COMPARE_VERSION");
					jsonObj_version.put("android", AppInfo.getVersionCode());

					callbackContext.success(jsonObj_version.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * 某些处理数据要在webview使用onJsonFromWeb方法获取，
	 * 比如语音控制时的json数据，因为第一次init的时候还没获取
	 * @param invokeType 指令类型
	 * @param jsonObj 传过来需要处理的数据
	 * @param callbackContext 处理数据后传回js的回调
	 * @param jsBridge  交互接口
	 */
	@Override
	public void onJsonFromWeb(WebInvokeNative.ACTION invokeType, JSONObject jsonObj, CallbackContext callbackContext, ToNativeBridge jsBridge) {


		// Each case either answers the callback itself or hands it to a helper.
		// ACTIVITY_AUDIO_RECORDER and ACTIVITY_CONTROL_FINISH never answer it.
		switch (invokeType) {
			case ACTIVITY_GET_WEATHER: // 如果点击了天气
				Log.d("THH", "onJsonFromWeb ACTIVITY_GET_WEATHER....");

				// Opens the city picker with request code 100, which onActivityResult matches to
				// push the chosen city to the page. The callback is answered immediately, before
				// any city is picked.
				BaseActivity startActivity = getActivity();
				if (startActivity != null

				) {
					Intent intent = new Intent();
					intent.setClass(startActivity, CitySelectActivity.class);
					startActivity.startActivityForResult(intent, 100);
				}

				callbackContext.success();

				break;

			case ACTIVITY_VOICE_CONTROL: // 语音控制
				voiceControl(jsonObj, callbackContext);
				break;

			case VOICE_BACKGROUND_CONTROL:
				voiceBackgroundControl(jsonObj, callbackContext);
				break;
			case ACTIVITY_DEVICE_UNWRAP: // 解绑
				unBwrar(callbackContext, jsBridge);
				break;
			case ACTIVITY_CONTROL_FINISH:
				// setFinsh only finishes the hosting activity and sends no reply to the callback.
				Intent intent = new Intent();
				setFinsh(intent);
				break;

			case ACTIVITY_GET_MAP_DATA: // 获取地图数据

				// 从jsonObj中获取key值
				getMapData(jsonObj, callbackContext);
				break;
			case ACTIVITY_GET_VOICELIST:
				getVoiceList(callbackContext, jsBridge);
				break;

			case ACTIVITY_AUDIO_RECORDER:
				Activity activity = getActivity();
				if (activity != null

				) {
					Intent intentAudio = new Intent();
					intentAudio.setClass(activity, AudioRecordActivity.class);
					// The whole request JSON goes to the recorder screen as a string extra named
					// jsonStr.
					intentAudio.putExtra("jsonStr", jsonObj.toString());
					activity.startActivity(intentAudio);
				}
				break;

			case SAFE_PASSWORD_CHECKOUT:
				// Looks up the stored record for the current user's phone number. With no record,
				// the page gets an error reply.
				UserInfoInStorage userByName = LoginUtil.getUserByName(UserCenter.getInstance().getUserInfo().getPhone(), getActivity());
				if (userByName == null) {
					callbackContext.error("校验失败！");
					return;
				}
				String psw = userByName.getPassword();


				try {
					// Replies success in both cases, with result true only when the given password
					// equals the stored one. A missing password key throws JSONException, which is
					// only logged, so the callback stays unanswered.
					String tempPsw = jsonObj.getString("password");
					JSONObject jsonObject = new JSONObject();
					if (psw.equals(tempPsw)) {

						jsonObject.put("result", true);
					} else {
						jsonObject.put("result", false);

					}
					callbackContext.success(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}


				break;


			default:
				break;

		}

	}

	/**
	 * Fetches the air-conditioner voice list and replies success whatever happens. The reply
	 * carries this device's name and serial, looked up by serial number, plus the response JSON on
	 * success or an empty data string on failure.
	 */
	private void getVoiceList(final CallbackContext callbackContext, final ToNativeBridge jsBridge) {
		RequestWrapper rw_voicelist = new RequestWrapper(RequestType.VOICE_LIST);
		rw_voicelist.setAction("/airconlist");
		HttpNetWork.getInstance().requestData(rw_voicelist, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {

				JSONObject object = new JSONObject();

				Device deviceBySn = DeviceListManager.getDeviceBySn(getSn());
				try {
					object.put("functionName", "getAirController");
					object.put("action", "ACTIVITY_GET_VOICELIST");
					object.put("name", deviceBySn.getmName());
					object.put("sn", deviceBySn.getSn());
					object.put("data", response.getJsons());
					callbackContext.success(object);
				} catch (JSONException e) {
					// A JSON error while building the success reply falls back to the failure
					// reply, which sends empty data.
					onErrorResponse();
					e.printStackTrace();
				}

			}

			@Override
			public void onErrorResponse() {
				JSONObject object = new JSONObject();
				Device deviceBySn = DeviceListManager.getDeviceBySn(getSn());
				try {
					object.put("functionName", "getAirController");

					object.put("action", "ACTIVITY_GET_VOICELIST");
					object.put("name", deviceBySn.getmName());
					object.put("sn", deviceBySn.getSn());
					object.put("data", "");
					callbackContext.success(object);
				} catch (JSONException e) {
					onErrorResponse();
					e.printStackTrace();
				}


			}
		});
	}

	/**
	 * 获取地图数据
	 */
	private void getMapData(JSONObject jsonObj, CallbackContext callbackContext) {

		// valueOf throws IllegalArgumentException when the key is absent or is not a BDMapKey
		// name, so the page must send a valid name.
		BDMapKey key = BDMapKey.valueOf(jsonObj.optString("key"));

		switch (key) {
			case GET_DISTANT: // 获取距离
				Log.v("MainBusiness LH", "enter GET_DISTANT");
				getDistant(callbackContext);
				break;

			case SET_RETURN_TYPE: // 设置返程类型
				Log.v("MainBusiness LH", "enter SET_RETURN_TYPE");
				setReturnType(jsonObj, callbackContext);
				break;

			case DISTANT_OFF: // 关闭返程
				Log.v("MainBusiness LH", "enter DISTANT_OFF");
				distantOff(callbackContext);
				break;

			case STATUS_INQUIRY: // 返程状态查询
				statusInquiry(callbackContext);
				break;

			default:
				break;
		}
	}

	/**
	 * 返程状态查询
	 * @param callbackContext
	 */
	private void statusInquiry(CallbackContext callbackContext) {
		// The return-trip state is pushed to the page instead of returned through the callback.
		// The callback, if given, only receives an empty success from buildDistantReserveObj.
		if (webview != null) {

			JSONObject obj = buildDistantReserveObj(callbackContext);
			sendJson(webview, obj.toString());
		}
	}

	/**
	 * 构建返程预约数据
	 * @param callbackContext
	 * @return
	 */
	private JSONObject buildDistantReserveObj(CallbackContext callbackContext) {
		// The distance is reported only while this device's reservation status is true; otherwise
		// it is 0. For example, status false gives data with the return type, status false and
		// distant 0.
		JSONObject jsonObj = new JSONObject();
		JSONObject dataJobObj = new JSONObject();

		try {
			dataJobObj.put("return_type", ReserveData.getInstance().getReturnType());
			boolean status = ReserveData.getInstance().getStatus(getDeviceinfo().getSn());
			dataJobObj.put("status",status);
			dataJobObj.put("distant", status?ReserveData.getInstance().getDistant():0);

			jsonObj.put("action", "ACTIVITY_GET_MAP_DATA");
			jsonObj.put("key", "STATUS_INQUIRY");
			jsonObj.put("result", true);
			jsonObj.put("data", dataJobObj);


			// statusInquiry is called with null from distantOff and setReturnType because they
			// have already answered their own callback.
			if(callbackContext!=null){
				callbackContext.success();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 关闭返程
	 */
	private void distantOff(CallbackContext callbackContext) {
		Log.v("MainBusiness LH", "enter DISTANT_OFF");
		// Stops ReserveService, then removes this device's serial from the shared reservation
		// list. The contains check makes a repeated off request a no-op for the list.
		getActivity().stopService(serviceIntent);

		// 保存到全局数据中心
		if (ReserveData.getInstance().getAcReserveList().contains(getDeviceinfo().getSn())) {
			ReserveData.getInstance().getAcReserveList().remove(getDeviceinfo().getSn());
		}
		JSONObject json2 = new JSONObject();
		try {
			json2.put("action", "ACTIVITY_GET_MAP_DATA");
			json2.put("key", "DISTANT_OFF");
			json2.put("result", true);
			callbackContext.success(json2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// After the reply, pushes the updated state to the page; its status is now read from the
		// shortened list.
		statusInquiry(null);

	}

	/**
	 * 设置返程预约
	 */
	private void setReturnType(JSONObject jsonObj, final CallbackContext callbackContext) {
		// Tags the shared service intent with SET_RETURN_TYPE before the service starts. The extra
		// remains on the intent afterwards.
		serviceIntent.putExtra("key", "SET_RETURN_TYPE");

		// valueOf throws for a missing or unknown return_type before any reservation state
		// changes.
		ReturnType type = ReturnType.valueOf(jsonObj.optString("return_type"));

		ReserveData.getInstance().setReturnType(type);
		// 保存数据
		if (!TextUtils.isEmpty(getDeviceinfo().getSn())) {
			// An empty serial is not added to the list, but the service is still started and the
			// route is still searched.
			ReserveData.getInstance().getAcReserveList().add(getDeviceinfo().getSn());
		}

		getActivity().startService(serviceIntent); // 开启服务
		RoutePlan routePlan = new RoutePlan();
		ReserveOptions reserveOptions = new ReserveOptions();
		reserveOptions.setReturnWay(type);

		routePlan.RouteSearch(reserveOptions, new SearchRouteResultListener() {

			@Override
			public void onBack(RouteLine<?> line) {
				int distant = line.getDistance();

				JSONObject sendJson = new JSONObject();
				try {
					sendJson.put("action", "ACTIVITY_GET_MAP_DATA");
					sendJson.put("key", "SET_RETURN_TYPE");
					sendJson.put("result", true);
					// The route distance is divided by 1000.0 before sending, so 2350 is sent as
					// 2.35.
					double distance = distant / 1000.0;
					sendJson.put("distant", distance);
					callbackContext.success(sendJson);

					statusInquiry(null);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(int resultId) {
				JSONObject sendJson = new JSONObject();
				try {
					sendJson.put("action", "ACTIVITY_GET_MAP_DATA");
					sendJson.put("key", "SET_RETURN_TYPE");
					sendJson.put("result", false);

					// A resultId of -1 adds no message; any other value is looked up as a string
					// resource.
					if (resultId != -1) {
						sendJson.put("message", getActivity().getResources().getString(resultId));
					}
					callbackContext.success(sendJson);

					statusInquiry(null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On failure, the saved return type falls back to WALK and the service started
				// above is stopped.
				ReserveData.getInstance().setReturnType(ReturnType.WALK);
				// 结束服务
				getActivity().stopService(serviceIntent);

			}
		});

	}

	// 获取距离信息
	private void getDistant(final CallbackContext callbackContext) {

		// Takes a location fix and stores its point and city in ReserveData only when the fix type
		// is one of the two accepted codes. It then plans a route with the saved return type and
		// replies with the distance. A null or rejected fix still goes on to plan the route.
		final LocationFilter locationFilter = new LocationFilter(getActivity());
		locationFilter.start(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				Log.v("MainBusiness LH", "返回定位信息");

				// 161: 网络定位, 66: 离线定位
				if (bdLocation != null && (bdLocation.getLocType() == 161 || bdLocation.getLocType() == 66)) {

					LatLng locationPoint = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
					ReserveData.getInstance().setLocationPoint(locationPoint);
					ReserveData.getInstance().setCity(bdLocation.getCity());

				}

				ReserveOptions reserveOptions = new ReserveOptions();
				reserveOptions.setReturnWay(ReserveData.getInstance().getReturnType());

				RoutePlan routePlan = new RoutePlan();
				routePlan.RouteSearch(reserveOptions, new SearchRouteResultListener() {

					@Override
					public void onBack(RouteLine<?> line) {
						int distant = line.getDistance();

						// 将获取到的距离信息传给h5调用
						JSONObject json1 = new JSONObject();
						try {
							json1.put("action", "ACTIVITY_GET_MAP_DATA");
							json1.put("key", "GET_DISTANT");
							json1.put("result", true);

							double distance = distant / 1000.0;
							json1.put("distant", distance);
							if (callbackContext != null) {
								callbackContext.success(json1);
							}

							// Location updates stop only after a route result, in both branches. A
							// JSON error skips the stop.
							locationFilter.stop();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(int resultId) {

						JSONObject json2 = new JSONObject();
						try {
							json2.put("action", "ACTIVITY_GET_MAP_DATA");
							json2.put("key", "GET_DISTANT");
							json2.put("result", false);

							if (resultId != -1) {
								json2.put("message", getActivity().getResources().getString(resultId));
							}
							if (callbackContext != null) {
								callbackContext.success(json2);

							}

							locationFilter.stop();

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// A failed route resets the saved return type to WALK for later requests.
						ReserveData.getInstance().setReturnType(ReturnType.WALK);
					}
				});
			}
		});
	}

	// 语音控制空调
	// 新 语音控制模板针对空调 不做全局识别 而是以空调自有语音进行控制
	private void voiceControl(final JSONObject jsonObj, final CallbackContext callbackContext) {
		// Shows a voice popup over ControlLayout and maps the recognised text to a command through
		// the accommands.txt table. It then replies with the request JSON plus a voicedata field.
		final CommandParser commmandParser = new CommandParser();
		final VoiceManagerPopupWindow vm = new VoiceManagerPopupWindow(getActivity(), new VoiceManagerPopupWindow.OnVoiceResultListener() {

			@Override
			public void onVoiceResult(String result) {
				String command = commmandParser.getCommand(getActivity(), "accommands.txt", result);
				try {
					Log.v("AirconditionBusiness LH", "result:" + result + "------command:" + command);
					jsonObj.put("voicedata", command);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The request JSON is changed in place and returned. If adding voicedata fails,
				// the callback still gets the object without it.
				callbackContext.success(jsonObj);

			}
		});

		// Popup windows must be shown from the UI thread, so showing and starting the voice input
		// is posted there.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				vm.showAtLocation((android.view.View) getActivity().findViewById(R.id.ControlLayout), Gravity.CENTER, 0, 0);
				vm.startVoice(R.string.speech_tips);
			}
		});

	}

	/**
	 * 后台语音控制
	 * @param jsonObj
	 * @param callbackContext
     */
	private void voiceBackgroundControl(final JSONObject jsonObj, final CallbackContext callbackContext) {
		// Unlike voiceControl, the recognised text goes into voicedata as-is, without passing
		// through CommandParser.
		VoiceControlUtil voiceControlUtil = new VoiceControlUtil(getActivity(), new VoiceControlUtil.VoiceResultListener() {
			@Override
			public void onVoiceResult(String result) {

				try {
					jsonObj.put("voicedata", result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callbackContext.success(jsonObj);

			}
		});
		voiceControlUtil.startTalk();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 matches the request code used when the city picker was opened in onJsonFromWeb.
		if (requestCode == 100) {
			Log.d("THH", "AirconditionBusiness onActivityResult REQUEST_CITY...");
			if (resultCode == Activity.RESULT_OK) {
				// Only the city is set, so the page receives weather data with every other field
				// left at its default.
				String select_city = data.getStringExtra("RETURN_CITY");
				WeatherData data2 = new WeatherData();
				data2.setCity(select_city);
				String weatherJson = JsonUtil.toJson(data2);

				JSONObject obj = new JSONObject();
				try {
					obj.put("action", "ACTIVITY_GET_WEATHER");
					obj.put("data", new JSONObject(weatherJson));
					Log.d("info", " weather json " + obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (webview != null) {
					sendJson(webview, obj.toString());
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancelled pick still pushes a message to the page, holding only the action
				// name and no data key.
				JSONObject weatherRes = new JSONObject();
				try {
					weatherRes.put("action", "ACTIVITY_GET_WEATHER");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (webview != null) {
					sendJson(webview, weatherRes.toString());
				}
			}
		}
	}

	/**
	 * Wraps the JSON as a quoted JS string literal and passes it to DataTransport.onJSONfromNative
	 * on the page. A null webview pushes nothing.
	 */
	protected void sendJson(CordovaWebView webview, String json) {
		if (webview != null) {
			loaurl(webview, "javascript:DataTransport.onJSONfromNative(" + toJsStringLiteral(json) + ")");
		}
	}

	// 将文本编码为单引号包围的js字符串字面量，非字母数字字符以\\uXXXX形式表示
	private static String toJsStringLiteral(String value) {
		// String.valueOf turns a null input into the text null, so the page would receive the
		// string null.
		String text = String.valueOf(value);
		// The buffer is sized for the plain text plus the two quotes; escapes make it grow as
		// needed.
		StringBuilder sb = new StringBuilder(text.length() + 16);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == ' ' || c == '{' || c == '}' || c == '[' || c == ']'
					|| c == ':' || c == ',' || c == '.' || c == '-' || c == '_') {
				sb.append(c);
			} else {
				// Each escaped char adds six characters. Surrogate pairs are escaped one UTF-16
				// unit at a time, and JavaScript joins them back into one character.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	// android 直接loadUrl(url),将会阻塞主线程,因而需要将此操作加入到消息队列里
	protected static void loaurl(final CordovaWebView webview, final String url) {
		if (null != url) {
			// Posting through the static handler means the load runs later on the main thread, in
			// the order the pushes were posted.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Removes every backslash followed by n from the URL. Text encoded by
					// toJsStringLiteral has backslashes only before u, so it passes through
					// unchanged.
					String sUrl = url.replace("\\n", "");
					webview.loadUrl(sUrl);
				}
			});

		} else {
			Log.v("JSON解析", "JSON为空");
		}
	}

	private void setFinsh(Intent intent) {
		getActivity().finish();
	}

	/**
	 * 空调解绑逻辑
	 * @param callbackContext
     */
	private void unBwrar(final CallbackContext callbackContext, final ToNativeBridge jsBridge) {


		// Finds the device by serial and picks the request type for its device type. It reads the
		// model from the device found by ID when there is one, leaving it empty otherwise, then
		// sends the unbind request for the current user.
		Device deviceBySn = DeviceListManager.getDeviceBySn(getSn());
		RequestType requestType = DeviceBindMananger.getBindManager(getActivity()).switchRequestType(deviceBySn.getType());
		String acModel="";
		if(DeviceListManager.getDeviceByID(deviceBySn.getDeviceID())!=null){
			acModel = DeviceListManager.getDeviceByID(deviceBySn.getDeviceID()).getAcmodel();
		}
		DeviceBindMananger.getBindManager(getActivity()).unBindDevice(UserCenter.getInstance().getUserInfo().getCid(), deviceBySn.getSn(), deviceBySn.getId(),
				requestType,
				new RequestListener() {
					@Override
					public void onResponse(ResponseWrapper response) {

						try {
							// A code of 1000 or done counts as success, and the activity closes
							// with result 114. Any other code, or a missing code, shows the
							// unbind-failed toast.
							if (response.getJsonObject().getString("code").equals("1000") || response.getJsonObject().getString("code").equals("done")) {
								getActivity().setResult(114);
								getActivity().finish();
							} else {
								getActivity().showToast(R.string.data_collection_unbind_failed);
							}
						} catch (JSONException e) {
							getActivity().showToast(R.string.data_collection_unbind_failed);
							e.printStackTrace();
						}
					}
					@Override
					public void onErrorResponse() {
						getActivity().showToast("解绑失败");
					}
				}, acModel);
	}


	/**
	 * 初始化当前天气
	 * 首先从本地的SharedPreferences中取选择的城市，
	 * 如果本地没有，则定位当前位置并获取天气
	 */
	private void initLocationAndWeather(final CallbackContext callbackContext) {
		// Without a callback there is nowhere to reply, so nothing is fetched.
		if(callbackContext == null)
			return;
		SharedPreferences preferences = activity.getSharedPreferences("SHARED_PRE", Context.MODE_PRIVATE);
		final String currentCity = preferences.getString("SELECTED_CITY", null);

		// City sources are tried in order: the SELECTED_CITY preference, then the cached location
		// city, then a fresh location fix.
		if (currentCity != null && !currentCity.equals("")) {// 判断是否从城市选择界面返回过来
			requestWeatherData(currentCity, callbackContext);
		} else {
			String city = LocationFilter.cacheLocationgetCity();

			if (TextUtils.isEmpty(city)) {
				final LocationFilter locationFilter = new LocationFilter(getActivity());

				final BDLocationListener bdLocationListener = new BDLocationListener() {
					public void onReceiveLocation(BDLocation location) {
						// Location is stopped on the first fix, so the weather request is made
						// once.
						locationFilter.stop();
						String city = location.getCity();// 获取城市信息
						if (TextUtils.isEmpty(city)) {
							callbackContext.error("定位失败！");
							return;
						} else if (city.length() > 2) {
							city = city.replace("市", "");
						}
						requestWeatherData(city, callbackContext);
					}
				};
				locationFilter.registerBDLocationListener(bdLocationListener);

				locationFilter.start(bdLocationListener);
			} else {
				requestWeatherData(city, callbackContext);
			}
		}
	}


	/**
	 * 请求网络获取天气
	 * @param currentCity 当前定位城市or城市选择界面指定城市
	 */
	private void requestWeatherData(final String currentCity, final CallbackContext callbackContext) {
		// A null city sends no request and leaves the callback unanswered.
		if (currentCity != null) {
			JSONObject rw = new JSONObject();
			try {
				rw.put("cityName", currentCity);
			} catch (JSONException e) {
				if (callbackContext != null) {
					callbackContext.error("获取天气失败！");
				}
				return;
			}

			WeatherUtil.getInstance()
					.requestWeather(rw, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					if (response != null) {
						// A response without a data object gets an error reply. Otherwise the data
						// is copied field by field into WeatherData, serialised with JsonUtil and
						// parsed again so it nests as an object.
						JSONObject dataObj = response.optJSONObject("data");
						if (dataObj != null) {
							WeatherData weatherData = new WeatherData();
							weatherData.setCity(currentCity);
							weatherData.setCond(dataObj.optString("weather"));
							weatherData.setHum(dataObj.optString("hum"));
							weatherData.setTemp(dataObj.optString("realTimeTemp"));
							weatherData.setWindDirect(dataObj.optString("WD"));
							// optDouble gives NaN when wind_speed is missing or not numeric, so
							// windSc becomes the text NaN; a value of 3 becomes 3.0.
							String windSc = Double.valueOf(dataObj.optDouble("wind_speed")).toString();
							weatherData.setWindSc(windSc);
							weatherData.setPmValue(dataObj.optString("pm25"));

							String weatherJson = JsonUtil.toJson(weatherData);
							JSONObject obj = new JSONObject();
							try {
								obj.put("action", "ACTIVITY_GET_WEATHER");
								obj.put("data", new JSONObject(weatherJson));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Replies to the request when there is a callback; otherwise pushes
							// the weather to the page.
							if (callbackContext != null) {
								callbackContext.success(obj.toString());
							} else {
								sendJson(obj.toString());
							}
						} else {
							if (callbackContext != null) {
								callbackContext.error("获取天气失败！");
							}
						}

					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A null error leaves the request unanswered. Otherwise the page gets the
					// Volley message, which may be null.
					if (error != null) {
						String errorMsg = error.getMessage();
						if (callbackContext != null) {
							callbackContext.error(errorMsg);
						}
					}
				}
			});
		}
	}


}
