/*
 * Answers the web page's ACTIVITY_GET_WEATHER init request with current weather through the
 * Cordova callback. initLocationAndWeather picks a city in this order: the non-empty SELECTED_CITY
 * preference, then the city cached by LocationFilter, then a fresh location fix.
 * requestWeatherData posts that city to WeatherUtil and copies the response's data fields into a
 * WeatherData. It replies with a JSON string holding action ACTIVITY_GET_WEATHER and that data,
 * and failures go to callbackContext.error. The other web, activity-result and refresh callbacks
 * do nothing.
 */
package com.syvovio.superapp.deviceBusiness;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.location.LocationFilter;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.utility.RegionManager;
import com.syvovio.superapp.utility.WeatherUtil;
import com.syvovio.superapp.weather.data.WeatherData;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.elvalio.net.utility.JsonUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class AirclearBusiness extends BusinessBase {

	private CordovaWebView webview;

	public AirclearBusiness(CordovaWebView view, BaseActivity activity,
			Device device) {
		super(view, activity, device);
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
			// Points the webview field at the inherited cordovawebview before the weather lookup
			// starts.
			webview = cordovawebview;
			initLocationAndWeather(callbackContext);
			break;
		default:
			break;
		}
	}

	/**
	 * 定位，启动定位并且定位天气
	 */
	private void initLocationAndWeather(final CallbackContext callbackContext) {
		// With no callback there is no channel to reply on, so no lookup is started.
		if(callbackContext == null) {
			return;
		}
		SharedPreferences sPreferences = activity.getSharedPreferences(
				"SHARED_PRE", Context.MODE_PRIVATE);
		String currentCity = sPreferences.getString("SELECTED_CITY",
				null);
		// A saved non-empty city wins, and no location fix is requested.
		if (currentCity != null && !currentCity.equals("")) {
			requestWeatherData(currentCity, callbackContext);
			return;
		} else {
			currentCity = LocationFilter.cacheLocationgetCity();
			if (TextUtils.isEmpty(currentCity)) {
				// A fresh fix is requested only when neither a saved nor a cached city exists. The
				// listener stops the filter on its first callback, so only one fix is used.
				final LocationFilter filter = new LocationFilter(getActivity());
				BDLocationListener m_bdListener = new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation bdlocation) {
						filter.stop();
						String currentCity = bdlocation.getCity();
						// An empty city from the fix ends the request with an error reply.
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
		RegionManager.getRegionManagerInstance()
				.getWeatherCodeByCity(currentCity);
		// A null city sends no request and no reply.
		if (null != currentCity) {
			JSONObject json = new JSONObject();
			try {
				json.put("cityName", currentCity);
			} catch (JSONException e) {
				// If building the request body fails, the caller gets an error and nothing is
				// sent.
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
								// Fields missing from data become empty strings through optString.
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

									// optDouble gives NaN for a missing or non-numeric wind_speed,
									// so windSc becomes "NaN"; a value of 3 becomes "3.0".
									String windSc = Double.valueOf(dataResponse
											.optDouble("wind_speed")).toString();
									weatherData.setWindSc(windSc);

									String pmValue = dataResponse.optString("pm25");
									weatherData.setPmValue(pmValue);

									// The WeatherData is serialized and parsed back so that it
									// nests under data as a JSON object, not a quoted string.
									String weather_data = JsonUtil
											.toJson(weatherData);
									JSONObject json = new JSONObject();
									try {
										json.put("action",
												"ACTIVITY_GET_WEATHER");
										json.put("data", new JSONObject(
												weather_data));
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
									// A response without a data object is reported as a weather
									// failure.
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
								// The Volley error message is passed on as the error reply.
								String error = volleyError.getMessage();
								if (callbackContext != null) {
									callbackContext.error(error);
								}
							}
						}
					});
		}
	}

	@Override
	public void onJsonFromWeb(WebInvokeNative.ACTION action, JSONObject data,
			CallbackContext callbackContext, ToNativeBridge toNativeBridge) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void refreshData(int msgId) {
	}
}
