/*
 * Bridges one IPP air conditioner and the app's UI. The setters forward user commands to the
 * current IppAirConditionner. getDataFromIPP and updateAirConData fill the static AirCondition
 * snapshot AirDatas, which every instance shares. Device arrivals come in through deviceAdd and
 * reports through eventReport, and eventReport forwards reports only in store mode. After a
 * refresh or a report, a what=1 message goes to mHandler, whose handleMessage calls the registered
 * AcDataObersver.updateData on the handler's thread. socType is derived from the device name
 * during a full read, and it decides whether temperatures are scaled by ten and how timer values
 * are decoded.
 */
package com.syvovio.superapp.ippoperation;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syvovio.ippmodel.IppAirConditionner;
import com.syvovio.ippmodel.IppDevice;
import com.syvovio.superapp.SuperApplictacion;
import com.pelmevia.device.softap.IppDeviceEvenReportListener;

import java.math.BigDecimal;
import java.util.concurrent.CopyOnWriteArrayList;

public class AirConditionOperation implements
		IppDeviceEvenReportListener {
	/**
	 * The device that the setters write to and getDataFromIPP reads from. It stays null until the
	 * second constructor, deviceAdd or handleDeviceList sets it, so a setter called before then
	 * throws NullPointerException.
	 */
	private IppAirConditionner mIppDevice;
	/**
	 * Static, so all instances and readers share one snapshot; each constructor replaces it with a
	 * fresh AirCondition.
	 */
	public static AirCondition AirDatas;
	/**
	 * When false, deviceAdd only records the device and eventReport drops every report.
	 */
	private boolean isStoreMode = false;
	/**
	 * Created by deviceAdd in store mode, or taken from the application binder on a what=2
	 * message; in both cases only while it is still null.
	 */
	public static CopyOnWriteArrayList<IppDevice> DeviceLists;

	/**
	 * Same value as the what code the handler treats as "data changed", though the code posts the
	 * literal 1.
	 */
	public static int AC_IPP_REPORT_STATUS_CALL_BACK = 1;

	public AirConditionOperation() {

		AirDatas = new AirCondition();
	}

	public AirConditionOperation(IppDevice ippAirCondition) {

		AirDatas = new AirCondition();
		mIppDevice = (IppAirConditionner) ippAirCondition;
	}

	public void setStoreMode(boolean isStoreMode) {

		this.isStoreMode = isStoreMode;
	}

	public void setHandler(Handler mHandler) {

		this.mHandler = mHandler;
	}

	public void setPower(int powerMode) {

		mIppDevice.setPowerMode(powerMode);
	}

	public void setTemperature(float temp) {

		// 温度设置一位小数
		BigDecimal b = new BigDecimal(temp);
		// Rounds half up to one decimal before sending, so 23.56 becomes 23.6.
		double f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

		// socType 2 and 4 take the setpoint in tenths as an int, so 23.6 is sent as 236; other
		// types take the rounded double.
		if (AirDatas.socType == 2
				|| AirDatas.socType == 4) {

			int tt = (int) (f1 * 10);
			mIppDevice.setTempratureInt(tt);

		} else if (AirDatas.socType == 3) {

			mIppDevice.setTemprature(f1);
		} else {

			mIppDevice.setTemprature(f1);
		}
	}

	public void setAutoMode(int auto) {

		mIppDevice.setFullAutomatic(auto);
	}

	public void setWorkMode(int mode) {

		mIppDevice.setWorkMode(mode);
	}

	public void setWindSpeed(int speed) {

		mIppDevice.setFanSpeedMode(speed);
	}

	public void setHorizetialWind(int windHor) {

		mIppDevice.setFanDirectionHMode(windHor);
	}

	public void setVerticalWind(int windVer) {

		mIppDevice.setFanDirectionVMode(windVer);
	}

	public void setSleep(int sleep) {

		mIppDevice.setSleep(sleep);
	}

	public void setAirClean(int clean) {

		mIppDevice.setFreshAir(clean);
	}

	public void setElectricHeat(int heat) {

		mIppDevice.setAsistentHot(heat);
	}

	public void setTimingOnStatus(int status) {

		mIppDevice.setTimingPowerOnStatus(status);
	}

	public void setTimingOffStatus(int status) {

		mIppDevice.setTimingShutDonwStatus(status);
	}

	public void setTimingOnStatus(TimingSetting topf) {

		mIppDevice.setTimingPowerOn(0);
	}

	public void setTimingOffStatus(TimingSetting topf) {

		mIppDevice.setTimingPowerOff(0);
	}

	public void getDataFromIPP() {

		// socType is set only here, from the nickname: a name containing R gives 4, otherwise one
		// containing G gives 2, otherwise 3. AcNickName must already be set, as getData and
		// handleDeviceList do.
		if (AirDatas.AcNickName.contains("R")) {

			AirDatas.socType = 4;
		} else if (AirDatas.AcNickName.contains("G")) {

			AirDatas.socType = 2;
		} else {

			AirDatas.socType = 3;
		}
		
		// 工作模式
		AirDatas.CurrentWorkMode = getCurrentRunModel(mIppDevice.getWorkMode());
		// 全自动
		AirDatas.AcSmart = mIppDevice.getFullAutomatic();
		// 电加热
		AirDatas.electricalHeating = mIppDevice.getAsistentHot();
		AirDatas.electricalHeatingReal = mIppDevice.getActualAssistentHot();
		// 水平风向
		AirDatas.horizontalWind = mIppDevice.getFanDirectionHMode();
		// 垂直风向
		AirDatas.verticalWind = mIppDevice.getFanDirectionVMode();

		// 室内湿度
		AirDatas.humidityIndoor = mIppDevice.getHumidity();
		// 睡眠模式
		AirDatas.sleepMode = mIppDevice.getSleep();
		// 设置温度
		AirDatas.temperature = (float) mIppDevice.getTemprature();
		// 室内温度
		AirDatas.temperatureIndoor = (float) mIppDevice.getRoomTemperature();
		// 室外温度
		AirDatas.temperatureOutdoor = (float) mIppDevice
				.getOutdoorTemperature();

		// A raw value above 32767 is read as a negative 16-bit number: 65530 gives -5 - 0.1 =
		// -5.1.
		if (AirDatas.temperatureOutdoor > 32767) {

			AirDatas.temperatureOutdoor = (AirDatas.temperatureOutdoor - 65535) / 1f - 0.1f;
		}

		if (AirDatas.temperatureIndoor > 32767) {

			AirDatas.temperatureIndoor = (AirDatas.temperatureIndoor - 65535) / 1f - 0.1f;
		}

		if (AirDatas.AcNickName != null) {

			// For socType 4 and 2 the device reports tenths, so 236 becomes 23.6.
			if ((AirDatas.socType == 4)
					|| (AirDatas.socType == 2)) {

				AirDatas.temperatureIndoor = AirDatas.temperatureIndoor / 10;
				AirDatas.temperature = AirDatas.temperature / 10;
			}
		}
		// Any setpoint still above 100 is taken to be in tenths, so 260 becomes 26.0.
		if (AirDatas.temperature > 100) {

			AirDatas.temperature = AirDatas.temperature / 10;
		}
		// 风速模式
		AirDatas.windSpeed = mIppDevice.getFunSpeedMode();
		// 新风
		AirDatas.airfresh = mIppDevice.getFreshAir();
		// 空调电源
		AirDatas.AcPower = mIppDevice.getPowerMode();
		// 空气质量
		AirDatas.airquality = mIppDevice.getAirQuality();
		// 光感
		AirDatas.lightSensation = mIppDevice.getAcLightSensation();
		// 定时开机状态
		AirDatas.timingOn = mIppDevice.getTimingPowerOnStatus();
		// 定时关机状态
		AirDatas.timingOff = mIppDevice.getTimingShutDonwStatus();
		// 定时开机
		if (AirDatas.socType == 4) {
			// For socType 4 the power-on value is shown as the decoded HH:mm. Other types treat
			// HH:mm as a countdown and show the clock time it ends, so 01:30 read at 14:00 shows
			// 15:30 in the locale format.
			AirDatas.timingOnSetting = TimingSetting
					.getTimingTime1(mIppDevice.getPowerOnTime());
		} else {

			long lood = TimingSetting.getLostTime(TimingSetting
					.getTimingTime1(mIppDevice.getPowerOnTime()));
			AirDatas.timingOnSetting = TimingSetting.LostTimeToTime(lood);
		}
		// 定时关机
		if ((AirDatas.AcNickName != null)
				&& (AirDatas.socType == 4)) {
			// Power-off uses the opposite rule: socType 4 turns the countdown into a clock time,
			// and other types show the decoded HH:mm.
			long lood = TimingSetting.getLostTime(TimingSetting
					.getTimingTime1(mIppDevice.getShutDonwTime()));
			AirDatas.timingOffSetting = TimingSetting.LostTimeToTime(lood);
		} else {
			AirDatas.timingOffSetting = TimingSetting
					.getTimingTime1(mIppDevice.getShutDonwTime());

		}
		/** 自动新风 */
		AirDatas.autoRefresh = mIppDevice.getAutoAirFresh();
		/** 自动PM范围 */
		AirDatas.AutoPMRange = mIppDevice.getAutoPMRange();
		/** 软件版本 */
		AirDatas.SocVersion = mIppDevice.getSoftwareVersion();
		/** 硬件版本 */
		AirDatas.HWVersion = mIppDevice.getAcSocVersion();
		// initialized is set before the what=1 message is posted.
		AirDatas.initialized = true;
		AirDatas.SocVersion = mIppDevice.getSoftwareVersion();

		Log.i("IPPDemo", "全状态获取完成");

		// The field starts with an inline Handler, so this holds unless setHandler(null) was
		// called.
		if (mHandler != null) {

			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Any code outside 1 to 4, including 0, maps to AcRunMode.UnKown.
	 */
	private AcRunMode getCurrentRunModel(int currentWorkMode) {

		switch (currentWorkMode) {
		case 1:
			return AcRunMode.Hot;

		case 2:
			return AcRunMode.Cold;

		case 3:
			return AcRunMode.Dehumidify;

		case 4:
			return AcRunMode.WindBlowing;

		default:
			return AcRunMode.UnKown;
		}
	}

	/**
	 * Applies one reported property change: cmd selects the field, value carries the raw number,
	 * and jsonString is not read. The nickname is refreshed from mDevice but socType is not, so
	 * socType keeps the value from the last getDataFromIPP.
	 */
	public void updateAirConData(IppDevice mDevice, int cmd, int value,
			String jsonString) {

		AirDatas.AcNickName = mDevice.mName;

		switch (cmd) {
		// Command 1351 changes nothing but still triggers the observer notification below.
		case 1351:
			break;

		case 1:
			// 电源
			AirDatas.AcPower = value;
			break;

		case 1282:
			// 温度设置
			AirDatas.temperature = value;
			// Same scaling as getDataFromIPP, then DecimalNum rounds to one decimal. Raw 236 with
			// socType 4 gives 23.6, and raw 260 with socType 3 passes the >100 check and also
			// gives 26.0.
			if ((AirDatas.socType == 4)
					|| (AirDatas.socType == 2)) {

				AirDatas.temperature = AirDatas.temperature / 10;
			}
			if (AirDatas.temperature > 100) {
				AirDatas.temperature = AirDatas.temperature / 10;
			}
			AirDatas.temperature = DecimalNum(AirDatas.temperature);

			break;

		case 1283:
			// 工作模式
			AirDatas.CurrentWorkMode = getCurrentRunModel(value);
			break;

		case 1284:
			// 风速设置
			AirDatas.windSpeed = value;
			break;

		case 1285:
			// 左右风向
			AirDatas.horizontalWind = value;
			break;

		case 1286:
			// 上下风向
			AirDatas.verticalWind = value;
			break;

		case 1287:
			// 新风
			AirDatas.airfresh = value;
			break;

		case 1281:
			// 全自动
			AirDatas.AcSmart = value;
			break;

		case 1288:
			// 睡眠
			AirDatas.sleepMode = value;
			break;

		case 1289:
			// 电加热
			AirDatas.electricalHeating = value;
			break;

		case 1291:
			// 定时开机状态
			AirDatas.timingOn = value;
			break;

		case 1293:
			// 定时关机状态
			AirDatas.timingOff = value;
			break;

		case 1292:
			// 定时开机时间

			AirDatas.timingOnSetting = String.valueOf(value);
			// For socType 4, value is seconds until power-on and becomes the clock time at which
			// the countdown ends; other types keep the raw number as a string.
			if (AirDatas.socType == 4) {
				AirDatas.timingOnSetting = TimingSetting
						.getTimingTime2(String
								.valueOf(AirDatas.timingOnSetting));
			}

			break;

		case 1294:
			// 定时关机时间
			AirDatas.timingOffSetting = String.valueOf(value);
			// Power-off follows the same seconds-to-clock-time rule, applied only for socType 4.
			if ((AirDatas.AcNickName != null)
					&& (AirDatas.socType == 4)) {
				AirDatas.timingOffSetting = TimingSetting
						.getTimingTime2(String
								.valueOf(AirDatas.timingOffSetting));
			}
			break;

		case 1296:
			// 室内温度
			AirDatas.temperatureIndoor = value / 10.0f;
			if (value > 32767) {
				AirDatas.temperatureIndoor = (value - 65535) / 1f - 0.1f;
			}
			AirDatas.temperatureIndoor = DecimalNum(AirDatas.temperatureIndoor);
			Log.e("室内温度", "" + AirDatas.temperatureIndoor);
			break;

		case 1304:
			// 室外温度
			AirDatas.temperatureOutdoor = value / 10.0f;
			if (value > 32767) {
				AirDatas.temperatureOutdoor = (value - 65535) / 1f - 0.1f;
			}
			AirDatas.temperatureOutdoor = DecimalNum(AirDatas.temperatureOutdoor);
			break;

		case 1300:
			// 湿度
			AirDatas.humidityIndoor = value;
			break;

		case 1302:
			// 空气质量
			AirDatas.airquality = value;
			break;

		// The value is stored, then control falls through into default, which only breaks.
		case 1295:
			// 对人风
			AirDatas.windForHumanButton = value;

		default:
			break;
		}
		// Every cmd, handled or not, ends in a what=1 message, so the observer runs on the
		// handler's thread and not on the reporting thread.
		Message m = Message.obtain();
		m.what = 1;
		mHandler.sendMessage(m);
	}


	/**
	 * Only one observer is held, and a new call replaces the previous one.
	 */
	public void setDeviceDataObersver(AcDataObersver dataObersver) {

		DataObserver = dataObersver;
	}

	public AcDataObersver DataObserver;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs this
	 * object, so that thread needs a Looper.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			// what=1 tells the observer, if one is set, that AirDatas changed.
			case 1:
				if (DataObserver != null) {

					DataObserver.updateData();
				}
				break;

			// what=2 takes the device list from the application's binder only when no list exists
			// yet.
			case 2:
				if (DeviceLists == null) {

					DeviceLists = (CopyOnWriteArrayList<IppDevice>) SuperApplictacion
							.get().mBinder.getIppDevices();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Fills AirDatas with fixed sample values and posts the same what=1 notification that a real
	 * update would post.
	 */
	public void TestHandler() {

		AirDatas.AcPower = 1;
		AirDatas.AcSn = "1234567890977";
		AirDatas.CurrentWorkMode = AcRunMode.Cold;
		AirDatas.electricalHeating = 0;
		AirDatas.windSpeed = 2;

		AirDatas.horizontalWind = 1;
		AirDatas.verticalWind = 1;
		AirDatas.sleepMode = 0;
		AirDatas.electricalHeating = 1;
		AirDatas.electricalHeatingReal = 1;
		AirDatas.temperature = (float) 23.6;
		AirDatas.temperatureIndoor = 12;
		AirDatas.temperatureOutdoor = 8;
		AirDatas.humidityIndoor = 67;

		Message msg = Message.obtain();
		msg.what = 1;
		mHandler.sendMessage(msg);

	}

	@Override
	public void deviceAdd(IppDevice mDevice) {

		// Any air conditioner that appears becomes the current device, even outside store mode.
		if (mDevice instanceof IppAirConditionner) {

			mIppDevice = (IppAirConditionner) mDevice;
		}
		if ((mDevice instanceof IppAirConditionner) && isStoreMode) {

			if (DeviceLists == null) {

				DeviceLists = new CopyOnWriteArrayList<IppDevice>();
			}
			handleDeviceList(mDevice);
		}
	}

	@Override
	public void eventReport(IppDevice mDevice, int cmd, int value,
			String jsonString) {

		if ((mDevice instanceof IppAirConditionner) && isStoreMode) {

			updateAirConData(mDevice, cmd, value, jsonString);
		}
	}

	private void handleDeviceList(IppDevice mDevice) {

		DeviceLists.add(mDevice);
		// The CopyOnWriteArrayList is iterated as a snapshot. Each listed device in turn becomes
		// mIppDevice and is read in full, so each call re-reads every earlier device, and
		// afterwards AirDatas and mIppDevice hold the last device's data.
		for (IppDevice device : DeviceLists) {

			mIppDevice = (IppAirConditionner) device;
			AirDatas.AcDevId = device.getDeviceID();
			AirDatas.AcNickName = device.mName;
			Log.i("IPP-OperateData", AirDatas.AcNickName);
			getDataFromIPP();
		}
	}

	public void getData() {

		// Without a current device this does nothing and posts no notification.
		if (mIppDevice != null) {

			AirDatas.AcDevId = mIppDevice.getDeviceID();
			AirDatas.AcNickName = mIppDevice.mName;
			getDataFromIPP();
		}
	}

	/* 浮点型四舍五入，保留一位小数 */
	public float DecimalNum(double num) {
		// Rounds the exact binary value of num half up to one decimal, so 23.56 gives 23.6.
		BigDecimal b = new BigDecimal(num);
		return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
