/*
 * Field-less IBus event with no data; getTag always returns 0, so only its class sets it apart
 * from the other events here.
 */
package com.syvovio.superapp.binddevice.bean;

import com.syvovio.superapp.binddevice.eventbus.IBus;

/**
 * BTH- Bluetooth 蓝牙
 */
public class BthBindEvent implements IBus.IEvent{

    public BthBindEvent() {

    }

    @Override
    public int getTag() {
        return 0;
    }
}
