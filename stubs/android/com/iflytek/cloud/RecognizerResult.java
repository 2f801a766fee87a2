package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC SDK's RecognizerResult: one result segment as the SDK's dictation
 * JSON text.
 */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
