package com.syvovio.superapp.deviceBusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.syvovio.superapp.speech.CommandParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The device pages' lookups over the shipped assets: the IR code a smart socket's learnt sample
 * matches (SocketInfraRed, ACTIVITY_INFRA_SOCKET) and the command a spoken sentence gives
 * (CommandParser with accommands.txt, ACTIVITY_VOICE_CONTROL).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DevicePageAssetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void socketSampleFindsItsIrCodeThroughBrandAndIndex() {
        SocketInfraRed infra = new SocketInfraRed(context);
        // One byte off the second sample of brand 1 (brand 1, id 1 -> index value 1).
        assertEquals("{\"code\":\"2600505A1E3201020304\"}", infra.getInfraCode("2600505B1E32"));
        // Brand 2's only sample goes through the second index entry.
        assertEquals("{\"code\":\"8800A0C8641401020304\"}", infra.getInfraCode("8800A0C86414"));
        // Bytes compare as 0-255: 0x7E is ten below 0x88, so brand 2's sample still matches.
        assertEquals("{\"code\":\"8800A0C8641401020304\"}", infra.getInfraCode("7E00A0C86414"));
        // Closest sample scores 4/6 < 0.85: no code.
        assertNull(infra.getInfraCode("2600A0C8FF00"));
    }

    @Test
    public void spokenSentenceGivesTheDeviceCall() {
        CommandParser parser = new CommandParser();
        assertEquals("{\"name\":\"setTemputer\",\"params\":[26]}",
                parser.getCommand(context, "accommands.txt", "把空调调到26度"));
        assertEquals("{\"name\":\"setRunModel\",\"params\":[2]}",
                parser.getCommand(context, "accommands.txt", "打开制冷"));
        assertEquals("{\"name\":\"setPower\",\"params\":[0]}",
                parser.getCommand(context, "accommands.txt", "关闭空调"));
        assertNull(parser.getCommand(context, "accommands.txt", "今天天气怎么样"));
    }
}
