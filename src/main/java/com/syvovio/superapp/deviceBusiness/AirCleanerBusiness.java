package com.syvovio.superapp.deviceBusiness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.CitySelectActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.location.LocationFilter;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.speech.CommandParser;
import com.syvovio.superapp.usercenter.UserCenter;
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

public class AirCleanerBusiness extends BusinessBase {

	private static Handler handler;
	LocationFilter filter;

	private CordovaWebView webview;

	public AirCleanerBusiness(CordovaWebView view, BaseActivity activity,
			Device device) {
		super(view, activity, device);
		this.handler = new Handler(activity.getMainLooper());
		this.webview = view;
	}

	@Override
	public void onWebInit(WebInvokeNative.ACTION action, JSONObject data,
			ToNativeBridge toNativeBridge, CallbackContext callbackContext) {
		if (action == null || action.equals("")) {
			return;
		}
		switch (action) {
		case ACTIVITY_GET_WEATHER:
			webview = cordovawebview;
			initLocationAndWeather(callbackContext);
			break;
		default:
			break;
		}
	}

	public void openURLByBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getActivity().startActivity(intent);
	}

	@Override
	public void onJsonFromWeb(WebInvokeNative.ACTION action, final JSONObject data,
			final CallbackContext callbackContext, ToNativeBridge toNativeBridge) {
		switch (action) {
		case ACTIVITY_GET_WEATHER:
			Log.d("THH", "onJsonFromWeb ACTIVITY_GET_WEATHER....");
			Activity activity = getActivity();
			if (activity != null) {
				Intent intent = new Intent();
				intent.setClass(activity, CitySelectActivity.class);
				activity.startActivityForResult(intent, 100);
			}
			callbackContext.success();
			break;
		case ACTIVITY_VOICE_CONTROL://语音控制
			voiceControl(data, callbackContext);
			break;
		case ACTIVITY_DEVICE_UNWRAP://解绑
			unBwrar(callbackContext, toNativeBridge);
			break;
		case ACTIVITY_CONTROL_FINISH:
			setFinsh(new Intent());
			break;
		case ACTIVITY_MATERIAL_PURCHASE:
			String url = "http://shop.example/vshop/10000000/index?_tt=2&channel=menu%5E%23%5E6YCb5ZWG5Z+O";
			openURLByBrowser(url);
			callbackContext.success();
			break;
		case ACTIVITY_GET_VOICELIST:
			getVoiceList(callbackContext, toNativeBridge);
			break;
		case ACTIVITY_START_BROWSER:
			try {
				openURLByBrowser(data.getString("URL"));
				callbackContext.success();
			}catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private void voiceControl(final JSONObject data, final CallbackContext callbackContext) {
		final CommandParser commmandParser = new CommandParser();
		final VoiceManagerPopupWindow vm = new VoiceManagerPopupWindow(getActivity(), new VoiceManagerPopupWindow.OnVoiceResultListener() {
			@Override
			public void onVoiceResult(String result) {
				String command = commmandParser.getCommand(getActivity(), "accommands.txt", result);
				try {
					Log.v("AirconditionBusiness LH", "result:" + result + "------command:" + command);
					data.put("voicedata", command);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callbackContext.success(data);
			}
		});

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vm.showAtLocation((android.view.View) getActivity().findViewById(R.id.ControlLayout), Gravity.CENTER, 0, 0);
				vm.startVoice(R.string.speech_tips);
			}
		});
	}


	private void getVoiceList(final CallbackContext callbackContext,
			ToNativeBridge toNativeBridge) {
		RequestWrapper rw = new RequestWrapper(RequestType.VOICE_LIST);
		rw.setAction("/cleanerlist");
		HttpNetWork.getInstance().requestData(rw, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper response) {
				JSONObject json = new JSONObject();
				Device device = DeviceListManager.getDeviceBySn(getSn());
				try {
					json.put("functionName", "getAirController");
					json.put("action", "ACTIVITY_GET_VOICELIST");
					json.put("name", device.getmName());
					json.put("sn", device.getSn());
					json.put("data", response.getJsons());
					callbackContext.success(json);
				} catch (JSONException e) {
					onErrorResponse();
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse() {
				JSONObject json = new JSONObject();
				Device device = DeviceListManager.getDeviceBySn(getSn());
				try {
					json.put("functionName", "getAirController");
					json.put("action", "ACTIVITY_GET_VOICELIST");
					json.put("name", device.getmName());
					json.put("sn", device.getSn());
					json.put("data", "");
					callbackContext.success(json);
				} catch (JSONException e) {
					onErrorResponse();
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			Log.d("THH", "AirconditionBusiness onActivityResult REQUEST_CITY...");
			if (resultCode == Activity.RESULT_OK) {
				String city_name = data.getStringExtra("RETURN_CITY");
				WeatherData weatherData = new WeatherData();
				weatherData.setCity(city_name);

				String weather_data = JsonUtil.toJson(weatherData);
				JSONObject json = new JSONObject();
				try {
					json.put("action", "ACTIVITY_GET_WEATHER");
					json.put("data", new JSONObject(weather_data));
					Log.d("info", " weather json " + json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (webview != null) {
					sendJson(webview, json.toString());
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				JSONObject json = new JSONObject();
				try {
					json.put("action", "ACTIVITY_GET_WEATHER");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (webview != null) {
					sendJson(webview, json.toString());
				}
			}
		}
	}


	@Override
	public void refreshData(int msgId) {
	}

	//通过json通讯	
	protected void sendJson(CordovaWebView web, String json) {
		if (web != null) {
			String url = "javascript:DataTransport.onJSONfromNative('"
					+ toJsStringContent(json) + "')";
			loaurl(web, url);
		}
	}

	// JSON 文本放入单引号字符串时，对引号和百分号使用 unicode 转义
	private static String toJsStringContent(String json) {
		return json.replace("'", "\\u0027").replace("%", "\\u0025");
	}

	// 通过handler在主线程中加载url
	protected static void loaurl(final CordovaWebView webview, final String json) {
		if (json != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String url = json.replace("\\n", "");
					webview.loadUrl(url);
				}
			});
		} else {
			Log.v("JSON解析", "JSON为空");
		}
	}

	/**
	 * 定位，启动定位并且定位天气
	 */
	private void initLocationAndWeather(final CallbackContext callbackContext) {
		if(callbackContext == null) {
			return;
		}
		SharedPreferences sPreferences = activity.getSharedPreferences(
				"SHARED_PRE", Context.MODE_PRIVATE);
		String currentCity = sPreferences.getString("SELECTED_CITY",
				null);
		if (currentCity != null && !currentCity.equals("")) {
			requestWeatherData(currentCity, callbackContext);
			return;
		} else {
			currentCity = LocationFilter.cacheLocationgetCity();
			if (TextUtils.isEmpty(currentCity)) {
				final LocationFilter filter = new LocationFilter(getActivity());
				BDLocationListener m_bdListener = new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation bdlocation) {
						filter.stop();
						String currentCity = bdlocation.getCity();
						if (TextUtils.isEmpty(currentCity)) {
							callbackContext.error("定位失败！");
							return;
						} else if (currentCity.length() > 2) {
							currentCity = currentCity.replace("市", "");
						}
						requestWeatherData(currentCity, callbackContext);
					}
				};
				filter.registerBDLocationListener(m_bdListener);
				filter.start(m_bdListener);

			} else {
				requestWeatherData(currentCity, callbackContext);
			}
		}
	}

	/**
	 * 重新获取天气
	 */
	private void requestWeatherData(final String currentCity,
			final CallbackContext callbackContext) {
		if (null != currentCity) {
			JSONObject json = new JSONObject();
			try {
				json.put("cityName", currentCity);
			} catch (JSONException e) {
				if(callbackContext != null) {
					callbackContext.error("获取天气失败！");
				}
				return;
			}
			WeatherUtil.getInstance().requestWeather(json,
					new Response.Listener<JSONObject>() {
						String city = currentCity;

						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								JSONObject dataResponse = response
										.optJSONObject("data");
								if (dataResponse != null) {
									WeatherData weatherData = new WeatherData();
									weatherData.setCity(city);

									String cond = dataResponse
											.optString("weather");
									weatherData.setCond(cond);

									String hum = dataResponse.optString("hum");
									weatherData.setHum(hum);

									String temp = dataResponse
											.optString("realTimeTemp");
									weatherData.setTemp(temp);

									String windDirect = dataResponse
											.optString("WD");
									weatherData.setWindDirect(windDirect);

									String windSc = Double.valueOf(dataResponse
											.optDouble("wind_speed")).toString();
									weatherData.setWindSc(windSc);

									String pmValue = dataResponse.optString("pm25");
									weatherData.setPmValue(pmValue);

									String weather_data = JsonUtil.toJson(weatherData);
									JSONObject json = new JSONObject();
									try {
										json.put("action", "ACTIVITY_GET_WEATHER");
										json.put("data", new JSONObject(weather_data));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if(callbackContext!=null){
										callbackContext.success(json.toString());
										return;
									}else{
										sendJson(json.toString());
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
						public void onErrorResponse(VolleyError volleyError) {
							if (volleyError != null) {
								String error = volleyError.getMessage();
								if (callbackContext != null) {
									callbackContext.error(error);
								}
							}
						}
					});
		}
	}

	private void setFinsh(Intent intent) {
		getActivity().finish();
	}
	private void unBwrar(final CallbackContext callbackContext, ToNativeBridge toNativeBridge) {

		Device device = DeviceListManager.getDeviceBySn(getSn());
		RequestType requeType = DeviceBindMananger.getBindManager(getActivity())
				.switchRequestType(device.getType());
		String acmodel = "";
		if (DeviceListManager.getDeviceByID(device.getDeviceID()) != null) {
			acmodel = DeviceListManager.getDeviceByID(device.getDeviceID())
					.getAcmodel();
		}
		DeviceBindMananger
				.getBindManager(getActivity())
				.unBindDevice(UserCenter.getInstance().getUserInfo().getCid(),
						device.getSn(), device.getId(), requeType,
						new RequestListener() {
							@Override
							public void onResponse(ResponseWrapper response) {
								try {
									if (response.getJsonObject()
											.getString("code")
											.equals("1000")
											|| response.getJsonObject()
													.getString("code")
													.equals("done")) {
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
						}, acmodel);
	}
}
