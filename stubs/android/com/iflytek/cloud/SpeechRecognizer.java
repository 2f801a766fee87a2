package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Stand-in for the iFlytek MSC SDK's SpeechRecognizer (dictation). It has no microphone or cloud
 * engine: the run says what the user speaks with {@link #hear(String)}. A listening session takes
 * the next text heard (queued if heard before the session starts) and hands it back as one final
 * result in the SDK's dictation JSON ({"sn":n,"ls":true,"ws":[{"cw":[{"w":word,"sc":0}]}]}, a word
 * per space-separated piece), with punctuation dropped when "asr_ptt" is "0". Callbacks come on
 * the main thread. Without SpeechUtility.createUtility no recogniser is made (null), as in the SDK.
 */
public class SpeechRecognizer {

    /** Code of "no speech heard before stop" (the SDK's "no speech" error). */
    static final int ERROR_NO_SPEECH = 10118;
    /** Code of "a session is already running". */
    static final int ERROR_ENGINE_BUSY = 20016;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final LinkedList<String> heard = new LinkedList<>();
    private static SpeechRecognizer listening;

    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener session;
    private int sn;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /** "params" with a null value clears every parameter; another key with null removes it. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Starts a session; 0 when started, else an error code. */
    public int startListening(RecognizerListener listener) {
        synchronized (heard) {
            if (listening != null && listening != this) {
                return ERROR_ENGINE_BUSY;
            }
            session = listener;
            listening = this;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RecognizerListener l = session;
                if (l != null) {
                    l.onBeginOfSpeech();
                }
                takeHeard();
            }
        });
        return 0;
    }

    /** Ends the session; reports "no speech" when nothing was heard in it. */
    public void stopListening() {
        final RecognizerListener l;
        synchronized (heard) {
            l = session;
            endSession();
        }
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onEndOfSpeech();
                    l.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
                }
            });
        }
    }

    public void cancel() {
        synchronized (heard) {
            endSession();
        }
    }

    /**
     * Run hook (not in the SDK): the user says {@code text}. The listening session gets it, or the
     * next one does.
     */
    public static void hear(String text) {
        SpeechRecognizer recognizer;
        synchronized (heard) {
            heard.add(text);
            recognizer = listening;
        }
        if (recognizer != null) {
            final SpeechRecognizer r = recognizer;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    r.takeHeard();
                }
            });
        }
    }

    private void takeHeard() {
        RecognizerListener l;
        String text;
        synchronized (heard) {
            l = session;
            if (l == null || heard.isEmpty()) {
                return;
            }
            text = heard.removeFirst();
            endSession();
        }
        l.onVolumeChanged(Math.min(30, text.length() * 3), text.getBytes());
        l.onEndOfSpeech();
        l.onResult(new RecognizerResult(toResultJson(++sn, text)), true);
    }

    private void endSession() {
        session = null;
        if (listening == this) {
            listening = null;
        }
    }

    private String toResultJson(int sn, String text) {
        if ("0".equals(params.get("asr_ptt"))) {
            text = text.replaceAll("[\\p{P}]", "");
        }
        try {
            JSONArray ws = new JSONArray();
            int bg = 0;
            for (String word : text.trim().split("\\s+")) {
                if (TextUtils.isEmpty(word)) {
                    continue;
                }
                JSONObject cw = new JSONObject().put("w", word).put("sc", 0);
                ws.put(new JSONObject().put("bg", bg).put("cw", new JSONArray().put(cw)));
                bg += word.length();
            }
            return new JSONObject().put("sn", sn).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
