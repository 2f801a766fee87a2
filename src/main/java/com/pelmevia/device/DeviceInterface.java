/*
 * Contract every device object meets. It covers setup (context, user, handler thread, keys,
 * transport), connection, commands, firmware update queries, power and auto mode, and listener
 * registration. DeviceManager drives the setup calls in a fixed order before any device connects.
 */
package com.pelmevia.device;

import android.content.Context;
import android.os.HandlerThread;

import com.syvovio.ippservice.IppCoreService;
import com.pelmevia.device.data.DeviceStatus;

public interface DeviceInterface {
    void Deviceinfo(String sn);

    boolean cmdDeviceUpdate();

    boolean cmdDeviceUpdate(String str);

    void connectDevice(String str);

    DeviceCategory getDeviceCategory();

    String getDeviceNewVersion();

    DeviceStatus getDeviceStatus();

    String getDeviceUpdateInfo();

    String getDeviceVersion();

    /**
     * DeviceManager passes its XmppUtil here, after setting the context, user ID and handler
     * thread.
     */
    void init(Object obj);

    boolean isChooseUpdate();

    boolean isForceUpdate();

    void registerDevicePropertyListener(OnDevicePropertyChange onDevicePropertyChange);

    void registerDeviceStatusListener(OnDeviceStatusChange onDeviceStatusChange);

    void release();

    void sendAsyncRawCommand(String str, String str2) throws Exception;

    boolean sendCommand(ICommand iCommand);

    boolean sendSyncRawCommand(String str, String str2) throws Exception;

    boolean setAutoMode(Integer num);

    void setContext(Context context);

    void setDeviceAlertLisenter(DeviceAalertListener deviceAalertListener);

    void setDeviceSN(String str);

    /**
     * DeviceManager supplies the device serial number first and the TSK second, just before
     * calling connectDevice.
     */
    void setEncryptKey(String str, String str2);

    void setHandlerThread(HandlerThread handlerThread);

    void setIPPDevList();

    void setIPPServerBinder(IppCoreService.IppCoreBinder ippCoreBinder);

    boolean setPower(Integer num);

    void setUserID(String str);

    void unRegisterDevicePropertyListener(OnDevicePropertyChange onDevicePropertyChange);

    void unRegisterDeviceStatusListener(OnDeviceStatusChange onDeviceStatusChange);
}
