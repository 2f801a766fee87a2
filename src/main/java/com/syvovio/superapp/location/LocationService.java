package com.syvovio.superapp.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps the Baidu LocationClient for LocationFilter. One client per service, created on the
 * application context. The option stays null until setLocationOption is called.
 */
public class LocationService {
    private LocationClient client;
    private LocationClientOption option;
    private final Object lock = new Object();

    public LocationService(Context context) {
        synchronized (lock) {
            client = new LocationClient(context.getApplicationContext());
        }
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * Applies the option to the client; a running client is restarted so that it takes effect.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        synchronized (lock) {
            boolean wasStarted = client.isStarted();
            if (wasStarted) {
                client.stop();
            }
            this.option = option;
            client.setLocOption(option);
            if (wasStarted) {
                client.start();
            }
        }
        return true;
    }

    public LocationClientOption getOption() {
        return option;
    }

    /**
     * High accuracy, bd09ll coordinates, a fix every 3 s with address, as LocationFilter.start uses
     * when no option was set.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType(Utils.CoorType_BD09LL);
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setNeedDeviceDirect(false);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(true);
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        return option;
    }

    public void start() {
        synchronized (lock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }
}
