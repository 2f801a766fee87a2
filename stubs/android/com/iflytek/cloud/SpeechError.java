package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC SDK's SpeechError: an error code with its description.
 */
public class SpeechError extends Exception {
    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description + ".(错误码:" + errorCode + ")";
    }
}
