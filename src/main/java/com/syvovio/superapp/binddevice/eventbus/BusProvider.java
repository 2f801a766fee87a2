package com.syvovio.superapp.binddevice.eventbus;

/**
 * Holds the one bus of the app.
 */
public class BusProvider {

    private static final RxBusImpl bus = new RxBusImpl();

    public static RxBusImpl getBus() {
        return bus;
    }
}
