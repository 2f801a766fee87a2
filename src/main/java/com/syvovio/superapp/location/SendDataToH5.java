/*
 * Callback that receives a result as a fastjson JSONObject.
 */
package com.syvovio.superapp.location;

import com.alibaba.fastjson.JSONObject;

public interface SendDataToH5 {
    void sendData(JSONObject result);
}
