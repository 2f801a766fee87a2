package com.elvalio.net;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static com.syvovio.stubs.cloud.CloudServer.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.request.RequestFactory;
import com.elvalio.net.utility.Service;
import com.elvalio.net.utility.SuppServiceTime;
import com.syvovio.stubs.cloud.CloudServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** HttpNetWork's typed and free-form calls against the stand-in cloud server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpNetWorkTest {

    private CloudServer server;
    private final HttpNetWork net = HttpNetWork.getInstance();

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        net.init(RuntimeEnvironment.getApplication()); // as SuperApplictacion does: also syncs the server time
        await(SuppServiceTime::isInit);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends a typed request and waits for its answer: the wrapper, or null on failure. */
    private ResponseWrapper send(RequestWrapper w) throws Exception {
        List<Object> out = Collections.synchronizedList(new ArrayList<>());
        net.requestData(w, new RequestListener() {
            @Override public void onResponse(ResponseWrapper r) { out.add(r); }
            @Override public void onErrorResponse() { out.add("error"); }
        });
        await(() -> !out.isEmpty());
        return out.get(0) instanceof ResponseWrapper ? (ResponseWrapper) out.get(0) : null;
    }

    private static RequestWrapper wrapper(RequestType type, String action) {
        RequestWrapper w = new RequestWrapper(type);
        w.setAction(action);
        w.setParam("sn", "SN1");
        return w;
    }

    /** A time server that keeps failing is asked again after a pause, not at once in a loop. */
    @Test
    public void failedTimeSyncWaitsBeforeAskingAgain() throws Exception {
        AtomicInteger asks = new AtomicInteger();
        server.route("appserver/time/getTime", call -> {
            asks.incrementAndGet();
            return new JSONObject().put("code", "1001");
        });
        SuppServiceTime.init();
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(1, asks.get());
    }

    @Test
    public void userRequest_travelsInTeaBothWays() throws Exception {
        server.user("getAllUserInfo", call -> bean("0x0000", "ok",
                new JSONObject().put("cid", "c1").put("phone", call.json().getString("sn"))));
        ResponseWrapper r = send(wrapper(RequestType.User, "getAllUserInfo"));
        assertEquals("0x0000", r.getData().getCode());
        assertEquals("SN1", r.getData().getData().getPhone());
        assertEquals("c1", new JSONObject(r.getData().toString()).getJSONObject("data").getString("cid"));

        server.stop();
        assertEquals(null, send(wrapper(RequestType.User, "getAllUserInfo")));
    }

    /** Each family: the reply its request class reads, checked; then an unknown action fails. */
    @Test
    public void everyRequestFamily_parsesItsReply_andFailsOnAnError() throws Exception {
        JSONObject server1 = new JSONObject().put("server", new JSONObject().put("resultcode", "0").put("userid", "u"));
        Object[][] families = {
            {RequestType.DEVICE, "chiqicebox/api/", server1, (Predicate<ResponseWrapper>) r -> "0".equals(r.getDeviceService().getResultcode())},
            {RequestType.DEVICE_AC, "hookservice/api/", server1, (Predicate<ResponseWrapper>) r -> "u".equals(r.getDeviceService().getUserid())},
            {RequestType.DEVICE_SMARTCOOKER, "ventservice/", server1, (Predicate<ResponseWrapper>) r -> "0".equals(r.getDeviceService().getResultcode())},
            {RequestType.VOICE_LIST, "CHVoiceController", new JSONObject("{\"data\":[{},{}]}"), (Predicate<ResponseWrapper>) r -> r.getJsons().length() == 2},
            {RequestType.FOOD, "foodmanager/", new JSONObject("{\"code\":\"0\",\"totalpage\":3}"), (Predicate<ResponseWrapper>) r -> r.getData().getTotalpage() == 3},
            {RequestType.DEVICE_EGG, "foodmanager/", new JSONObject("{\"code\":\"1000\"}"), (Predicate<ResponseWrapper>) r -> "1000".equals(r.getDeviceService().getResultcode())},
            {RequestType.DEVICE_WATERPURIFIER, "waterclean/", new JSONObject("{\"result\":{\"code\":\"0\",\"msg\":\"m\"}}"), (Predicate<ResponseWrapper>) r -> "m".equals(r.getDeviceService().getMsg())},
            {RequestType.DEVICE_HEATER, "water/", new JSONObject("{\"result\":{\"code\":\"0\"}}"), (Predicate<ResponseWrapper>) r -> "0".equals(r.getDeviceService().getResultcode())},
            {RequestType.HEALTH_RECIPE, null, new JSONObject("{\"code\":\"1000\"}"), (Predicate<ResponseWrapper>) r -> "1000".equals(r.getHealthRecipeData().getCode())},
            {RequestType.SUPERAPP, "", new JSONObject("{\"code\":\"1000\",\"data\":{\"cid\":\"c1\"}}"), (Predicate<ResponseWrapper>) r -> "c1".equals(r.getAppservice().getData().getCid())},
            {RequestType.DEVICE_ALL, "", new JSONObject("{\"dataList\":[{}]}"), (Predicate<ResponseWrapper>) r -> r.getJsons().length() == 1},
            {RequestType.DEVICE_SEC, "", new JSONObject("{\"code\":\"1000\",\"data\":{\"data\":[{}]}}"), (Predicate<ResponseWrapper>) r -> r.getJsons().length() == 1},
            {RequestType.BIND_DEVICE_NEW, "", new JSONObject("{\"code\":\"1000\"}"), (Predicate<ResponseWrapper>) r -> "1000".equals(r.getJsonObject().optString("code"))},
            {RequestType.DEVICE_SHARE, "", new JSONObject("{\"code\":\"1000\"}"), (Predicate<ResponseWrapper>) r -> "1000".equals(r.getJsonObject().optString("code"))},
            {RequestType.DEVICE_UNBIND_NEW, "", new JSONObject("{\"code\":\"1000\"}"), (Predicate<ResponseWrapper>) r -> "1000".equals(r.getJsonObject().optString("code"))},
        };
        for (Object[] f : families) {
            RequestType type = (RequestType) f[0];
            String prefix = (String) f[1];
            JSONObject reply = (JSONObject) f[2];
            String action = type == RequestType.VOICE_LIST ? "/" + type : type.toString();
            // plain services answer on their path; the signed ones only with a valid signature
            if (prefix == null) server.health(action, call -> reply);
            else if (prefix.isEmpty()) server.superApp(action, call -> reply);
            else server.route(prefix + action, call -> new JSONObject(call.body).toString().contains("SN1") ? reply : null);
            RequestWrapper w = wrapper(type, action);
            if (type == RequestType.DEVICE_WATERPURIFIER || type == RequestType.DEVICE_HEATER) w.setData(w.getParams());
            ResponseWrapper r = send(w);
            assertNotNull(type + " failed", r);
            assertTrue(type + " misread", ((Predicate<ResponseWrapper>) f[3]).test(r));
            assertEquals(type + " error path", null, send(wrapper(type, action + "Missing")));
        }
        net.requestData(wrapper(RequestType.FOOD, "none"), null); // no listener: nobody is answered
    }

    @Test
    public void signedUrl_bindsActionTimeTokenAndBody() throws Exception {
        server.superApp("share/isenabled", call -> bean("1000", "ok", call.json().getString("sn")));
        JSONObject body = new JSONObject().put("sn", "SN1");
        String url = Service.APP_SERVER + RequestFactory.getAppUrl(body.toString(), "share/isenabled", RequestWrapper.getToken());
        assertEquals("1000", postJson(url, body).getString("code"));
        assertEquals(CloudServer.SIGN_ERROR, postJson(url, new JSONObject().put("sn", "SN2")).getString("code"));
    }

    private JSONObject postJson(String url, JSONObject body) throws Exception {
        List<JSONObject> out = Collections.synchronizedList(new ArrayList<>());
        net.requestData(url, body, out::add, e -> out.add(new JSONObject()));
        await(() -> !out.isEmpty());
        return out.get(0);
    }

    @Test
    public void freeFormCalls_followTheirCodeRules() throws Exception {
        server.route("devcenter/device/isOnline", call -> call.json().getString("sn").equals("SN1")
                ? bean("1000", "online", null) : bean("3043", "bound already", null));
        server.token("devcenter/device/bind", call -> bean("2001", "bound", null));
        server.tokens.add("dev-token");
        List<String> out = Collections.synchronizedList(new ArrayList<>());
        HttpNetWork.SuccessLisenter ok = (bean, json) -> out.add("ok " + bean.getCode());
        HttpNetWork.ErrorLisenter err = (code, msg) -> out.add(code + " " + msg);

        net.post(Service.GET_DEVICE_IS_ONLINE, new JSONObject().put("sn", "SN1"), ok, err);
        net.post(Service.GET_DEVICE_IS_ONLINE, new JSONObject().put("sn", "SN2"), ok, err);
        net.setToken("dev-token");
        net.postWithToken(Service.BIND_DEVICE, new JSONObject(), ok, err);
        net.requestDataWithToken(Service.BIND_DEVICE, new JSONObject(), new HttpNetWork.Lisenter() {
            @Override public void success(com.elvalio.net.bean.ResponseBean b, JSONObject j) { out.add("any " + b.getCode()); }
            @Override public void error(com.android.volley.VolleyError e) { out.add("volley"); }
        });
        await(() -> out.size() == 4);
        assertTrue(out.toString(), out.containsAll(java.util.Arrays.asList("ok 1000", "3043 bound already", "2001 bound", "any 2001")));

        out.clear();
        net.setToken("stale");
        net.postWithToken(Service.BIND_DEVICE, new JSONObject(), ok, err);
        Object tag = new Object();
        net.post(Service.GET_DEVICE_IS_ONLINE, new JSONObject().put("sn", "SN1"), ok, err, tag);
        net.cancleRequest(tag);
        await(() -> out.size() == 1);
        assertEquals(CloudServer.TOKEN_ERROR + " token invalid", out.get(0));

        server.stop();
        net.post(Service.GET_DEVICE_IS_ONLINE, new JSONObject(), ok, err);
        await(() -> out.size() == 2);
        assertTrue(out.get(1), out.get(1).startsWith("-1 "));
        assertFalse(out.contains("ok 1000"));
    }
}
