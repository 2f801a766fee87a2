package com.syvovio.superapp.deviceBusiness;

import android.content.Intent;

import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

/**
 * 业务的基类
 * 具体业务类需要继承，并实现其抽象方法
 * onWebInit(ACTION invokeType, JSONObject jsonObj, ToNativeBridge jsBridge, CallbackContext callbackContext)
 * onJsonFromWeb(ACTION invokeType, JSONObject jsonObj, CallbackContext callbackContext, ToNativeBridge jsBridge)
 * onActivityResult(int requestCode, int resultCode, Intent data)
 * refreshData(int statusCode)
 */
public abstract class BusinessBase {
	private Device deviceinfo;

	BaseActivity activity;

	CordovaWebView cordovawebview;

	public void onDestroy() {
		cordovawebview.handleDestroy();
	}

	public BusinessBase(CordovaWebView cordovawebview, BaseActivity activity, Device deviceinfo) {
		this.cordovawebview = cordovawebview;
		this.activity = activity;
		this.deviceinfo = deviceinfo;
	}

	protected void sendJson(String json) {
		BaseActivity.sendJson(cordovawebview, json);
	}

	public Device getDeviceinfo() {
		return deviceinfo;
	}

	String getSn() {
		return deviceinfo.getSn();
	}

	BaseActivity getActivity() {
		return activity;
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
	public abstract void onWebInit(WebInvokeNative.ACTION invokeType, JSONObject jsonObj,
								   ToNativeBridge jsBridge, CallbackContext callbackContext);

	/**
	 * 某些处理数据要在webview使用onJsonFromWeb方法获取，
	 * 比如语音控制时的json数据，因为第一次init的时候还没获取
	 * @param invokeType 指令类型
	 * @param jsonObj 传过来需要处理的数据
	 * @param callbackContext 处理数据后传回js的回调
	 * @param jsBridge  交互接口
	 */
	public abstract void onJsonFromWeb(WebInvokeNative.ACTION invokeType, JSONObject jsonObj, CallbackContext callbackContext, ToNativeBridge jsBridge);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);


	/**
	 * 设备状态更新方法
	 * @param statusCode 设备状态码
	 */
	public abstract void refreshData(int statusCode);
}
