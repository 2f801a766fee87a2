package com.syvovio.stubs.cloud;

import com.syvovio.superapp.usercenter.Blowfish;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the account part of the cloud: the user server's actions (SMS code, registration,
 * phone + password login, user info, passwords, phone binding, logout, avatar upload token), the
 * avatar file upload, the SMS-code login of the app server, feedback, the help Q&A, the app
 * upgrade info with its APK, and a plugin app's APK. Plain in-memory state; the SMS code it sends
 * is printed and kept.
 * Passwords arrive Blowfish-encrypted as the app sends them and are decrypted with the app's own
 * Blowfish class and placeholder key.
 */
public class AccountActions {

    /** Success code of the user server. */
    public static final String OK = "0x0000";
    /** Phone already registered (phoneExist). */
    public static final String PHONE_EXISTS = "0x1012";
    /** Unknown account. */
    public static final String NO_ACCOUNT = "0x1013";
    /** Wrong or expired SMS code. */
    public static final String WRONG_CODE = "0x1020";
    /** Wrong password (login, updatePassword). */
    public static final String WRONG_PWD = "0x2004";
    /** Unknown cid/userToken pair. */
    public static final String NOT_LOGGED_IN = "0x3001";

    /** An account kept by the stand-in. */
    public static class User {
        public String cid, phone, password, nickName = "", email = "", iconURL = "", userToken, devCenterToken;
    }

    /** Accounts by phone. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** SMS codes sent, by phone (the last one sent). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Feedback received (the request bodies). */
    public final List<JSONObject> feedback = new ArrayList<>();
    /** Uploaded avatar files by key. */
    public final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    /** Version code offered by the upgrade info (0: none newer). */
    public volatile int apkVersion;
    /** "0" = forced upgrade. */
    public volatile String updateGrade = "1";
    /** The APK served at "upgrade/app.apk". */
    public volatile byte[] apk = "stand-in apk".getBytes(StandardCharsets.UTF_8);

    private final Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER");
    private final Random random = new Random();
    private final CloudServer server;
    private int nextCid = 10001;

    private AccountActions(CloudServer server) {
        this.server = server;
    }

    /** Adds the account actions to the server; the returned object holds their state. */
    public static AccountActions install(CloudServer s) {
        AccountActions a = new AccountActions(s);
        a.userActions();
        a.appActions();
        return a;
    }

    /** Adds an account as registration would (for tests that start logged out but registered). */
    public User addUser(String phone, String password) {
        User u = new User();
        synchronized (this) {
            u.cid = String.valueOf(nextCid++);
        }
        u.phone = phone;
        u.password = password;
        users.put(phone, u);
        return u;
    }

    private void userActions() {
        server.user("getSms", call -> {
            String phone = call.json().optString("phone");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            System.out.println("[stand-in cloud] SMS code for " + phone + ": " + code);
            return reply(OK, null);
        });
        server.user("phoneExist", call -> reply(users.containsKey(call.json().optString("phone")) ? PHONE_EXISTS : OK, null));
        server.user("checkAuthcode", call -> {
            JSONObject b = call.json();
            return reply(codeOk(b.optString("phone"), b.optString("authCode")) ? OK : WRONG_CODE, null);
        });
        server.user("regByPhoneOrEmail", call -> {
            JSONObject b = call.json();
            String phone = b.optString("phoneOrEmail");
            if (users.containsKey(phone)) {
                return reply(PHONE_EXISTS, null);
            }
            if (!codeOk(phone, b.optString("authCode"))) {
                return reply(WRONG_CODE, null);
            }
            smsCodes.remove(phone);
            User u = addUser(phone, blowfish.decryptString(b.optString("password")));
            return reply(OK, new JSONObject().put("cid", u.cid));
        });
        server.user("login", call -> {
            JSONObject b = call.json();
            User u = users.get(b.optString("accountName"));
            if (u == null) {
                return reply(NO_ACCOUNT, null);
            }
            if (!u.password.equals(blowfish.decryptString(b.optString("password")))) {
                return reply(WRONG_PWD, null);
            }
            return reply(OK, session(u));
        });
        server.user("getAllUserInfo", call -> {
            User u = byToken(call.json());
            return u == null ? reply(NOT_LOGGED_IN, null) : reply(OK, info(u));
        });
        server.user("updateUserInfo", call -> {
            JSONObject b = call.json();
            User u = byToken(b);
            if (u == null) {
                return reply(NOT_LOGGED_IN, null);
            }
            u.nickName = b.optString("nickName");
            return reply(OK, info(u));
        });
        server.user("updatePassword", call -> {
            JSONObject b = call.json();
            User u = byToken(b);
            if (u == null) {
                return reply(NOT_LOGGED_IN, null);
            }
            if (!u.password.equals(blowfish.decryptString(b.optString("oldPwd")))) {
                return reply(WRONG_PWD, null);
            }
            u.password = blowfish.decryptString(b.optString("newPwd"));
            return reply(OK, null);
        });
        server.user("resetPwdByPhone", call -> {
            JSONObject b = call.json();
            User u = users.get(b.optString("phone"));
            if (u == null) {
                return reply(NO_ACCOUNT, null);
            }
            if (!codeOk(u.phone, b.optString("authCode"))) {
                return reply(WRONG_CODE, null);
            }
            smsCodes.remove(u.phone);
            u.password = blowfish.decryptString(b.optString("newPwd"));
            return reply(OK, null);
        });
        server.user("bindPhone", call -> {
            JSONObject b = call.json();
            User u = byToken(b);
            String phone = b.optString("phone");
            if (u == null) {
                return reply(NOT_LOGGED_IN, null);
            }
            if (users.containsKey(phone)) {
                return reply(PHONE_EXISTS, null);
            }
            if (!codeOk(phone, b.optString("authCode"))) {
                return reply(WRONG_CODE, null);
            }
            smsCodes.remove(phone);
            users.remove(u.phone);
            u.phone = phone;
            users.put(phone, u);
            return reply(OK, null);
        });
        server.user("logout", call -> {
            User u = byToken(call.json());
            if (u != null) {
                server.tokens.remove(u.devCenterToken);
                u.userToken = null;
                u.devCenterToken = null;
            }
            return reply(OK, null);
        });
        server.user("getUptoken", call -> {
            User u = byToken(call.json());
            return u == null ? reply(NOT_LOGGED_IN, null)
                    : reply(OK, new JSONObject().put("uptoken", "up-" + u.userToken).put("key", "avatar-" + u.cid + ".jpg"));
        });
    }

    private void appActions() {
        // HeardPictuere.upload: multipart token, key, file
        server.route("fileserver/upload", call -> {
            Map<String, String> parts = multipart(call);
            String key = parts.get("key");
            User owner = null;
            for (User u : users.values()) {
                if (u.userToken != null && ("up-" + u.userToken).equals(parts.get("token"))) {
                    owner = u;
                }
            }
            if (owner == null || key == null || !parts.containsKey("file")) {
                return null;
            }
            byte[] picture = parts.get("file").getBytes(StandardCharsets.ISO_8859_1);
            avatars.put(key, picture);
            server.file("fileserver/files/" + key, picture, "image/jpeg");
            owner.iconURL = server.url() + "fileserver/files/" + key;
            return new JSONObject().put("key", key);
        });
        // UserCenter.loginwithVerVode: phone + SMS code, plain JSON
        server.route("appserver/cuc/userSystem/loginByPhone", call -> {
            JSONObject b = call.json();
            User u = users.get(b.optString("phone"));
            if (u == null || !codeOk(u.phone, b.optString("authCode"))) {
                return CloudServer.bean("1001", "wrong code", null);
            }
            smsCodes.remove(u.phone);
            return CloudServer.bean("1000", "ok", session(u));
        });
        server.superApp("feedback/addFeedback", call -> {
            synchronized (feedback) {
                feedback.add(call.json());
            }
            return new JSONObject().put("code", "1000").put("message", "ok");
        });
        // CSCConsulationFragment: answers whose question shares a word with the asked one
        server.superApp("consult/getAnsByKey", call -> {
            String ques = call.json().optString("ques");
            JSONArray answers = new JSONArray();
            for (String[] qa : QA) {
                if (!ques.isEmpty() && (ques.contains(qa[0]) || qa[0].contains(ques))) {
                    answers.put(new JSONObject().put("answer", qa[1]));
                }
            }
            return answers.length() == 0 ? new JSONObject().put("code", "1001")
                    : new JSONObject().put("code", "1000").put("dataList", answers);
        });
        // UpdateService: POST {"type":"0"}
        server.route("upgrade/getUpdateInfo", call -> new JSONObject().put("code", "1000").put("data", new JSONObject()
                .put("version", String.valueOf(apkVersion)).put("updateGrade", updateGrade)
                .put("checkCode", md5(apk)).put("url", server.url() + "upgrade/app.apk")));
        installApk();
        // StartAPP: a plugin app's package, at the address its caller gives
        server.file("plugin/plugin.apk", "stand-in plugin apk".getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive");
    }

    /** Serves the current apk bytes (call again after changing apk). */
    public void installApk() {
        server.file("upgrade/app.apk", apk, "application/vnd.android.package-archive");
    }

    private static final String[][] QA = {
            {"配网", "请长按设备的配网键5秒，指示灯快闪后按页面提示连接。"},
            {"离线", "请检查路由器是否正常，设备是否通电。"},
            {"密码", "可在登录页点击“忘记密码”，用手机验证码重置。"},
    };

    private JSONObject session(User u) throws Exception {
        u.userToken = "ut-" + Long.toHexString(random.nextLong());
        u.devCenterToken = "dt-" + Long.toHexString(random.nextLong());
        server.tokens.add(u.devCenterToken);
        return info(u).put("userToken", u.userToken).put("devCenterToken", u.devCenterToken);
    }

    private static JSONObject info(User u) throws Exception {
        return new JSONObject().put("cid", u.cid).put("userName", u.phone).put("phone", u.phone).put("email", u.email)
                .put("nickName", u.nickName).put("realName", "").put("iconURL", u.iconURL);
    }

    private User byToken(JSONObject b) {
        String token = b.optString("userToken");
        for (User u : users.values()) {
            if (u.cid.equals(b.optString("cid")) && token.equals(u.userToken)) {
                return u;
            }
        }
        return null;
    }

    private boolean codeOk(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    private static JSONObject reply(String code, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("msg", OK.equals(code) ? "success" : "failure").putOpt("data", data);
    }

    /** The parts of a multipart/form-data body, each as ISO-8859-1 text. */
    private static Map<String, String> multipart(CloudServer.Call call) {
        Map<String, String> parts = new ConcurrentHashMap<>();
        String type = String.valueOf(call.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        // the server hands the body over as UTF-8 text: a binary file part comes back altered
        String raw = new String(call.body.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + type.substring(b + 9))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
        }
        return parts;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
