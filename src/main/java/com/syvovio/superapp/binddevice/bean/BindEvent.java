/*
 * Event for IBus that carries one serial number; getSn returns an empty string instead of null,
 * and getTag always returns 0.
 */
package com.syvovio.superapp.binddevice.bean;

import com.syvovio.superapp.binddevice.eventbus.IBus;

// 绑定
public class BindEvent implements IBus.IEvent{

    private String sn;

    public BindEvent(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn == null ? "" : sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
