package com.syvovio.superapp.activity.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ACFaults;
import com.pelmevia.device.DeviceCategory;
import com.syvovio.light.R;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.LifeActions;
import com.syvovio.superapp.activity.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Message centre: an AC fault pushed to DeviceMessageReceiver is turned into a message by
 * ParserACFault and stored through NotificationService; the home page counts it as unread
 * (GET_MSG_COUNT). ConfirmDialog shows its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCentreTest {

    @Test
    public void storesAPushedAcFaultAsUnreadForItsAccount() {
        // The steps of DeviceMessageReceiver.sendACMessage for one fault
        ParserACFault parser = new ParserACFault().build();
        parser.generMessagetInfo("0x534", "0x01");
        XGNotification n = new XGNotification();
        n.setMsg_id(Long.valueOf(7));
        n.setMessageType(1);
        n.setContent(parser.getMessagetContent());
        n.setTitle(parser.getMessagetTitle());
        n.setSn("AC001");
        n.setType("DMfromAcfault");
        n.setHasRead(0);
        n.setAccount("cid1");
        n.setUpdate_time("2024-05-01 10:00:00");
        NotificationService service = NotificationService.getInstance(RuntimeEnvironment.getApplication());
        service.save(n);

        List<XGNotification> unread = service.getNoReadNotificationList("cid1");
        assertEquals(1, unread.size());
        assertEquals("室内机故障", unread.get(0).getTitle());
        assertNotNull(unread.get(0).getContent());
        assertEquals(Long.valueOf(7), unread.get(0).getMsg_id());
        assertEquals(0, service.getReadNotificationList("cid1").size());
        // Another user's count and a signed-out user (no cid) see none of it
        assertEquals(0, service.getNoReadNotificationList("cid2").size());
        assertEquals(0, service.getNoReadNotificationList(null).size());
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

    @Test
    public void confirmDialogShowsItsTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog dialog = new ConfirmDialog(activity, "提示", "内容", "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                });
        dialog.show();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }
}
