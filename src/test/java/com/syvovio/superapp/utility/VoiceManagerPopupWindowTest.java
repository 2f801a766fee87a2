package com.syvovio.superapp.utility;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.iflytek.cloud.SpeechRecognizer;
import com.syvovio.light.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Voice input as the food and device screens use it: the popup's recogniser hands back what was said. */
@RunWith(RobolectricTestRunner.class)
public class VoiceManagerPopupWindowTest {

    @Test
    public void saidTextReachesTheScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> said = new CopyOnWriteArrayList<>();
        VoiceManagerPopupWindow vm = new VoiceManagerPopupWindow(screen, said::add);
        vm.startVoice(R.string.excaplem_speech);
        SpeechRecognizer.hear("打开空调");
        await(() -> !said.isEmpty());
        assertEquals("打开空调", said.get(0));
        vm.finishVoice();
    }
}
