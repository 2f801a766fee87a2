package com.ralrazo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralrazo.utils.UdpService4SmartSocket.ConfigWireless;
import com.syvovio.stubs.lan.StandInLanDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The one-key senders, started and stopped as NetSettingWifiControler.SimpleConfig / closeUdp do,
 * reach the stand-in device on 127.0.0.1 (LanAddress) in the form its side of each protocol reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProvisioningSendersTest {
    private static final String SN = "1105301A0000123456789ABC";

    @Test
    public void smartSocketReadsTheWifiCredentialsFromTheSignalLengths() throws Exception {
        try (StandInLanDevice device = new StandInLanDevice(SN).start(false)) {
            ConfigWireless config = new ConfigWireless("home-2.4G", "pass1234");
            config.run();
            try {
                assertTrue(device.awaitJoined(15000));
            } finally {
                config.cancel();
                config.shutdown();
            }
            assertEquals("home-2.4G", device.ssid());
            assertEquals("pass1234", device.password());
        }
    }

    @Test
    public void iLinkStreamReachesTheDeviceUntilFinished() throws Exception {
        try (StandInLanDevice device = new StandInLanDevice(SN).start(false)) {
            UdpService sender = new UdpService("home", "pass1234", null, RuntimeEnvironment.getApplication(), SN);
            sender.setFinish(false);
            Thread thread = new Thread(sender);
            thread.start();
            try {
                assertTrue(device.awaitJoined(5000));
            } finally {
                sender.setFinish(true);
                thread.join(5000);
            }
            Thread.sleep(100);
            int streams = device.iLinkStreams();
            Thread.sleep(200);
            assertEquals(streams, device.iLinkStreams());
        }
    }
}
