package com.loopj.android.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Pattern;

import com.elvalio.net.utility.Service;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileHelper{
	public static String msisdn, mcc, mcc_mnc, sim_mcc_mnc,
		mac, svn, phone_type, spn, imsi, imei, uuid, uid, gid, cid, domain,
		tma, tmc, tmd, channel;

    public enum reportType {at_launch, by_interval, by_return}
    public static reportType report_policy = reportType.by_return;

    public static final String ostype = "Android";
    public static final String VERSION = "1.0.0.00";
    public final static String TAG = "MobileHelper";

    public final static boolean javasupport = false;
    public final static String defaultBrowser = "", flashversion = "";
    public static final String _HTTP_DOMAIN = "collector"; // under Service.SERVER
    private static final String _CUSTOMER_ID = "YOUR_CUSTOMER_ID";
    public static Context cntx = null;
	public static long boot_ts;
    public static double latitude, longitude;
    public static int ActivitiesCount, cellid, lac;
	/**state*/
	public static long network_ts, onUserLeaveHint = 0;
	private static Message msg;
    public static final int def_sid_refresh_interval = 30000, tiemdelay = 2000, def_report_interval = 180000;
	public static int sid_refresh_interval = def_sid_refresh_interval, report_interval = def_report_interval;
	public static boolean sync_ts = false;
	private static Timer timer;
	private static TimerTask report_task, cache_task;
	private static Handler handler, batchProchandler;
    public static Context cntxUserLeavecene;
	/**state end*/

	public static String device, manufacturer, brand, mms_ua,
        mms_ua_prof_url, model, product, resolution, sid, app_version = "";
	public static String buildID, language;
	public static JSONArray requests;
	public static JSONArray sent = new JSONArray();
	public static boolean isjailbroken, havebt, havewifi, havegps, havegravity, is_roaming;

	class CheckingInTask extends HandlerThread implements Handler.Callback {
		public CheckingInTask(String name) {
			super(name);
            Log.d(TAG, "MobileHelper: checking in...");
            if (!isNetworkAvailable(cntx)) return;
            JSONObject check = new JSONObject();
            JSONObject attr = new JSONObject();
            try {
                attr.put("spn", spn); //operator
                attr.put("device", device);
                attr.put("brand", brand);
                attr.put("product", product);
                attr.put("manufacturer", manufacturer);
                attr.put("buildID", buildID);
                attr.put("model", model);
                attr.put("resolution", resolution);
                attr.put("mms_ua", mms_ua);
                attr.put("mms_ua_prof_url", mms_ua_prof_url);

                attr.put("imei", imei); //deviceID
                attr.put("imsi", imsi); //subscriberID
                attr.put("msisdn", msisdn);
                attr.put("mcc", mcc);
                attr.put("mcc_mnc", mcc_mnc); //network operator code
                attr.put("sim_mcc_mnc", sim_mcc_mnc);
                attr.put("phone_type", phone_type);
                attr.put("svn", svn);
                attr.put("uuid", MobileHelper.uuid);
                attr.put("network", isWiFiAvailable(cntx) ? "WiFi" : "2G/EDGE/3G/4G");

                attr.put("os", ostype);
                attr.put("mac", (mac instanceof String) ? mac : "");
                attr.put("language", language);

                attr.put("flashversion", flashversion);
                attr.put("javasupport", javasupport);
                attr.put("defaultBrowser", defaultBrowser);

                attr.put("havebt", havebt); //hardware status
                attr.put("havewifi", havewifi);
                attr.put("havegps", havegps);
                attr.put("havegravity", havegravity);

                attr.put("cellid", cellid);
                attr.put("lac", lac);
                attr.put("longitude", longitude);
                attr.put("latitude", latitude);

                attr.put("isjailbroken", isjailbroken);
                check.put("gid", gid);
                check.put("cid", cid);
                check.put("uid", "");
                check.put("cp", msisdn);
                check.put("attr", attr);
                check.put("channel", channel);
                check.put("version", app_version);
                double ts = getTime();
                ts /= 1000;
                check.put("timestamp", String.valueOf((long) ts));

                check.put("ignore_domain", String.valueOf(1));
                check.put("store", String.valueOf(1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
    		String url = domain + "/AddUser.do";

            try {
    			StringEntity entity = new StringEntity(check.toString());
    			entity.setContentType(new BasicHeader("Content-Type", "application/json"));

    			MobileAgent.post(null, url, entity, "application/json",
    					new JsonHttpResponseHandler() {
    						public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    							try {
    								Log.i(TAG, response.toString());
    							} catch (Exception e) {
    								Log.e("MobileAgent", e.toString());
    							}
    						}

    						public void onSuccess(JSONObject response) {
    							Log.i(TAG, "onSuccess ");
    						}

    						public void onFailure(Throwable error) {
    							Log.i(TAG, " onFailure" + error.toString());
    						}

    						@Override
    						public void onFinish() {
    							Log.i(TAG, "onFinish");
    						}

    					});
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    		}

		}

		@Override
		public boolean handleMessage(Message msg) {
			Log.e("Checking in", msg.toString());
			return true;
		}
	}


	class BatchProcessingThread extends HandlerThread implements Handler.Callback {
		public BatchProcessingThread(String name) {
			super(name);
            Log.i(TAG, "Batch processing...");
		}

		@Override
		public boolean handleMessage(Message msg) {
			// runs on the background looper thread
			Log.e("Batch processing", msg.toString());
			return true;
		}
	}


	private static final String CACHE_FILENAME_PREFIX = "ch_cached_";
	private static final String KEY = "MobileAgent";
	private static final String TOKENE = KEY + "_imei"; // IMEI
	private static final String TOKENS = KEY + "_imsi"; // IMSI
	private static final String TOKENU = KEY + "_uuid"; // UUID
	private static final String TOKENM = KEY + "_mac"; // MAC
	private static final String TIMESTAMP_SERVICE = ""; // any page of Service.SERVER (its Date header)

	private static final String CACHE_FILENAME_SDCARD = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "mobileagent"
			+ File.separator + "cached.txt";

	private enum IdType {
		MAC, IMEI, IMSI, UUID
	}

	private static int getTimeStamp(String url) {
		if (url instanceof String) {
			String ts = url.substring(url.indexOf("timestamp"));
			ts = ts.substring(0, ts.indexOf("&"));
			ts = ts.substring(ts.indexOf("=") + 1);

			return Integer.valueOf(ts);
		}
		return 0;
	}

	private static Map<String, String> buildParamsMap(String[] params) {
		Map<String, String> rp = new HashMap<String, String>();
		for (int i = 0; i < params.length; i++)
			rp.put(params[i].substring(0, params[i].indexOf("=")), ""
					+ params[i].substring(params[i].indexOf("=") + 1));

		return rp;
	}

	private static RequestParams buildRequestParams(String[] params) {
		RequestParams rp = new RequestParams();
		for (int i = 0; i < params.length; i++)
			rp.put(params[i].substring(0, params[i].indexOf("=")), ""
					+ params[i].substring(params[i].indexOf("=") + 1));

		return rp;
	}

	public static void serialize() {
        Log.d(TAG, ":\tserialize");
        boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

		if (sdCardExist) {
			File file = new File(CACHE_FILENAME_SDCARD);
			if (file.exists()) {
				file.delete();
			}
			if (requests.length() <= 0)
				return;
			if (!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}

			PrintStream os = null;
			try {
				os = new PrintStream(new FileOutputStream(file));
				os.print(requests.toString());
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} finally {
				if (os != null)
					os.close();
			}
		} else {
			cntx.deleteFile(CACHE_FILENAME_PREFIX + cntx.getPackageName());
			if (requests.length() <= 0)
				return;

			FileOutputStream outStream = null;
			try {
				outStream = cntx.openFileOutput(CACHE_FILENAME_PREFIX
						+ cntx.getPackageName(), Context.MODE_PRIVATE);
				outStream.write(requests.toString().getBytes());
				outStream.close();
			} catch (FileNotFoundException e1) {
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void deserialize() {
        Log.d(TAG, ":\tdeserialize");
        BufferedReader reader = null;
		StringBuilder strb = new StringBuilder();
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			File file = new File(CACHE_FILENAME_SDCARD);
			if (file.exists()) {
				FileInputStream in = null;
				String line;

				try {
					in = new FileInputStream(file);
					reader = new BufferedReader(new InputStreamReader(in));
					while ((line = reader.readLine()) != null)
						strb.append(line);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (reader != null)
							reader.close();
					} catch (Exception e) {
					}

					try {
						if (in != null)
							in.close();
					} catch (Exception e) {
					}
				}
			}
		} else {
			FileInputStream in = null;
			String line;

			try {
				in = cntx.openFileInput(CACHE_FILENAME_PREFIX
						+ cntx.getPackageName());
				reader = new BufferedReader(new InputStreamReader(in));
				while ((line = reader.readLine()) != null)
					strb.append(line);
			} catch (FileNotFoundException e1) {
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (reader != null)
						reader.close();
				} catch (Exception e) {
				}

				try {
					if (in != null)
						in.close();
				} catch (Exception e) {
				}
			}
		}

		try {
			requests = new JSONArray(strb.toString());
		} catch (JSONException e) {
			requests = new JSONArray();
		}
	}

	public static void batchPoster() {
		BatchProcessingThread t = new MobileHelper().new BatchProcessingThread(
				"BatchProcessingThread");
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		batchProchandler = new Handler(t.getLooper(), t);
	}

	public static void checkIn() {
		CheckingInTask t = new MobileHelper().new CheckingInTask("CheckingIn");
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		new Handler(t.getLooper(), t);
	}

    public static void syncTimeStamp(Context context) {
    	Log.d(TAG, ":\tsyncTimeStamp");
		if (sync_ts == false && isNetworkAvailable(context)) {

			MobileAgent.get(Service.SERVER + TIMESTAMP_SERVICE, null, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						Log.i(TAG, responseString);

					} catch (Exception e) {
						Log.e("MobileAgent", e.toString());
					}
				}

				// the response is not JSON, so the server time is taken from the Date header here
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Log.i(TAG, " onFailure" + throwable.toString());

					for (int i = 0; i < headers.length; i++)
						if (headers[i].getName().equals("Date")) {
							Log.i(TAG, "Date: " + headers[i].getValue());
							Date date = parse(headers[i].getValue());
							if (sync_ts == false && date instanceof Date) {
								network_ts = onUserLeaveHint = date.getTime();
								sid = String.valueOf(network_ts);
								sync_ts = true;
								return;
							}
						}
				}

				@Override
				public void onFinish() {
					Log.i(TAG, "onFinish");
				}

			});
		}
	}

	public static void getConfigs(Context cntx) {
		try {
			PackageManager pm = cntx.getPackageManager();
			if (pm != null) {
				PackageInfo packageInfo = pm
						.getPackageInfo(cntx.getPackageName(), 0);
				app_version = packageInfo.versionName;

				ApplicationInfo appInfo = pm.getApplicationInfo(
						cntx.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
					channel = appInfo.metaData.getString("CH_CHANNEL");

					sid_refresh_interval = appInfo.metaData
							.getInt("CH_SESSION_TIMEOUT_MILLIS");
					if (sid_refresh_interval == 0)
						sid_refresh_interval = def_sid_refresh_interval;

					report_interval = appInfo.metaData
							.getInt("CH_REPORT_INTERVAL_MILLIS");
					if (report_interval == 0)
						report_interval = def_report_interval;

					String policy = appInfo.metaData
							.getString("CH_REPORT_POLICY");
					if (policy instanceof String) {
						if (policy.equalsIgnoreCase("at_launch")) {
							report_policy = reportType.at_launch;
						} else if (policy.equalsIgnoreCase("by_interval")) {
							report_policy = reportType.by_interval;
						} else if (policy.equalsIgnoreCase("by_return")) {
							report_policy = reportType.by_return;
						}
					}
				}

				havebt = pm
						.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
				havewifi = pm.hasSystemFeature(PackageManager.FEATURE_WIFI);
				havegps = pm
						.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
				havegravity = pm
						.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
				language = cntx.getResources().getConfiguration().locale.getLanguage();
				isjailbroken = isRootedPhone();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean save(Context cntx, IdType type, String value) {
		if (value == null)
			return false;

		SharedPreferences.Editor editor = cntx.getSharedPreferences(KEY, Context.MODE_PRIVATE)
				.edit();
		switch (type) {
		case IMEI:
			editor.putString(TOKENE, value);
			break;
		case IMSI:
			editor.putString(TOKENS, value);
			break;
		case UUID:
			editor.putString(TOKENU, value);
			break;
		case MAC:
			editor.putString(TOKENM, value);
			break;
		default:
			break;
		}

		return editor.commit();
	}

	private static String restore(Context cntx, IdType type) {
		SharedPreferences settings = cntx.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		switch (type) {
		case IMEI:
			return settings.getString(TOKENE, null);
		case IMSI:
			return settings.getString(TOKENS, null);
		case UUID:
			return settings.getString(TOKENU, null);
		case MAC:
			return settings.getString(TOKENM, null);
		default:
			return settings.getString(TOKENM, null);
		}
	}

	private static boolean canExecuteSuCommand() {
		try {
			Runtime.getRuntime().exec("su").destroy();
			return true;
		} catch (IOException e) {
			return (new File("/system/bin/su")).exists();
		}
	}

	private static boolean hasSuperuserApk() {
		return (new File("/system/app/Superuser.apk")).exists();
	}

	private static boolean isTestKeyBuild() {
		String tags = Build.TAGS;
		return tags != null && tags.contains("test-keys");
	}

	private static boolean isRootedPhone() {
		return canExecuteSuCommand() || hasSuperuserApk() || isTestKeyBuild();
	}

	/**
	 * checks the active network connection
	 * 
	 * @return *true* for wifi,false for others
	 */
    public static boolean isWiFiAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mgr == null)
			return false;
		else {
			NetworkInfo[] info = mgr.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
			}
			return false;
		}
	}

	public static long getTime() {
		return (SystemClock.elapsedRealtime() - boot_ts + network_ts);
	}

	private static final ThreadLocal<DateFormat> STANDARD_DATE_FORMAT = new ThreadLocal<DateFormat>() {
		@Override
		protected DateFormat initialValue() {
			DateFormat rfc1123 = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			rfc1123.setTimeZone(TimeZone.getTimeZone("UTC"));
			return rfc1123;
		}
	};

	private static final String[] BROWSER_COMPATIBLE_DATE_FORMATS = {
			"EEEE, dd-MMM-yy HH:mm:ss zzz", // RFC 850
			"EEE MMM d HH:mm:ss yyyy",
			"EEE, dd-MMM-yyyy HH:mm:ss z", "EEE, dd-MMM-yyyy HH-mm-ss z",
			"EEE, dd MMM yy HH:mm:ss z", "EEE dd-MMM-yyyy HH:mm:ss z",
			"EEE dd MMM yyyy HH:mm:ss z", "EEE dd-MMM-yyyy HH-mm-ss z",
			// Alternative formats.
			"EEE dd-MMM-yy HH:mm:ss z", "EEE dd MMM yy HH:mm:ss z",
			"EEE,dd-MMM-yy HH:mm:ss z", "EEE,dd-MMM-yyyy HH:mm:ss z",
			"EEE, dd-MM-yyyy HH:mm:ss z",
			"EEE MMM d yyyy HH:mm:ss z" };

	public static Date parse(String date) {
		try {
			return STANDARD_DATE_FORMAT.get().parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		for (String format : BROWSER_COMPATIBLE_DATE_FORMATS) {
			try {
				return new SimpleDateFormat(format, Locale.US).parse(date);
			} catch (ParseException e) {
                e.printStackTrace();
            }
		}

		return null;
	}

	/**
	 * Collects the device profile and schedules the periodic report and cache tasks.
	 * 
	 * @return true once initialized
	 */
	private static boolean Profile(Context cntx) {
        Log.d(TAG, ":\tProfile");
		if (!(cntx instanceof Context)) {
			Log.e(TAG, "required context parameter is invalid at the initialization stage of MobileAgent.");
			return initialized;
		}

		boot_ts = SystemClock.elapsedRealtime();
		network_ts = onUserLeaveHint = (new Date()).getTime();
		sid = String.valueOf(network_ts);
		sync_ts = false;
        syncTimeStamp(cntx);
        getConfigs(cntx);

		cid = _CUSTOMER_ID;
		domain = Service.SERVER + _HTTP_DOMAIN;
        tma = "bfd.bdm.rec.android.tma";
        tmc = "bfd.bdm.rec.android.tmc";
        tmd = "bfd.bdm.rec.android.tmd";
        Log.d(TAG, "MobileAgent:\nMAC:\t" + restore(cntx, IdType.MAC) + "\nIMEI:\t"
                + restore(cntx, IdType.IMEI) + "\nIMSI:\t" + restore(cntx, IdType.IMSI)
                + "\nUUID:\t" + restore(cntx, IdType.UUID));
		uuid = restore(cntx, IdType.UUID);
		if (uuid == null || uuid.isEmpty()) {
			uuid = UUID.randomUUID().toString();
			uuid = uuid.replace("-", "");
			if (uuid != null && !uuid.isEmpty()) {
				save(cntx, IdType.UUID, uuid);
				if (gid == null || gid.isEmpty()) {
                    gid = uuid;
                }
			}
		}

		gid = uuid;
		uid = "";
        Log.d(TAG, "MobileAgent:\nMAC:\t" + restore(cntx, IdType.MAC) + "\nIMEI:\t" + restore(cntx, IdType.IMEI)
                + "\nIMSI:\t" + restore(cntx, IdType.IMSI)
                + "\nUUID:\t" + restore(cntx, IdType.UUID));
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		device = Build.DEVICE;
		buildID = Build.DISPLAY;
		brand = Build.BRAND;
		product = Build.PRODUCT;
		resolution = String.valueOf(cntx.getResources().getDisplayMetrics().widthPixels) + "*"
                + String.valueOf(cntx.getResources().getDisplayMetrics().heightPixels);

		/** Batch Process */
		timer = new Timer();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					batchPoster();
				} else if (msg.what == 2) {
					serialize();
				}
			}
		};

		report_task = new TimerTask() {
			public void run() {
				msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};

		cache_task = new TimerTask() {
			public void run() {
				msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		};

		timer.schedule(report_task, def_sid_refresh_interval, report_interval);
		timer.schedule(cache_task, def_sid_refresh_interval, def_sid_refresh_interval);

		initialized = true;
		return true;
	}

	public static boolean initialized = false;

	public static boolean Init(Context cntx) {
		if (!initialized) {
			MobileHelper.cntx = cntx;
			deserialize();
			if (Profile(cntx)) {
				checkIn();
				return true;
			}
			return false;
		}

		return true;
	}

    public static boolean IsValidReqString(String name) {
        if (name instanceof String && !name.isEmpty()) return true;
        else Log.e(TAG, "Invalid parameter not satisfying rule applied (required str).");
        return false;
    }

    public static boolean IsValidOptString(String name) {
        if ((name instanceof String && !name.isEmpty()) && !IsValidReqString(name)) Log.w(TAG, "Invalid parameter not satisfying rule applied (optional str).");
		return true;
	}

	public static String optStringBuilder(String opt) {
		return opt instanceof String && IsValidReqString(opt) ? opt : "empty string";
	}

	public static String reqStringBuilder(String req) {
		return req;
	}

    public static boolean IsValidReqEmail(String email) {
        if (!(email instanceof String) || email.isEmpty()) Log.e(TAG, "Invalid parameter not satisfying rule applied (required email).");
		else return Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE).matcher(email).matches();
		return false;
	}

	public static boolean IsValidOptEmail(String email) {
        if ((email instanceof String && !email.isEmpty()) && !IsValidReqEmail(email)) Log.w(TAG, "Invalid parameter not satisfying rule applied (optional email).");
		return true;
	}

	public static String optEmailBuilder(String opt) {
        return opt instanceof String && !opt.isEmpty() && IsValidReqEmail(opt) ? opt : "nobody@mail.example";
	}

	public static String reqEmailBuilder(String req) {
		return req;
	}

	/** 'a|b|c' */
    public static boolean IsValidReqList(List<String> strlist) {
        if (!(strlist instanceof List) || strlist.isEmpty()) Log.e(TAG, "Invalid parameter not satisfying rule applied (required list).");
        else return true;
        return false;
    }

	public static String reqListBuilder(List<String> strlist) {
		String str = "";
		for (String s : strlist)
			str += s + '|';

		return str.endsWith("|") ? str.substring(0, str.length() - 1) : str;
	}

	public static boolean IsValidOptList(List<String> strlist) {
        if (!(strlist instanceof List)) Log.w(TAG, "Invalid parameter not satisfying rule applied (optional list).");
		return true;
	}

	public static String optListBuilder(List<String> strlist) {
        if (strlist instanceof List && !strlist.isEmpty()) return reqListBuilder(strlist);
		return "";
	}

    public static boolean IsValidReqBoolean(boolean who) {
		return true;
	}

	public static String reqBooleanBuilder(boolean what) {
		return String.valueOf(what);
	}

    public static boolean IsValidOptBoolean(boolean who) {
		return true;
	}

	public static String optBooleanBuilder(boolean opt) {
		return String.valueOf(opt);
	}

    public static boolean IsValidReqInt64(long who) {
		return true;
	}

	public static String reqInt64Builder(long number) {
		return String.valueOf(number);
	}

    public static boolean IsValidOptInt64(long who) {
		return true;
	}

	public static String optInt64Builder(long opt) {
		return String.valueOf(opt);
	}

    public static boolean IsValidOptInt32(int who) {
		return true;
	}

	public static String optInt32Builder(int opt) {
		return String.valueOf(opt);
	}

    public static boolean IsValidReqInt32(int who) {
		return true;
	}

	public static String reqInt32Builder(int number) {
		return String.valueOf(number);
	}

    public static boolean IsValidReqInt(int who) {
		return true;
	}

	public static String reqIntBuilder(int req) {
		return String.valueOf(req);
	}

    public static boolean IsValidOptInt(int who) {
		return true;
	}

	public static String optIntBuilder(int opt) {
		return String.valueOf(opt);
	}

    public static boolean IsValidReqDouble(double who) {
		return true;
	}

	public static String reqDoubleBuilder(double number) {
		return String.valueOf(number);
	}

    public static boolean IsValidOptDouble(double who) {
		return true;
	}

	public static String optDoubleBuilder(double opt) {
		return String.valueOf(opt);
	}

	/** url */
    public static boolean IsValidReqUrl(URL url) {
        if (url instanceof URL) return true;
        Log.e(TAG, "Invalid parameter not satisfying rule applied (required url).");
        return false;
	}

    public static String reqUrlBuilder(URL url) { return url.toString(); }

    public static boolean IsValidOptUrl(URL url) {
        if (!(url instanceof URL)) Log.w(TAG, "Invalid parameter not satisfying rule applied (optional url).");
		return true;
	}

	public static String optUrlBuilder(URL opt) {
		return opt instanceof URL ? opt.toString() : "http://www.google.com";
	}

	/** json */
    public static boolean IsValidReqJson(JSONObject who) {
        if (who instanceof JSONObject) return true;
        Log.e(TAG, "Invalid parameter not satisfying rule applied (required json).");
        return false;
	}

    public static String reqJsonBuilder(JSONObject who) { return who.toString(); }

    public static boolean IsValidOptJson(JSONObject who) {
        if (!(who instanceof JSONObject)) Log.w(TAG, "Invalid parameter not satisfying rule applied (optional json).");
		return true;
	}

	public static String optJsonBuilder(JSONObject opt) {
		return opt instanceof JSONObject ? opt.toString()
				: new JSONArray().put(new JSONArray()).toString();
	}

	/** shopping list */
    public static boolean IsValidReqBuyList(List<Properties> buylist) {
        if (buylist instanceof List && !buylist.isEmpty()) return true;
        Log.e(TAG, "Invalid parameter not satisfying rule applied (required buylist).");
        return false;
	}

	public static String reqBuyListBuilder(List<Properties> buylist) {
		JSONArray JABuyList = new JSONArray();
        for (Properties b : buylist) {
            JSONObject j = new JSONObject();
			try {
				j.put("i", b.getProperty("itemid", "iid"));
				j.put("p", Double.valueOf(b.getProperty("price", "0")));
				j.put("n", Integer.valueOf(b.getProperty("num", "0")));
				JABuyList.put(j);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return JABuyList.toString();
	}

    public static boolean IsValidOptBuyList(List<Properties> buylist) {
        if (!(buylist instanceof List)) Log.w(TAG, "Invalid parameter not satisfying rule applied (optional buylist).");
		return true;
	}

	public static String optBuyListBuilder(List<Properties> opt) {
        if (opt instanceof List && !opt.isEmpty()) return reqBuyListBuilder(opt);
		else return new JSONArray().toString();
	}

    public static boolean IsValidReqIntPair(Pair<Integer, Integer> who) {
        if (!(who instanceof Pair) || !(who.first instanceof Integer) || !(who.second instanceof Integer)) Log.e(TAG, "Invalid parameter not satisfying rule applied (required integer pair).");
        else return true;
        return false;
    }

	public static String reqIntPairBuilder(Pair<Integer, Integer> req) {
		return String.valueOf(req.first) + '*' + String.valueOf(req.second);
	}

    public static boolean IsValidOptIntPair(Pair<Integer, Integer> who) {
        if (!(who instanceof Pair)) Log.w(TAG, "Invalid parameter not satisfying rule applied (optional integer pair).");
		return true;
	}

	public static String optIntPairBuilder(Pair<Integer, Integer> opt) {
		return opt instanceof Pair && opt.first instanceof Integer
				&& opt.second instanceof Integer ? reqIntPairBuilder(opt)
				: "0*0";
	}

    public static boolean IsValidReqIntPairList(List<Pair<Integer, Integer>> who) {
        if (!(who instanceof List) || who.isEmpty()) Log.e(TAG, "Invalid parameter not satisfying rule applied (required iplist).");
        else return true;
        return false;
    }

	public static String reqIntPairListBuilder(List<Pair<Integer, Integer>> list) {
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			Pair<Integer, Integer> p = list.get(i);
			str += p.first + ":" + p.second;
			str += '|';
		}

		return str.endsWith("|") ? str.substring(0, str.length() - 1) : str;
	}

    public static boolean IsValidOptIntPairList(List<Pair<Integer, Integer>> who) {
        if (!(who instanceof List)) Log.w(TAG, "Invalid parameter not satisfying rule applied (optional iplist).");
		return true;
	}

	public static String optIntPairListBuilder(List<Pair<Integer, Integer>> opt) {
		return opt instanceof List ? reqIntPairListBuilder(opt) : "0:0";
	}

    public static boolean IsValidReqStrIntList(List<Pair<String, Integer>> who) {
        if (!(who instanceof List) || who.isEmpty()) Log.e(TAG, "Invalid parameter not satisfying rule applied (required strintlist).");
        else return true;
        return false;
    }

	public static String reqStrIntListBuilder(List<Pair<String, Integer>> list) {
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			Pair<String, Integer> p = list.get(i);
			str += p.first + ":" + p.second;
			str += '|';
		}

		return str.endsWith("|") ? str.substring(0, str.length() - 1) : str;
	}

    public static boolean IsValidOptStrIntList(List<Pair<String, Integer>> who) {
        if (!(who instanceof List)) Log.w(TAG, "Invalid parameter not satisfying rule applied (optional strintlist).");
		return true;
	}

	public static String optStrIntListBuilder(List<Pair<String, Integer>> opt) {
		return opt instanceof List ? reqStrIntListBuilder(opt) : "id:0";
	}

    public static boolean IsValidReqIntList(List<Integer> who) {
        if (!(who instanceof List) || who.isEmpty()) Log.e(TAG, "Invalid parameter not satisfying rule applied (required intlist).");
        else return true;
        return false;
    }

	public static String reqIntListBuilder(List<Integer> list) {
		String str = "";
		for (Integer i : list) {
			str += String.valueOf(i.intValue());
			str += '|';
		}

		return str.endsWith("|") ? str.substring(0, str.length() - 1) : str;
	}

    public static boolean IsValidOptIntList(List<Integer> who) {
        if (!(who instanceof List)) Log.w(TAG, "Invalid parameter not satisfying rule applied (optional intlist).");
		return true;
	}

	public static String optIntListBuilder(List<Integer> opt) {
        if (opt instanceof List && !opt.isEmpty()) return reqIntListBuilder(opt);
		return "";
	}

    public static boolean IsValidReqCoordList(List<Pair<Double, Double>> who) {
        if (!(who instanceof List) || who.isEmpty()) Log.e(TAG, "Invalid parameter not satisfying rule applied (required coordlist).");
        else return true;
        return false;
    }

	public static String reqCoordListBuilder(List<Pair<Double, Double>> list) {
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			Pair<Double, Double> p = list.get(i);
			str += p.first + "," + p.second;
			str += '|';
		}

		return str.endsWith("|") ? str.substring(0, str.length() - 1) : str;
	}

    public static boolean IsValidOptCoordList(List<Pair<Double, Double>> who) {
        if (!(who instanceof List)) Log.w(TAG, "Invalid parameter not satisfying rule applied (optional coordlist).");
		return true;
	}

	public static String optCoordListBuilder(List<Pair<Double, Double>> opt) {
		return opt instanceof List && !opt.isEmpty() ? reqCoordListBuilder(opt) : "";
	}
}
