/*
 * Callbacks a DeviceListManager listener receives for online changes, list rebuilds or clears, and
 * unbinds.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import com.syvovio.superapp.activity.Device;

import java.util.List;

public interface DeviceListStatusLisener {

    void onDeviceOnLineStatusChange(Device device);

    void onDeviceListChange(List<Device> deviceList);
    
    void onDeviceUnbind(String sn);

}
