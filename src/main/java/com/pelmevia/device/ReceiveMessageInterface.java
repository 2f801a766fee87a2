/*
 * Callback taking a received message and the sn it came from.
 */
package com.pelmevia.device;

public interface ReceiveMessageInterface {
    void messageReceived(String sn, String message);
}
