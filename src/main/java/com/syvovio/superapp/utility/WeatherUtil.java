package com.syvovio.superapp.utility;

import com.android.volley.Response;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Service;

import org.json.JSONObject;

/**
 * Weather of a city from the app server: posts {"cityName"} and hands back the reply, whose
 * "data" holds weather, hum, realTimeTemp, WD, wind_speed, pm25 and level.
 */
public class WeatherUtil {
	private static WeatherUtil instance;

	private WeatherUtil() {
	}

	public static synchronized WeatherUtil getInstance() {
		if (instance == null) {
			instance = new WeatherUtil();
		}
		return instance;
	}

	public void requestWeather(JSONObject param, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		HttpNetWork.getInstance().requestData(Service.APP_SERVER_BASE + "weather/getWeather",
				param, listener, errorListener);
	}
}
