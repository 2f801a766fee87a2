package com.pelmevia.xmpp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers for device messages.
 */
public class JsonHelper {

    /**
     * Parses s as a JSON object; null when s is null or not a JSON object.
     */
    public static JSONObject loadJSON(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }
}
