package com.syvovio.smartp;

/**
 * Told by the "smartpipp" library of a device's message (raw bytes), and of devices coming online
 * and going offline.
 */
public interface DeviceListener {
  void onCommandReceived(Device device, byte[] data);

  void onDeviceAdd(Device device);

  void onDeviceRemove(Device device);
}
