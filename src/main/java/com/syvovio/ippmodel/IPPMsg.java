package com.syvovio.ippmodel;

/**
 * A message the IPP service passes to onMsgReceived.
 */
public class IPPMsg {
}
