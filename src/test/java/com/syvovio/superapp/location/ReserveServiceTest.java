package com.syvovio.superapp.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceOnlineListener;
import com.syvovio.light.R;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.appliance.StandInAppliance;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.superapp.FrontTask;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.ControlDeviceActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.main.MainActivity;
import com.syvovio.superapp.activity.main.MainStartTest;
import com.syvovio.superapp.deviceBusiness.BusinessBase;
import com.syvovio.superapp.deviceBusiness.BusinessFactory;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reservation from the AC page (AirconditionBusiness SET_RETURN_TYPE): ReserveService follows the
 * Baidu fixes; when the walk home takes ten minutes or less it asks in the reserve dialog (or, in
 * the background, a notification), and accepting powers the reserved stand-in AC on over MQTT.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReserveServiceTest {
    private static final String AC = "AC01000001A";

    @Test
    public void aWalkHomeOfSixMinutesPowersTheReservedAcOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start();
        StandInAppliance ac = reservedAc(app);
        ActivityController<BaseActivity> page = Robolectric.buildActivity(BaseActivity.class).setup();
        // The app is in front: the service asks in a dialog rather than a notification
        FrontTask.top(app, new ComponentName(app, BaseActivity.class));
        ServiceController<ReserveService> service = null;
        try {
            service = walkHome(app);
            // 500 m in 360 s: at that walking speed (1.39 m/s) the 600 s of the reservation cover 833 m
            assertEquals(833, ReserveData.getInstance().getDistant());

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((Button) dialog.findViewById(R.id.banddevice)).performClick();
            CloudServer.await(() -> "1".equals(power(ac)));
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            CloudServer.await(() -> ReserveData.getInstance().getAcReserveList().isEmpty());
        } finally {
            page.pause().stop().destroy();
            end(service, server);
        }
    }

    /**
     * The app in the background: the service posts its notice; tapping it opens the main screen
     * (NotificationReceiver), whose reserve dialog, accepted, powers the reserved AC on.
     */
    @Test
    @Config(application = SuperApplictacion.class)
    public void inTheBackgroundTheTappedNoticePowersTheAcOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start();
        StandInAppliance ac = reservedAc(app);
        shadowOf(app).grantPermissions(MainStartTest.PERMS);
        FrontTask.top(app, new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        ServiceController<ReserveService> service = null;
        ActivityController<MainActivity> main = null;
        try {
            service = walkHome(app);
            Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(200);
            notice.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            main = Robolectric.buildActivity(MainActivity.class, open).setup();
            ShadowDialog.getLatestDialog().findViewById(R.id.banddevice).performClick();
            CloudServer.await(() -> "1".equals(power(ac)));
            assertEquals(ReserveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        } finally {
            if (main != null) {
                main.pause().stop().destroy();
            }
            end(service, server);
        }
    }

    /** The stand-in AC, online over MQTT and in the device list, reserved for a walk home. */
    private static StandInAppliance reservedAc(Application app) throws InterruptedException {
        ShadowSmartPJni.reset();
        StandInAppliance ac = ShadowSmartPJni.addAppliance(AC, "AIRCONDITION");
        MqttManager mqtt = MqttManager.getMqttManager();
        mqtt.initMqttManagerContext(app);
        // DeviceListManager's and MainActivity's parts in the app: the device list and reports
        mqtt.setDevReportListener(report -> { });
        mqtt.registerDeviceOnlineListener(new OnDeviceOnlineListener() {
            public void onDeviceOnLine(String sn) { }
            public void onDeviceOffLine(String sn) { }
            public void onUpDeiceList(String json) { }
            public void onDeviceUnbind(String sn) { }
        });
        mqtt.initMqtt("user1", "token1");
        ShadowSmartPJni.settle();
        DeviceListManager.getDevicelist().add(new Device(DeviceCategory.AIRCONDITION, "空调", "1", AC));
        // What AirconditionBusiness.setReturnType does for this AC with return type WALK
        ReserveData.getInstance().initData();
        ReserveData.getInstance().setHomePoint(new LatLng(30.0045, 104.0));
        ReserveData.getInstance().setReturnType(ReturnType.WALK);
        ReserveData.getInstance().getAcReserveList().add(AC);
        return ac;
    }

    /** Starts the service and reports a network fix about 500 m from home: 360 s on foot. */
    private static ServiceController<ReserveService> walkHome(Application app) {
        ServiceController<ReserveService> service = Robolectric.buildService(ReserveService.class,
                new Intent(app, ReserveService.class).putExtra("key", "SET_RETURN_TYPE")).create().startCommand(0, 1);
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeNetWorkLocation);
        fix.setLatitude(30.0);
        fix.setLongitude(104.0);
        fix.setCity("成都市");
        LocationClient.deliver(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static void end(ServiceController<ReserveService> service, CloudServer server) throws InterruptedException {
        stop(service);
        DeviceListManager.getDevicelist().clear();
        MqttManager.getMqttManager().userLogout();
        ShadowSmartPJni.settle();
        ShadowSmartPJni.reset();
        server.stop();
    }

    /** Ends the service, its handler thread and the power-on countdown. */
    private static void stop(ServiceController<ReserveService> service) {
        Handler thread = ReserveService.getmHandler();
        if (service != null) {
            service.destroy();
        }
        if (thread != null) {
            thread.getLooper().quitSafely();
        }
        Timer timer = ReflectionHelpers.getField(TimeCountDown.getInstance(), "timer");
        timer.cancel();
        ReflectionHelpers.setStaticField(TimeCountDown.class, "instance", null);
    }

    /**
     * The AC page's own calls: SET_RETURN_TYPE starts the service for this AC and answers the
     * walking distance home, and the service tells it how far the ten minutes of the reservation
     * carry at the route's speed; DISTANT_OFF stops it; without a home address the page hears why
     * and the service is stopped again.
     */
    @Test
    public void theAcPageStartsTheReservationAndTurnsItOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<JSONObject> answers = new CopyOnWriteArrayList<>();
        CallbackContext page = new CallbackContext("cb", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                try {
                    answers.add(new JSONObject(result.getMessage()));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
        List<String> loaded = new CopyOnWriteArrayList<>();
        CordovaWebView web = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CordovaWebView.class}, (p, m, args) -> {
                    if (m.getName().equals("loadUrl")) {
                        loaded.add((String) args[0]);
                    }
                    return null;
                });
        ControlDeviceActivity host = Robolectric.buildActivity(ControlDeviceActivity.class).get();
        BusinessBase acPage = BusinessFactory.getDeviceBusiness(web, host,
                new Device(DeviceCategory.AIRCONDITION, "空调", "1", AC));
        ReserveData.getInstance().initData();
        ReserveData.getInstance().setLocationPoint(new LatLng(30.0, 104.0));
        ReserveData.getInstance().setHomePoint(new LatLng(30.0045, 104.0));

        acPage.onJsonFromWeb(WebInvokeNative.ACTION.ACTIVITY_GET_MAP_DATA, new JSONObject()
                .put("action", "ACTIVITY_GET_MAP_DATA").put("key", "SET_RETURN_TYPE").put("return_type", "WALK"), page, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReserveService.class.getName(), started.getComponent().getClassName());
        assertEquals("SET_RETURN_TYPE", started.getStringExtra("key"));
        assertEquals(Collections.singletonList(AC), ReserveData.getInstance().getAcReserveList());
        assertEquals(ReturnType.WALK, ReserveData.getInstance().getReturnType());
        assertTrue(answers.get(0).getBoolean("result"));
        assertEquals(0.5, answers.get(0).getDouble("distant"), 0.01);
        // the started service follows the phone (the app in the background): 500 m on foot take
        // 360 s, so the 600 s of the reservation carry 833 m
        FrontTask.top(app, new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        stop(walkHome(app));
        assertTrue(loaded.toString(), loaded.stream().anyMatch(js -> js.contains("GET_POWERON_DISTANT")
                && js.contains("distant\\u0022:833")));

        acPage.onJsonFromWeb(WebInvokeNative.ACTION.ACTIVITY_GET_MAP_DATA, new JSONObject()
                .put("action", "ACTIVITY_GET_MAP_DATA").put("key", "DISTANT_OFF"), page, null);
        assertEquals(ReserveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(ReserveData.getInstance().getAcReserveList().isEmpty());
        assertEquals("DISTANT_OFF", answers.get(1).getString("key"));

        // No home address yet
        ReserveData.getInstance().setHomePoint(null);
        acPage.onJsonFromWeb(WebInvokeNative.ACTION.ACTIVITY_GET_MAP_DATA, new JSONObject()
                .put("action", "ACTIVITY_GET_MAP_DATA").put("key", "SET_RETURN_TYPE").put("return_type", "CAR"), page, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_family_data), answers.get(2).getString("message"));
        assertEquals(ReserveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ReturnType.WALK, ReserveData.getInstance().getReturnType());

        // By bus before the phone knows its city: the page hears the failure, the service stops
        ReserveData.getInstance().setHomePoint(new LatLng(30.0045, 104.0));
        ReserveData.getInstance().setCity("");
        acPage.onJsonFromWeb(WebInvokeNative.ACTION.ACTIVITY_GET_MAP_DATA, new JSONObject()
                .put("action", "ACTIVITY_GET_MAP_DATA").put("key", "SET_RETURN_TYPE").put("return_type", "BUS"), page, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answers.get(3).getBoolean("result"));
        assertEquals(ReserveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ReturnType.WALK, ReserveData.getInstance().getReturnType());
        ReserveData.getInstance().initData();
    }

    private static String power(StandInAppliance ac) {
        try {
            return new JSONObject(ac.report()).optString("ac0x0001");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
