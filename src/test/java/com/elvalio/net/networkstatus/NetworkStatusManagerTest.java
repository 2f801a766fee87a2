package com.elvalio.net.networkstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkStatusManagerTest {

    @Test
    public void listenersHearLossReturnAndSwitch_untilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkStatusManager m = NetworkStatusManager.getInstance();
        m.init(app);
        List<String> heard = new ArrayList<>();
        OnNetworkStatusListener l = new OnNetworkStatusListener() {
            @Override public void onNetworkStatusChange(NetworkStatus status) { heard.add(status.name()); }
            @Override public void onNetworkSwitch() { heard.add("switch"); }
        };
        m.registerNetworkStatusChangeLisener(l);

        connect(app, cm, null);
        connect(app, cm, ConnectivityManager.TYPE_WIFI);
        connect(app, cm, ConnectivityManager.TYPE_MOBILE);
        assertEquals(NetworkStatus.MOBILE, m.getNetworkStatus());
        m.unregisterNetworkStatusChangeLisner(l);
        connect(app, cm, null);
        assertEquals(Arrays.asList("OFF", "WIFI", "MOBILE", "switch"), heard);
    }

    private static void connect(Application app, ConnectivityManager cm, Integer type) {
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
