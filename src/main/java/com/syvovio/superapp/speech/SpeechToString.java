package com.syvovio.superapp.speech;

import android.content.Context;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Dictation through the iFlytek recogniser: Mandarin, cloud engine, JSON results without
 * punctuation, delivered to the given listener. SpeechUtility must be created first.
 */
public class SpeechToString {
    private SpeechRecognizer recognizer;
    private CustomRecognizerListener listener;

    public SpeechToString(Context context, CustomRecognizerListener listener) {
        this.listener = listener;
        recognizer = SpeechRecognizer.createRecognizer(context, null);
    }

    /**
     * Starts one listening session; a start failure reaches the listener's onError.
     */
    public void startTalk() {
        recognizer.setParameter("params", null);
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("asr_ptt", "0");
        recognizer.setParameter("vad_bos", "4000");
        recognizer.setParameter("vad_eos", "1000");
        int ret = recognizer.startListening(listener);
        if (ret != 0) {
            listener.onError(new SpeechError(ret, "听写失败,错误码：" + ret));
        }
    }

    public void stop() {
        recognizer.stopListening();
    }
}
