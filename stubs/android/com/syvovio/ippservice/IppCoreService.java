package com.syvovio.ippservice;

import android.os.Binder;

import com.syvovio.ippmodel.IppDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the vendor IPP SDK's core service, which no registry serves: it holds the devices
 * the service has found, and its binder hands them out.
 */
public class IppCoreService {

    static final CopyOnWriteArrayList<IppDevice> DEVICES = new CopyOnWriteArrayList<>();

    public static class IppCoreBinder extends Binder {
        /** The live list of found devices (a CopyOnWriteArrayList, as callers cast it). */
        public List<IppDevice> getIppDevices() {
            return DEVICES;
        }
    }
}
