/*
 * Tracks devices reported by the IPP service and passes their add, remove and event-report
 * callbacks on to listeners. startIpp registers a private binder callback and then starts the
 * service. The binder keeps a SparseArray keyed by integer device ID, which the lookups by ID, by
 * serial number and for the full list all read. Online listeners hear about each add and each
 * removal of a known device, and one optional report listener also receives raw add and
 * event-report messages. stopIpp empties the map and stops the service but keeps the registered
 * listeners.
 */
package com.pelmevia.device;

import android.os.Binder;
import android.util.Log;
import android.util.SparseArray;

import com.syvovio.ippmodel.IIppEvent;
import com.syvovio.ippmodel.IPPMsg;
import com.syvovio.ippmodel.IppDevice;
import com.syvovio.ippmodel.IppEventMsg;
import com.syvovio.ippmodel.IppHocoStatus;
import com.syvovio.ippmodel.VoiceMsg;
import com.syvovio.ippservice.IppServiceManager;
import com.pelmevia.device.data.DeviceInfo;
import com.pelmevia.device.softap.IppDeviceEvenReportListener;
import com.pelmevia.device.softap.IppDeviceOnlineListener;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IppManager {
    private static IppManager instance;
    /**
     * Created in the same step as the singleton, so it is set once getInstance has returned.
     */
    private static IppServiceManager ippServiceManager;
    private IppDeviceEvenReportListener eventReportListener;
    /**
     * Keyed by device ID from the service; SparseArray keeps its keys sorted, which fixes the
     * order that getDevices returns.
     */
    private SparseArray<IppDevice> deviceList = new SparseArray<>();
    private ArrayList<IppDeviceOnlineListener> ippOnlineListeners = new ArrayList<>();

    private IppManager() {
    }

    public static IppManager getInstance() {
        if (instance == null) {
            instance = new IppManager();
            ippServiceManager = new IppServiceManager();
        }
        return instance;
    }

    public void startIpp() {
        // A fresh CallbackBinder is registered on every call, ahead of startService.
        ippServiceManager.registerIppEvent(new CallbackBinder());
        ippServiceManager.startService();
    }

    public void stopIpp() {
        // Clearing first means lookups return nothing once stopIpp runs; listeners are not told
        // about these removals.
        deviceList.clear();
        ippServiceManager.stopService();
    }

    /**
     * Only onDeviceAdd, onDeviceRemove and onDeviceEventReport change state or notify listeners;
     * the other callbacks just log or do nothing.
     */
    private class CallbackBinder extends Binder implements IIppEvent {
        private CallbackBinder() {
        }

        @Override
        public void onDeviceAdd(IppDevice ippDevice) {
            Log.d("IppManager", "onDeviceAdd" + ippDevice.getDeviceType());
            // append replaces the entry when the ID is already present, so a repeated add
            // overwrites the entry rather than duplicating it.
            IppManager.this.deviceList.append(ippDevice.getDeviceID(), ippDevice);
            for (IppDeviceOnlineListener listener : ippOnlineListeners) {
                // Listeners get the ID as a decimal string (for example, ID 12 becomes "12")
                // alongside the UUID.
                listener.onDeviceOnLine(String.valueOf(ippDevice.getDeviceID()), ippDevice.getUUID());
            }
            if (IppManager.this.eventReportListener != null) {
                IppManager.this.eventReportListener.deviceAdd(ippDevice);
            }
        }

        @Override
        public void onDeviceRemove(int i) {
            // Looked up before removal so the offline notice can include the UUID; an unknown ID
            // sends no notice and the remove does nothing.
            IppDevice ippDevice = (IppDevice) IppManager.this.deviceList.get(i);
            if (ippDevice != null) {
                for (IppDeviceOnlineListener listener : ippOnlineListeners) {
                    listener.onDeviceOffLine(String.valueOf(i), ippDevice.getUUID());
                }
                Log.d("IppManager", "onDeviceRemove" + ippDevice.getDeviceType());
            }
            IppManager.this.deviceList.remove(i);
        }

        @Override
        public void onDeviceEventUpdate(int i, int i2) {
            Log.d("IppManager", i + "onDeviceOnline" + i2);
        }

        @Override
        public void onDeviceEvent(IppDevice ippDevice, String str, int i) {
        }

        @Override
        public void onDeviceOnline(String s, String s2, int i, boolean b) {
            Log.d("IppManager", s + "onDeviceOnline" + s2);
        }

        @Override
        public void onIPPNetworkDisconnect() {

        }

        @Override
        public void onKickOff(String s, int i, String s1) {

        }

        @Override
        public void onMinaReturn(String s) {

        }

        @Override
        public void OnSendHocoStatus(int i, IppHocoStatus ippHocoStatus) {

        }

        @Override
        public void OnSendHighHocoStatus(int i, IppHocoStatus ippHocoStatus) {

        }

        @Override
        public void OnSendCookerTimeLeft(int i, int i1, int i2) {

        }

        @Override
        public void OnSendCookerTotalTime(int i, int i1, int i2) {

        }

        @Override
        public void OnErrorSend(int i, int i1, int i2) {

        }

        @Override
        public void onUpdateValuesList(List<IppEventMsg> list) {

        }

        @Override
        public void OnStatusReport(String friendID, String strJson) {

        }

        @Override
        public void onFriendOnline(String s, boolean b) {

        }

        @Override
        public void onDeviceEventReport(IppDevice ippDevice, int i, int i1, String s) {
            if (IppManager.this.eventReportListener != null) {
                IppManager.this.eventReportListener.eventReport(ippDevice, i, i1, s);
            }
        }

        @Override
        public void onIPPDeviceSetAck(IppDevice ippDevice, int i, int i1) {

        }

        @Override
        public void onIPPDeviceChannelChange(String s, String s1, String oldValue, String newValue) {

        }

        @Override
        public void onMsgReceived(IPPMsg ippmsg) {

        }

        @Override
        public void onSendVoiceMsgResponse(int i, boolean b) {

        }

        @Override
        public void onRecvVoiceMsg(VoiceMsg voiceMsg) {

        }

        @Override
        public void onGetScreen(int i, byte[] bytes) {

        }

        @Override
        public void onDeviceEvent(IppDevice ippDevice, byte[] bytes) {

        }
    }

    /**
     * 根据SN 取出设备实体类
     * @param sn
     * @return
     */
    public IppDevice getDeviceBySn(String sn) {
        // A null or empty sn returns null without scanning; otherwise the first device whose UUID
        // equals sn, ignoring case, is returned.
        if (!TextUtils.isEmpty(sn)) {
            List<IppDevice> devices = getDevices();
            for (IppDevice device : devices) {
                if (device.getUUID().equalsIgnoreCase(sn)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * 获取所有设备
     * @return
     */
    public List<IppDevice> getDevices() {
        // Builds a fresh list on each call, so callers may modify it without touching the map.
        List<IppDevice> devices = new ArrayList<>();
        int size = deviceList.size();
        for (int i = 0; i < size; ++i) {
            devices.add(deviceList.valueAt(i));
        }
        return devices;
    }

    /**
     * 根据设备ID 返回设备详情
     * @param deviceId
     * @return
     */
    public DeviceInfo getDeviceInfo(Integer deviceId) {
        // Unknown IDs give null; otherwise the info carries the device's UUID and name.
        IppDevice device = getDevice(deviceId);
        if (null == device) {
            return null;
        }
        DeviceInfo info = new DeviceInfo(device.getUUID(), device.mName);
        info.setmName(device.mName);
        return info;

    }

    /**
     * 根据ID 取出连接Device实体类
     * @param id
     * @return
     */
    public IppDevice getDevice(int id) {
        // SparseArray returns null for an ID that is not present.
        return deviceList.get(id);
    }

    /**
     * 注册ipp上线下消息
     * @param ippListener
     */
    public void registerDevicOnLineListener(IppDeviceOnlineListener ippListener) {
        // Null and duplicate listeners are ignored.
        if (null != ippListener && !ippOnlineListeners.contains(ippListener)) {
            ippOnlineListeners.add(ippListener);
        }
    }

    /**
     * 注销
     * @param ippListener
     */
    public void unRegisterDevicOnLineListener(IppDeviceOnlineListener ippListener) {
        if (null != ippListener) {
            // Removing a listener that was never added does nothing.
            ippOnlineListeners.remove(ippListener);
        }
    }

    public void setEventReportListener(IppDeviceEvenReportListener listener) {
        // A single slot: a new listener replaces the previous one, and null stops add and
        // event-report forwarding.
        eventReportListener = listener;
    }

}
