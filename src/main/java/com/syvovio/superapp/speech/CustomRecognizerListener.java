package com.syvovio.superapp.speech;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;

/**
 * Recogniser listener that collects the result segments of one session and hands the whole text
 * to onResultString once the last segment has come.
 */
public abstract class CustomRecognizerListener implements RecognizerListener {

    private final StringBuilder text = new StringBuilder();

    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        text.append(JsonParser.parseIatResult(result.getResultString()));
        if (isLast) {
            String whole = text.toString();
            text.setLength(0);
            onResultString(whole);
        }
    }

    /**
     * The recognised text of the session.
     */
    public abstract void onResultString(String result);
}
