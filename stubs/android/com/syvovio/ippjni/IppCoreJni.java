package com.syvovio.ippjni;

import com.syvovio.ippmodel.IppCOTime;
import com.syvovio.ippmodel.IppDtime;
import com.syvovio.ippmodel.IppHocoStatus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor IPP SDK's native bridge, which no registry serves. It keeps the
 * attributes of the stand-in devices that IppServiceManager found, keyed by device id: a setter
 * stores its value on the device (which reports the change through the service) and a getter reads
 * the stored value back. An id no device has fails every setter and reads 0 or null.
 */
public class IppCoreJni {

    /** Told of every change a setter makes, so the service can report it as a device event. */
    public interface ChangeListener {
        void onChange(int id, String key, Object value);
    }

    private static final Map<Integer, Map<String, Object>> DEVICES = new ConcurrentHashMap<>();
    private static ChangeListener changeListener;

    public static void addDevice(int id, Map<String, Object> attributes) {
        DEVICES.put(id, new ConcurrentHashMap<>(attributes));
    }

    public static void removeDevice(int id) {
        DEVICES.remove(id);
    }

    public static void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    private static boolean has(int id) {
        return DEVICES.containsKey(id);
    }

    /** A device keeps one temperature: the tenths form ("...Int") and the degrees form follow each other. */
    private static boolean set(int id, String key, Object value) {
        Map<String, Object> device = DEVICES.get(id);
        if (device == null || value == null) {
            return false;
        }
        device.put(key, value);
        if (key.equals("Temprature")) {
            device.put("TempratureInt", (int) Math.round(((Number) value).doubleValue() * 10));
        } else if (key.equals("TempratureInt")) {
            device.put("Temprature", ((Number) value).intValue() / 10.0);
        }
        ChangeListener listener = changeListener;
        if (listener != null) {
            listener.onChange(id, key, value);
        }
        return true;
    }

    private static Object get(int id, String key, Object absent) {
        Map<String, Object> device = DEVICES.get(id);
        Object value = device == null ? null : device.get(key);
        return value == null ? absent : value;
    }

    public static int fnACGetAdapterMode(int id) {
        return ((Number) get(id, "AdapterMode", 0)).intValue();
    }

    public static int fnACGetAirFreshLastTime(int id) {
        return ((Number) get(id, "AirFreshLastTime", 0)).intValue();
    }

    public static float fnACGetAirFreshTime(int id) {
        return ((Number) get(id, "AirFreshTime", 0)).floatValue();
    }

    public static int fnACGetAirQuality(int id) {
        return ((Number) get(id, "AirQuality", 0)).intValue();
    }

    public static int fnACGetAirQualityLevel(int id) {
        return ((Number) get(id, "AirQualityLevel", 0)).intValue();
    }

    public static int fnACGetAlarmCameralSwitchState(int id) {
        return ((Number) get(id, "AlarmCameralSwitchState", 0)).intValue();
    }

    public static int fnACGetAlarmTimeBegin(int id) {
        return ((Number) get(id, "AlarmTimeBegin", 0)).intValue();
    }

    public static int fnACGetAlarmTimeEnd(int id) {
        return ((Number) get(id, "AlarmTimeEnd", 0)).intValue();
    }

    public static int fnACGetAntiCondensation(int id) {
        return ((Number) get(id, "AntiCondensation", 0)).intValue();
    }

    public static int fnACGetAsistentHot(int id) {
        return ((Number) get(id, "AsistentHot", 0)).intValue();
    }

    public static int fnACGetAutoAirFresh(int id) {
        return ((Number) get(id, "AutoAirFresh", 0)).intValue();
    }

    public static int fnACGetAutoPMRange(int id) {
        return ((Number) get(id, "AutoPMRange", 0)).intValue();
    }

    public static int fnACGetAvaragePower(int id) {
        return ((Number) get(id, "AvaragePower", 0)).intValue();
    }

    public static String fnACGetCameraIP(int id) {
        return (String) get(id, "CameraIP", null);
    }

    public static int fnACGetChildKickQuilt(int id) {
        return ((Number) get(id, "ChildKickQuilt", 0)).intValue();
    }

    public static int fnACGetChildLockMode(int id) {
        return ((Number) get(id, "ChildLockMode", 0)).intValue();
    }

    public static int fnACGetChildPrect(int id) {
        return ((Number) get(id, "ChildPrect", 0)).intValue();
    }

    public static int fnACGetComfortAdj(int id) {
        return ((Number) get(id, "ComfortAdj", 0)).intValue();
    }

    public static int fnACGetConnectedLowConsumptionMode(int id) {
        return ((Number) get(id, "ConnectedLowConsumptionMode", 0)).intValue();
    }

    public static double fnACGetElecCurrent(int id) {
        return ((Number) get(id, "ElecCurrent", 0)).doubleValue();
    }

    public static int fnACGetElecCurrentInt(int id) {
        return ((Number) get(id, "ElecCurrentInt", 0)).intValue();
    }

    public static int fnACGetEnergySaving(int id) {
        return ((Number) get(id, "EnergySaving", 0)).intValue();
    }

    public static int fnACGetFanDirectionHMode(int id) {
        return ((Number) get(id, "FanDirectionHMode", 0)).intValue();
    }

    public static int fnACGetFanDirectionVMode(int id) {
        return ((Number) get(id, "FanDirectionVMode", 0)).intValue();
    }

    public static int fnACGetFanSpeedMode(int id) {
        return ((Number) get(id, "FanSpeedMode", 0)).intValue();
    }

    public static int fnACGetFilterMode(int id) {
        return ((Number) get(id, "FilterMode", 0)).intValue();
    }

    public static int fnACGetFilterReplaceTime(int id) {
        return ((Number) get(id, "FilterReplaceTime", 0)).intValue();
    }

    public static int fnACGetFilterState(int id) {
        return ((Number) get(id, "FilterState", 0)).intValue();
    }

    public static int fnACGetFilterTime(int id) {
        return ((Number) get(id, "FilterTime", 0)).intValue();
    }

    public static int fnACGetFixWindMode(int id) {
        return ((Number) get(id, "FixWindMode", 0)).intValue();
    }

    public static int fnACGetFreshAir(int id) {
        return ((Number) get(id, "FreshAir", 0)).intValue();
    }

    public static int fnACGetFullAutomatic(int id) {
        return ((Number) get(id, "FullAutomatic", 0)).intValue();
    }

    public static String fnACGetFunctionStatus(int id) {
        return (String) get(id, "FunctionStatus", null);
    }

    public static int fnACGetHumidity(int id) {
        return ((Number) get(id, "Humidity", 0)).intValue();
    }

    public static String fnACGetIRArrayParameters(int id) {
        return (String) get(id, "IRArrayParameters", null);
    }

    public static int fnACGetIllumination(int id) {
        return ((Number) get(id, "Illumination", 0)).intValue();
    }

    public static int fnACGetIntelligentMode(int id) {
        return ((Number) get(id, "IntelligentMode", 0)).intValue();
    }

    public static int fnACGetLightSensation(int id) {
        return ((Number) get(id, "LightSensation", 0)).intValue();
    }

    public static int fnACGetLowSignalNoise(int id) {
        return ((Number) get(id, "LowSignalNoise", 0)).intValue();
    }

    public static int fnACGetManualWork(int id) {
        return ((Number) get(id, "ManualWork", 0)).intValue();
    }

    public static int fnACGetNobodyState(int id) {
        return ((Number) get(id, "NobodyState", 0)).intValue();
    }

    public static double fnACGetOutdoorTemperature(int id) {
        return ((Number) get(id, "OutdoorTemperature", 0)).doubleValue();
    }

    public static int fnACGetOutdoorTemperatureInt(int id) {
        return ((Number) get(id, "OutdoorTemperatureInt", 0)).intValue();
    }

    public static int fnACGetPMLevel(int id) {
        return ((Number) get(id, "PMLevel", 0)).intValue();
    }

    public static int fnACGetPopDynident(int id) {
        return ((Number) get(id, "PopDynident", 0)).intValue();
    }

    public static double fnACGetPower(int id) {
        return ((Number) get(id, "Power", 0)).doubleValue();
    }

    public static int fnACGetPowerMode(int id) {
        return ((Number) get(id, "PowerMode", 0)).intValue();
    }

    public static int fnACGetPowerOnTime(int id) {
        return ((Number) get(id, "PowerOnTime", 0)).intValue();
    }

    public static double fnACGetRoomTemperature(int id) {
        return ((Number) get(id, "RoomTemperature", 0)).doubleValue();
    }

    public static int fnACGetRoomTemperatureInt(int id) {
        return ((Number) get(id, "RoomTemperatureInt", 0)).intValue();
    }

    public static String fnACGetSerialNumber(int id) {
        return (String) get(id, "SerialNumber", null);
    }

    public static int fnACGetShutDonwTime(int id) {
        return ((Number) get(id, "ShutDonwTime", 0)).intValue();
    }

    public static int fnACGetSleep(int id) {
        return ((Number) get(id, "Sleep", 0)).intValue();
    }

    public static String fnACGetSocVersion(int id) {
        return (String) get(id, "SocVersion", null);
    }

    public static String fnACGetSoftwareVersion(int id) {
        return (String) get(id, "SoftwareVersion", null);
    }

    public static double fnACGetTemprature(int id) {
        return ((Number) get(id, "Temprature", 0)).doubleValue();
    }

    public static int fnACGetTempratureInt(int id) {
        return ((Number) get(id, "TempratureInt", 0)).intValue();
    }

    public static int fnACGetTimingPowerOff(int id) {
        return ((Number) get(id, "TimingPowerOff", 0)).intValue();
    }

    public static int fnACGetTimingPowerOn(int id) {
        return ((Number) get(id, "TimingPowerOn", 0)).intValue();
    }

    public static int fnACGetTimingPowerOnStatus(int id) {
        return ((Number) get(id, "TimingPowerOnStatus", 0)).intValue();
    }

    public static int fnACGetTimingShutDonwStatus(int id) {
        return ((Number) get(id, "TimingShutDonwStatus", 0)).intValue();
    }

    public static int fnACGetTotalPower(int id) {
        return ((Number) get(id, "TotalPower", 0)).intValue();
    }

    public static String fnACGetType(int id) {
        return (String) get(id, "Type", null);
    }

    public static int fnACGetUNManed(int id) {
        return ((Number) get(id, "UNManed", 0)).intValue();
    }

    public static int fnACGetVipMode(int id) {
        return ((Number) get(id, "VipMode", 0)).intValue();
    }

    public static int fnACGetVipModeAngle1(int id) {
        return ((Number) get(id, "VipModeAngle1", 0)).intValue();
    }

    public static int fnACGetVipModeAngle2(int id) {
        return ((Number) get(id, "VipModeAngle2", 0)).intValue();
    }

    public static int fnACGetVipModeAngle3(int id) {
        return ((Number) get(id, "VipModeAngle3", 0)).intValue();
    }

    public static int fnACGetVipModeAngle4(int id) {
        return ((Number) get(id, "VipModeAngle4", 0)).intValue();
    }

    public static int fnACGetVoiceRemindSwitchState(int id) {
        return ((Number) get(id, "VoiceRemindSwitchState", 0)).intValue();
    }

    public static int fnACGetWIFIMode(int id) {
        return ((Number) get(id, "WIFIMode", 0)).intValue();
    }

    public static int fnACGetWindAsPeopleMove(int id) {
        return ((Number) get(id, "WindAsPeopleMove", 0)).intValue();
    }

    public static int fnACGetWorkMode(int id) {
        return ((Number) get(id, "WorkMode", 0)).intValue();
    }

    public static boolean fnACSetActivatonCode(int id, String value) {
        return set(id, "ActivatonCode", value);
    }

    public static boolean fnACSetAdapterMode(int id, int value) {
        return set(id, "AdapterMode", value);
    }

    public static boolean fnACSetAirFreshTime(int id, float value) {
        return set(id, "AirFreshTime", value);
    }

    public static boolean fnACSetAlarmCameralSwitchState(int id, int value) {
        return set(id, "AlarmCameralSwitchState", value);
    }

    public static boolean fnACSetAlarmTimeBegin(int id, int value) {
        return set(id, "AlarmTimeBegin", value);
    }

    public static boolean fnACSetAlarmTimeEnd(int id, int value) {
        return set(id, "AlarmTimeEnd", value);
    }

    public static boolean fnACSetAntiCondensation(int id, int value) {
        return set(id, "AntiCondensation", value);
    }

    public static boolean fnACSetAsistentHot(int id, int value) {
        return set(id, "AsistentHot", value);
    }

    public static boolean fnACSetAutoAirFresh(int id, int value) {
        return set(id, "AutoAirFresh", value);
    }

    public static boolean fnACSetAutoPMRange(int id, int value) {
        return set(id, "AutoPMRange", value);
    }

    public static boolean fnACSetChildPrect(int id, int value) {
        return set(id, "ChildPrect", value);
    }

    public static boolean fnACSetComfortAdj(int id, int value) {
        return set(id, "ComfortAdj", value);
    }

    public static boolean fnACSetComfortAdjAngle(int id, int value) {
        return set(id, "ComfortAdjAngle", value);
    }

    public static boolean fnACSetComfortAdjDistance(int id, int value) {
        return set(id, "ComfortAdjDistance", value);
    }

    public static boolean fnACSetConnectedLowConsumptionMode(int id, int value) {
        return set(id, "ConnectedLowConsumptionMode", value);
    }

    public static boolean fnACSetEnergySaving(int id, int value) {
        return set(id, "EnergySaving", value);
    }

    public static boolean fnACSetFanDirectionHMode(int id, int value) {
        return set(id, "FanDirectionHMode", value);
    }

    public static boolean fnACSetFanDirectionVMode(int id, int value) {
        return set(id, "FanDirectionVMode", value);
    }

    public static boolean fnACSetFanSpeedMode(int id, int value) {
        return set(id, "FanSpeedMode", value);
    }

    public static boolean fnACSetFilterMode(int id, int value) {
        return set(id, "FilterMode", value);
    }

    public static boolean fnACSetFilterTime(int id, int value) {
        return set(id, "FilterTime", value);
    }

    public static boolean fnACSetFixWindMode(int id, int value) {
        return set(id, "FixWindMode", value);
    }

    public static boolean fnACSetFreshAir(int id, int value) {
        return set(id, "FreshAir", value);
    }

    public static boolean fnACSetFullAutomatic(int id, int value) {
        return set(id, "FullAutomatic", value);
    }

    public static boolean fnACSetIntelligentMode(int id, int value) {
        return set(id, "IntelligentMode", value);
    }

    public static boolean fnACSetLightSensation(int id, int value) {
        return set(id, "LightSensation", value);
    }

    public static boolean fnACSetLowSignalNoise(int id, int value) {
        return set(id, "LowSignalNoise", value);
    }

    public static boolean fnACSetManualWork(int id, int value) {
        return set(id, "ManualWork", value);
    }

    public static boolean fnACSetPopDynident(int id, int value) {
        return set(id, "PopDynident", value);
    }

    public static boolean fnACSetPowerOnTime(int id, int value) {
        return set(id, "PowerOnTime", value);
    }

    public static boolean fnACSetResetFilterReplaceTime(int id, int value) {
        return set(id, "ResetFilterReplaceTime", value);
    }

    public static boolean fnACSetResetWifiAP(int id, int value) {
        return set(id, "ResetWifiAP", value);
    }

    public static boolean fnACSetShutDonwTime(int id, int value) {
        return set(id, "ShutDonwTime", value);
    }

    public static boolean fnACSetSleep(int id, int value) {
        return set(id, "Sleep", value);
    }

    public static boolean fnACSetSystermTime(int id, int value) {
        return set(id, "SystermTime", value);
    }

    public static boolean fnACSetTemprature(int id, double value) {
        return set(id, "Temprature", value);
    }

    public static boolean fnACSetTempratureInt(int id, int value) {
        return set(id, "TempratureInt", value);
    }

    public static boolean fnACSetTimingPowerOff(int id, int value) {
        return set(id, "TimingPowerOff", value);
    }

    public static boolean fnACSetTimingPowerOn(int id, int value) {
        return set(id, "TimingPowerOn", value);
    }

    public static boolean fnACSetTimingPowerOnStatus(int id, int value) {
        return set(id, "TimingPowerOnStatus", value);
    }

    public static boolean fnACSetTimingShutDonwStatus(int id, int value) {
        return set(id, "TimingShutDonwStatus", value);
    }

    public static boolean fnACSetTransferVoice(int id, String value) {
        return set(id, "TransferVoice", value);
    }

    public static boolean fnACSetUNManed(int id, int value) {
        return set(id, "UNManed", value);
    }

    public static boolean fnACSetVipMode(int id, int value) {
        return set(id, "VipMode", value);
    }

    public static boolean fnACSetVipModeAngle1(int id, int value) {
        return set(id, "VipModeAngle1", value);
    }

    public static boolean fnACSetVipModeAngle2(int id, int value) {
        return set(id, "VipModeAngle2", value);
    }

    public static boolean fnACSetVipModeAngle3(int id, int value) {
        return set(id, "VipModeAngle3", value);
    }

    public static boolean fnACSetVipModeAngle4(int id, int value) {
        return set(id, "VipModeAngle4", value);
    }

    public static boolean fnACSetVoiceRemindSwitchState(int id, int value) {
        return set(id, "VoiceRemindSwitchState", value);
    }

    public static boolean fnACSetWIFIPWD(int id, String value) {
        return set(id, "WIFIPWD", value);
    }

    public static boolean fnACSetWIFISSID(int id, String value) {
        return set(id, "WIFISSID", value);
    }

    public static boolean fnACSetWindAsPeopleMove(int id, int value) {
        return set(id, "WindAsPeopleMove", value);
    }

    public static boolean fnACSetWorkMode(int id, int value) {
        return set(id, "WorkMode", value);
    }

    public static boolean fnDmrHorizontalsliding(int id, int value) {
        return set(id, "DmrHorizontalsliding", value);
    }

    public static boolean fnDmrHorizontaltranslation(int id, int value) {
        return set(id, "DmrHorizontaltranslation", value);
    }

    public static boolean fnDmrImagetransformation(int id, int value) {
        return set(id, "DmrImagetransformation", value);
    }

    public static boolean fnDmrRotate(int id, int value) {
        return set(id, "DmrRotate", value);
    }

    public static boolean fnDmrVerticalsliding(int id, int value) {
        return set(id, "DmrVerticalsliding", value);
    }

    public static boolean fnDmrVerticaltranslation(int id, int value) {
        return set(id, "DmrVerticaltranslation", value);
    }

    public static boolean fnDmrZoomInOut(int id, int value) {
        return set(id, "DmrZoomInOut", value);
    }

    public static int fnGetDmrDuration(int id) {
        return ((Number) get(id, "DmrDuration", 0)).intValue();
    }

    public static String fnGetDmrPlayInfo(int id) {
        return (String) get(id, "DmrPlayInfo", null);
    }

    public static int fnGetDmrTime(int id) {
        return ((Number) get(id, "DmrTime", 0)).intValue();
    }

    public static String fnGetDmrURI(int id) {
        return (String) get(id, "DmrURI", null);
    }

    public static int fnGetDmrVolume(int id) {
        return ((Number) get(id, "DmrVolume", 0)).intValue();
    }

    public static String fnHOCOGetHeaterStatus(int id) {
        return (String) get(id, "HeaterStatus", null);
    }

    public static IppHocoStatus fnHOCOGetHighStatus(int id) {
        return (IppHocoStatus) get(id, "HighStatus", null);
    }

    public static String fnHOCOGetPowerStatus(int id) {
        return (String) get(id, "PowerStatus", null);
    }

    public static IppHocoStatus fnHOCOGetStatus(int id) {
        return (IppHocoStatus) get(id, "Status", null);
    }

    public static IppDtime fnHOCOGetTime(int id) {
        return (IppDtime) get(id, "Time", null);
    }

    public static String fnHOCOGetVerifyCode(int id) {
        return (String) get(id, "VerifyCode", null);
    }

    public static void fnHOCOSendCommand(int id, String value) {
        set(id, "SendCommand", value);
    }

    public static boolean fnHOCOSendRecipe(int id, String value) {
        return set(id, "SendRecipe", value);
    }

    public static boolean fnHOCOSetActiveCode(int id, String value) {
        return set(id, "ActiveCode", value);
    }

    public static boolean fnHOCOSetAutoClean(int id, int value) {
        return set(id, "AutoClean", value);
    }

    public static boolean fnHOCOSetBSSID(int id, String value) {
        return set(id, "BSSID", value);
    }

    public static boolean fnHOCOSetFireLevel(int id, int v1, int v2) {
        return set(id, "FireLevel" + v1, v2);
    }

    public static boolean fnHOCOSetFireTime(int id, int v1, List<IppCOTime> v2, String v3) {
        return set(id, "FireTime" + v1, v2);
    }

    public static boolean fnHOCOSetIllumination(int id, int value) {
        return set(id, "Illumination", value);
    }

    public static boolean fnHOCOSetLowFireTime(int id, int v1, List<IppCOTime> v2, String v3) {
        return set(id, "LowFireTime" + v1, v2);
    }

    public static boolean fnHOCOSetNickName(int id, String value) {
        return set(id, "NickName", value);
    }

    public static boolean fnHOCOSetPower(int id, int value) {
        return set(id, "Power", value);
    }

    public static boolean fnHOCOSetSSID(int id, String value) {
        return set(id, "SSID", value);
    }

    public static boolean fnHOCOSetSteamClean(int id, int value) {
        return set(id, "SteamClean", value);
    }

    public static boolean fnHOCOSetWifiMode(int id, int value) {
        return set(id, "WifiMode", value);
    }

    public static boolean fnHOCOSetWifiPwd(int id, String value) {
        return set(id, "WifiPwd", value);
    }

    public static boolean fnHOCOSetWind(int id, int value) {
        return set(id, "Wind", value);
    }

    public static boolean fnHOCOSetWindBySmoke(int id, int value) {
        return set(id, "WindBySmoke", value);
    }

    public static boolean fnHOCOSetWindLeft(int id, int value) {
        return set(id, "WindLeft", value);
    }

    public static boolean fnHOCOSetWindRight(int id, int value) {
        return set(id, "WindRight", value);
    }

    public static boolean fnHOCOSetWindSync(int id, int value) {
        return set(id, "WindSync", value);
    }

    public static boolean fnHOCOVerifyCodeChange(int id, String value) {
        return set(id, "VerifyCodeChange", value);
    }

    public static boolean fnHOCOVerifyCodeSend(int id, String value) {
        return set(id, "VerifyCodeSend", value);
    }

    public static boolean fnSetDmrPICURI(int id, String v1, byte[] v2, int v3) {
        return set(id, "DmrPICURI", v1);
    }

    public static boolean fnSetDmrState(int id, int value) {
        return set(id, "DmrState", value);
    }

    public static boolean fnSetDmrTime(int id, int value) {
        return set(id, "DmrTime", value);
    }

    public static boolean fnSetDmrURI(int id, String value) {
        return set(id, "DmrURI", value);
    }

    public static boolean fnSetDmrVolume(int id, int value) {
        return set(id, "DmrVolume", value);
    }

    public static boolean fnSetWifiSSIDAndPassword(int id, String v1, String v2) {
        return set(id, "WifiSSID", v1) && set(id, "WifiPwd", v2);
    }

    public static int fngetVoiceSwitch(int id) {
        return ((Number) get(id, "VoiceSwitch", 0)).intValue();
    }

    public static String fngetVoiceType(int id) {
        return (String) get(id, "VoiceType", null);
    }

    public static int fngetVoiceVolume(int id) {
        return ((Number) get(id, "VoiceVolume", 0)).intValue();
    }

    public static boolean fnsetVoiceSwitch(int id, int value) {
        return set(id, "VoiceSwitch", value);
    }

    public static boolean fnsetVoiceType(int id, String value) {
        return set(id, "VoiceType", value);
    }

    public static boolean fnsetVoiceVolume(int id, int value) {
        return set(id, "VoiceVolume", value);
    }

    public static boolean setPowerMode(int id, int value) {
        return set(id, "PowerMode", value);
    }
}
