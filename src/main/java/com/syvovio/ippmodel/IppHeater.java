/*
 * Heater device model that reads a status string and sends raw command strings through IppCoreJni,
 * keyed by mDeviceID. getStatus queries native for any protocol type and caches the reply in
 * heaterStatus. sendCommand acts only when mProtocolType equals IppConstractData.IPP_LAN. The
 * public cooker, hocotime, status, hood and verifyCode fields are not used by the code here.
 */
package com.syvovio.ippmodel;

import com.syvovio.ippctrl.IHeaterFunsets;
import com.syvovio.ippjni.IppCoreJni;

import java.util.List;

public class IppHeater extends IppDevice implements IHeaterFunsets{

	public String verifyCode;//验证码
	public String heaterStatus;
	public List<IppCooker> cooker;
	public IppDtime hocotime;//设备时间
	public IppHocoStatus status;
	public IppHood hood;
	
	String TAG = "HocoCtrl";


	public IppHeater(String deviceDescription, String password, int transType, int protocolType,
			int deviceType, long deviceID, String deviceName, String modelName,
			String modelVersion, String modelVendor, int devicePort, int deviceStatus,
			String friendlyName, String deviceUUID, String localName, String id) {
		super(deviceDescription, password, transType, protocolType, deviceType, deviceID, deviceName, modelName, modelVersion,
				modelVendor, devicePort, deviceStatus, friendlyName, deviceUUID, localName, id);
		
	}
	
	/**
	 * 获取热水器数据
	 * @return 状态字符串, 失败时为 null
	 */
	@Override
	public String getStatus() {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType)
			heaterStatus = null;
		// The native reply replaces heaterStatus whatever the protocol type, so a failed read
		// (null) also clears the cached value.
		heaterStatus = IppCoreJni.fnHOCOGetHeaterStatus(mDeviceID);
		if(heaterStatus != null){
			return heaterStatus;
		}
		return null;
	}
	@Override
	public void sendCommand(String cmd) {
		int deviceType = IppConstractData.IPP_LAN;
		// For any other protocol type the command is dropped without notice, because the method
		// has no return value.
		if(mProtocolType == deviceType)
			IppCoreJni.fnHOCOSendCommand(mDeviceID, cmd);
	}
	
	

}
