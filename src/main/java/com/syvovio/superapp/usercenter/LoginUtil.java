package com.syvovio.superapp.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Local account store in the private preferences "userInfo" (the file the gesture screens read).
 * It keeps the accounts used on this phone (name, Blowfish-encrypted password, cid and the
 * "save password"/"auto login" choices), the last account with whether it was still logged in
 * (what auto login starts from), and the per-account lock-out countdown of the login dialog.
 */
public class LoginUtil {
	private static final String PREFS = "userInfo";
	private static final String KEY_USERS = "users";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_HAS_LOGIN = "hasLogin";
	private static final String KEY_USER_ID = "userID";
	private static final String KEY_DOWN_TIME = "loginDownTime_";
	private static final String KEY_DOWN_SYSTEM_TIME = "loginDownSystemTime_";

	/**
	 * Login from the H5 page (phone and password). The page has no "save password"/"auto login"
	 * boxes and restores the session through auto login at start, so a successful login stores the
	 * account with both set.
	 */
	public static void Login(final Context context, final String phone, final String pwd,
			CallbackContext callbackContext) {
		UserCenter.getInstance().login(phone, pwd, new OnLoginLisener() {
			@Override
			public void onLoginStatusChange(UserCenter.STATUS status) {
				if (status == UserCenter.STATUS.ON_LIEN) {
					storingUserInfo(phone, pwd, true, true, context);
					hasLogin(phone, context, true);
				}
			}
		}, callbackContext);
	}

	/**
	 * Stores the account's password, keeping its earlier choices (none for a new account).
	 */
	public static boolean storingUserInfo(String name, String pwd, Context context) {
		UserInfoInStorage old = getUserByName(name, context);
		if (old == null) {
			return storingUserInfo(name, pwd, false, false, context);
		}
		return storingUserInfo(name, pwd, old.getSavePSW(), old.getNeedAutoLogin(), context);
	}

	/**
	 * Stores the account with its password and choices (null counts as not chosen) as the first
	 * of the stored accounts. Returns whether it was written.
	 */
	public static boolean storingUserInfo(String name, String pwd, Boolean savePsw,
			Boolean autoLogin, Context context) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		List<UserInfoInStorage> users = readUsers(context);
		UserInfoInStorage user = remove(users, name);
		if (user == null) {
			user = new UserInfoInStorage();
			user.setUsername(name);
			user.setHasLogin(false);
		}
		user.setPassword(pwd);
		user.setSavePSW(Boolean.TRUE.equals(savePsw));
		user.setNeedAutoLogin(Boolean.TRUE.equals(autoLogin));
		users.add(0, user);
		return writeUsers(context, users);
	}

	/**
	 * Marks the account as the last one used and whether it is logged in now.
	 */
	public static void hasLogin(String name, Context context, boolean isLogin) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		SharedPreferences.Editor editor = prefs(context).edit();
		editor.putString(KEY_USERNAME, name);
		editor.putBoolean(KEY_HAS_LOGIN, isLogin);
		List<UserInfoInStorage> users = readUsers(context);
		UserInfoInStorage user = find(users, name);
		if (user != null) {
			user.setHasLogin(isLogin);
			editor.putString(KEY_USERS, toJson(users));
			editor.putString(KEY_PASSWORD, user.getEncryptPassword());
		} else {
			editor.remove(KEY_PASSWORD);
		}
		editor.commit();
	}

	/**
	 * hasLogin for the account of the user center's user (its phone, else its email; else the
	 * last account), which also gets the user's cid.
	 */
	public static void hasLoginByUserInfo(UserInfo info, Context context, boolean isLogin) {
		String name = null;
		if (info != null) {
			name = !TextUtils.isEmpty(info.getPhone()) ? info.getPhone() : info.getEmail();
		}
		if (TextUtils.isEmpty(name)) {
			name = getUsername(context);
		}
		if (TextUtils.isEmpty(name)) {
			return;
		}
		if (info != null && !TextUtils.isEmpty(info.getCid())) {
			List<UserInfoInStorage> users = readUsers(context);
			UserInfoInStorage user = find(users, name);
			if (user != null) {
				user.setUserID(info.getCid());
				writeUsers(context, users);
			}
		}
		hasLogin(name, context, isLogin);
	}

	public static void setUserID(Context context, String cid) {
		prefs(context).edit().putString(KEY_USER_ID, cid).commit();
	}

	/** The last account used, or null. */
	public static String getUsername(Context context) {
		return prefs(context).getString(KEY_USERNAME, null);
	}

	/** The last account used, or null. */
	public static String getLoginNameWhenLogout(Context context) {
		return getUsername(context);
	}

	/** Whether the last account was still logged in (not logged out) when the app stopped. */
	public static boolean getLoginStatusWhenLogout(Context context) {
		return prefs(context).getBoolean(KEY_HAS_LOGIN, false);
	}

	/** The stored account of that name, or null. */
	public static UserInfoInStorage getUserByName(String name, Context context) {
		if (name == null) {
			return null;
		}
		return find(readUsers(context), name);
	}

	/** The stored accounts, latest first, or null when there are none. */
	public static List<UserInfoInStorage> getExistUser(Context context) {
		List<UserInfoInStorage> users = readUsers(context);
		return users.isEmpty() ? null : users;
	}

	/** Seconds left of the account's lock-out countdown when it was last saved. */
	public static int getLoginDownTime(Context context, String user) {
		return prefs(context).getInt(KEY_DOWN_TIME + user, 0);
	}

	public static void setLoginDownTime(Context context, int seconds, String user) {
		prefs(context).edit().putInt(KEY_DOWN_TIME + user, seconds).commit();
	}

	/** When (System.currentTimeMillis) the countdown was last saved. */
	public static long getLoginDownSystemTime(Context context, String user) {
		return prefs(context).getLong(KEY_DOWN_SYSTEM_TIME + user, 0L);
	}

	public static void setLoginSystemTime(Context context, long time, String user) {
		prefs(context).edit().putLong(KEY_DOWN_SYSTEM_TIME + user, time).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static UserInfoInStorage find(List<UserInfoInStorage> users, String name) {
		for (UserInfoInStorage user : users) {
			if (name.equals(user.getUsername())) {
				return user;
			}
		}
		return null;
	}

	private static UserInfoInStorage remove(List<UserInfoInStorage> users, String name) {
		UserInfoInStorage user = find(users, name);
		if (user != null) {
			users.remove(user);
		}
		return user;
	}

	private static List<UserInfoInStorage> readUsers(Context context) {
		List<UserInfoInStorage> users = new ArrayList<UserInfoInStorage>();
		String text = prefs(context).getString(KEY_USERS, null);
		if (text == null) {
			return users;
		}
		try {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				UserInfoInStorage user = new UserInfoInStorage();
				user.setUsername(obj.optString("username"));
				user.setPassword(user.getBlowfish().decryptString(
						obj.has("password") ? obj.getString("password") : null));
				user.setUserID(obj.has("userID") ? obj.getString("userID") : null);
				user.setHasLogin(obj.optBoolean("hasLogin"));
				user.setNeedAutoLogin(obj.optBoolean("needAutoLogin"));
				user.setSavePSW(obj.optBoolean("savePSW"));
				users.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return users;
	}

	private static boolean writeUsers(Context context, List<UserInfoInStorage> users) {
		return prefs(context).edit().putString(KEY_USERS, toJson(users)).commit();
	}

	private static String toJson(List<UserInfoInStorage> users) {
		JSONArray array = new JSONArray();
		try {
			for (UserInfoInStorage user : users) {
				JSONObject obj = new JSONObject();
				obj.put("username", user.getUsername());
				obj.putOpt("password", user.getEncryptPassword());
				obj.putOpt("userID", user.getUserID());
				obj.put("hasLogin", Boolean.TRUE.equals(user.getHasLogin()));
				obj.put("needAutoLogin", user.getNeedAutoLogin());
				obj.put("savePSW", user.getSavePSW());
				array.put(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}
}
