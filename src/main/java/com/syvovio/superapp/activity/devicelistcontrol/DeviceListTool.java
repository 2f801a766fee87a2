/*
 * Refines the type of air-conditioner and fridge category devices from their model string. On the
 * fridge path it also replaces the model using a code taken from the SN.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import com.syvovio.superapp.activity.Device;
import com.pelmevia.device.DeviceCategory;

public class DeviceListTool {
	/**
	 * The type is picked from the incoming model before the SN lookup may overwrite it, so the new
	 * model never changes the type. iBOX and HEALTH_BOX devices are also forced online.
	 */
	public static Device replaceFridgeDeviceACmode(Device device){
		if (device.getAcmodel().startsWith("XYJ")) {// 洗衣机
			device.setType(DeviceCategory.WASHER);
		} else if (device.getAcmodel().equalsIgnoreCase("ML-iBOX")) {// IBOX
			device.setType(DeviceCategory.iBOX);
			device.setOnLine(true);
		} else if (device.getAcmodel().equalsIgnoreCase("ML-iTMS")) {// 食谱盒子
			device.setType(DeviceCategory.HEALTH_BOX);
			device.setOnLine(true);
		} else {// 冰箱
			device.setType(DeviceCategory.FRIDGE);
		}

		// 获取冰箱机型
		String typeTemp = device.getSn().substring(3, 10);
		// typeTemp holds SN characters 3 through 9 (for example, "ABC1234567XY" gives "1234567"),
		// and this lookup runs for every type on this path. The SN needs at least ten characters
		// or substring throws; an unmatched code keeps the current model.
		if (typeTemp.equals("9011395")||typeTemp.equals("9012559")) {
			device.setAcmodel("BCD-430WUP9B");
		} else if (typeTemp.equals("9009349")) {
			device.setAcmodel("BCD-301WIPB");
		} else if (typeTemp.equals("9012574")) {
			device.setAcmodel("BCD-278WUP3BD");
		} else if (typeTemp.equals("9009347")) {
			device.setAcmodel("BCD-248WIP3BK");
		} else if (typeTemp.equals("9009348")) {
			device.setAcmodel("BCD-278WIP3BK");
		} else if (typeTemp.equals("9009117")||typeTemp.equals("9011549")) {
			device.setAcmodel("BCD-238ZIP3CK");
		} else if (typeTemp.equals("9009116")) {
			device.setAcmodel("BCD-218ZIP3CK");
		} else if (typeTemp.equals("9011684")) {
			device.setAcmodel("BCD-639WUP9B");
		} else if (typeTemp.equals("9011655")) {
			device.setAcmodel("BCD-560WUPBY");
		} else if (typeTemp.equals("9015121")) {
			device.setAcmodel("BCD-560WUX");
		}
		return device;
	}
	/**
	 * Prefixes are checked in order, and anything unmatched, including an empty model, counts as
	 * AIRCONDITION; for example, "KJ-200" gives AIRCLEANER.
	 */
	public static Device replaceAireDeviceACmode(Device device){
		if (device.getAcmodel().startsWith("KKCZ")) {//插座
			device.setType(DeviceCategory.SMARTSOCKET);
		} else if (device.getAcmodel().startsWith("KF")) {// 空调
			device.setType(DeviceCategory.AIRCONDITION);
		} else if (device.getAcmodel().startsWith("KC1")) {//空调控制板
			device.setType(DeviceCategory.AIRCONDITION_CONTROL);
		} else if (device.getAcmodel().startsWith("KJ")||device.getAcmodel().startsWith("AIR-CLEAN")) {// 空气净化器
			device.setType(DeviceCategory.AIRCLEANER);
		}else{// 空调
			device.setType(DeviceCategory.AIRCONDITION);
		}
		return device;
	}
}
