package com.syvovio.superapp.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the iFlytek dictation result JSON.
 */
public class JsonParser {

    /**
     * Joins the best candidate word ("cw"[0]."w") of every "ws" entry; "" when the JSON cannot be
     * read.
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return text.toString();
    }
}
