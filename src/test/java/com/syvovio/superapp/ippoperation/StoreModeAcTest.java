package com.syvovio.superapp.ippoperation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pelmevia.device.IppManager;
import com.syvovio.ippservice.IppServiceManager;
import com.syvovio.superapp.SuperApplictacion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Store-mode AC over IPP: the application's AirConditionOperation, registered as MainActivity
 * does, reads the stand-in AC on the LAN and follows what the device reports after each command,
 * as StoreModeActivity uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreModeAcTest {
    private int updates;

    @After
    public void tearDown() {
        SuperApplictacion.mOperation.setStoreMode(false);
        IppManager.getInstance().stopIpp();
    }

    @Test
    public void storeModeReadsTheAcAndFollowsItsReports() {
        AirConditionOperation op = SuperApplictacion.mOperation;
        IppManager ipp = IppManager.getInstance();
        ipp.startIpp();
        ipp.setEventReportListener(op);
        shadowOf(getMainLooper()).idle();

        op.setDeviceDataObersver(new AcDataObersver() {
            @Override
            public void updateData() {
                updates++;
            }
        });
        op.setStoreMode(true);
        op.getData();
        shadowOf(getMainLooper()).idle();
        AirCondition data = AirConditionOperation.AirDatas;
        assertTrue(data.initialized);
        assertEquals(26.0f, data.temperature, 0.01f);
        assertEquals(28.0f, data.temperatureIndoor, 0.01f);
        assertEquals(AcRunMode.Cold, data.CurrentWorkMode);
        assertNotNull(data.timingOffSetting);

        // 24.46 goes out rounded to 24.5; the AC reports tenths (245), read back as 24.5.
        op.setTemperature(24.46f);
        op.setPower(1);
        op.setWorkMode(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(24.5f, data.temperature, 0.01f);
        assertEquals(1, data.AcPower);
        assertEquals(AcRunMode.Hot, data.CurrentWorkMode);
        assertEquals(4, updates);

        // The AC reports its outdoor temperature (1304) below zero as a 16-bit value: 65530 is -5.1
        op.eventReport(ipp.getDevice(IppServiceManager.STAND_IN_AC_ID), 1304, 65530, "{\"1304\":65530}");
        assertEquals(-5.1f, data.temperatureOutdoor, 0.01f);

        // Out of store mode the device's reports are not mirrored.
        op.setStoreMode(false);
        op.setPower(0);
        assertEquals(1, data.AcPower);
    }
}
