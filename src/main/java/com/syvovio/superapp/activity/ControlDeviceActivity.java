/*
 * Shows a device control page in a Cordova web view: it resolves the device from the launching
 * intent, loads any cached UI package for the device's model, asks a server for the newest
 * package, and downloads it when needed. Messages from the page are dispatched by their "action"
 * field. SDK calls run against the device object on a single-thread executor, HTTP posts go out
 * directly, and other actions go to a type-specific business object. Device status pushes are
 * forwarded to the page, and offline or unbind events close the screen. The flags isLoadLocalUI,
 * isHtmlLoaded, hasDeviceInfo and hasSavedData decide which path reports failures, how back
 * behaves and how SDK results reach the page.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syvovio.light.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListStatusLisener;
import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.deviceBusiness.BusinessBase;
import com.syvovio.superapp.deviceBusiness.BusinessFactory;
import com.syvovio.superapp.location.SharedUtil;
import com.syvovio.superapp.remoteui.WebInvokeNativeUtils;
import com.syvovio.superapp.remoteui.WebNativeUtility;
import com.syvovio.superapp.remoteui.WebUiManager;
import com.syvovio.superapp.remoteui.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.remoteui.protocol.Function;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.danikula.videocache.CacheListener;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.DeviceInterface;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceStatusChange;
import com.pelmevia.device.ac.data.DeviceGetAllStateCommand;
import com.pelmevia.device.data.DeviceStatus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controls the single device resolved in onCreate; the CacheListener callback below has an empty
 * body.
 */
public class ControlDeviceActivity extends BaseActivity implements CacheListener {

	/**
	 * Cordova wrapper around sysWebView; pages are loaded through it and status pushes are sent to
	 * it with sendJson.
	 */
	CordovaWebView webView;
	/**
	 * Set once a UI-info request has answered (success or error) or testInit ran; before a page
	 * starts, the back key closes the screen only when this is true.
	 */
	boolean hasDeviceInfo;
	/**
	 * Starts as the control page folder; initDeviceInfo appends "index.html" and the result is
	 * passed to WebUiManager.getUi.
	 */
	private String WebUrl = CONTRO_WEB;
	SystemWebView sysWebView;
	SystemWebViewEngine webEngine;
	CordovaInterfaceImpl cordovaInterface;
	/**
	 * Type-specific handler from BusinessFactory that receives every web action not handled here,
	 * plus activity results and destroy.
	 */
	BusinessBase deviceBusiness;
	/**
	 * MQTT device object that SDK functions are invoked on and that reports status changes to
	 * deviceStatusListener.
	 */
	DeviceInterface device;
	Device deviceInfo;
	/**
	 * Set when judgeIsGetAllStatus has already answered the page's init callback with cached
	 * status; initNativeControlFunction then pushes fresh results with sendJson instead of
	 * answering the callback again.
	 */
	boolean hasSavedData;

	public static final String CONTRO_WEB = "/www/controllPage/html/";
	/**
	 * One worker thread, so SDK invocations run off the UI thread one at a time in the order they
	 * were queued.
	 */
	ExecutorService pool = Executors.newSingleThreadExecutor();
	/**
	 * Parsed from the "CONTROL_DEVICE_INFO" preference; it decides Bluetooth versus WiFi handling
	 * for gateways and is returned to the page in getDeviceInfo.
	 */
	JSONObject controlDevInfo;

	/**
	 * Builds the web view, resolves the device, wires Cordova, the device object and the
	 * listeners, then derives the model and starts the UI lookup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_device);

		sysWebView = (SystemWebView) findViewById(R.id.webView2);
		webEngine = new SystemWebViewEngine(sysWebView);
		webView = new CordovaWebViewImpl(webEngine);

		// The page is hidden behind a progress dialog from start to finish; setting isHtmlLoaded
		// on start makes the back key go to the page and stops a later progress dismissal from
		// closing the screen.
		SystemWebViewClient client = new SystemWebViewClient(webEngine) {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				isHtmlLoaded = true;
				view.setVisibility(View.INVISIBLE);
				showProgressDialog(getResources().getString(R.string.complete_control_ui));
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.setVisibility(View.VISIBLE);
				dismissProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				XLog.d(errorCode+description+failingUrl);
				// Only a missing-file error closes the screen; other load errors are just logged.
				if (!TextUtils.isEmpty(description)) {
					if (description.contains("ERR_FILE_NOT_FOUND")) {
						DialogUtil.showToast(ControlDeviceActivity.this,"页面加载失败，请稍后重试");
						ControlDeviceActivity.this.finish();
					}

				}
			}
		};
		sysWebView.setWebViewClient(client);
		// finish() inside initDeviceInfo does not stop onCreate, so the check below skips the
		// Cordova and device setup for an unresolved device.
		initDeviceInfo();
		if (null == deviceInfo || null == deviceInfo.getType()) {
			return;
		}
		// Plugin entries and preferences come from the app's Cordova config.xml.
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(this);
		cordovaInterface = new CordovaInterfaceImpl(this) {
		};

		webView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
		deviceBusiness = BusinessFactory.getDeviceBusiness(webView, this, deviceInfo);
		// The device object is found by type, integration flag and status command; its listener is
		// removed again in onDestroy.
		device = MqttManager.getMqttManager().getDevice(deviceInfo.getType(), deviceInfo.isIntegration, deviceInfo.getStatusCommond());
		device.setDeviceSN(deviceInfo.getSn());
		device.registerDeviceStatusListener(deviceStatusListener);

		DeviceListManager.getInstance().registerListener(deviceOnlineListener);

		setCancelable();

		controlDevInfo = JsonUtil.getJsonObject(SharedPref.getInstance().getString("CONTROL_DEVICE_INFO", ""));
		// If the preference could not be turned into a JSON object, the else branch shows a toast
		// and finishes.
		if (null != controlDevInfo) {
			// Only light gateways derive their model here; other types keep their existing model
			// and go straight to initCloudUi below.
			if (deviceInfo.getType() == DeviceCategory.LIGHTGATEWAY) {
				String typeId = JsonUtil.getString(controlDevInfo, "typeId");
				if ("2".equals(typeId) || "3".equals(typeId)) {// typeId 为 2 或 3 时为蓝牙设备，其它情况是wifi版
					isBluetoothDev = true;
					String devid = JsonUtil.getString(controlDevInfo, "devId");
					// The model is characters 8 and 9 of devId, e.g. "ABCDEFGH12XY" gives "12".
					deviceInfo.setAcmodel(devid.substring(8, 10));
				} else {
					// For WiFi gateways an uiLoadSn longer than 11 characters supplies the
					// 7-character model at positions 3 to 9 and is also the SN sent to the server,
					// e.g. "ABC1234567XYZ" gives "1234567"; returning prevents the second
					// initCloudUi call below.
					String code = JsonUtil.getString(controlDevInfo, "uiLoadSn");
					if (!TextUtils.isEmpty(code) && code.length() > 11) {
						deviceInfo.setAcmodel(code.substring(3, 10));
						initCloudUi(code, deviceInfo.getAcmodel());
						return;
					} else {
						deviceInfo.setAcmodel(deviceInfo.getSn().substring(3, 10));// 根据sn截取型号
					}

				}
			}
			// Reached by Bluetooth gateways, WiFi gateways without a usable uiLoadSn, and every
			// non-gateway type.
			initCloudUi(deviceInfo.getSn(), deviceInfo.getAcmodel());
		} else {
			showToast("初始化数据失败，请重试");
			ControlDeviceActivity.this.finish();
		}
	}

	/**
	 * A "Virtual" intent builds a device from the "TYPE" extra and the user's cid, e.g. cid "U1"
	 * and TYPE "AC" give SN "U1AC" and model "VIRTUAL_AC"; TYPE must name a DeviceCategory
	 * constant or valueOf throws. Otherwise the device is looked up by the "SN" extra.
	 */
	void initDeviceInfo() {

		if (getIntent().getBooleanExtra("Virtual", false)) {
			String deviceType = getIntent().getStringExtra("TYPE");
			String sn = UserCenter.getInstance().getUserInfo().getCid() + deviceType;
			deviceInfo = new Device(DeviceCategory.valueOf(deviceType), "", sn, sn);
			deviceInfo.setAcmodel("VIRTUAL_" + deviceType);
			deviceInfo.setVirtualDevice(true);
		} else {
			deviceInfo = DeviceListManager.getDeviceBySn(getIntent().getStringExtra("SN"));
		}
		if (null == deviceInfo || null == deviceInfo.getType()) {
			Toast.makeText(this, "无法连接设备", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Runs once per activity from onCreate, so WebUrl ends as the folder followed by
		// "index.html".
		WebUrl = WebUrl + "index.html";


	}

	boolean isTest = true;

	public void testInit() {
		String ip = SharedPref.getInstance().getString("USER_IP", "");
		boolean isDebug = SharedPref.getInstance().getBoolean("DEV_DEBUG", false);
		if (!TextUtils.isEmpty(ip) && isDebug) {
			webView.loadUrl("http://" + ip);

		} else {
			DialogUtil.showToast(this, "请输入ip和端口号");
			finish();
		}
		hasDeviceInfo = true;
	}

	/**
	 * Without a "DEB_URL" extra the given path is loaded as a file URL. With it, the extra is
	 * resolved under the asset folder while isTest is true, or under files/UI/<id> of the current
	 * uiInfo, and loaded only if it stays inside that folder.
	 */
	public void loadLocalWeb(String path) {
		String uidebpath = getIntent().getStringExtra("DEB_URL");
		if (TextUtils.isEmpty(uidebpath)) {
			XLog.d("加载web:" + path);
			webView.loadUrl("file://" + path);
		} else {
			String filePath = null;
			if (isTest) {
				filePath = "/android_asset";
			} else {
				if (null != uiInfo) filePath = getFilesDir().getAbsolutePath() + "/UI/" + uiInfo.getId();
			}
			String baseFolder = filePath;
			filePath = filePath + "/" + uidebpath;
			// A null base means no cached package in non-test mode. The check rejects climbing
			// paths: base "/android_asset" with DEB_URL "../x" normalizes to "/x", which lacks the
			// "/android_asset/" prefix.
			if (null == baseFolder || !isWithinFolder(baseFolder, "file://" + filePath)) {
				XLog.d("web路径无效:" + uidebpath);
				return;
			}
			webView.loadUrl("file://" + filePath);
		}
	}

	/**
	 * Backslashes are turned into slashes and dot segments removed before the prefix test. The
	 * trailing slash on the base stops a sibling match: folder "/d/UI/12" gives base "/d/UI/12/",
	 * so "/d/UI/123/i.html" fails.
	 */
	private static boolean isWithinFolder(String folder, String url) {
		String path = Uri.parse(url).getPath();
		if (null == path) {
			return false;
		}
		String base = new File(folder).getAbsolutePath();
		if (!base.endsWith("/")) {
			base = base + "/";
		}
		String target = new File(path.replace('\\', '/')).toURI().normalize().getPath();
		return null != target && target.startsWith(base);
	}

	/**
	 * Cached package for the current model, set by loadCacheUi; its id names the folder used when
	 * DEB_URL is present.
	 */
	UIPkgeInfo uiInfo = null;

	/**
	 * Clearing isTest switches DEB_URL loading to the package folder. Any cached UI is shown
	 * first, then the newest package info is always requested. With no network a finish is posted
	 * 100 ms later, but the request is still started. On mobile data with nothing cached shown, a
	 * dialog either starts the request or finishes.
	 */
	public void initCloudUi(final String sn, final String acmodel) {
		isTest = false;
		loadCacheUi(acmodel);
		if (NetworkStatus.OFF == NetworkStatusManager.getInstance().getNetworkStatus()) {
			handler.postDelayed(this::finish, 100);
		}
		if (!isLoadLocalUI) {
			setCancelable();
			if (NetworkStatus.MOBILE == NetworkStatusManager.getInstance().getNetworkStatus()) {
				DialogUtil.showDownloadUiPackageDialog(ControlDeviceActivity.this, getString(R.string.networke_status_mobile), getString(R.string.update_ver_later_new), getString(R.string.upadte_ver_not_wifi), this::finish, () -> requstDeviceUiInfo(sn, acmodel), dialog -> finish());
			} else {
				requstDeviceUiInfo(sn, acmodel);
			}
		} else {
			requstDeviceUiInfo(sn, acmodel);
		}
	}

	/**
	 * True once a cached package has been loaded; server failures then stay silent and download
	 * progress text is not shown, since a page is already on screen.
	 */
	boolean isLoadLocalUI;

	/**
	 * A cached package that still carries zip content is unzipped before its local path is loaded.
	 * If a package is found with neither zip content nor a path, isLoadLocalUI keeps its previous
	 * value; it is cleared only when nothing is cached.
	 */
	public void loadCacheUi(String acmodel) {
		uiInfo = WebUiManager.getInstance().getCatchUi(acmodel);
		if (null != uiInfo) {
			XLog.d("加载设备UI包Md5码:"+acmodel+":" + uiInfo.getId());
			if (!TextUtils.isEmpty(uiInfo.getZipFileString())) {
				WebUiManager.getInstance().unZipFile(ControlDeviceActivity.this.uiInfo);
				loadLocalWeb(uiInfo.getLoaclPath());
				isLoadLocalUI = true;
			} else if (!TextUtils.isEmpty(uiInfo.getLoaclPath())) {
				loadLocalWeb(uiInfo.getLoaclPath());
				isLoadLocalUI = true;
			}
		} else {
			isLoadLocalUI = false;
		}
	}

	/**
	 * Bluetooth devices use a separate token endpoint. Others ask for the newest UI by SN, or by
	 * model code when the SN is empty or the device is virtual; code "1000" passes the package md5
	 * and download URL to initDeviceUI.
	 */
	public void requstDeviceUiInfo(String sn, String acmodel) {
		if (isBluetoothDev) {
			requestBluetoothDevUi(acmodel);// 蓝牙设备
		} else {
			RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
			wrapper.setAction("ui/newestDeviceUi/v1");
			if (TextUtils.isEmpty(sn) || deviceInfo.isVirtualDevice) {
				wrapper.setParam("deviceCode", acmodel);
			} else {
				wrapper.setParam("sn", sn);
			}
			showProgressDialog(getResources().getString(R.string.loading_control_ui));
			XLog.d("--ACTIVITY_CONTROL_DEVICE--获取WiFi设备UI包--" + sn + "--" + acmodel);
			HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
				@Override
				public void onResponse(ResponseWrapper responseWrapper) {
					// Set on every outcome so that the back key can close the screen once the
					// request has answered.
					hasDeviceInfo = true;
					Appservice service = responseWrapper.getAppservice();
					if (service.getCode().equals("1000")) {
						UIPkgeInfo info = new UIPkgeInfo();
						info.setDevice(acmodel);
						info.setId(service.getData().getCode_md5());
						info.setUrl(service.getData().getUip_url());
						XLog.d(String.format("服务器UI包Md5码:%s,服务器UI包的下载地址:%s", info.getId(), service.getData().getUip_url()));
						initDeviceUI(info);
					} else {
						if (!isLoadLocalUI) {
							showToast(R.string.get_data_failure);
							finish();
						}
					}
				}

				@Override
				public void onErrorResponse() {
					hasDeviceInfo = true;
					if (!isLoadLocalUI) {
						showToast(R.string.get_data_failure);
						finish();
					}
				}
			});
		}
	}

	// 蓝牙设备UI包管理
	public void requestBluetoothDevUi(final String acmodel) {
		// The request sends the model as "material" with appType 1. On "1000", a cached package
		// with the returned md5 is loaded only when nothing local is shown yet; an unknown md5
		// starts a download through initDeviceUI.
		JSONObject json = JsonUtil.getJsonObject();
		JsonUtil.put(json, "material", acmodel);
		JsonUtil.put(json, "appType", 1);
		showProgressDialog(getResources().getString(R.string.loading_control_ui));
		XLog.d("--ACTIVITY_CONTROL_DEVICE--检查蓝牙设备UI包更新--");
		HttpNetWork.getInstance().requestDataWithToken(Service.GET_BLUETOOTH_UI, json, new HttpNetWork.Lisenter() {
			@Override
			public void success(ResponseBean bean, JSONObject result) {
				hasDeviceInfo = true;
				String code = JsonUtil.getString(result, "code");
				if (code.equals("1000")) {
					JSONObject obj = JsonUtil.getJsonObjFromJsonObj(result, "data");
					String md5Code = JsonUtil.getString(obj, "md5Code");
					UIPkgeInfo uiPkgeInfo = WebUiManager.getInstance().getCatchUiById(md5Code);
					if (uiPkgeInfo != null) {
						XLog.d("查找md5Code，UI包存在且" + isLoadLocalUI + "加载");
						if (!isLoadLocalUI) {
							loadCacheUi(uiPkgeInfo.getDevice());
						}
					} else {
						UIPkgeInfo info = new UIPkgeInfo();
						info.setDevice(acmodel);
						info.setId(md5Code);
						info.setUrl(JsonUtil.getString(obj, "uiUrl"));
						XLog.d(String.format("服务器UI包Md5码:%s,服务器UI包的下载地址:%s", info.getId(), info.getUrl()));
						initDeviceUI(info);
					}
				} else {
					if (!isLoadLocalUI) {
						showToast(R.string.get_data_failure);
						finish();
					}
				}
			}

			@Override
			public void error(VolleyError error) {
				hasDeviceInfo = true;
				if (!isLoadLocalUI) {
					showToast(R.string.get_data_failure);
					finish();
				}
			}
		});
	}


	/**
	 * WebUiManager fetches the package. Status reports become progress text, e.g. DOWNLOADING with
	 * width 42 shows the download string followed by ":42%". When ready, the UI is reloaded from
	 * cache by the device's model, unless a cached page is already shown.
	 */
	public void initDeviceUI(UIPkgeInfo info) {
		WebUiManager.getInstance().getUi(info, new WebUiManager.OnGetUiLisener() {

			@Override
			public void onGetUiStatus(WebUiManager.UIPKGSTATUS status, int width) {
				// Reports are dropped while the activity is paused; runOnUiThread keeps the dialog
				// update on the main thread whichever thread reports.
				if (isOnPause()) {
					return;
				}
				runOnUiThread(() -> {
					if (!isLoadLocalUI) {
						int resHint = R.string.loading_control_ui;
						String hintValue = "";
						switch (status) {
							case DOWNLOADING:
								resHint = R.string.up_control_ui;
								hintValue = ":" + width + "%";
								break;
							case UNZIP:
								resHint = R.string.unzip_control_ui;
								break;
							case COMMPLETE:
								resHint = R.string.complete_control_ui;
								break;
							default:
								break;
						}
						setProgressDialogText(getResources().getString(resHint) + hintValue);
					}
				});
			}

			@Override
			public void onGetUiLisener(final String loaclPath) {
				if (isOnPause()) {
					return;
				}
				if (!isLoadLocalUI) {
					loadCacheUi(ControlDeviceActivity.this.deviceInfo.getAcmodel());
				}
			}
		}, WebUrl);
	}

	/**
	 * Dismissing the progress dialog before any page has started loading closes the screen; after
	 * onPageStarted has set isHtmlLoaded, it only dismisses.
	 */
	@Override
	public void onProgressDismiss() {
		if (!isHtmlLoaded) {
			ControlDeviceActivity.this.finish();
		}
		super.onProgressDismiss();
	}

	@Override
	public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

	}

	/**
	 * Handles the page's init batch element by element; an "action" that names no ACTION constant
	 * makes valueOf throw. It returns early when onCreate stopped before creating the device or
	 * the activity is destroyed.
	 */
	@Override
	public void onWebInit(JSONArray json, ToNativeBridge bridge, final CallbackContext callBack) {
		XLog.d("onWebInit时接收到的js数据：" + json.toString());
		isHtmlLoaded = true;
		if ((device == null) || isDistroied()) {
			return;
		}
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = WebNativeUtility.getJson(json, i);
			WebInvokeNative.ACTION action = WebInvokeNative.ACTION.valueOf(jsonObject.optString("action"));
			switch (action) {
				case INVOKE_SDK_FUNCTION:
					// May answer the callback at once from cached status, and the SDK call below
					// still runs to fetch fresh values.
					judgeIsGetAllStatus(jsonObject,callBack);
					final WebInvokeNative win = JsonUtil.fromJson(jsonObject.toString(), WebInvokeNative.class);
					// A null result means the element could not be mapped; continue moves on to
					// the next element.
					if (null == win) {
						continue;
					}
					initNativeControlFunction(win, callBack);
					break;
				case INVOKE_GET_DEVICEINFO:
					getDeviceInfo(callBack);
					break;
				default:
					deviceBusiness.onWebInit(action, jsonObject, bridge, callBack);
					break;
			}

		}

	}

	/**
	 * 对返回的json做判断，如果时需要获取所有状态的命令，提前从缓存中取出，
	 * 免得重复发送指令
	 * */
	private void judgeIsGetAllStatus(JSONObject jsonObject, final CallbackContext callBack) {
		if (null == jsonObject) {
			return;
		}
		XLog.d("当前接收到的json："+jsonObject.toString());
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("functions");
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject object = jsonArray.getJSONObject(0);
				String functionName = object.getString("name");
				if (TextUtils.equals(functionName, DeviceGetAllStateCommand.AIRCONDITION)//空调
						|| TextUtils.equals(functionName, DeviceGetAllStateCommand.AIRCLEANER)//空气净化器
						|| TextUtils.equals(functionName,DeviceGetAllStateCommand.HEATER_ELECTRIC)//电热水器
						|| TextUtils.equals(functionName,DeviceGetAllStateCommand.HEATER_GAS)//燃气热水器
						|| TextUtils.equals(functionName,DeviceGetAllStateCommand.REFRIGERATER)//冰箱
						|| TextUtils.equals(functionName,DeviceGetAllStateCommand.SMART_SMOKE_STOVE)//智能烟灶
						|| TextUtils.equals(functionName,DeviceGetAllStateCommand.WATER_PURIFIER)//净水器
						) {

					JSONArray newJsonArrays = new JSONArray();

					SharedUtil.getStringValue(this, deviceInfo.getSn().toUpperCase());
					String sn = deviceInfo.getSn();
					// The map is keyed by the SN exactly as deviceInfo holds it.
					String cacheData = SuperApplictacion.getApplication().deviceStatus.get(sn);
					XLog.d("返回给html的数据："+cacheData);
					if (!TextUtils.isEmpty(cacheData)) {
						JSONObject finalJsonObj = new JSONObject();
						finalJsonObj.put("name", deviceInfo.getmName());
						finalJsonObj.put("action", "INVOKE_SDK_FUNCTION");
						finalJsonObj.put("data", cacheData);
						finalJsonObj.put("functionName", functionName);
						finalJsonObj.put("sn", deviceInfo.getSn());
						newJsonArrays.put(finalJsonObj);
						hasSavedData=true;
						callBack.success(newJsonArrays);
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On the executor, invokes the functions on the device and builds one reply entry per function
	 * from its return value. An empty return value for any function posts a toast and finish and
	 * drops the whole batch unsent. The 100 ms sleep holds the single worker, so the next queued
	 * invocation starts at least that much later.
	 */
	private void initNativeControlFunction(final WebInvokeNative win, final CallbackContext callBack) {
		pool.execute(() -> {
			WebInvokeNativeUtils.invoke(win, device);
			JSONArray array = new JSONArray();
			for (Function f : win.getFunctions()) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("name", deviceInfo.getmName());
					obj.put("action", "INVOKE_SDK_FUNCTION");
					obj.put("data", f.getReturnValue());
					obj.put("functionName", f.getName());
					obj.put("sn", deviceInfo.getSn());
					if (TextUtils.isEmpty((String) f.getReturnValue())) {
						handler.post(() -> {
							showToast(R.string.device_connect_failure_nb);
							ControlDeviceActivity.this.finish();
						});
						return;
					}
					array.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The init callback was already used for cached status, so fresh results are pushed to
			// the page instead.
			if(hasSavedData) {
			sendJson(webView, array.toString());
			}else{
				callBack.success(array);
			}

			try {
				// 发送后稍作等待
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		});
	}

	@Override
	public void onJsonFromWeb(JSONArray json, final CallbackContext callBack, final ToNativeBridge bridge) {
		if (!isDistroied()) {
			for (int i = 0; i < json.length(); i++) {
				JSONObject jsonObject = WebNativeUtility.getJson(json, i);
				WebInvokeNative.ACTION action = WebInvokeNative.ACTION.valueOf(jsonObject.optString("action"));
				switch (action) {
					case INVOKE_SDK_FUNCTION:
						XLog.d("onJsonFromWeb--INVOKE_SDK_FUNCTION");
						final WebInvokeNative win = JsonUtil.fromJson(json.optString(i), WebInvokeNative.class);
						pool.execute(() -> {
							XLog.d("onJsonFromWeb--start run()");
							WebInvokeNativeUtils.invoke(win, device);
							String jsonSend = JsonUtil.toJson(win);
							callBack.success(jsonSend);
							XLog.d("onJsonFromWeb--pool.execute(run)--callback json= "+jsonSend);
						});

						break;
					case ACTIVITY_NET_POST:
						requestClient(jsonObject, callBack);
						break;
					case ACTIVITY_NET_POST_WITHTOKEN:
						modifyUserNikeNameWithToken(jsonObject, callBack);
						break;
					case ACTIVITY_UTILITY:
						WebNativeUtility.onJson(jsonObject, callBack, this);
						break;
					// Echoes the request object back unchanged.
					case ACTIVITY_UP_DEVICE_LIST://更新设备列表
						callBack.success(jsonObject);
						break;
					case ACTION_DEVICES_REFRESH:
						// Posts a refresh event on the bus without answering the callback.
						BthBindEvent bthBindevent = new BthBindEvent();
						BusProvider.getBus().post(bthBindevent);
						break;
					default:
						deviceBusiness.onJsonFromWeb(action, jsonObject, callBack, bridge);
						break;
				}
			}
		}
		XLog.d("--onJsonFromWeb--" + json.toString());


	}

	/**
	 * 页面加载完成后返回一个该页面所用到的参数
	 * */
	private void getDeviceInfo(CallbackContext callBack) {

		try {
			JSONObject deviceJson = new JSONObject(JsonUtil.toJson(deviceInfo));
			JSONObject serviceJson = new JSONObject();
			Field[] fields = Service.class.getFields();
			for (Field field : fields) {
				try {
					Object obj = field.get(null);
					if (obj != null) {
						serviceJson.put(field.getName(), field.get(null).toString());
					}
				} catch (IllegalAccessException | IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

			deviceJson.put("controlDevInfo", controlDevInfo);
			deviceJson.put("service", serviceJson);
			deviceJson.put("action", "INVOKE_GET_DEVICEINFO");
			deviceJson.put("cid",UserCenter.getInstance().getUserInfo().getCid());
			deviceJson.put("token",HttpNetWork.getInstance().getToken());
			callBack.success(deviceJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the SN and new nickname from DATA at a spot chosen by which known service path the URL
	 * contains; an unmatched URL leaves both empty. DATA.phone is then replaced by {sn, nickname}
	 * and DATA is posted to the rename endpoint with the token.
	 */
	private void modifyUserNikeNameWithToken(JSONObject jsonObject, CallbackContext callbackContext) {
		String URL = JsonUtil.getString(jsonObject, "URL");
		JSONObject DATA = JsonUtil.getJsonObjFromJsonObj(jsonObject, "DATA");

		String deviceSn = "", NickName = "";
		if (URL.contains("http://ac.vendor.example:8080/hookservice/api/")
				|| URL.contains("http://ac.vendor.example:8080/chiqicebox/api/") ) {
			JSONObject phone = JsonUtil.getJsonObjFromJsonObj(DATA, "phone");
			deviceSn = JsonUtil.getString(phone, "accode");
			NickName = JsonUtil.getString(phone, "newname");
		} else if (URL.contains("http://ac.vendor.example:8080/waterclean/")
				|| URL.contains("http://ac.vendor.example:8080/water/")) {
			// 净水器
			JSONObject phone = JsonUtil.getJsonObjFromJsonObj(DATA, "device");
			deviceSn = JsonUtil.getString(phone, "sn");
			NickName = JsonUtil.getString(phone, "nickname");
		}else if(URL.contains("http://ac.vendor.example:8080/ventservice/")){
			JSONObject phone = JsonUtil.getJsonObjFromJsonObj(DATA, "phone");
			deviceSn = JsonUtil.getString(phone, "sccode");
			NickName = JsonUtil.getString(phone, "newname");
		}
		String modifyDeviceNameUrl = Service.MODIFY_DEVICE_NAME;
		JSONObject dataPro = JsonUtil.getJsonObject();
		JsonUtil.put(dataPro, "sn", deviceSn);
		JsonUtil.put(dataPro, "nickname", NickName);
		JsonUtil.put(DATA, "phone", dataPro);
		// Final copies are needed because the anonymous listener below cannot capture the
		// reassigned locals.
		String finalDeviceSn = deviceSn;
		String finalNickName = NickName;
		HttpNetWork.getInstance().requestDataWithToken(modifyDeviceNameUrl, DATA, new HttpNetWork.Lisenter() {
			@Override
			public void success(ResponseBean bean, JSONObject result) {
				JSONObject json = new JSONObject();
				JsonUtil.put(json, "action", "ACTIVITY_NET_POST");
				JsonUtil.put(json, "RESULT", true);
				JsonUtil.put(json, "DATA", result);
				// On "1000" the result gets the shape the page's service expects:
				// result.result.code "1000" for the water paths, result.server.resultcode "done"
				// otherwise, and the local list's nickname is updated too.
				if (bean.getCode().equals("1000")) {
					JSONObject server = JsonUtil.getJsonObject();
					if (URL.contains("http://ac.vendor.example:8080/waterclean/")
							|| URL.contains("http://ac.vendor.example:8080/water/")) {
						JsonUtil.put(server, "code", "1000");
						JsonUtil.put(result, "result", server);
					} else {
						JsonUtil.put(server, "resultcode", "done");
						JsonUtil.put(result, "server", server);
					}
					callbackContext.success(json);
					DeviceListManager.getInstance().changeNickname(finalDeviceSn, finalNickName);
				} else {
					error(new VolleyError());
				}

			}

			@Override
			public void error(VolleyError error) {
				// Failure goes through success() carrying RESULT false, not through the error
				// channel.
				JSONObject json = new JSONObject();
				JsonUtil.put(json, "RESULT", false);
				callbackContext.success(json);
			}
		});
	}


	/**
	 * Rename URLs are redirected to the token-based rename. Others are posted as JSON on a new
	 * thread; a 200 body parsed as JSON is returned with RESULT true, while non-200, an
	 * unparseable body or any exception calls uploadError. A missing "URL" is caught by the outer
	 * catch.
	 */
	public void requestClient(final JSONObject json, final CallbackContext callBack) {
		try {
			final String url = json.getString("URL");
			if (url.contains("modifyDeviceNickname") || url.contains("mobile/modify")) {
				modifyUserNikeNameWithToken(json, callBack);
				return;
			}

			new Thread(() -> {
				HttpClient client = new DefaultHttpClient();
				try {
					JSONObject jobjLogin = json.getJSONObject("DATA");
					HttpPost httpPost = new HttpPost(url);
					StringEntity entity = new StringEntity(jobjLogin.toString(), "UTF-8");
					entity.setContentType("application/json");
					// 发送post请求：
					httpPost.setEntity(entity);
					HttpResponse response = client.execute(httpPost);
					// 如果服务器成功地返回响应
					if (response.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(response.getEntity());
						JSONObject backJson = new JSONObject();
						try {
							backJson.put("action", "ACTIVITY_NET_POST");
							backJson.put("RESULT", true);
							backJson.put("DATA", new JSONObject(strResult));
							callBack.success(backJson);
						} catch (JSONException e) {
							e.printStackTrace();
							uploadError(callBack);
						}
					} else {
						uploadError(callBack);
					}
				} catch (Exception e) {
					uploadError(callBack);
				} finally {
					// Runs on every path so the client's connections are closed once per request.
					client.getConnectionManager().shutdown();
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
			uploadError(callBack);

		}
	}

	/**
	 * Failure for plain posts uses the callback's error channel with RESULT false.
	 */
	private void uploadError(CallbackContext callBack) {
		JSONObject json = new JSONObject();
		try {
			json.put("RESULT", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.error(json);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != deviceBusiness) {
			deviceBusiness.onDestroy();
		}
		if (null != device) {
			device.unRegisterDeviceStatusListener(deviceStatusListener);
		}
		DeviceListManager.getInstance().unRegisterListener(deviceOnlineListener);
	}


	@Override
	public void refreshRFIDData(String data, boolean inited) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
			if (isHtmlLoaded) {
				webView.loadUrl("javascript:requireBack()");
				webView.loadUrl("javascript:setReturn()");
			} else {
				if (hasDeviceInfo) {
					finish();
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		deviceBusiness.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set for light gateways whose typeId is 2 or 3; it routes the UI lookup to
	 * requestBluetoothDevUi.
	 */
	boolean isBluetoothDev;//蓝牙设备
	/**
	 * Set on page start and in onWebInit; it governs the back key and progress dismissal.
	 */
	boolean isHtmlLoaded;
	/**
	 * Closes the screen when this device goes offline or is unbound. Offline events for devices
	 * without an id are ignored, and SNs are compared exactly. Toast and finish are posted to
	 * handler.
	 */
	DeviceListStatusLisener deviceOnlineListener = new DeviceListStatusLisener() {

		@Override
		public void onDeviceOnLineStatusChange(Device device) {
			if (null != device.getId()) {
				if (device.getSn().equals(deviceInfo.getSn())) {
					if (!device.isOnLine) {
						handler.post(() -> {
							showToast(R.string.device_offLine);
							ControlDeviceActivity.this.finish();
						});
					}
				}
			}
		}

		@Override
		public void onDeviceUnbind(String sn) {
			handler.post(() -> {
				if (deviceInfo.getSn().equals(sn)) {
					Toast.makeText(ControlDeviceActivity.this, "设备已经成功解除绑定了哦~", Toast.LENGTH_LONG).show();
					ControlDeviceActivity.this.finish();
				}
			});
		}

		@Override
		public void onDeviceListChange(List<Device> deviceList) {

		}
	};


	/**
	 *	获取设备状态回调
	 */
	OnDeviceStatusChange deviceStatusListener = new OnDeviceStatusChange() {

		@Override
		public void onStatusChange(DeviceStatus deviceStatus) {
			if (null == deviceStatus) return;
			String deviceSn = deviceStatus.getDeviceSN();
			String returnStr = deviceStatus.getRawDeviceStatus();
			if (!TextUtils.isEmpty(returnStr) && !TextUtils.isEmpty(deviceSn) && deviceSn.equalsIgnoreCase(deviceInfo.getSn())) {
				JSONArray jsonArrays = new JSONArray();
				JSONObject finalJsonObj = new JSONObject();
				try {
					finalJsonObj.put("action", "DEVICE_STATUS_CHANGE");
					finalJsonObj.put("data", returnStr);
					jsonArrays.put(finalJsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Every backslash in the serialized array is doubled before sending, so an escaped
				// quote \" in the data text becomes \\".
				sendJson(webView, jsonArrays.toString().replace("\\", "\\\\"));
			}
		}
	};
}
