package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Devices found by the Realtek SimpleConfig setup, kept from their discover acknowledgements
 * (6 bytes MAC, 1 byte status, then the device name in UTF-8).
 */
public class SCCtlOps {

    private static final List<HashMap<String, Object>> discovered = new ArrayList<>();

    /**
     * Adds the device of an acknowledgement, or updates it when its MAC is known; sets
     * SCParams.DiscoveredNew accordingly. Acknowledgements shorter than 7 bytes are ignored.
     */
    public static synchronized void handle_discover_ack(byte[] ack) {
        SCParams.DiscoveredNew = false;
        if (ack == null || ack.length < 7) {
            return;
        }
        String mac = String.format("%02x:%02x:%02x:%02x:%02x:%02x", ack[0], ack[1], ack[2], ack[3], ack[4], ack[5]);
        String name = ack.length > 7 ? new String(ack, 7, ack.length - 7, StandardCharsets.UTF_8) : null;
        HashMap<String, Object> device = null;
        for (HashMap<String, Object> known : discovered) {
            if (mac.equals(known.get("MAC"))) {
                device = known;
            }
        }
        if (device == null) {
            device = new HashMap<>();
            discovered.add(device);
            SCParams.DiscoveredNew = true;
        }
        device.put("MAC", mac);
        device.put("Name", name);
        device.put("Status", ack[6] & 0xff);
    }

    /** Copies the found devices (keys "Name", "MAC", "Status") into list. */
    public static synchronized void rtk_sc_get_discovered_dev_info(List<HashMap<String, Object>> list) {
        for (HashMap<String, Object> device : discovered) {
            list.add(new HashMap<>(device));
        }
    }

    public static synchronized int rtk_sc_get_discovered_dev_num() {
        return discovered.size();
    }
}
