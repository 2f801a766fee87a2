/*
 * Reports app analytics events (Activity view durations, page changes, exits, starts, scenarios,
 * operations and errors) to endpoints under MobileHelper.domain through one shared static
 * AsyncHttpClient, which thin get/post wrappers also expose. Each event method calls
 * MobileHelper.Init and syncTimeStamp and checks its string arguments. It then builds a JSON body
 * from its own fields plus the session and identity values held in MobileHelper (sid, cid, uid,
 * gid, channel, app_version). The body is posted at once as application/json when the network is
 * up and either Wi-Fi is available or report_policy is by_return; otherwise it is appended to
 * MobileHelper.requests as a domain/params pair. Mview differs: it pairs two calls per Activity
 * class name through eventTimeMap, reports only on the second, and may roll the session id kept in
 * MobileHelper.
 */
package com.loopj.android.http;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share the single client and the single eventTimeMap for
 * the life of the process.
 */
public class MobileAgent {
    /**
     * Used by every wrapper and every event method; settings changed on it through getClient apply
     * to all later reports as well.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Maps an Activity simple class name to the SystemClock.elapsedRealtime() value in
     * milliseconds taken at the first Mview call of a pair; an entry exists only between the two
     * calls.
     */
    private static final Map<String, Long> eventTimeMap = new HashMap();


    static {
        // 11000 ms, that is 11 seconds, set once when the class is loaded and therefore before any
        // request goes through the wrappers.
        client.setTimeout(11000); // timeout
    }


    /**
     * Delegates straight to the shared client; the request runs asynchronously and its outcome
     * reaches the caller only through responseHandler.
     */
    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(url, responseHandler);
    }

    /**
     * Same as the plain get, with params added to the request by the client.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    /**
     * The JSON handler overloads only pick a different handler type; the request itself is built
     * the same way.
     */
    public static void get(String url, JsonHttpResponseHandler responseHandler) {
        client.get(url, responseHandler);
    }

    public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    /**
     * The one post wrapper, used by every event method below; the context is handed to the client
     * together with the request.
     */
    public static void post(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
        client.post(context, url, entity, contentType, responseHandler);
    }

    /**
     * Binary responses come back through the given handler; nothing here inspects them.
     */
    public static void get(String url, BinaryHttpResponseHandler binaryHttpResponseHandler) {
        client.get(url, binaryHttpResponseHandler);
    }

    /**
     * Returns the live shared instance, so a change made by the caller, such as a new timeout,
     * affects every report sent afterwards.
     */
    public static AsyncHttpClient getClient() {
        return client;
    }


    /**
     * Works in pairs per Activity class name: the first call stores a start time and returns, the
     * second computes start, end and duration, clears the entry and sends or queues the report.
     * Along the way it decides whether to replace MobileHelper.sid.
     */
    public static void Mview(Context context) {
        // When Init fails the method returns before touching any state, so no start time is stored
        // and the session id is left alone.
        if (!MobileHelper.Init(context)) return;
        //同步时间
        MobileHelper.syncTimeStamp(context);
        // Non-Activity contexts stop here, after the time sync, so they neither affect the session
        // id nor produce a view report.
        if (!(context instanceof Activity)) return;
        //同一Activity时需ActivitiesCount为偶数且距上次超过sid_refresh_interval，其他Activity只需超过该间隔，才重新生成sid
        if (context == MobileHelper.cntxUserLeavecene) {
            // Example for the same Activity: with ActivitiesCount 4 and a gap longer than
            // sid_refresh_interval, the sid is replaced and the count becomes 5. An immediate next
            // call sees 5, which is odd, so the sid is kept whatever the gap.
            if (MobileHelper.ActivitiesCount % 2 == 0 && MobileHelper.sid_refresh_interval < (new Date().getTime() - MobileHelper.onUserLeaveHint)) {
                // The new sid is the current wall-clock time in milliseconds, written as a decimal
                // string.
                MobileHelper.sid = String.valueOf((new Date()).getTime());
            }
        } else {
            // For a different Activity than the last one, the elapsed time since the last call is
            // the only condition.
            if (MobileHelper.sid_refresh_interval < (new Date().getTime() - MobileHelper.onUserLeaveHint)) {
                MobileHelper.sid = String.valueOf((new Date()).getTime());
            }
        }
        // These three updates run on every Activity call, including the first call of a pair that
        // returns below without reporting, so the next gap and parity check are measured from this
        // call.
        ++MobileHelper.ActivitiesCount;
        MobileHelper.onUserLeaveHint = (new Date()).getTime();
        MobileHelper.cntxUserLeavecene=context;


        JSONObject jsonParams = new JSONObject();

        // getSimpleName drops the package, so two Activity classes with the same simple name share
        // one eventTimeMap slot.
        String activity = context.getClass().getSimpleName();
        try {
            jsonParams.put("activity", activity);

            // First call of a pair: record the start time and send nothing.
            if (!eventTimeMap.containsKey(activity)) {
                eventTimeMap.put(activity, SystemClock.elapsedRealtime());
                return;
            }
            Long starttime = eventTimeMap.get(activity);
            Long endtime = SystemClock.elapsedRealtime();
            // Both ends are moved from elapsedRealtime onto the MobileHelper.network_ts base by
            // adding their offset from boot_ts, then truncated to seconds. Example: network_ts
            // 5,000,000, boot_ts 1,000 and starttime 4,000 give (5,000,000 + 3,000) / 1000 = 5003.
            jsonParams.put("start_time", String.valueOf((MobileHelper.network_ts + (starttime - MobileHelper.boot_ts)) / 1000));
            jsonParams.put("end_time", String.valueOf((MobileHelper.network_ts + (endtime - MobileHelper.boot_ts)) / 1000));
            // Duration stays in milliseconds, unlike start_time and end_time; starttime 4,000 and
            // endtime 9,500 give 5500.
            jsonParams.put("duration", String.valueOf(endtime - starttime));
            // Clearing the entry makes the next call for this class begin a new pair instead of
            // measuring again from the old start.
            eventTimeMap.remove(activity);

            // Integer division means the log shows whole seconds, so 5500 ms is printed as 5.
            android.util.Log.i("MobileAgent", "activity: " + activity + ", duration: " + ((endtime - starttime) / 1000));

            // Session and identity values are read from MobileHelper at this point, so a sid
            // replaced earlier in this call is the one reported.
            jsonParams.put("sid", MobileHelper.sid);
            jsonParams.put("cid", MobileHelper.cid);
            jsonParams.put("uid", MobileHelper.uid);
            jsonParams.put("gid", MobileHelper.gid);
            jsonParams.put("channel", MobileHelper.channel);
            jsonParams.put("version", MobileHelper.app_version);

            long now = MobileHelper.getTime();
            // Dividing by 1000.0 and casting truncates to whole units: a getTime value of
            // 1,234,567 becomes 1234.
            jsonParams.put("timestamp", String.valueOf((long) (now / 1000.0d)));
            jsonParams.remove("callback");


            // Mview sends both flags as the string "1", while the other event methods send
            // ignore_domain as "true".
            jsonParams.put("ignore_domain", String.valueOf(1));
            jsonParams.put("store", String.valueOf(1));
            // The endpoint name is joined to MobileHelper.domain with a slash, so a domain that
            // already ends in a slash yields a double slash.
            String url = MobileHelper.domain +"/"+ "Mview.do";

            // An immediate send happens only when the network is available and, in addition, Wi-Fi
            // is available or report_policy is by_return. In every other case control falls
            // through to the queue below.
            if (MobileHelper.isNetworkAvailable(context)) {
                if (!MobileHelper.isNetworkAvailable(context) || MobileHelper.isWiFiAvailable(context) || MobileHelper.report_policy==MobileHelper.reportType.by_return) {
                    // The body is the JSON text encoded as UTF-8 and tagged application/json,
                    // matching the content type passed to post.
                    StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    // The callbacks only write to the log; a send that fails is neither queued nor
                    // retried by this code.
                    post(context, url,
                            entity, "application/json", new JsonHttpResponseHandler() {
                                public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONArray response) {
                                    try {
                                        android.util.Log.i("MobileAgent", response.toString());
                                    } catch (Exception e) {
                                        Log.e("MobileAgent", e.toString());
                                    }
                                }

                                public void onFailure(Throwable e) {
                                    Log.i("MobileAgent", " onFailure" + e.toString());
                                }

                                @Override
                                public void onFinish() {
                                    android.util.Log.i("MobileAgent", "onFinish");
                                }

                                public void onSuccess(JSONObject response) {
                                    Log.i("MobileAgent", "onSuccess ");

                                }
                            });
                    // Returning here keeps a sent event out of MobileHelper.requests, so it is not
                    // reported twice.
                    return;
                }
            }
            // Queued form: the full URL under domain and the whole body serialized as one string
            // under params, appended to the shared MobileHelper.requests array.
            JSONObject paramsJSONObject = new JSONObject();
            try {
                paramsJSONObject.put("domain", url);
                paramsJSONObject.put("params", jsonParams.toString());
                MobileHelper.requests.put(paramsJSONObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reports a move from fromPage to currentPage. Unlike Mview it accepts any Context, changes no
     * session state and reports on every call whose arguments pass validation.
     */
    public static void appPage(Context context,String fromPage,String currentPage) {
        if (!MobileHelper.Init(context)) return;
        //同步时间
        MobileHelper.syncTimeStamp(context);
        // syncTimeStamp has already run, so an argument rejected by IsValidReqString still syncs
        // time but ends the call silently with no report.
        if (!MobileHelper.IsValidReqString(fromPage)) return;
        if (!MobileHelper.IsValidReqString(currentPage)) return;
        JSONObject jsonParams = new JSONObject();

        String activity = context.getClass().getSimpleName();
        try {
            jsonParams.put("activity", activity);
            // Values are stored as returned by MobileHelper.reqStringBuilder, not as the caller
            // passed them.
            jsonParams.put("fromPage", MobileHelper.reqStringBuilder(fromPage));
            jsonParams.put("currentPage", MobileHelper.reqStringBuilder(currentPage));

            // The same shared identity fields as in Mview, read as they stand; no sid is generated
            // here.
            jsonParams.put("sid", MobileHelper.sid);
            jsonParams.put("cid", MobileHelper.cid);
            jsonParams.put("uid", MobileHelper.uid);
            jsonParams.put("gid", MobileHelper.gid);
            jsonParams.put("channel", MobileHelper.channel);
            jsonParams.put("version", MobileHelper.app_version);

            long now = MobileHelper.getTime();
            jsonParams.put("timestamp", String.valueOf((long) (now / 1000.0d)));
            jsonParams.remove("callback");


            jsonParams.put("ignore_domain", String.valueOf(true));
            jsonParams.put("store", String.valueOf(1));
            String url = MobileHelper.domain +"/"+ "appPage.do";

            // Same send-or-queue rule as Mview, applied to the appPage.do endpoint.
            if (MobileHelper.isNetworkAvailable(context)) {
                if (!MobileHelper.isNetworkAvailable(context) || MobileHelper.isWiFiAvailable(context) || MobileHelper.report_policy==MobileHelper.reportType.by_return) {
                    StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    post(context, url,
                            entity, "application/json", new JsonHttpResponseHandler() {
                                public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONArray response) {
                                    try {
                                        android.util.Log.i("MobileAgent", response.toString());
                                    } catch (Exception e) {
                                        Log.e("MobileAgent", e.toString());
                                    }
                                }

                                public void onFailure(Throwable e) {
                                    Log.i("MobileAgent", " onFailure" + e.toString());
                                }

                                @Override
                                public void onFinish() {
                                    android.util.Log.i("MobileAgent", "onFinish");
                                }

                                public void onSuccess(JSONObject response) {
                                    Log.i("MobileAgent", "onSuccess ");

                                }
                            });
                    // Returning keeps the sent page event out of the queue.
                    return;
                }
            }
            // Offline or under any other policy, the page event waits in MobileHelper.requests in
            // the same domain/params form.
            JSONObject paramsJSONObject = new JSONObject();
            try {
                paramsJSONObject.put("domain", url);
                paramsJSONObject.put("params", jsonParams.toString());
                MobileHelper.requests.put(paramsJSONObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reports an exit type and exit page under the current session values; like appPage it needs
     * no Activity and updates no counters.
     */
    public static void appExit(Context context,String exitType,String exitPage) {
        if (!MobileHelper.Init(context)) return;
        //同步时间
        MobileHelper.syncTimeStamp(context);
        // Both strings must pass IsValidReqString; the first one that fails ends the call with no
        // report and no queue entry.
        if (!MobileHelper.IsValidReqString(exitType)) return;
        if (!MobileHelper.IsValidReqString(exitPage)) return;
        JSONObject jsonParams = new JSONObject();

        String activity = context.getClass().getSimpleName();
        try {
            jsonParams.put("activity", activity);
            // The exit fields go through reqStringBuilder in the same way as the other event
            // arguments.
            jsonParams.put("exitType", MobileHelper.reqStringBuilder(exitType));
            jsonParams.put("exitPage", MobileHelper.reqStringBuilder(exitPage));

            jsonParams.put("sid", MobileHelper.sid);
            jsonParams.put("cid", MobileHelper.cid);
            jsonParams.put("uid", MobileHelper.uid);
            jsonParams.put("gid", MobileHelper.gid);
            jsonParams.put("channel", MobileHelper.channel);
            jsonParams.put("version", MobileHelper.app_version);

            long now = MobileHelper.getTime();
            jsonParams.put("timestamp", String.valueOf((long) (now / 1000.0d)));
            jsonParams.remove("callback");


            jsonParams.put("ignore_domain", String.valueOf(true));
            jsonParams.put("store", String.valueOf(1));
            String url = MobileHelper.domain +"/"+ "appExit.do";

            // Sent at once on a connected device with Wi-Fi or with report_policy by_return,
            // otherwise queued below.
            if (MobileHelper.isNetworkAvailable(context)) {
                if (!MobileHelper.isNetworkAvailable(context) || MobileHelper.isWiFiAvailable(context) || MobileHelper.report_policy==MobileHelper.reportType.by_return) {
                    StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    post(context, url,
                            entity, "application/json", new JsonHttpResponseHandler() {
                                public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONArray response) {
                                    try {
                                        android.util.Log.i("MobileAgent", response.toString());
                                    } catch (Exception e) {
                                        Log.e("MobileAgent", e.toString());
                                    }
                                }

                                public void onFailure(Throwable e) {
                                    Log.i("MobileAgent", " onFailure" + e.toString());
                                }

                                @Override
                                public void onFinish() {
                                    android.util.Log.i("MobileAgent", "onFinish");
                                }

                                public void onSuccess(JSONObject response) {
                                    Log.i("MobileAgent", "onSuccess ");

                                }
                            });
                    return;
                }
            }
            // Queued exits are stored with the appExit.do URL, so each stored entry still carries
            // its own endpoint.
            JSONObject paramsJSONObject = new JSONObject();
            try {
                paramsJSONObject.put("domain", url);
                paramsJSONObject.put("params", jsonParams.toString());
                MobileHelper.requests.put(paramsJSONObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reports an app start with install channel, versions and start type; all four strings must
     * pass validation or nothing is sent or queued.
     */
    public static void appStart(Context context,String installChannel,String sversion,String osversion,String startType) {
        if (!MobileHelper.Init(context)) return;
        //同步时间
        MobileHelper.syncTimeStamp(context);
        if (!MobileHelper.IsValidReqString(installChannel)) return;
        if (!MobileHelper.IsValidReqString(sversion)) return;
        if (!MobileHelper.IsValidReqString(osversion)) return;
        if (!MobileHelper.IsValidReqString(startType)) return;
        JSONObject jsonParams = new JSONObject();

        String activity = context.getClass().getSimpleName();
        try {
            jsonParams.put("activity", activity);
            // installChannel is a separate key from the shared channel field below, so the body
            // carries both.
            jsonParams.put("installChannel", MobileHelper.reqStringBuilder(installChannel));
            jsonParams.put("sversion", MobileHelper.reqStringBuilder(sversion));
            jsonParams.put("osversion", MobileHelper.reqStringBuilder(osversion));
            jsonParams.put("startType", MobileHelper.reqStringBuilder(startType));

            jsonParams.put("sid", MobileHelper.sid);
            jsonParams.put("cid", MobileHelper.cid);
            jsonParams.put("uid", MobileHelper.uid);
            jsonParams.put("gid", MobileHelper.gid);
            jsonParams.put("channel", MobileHelper.channel);
            jsonParams.put("version", MobileHelper.app_version);

            long now = MobileHelper.getTime();
            jsonParams.put("timestamp", String.valueOf((long) (now / 1000.0d)));
            jsonParams.remove("callback");


            jsonParams.put("ignore_domain", String.valueOf(true));
            jsonParams.put("store", String.valueOf(1));
            // The appStart.do endpoint is built from the same domain as the other events, so one
            // domain serves all of them.
            String url = MobileHelper.domain +"/"+ "appStart.do";

            if (MobileHelper.isNetworkAvailable(context)) {
                // The same network and policy test as the other events; failing it leaves the
                // start event to the queue.
                if (!MobileHelper.isNetworkAvailable(context) || MobileHelper.isWiFiAvailable(context) || MobileHelper.report_policy==MobileHelper.reportType.by_return) {
                    StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    post(context, url,
                            entity, "application/json", new JsonHttpResponseHandler() {
                                public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONArray response) {
                                    try {
                                        android.util.Log.i("MobileAgent", response.toString());
                                    } catch (Exception e) {
                                        Log.e("MobileAgent", e.toString());
                                    }
                                }

                                public void onFailure(Throwable e) {
                                    Log.i("MobileAgent", " onFailure" + e.toString());
                                }

                                @Override
                                public void onFinish() {
                                    android.util.Log.i("MobileAgent", "onFinish");
                                }

                                public void onSuccess(JSONObject response) {
                                    Log.i("MobileAgent", "onSuccess ");

                                }
                            });
                    return;
                }
            }
            // Offline starts are kept in MobileHelper.requests together with every other queued
            // event type.
            JSONObject paramsJSONObject = new JSONObject();
            try {
                paramsJSONObject.put("domain", url);
                paramsJSONObject.put("params", jsonParams.toString());
                MobileHelper.requests.put(paramsJSONObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reports a scenario by name, event and info text; every one of the three must pass validation
     * before any JSON is built.
     */
    public static void appScenario(Context context,String scenName,String scenEvent,String scenInfo) {
        if (!MobileHelper.Init(context)) return;
        //同步时间
        MobileHelper.syncTimeStamp(context);
        if (!MobileHelper.IsValidReqString(scenName)) return;
        if (!MobileHelper.IsValidReqString(scenEvent)) return;
        if (!MobileHelper.IsValidReqString(scenInfo)) return;
        JSONObject jsonParams = new JSONObject();

        String activity = context.getClass().getSimpleName();
        try {
            jsonParams.put("activity", activity);
            // Each scenario field is stored after reqStringBuilder, next to the Activity simple
            // name taken from the context.
            jsonParams.put("scenName", MobileHelper.reqStringBuilder(scenName));
            jsonParams.put("scenEvent", MobileHelper.reqStringBuilder(scenEvent));
            jsonParams.put("scenInfo", MobileHelper.reqStringBuilder(scenInfo));

            jsonParams.put("sid", MobileHelper.sid);
            jsonParams.put("cid", MobileHelper.cid);
            jsonParams.put("uid", MobileHelper.uid);
            jsonParams.put("gid", MobileHelper.gid);
            jsonParams.put("channel", MobileHelper.channel);
            jsonParams.put("version", MobileHelper.app_version);

            long now = MobileHelper.getTime();
            jsonParams.put("timestamp", String.valueOf((long) (now / 1000.0d)));
            jsonParams.remove("callback");


            jsonParams.put("ignore_domain", String.valueOf(true));
            jsonParams.put("store", String.valueOf(1));
            String url = MobileHelper.domain +"/"+ "appScenario.do";

            if (MobileHelper.isNetworkAvailable(context)) {
                // Immediate send only with Wi-Fi or with the by_return policy, on top of a working
                // network.
                if (!MobileHelper.isNetworkAvailable(context) || MobileHelper.isWiFiAvailable(context) || MobileHelper.report_policy==MobileHelper.reportType.by_return) {
                    StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    post(context, url,
                            entity, "application/json", new JsonHttpResponseHandler() {
                                public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONArray response) {
                                    try {
                                        android.util.Log.i("MobileAgent", response.toString());
                                    } catch (Exception e) {
                                        Log.e("MobileAgent", e.toString());
                                    }
                                }

                                public void onFailure(Throwable e) {
                                    Log.i("MobileAgent", " onFailure" + e.toString());
                                }

                                @Override
                                public void onFinish() {
                                    android.util.Log.i("MobileAgent", "onFinish");
                                }

                                public void onSuccess(JSONObject response) {
                                    Log.i("MobileAgent", "onSuccess ");

                                }
                            });
                    return;
                }
            }
            // Otherwise the scenario body is serialized into the params string and appended to the
            // shared queue.
            JSONObject paramsJSONObject = new JSONObject();
            try {
                paramsJSONObject.put("domain", url);
                paramsJSONObject.put("params", jsonParams.toString());
                MobileHelper.requests.put(paramsJSONObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reports an operation on a page and its result, building and routing the body exactly as the
     * other event methods do.
     */
    public static void appOper(Context context,String currentPage,String operName,String operResult) {
        if (!MobileHelper.Init(context)) return;
        //同步时间
        MobileHelper.syncTimeStamp(context);
        // The three checks run in argument order; the first rejected value ends the call.
        if (!MobileHelper.IsValidReqString(currentPage)) return;
        if (!MobileHelper.IsValidReqString(operName)) return;
        if (!MobileHelper.IsValidReqString(operResult)) return;
        JSONObject jsonParams = new JSONObject();

        String activity = context.getClass().getSimpleName();
        try {
            jsonParams.put("activity", activity);
            jsonParams.put("currentPage", MobileHelper.reqStringBuilder(currentPage));
            jsonParams.put("operName", MobileHelper.reqStringBuilder(operName));
            jsonParams.put("operResult", MobileHelper.reqStringBuilder(operResult));

            jsonParams.put("sid", MobileHelper.sid);
            jsonParams.put("cid", MobileHelper.cid);
            jsonParams.put("uid", MobileHelper.uid);
            jsonParams.put("gid", MobileHelper.gid);
            jsonParams.put("channel", MobileHelper.channel);
            jsonParams.put("version", MobileHelper.app_version);

            long now = MobileHelper.getTime();
            jsonParams.put("timestamp", String.valueOf((long) (now / 1000.0d)));
            jsonParams.remove("callback");


            jsonParams.put("ignore_domain", String.valueOf(true));
            jsonParams.put("store", String.valueOf(1));
            String url = MobileHelper.domain +"/"+ "appOper.do";

            if (MobileHelper.isNetworkAvailable(context)) {
                // Same immediate-send test; a send that fails later is only logged by the
                // callbacks.
                if (!MobileHelper.isNetworkAvailable(context) || MobileHelper.isWiFiAvailable(context) || MobileHelper.report_policy==MobileHelper.reportType.by_return) {
                    StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    post(context, url,
                            entity, "application/json", new JsonHttpResponseHandler() {
                                public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONArray response) {
                                    try {
                                        android.util.Log.i("MobileAgent", response.toString());
                                    } catch (Exception e) {
                                        Log.e("MobileAgent", e.toString());
                                    }
                                }

                                public void onFailure(Throwable e) {
                                    Log.i("MobileAgent", " onFailure" + e.toString());
                                }

                                @Override
                                public void onFinish() {
                                    android.util.Log.i("MobileAgent", "onFinish");
                                }

                                public void onSuccess(JSONObject response) {
                                    Log.i("MobileAgent", "onSuccess ");

                                }
                            });
                    return;
                }
            }
            // The queue entry keeps the appOper.do URL beside the body text.
            JSONObject paramsJSONObject = new JSONObject();
            try {
                paramsJSONObject.put("domain", url);
                paramsJSONObject.put("params", jsonParams.toString());
                MobileHelper.requests.put(paramsJSONObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reports an error text under the current session values. It passes the same IsValidReqString
     * check as any other field, so a text that check rejects is not reported at all.
     */
    public static void appError(Context context,String errorStack) {
        if (!MobileHelper.Init(context)) return;
        //同步时间
        MobileHelper.syncTimeStamp(context);
        if (!MobileHelper.IsValidReqString(errorStack)) return;
        JSONObject jsonParams = new JSONObject();

        String activity = context.getClass().getSimpleName();
        try {
            jsonParams.put("activity", activity);
            // The stack text is stored as returned by reqStringBuilder.
            jsonParams.put("errorStack", MobileHelper.reqStringBuilder(errorStack));

            jsonParams.put("sid", MobileHelper.sid);
            jsonParams.put("cid", MobileHelper.cid);
            jsonParams.put("uid", MobileHelper.uid);
            jsonParams.put("gid", MobileHelper.gid);
            jsonParams.put("channel", MobileHelper.channel);
            jsonParams.put("version", MobileHelper.app_version);

            long now = MobileHelper.getTime();
            jsonParams.put("timestamp", String.valueOf((long) (now / 1000.0d)));
            jsonParams.remove("callback");


            jsonParams.put("ignore_domain", String.valueOf(true));
            jsonParams.put("store", String.valueOf(1));
            // Errors go to their own appError.do endpoint under the shared domain.
            String url = MobileHelper.domain +"/"+ "appError.do";

            if (MobileHelper.isNetworkAvailable(context)) {
                // Errors follow the same send-or-queue rule as every other event; there is no
                // separate path for them.
                if (!MobileHelper.isNetworkAvailable(context) || MobileHelper.isWiFiAvailable(context) || MobileHelper.report_policy==MobileHelper.reportType.by_return) {
                    StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    post(context, url,
                            entity, "application/json", new JsonHttpResponseHandler() {
                                public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONArray response) {
                                    try {
                                        android.util.Log.i("MobileAgent", response.toString());
                                    } catch (Exception e) {
                                        Log.e("MobileAgent", e.toString());
                                    }
                                }

                                public void onFailure(Throwable e) {
                                    Log.i("MobileAgent", " onFailure" + e.toString());
                                }

                                @Override
                                public void onFinish() {
                                    android.util.Log.i("MobileAgent", "onFinish");
                                }

                                public void onSuccess(JSONObject response) {
                                    Log.i("MobileAgent", "onSuccess ");

                                }
                            });
                    return;
                }
            }
            JSONObject paramsJSONObject = new JSONObject();
            try {
                paramsJSONObject.put("domain", url);
                paramsJSONObject.put("params", jsonParams.toString());
                // Queued errors wait in MobileHelper.requests like every other event; no method in
                // this class reads that queue back.
                MobileHelper.requests.put(paramsJSONObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }//end error


}
