package com.syvovio.ippmodel;

/**
 * A voice message the IPP service passes to onRecvVoiceMsg.
 */
public class VoiceMsg {
}
