package com.pelmevia.device.ac.data.deviceupgrade;

/**
 * The update server's answer: a code and, when there is an update, where it is and what it is
 * (upgradeType "1" = optional, anything else = forced).
 */
public class UpdateReturn {
    public String code;
    public Data data;

    public static class Data {
        public String fileURL;
        public String softVersion;
        public String hardVersion;
        public String upgradeType;
    }
}
