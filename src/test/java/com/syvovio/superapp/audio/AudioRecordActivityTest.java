package com.syvovio.superapp.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pelmevia.device.DeviceCategory;
import com.syvovio.light.R;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.LifeActions;
import com.syvovio.superapp.activity.ControlDeviceActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.deviceBusiness.BusinessFactory;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.UserCenter;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * Custom voice prompts (AirconditionBusiness ACTIVITY_AUDIO_RECORDER): a prompt recorded by
 * holding the button is saved, and the upload zips the recordings and sends them with the AC's sn
 * and the user's cid to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecordActivityTest {

    @Test
    public void aRecordedPromptIsZippedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start();
        ReflectionHelpers.setField(UserCenter.getInstance().getUserInfo(), "cid", "cid1");
        // The microphone at its real pace (16 kHz, 16 bit): the shadow's recorder would return
        // data at once, without end
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(Math.max(1, size / 32));
                return size;
            }
        });
        // The AC page's action, as its H5 page sends it
        ControlDeviceActivity host = Robolectric.buildActivity(ControlDeviceActivity.class).get();
        CordovaWebView web = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CordovaWebView.class}, (p, m, args) -> null);
        BusinessFactory.getDeviceBusiness(web, host, new Device(DeviceCategory.AIRCONDITION, "空调", "1", "AC01000001A"))
                .onJsonFromWeb(WebInvokeNative.ACTION.ACTIVITY_AUDIO_RECORDER, new JSONObject()
                        .put("action", "ACTIVITY_AUDIO_RECORDER").put("index", 0).put("deviceSN", "AC01000001A").put("audioDetail",
                        new JSONArray().put(new JSONObject().put("audioName", "hello").put("audioExplain", "请说：你好"))), null, null);
        ActivityController<AudioRecordActivity> controller = Robolectric.buildActivity(AudioRecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        try {
            AudioRecordActivity activity = controller.get();
            assertEquals("请说：你好", ((TextView) activity.findViewById(R.id.tv_audio_explain)).getText().toString());

            TextView record = activity.findViewById(R.id.btn_record);
            long down = SystemClock.uptimeMillis();
            record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
            Thread.sleep(400);
            record.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 0, 0, 0));
            assertEquals("本词条录制完成", ((TextView) activity.findViewById(R.id.tv_audio_hint)).getText().toString());
            assertTrue(new java.io.File(AudioRecordUtils.getInstance().getFilename("hello")).length() > 44);

            activity.findViewById(R.id.tv_upload).performClick();
            LifeActions life = LifeActions.of(server);
            TextView hint = activity.findViewById(R.id.tv_upload_hint);
            CloudServer.await(() -> "上传成功".equals(hint.getText().toString()));
            assertEquals(1, life.uploads.size());
            assertEquals("AC01000001A", life.uploads.get(0).sn);
            assertEquals("cid1", life.uploads.get(0).cid);
            assertEquals(java.util.Arrays.asList("hello.wav"), life.uploads.get(0).entries);
            // Uploaded recordings are cleared
            assertTrue(!new java.io.File(AudioRecordUtils.getInstance().getFilename("hello")).exists());
        } finally {
            controller.pause().stop().destroy();
            ShadowAudioRecord.clearSource();
            ReflectionHelpers.setField(UserCenter.getInstance().getUserInfo(), "cid", null);
            server.stop();
        }
    }
}
