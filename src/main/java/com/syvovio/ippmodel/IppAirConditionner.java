/*
 * Models one air conditioner and routes each control or status request to the native core in
 * IppCoreJni, always keyed by the inherited mDeviceID. Each method branches on the inherited
 * mProtocolType: for IPP_LAN it calls the native function, and otherwise it answers from the
 * public fields, returns 0 or null, or refuses a write. Most setters change their cached field
 * only after the native call reports success, so a failed or non-LAN write leaves the cache as it
 * was. Some LAN getters return the native value directly, while others also store it in the
 * matching field. The constructor seeds the fields that non-LAN reads depend on.
 */
package com.syvovio.ippmodel;

import static com.syvovio.ippmodel.IppConstractData.IPP_LAN;
import static com.syvovio.ippmodel.IppConstractData.IPP_WAN;

import android.util.Log;

import com.syvovio.ippctrl.IAirConditionnerFunsets;
import com.syvovio.ippjni.IppCoreJni;

/**
 * Implements the IAirConditionnerFunsets control surface on top of IppDevice. Besides the base
 * class, its only collaborator is the static IppCoreJni bridge. Each native call takes mDeviceID
 * as its first argument, so a device ID that was never filled in sends every LAN request to the
 * wrong target or to none.
 */
public class IppAirConditionner extends IppDevice implements IAirConditionnerFunsets {
	/**
	 * Public cache of device state. Outside the LAN branches, getters return these values. No
	 * method in this class writes them for IPP_WAN, because the WAN setters return false first,
	 * but they are public, so outside code can assign them directly.
	 */
	public int mWorkMode;
	public int mPowerMode;
	/**
	 * Holds the set-point as a double. setTemprature writes a fractional value here, and
	 * getTempratureInt overwrites it with a whole number read from the device.
	 */
	public double mTemprature;
	public int mFanSpeedMode;
	public int mFanDirectionHMode;
	public int mFanDirectionVMode;
	/**
	 * Assigned only by the constructor. toString reads it, and no method here sends it to the
	 * device or refreshes it.
	 */
	public int mDryerMode;
	public int mAsistentHot;
	public int mFullAutomatic;
	public int mFreshAir;
	public int mSleep;
	public int mAntiCondensation;
	/**
	 * Four timer values arrive from the constructor. Each has a setter that updates it only after
	 * the matching native call succeeds.
	 */
	public int mTimingPowerOnStatus;
	public int mPowerOnTime;
	public int mTimingShutDonwStatus;
	public int mShutDonwTime;
	public int mWindAsPeopleMove;
	public double mRoomTemperature;
	public double mElecCurrent;
	public int mAirQuality;
	public int mIllumination;
	public int mHumidity;
	public int mIntelligentMode;
	public int mAirQualityLevel;
	public int mFilterReplaceTime;
	public double mOutdoorTemperature;
	public int mAvaragePower;
	public int mTotalPower;
	/**
	 * Despite its name, getAcType is the method that fills this field, with the string fnACGetType
	 * returns.
	 */
	public String mVersion;
	public String mSoftwareVersion;
	public String mSocVersion;
	public String mSerialNumber;
	public int mWifiMode;
	public int mLowSignalNoise;
	public int mEnergySaving;
	public int mLightSensation;
	public int mManualWork;
	public int mUNManed;
	public String mAcCameraIP;
	public String mVoiceContent;
	/**
	 * Kept apart from mTimingPowerOnStatus and mPowerOnTime. setTimingPowerOn and getTimingPowerOn
	 * use this field and a different pair of native calls.
	 */
	public int mTimingPowerON;
	public int mTimingPowerOff;
	/**
	 * Tracks the same native assisted-heat value as mAsistentHot through the same JNI functions,
	 * but in its own field. An update through one method pair leaves the other pair's cache stale.
	 */
	public int mActualAssistentHot;
	public int mAlarmCameralState;
	public int mAlarmTimeBegin;
	public int mAlarmTimeEnd;
	public int mVoiceRemindSwitchState;
	public int mConnectedLowConsumptionMode;
	public int mwifiAP;
	/**
	 * Written only by setSystermTime after the device accepts the time. No getter in this class
	 * reads it.
	 */
	public int mSystermTime;
	/**
	 * getPower and getPowerInt both store into this field. The last LAN reading wins, whichever
	 * method made it.
	 */
	public double mGetPower;
	public int mNobodyState;
	public int mFilterState;
	public int mFilterTime;
	public int mFilterMode;
	public int mFixWindMode;
	public int mChildPrect;
	public int mComfortAdj;
	public int mPopDynident;
	public int mVipMode;
	public int mVipModeAngle1;
	public int mVipModeAngle2;
	public int mVipModeAngle3;
	public int mVipModeAngle4;
	public int mAdapterMode;
	public int mChildKickQuilt;
	public int mChildLock;
	/**
	 * getIRArrayParameters and getFunctionStatus both store their native strings here. The field
	 * holds whichever of the two was read last.
	 */
	public String mIRlist;
	public int mAutoAirFresh;
	/**
	 * A float, matching the float parameter of setAirFreshTime and the float that getAirFreshTime
	 * returns.
	 */
	public float mAirFreshTime;
	public int mAirFreshLast;
	public int mAutoPMRange;
	public int mPMLevel;
	
	/**
	 * These three voice fields change only through their LAN getters. setVoiceType, setVoiceVolume
	 * and setVoiceSwitch do not update them.
	 */
	public String voiceType;
	public int voiceVolume;
	public int voiceSwitch;
	
	/**
	 * Takes a snapshot of the device state, usually built from a discovery or status record. Only
	 * some of the cached fields are seeded here. The rest keep Java defaults (0, 0.0 or null)
	 * until a LAN getter or a successful setter changes them.
	 */
	public IppAirConditionner(int powerMode,double temprature,int fanSpeedMode,int fanDirectionHMode,
			int fanDirectionVMode,int dryerMode,int asistentHot,int workMode,
			int functionType,long  functionID,String  deviceIP,String  deviceMac,String  acountName,
			String  acountPWD,int  discoverPort,int  port,
			String  firmwareVersion,String  hardwareVersion,String  cloudIP,
			String  cloudKey,int fullAutomatic,int freshAir,int sleep,int antiCondensation,int timingPowerOnStatus,
			int powerOnTime,int timingShutDonwStatus,int shutDonwTime,int windAsPeopleMove,double roomTemperature,
			double elecCurrent,int airQuality,int illumination,int humidity,int intelligentMode,int airQualityLevel,
			int filterReplaceTime,double outdoorTemperature,int avaragePower,int totalPower,
			int deviceID,String deviceModel,int deviceType,String deviceName) {
		// Connection, account and cloud details go to the base class first; the assignments after
		// it seed the WAN cache.
		// In IppDevice's order; an AC comes only from the LAN SDK, its MAC is its UUID.
		super(deviceModel, acountPWD, functionType, IPP_LAN, deviceType, deviceID, deviceName, deviceModel, firmwareVersion,
				hardwareVersion, port, discoverPort, acountName, deviceMac, deviceIP, cloudKey);
		// isFunctionEnable needs this function mask. It has to be set before that method is used.
		mFunctionID = functionID;
		mTemprature=temprature;
		mFanDirectionHMode=fanDirectionHMode;
		mFanDirectionVMode=fanDirectionVMode;
		mFanSpeedMode=fanSpeedMode;
		mDryerMode=dryerMode;
		mAsistentHot=asistentHot;
		mPowerMode=powerMode;
		mWorkMode=workMode;
		mFullAutomatic=fullAutomatic;
		mFreshAir=freshAir;
		mSleep=sleep;
		mAntiCondensation=antiCondensation;
		mTimingPowerOnStatus=timingPowerOnStatus;
		mPowerOnTime=powerOnTime;
		mTimingShutDonwStatus=timingShutDonwStatus;
		mShutDonwTime=shutDonwTime;
		mWindAsPeopleMove=windAsPeopleMove;
		mRoomTemperature=roomTemperature;
		mElecCurrent=elecCurrent;
		mAirQuality=airQuality;
		mIllumination=illumination;
		mHumidity=humidity;
		mIntelligentMode=intelligentMode;
		mAirQualityLevel=airQualityLevel;
		mFilterReplaceTime=filterReplaceTime;
		mOutdoorTemperature=outdoorTemperature;
		mAvaragePower=avaragePower;
		mTotalPower=totalPower;
	}

	
	
	
	/**
	 * Shows the write pattern most setters here follow. On LAN it asks the device first and copies
	 * the value into the cache only if the native call returns true. Any other protocol returns
	 * false without touching the device or the cache.
	 */
	@Override
	public boolean setTemprature(double temprature) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetTemprature(mDeviceID, temprature))
			{
				// Updating only after success keeps the cache from claiming a temperature the
				// device rejected. For example, a set to 25.5 that fails leaves an earlier 24.0 in
				// place.
				mTemprature = temprature;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			// A WAN device cannot be driven through this class. The call fails at once instead of
			// trying the LAN bridge.
			return false;
		}
		// Covers any protocol value other than the two constants, with the same refusal as WAN.
		return false;
	}

	@Override
	public boolean setFanSpeedMode(int mode) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetFanSpeedMode(mDeviceID, mode))
			{
				mFanSpeedMode = mode;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}

	@Override
	public boolean setFanDirectionHMode(int mode) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetFanDirectionHMode(mDeviceID, mode))
			{
				mFanDirectionHMode = mode;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}

	@Override
	public boolean setFanDirectionVMode(int mode) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetFanDirectionVMode(mDeviceID, mode))
			{
				mFanDirectionVMode = mode;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}

	@Override
	public boolean setAsistentHot(int mode) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetAsistentHot(mDeviceID, mode))
			{
				mAsistentHot = mode;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}

	/**
	 * In LAN mode it returns the live native reading but does not store it. After a LAN read,
	 * mTemprature still holds the value from the constructor, setTemprature or getTempratureInt.
	 */
	@Override
	public double getTemprature() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetTemprature(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			// The WAN branch and the final return give the same cached value. Every non-LAN
			// protocol therefore sees the last known set-point.
			return  mTemprature;
		}
		return mTemprature;
	}

	/**
	 * Makes the same native fnACGetFanSpeedMode call as getFanSpeedMode further down. Both return
	 * the live LAN value without caching it.
	 */
	@Override
	public int getFunSpeedMode() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetFanSpeedMode(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mFanSpeedMode;
		}
		return mFanSpeedMode;
	}

	@Override
	public int getFanDirectionHMode() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetFanDirectionHMode(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mFanDirectionHMode;
		}
		return mFanDirectionHMode;
	}

	@Override
	public int getFanDirectionVMode() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetFanDirectionVMode(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mFanDirectionVMode;
		}
		return mFanDirectionVMode;
	}

	@Override
	public int getAsistentHot() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetAsistentHot(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mAsistentHot;
		}
		return mAsistentHot;
	}
	/**
	 * This is the one setter whose native entry point is IppCoreJni.setPowerMode rather than an
	 * fnAC-prefixed name. The cache-on-success rule is the same.
	 */
	@Override
	public boolean setPowerMode(int mode) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.setPowerMode(mDeviceID, mode))
			{
				mPowerMode = mode;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getPowerMode() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetPowerMode(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mPowerMode;
		}
		return mPowerMode;
	}



	/**
	 * Ignores the protocol type and works only on the stored mask. It ORs the device's mFunctionID
	 * with the requested bits and compares the result with category. For example, mFunctionID
	 * 0b0101 with function 0b0010 gives 0b0111, which is true only when category is 0b0111.
	 */
	@Override
	public boolean isFunctionEnable(long function, long category) {
		// Any bit set in mFunctionID but absent from category makes the OR differ, so the test
		// returns false whatever function is passed.
		if((mFunctionID|function)==category)
			return true;
		else
			return false;
	}

	@Override
	public boolean setWorkMode(int mode) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetWorkMode(mDeviceID, mode))
			{
				mWorkMode = mode;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}

	@Override
	public int getWorkMode() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetWorkMode(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mWorkMode;
		}
		return mWorkMode;
	}
	/**
	 * Appends eight climate fields to the base description, each reading from the cache only.
	 * Printing a LAN device can therefore show values older than what the getters would return.
	 */
	@Override
	public String toString() {
		return super.toString()+'\n'+" mWorkMode = "+mWorkMode+" mPowerMode = "+mPowerMode+" mTemprature = "+mTemprature
				+" mFanSpeedMode = "+mFanSpeedMode+" mFanDirectionHMode = "+mFanDirectionHMode+" mFanDirectionVMode = "
				+mFanDirectionVMode+" mDryerMode = "+mDryerMode+" mAsistentHot = "+mAsistentHot;
	}
	/**
	 * Writes the full-automatic switch. This starts a run of setters that keep the LAN-only,
	 * cache-on-success pattern unchanged.
	 */
	@Override
	public boolean setFullAutomatic(int fullAutomatic) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetFullAutomatic(mDeviceID, fullAutomatic))
			{
				mFullAutomatic = fullAutomatic;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setFreshAir(int freshAir) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetFreshAir(mDeviceID, freshAir))
			{
				mFreshAir = freshAir;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setSleep(int sleep) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetSleep(mDeviceID, sleep))
			{
				mSleep = sleep;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setAntiCondensation(int antiCondensation) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetAntiCondensation(mDeviceID, antiCondensation))
			{
				mAntiCondensation = antiCondensation;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setTimingPowerOnStatus(int timingPowerOnStatus) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetTimingPowerOnStatus(mDeviceID, timingPowerOnStatus))
			{
				mTimingPowerOnStatus = timingPowerOnStatus;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setTimingShutDonwStatus(int timingShutDonwStatus) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetTimingShutDonwStatus(mDeviceID, timingShutDonwStatus))
			{
				mTimingShutDonwStatus = timingShutDonwStatus;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setPowerOnTime(int powerOnTime) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetPowerOnTime(mDeviceID, powerOnTime))
			{
				mPowerOnTime = powerOnTime;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setShutDonwTime(int shutDonwTime) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetShutDonwTime(mDeviceID, shutDonwTime))
			{
				mShutDonwTime = shutDonwTime;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setWindAsPeopleMove(int windAsPeopleMove) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetWindAsPeopleMove(mDeviceID, windAsPeopleMove))
			{
				mWindAsPeopleMove = windAsPeopleMove;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}

	/**
	 * The intelligent-mode value is cached only after the device accepts it. A WAN call leaves the
	 * value from the constructor in place.
	 */
	@Override
	public boolean setIntelligentMode(int intelligentMode) {
		if (mProtocolType == IPP_LAN) {
			if(IppCoreJni.fnACSetIntelligentMode(mDeviceID, intelligentMode))
			{
				mIntelligentMode = intelligentMode;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	/**
	 * Begins a run of getters that, like getTemprature, return the LAN reading directly and leave
	 * the field alone. They serve the cached field only for other protocols.
	 */
	@Override
	public int getFullAutomatic() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetFullAutomatic(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mFullAutomatic;
		}
		return mFullAutomatic;
	}
	@Override
	public int getFreshAir() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetFreshAir(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mFreshAir;
		}
		return mFreshAir;
	}
	@Override
	public int getSleep() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetSleep(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mSleep;
		}
		return mSleep;
	}
	@Override
	public int getAntiCondensation() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetAntiCondensation(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mAntiCondensation;
		}
		return mAntiCondensation;
	}
	@Override
	public int getTimingPowerOnStatus() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetTimingPowerOnStatus(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mTimingPowerOnStatus;
		}
		return mTimingPowerOnStatus;
	}
	@Override
	public int getTimingShutDonwStatus() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetTimingShutDonwStatus(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mTimingShutDonwStatus;
		}
		return mTimingShutDonwStatus;
	}
	@Override
	public int getPowerOnTime() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetPowerOnTime(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mPowerOnTime;
		}
		return mPowerOnTime;
	}
	@Override
	public int getShutDonwTime() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetShutDonwTime(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mShutDonwTime;
		}
		return mShutDonwTime;
	}
	@Override
	public int getWindAsPeopleMove() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetWindAsPeopleMove(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mWindAsPeopleMove;
		}
		return mWindAsPeopleMove;
	}
	/**
	 * Returns room temperature as a double from the device. getRoomTemperatureInt reads the same
	 * quantity as a whole number and, unlike this method, caches it.
	 */
	@Override
	public double getRoomTemperature() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetRoomTemperature(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mRoomTemperature;
		}
		return mRoomTemperature;
	}
	@Override
	public double getElecCurrent() {
		if (mProtocolType == IPP_LAN) {
           return IppCoreJni.fnACGetElecCurrent(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mElecCurrent;
		}
		return mElecCurrent;
	}
	@Override
	public int getAirQuality() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetAirQuality(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mAirQuality;
		}
		return mAirQuality;
	}
	@Override
	public int getIllumination() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetIllumination(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mIllumination;
		}
		return mIllumination;
	}
	@Override
	public int getHumidity() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetHumidity(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mHumidity;
		}
		return mHumidity;
	}
	@Override
	public int getIntelligentMode() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetIntelligentMode(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mIntelligentMode;
		}
		return mIntelligentMode;
	}
	@Override
	public int getAirQualityLevel() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetAirQualityLevel(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mAirQualityLevel;
		}
		return mAirQualityLevel;
	}
	@Override
	public int getFilterReplaceTime() {
		if (mProtocolType == IPP_LAN) {
			return IppCoreJni.fnACGetFilterReplaceTime(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return mFilterReplaceTime;
		}
		return mFilterReplaceTime;
	}
	/**
	 * Uses a plain else rather than checking IPP_WAN explicitly, so every non-LAN protocol returns
	 * the cached outdoor temperature.
	 */
	@Override
	public double getOutdoorTemperature() {
		if (mProtocolType == IPP_LAN) {
			double temprature =IppCoreJni.fnACGetOutdoorTemperature(mDeviceID);
			// Each LAN read writes the value to standard output, not to the android Log used
			// elsewhere in the class.
			System.out.println("  IPPLAN getOutdoorTemperature"+temprature);
           return temprature;
		}else 
			return mOutdoorTemperature;
	}

	
	
	/**
	 * The extra braces do nothing. The method uses the same native call as getFunSpeedMode, and
	 * any non-LAN protocol gets the cached speed.
	 */
	@Override
	public int getFanSpeedMode() {
		{
			if (mProtocolType == IPP_LAN) {
				return IppCoreJni.fnACGetFanSpeedMode(mDeviceID);
			}else {
				return mFanSpeedMode;
			}
		}
	}

	/**
	 * Unlike the guarded setters, it makes the native call whatever mProtocolType is and keeps no
	 * cached copy. The result is just the native return value.
	 */
	@Override
	public boolean setResetFilterReplaceTime(int value) {
		return IppCoreJni.fnACSetResetFilterReplaceTime(mDeviceID, value);
	}

	/**
	 * The SSID goes straight to the native layer with no protocol check, and nothing is stored on
	 * this object.
	 */
	@Override
	public boolean setWIFISSID(String SSID) {
		return IppCoreJni.fnACSetWIFISSID(mDeviceID, SSID);
	}

	/**
	 * The Wi-Fi password likewise passes straight through to the native call and is not kept in
	 * any field here.
	 */
	@Override
	public boolean setWIFIPWD(String WiFiPWD) {
		return IppCoreJni.fnACSetWIFIPWD(mDeviceID, WiFiPWD);
	}

	/**
	 * Sends the activation code through the native layer unconditionally and returns its success
	 * flag.
	 */
	@Override
	public boolean setActivatonCode(String activatonCode) {
		return IppCoreJni.fnACSetActivatonCode(mDeviceID, activatonCode);
	}
	/**
	 * Begins the getters that also refresh the cache. A LAN read stores the native value before
	 * returning it, so later non-LAN or toString-style reads see the newest LAN value.
	 */
	@Override
	public int getTotalPower() {
		if (mProtocolType == IPP_LAN) {
			mTotalPower =IppCoreJni.fnACGetTotalPower(mDeviceID);
			return mTotalPower;
		}else {
			return mTotalPower;
		}
	}
	@Override
	public int getAvaragePower() {
		if (mProtocolType == IPP_LAN) {
			mAvaragePower =IppCoreJni.fnACGetAvaragePower(mDeviceID);
			return mAvaragePower;
		}else {
			return mAvaragePower;
		}
	}
	/**
	 * Caches the reading in mWifiMode. That field has no setter, so only this LAN read or outside
	 * code can change it.
	 */
	@Override
	public int getAcWifiMode() {
		if (mProtocolType == IPP_LAN) {
			mWifiMode=IppCoreJni.fnACGetWIFIMode(mDeviceID);
			return mWifiMode;
		}else if(mProtocolType == IPP_WAN){
			return mWifiMode;
		}
		return mWifiMode;
	}
	/**
	 * Stores the native type string in mVersion. A non-LAN call returns null until some LAN read
	 * or outside code has filled it.
	 */
	@Override
	public String getAcType() {
		if(mProtocolType == IPP_LAN){
			mVersion=IppCoreJni.fnACGetType(mDeviceID);
			return mVersion;
		}else if(mProtocolType == IPP_WAN){
			return mVersion;
		}
		return mVersion;
	}
	@Override
	public String getAcSocVersion() {
		if(mProtocolType == IPP_LAN){
			mSocVersion=IppCoreJni.fnACGetSocVersion(mDeviceID);
			return mSocVersion;
		}else if(mProtocolType == IPP_WAN){
			return mSocVersion;
		}
		return mSocVersion;
	}
	@Override
	public String getAcSerialNumber() {
		if(mProtocolType == IPP_LAN){
			mSerialNumber=IppCoreJni.fnACGetSerialNumber(mDeviceID);
			return mSerialNumber;
		}else if(mProtocolType == IPP_WAN){
			return mSerialNumber;
		}
		return mSerialNumber;
	}
	@Override
	public String getAcCameraIP() {
		if(mProtocolType == IPP_LAN){
			mAcCameraIP=IppCoreJni.fnACGetCameraIP(mDeviceID);
			return mAcCameraIP;
		}else if(mProtocolType == IPP_WAN){
			return mAcCameraIP;
		}
		return mAcCameraIP;
	}
	@Override
	public String getSoftwareVersion() {
		if(mProtocolType == IPP_LAN){
			mSoftwareVersion=IppCoreJni.fnACGetSoftwareVersion(mDeviceID);
			return mSoftwareVersion;
		}else if(mProtocolType == IPP_WAN){
			return mSoftwareVersion;
		}
		return mSoftwareVersion;
	}
	@Override
	public int getAcLowSignalNoise() {
		if(mProtocolType == IPP_LAN){
			mLowSignalNoise=IppCoreJni.fnACGetLowSignalNoise(mDeviceID);
			return mLowSignalNoise;
		}else if(mProtocolType == IPP_WAN){
			return mLowSignalNoise;
		}
		return mLowSignalNoise;
	}
	@Override
	public int getAcEnergySaving() {
		if(mProtocolType == IPP_LAN){
			mEnergySaving=IppCoreJni.fnACGetEnergySaving(mDeviceID);
			return mEnergySaving;
		}else if(mProtocolType == IPP_WAN){
			return mEnergySaving;
		}
		return mEnergySaving;
	}
	@Override
	public int getAcLightSensation() {
		if(mProtocolType == IPP_LAN){
			mLightSensation=IppCoreJni.fnACGetLightSensation(mDeviceID);
			return mLightSensation;
		}else if(mProtocolType == IPP_WAN){
			return mLightSensation;
		}
		return mLightSensation;
	}
	@Override
	public int getManualWork() {
		if(mProtocolType == IPP_LAN){
			mManualWork=IppCoreJni.fnACGetManualWork(mDeviceID);
			return mManualWork;
		}else if(mProtocolType == IPP_WAN){
			return mManualWork;
		}
		return mManualWork;
	}
	@Override
	public int getUNManed() {
		if(mProtocolType == IPP_LAN){
			mUNManed=IppCoreJni.fnACGetUNManed(mDeviceID);
			return mUNManed;
		}else if(mProtocolType == IPP_WAN){
			return mUNManed;
		}
		return mUNManed;
	}
	@Override
	public int getTimingPowerOn() {
		if(mProtocolType == IPP_LAN){
			mTimingPowerON=IppCoreJni.fnACGetTimingPowerOn(mDeviceID);
			return mTimingPowerON;
		}else if(mProtocolType == IPP_WAN){
			return mTimingPowerON;
		}
		return mTimingPowerON;
	}
	@Override
	public int getTimingPowerOff() {
		if(mProtocolType == IPP_LAN){
			mTimingPowerOff=IppCoreJni.fnACGetTimingPowerOff(mDeviceID);
			return mTimingPowerOff;
		}else if(mProtocolType == IPP_WAN){
			return mTimingPowerOff;
		}
		return mTimingPowerOff;
	}
	/**
	 * Reads through the same native getter as getAsistentHot but writes the result to
	 * mActualAssistentHot, leaving mAsistentHot untouched.
	 */
	@Override
	public int getActualAssistentHot() {
		if(mProtocolType == IPP_LAN){
			mActualAssistentHot=IppCoreJni.fnACGetAsistentHot(mDeviceID);
			return mActualAssistentHot;
		}else if(mProtocolType == IPP_WAN){
			return mActualAssistentHot;
		}
		return mActualAssistentHot;
	}
	@Override
	public int getAlarmCameralSwitchState() {
		if(mProtocolType == IPP_LAN){
			mAlarmCameralState=IppCoreJni.fnACGetAlarmCameralSwitchState(mDeviceID);
			return mAlarmCameralState;
		}else if(mProtocolType == IPP_WAN){
			return mAlarmCameralState;
		}
		return mAlarmCameralState;
	}
	@Override
	public int getAlarmTimeBegin() {
		if(mProtocolType == IPP_LAN){
			mAlarmTimeBegin=IppCoreJni.fnACGetAlarmTimeBegin(mDeviceID);
			return mAlarmTimeBegin;
		}else if(mProtocolType == IPP_WAN){
			return mAlarmTimeBegin;
		}
		return mAlarmTimeBegin;
	}
	@Override
	public int getAlarmTimeEnd() {
		if(mProtocolType == IPP_LAN){
			mAlarmTimeEnd=IppCoreJni.fnACGetAlarmTimeEnd(mDeviceID);
			return mAlarmTimeEnd;
		}else if(mProtocolType == IPP_WAN){
			return mAlarmTimeEnd;
		}
		return mAlarmTimeEnd;
	}
	@Override
	public int getVoiceRemindSwitchState() {
		if(mProtocolType == IPP_LAN){
			mVoiceRemindSwitchState=IppCoreJni.fnACGetVoiceRemindSwitchState(mDeviceID);
			return mVoiceRemindSwitchState;
		}else if(mProtocolType == IPP_WAN){
			return mVoiceRemindSwitchState;
		}
		return mVoiceRemindSwitchState;
	}
	@Override
	public int getConnectedLowConsumptionMode() {
		if(mProtocolType == IPP_LAN){
			mConnectedLowConsumptionMode=IppCoreJni.fnACGetConnectedLowConsumptionMode(mDeviceID);
			return mConnectedLowConsumptionMode;
		}else if(mProtocolType == IPP_WAN){
			return mConnectedLowConsumptionMode;
		}
		return mConnectedLowConsumptionMode;
	}
	/**
	 * Refreshes mGetPower from the native power reading. getPowerInt later truncates that same
	 * field.
	 */
	@Override
	public double getPower() {
		if(mProtocolType == IPP_LAN){
			mGetPower=IppCoreJni.fnACGetPower(mDeviceID);
			return mGetPower;
		}else if(mProtocolType == IPP_WAN){
			return mGetPower;
		}
		return mGetPower;
	}
	/**
	 * Writes two debug log lines under the tag "test": one on entry and one after the device
	 * accepts the change. Apart from the logging it follows the usual guarded pattern.
	 */
	@Override
	public boolean setLowSignalNoise(int onOff) {
		Log.d("test", "hhh");
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetLowSignalNoise(mDeviceID, onOff))
			{
				Log.d("test", "onoff");
				mLowSignalNoise = onOff;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setEnergySaving(int onOff) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetEnergySaving(mDeviceID, onOff))
			{
				mEnergySaving = onOff;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	/**
	 * Logs at error level before the call, but only for LAN devices.
	 */
	@Override
	public boolean setLightSensation(int onOff) {
		if(mProtocolType == IPP_LAN){
			Log.e("setLightSensation IppAirConDitioner", "before ");
		}
		// sent to the device whatever the protocol type
		if(IppCoreJni.fnACSetLightSensation(mDeviceID, onOff))
		{
			// Reached on native success for any protocol, so a non-LAN device can also get
			// mLightSensation updated here.
			Log.e("setLightSensation IppAirConDitioner", "after");
			mLightSensation = onOff;
			return true;
		}else {
			return false;
		}
	}
	@Override
	public boolean setManualWork(int onOff) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetManualWork(mDeviceID, onOff))
			{
				mManualWork = onOff;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setUNManed(int onOff) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetUNManed(mDeviceID, onOff))
			{
				mUNManed = onOff;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setTimingPowerOn(int onOff) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetTimingPowerOn(mDeviceID, onOff))
			{
				mTimingPowerON = onOff;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setTimingPowerOff(int onOff) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetTimingPowerOff(mDeviceID, onOff))
			{
				mTimingPowerOff = onOff;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	/**
	 * Writes through the same native setter as setAsistentHot but updates only
	 * mActualAssistentHot. mAsistentHot keeps its old value even after the device changes.
	 */
	@Override
	public boolean setActualAssistentHot(int onOff) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetAsistentHot(mDeviceID, onOff))
			{
				mActualAssistentHot = onOff;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setAlarmCameralSwitchState(int onOff) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetAlarmCameralSwitchState(mDeviceID, onOff))
			{
				mAlarmCameralState = onOff;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setAlarmTimeBegin(int onOff) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetAlarmTimeBegin(mDeviceID, onOff))
			{
				mAlarmTimeBegin = onOff;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setAlarmTimeEnd(int onOff) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetAlarmTimeEnd(mDeviceID, onOff))
			{
				mAlarmTimeEnd = onOff;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setVoiceRemindSwitchState(int onOff) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetVoiceRemindSwitchState(mDeviceID, onOff))
			{
				mVoiceRemindSwitchState = onOff;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public boolean setConnectedLowConsumptionMode(int onOff) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetConnectedLowConsumptionMode(mDeviceID, onOff))
			{
				mConnectedLowConsumptionMode = onOff;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	/**
	 * The requested value is stored in mwifiAP only after the device accepts it. No getter in this
	 * class reads that field.
	 */
	@Override
	public boolean setResetWifiAP(int wifiAP) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetResetWifiAP(mDeviceID, wifiAP))
			{
				mwifiAP = wifiAP;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	/**
	 * The voice string is passed to the device unchanged. It is kept in mVoiceContent only when
	 * the native call succeeds.
	 */
	@Override
	public boolean setTransferVoice(String transferVoice) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetTransferVoice(mDeviceID, transferVoice))
			{
				mVoiceContent = transferVoice;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	/**
	 * Sends the given time value to the device and remembers it on success. The unit is whatever
	 * the native layer expects.
	 */
	@Override
	public boolean setSystermTime(int systermTime) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetSystermTime(mDeviceID, systermTime))
			{
				mSystermTime = systermTime;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	/**
	 * Begins getters whose non-LAN answer is a literal 0 rather than the cached field. A WAN
	 * caller cannot tell a real zero reading from no reading.
	 */
	@Override
	public int getFilterState() {
		if(mProtocolType == IPP_LAN){
			mFilterState=IppCoreJni.fnACGetFilterState(mDeviceID);
			return mFilterState;
		}else if(mProtocolType == IPP_WAN){
			// Even though mFilterState may hold an earlier LAN value, this branch does not return
			// it.
			return 0;
		}
		return 0;
	}
	@Override
	public int getNobodyState() {
		if(mProtocolType == IPP_LAN){
			mNobodyState=IppCoreJni.fnACGetNobodyState(mDeviceID);
			return mNobodyState;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	@Override
	public int getFilterMode() {
		if(mProtocolType == IPP_LAN){
			mFilterMode=IppCoreJni.fnACGetFilterMode(mDeviceID);
			return mFilterMode;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	/**
	 * A set filter mode is remembered in mFilterMode. A non-LAN getFilterMode still reports 0
	 * rather than that value.
	 */
	@Override
	public boolean setFilterMode(int filterMode) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetFilterMode(mDeviceID, filterMode))
			{
				mFilterMode = filterMode;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	/**
	 * On success mFilterTime is updated. Like the other fields in this group, it is visible to
	 * non-LAN callers only through direct field access.
	 */
	@Override
	public boolean setFilterTime(int filterTime) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetFilterTime(mDeviceID, filterTime))
			{
				mFilterTime = filterTime;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getFilterTime() {
		if(mProtocolType == IPP_LAN){
			mFilterTime=IppCoreJni.fnACGetFilterTime(mDeviceID);
			return mFilterTime;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	@Override
	public boolean setFixWindMode(int fixWindMode) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetFixWindMode(mDeviceID, fixWindMode))
			{
				mFixWindMode = fixWindMode;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getFixWindMode() {
		if(mProtocolType == IPP_LAN){
			mFixWindMode=IppCoreJni.fnACGetFixWindMode(mDeviceID);
			return mFixWindMode;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	@Override
	public boolean setChildPrect(int childPrect) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetChildPrect(mDeviceID, childPrect))
			{
				mChildPrect = childPrect;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getChildPrect() {
		if(mProtocolType == IPP_LAN){
			mChildPrect=IppCoreJni.fnACGetChildPrect(mDeviceID);
			return mChildPrect;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	@Override
	public boolean setComfortAdj(int comfortAdj) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetComfortAdj(mDeviceID, comfortAdj))
			{
				mComfortAdj = comfortAdj;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getComfortAdj() {
		if(mProtocolType == IPP_LAN){
			mComfortAdj=IppCoreJni.fnACGetComfortAdj(mDeviceID);
			return mComfortAdj;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	@Override
	public boolean setPopDynident(int popDynident) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetPopDynident(mDeviceID, popDynident))
			{
				mPopDynident = popDynident;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getPopDynident() {
		if(mProtocolType == IPP_LAN){
			mPopDynident=IppCoreJni.fnACGetPopDynident(mDeviceID);
			return mPopDynident;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	/**
	 * The VIP mode and its four angles follow the same pair of patterns: the setter caches on
	 * native success, and the getter refreshes on LAN and returns 0 otherwise.
	 */
	@Override
	public boolean setVipMode(int vipMode) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetVipMode(mDeviceID, vipMode))
			{
				mVipMode = vipMode;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getVipMode() {
		if(mProtocolType == IPP_LAN){
			mVipMode=IppCoreJni.fnACGetVipMode(mDeviceID);
			return mVipMode;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	/**
	 * Each angle setter writes its own field and its own native call. Setting angle 1 does not
	 * touch angles 2 to 4.
	 */
	@Override
	public boolean setVipModeAngle1(int vipModeAngle1) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetVipModeAngle1(mDeviceID, vipModeAngle1))
			{
				mVipModeAngle1 = vipModeAngle1;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getVipModeAngle1() {
		if(mProtocolType == IPP_LAN){
			mVipModeAngle1=IppCoreJni.fnACGetVipModeAngle1(mDeviceID);
			return mVipModeAngle1;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	@Override
	public boolean setVipModeAngle2(int vipModeAngle2) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetVipModeAngle2(mDeviceID, vipModeAngle2))
			{
				mVipModeAngle2 = vipModeAngle2;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getVipModeAngle2() {
		if(mProtocolType == IPP_LAN){
			mVipModeAngle2=IppCoreJni.fnACGetVipModeAngle2(mDeviceID);
			return mVipModeAngle2;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	@Override
	public boolean setVipModeAngle3(int vipModeAngle3) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetVipModeAngle3(mDeviceID, vipModeAngle3))
			{
				mVipModeAngle3 = vipModeAngle3;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getVipModeAngle3() {
		if(mProtocolType == IPP_LAN){
			mVipModeAngle3=IppCoreJni.fnACGetVipModeAngle3(mDeviceID);
			return mVipModeAngle3;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	@Override
	public boolean setVipModeAngle4(int vipModeAngle4) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetVipModeAngle4(mDeviceID, vipModeAngle4))
			{
				mVipModeAngle4 = vipModeAngle4;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getVipModeAngle4() {
		if(mProtocolType == IPP_LAN){
			mVipModeAngle4=IppCoreJni.fnACGetVipModeAngle4(mDeviceID);
			return mVipModeAngle4;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	@Override
	public boolean setAdapterMode(int adapterMode) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetAdapterMode(mDeviceID, adapterMode))
			{
				mAdapterMode = adapterMode;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getAdapterMode() {
		if(mProtocolType == IPP_LAN){
			mAdapterMode=IppCoreJni.fnACGetAdapterMode(mDeviceID);
			return mAdapterMode;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	/**
	 * Read-only here: the LAN value is cached in mChildKickQuilt, and other protocols get 0.
	 */
	@Override
	public int getChildKickQuilt() {
		if(mProtocolType == IPP_LAN){
			mChildKickQuilt=IppCoreJni.fnACGetChildKickQuilt(mDeviceID);
			return mChildKickQuilt;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	/**
	 * Reads the child-lock state into mChildLock. No setter for it appears in this class.
	 */
	@Override
	public int getChildLockMode() {
		if(mProtocolType == IPP_LAN){
			mChildLock=IppCoreJni.fnACGetChildLockMode(mDeviceID);
			return mChildLock;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	/**
	 * String getters in this group return null rather than 0 for non-LAN protocols, so callers
	 * must handle a missing string.
	 */
	@Override
	public String getIRArrayParameters() {
		if(mProtocolType == IPP_LAN){
			mIRlist=IppCoreJni.fnACGetIRArrayParameters(mDeviceID);
			return mIRlist;
		}else if(mProtocolType == IPP_WAN){
			return null;
		}
		return null;
	}
	@Override
	public boolean setAutoAirFresh(int autoAirFresh) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetAutoAirFresh(mDeviceID, autoAirFresh))
			{
				mAutoAirFresh = autoAirFresh;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getAutoAirFresh() {
		if(mProtocolType == IPP_LAN){
			mAutoAirFresh=IppCoreJni.fnACGetAutoAirFresh(mDeviceID);
			return mAutoAirFresh;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	/**
	 * Passes the float through unchanged and caches it on success. getAirFreshTime returns float 0
	 * for non-LAN protocols.
	 */
	@Override
	public boolean setAirFreshTime(float airFreshTime) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetAirFreshTime(mDeviceID, airFreshTime))
			{
				mAirFreshTime = airFreshTime;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public float getAirFreshTime() {
		if(mProtocolType == IPP_LAN){
			mAirFreshTime=IppCoreJni.fnACGetAirFreshTime(mDeviceID);
			return mAirFreshTime;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	/**
	 * The LAN reading goes into mAirFreshLast, a separate field from mAirFreshTime. The two are
	 * never cross-checked.
	 */
	@Override
	public int getAirFreshLastTime() {
		if(mProtocolType == IPP_LAN){
			mAirFreshLast=IppCoreJni.fnACGetAirFreshLastTime(mDeviceID);
			return mAirFreshLast;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	@Override
	public boolean setAutoPMRange(int autoPMRange) {
		if(mProtocolType == IPP_LAN){
			if(IppCoreJni.fnACSetAutoPMRange(mDeviceID, autoPMRange))
			{
				mAutoPMRange = autoPMRange;
				return true;
			}else {
				return false;
			}
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}
	@Override
	public int getAutoPMRange() {
		if(mProtocolType == IPP_LAN){
			mAutoPMRange=IppCoreJni.fnACGetAutoPMRange(mDeviceID);
			return mAutoPMRange;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	/**
	 * The PM level has no setter. Only this LAN read updates mPMLevel.
	 */
	@Override
	public int getPMLevel() {
		if(mProtocolType == IPP_LAN){
			mPMLevel=IppCoreJni.fnACGetPMLevel(mDeviceID);
			return mPMLevel;
		}else if(mProtocolType == IPP_WAN){
			return 0;
		}
		return 0;
	}
	/**
	 * Stores its result in mIRlist. A later getIRArrayParameters call replaces it, and this call
	 * replaces the IR string in turn.
	 */
	@Override
	public String getFunctionStatus() {
		if(mProtocolType == IPP_LAN){
			mIRlist=IppCoreJni.fnACGetFunctionStatus(mDeviceID);
			return mIRlist;
		}else if(mProtocolType == IPP_WAN){
			return null;
		}
		return null;
	}
	

	/**
	 * Returns the native result directly and does not update voiceType. The cached type changes
	 * only when getVoiceType runs on LAN.
	 */
	@Override
	public boolean setVoiceType(String type) {
		if(mProtocolType == IPP_LAN){
			return IppCoreJni.fnsetVoiceType(mDeviceID, type);
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}

	@Override
	public boolean setVoiceVolume(int volume) {
		if(mProtocolType == IPP_LAN){
			return IppCoreJni.fnsetVoiceVolume(mDeviceID, volume);
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}

	@Override
	public boolean setVoiceSwitch(int onOff) {
		if(mProtocolType == IPP_LAN){
			return IppCoreJni.fnsetVoiceSwitch(mDeviceID, onOff);
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}

	/**
	 * On LAN it stores the native string and falls through to the shared final return. Non-LAN
	 * protocols get whatever voiceType last held, which is null if no LAN read has happened.
	 */
	@Override
	public String getVoiceType(){
		if(mProtocolType == IPP_LAN){
			voiceType = IppCoreJni.fngetVoiceType(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return voiceType;
		}
		return voiceType;
	}
	/**
	 * The LAN read lands in voiceVolume before the common return. Non-LAN calls return the last
	 * LAN reading, or 0 if there has been none.
	 */
	@Override
	public int getVoiceVolume() {
		if(mProtocolType == IPP_LAN){
			voiceVolume =IppCoreJni.fngetVoiceVolume(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return voiceVolume;
		}
		return voiceVolume;
	}
	@Override
	public int getVoiceSwitch() {
		if(mProtocolType == IPP_LAN){
			voiceSwitch = IppCoreJni.fngetVoiceSwitch(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return voiceSwitch;
		}
		return voiceSwitch;
	}
	


	/**
	 * Sends a whole-degree set-point and returns the native result. Unlike setTemprature, it
	 * leaves mTemprature unchanged on success.
	 */
	@Override
	public boolean setTempratureInt(int intTempreatue) {
		if(mProtocolType == IPP_LAN){
			return IppCoreJni.fnACSetTempratureInt(mDeviceID, intTempreatue);
		}else if(mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}




	/**
	 * On LAN the native int is widened into the double mTemprature and then cast back. For
	 * example, 26 becomes 26.0 and then 26, and any earlier fractional value such as 25.5 is lost
	 * from the cache.
	 */
	@Override
	public int getTempratureInt() {
		if(mProtocolType == IPP_LAN){
			mTemprature = IppCoreJni.fnACGetTempratureInt(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			// For non-LAN protocols the cast drops the fraction, so a cached 25.5 is returned as
			// 25.
			return (int)mTemprature;
		}
		return (int)mTemprature;
	}




	/**
	 * Overwrites the double mRoomTemperature with the whole-number LAN reading. A later non-LAN
	 * getRoomTemperature call then sees that rounded-off value.
	 */
	@Override
	public int getRoomTemperatureInt() {
		if(mProtocolType == IPP_LAN){
			mRoomTemperature = IppCoreJni.fnACGetRoomTemperatureInt(mDeviceID);
		}else if(mProtocolType == IPP_WAN){
			return (int)mRoomTemperature;
		}
		return (int)mRoomTemperature;
	}




	/**
	 * As in getOutdoorTemperature, a plain else sends every non-LAN protocol to the cached value,
	 * truncated here to an int.
	 */
	@Override
	public int getOutdoorTemperatureInt() {
		if(mProtocolType == IPP_LAN){
			mOutdoorTemperature = IppCoreJni.fnACGetOutdoorTemperatureInt(mDeviceID);
		}else {
			return (int)mOutdoorTemperature;
		}
		return (int)mOutdoorTemperature;
	}




	/**
	 * Uses the same native call as getPower, not a separate integer one, and stores the value in
	 * mGetPower before casting it. The cast truncates toward zero, so 23.7 gives 23 and -23.7
	 * gives -23.
	 */
	@Override
	public int getPowerInt() {
		if (mProtocolType == IPP_LAN){
			mGetPower = IppCoreJni.fnACGetPower(mDeviceID);
		}else if (mProtocolType == IPP_WAN){
			return (int)mGetPower;
		}
		return (int)mGetPower;
	}




	/**
	 * Passes the angle straight to the device. The result is not recorded in mComfortAdj or any
	 * other field.
	 */
	@Override
	public boolean SetComfortAdjAngle(int angle) {
		if(mProtocolType == IPP_LAN){
			return IppCoreJni.fnACSetComfortAdjAngle(mDeviceID, angle);
		}else if (mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}




	/**
	 * The distance goes straight to the native layer and, like the angle, is not cached on this
	 * object.
	 */
	@Override
	public boolean SetComfortAdjDistance(int distance) {
		if(mProtocolType == IPP_LAN){
			return IppCoreJni.fnACSetComfortAdjDistance(mDeviceID, distance);
		}else if (mProtocolType == IPP_WAN){
			return false;
		}
		return false;
	}


	
	/**
	 * Stores the integer current reading in the double mElecCurrent. A later non-LAN
	 * getElecCurrent call therefore returns a whole number, and this method returns the cast of
	 * that field.
	 */
	@Override
	public int GetElecCurrentInt() {
		if(mProtocolType == IPP_LAN){
			mElecCurrent = IppCoreJni.fnACGetElecCurrentInt(mDeviceID);
		}else if (mProtocolType == IPP_WAN){
			return (int)mElecCurrent;
		}
		return (int)mElecCurrent;
	}
	
	
	
	
}
