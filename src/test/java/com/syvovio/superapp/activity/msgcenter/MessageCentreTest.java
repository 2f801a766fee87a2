package com.syvovio.superapp.activity.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ACFaults;
import com.pelmevia.device.DeviceCategory;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.LifeActions;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.usercenter.UserCenter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Message centre: an AC fault and a page message broadcast to DeviceMessageReceiver (registered as
 * MainActivity does) are stored through NotificationService (the fault's text from ParserACFault);
 * the home page counts them as unread (GET_MSG_COUNT).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCentreTest {

    @Test
    public void storesPushedAcFaultsAndPageMessagesAsUnreadForItsAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(UserCenter.getInstance().getUserInfo(), "cid", "cid1");
        // As MainActivity registers it
        IntentFilter filter = new IntentFilter();
        filter.addAction("DMfromAcfault");
        filter.addAction("DMfromH5");
        app.registerReceiver(new DeviceMessageReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        try {
            ACFaults fault = new ACFaults();
            fault.setId(7L);
            fault.setAccode("AC001");
            fault.setFaultcode("0x534");
            fault.setFaultvalue("0x01");
            fault.setCrdate("2024-05-01 10:00:00.0");
            // A fault without a value is skipped
            ACFaults blank = new ACFaults();
            blank.setAccode("AC001");
            blank.setFaultcode("0x535");
            app.sendBroadcast(new Intent("DMfromAcfault").setPackage(app.getPackageName())
                    .putExtra("message", new ArrayList<>(Arrays.asList(fault, blank))));
            app.sendBroadcast(new Intent("DMfromH5").setPackage(app.getPackageName()).putExtra("message",
                    new JSONObject().put("messageType", 1).put("deviceSn", "AC001").put("messageId", 8)
                            .put("messageTitle", "智能提醒").put("messagenContent", "空调已开启").toString()));
            shadowOf(Looper.getMainLooper()).idle();

            NotificationService service = NotificationService.getInstance(app);
            List<XGNotification> unread = service.getNoReadNotificationList("cid1");
            assertEquals(2, unread.size());
            XGNotification ac = unread.get(0).getType().equals("DMfromAcfault") ? unread.get(0) : unread.get(1);
            assertEquals("室内机故障", ac.getTitle());
            assertNotNull(ac.getContent());
            assertEquals(Long.valueOf(7), ac.getMsg_id());
            assertEquals("2024-05-01 10:00:00", ac.getUpdate_time());
            assertEquals(0, service.getReadNotificationList("cid1").size());
            // Another user's count and a signed-out user (no cid) see none of it
            assertEquals(0, service.getNoReadNotificationList("cid2").size());
            assertEquals(0, service.getNoReadNotificationList(null).size());

            // The user turned fault messages off in the settings: a new fault is not stored
            app.getSharedPreferences("isReceiveMessage_cid1", Context.MODE_PRIVATE).edit()
                    .putBoolean("faultMessage", false).commit();
            fault.setId(9L);
            app.sendBroadcast(new Intent("DMfromAcfault").setPackage(app.getPackageName())
                    .putExtra("message", new ArrayList<>(Arrays.asList(fault))));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, service.getNoReadNotificationList("cid1").size());
        } finally {
            ReflectionHelpers.setField(UserCenter.getInstance().getUserInfo(), "cid", null);
        }
    }

    @Test
    public void fetchesTheFaultsOfTheUsersAcsAndBroadcastsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start();
        try {
            HttpNetWork.getInstance().init(app);
            server.tokens.add("token1");
            HttpNetWork.getInstance().setToken("token1");
            LifeActions.of(server).fault("AC001", "0x534", "0x01");
            LifeActions.of(server).fault("AC999", "0x535", "0x02");
            final List<ACFaults> heard = new CopyOnWriteArrayList<>();
            // DeviceMessageReceiver listens for this broadcast (registered by MainActivity)
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                @SuppressWarnings("unchecked")
                public void onReceive(Context c, Intent intent) {
                    heard.addAll((List<ACFaults>) intent.getSerializableExtra("message"));
                }
            }, new IntentFilter("DMfromAcfault"), Context.RECEIVER_NOT_EXPORTED);

            new RequestACDefaultList(app, Arrays.asList(new Device(DeviceCategory.AIRCONDITION, "空调", "1", "AC001"),
                    new Device(DeviceCategory.AIRCONDITION, "空调", "2", ""))).getACDefaultList();
            CloudServer.await(() -> !heard.isEmpty());
            assertEquals(1, heard.size());
            assertEquals("AC001", heard.get(0).getAccode());
            assertEquals("0x534", heard.get(0).getFaultcode());
        } finally {
            server.stop();
        }
    }
}
