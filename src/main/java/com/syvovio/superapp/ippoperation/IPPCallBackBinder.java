/*
 * Provides an IIppEvent callback that is also an Android Binder. Every callback, and main, has an
 * empty body, so events delivered to an instance are discarded. An instance can be passed wherever
 * an IBinder or an IIppEvent is expected, and a subclass can override just the callbacks it needs.
 */
package com.syvovio.superapp.ippoperation;

import android.os.Binder;

import com.syvovio.ippmodel.IIppEvent;
import com.syvovio.ippmodel.IPPMsg;
import com.syvovio.ippmodel.IppDevice;
import com.syvovio.ippmodel.IppEventMsg;
import com.syvovio.ippmodel.IppHocoStatus;
import com.syvovio.ippmodel.VoiceMsg;

import java.util.List;

public class IPPCallBackBinder extends Binder implements IIppEvent {
	public static void main(String[] args) {
	}

	@Override
	public void onDeviceAdd(IppDevice device) {

	}

	@Override
	public void onDeviceRemove(int deviceId) {

	}

	@Override
	public void onDeviceOnline(String deviceId, String deviceName,
			int deviceType, boolean onlineStatus) {

	}

	/**
	 * This overload receives the raw status bytes; the next one receives a status string with a
	 * remaining time.
	 */
	@Override
	public void onDeviceEvent(IppDevice device, byte[] status) {

	}

	@Override
	public void onDeviceEvent(IppDevice device, String statusStr, int remainTime) {

	}

	@Override
	public void onFriendOnline(String deviceId, boolean status) {

	}

	@Override
	public void onKickOff(String deviceId, int errRes, String text) {

	}

	@Override
	public void onMsgReceived(IPPMsg msg) {

	}

	@Override
	public void onRecvVoiceMsg(VoiceMsg msg) {

	}

	@Override
	public void onSendVoiceMsgResponse(int msgId, boolean status) {

	}

	@Override
	public void onIPPDeviceChannelChange(String deviceId,
			String deviceTokenName, String newURL, String newPort) {

	}

	@Override
	public void onMinaReturn(String result) {

	}

	@Override
	public void onIPPNetworkDisconnect() {

	}

	@Override
	public void OnStatusReport(String userName, String equipType) {

	}

	@Override
	public void onUpdateValuesList(List<IppEventMsg> ml) {

	}

	@Override
	public void OnSendHocoStatus(int devImei, IppHocoStatus status) {

	}

	@Override
	public void OnSendCookerTotalTime(int arg0, int arg1, int arg2) {

	}

	@Override
	public void OnSendCookerTimeLeft(int arg0, int arg1, int arg2) {

	}

	@Override
	public void OnErrorSend(int arg0, int arg1, int arg2) {

	}

	@Override
	public void OnSendHighHocoStatus(int userImeil, IppHocoStatus status) {

	}

	@Override
	public void onGetScreen(int arg0, byte[] arg1) {

	}

	/**
	 * Same device, cmd, value and JSON shape that AirConditionOperation.eventReport handles, but
	 * here the report is dropped.
	 */
	@Override
	public void onDeviceEventReport(IppDevice arg0, int arg1, int arg2,
			String arg3) {

	}

	@Override
	public void onDeviceEventUpdate(int arg0, int arg1) {

	}

	@Override
	public void onIPPDeviceSetAck(IppDevice arg0, int arg1, int arg2) {

	}
}
