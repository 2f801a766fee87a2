/*
 * Marker event for IBus that carries nothing; getTag returns the constant 0.
 */
package com.syvovio.superapp.binddevice.bean;

import com.syvovio.superapp.binddevice.eventbus.IBus;

public class UpdateEvent implements IBus.IEvent{

    public UpdateEvent() {

    }

    @Override
    public int getTag() {
        return 0;
    }
}
