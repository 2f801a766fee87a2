package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC SDK's InitListener: told the engine's init code (0 = ready).
 */
public interface InitListener {
    void onInit(int code);
}
