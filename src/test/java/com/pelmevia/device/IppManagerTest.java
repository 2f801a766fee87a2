package com.pelmevia.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import com.pelmevia.device.softap.IppDeviceEvenReportListener;
import com.pelmevia.device.softap.IppDeviceOnlineListener;
import com.syvovio.ippmodel.IppAirConditionner;
import com.syvovio.ippmodel.IppDevice;
import com.syvovio.ippservice.IppServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * LAN discovery through IppManager against the stand-in IPP SDK and its one stand-in AC.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IppManagerTest {
    private final List<String> online = new ArrayList<>();
    private final List<Integer> events = new ArrayList<>();

    @After
    public void tearDown() {
        IppManager.getInstance().stopIpp();
    }

    @Test
    public void discoveredAcIsFoundBySnAndReportsItsChanges() {
        IppManager manager = IppManager.getInstance();
        manager.registerDevicOnLineListener(new IppDeviceOnlineListener() {
            @Override
            public void onDeviceOnLine(String deviceId, String uuid) {
                online.add(deviceId + "/" + uuid);
            }

            @Override
            public void onDeviceOffLine(String deviceId, String uuid) {
            }
        });
        manager.setEventReportListener(new IppDeviceEvenReportListener() {
            @Override
            public void deviceAdd(IppDevice device) {
            }

            @Override
            public void eventReport(IppDevice device, int cmd, int value, String json) {
                events.add(cmd);
                events.add(value);
            }
        });

        manager.startIpp();
        shadowOf(getMainLooper()).idle();

        String sn = IppServiceManager.STAND_IN_AC_UUID;
        assertEquals("1/" + sn, online.get(0));
        IppDevice found = manager.getDeviceBySn(sn.toLowerCase());
        assertTrue(found instanceof IppAirConditionner);
        assertEquals(IppServiceManager.STAND_IN_AC_NAME, manager.getDeviceInfo(1).getmName());

        // The AC is reached on the LAN: the change lands on the device and comes back as event 1282.
        IppAirConditionner ac = (IppAirConditionner) found;
        assertTrue(ac.setTemprature(24.5));
        assertEquals(24.5, ac.getTemprature(), 0.001);
        assertEquals(1282, (int) events.get(0));
        assertEquals(245, (int) events.get(1));

        manager.stopIpp();
        assertNull(manager.getDeviceBySn(sn));
    }
}
