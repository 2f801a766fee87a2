/*
 * Holds a one-constant action enum and an empty voice() method; neither does any work.
 */
package com.syvovio.superapp.deviceBusiness;

/**
 * @ignore
 *         语音控制业务
 */
public class VoiceControlBusiness {


    static enum action {

    	/** 语音 */
    	ACTION_CLICK_VOICE,
    }

    public static void voice() {
    }
}
