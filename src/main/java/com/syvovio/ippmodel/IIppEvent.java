package com.syvovio.ippmodel;

import java.util.List;

/**
 * Callbacks of the IPP service: devices appearing and leaving, their events and messages.
 * Implementors are Binders registered with IppServiceManager.registerIppEvent.
 */
public interface IIppEvent {
	void onDeviceAdd(IppDevice device);

	void onDeviceRemove(int deviceId);

	void onDeviceEventUpdate(int deviceId, int event);

	void onDeviceEvent(IppDevice device, String event, int value);

	void onDeviceEvent(IppDevice device, byte[] data);

	void onDeviceOnline(String friendId, String name, int type, boolean online);

	void onIPPNetworkDisconnect();

	void onKickOff(String account, int reason, String message);

	void onMinaReturn(String result);

	void OnSendHocoStatus(int deviceId, IppHocoStatus status);

	void OnSendHighHocoStatus(int deviceId, IppHocoStatus status);

	void OnSendCookerTimeLeft(int deviceId, int channel, int time);

	void OnSendCookerTotalTime(int deviceId, int channel, int time);

	void OnErrorSend(int deviceId, int channel, int error);

	void onUpdateValuesList(List<IppEventMsg> list);

	void OnStatusReport(String friendID, String strJson);

	void onFriendOnline(String friendId, boolean online);

	void onDeviceEventReport(IppDevice device, int cmd, int value, String json);

	void onIPPDeviceSetAck(IppDevice device, int cmd, int result);

	void onIPPDeviceChannelChange(String friendId, String channel, String oldValue, String newValue);

	void onMsgReceived(IPPMsg msg);

	void onSendVoiceMsgResponse(int id, boolean success);

	void onRecvVoiceMsg(VoiceMsg msg);

	void onGetScreen(int deviceId, byte[] data);
}
