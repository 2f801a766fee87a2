package com.pelmevia.device.softap;

import com.syvovio.ippmodel.IppDevice;

/**
 * Told of each device the IPP service finds, and of each event (command id and value) a device
 * reports.
 */
public interface IppDeviceEvenReportListener {
    void deviceAdd(IppDevice device);

    void eventReport(IppDevice device, int cmd, int value, String json);
}
