package com.ralrazo.bindmananger;

/**
 * Receives what a bind or network setup reports: a status code (126 bound, 118 setup failed...),
 * a text to show and the device's name.
 */
public interface ReturnStatusHandleListener {
	void handleReturnStatus(int status);

	void handleToast(String text);

	void setDeviceName(String name);
}
