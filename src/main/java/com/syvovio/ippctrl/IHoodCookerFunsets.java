package com.syvovio.ippctrl;

import com.syvovio.ippmodel.IppCOTime;
import com.syvovio.ippmodel.IppDtime;
import com.syvovio.ippmodel.IppHocoStatus;

import java.util.List;

/**
 * Operations a hood-and-cooker device offers over IPP; IppHoodCooker implements them.
 */
public interface IHoodCookerFunsets {
	boolean setWind(int windLevel);

	boolean setIllumination(int illuminationStatus);

	boolean setWindBySmoke(int smokeLevel);

	boolean setFireLevel(int chl, int fireStatus);

	boolean setFireTime(int chl, List<IppCOTime> time, String code);

	IppDtime getTime();

	IppHocoStatus getStatus();

	boolean sendRecipe(String recipe);

	boolean verifyCodeSend(String code);

	boolean verifyCodeChange(String newCode);

	boolean setSSID(String nameSrc);

	boolean setBSSID(String address);

	boolean setWifiPwd(String pwdSrc);

	boolean setActiveCode(String verifyCode);

	boolean setNickName(String nickNameID);

	boolean setWifiMode(int mode);

	boolean setWindLeft(int level);

	boolean setWindRight(int level);

	boolean setWindSync(int sync);

	boolean setSteamClean(int steamClean);

	boolean setAutoClean(int autoClean);

	boolean setLowFireTime(int chl, List<IppCOTime> time, String code);

	String getVerifyCode();

	IppHocoStatus getHighStatus();

	boolean setPower(int onoff);

	String getPowerStatus();
}
