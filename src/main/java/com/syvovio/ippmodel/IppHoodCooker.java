/*
 * Hood-and-cooker device model whose setters and getters each forward to an IppCoreJni native call
 * keyed by mDeviceID. Nearly every method first compares mProtocolType with
 * IppConstractData.IPP_LAN and, for any other value, returns false or null without contacting
 * native; getVerifyCode calls native regardless. Wind, illumination and wind-by-smoke setters
 * mirror accepted values into hood, and fire setters write into the cooker entry at index chl.
 * Most getters cache their result in hocotime, status or verifyCode. The mirrored objects are
 * dereferenced only after native success, so the caller must set them beforehand.
 */
package com.syvovio.ippmodel;

import com.syvovio.ippctrl.IHoodCookerFunsets;
import com.syvovio.ippjni.IppCoreJni;

import java.util.List;

public class IppHoodCooker extends IppDevice implements IHoodCookerFunsets{

	String TAG = "HocoCtrl";
	/**
	 * Written by getVerifyCode, which replaces it on every call.
	 */
	public String verifyCode;//验证码
	/**
	 * Indexed by channel number, so it needs at least chl+1 entries: chl 1 needs two. A shorter or
	 * null list throws only after the device has already accepted the change.
	 */
	public List<IppCooker> cooker;
	public IppDtime hocotime;//设备时间
	/**
	 * Shared by getStatus and getHighStatus, so it holds the result of whichever of the two ran
	 * last.
	 */
	public IppHocoStatus status;
	/**
	 * Never assigned in this class; if it is still null, setWind and the other hood setters throw
	 * NullPointerException after the native change has succeeded.
	 */
	public IppHood hood;



	public IppHoodCooker(String deviceDescription, String password, int transType, int protocolType,
			int deviceType, long deviceID, String deviceName, String modelName,
			String modelVersion, String modelVendor, int devicePort, int deviceStatus,
			String friendlyName, String deviceUUID, String localName, String id) {
		super(deviceDescription, password, transType, protocolType, deviceType, deviceID, deviceName, modelName, modelVersion,
				modelVendor, devicePort, deviceStatus, friendlyName, deviceUUID, localName, id);
	}

	
	@Override
	public boolean setWind(int windLevel) {
		// The local holds the LAN constant and is compared with mProtocolType, not with the device
		// type.
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetWind(mDeviceID, windLevel);
			if(result){
				// The cache is written only after native accepts the level, so a refused level
				// leaves hood unchanged.
				hood.mWindLevel = windLevel;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setIllumination(int illuminationStatus) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetIllumination(mDeviceID, illuminationStatus);
			if(result){
				hood.mIllumination = illuminationStatus;
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setWindBySmoke(int smokeLevel) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetWindBySmoke(mDeviceID, smokeLevel);
			if(result){
				hood.mWindBySmoke = smokeLevel;
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setFireLevel(int chl, int fireStatus) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			// The same chl selects both the device channel in native and the cooker list entry.
			boolean result = IppCoreJni.fnHOCOSetFireLevel(mDeviceID, chl, fireStatus);
			if(result){
				cooker.get(chl).mFireStatus = fireStatus;
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setFireTime(int chl, List<IppCOTime> time, String code) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetFireTime(mDeviceID, chl, time, code);
			if(result){
				// Stores the caller's list reference itself, so later edits the caller makes to
				// that list show up in the cooker entry.
				cooker.get(chl).time = time;
				return true;
			}
		}
		return false;
	}
	@Override
	public IppDtime getTime() {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			// hocotime is overwritten even when native returns null, so a failed read clears the
			// previously cached time.
			hocotime = IppCoreJni.fnHOCOGetTime(mDeviceID);
			if(hocotime != null){
				return hocotime;
			}
		}
		return null;
	}
	@Override
	public IppHocoStatus getStatus() {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			// A null reply also replaces status, clearing what getHighStatus may have stored.
			status = IppCoreJni.fnHOCOGetStatus(mDeviceID);
			if(status != null){
				return status;
			}
		}
		return null;
	}
	@Override
	public boolean sendRecipe(String recipe) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			// This setter and the ones that follow report only the native result and update no
			// local field, except setLowFireTime.
			boolean result = IppCoreJni.fnHOCOSendRecipe(mDeviceID, recipe);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean verifyCodeSend(String code) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOVerifyCodeSend(mDeviceID, code);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean verifyCodeChange(String newCode) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOVerifyCodeChange(mDeviceID, newCode);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setSSID(String nameSrc) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			// The network name, address and password strings are passed to native unchanged.
			boolean result = IppCoreJni.fnHOCOSetSSID(mDeviceID, nameSrc);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setBSSID(String address) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetBSSID(mDeviceID, address);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setWifiPwd(String pwdSrc) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetWifiPwd(mDeviceID, pwdSrc);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setActiveCode(String verifyCode) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetActiveCode(mDeviceID, verifyCode);
			if(result){
				return true;
			}
		}
		return false;
	}



	@Override
	public boolean setNickName(String nickNameID) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetNickName(mDeviceID, nickNameID);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setWifiMode(int mode) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetWifiMode(mDeviceID, mode);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setWindLeft(int level) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetWindLeft(mDeviceID, level);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setWindRight(int level) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetWindRight(mDeviceID, level);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setWindSync(int sync) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetWindSync(mDeviceID, sync);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setSteamClean(int steamClean) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetSteamClean(mDeviceID, steamClean);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setAutoClean(int autoClean) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetAutoClean(mDeviceID, autoClean);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setLowFireTime(int chl, List<IppCOTime> time, String code) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetLowFireTime(mDeviceID, chl, time, code);
			if(result){
				// Writes the same time field as setFireTime, so for a given channel the later
				// successful call of the two decides its value.
				cooker.get(chl).time = time;
				return true;
			}
		}
		return false;
	}

	@Override
	public String getVerifyCode() {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType)
			verifyCode = null;
		// The native read runs for every protocol type, and its result, null included, replaces
		// verifyCode.
		verifyCode = IppCoreJni.fnHOCOGetVerifyCode(mDeviceID);
		if(verifyCode != null){
			return verifyCode;
		}
		return null;
	}
	@Override
	public IppHocoStatus getHighStatus() {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			// Overwrites the same status field as getStatus, with a null reply clearing it.
			status = IppCoreJni.fnHOCOGetHighStatus(mDeviceID);
			if(status != null){
				return status;
			}
		}
		return null;
	}
	@Override
	public boolean setPower(int onoff) {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			boolean result = IppCoreJni.fnHOCOSetPower(mDeviceID, onoff);
			if(result){
				return true;
			}
		}
		return false;
	}
	@Override
	public String getPowerStatus() {
		int deviceType = IppConstractData.IPP_LAN;
		if(mProtocolType == deviceType){
			// The power status string is returned directly and is not cached.
			return IppCoreJni.fnHOCOGetPowerStatus(mDeviceID);
		}
		return null;
	}

}
