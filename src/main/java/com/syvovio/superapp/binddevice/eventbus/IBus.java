package com.syvovio.superapp.binddevice.eventbus;

/**
 * The app's event bus: screens post events, subscribers receive them by event class.
 */
public interface IBus {

    void register(Object object);

    void unregister(Object object);

    void post(IEvent event);

    /**
     * An event on the bus. Every event of the app returns 0.
     */
    interface IEvent {
        int getTag();
    }
}
