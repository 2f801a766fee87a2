package com.syvovio.superapp.jgpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.binddevice.bean.MessageReceive;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import io.reactivex.disposables.Disposable;

/**
 * Pushes from the JPush stand-in reach the manifest's JGPushMessageReceiver: a scene message and
 * an expiry notification go to the home page over the bus, a "new device shared" notification is
 * broadcast inside the app with its sn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JGPushMessageReceiverTest {

    @Test
    public void pushedMessagesReachThePageAndTheScreens() {
        Application app = RuntimeEnvironment.getApplication();
        List<MessageReceive> page = new CopyOnWriteArrayList<>();
        List<String> shared = new CopyOnWriteArrayList<>();
        Disposable bus = BusProvider.getBus().toFlowable(MessageReceive.class).subscribe(page::add);
        BroadcastReceiver screens = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                shared.add(intent.getStringExtra(JGPushMessageReceiver.MESSAGE_PARAM_SN));
            }
        };
        app.registerReceiver(screens, new IntentFilter("scsb"), Context.RECEIVER_NOT_EXPORTED);
        try {
            CustomMessage scene = new CustomMessage();
            scene.contentType = "SINGLE_SCENE";
            scene.message = "回家模式已执行";
            scene.extra = "{\"sceneIds\":\"[3,7]\"}";
            JPushInterface.deliverMessage(app, scene);
            // Any other custom message is only logged
            CustomMessage other = new CustomMessage();
            other.contentType = "OTHER";
            other.message = "x";
            other.extra = "{}";
            JPushInterface.deliverMessage(app, other);

            NotificationMessage expiry = new NotificationMessage();
            expiry.notificationContent = "牛奶快过期了";
            expiry.notificationExtras = "{\"type\":\"SCGQ\",\"sn\":\"FR01\"}";
            JPushInterface.deliverNotification(app, expiry);
            NotificationMessage share = new NotificationMessage();
            share.notificationExtras = "{\"type\":\"scsb\",\"sn\":\"AC01\"}";
            JPushInterface.deliverNotification(app, share);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(2, page.size());
            assertEquals("SINGLE_SCENE", page.get(0).getType());
            assertEquals("回家模式已执行", page.get(0).getMessageContent());
            assertEquals(Arrays.asList("3", "7"), page.get(0).getSceneIds());
            assertEquals("SCGQ", page.get(1).getType());
            assertEquals("牛奶快过期了", page.get(1).getMessageContent());
            assertEquals(Arrays.asList("AC01"), shared);
        } finally {
            bus.dispose();
            app.unregisterReceiver(screens);
        }
    }

    /** A light unbound on the gateway (BT_UNBIND) is posted as a Bluetooth bind event, not as a message. */
    @Test
    public void bluetoothUnbindPushIsPostedAsABindEvent() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> bus = new CopyOnWriteArrayList<>();
        Disposable binds = BusProvider.getBus().toFlowable(BthBindEvent.class).subscribe(bus::add);
        Disposable messages = BusProvider.getBus().toFlowable(MessageReceive.class).subscribe(bus::add);
        try {
            NotificationMessage unbind = new NotificationMessage();
            unbind.notificationContent = "灯已解绑";
            unbind.notificationExtras = "{\"type\":\"BT_UNBIND\"}";
            JPushInterface.deliverNotification(app, unbind);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, bus.size());
            assertTrue(bus.get(0) instanceof BthBindEvent);
        } finally {
            binds.dispose();
            messages.dispose();
        }
    }
}
