package com.syvovio.ippctrl;

/**
 * Operations a water heater offers over IPP; IppHeater implements them.
 */
public interface IHeaterFunsets {
	String getStatus();

	void sendCommand(String cmd);
}
