/*
 * Callback contract that receives one MQTT event as an integer ID and raw bytes.
 */
package com.syvovio.smartp;

public interface MqttEventListener {
   void onEvent(int eventID, byte[] eventData);
}
