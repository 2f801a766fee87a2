package com.syvovio.superapp.remoteui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.syvovio.superapp.remoteui.protocol.Function;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The web-to-native protocol: page JSON mapped to WebInvokeNative (as JsonUtil does, with Gson)
 * and INVOKE_SDK_FUNCTION calls run on the device object by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebInvokeNativeTest {

    /** The calls a device page makes on an appliance, as AirCondition offers them. */
    public static class Appliance {
        Integer power;
        Float temperature;

        public boolean setPower(Integer power) {
            this.power = power;
            return true;
        }

        public boolean setTemputer(Float tem) {
            temperature = tem;
            return true;
        }

        public String getSyncAcStatus() {
            return "{\"power\":" + power + ",\"temperature\":" + temperature + "}";
        }
    }

    @Test
    public void sdkFunctionCallsTheDeviceMethodsByNameAndKeepsTheirResults() {
        String page = "{\"action\":\"INVOKE_SDK_FUNCTION\",\"functions\":["
                + "{\"name\":\"setPower\",\"params\":[1]},{\"name\":\"setTemputer\",\"params\":[\"26.5\"]},"
                + "{\"name\":\"getSyncAcStatus\",\"params\":[]},{\"name\":\"setPower\",\"params\":[\"on\"]},"
                + "{\"name\":\"selfDestruct\"}]}";
        WebInvokeNative win = new Gson().fromJson(page, WebInvokeNative.class);
        Appliance ac = new Appliance();

        WebInvokeNativeUtils.invoke(win, ac);

        List<Function> f = win.getFunctions();
        assertEquals(WebInvokeNative.ACTION.INVOKE_SDK_FUNCTION, win.getAction());
        assertEquals("true", f.get(0).getReturnValue());
        assertEquals("{\"power\":1,\"temperature\":26.5}", f.get(2).getReturnValue());
        assertNull("a value that fits no parameter calls nothing", f.get(3).getReturnValue());
        assertNull("an unknown method answers nothing", f.get(4).getReturnValue());
        assertEquals(Integer.valueOf(1), ac.power);
        assertTrue(new Gson().toJson(win).contains("\"returnValue\":\"true\""));
    }

    @Test
    public void mapsEveryShapeOfDataThatPagesSend() {
        Gson gson = new Gson();
        WebInvokeNative register = gson.fromJson(
                "{\"action\":\"ACTIVITY_REGISTER\",\"data\":{\"phone\":\"13800000000\"}}", WebInvokeNative.class);
        WebInvokeNative unwrap = gson.fromJson(
                "{\"action\":\"ACTIVITY_DEVICE_UNWRAP\",\"deviceID\":\"SN1\",\"data\":\"x\"}", WebInvokeNative.class);
        WebInvokeNative remind = gson.fromJson(
                "{\"action\":\"ACTIVITY_SET_REMIND\",\"data\":[{\"is_send\":\"1\",\"smt_id\":\"7\"}]}", WebInvokeNative.class);

        assertEquals(WebInvokeNative.ACTION.ACTIVITY_REGISTER, register.getAction());
        assertEquals("SN1", unwrap.getDeviceID());
        assertEquals(7, remind.getData().get(0).getSmt_id());
    }

    @Test
    public void everyActionThatTheShippedPagesSendIsOneNativeKnows() throws Exception {
        Pattern action = Pattern.compile("\"action\": ?\"([A-Za-z_]+)\"");
        List<Path> pages;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/assets/www"))) {
            pages = files.filter(p -> p.toString().endsWith(".html")).collect(Collectors.toList());
        }
        assertTrue(pages.size() >= 12);
        for (Path page : pages) {
            Matcher m = action.matcher(new String(Files.readAllBytes(page), StandardCharsets.UTF_8));
            while (m.find()) {
                WebInvokeNative.ACTION.valueOf(m.group(1)); // native's valueOf throws on any other name
            }
        }
        assertTrue(new File("src/main/assets/www/operation/operation.html").exists());
    }
}
