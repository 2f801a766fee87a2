package com.pelmevia.device;

/**
 * One device operation; a device runs it with sendCommand and passes on its result.
 */
public interface ICommand {
    boolean execute();
}
