package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient. It has no locator of its own: a run hands
 * fixes to {@link #deliver(BDLocation)}, and every started client passes each fix to its
 * registered listeners on the main thread, as the SDK does. A client whose option has a scan span
 * below 1000 ms stops itself after one fix (the SDK's one-shot mode).
 */
public class LocationClient {

    private static final List<LocationClient> started = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean isStarted;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        synchronized (started) {
            if (!isStarted) {
                isStarted = true;
                started.add(this);
            }
        }
    }

    public void stop() {
        synchronized (started) {
            isStarted = false;
            started.remove(this);
        }
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Run hook (not in the SDK): hands one fix to every started client; listeners are called on
     * the main thread.
     */
    public static void deliver(final BDLocation location) {
        final List<LocationClient> clients;
        synchronized (started) {
            clients = new ArrayList<>(started);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LocationClient client : clients) {
                    client.dispatch(location);
                }
            }
        });
    }

    private void dispatch(BDLocation location) {
        if (!isStarted) {
            return;
        }
        if (option.getScanSpan() < 1000) {
            stop();
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
