/*
 * Connects a fridge device's web control page to native Android screens and backend requests.
 * Actions arrive as JSON through onWebInit and onJsonFromWeb and are parsed into WebInvokeNative.
 * Each action is then dispatched to one of these jobs: loading the food list, opening the food
 * detail or add screen, deleting food, reading or writing reminder settings, looking up the
 * weather, controlling the egg box, or unbinding the device. Replies go back through the per-call
 * CallbackContext, or through sendJson for the asynchronous food list and priority results. State
 * carries across calls: reFreshFoodList caches egg boxes for eggControl, isModify decides the
 * result setFinsh returns, and started screens report back through onActivityResult with request
 * codes 132 and 123.
 */
package com.syvovio.superapp.deviceBusiness;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.syvovio.light.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.wisdomlife.AddFoodActivity;
import com.syvovio.superapp.activity.wisdomlife.BoxForEggActivity;
import com.syvovio.superapp.activity.wisdomlife.StoreFoodDateilActivity;
import com.syvovio.superapp.adater.wisdomlife.FoodManager;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.syvovio.superapp.bee.wisdomlife.FoodListData;
import com.syvovio.superapp.bee.wisdomlife.FoodListDetail;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.location.LocationFilter;
import com.syvovio.superapp.network.wisdomlife.WisdomlifeNetwork;
import com.syvovio.superapp.preferences.PreferenceUtils;
import com.syvovio.superapp.preferences.deviceLocation;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.WeatherUtil;
import com.syvovio.superapp.weather.data.WeatherData;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.ConfigureInfo;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FridgeBusiness extends BusinessBase {
	/**
	 * Log tag, used only by the unbind response handler.
	 */
	String TAG = "controlFridgDEVICE";

	/**
	 * Both reply codes are sent through callbackContext.success, so the page tells success from
	 * failure by the string value, not by which callback fires.
	 */
	private final String ERRORRESPONSE = "0";
	private final String SUCCESSRESPONSE = "1";
	/**
	 * Last non-empty egg-box list from a food-list refresh; eggControl reads it to copy nicknames
	 * onto the box that was tapped.
	 */
	List<EggBoxDeviceData> tmpEggs;
	/**
	 * Set after a successful deletion or a successful add, and never cleared here; setFinsh turns
	 * it into RESULT_OK so the caller can reload.
	 */
	boolean isModify;
	/**
	 * Filled by getRemind's response and serialized back to the page; each successful fetch clears
	 * it first.
	 */
	private List<ConfigureInfo> configList = new ArrayList<ConfigureInfo>();

	/**
	 * Besides wiring up the base class, the constructor records a page-view analytics event for
	 * the fridge control page under the device list.
	 */
	public FridgeBusiness(CordovaWebView webView, BaseActivity listActivity,
			Device d) {
		super(webView, listActivity, d);
		MobileAgent.appPage(getActivity().getApplicationContext(),getActivity().getString(R.string.data_collection_devicelist),getActivity().getString(R.string.data_collection_fridge_control));
	}

	/**
	 * Handles the page's startup requests; an unparseable payload is ignored silently.
	 */
	@Override
	public void onWebInit(WebInvokeNative.ACTION action, JSONObject json,
			ToNativeBridge toNativeBridge, CallbackContext callbackContext) {
		Log.d("onWebInit", json.toString());
		WebInvokeNative webInvokeNative = JsonUtil.fromJson(json.toString(),
				WebInvokeNative.class);
		if (webInvokeNative == null) {
			return;
		}
		switch (webInvokeNative.getAction()) {
		case ACTIVITY_FOOD_LIST:
			// The refresh is asynchronous and its list reaches the page later through sendJson,
			// while the callback below is answered at once with just the device name.
			reFreshFoodList(500);
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("action", "INVOKE_SDK_FUNCTION");
				jsonObject.put("name", DeviceListManager.getDeviceBySn(getSn()).getmName());
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply is a one-element array holding the action name and the display name of the
			// device found by serial number.
			callbackContext.success(jsonArray);
			break;
       // The priority result is not returned on this callback; initFoodPriority pushes it to the
       // page through sendJson when the request completes.
       case FOOD_PRIORITY_REQUESTCODE:
    	   initFoodPriority();
    	   break;
		// The weather result or error is delivered on this callback, after a location fix if no
		// city is cached.
		case ACTIVITY_GETCITY_WEATHER:
			initLocationAndWeather(callbackContext);
			break;
		default:
			break;
		}
	};

	/**
	 * Handles user-triggered actions from the page; most cases answer callbackContext, and some
	 * start activities whose outcome comes back through onActivityResult.
	 */
	@Override
	public void onJsonFromWeb(WebInvokeNative.ACTION action, JSONObject json,
			final CallbackContext callbackContext, ToNativeBridge toNativeBridge) {
		WebInvokeNative webInvokeNative = JsonUtil.fromJson(json.toString(),
				WebInvokeNative.class);
		// A payload with no action is only logged below.
		if (webInvokeNative.getAction() == null) {
			;
		} else {
			switch (webInvokeNative.getAction()) {
			// Passes the device serial and the page's va value; the outcome returns to
			// onActivityResult under request code 132.
			case ACTIVITY_FOOD_PRIORITY:
		          Intent intent = new Intent();
		          intent.putExtra("priorityDevId",getSn());
		          intent.putExtra("va",webInvokeNative.getVa());
		          getActivity().startActivityForResult(intent,132);
		          callbackContext.success();
				break;
			case ACTIVITY_DEVICE_UNWRAP:
				unBwrar(callbackContext, toNativeBridge);
				break;
			case ACTIVITY_CONTROL_FINISH:
				// Closes the control screen, with RESULT_OK only if food was changed during this
				// session.
				setFinsh(new Intent());
				break;
			// Records the device name and food location in preferences, then opens the detail
			// screen for the tapped food.
			case ACTIVITY_FOOD_DETAIL:
				String foodlocation ="";
				deviceLocation deviceinfo = new deviceLocation();
				String deviceName="";
				try {
					foodlocation = json.getString("foodlocation");
				    deviceName = json.getString("deviceName");
					deviceinfo.setDevicename(deviceName);
					deviceinfo.setFoodlocation(foodlocation);
					List<deviceLocation> list = new ArrayList<deviceLocation>();
					// Reads the stored device/location list so the pair can be appended without
					// losing earlier entries.
					list = (List<deviceLocation>) PreferenceUtils.getParam(
							getActivity(), "deviceinfo", list,
							deviceLocation.class);
					if (list == null) {
						list = new ArrayList<deviceLocation>();
					}
					// The duplicate check relies on deviceLocation equality, so an equal pair is
					// stored once.
					if (list != null && !list.contains(deviceinfo)) {
						list.add(deviceinfo);
					}
					PreferenceUtils.setParam(getActivity(), "deviceinfo", list);
					// Published app-wide so later screens know which fridge is current.
					SuperApplictacion.CurrentDeviceName=deviceName;
				} catch (JSONException e) {
					// If either key is missing, an entry with empty name and location is stored
					// instead.
					deviceinfo.setDevicename("");
					deviceinfo.setFoodlocation("");
					saveDeviceLocation(deviceinfo);
					e.printStackTrace();
				}
				// The same JSON also carries the food's id, name, location and times read into the
				// extras below.
				FoodListDetail foodListDetail = JsonUtil.fromJson(
						json.toString(), FoodListDetail.class);
				
				MangerFoodBean mangerFoodBean =null;
				List<MangerFoodBean> foodInfoList=  PoolFoodData.Manger()
						.getStorgfoodlist();
				// With no cached food list, the detail screen is not opened and no callback is
				// sent.
				if (foodInfoList==null || foodInfoList.size() == 0)
					break;
				// If no cached id matches below, the bean stays null and only the web values are
				// put in the extras.
		
				for (int i = 0; i < foodInfoList.size(); i++) {
					
					// Cached ids are numeric while the web id is a string, so the cached id is
					// converted before comparing.
					if(TextUtils.equals(foodListDetail.getId(), String.valueOf(foodInfoList.get(i).getId()))){
						mangerFoodBean =foodInfoList.get(i);	
						break;
					}
					
				}
				Intent intent_1 = new Intent();
				intent_1.putExtra("foodId", foodListDetail.getId());
				intent_1.putExtra("foodLocation",
						foodListDetail.getFoodLocation());
				intent_1.putExtra("foodLongTime",
						foodListDetail.getFoodLongTime());
				intent_1.putExtra("foodName", foodListDetail.getFoodName());
				intent_1.putExtra("frigdeId", getSn());
				intent_1.putExtra("foodStorTime",
						foodListDetail.getFoodStorTime());
				// Reusing the "foodStorTime" key overwrites the value put above, so the save time
				// from a matching cached bean wins.
				if (mangerFoodBean != null) {
					intent_1.putExtra("foodStorTime",
							mangerFoodBean.getSavetime());
					intent_1.putExtra("food_suggest_save_time",mangerFoodBean.getmSuggestSaveTime());
					intent_1.putExtra("food_img_path",mangerFoodBean.getUri());
				}
				intent_1.putExtra("flag", "fromEdit");
				intent_1.setClass(getActivity(), StoreFoodDateilActivity.class);
				// Request code 123 is shared with the add screen; a RESULT_OK return marks the
				// list modified and refreshes it.
				getActivity().startActivityForResult(intent_1, 123);
				callbackContext.success();
				break;
			
			// Stores the device/location pair the same way as the detail case, then opens the
			// add-food screen for this fridge.
			case ACTIVITY_ADD_FOOD:
				String foodlocation_1 ="";
				deviceLocation deviceinfo_1 = new deviceLocation();
				try {
					foodlocation_1 = json.getString("foodlocation");
					String deviceName_1 = json.getString("deviceName");
					deviceinfo_1.setDevicename(deviceName_1);
					deviceinfo_1.setFoodlocation(foodlocation_1);
					List<deviceLocation> list = new ArrayList<deviceLocation>();
					list = (List<deviceLocation>) PreferenceUtils.getParam(
							getActivity(), "deviceinfo", list,
							deviceLocation.class);
					if (list == null) {
						list = new ArrayList<deviceLocation>();
					}
					if (list != null && !list.contains(deviceinfo_1)) {
						list.add(deviceinfo_1);
					}
					PreferenceUtils.setParam(getActivity(), "deviceinfo", list);
					SuperApplictacion.CurrentDeviceName=deviceName_1;
				} catch (JSONException e) {
					deviceinfo_1.setDevicename("");
					deviceinfo_1.setFoodlocation("");
					saveDeviceLocation(deviceinfo_1);
					e.printStackTrace();
				}
				Intent intent_2 = new Intent();
				intent_2.putExtra("frigdeId", getSn());
				intent_2.setClass(getActivity(), AddFoodActivity.class);
				// On RESULT_OK, onActivityResult sets isModify and reloads the list.
				getActivity().startActivityForResult(intent_2, 123);
				callbackContext.success();
				break;
			// Deletes one food item by its recipe id and reloads the list on success.
			case ACTIVITY_REMOVE_FOOD:
				ArrayList<Integer> mList = new ArrayList<Integer>();
				// Integer.parseInt throws NumberFormatException if the recipe id is not a decimal
				// integer.
				mList.add(Integer.parseInt(webInvokeNative.getRecipeID()));
				WisdomlifeNetwork.getNewInstance(
						new WisdomlifeNetwork.OnStatusDateListener() {

							@Override
							public void back(int status,
									PoolFoodData data) {
								switch (status) {
								// Status 11 means the deletion succeeded; only this branch marks
								// the session modified and answers the callback.
								case 11:
									getActivity().showToast("删除成功");
									isModify = true;
									reFreshFoodList(100);
									callbackContext.success();
									break;
								// Status 21 only shows a failure toast; any other status does
								// nothing.
								case 21:
									getActivity().showToast("删除失败");
									break;
								}
							}
						}).delfood(getSn(), mList)
						.sendSingleRequest();
				break;
			// Logs the settings-button tap, then loads the reminder settings into the callback.
			case ACTIVITY_GET_REMIND:
				MobileAgent.appOper(getActivity().getApplicationContext(),getActivity().getString(R.string.data_collection_fridge_control),getActivity().getString(R.string.data_collection_fridge_setting_btn),
						getActivity().getString(R.string.data_collection_change_page));
				getRemind(callbackContext);
				break;
			// Sends the page's reminder on/off choices to the server as a configList payload.
			case ACTIVITY_SET_REMIND:
				RequestWrapper requestWrapper = new RequestWrapper(
						RequestType.SUPERAPP);
				requestWrapper.setAction("sendMsg/updateConfig/v1");
				// A local list, separate from the configList field that getRemind fills.
				List<ConfigureInfo> configList = new ArrayList<ConfigureInfo>();
				for (ConfigureInfo info : webInvokeNative.getData()) {
					ConfigureInfo info2 = new ConfigureInfo();
					info2.setCid(UserCenter.getInstance().getUserInfo().getCid());
					info2.setIs_send(info.getIs_send());
					info2.setSmt_id(info.getSmt_id());
					info2.setSn(getSn());
					// Each entry takes its send flag and id from the page, and the user id, serial
					// and model from the app.
					info2.setDm_code(getDeviceinfo().getAcmodel());
					configList.add(info2);
				}
				HashMap<String, List<ConfigureInfo>> dataMap = new HashMap<String, List<ConfigureInfo>>();
				dataMap.put("configList", configList);
				requestWrapper.setData(dataMap);
				HttpNetWork.getInstance().requestData(requestWrapper,
						new RequestListener() {

							@Override
							public void onResponse(
									ResponseWrapper responseWrapper) {
								// Only code "1000" counts as success; any other code is handled
								// like a network error and answered with "0".
								if (responseWrapper.getAppservice().getCode()
										.equals("1000")) {
									callbackContext.success(SUCCESSRESPONSE);

								} else {
									onErrorResponse();
								}
							}

							@Override
							public void onErrorResponse() {
								callbackContext.success(ERRORRESPONSE);
							}
						});
				break;
			// Asks the server to reset this device's reminder settings for the current user.
			case ACTIVITY_RESTORE_DEFAULTS:
				RequestWrapper requestWrapper1 = new RequestWrapper(
						RequestType.SUPERAPP);
				requestWrapper1.setAction("sendMsg/resetConfig/v1");
				requestWrapper1.setParam("cid", UserCenter.getInstance()
						.getUserInfo().getCid());
				requestWrapper1.setParam("sn", getSn());
				HttpNetWork.getInstance().requestData(requestWrapper1,
						new RequestListener() {

							@Override
							public void onResponse(
									ResponseWrapper responseWrapper) {
								if (responseWrapper.getAppservice().getCode()
										.equals("1000")) {
									// After a successful reset, the fresh settings are fetched and
									// returned on the same callback, so the page gets the restored
									// list instead of a flag.
									getRemind(callbackContext);
								} else {
									onErrorResponse();
								}
							}

							@Override
							public void onErrorResponse() {
								callbackContext.success(ERRORRESPONSE);
							}
						});
				break;
			// Opens the native egg-box screen for the box described in the payload.
			case ACTIVITY_EGG_BOX:
				eggControl(json);
				break;
			default:
				break;
			}

		}
		Log.d("onJsonFromWeb", json.toString());
	}

	/**
	 * Returns weather for the cached city, or gets a one-off location fix first when no city is
	 * cached.
	 */
	private void initLocationAndWeather(final CallbackContext callbackContext) {
		if (callbackContext == null) {
			return;
		}
		// A non-empty cached city skips the location request.
		String currentCity = LocationFilter
				.cacheLocationgetCity();
		if (TextUtils.isEmpty(currentCity)) {
			final LocationFilter filter = new LocationFilter(getActivity());
			BDLocationListener listener = new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// The filter is stopped on the first result, so only one fix is used.
					filter.stop();
					String city = location.getCity();
					if (TextUtils.isEmpty(city)) {
						callbackContext.error("定位失败！");
						return;
					} else {
						// Names longer than two characters have every "市" character removed; a
						// three-character name ending in it becomes two characters, and a
						// two-character name keeps it.
						if (city.length() > 2) {
							city = city.replace("市", "");
						}
					}
					// A failed fix has already returned after sending the error.
					requestWeatherData(city, callbackContext);
				}

			};
			// The listener is both registered and passed to start.
			filter.registerBDLocationListener(listener);
			filter.start(listener);
		} else {
			requestWeatherData(currentCity, callbackContext);
		}
	}

	/**
	 * Appends a device/location entry to the stored list unless an equal entry exists; a missing
	 * stored list starts empty.
	 */
	@SuppressWarnings("unchecked")
	private void saveDeviceLocation(deviceLocation info) {
		List<deviceLocation> list = (List<deviceLocation>) PreferenceUtils.getParam(
				getActivity(), "deviceinfo", new ArrayList<deviceLocation>(),
				deviceLocation.class);
		if (list == null) {
			list = new ArrayList<deviceLocation>();
		}
		if (!list.contains(info)) {
			list.add(info);
		}
		PreferenceUtils.setParam(getActivity(), "deviceinfo", list);
	}

	/**
	 * Requests weather for a city and replies with an ACTIVITY_GET_WEATHER object holding the
	 * mapped fields.
	 */
	private void requestWeatherData(final String currentCity,
			final CallbackContext callbackContext) {
		JSONObject param = null;
		// A null city returns without any callback.
		if (currentCity != null) {
			param = new JSONObject();
			try {
				param.put("cityName", currentCity);
			} catch (JSONException e) {
				if (callbackContext != null) {
					callbackContext.error("获取天气失败！");
				}
				return;
			}
		} else {
			return;
		}
		WeatherUtil.getInstance().requestWeather(param,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A null response sends nothing; a response without a data object reports
						// the failure message.
						if (response != null) {
							JSONObject obj = response.optJSONObject("data");
							if (obj != null) {
								WeatherData weatherData = new WeatherData();
								weatherData.setCity(currentCity);
								weatherData.setCond(obj.optString("weather"));
								weatherData.setHum(obj.optString("hum"));
								weatherData.setTemp(obj
										.optString("realTimeTemp"));
								weatherData.setWindDirect(obj.optString("WD"));
								// JSONObject.optDouble returns NaN for a missing or non-numeric
								// field, so the wind value can become the string "NaN".
								double ws = obj.optDouble("wind_speed");
								weatherData.setWindSc(Double.valueOf(ws)
										.toString());
								weatherData.setPmValue(obj.optString("pm25"));
								weatherData.setLevel(obj.optString("level"));
								// The WeatherData is serialized and re-parsed so it can be nested
								// as a JSON object, not as a string.
								String data = JsonUtil.toJson(weatherData);
								JSONObject responseData = new JSONObject();
								try {
									responseData.put("action",
											"ACTIVITY_GET_WEATHER");
									responseData.put("data", new JSONObject(
											data));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (callbackContext != null) {
									callbackContext.success(responseData
											.toString());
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
						// A null error sends nothing; otherwise its message, which may be null, is
						// passed to the callback.
						if (error != null) {
							String result = error.getMessage();
							if (callbackContext != null) {
								callbackContext.error(result
										);
							}
						}

					}
				});
	}

	/**
	 * Decodes the egg-box data from the payload, blocks offline boxes, and opens the egg-box
	 * screen with settings hidden.
	 */
	private void eggControl(JSONObject json) {
		// 打开鸡蛋盒子的控制页面
		MobileAgent.appOper(getActivity().getApplicationContext(),getActivity().getString(R.string.data_collection_fridge_control),getActivity().getString(R.string.data_collection_egg_box_btn),
				getActivity().getString(R.string.data_collection_change_page));
		Intent intent = new Intent();
		try {
			EggBoxDeviceData data = JsonUtil.fromJson(
					json.getString("eggboxdata"), EggBoxDeviceData.class);
			// An offline box only shows a toast; this return also skips the page-view event at the
			// end.
			if (data.getOnline() == false){
				getActivity().showToast(R.string.connect_eggbox);
				return;
			}
			// For boxes not flagged as wired, the nickname is taken from the cached list entry
			// with the same serial, if one exists.
			if(tmpEggs!=null &&data.getWire()!=true){
			for(EggBoxDeviceData eggtem:tmpEggs){
				if(data.getAcsn().equals(eggtem.getAcsn())){
					data.setAcnickname(eggtem.getAcnickname());
					break;
					
				  }
				 }
			  }
			intent.putExtra("eggboxdata", data);
			intent.putExtra("isshowingsetting", false);
			intent.setClass(getActivity(), BoxForEggActivity.class);
			getActivity().startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Recorded even when the payload could not be parsed and no screen opened.
		MobileAgent.appPage(getActivity().getApplicationContext(),getActivity().getString(R.string.data_collection_fridge_control),getActivity().getString(R.string.data_collection_egg_box));
	}

	// 更新冰箱食材列表
	void reFreshFoodList(int delayTime) {
		// Fetches all food for this fridge, caches it, and pushes the list with egg-box counts to
		// the page through sendJson.
		FoodManager mFoodManager = new FoodManager(getActivity());
		mFoodManager.requestAllFood(getSn(),
				new FoodManager.OnGetAllFoodListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onGetAllFoodListener(PoolFoodData foodData) {
						ArrayList<MangerFoodBean> mPoolFoodList = new ArrayList<MangerFoodBean>();
						// The box count and per-box egg count are sent as strings under boxCount
						// and eachBox.
						String eag_BOXCount = String.valueOf(foodData
								.getEag_BOXCount());
						String oneEag_BOXcount = String.valueOf(foodData
								.getOneEag_BOXcount());
						HashMap<String, String> eagBox = new HashMap<String, String>();
						eagBox.put("boxCount", eag_BOXCount);
						eagBox.put("eachBox", oneEag_BOXcount);
						mPoolFoodList = foodData.getStorgfoodlist();
						// Items with an empty name are sent with the placeholder "未知" instead of a
						// blank.
						for (MangerFoodBean foodData2 : mPoolFoodList) {
							if (TextUtils.isEmpty(foodData2.getFoodName())) {
								foodData2.setFoodName("未知");
							}
						}
						FoodListData foodListData = new FoodListData();
						foodListData.setAction("ACTIVITY_FOOD_LIST");
						foodListData.setEagBox(eagBox);
						foodListData.setRecipe(mPoolFoodList);
						// This shared cache is what the food-detail case searches for a matching
						// id.
						PoolFoodData.Manger().setStorgfoodlist(mPoolFoodList);
						// The cached egg list is replaced only when a non-empty list arrives, so
						// an empty response keeps the previous boxes for eggControl.
						if (foodData.getEggBoxList() != null
								&& !foodData.getEggBoxList().isEmpty()) {
							foodListData.setEggList(foodData.getEggBoxList());
							tmpEggs = foodData.getEggBoxList();
						}
						String object = JsonUtil.toJson(foodListData);
						Log.v("FriBusiness LH", object);
						// The page receives an object whose action is ACTIVITY_FOOD_LIST.
						sendJson(object);
					}

					@Override
					public void fail(int state) {
						// A failed fetch is only logged; the page keeps what it had.
						Log.d("初始化", "请求失败");
					}
				});
	}

	/**
	 * Asks the food service whether this device has a priority-preservation suggestion and pushes
	 * 1 or 0 to the page.
	 */
	public void initFoodPriority() {// 获取优先保鲜
		RequestWrapper requestWrapper = new RequestWrapper(
				RequestType.FOOD);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("devid", getDeviceinfo().getSn());
		requestWrapper.setAction("getpriorfood");
		requestWrapper.setData(map);
		HttpNetWork.getInstance().requestData(requestWrapper,
				new RequestListener() {
					@Override
					public void onResponse(ResponseWrapper responseWrapper) {
						int result=0;
						// The flag is 1 only when the code is "1000" and a food name is present;
						// any other reply gives 0.
						if (responseWrapper.getData().getCode().equals("1000")) {
							//有推荐
							if (!TextUtils.isEmpty(responseWrapper.getData().getFoodname())) {
								result=1;
							}		
						}
						JSONArray jsonArray = new JSONArray();
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("action", "FOOD_PRIORITY_REQUESTCODE");
							jsonObject.put("FOOD_PRIORITY", result);
							jsonArray.put(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Sent as a one-element array with action FOOD_PRIORITY_REQUESTCODE.
						sendJson(jsonArray.toString());
					}

					// On a network error nothing is pushed, so the page keeps its current priority
					// state.
					@Override
					public void onErrorResponse() {
					}
				});
	}
	
	/**
	 * Finishes the screen either way; only the result code depends on isModify.
	 */
	private void setFinsh(Intent intent) {
		if (isModify) {
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		} else {
			getActivity().setResult(Activity.RESULT_CANCELED, intent);
			getActivity().finish();
		}
	}

	/**
	 * 解绑
	 */
	private void unBwrar(final CallbackContext callbackContext,
			ToNativeBridge toNativeBridge) {
		// Unbinds the current device, choosing the request type from the device type.
		Device deviceBySn = DeviceListManager.getDeviceBySn(getSn());
		RequestType requestType = DeviceBindMananger.getBindManager(
				getActivity()).switchRequestType(deviceBySn.getType());
		// Looks up the device whose id matches this device's device ID and passes its model, or an
		// empty string if there is none.
		String parentAcmodel = DeviceListManager.getDeviceByID(deviceBySn.getDeviceID()) != null
				? DeviceListManager.getDeviceByID(deviceBySn.getDeviceID()).getAcmodel() : "";

		DeviceBindMananger
				.getBindManager(getActivity())
				.unBindDevice(
						UserCenter.getInstance().getUserInfo().getCid(),
						deviceBySn.getSn(),
						deviceBySn.getId(),
						requestType,
						new RequestListener() {

							@Override
							public void onResponse(ResponseWrapper responseWrapper) {
								Log.d(TAG, "成功");
								try {
									// Either "1000" or "done" counts as success; a missing code
									// throws and shows the failure toast.
									if (responseWrapper.getJsonObject().getString("code")
											.equals("1000")
											|| responseWrapper.getJsonObject()
													.getString("code")
													.equals("done")) {
										// Result code 114 tells the caller the device was unbound.
										getActivity().setResult(114);
										getActivity().finish();

									} else {
										getActivity()
												.showToast(
														R.string.data_collection_unbind_failed);
									}
								} catch (JSONException e) {
									getActivity()
											.showToast(
													R.string.data_collection_unbind_failed);
									e.printStackTrace();
								}

							}

							@Override
							public void onErrorResponse() {
								getActivity().showToast("解绑失败");
							}
						}, parentAcmodel);
	}

	/**
	 * Fetches the reminder settings for this user, device type and serial and returns them as a
	 * JSON array.
	 */
	private void getRemind(final CallbackContext callbackContext) {
		RequestWrapper requestWrapper = new RequestWrapper(
				RequestType.SUPERAPP);
		requestWrapper.setAction("sendMsg/configList/v1");
		requestWrapper.setParam("cid", UserCenter.getInstance().getUserInfo()
				.getCid());
		requestWrapper.setParam("deviceType", getDeviceinfo().getAcmodel());
		requestWrapper.setParam("sn", getSn());
		HttpNetWork.getInstance().requestData(requestWrapper,
				new RequestListener() {

					@Override
					public void onResponse(ResponseWrapper responseWrapper) {
						// Each AppData becomes a ConfigureInfo with its user id, send flag, code,
						// id and name.
						Appservice appservice = responseWrapper.getAppservice();
						if (appservice.getCode().equals("1000")) {
							// Clearing first keeps repeated fetches, such as after a reset, from
							// appending duplicates.
							configList.clear();
							for (AppData appData : appservice.getDataList()) {
								ConfigureInfo info = new ConfigureInfo(
										appData.getCid(),
										appData.getIs_send(),
										appData.getSmt_code(),
										appData.getSmt_id(),
										appData.getSmt_name());
								configList.add(info);
							}
							MobileAgent.appPage(getActivity().getApplicationContext(),getActivity().getString(R.string.data_collection_fridge_control),getActivity().getString(R.string.data_collection_fridge_setting));
							// The page-view event is logged only after a successful fetch.
							callbackContext.success(JsonUtil.toJson(configList));
						} else {
							onErrorResponse();
						}
					}

					@Override
					public void onErrorResponse() {
						// Failures reply on the success channel with "0", like the
						// reminder-setting case.
						callbackContext.success(ERRORRESPONSE);
					}
				});
	}
	/**
	 * Routes results from screens started by this class: 132 from the priority screen, 123 from
	 * the detail and add screens.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==132){
       // Only a result code other than OK or CANCELED resets the page's priority flag to 0.
       if (resultCode == Activity.RESULT_OK ||resultCode == Activity.RESULT_CANCELED) {
    	
		}else{
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("action", "FOOD_PRIORITY_REQUESTCODE");
				jsonObject.put("FOOD_PRIORITY", 0);
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendJson(jsonArray.toString());
		}
		}else if(requestCode==123){//添加食材
			// Anything but RESULT_OK from the food screens leaves the list and isModify as they
			// were.
			if (resultCode == Activity.RESULT_OK) {
				isModify = true;
				reFreshFoodList(100);
			}
		}
	}

	/**
	 * Reloads the food list with the same fixed 100 used after a deletion or an add.
	 */
	@Override
	public void refreshData(int delay) {
		reFreshFoodList(100);
	}
}
