package com.syvovio.ippctrl;

/**
 * Operations an air conditioner offers over IPP; IppAirConditionner implements them.
 */
public interface IAirConditionnerFunsets {
	boolean setTemprature(double temprature);

	boolean setFanSpeedMode(int mode);

	boolean setFanDirectionHMode(int mode);

	boolean setFanDirectionVMode(int mode);

	boolean setAsistentHot(int mode);

	double getTemprature();

	int getFunSpeedMode();

	int getFanDirectionHMode();

	int getFanDirectionVMode();

	int getAsistentHot();

	boolean setPowerMode(int mode);

	int getPowerMode();

	boolean isFunctionEnable(long function, long category);

	boolean setWorkMode(int mode);

	int getWorkMode();

	boolean setFullAutomatic(int fullAutomatic);

	boolean setFreshAir(int freshAir);

	boolean setSleep(int sleep);

	boolean setAntiCondensation(int antiCondensation);

	boolean setTimingPowerOnStatus(int timingPowerOnStatus);

	boolean setTimingShutDonwStatus(int timingShutDonwStatus);

	boolean setPowerOnTime(int powerOnTime);

	boolean setShutDonwTime(int shutDonwTime);

	boolean setWindAsPeopleMove(int windAsPeopleMove);

	boolean setIntelligentMode(int intelligentMode);

	int getFullAutomatic();

	int getFreshAir();

	int getSleep();

	int getAntiCondensation();

	int getTimingPowerOnStatus();

	int getTimingShutDonwStatus();

	int getPowerOnTime();

	int getShutDonwTime();

	int getWindAsPeopleMove();

	double getRoomTemperature();

	double getElecCurrent();

	int getAirQuality();

	int getIllumination();

	int getHumidity();

	int getIntelligentMode();

	int getAirQualityLevel();

	int getFilterReplaceTime();

	double getOutdoorTemperature();

	int getFanSpeedMode();

	boolean setResetFilterReplaceTime(int value);

	boolean setWIFISSID(String SSID);

	boolean setWIFIPWD(String WiFiPWD);

	boolean setActivatonCode(String activatonCode);

	int getTotalPower();

	int getAvaragePower();

	int getAcWifiMode();

	String getAcType();

	String getAcSocVersion();

	String getAcSerialNumber();

	String getAcCameraIP();

	String getSoftwareVersion();

	int getAcLowSignalNoise();

	int getAcEnergySaving();

	int getAcLightSensation();

	int getManualWork();

	int getUNManed();

	int getTimingPowerOn();

	int getTimingPowerOff();

	int getActualAssistentHot();

	int getAlarmCameralSwitchState();

	int getAlarmTimeBegin();

	int getAlarmTimeEnd();

	int getVoiceRemindSwitchState();

	int getConnectedLowConsumptionMode();

	double getPower();

	boolean setLowSignalNoise(int onOff);

	boolean setEnergySaving(int onOff);

	boolean setLightSensation(int onOff);

	boolean setManualWork(int onOff);

	boolean setUNManed(int onOff);

	boolean setTimingPowerOn(int onOff);

	boolean setTimingPowerOff(int onOff);

	boolean setActualAssistentHot(int onOff);

	boolean setAlarmCameralSwitchState(int onOff);

	boolean setAlarmTimeBegin(int onOff);

	boolean setAlarmTimeEnd(int onOff);

	boolean setVoiceRemindSwitchState(int onOff);

	boolean setConnectedLowConsumptionMode(int onOff);

	boolean setResetWifiAP(int wifiAP);

	boolean setTransferVoice(String transferVoice);

	boolean setSystermTime(int systermTime);

	int getFilterState();

	int getNobodyState();

	int getFilterMode();

	boolean setFilterMode(int filterMode);

	boolean setFilterTime(int filterTime);

	int getFilterTime();

	boolean setFixWindMode(int fixWindMode);

	int getFixWindMode();

	boolean setChildPrect(int childPrect);

	int getChildPrect();

	boolean setComfortAdj(int comfortAdj);

	int getComfortAdj();

	boolean setPopDynident(int popDynident);

	int getPopDynident();

	boolean setVipMode(int vipMode);

	int getVipMode();

	boolean setVipModeAngle1(int vipModeAngle1);

	int getVipModeAngle1();

	boolean setVipModeAngle2(int vipModeAngle2);

	int getVipModeAngle2();

	boolean setVipModeAngle3(int vipModeAngle3);

	int getVipModeAngle3();

	boolean setVipModeAngle4(int vipModeAngle4);

	int getVipModeAngle4();

	boolean setAdapterMode(int adapterMode);

	int getAdapterMode();

	int getChildKickQuilt();

	int getChildLockMode();

	String getIRArrayParameters();

	boolean setAutoAirFresh(int autoAirFresh);

	int getAutoAirFresh();

	boolean setAirFreshTime(float airFreshTime);

	float getAirFreshTime();

	int getAirFreshLastTime();

	boolean setAutoPMRange(int autoPMRange);

	int getAutoPMRange();

	int getPMLevel();

	String getFunctionStatus();

	boolean setVoiceType(String type);

	boolean setVoiceVolume(int volume);

	boolean setVoiceSwitch(int onOff);

	String getVoiceType();

	int getVoiceVolume();

	int getVoiceSwitch();

	boolean setTempratureInt(int intTempreatue);

	int getTempratureInt();

	int getRoomTemperatureInt();

	int getOutdoorTemperatureInt();

	int getPowerInt();

	boolean SetComfortAdjAngle(int angle);

	boolean SetComfortAdjDistance(int distance);

	int GetElecCurrentInt();
}
