/*
 * Keeps a server-based clock in static state. init() asks the server for its time, stores it on
 * success, and a shared Timer then advances it by 5000 ms every 5 s. Failures schedule init()
 * again 5 s later. While a request is in flight, isInit stops a second one from starting, and it
 * is cleared when the response or error arrives. isInit() reports whether a time has been
 * received, and getTimeLine() returns the current value.
 */
package com.elvalio.net.utility;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvalio.net.HttpNetWork;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SuppServiceTime {

    /**
     * Zero means no server time has arrived yet; isInit() depends on this and nothing resets it.
     */
    private static long time = 0L;
    /**
     * One Timer thread runs both the 5 s tick and the delayed retries.
     */
    private static Timer t = new Timer();
    private static boolean isInit = false;
    private static TimerTask tick;

    public static void init() {
        // Set before the request and cleared in both callbacks, so calls made while a request is
        // pending return without sending another.
        if (!isInit) {
            isInit = true;
            String url = Service.APP_SERVER_BASE + "time/getTime";
            HttpNetWork.getInstance().requestData(url, "", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    isInit = false;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("code").equals("1000")) {
                            time = jsonObject.getLong("data");
                            // Each tick adds 5000 ms every 5 s, so the server time keeps advancing
                            // locally; the first tick comes 5 s after the response. A re-sync
                            // replaces the running tick.
                            if (tick != null) tick.cancel();
                            tick = new TimerTask() {
                                @Override
                                public void run() {
                                    time = time + 5000;
                                }
                            };
                            t.scheduleAtFixedRate(tick, 5000L, 5000);
                        } else {
                            // A code other than "1000", or a body that is not valid JSON, retries
                            // through init() 5 s later.
                            retryLater();
                        }
                    } catch (JSONException e) {
                        retryLater();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isInit = false;
                    retryLater();
                }
            });
        }

    }

    /**
     * Runs init() on the Timer thread after 5 s; init() then sends a fresh request unless one is
     * already pending.
     */
    private static void retryLater() {
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                init();
            }
        }, 5000L);
    }

    /**
     * Stays true after a later failed re-sync, because the last received time is kept and keeps
     * ticking.
     */
    public static boolean isInit() {
        return time != 0;
    }

    public static long getTimeLine() {
        return time;
    }
}
