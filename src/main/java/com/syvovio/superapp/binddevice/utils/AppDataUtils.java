/*
 * Lazily created single instance holding a shared map of Children keyed by string.
 */
package com.syvovio.superapp.binddevice.utils;

import com.syvovio.superapp.binddevice.bean.Children;

import java.util.HashMap;
import java.util.Map;

public class AppDataUtils {
   private static AppDataUtils instance;

    public static AppDataUtils getInstance() {
        if (instance==null){
            instance=   new AppDataUtils();
        }
        return instance;
    }

    private AppDataUtils(){

    }

    /**
     * Public and mutable; it starts empty on the first getInstance call and lives as long as the
     * instance.
     */
    public Map<String, Children> allChildDevMap=new HashMap<>();
}
