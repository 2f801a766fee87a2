/*
 * Switches on every air conditioner whose serial number is queued in ReserveData's reservation
 * list, sets each one to auto mode, then empties that list so a queued reservation fires once per
 * run.
 */
package com.syvovio.superapp.location;

import android.util.Log;

import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.DeviceInterface;
import com.pelmevia.device.MqttManager;

import java.util.List;

public class AcPowerRunnable implements Runnable {
    public AcPowerRunnable(){
    }

    @Override
    public void run() {
        synchronized (this){
            List<String> acReserveDevice = ReserveData.getInstance().getAcReserveList();
            for (int i = 0; i < acReserveDevice.size(); ++i) {
                String deviceSN = acReserveDevice.get(i);
                Log.v("ReserveService LH","开启空调");
                // The device handle is chosen from the air-conditioner category plus the
                // integration flag and status command of the device list entry for that serial. It
                // is then pointed at the serial before power and mode commands go out.
                DeviceInterface di = MqttManager.getMqttManager().getDevice(DeviceCategory.AIRCONDITION, DeviceListManager.getDeviceBySn(deviceSN).isIntegration(), DeviceListManager.getDeviceBySn(deviceSN).getStatusCommond());
                di.setDeviceSN(deviceSN);
                di.setPower(1);
                di.setAutoMode(1);
            }
            ReserveData.getInstance().removeAllAcReserve();
        }
    }
}
