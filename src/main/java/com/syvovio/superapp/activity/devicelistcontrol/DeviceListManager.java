/*
 * Holds the signed-in user's device list in memory and tells registered DeviceListStatusLisener
 * objects when it changes. The list is static and shared by the instance and the static lookups.
 * It is rebuilt from the device list pushed through the device online listener, after the cloud
 * model table is reloaded, and cleared when the login status goes OFF_LINE. init must run before
 * getInstance returns non-null, and initRegisterListener must be called before any of these events
 * arrive. Online and offline events update one Device in place, while unbind events are only
 * forwarded to the listeners.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.text.TextUtils;
import android.util.Log;

import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.DeviceAll;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceOnlineListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListManager {
	private static DeviceListManager instance = null;

	/**
	 * Single calls are locked by synchronizedList, but iteration needs synchronized (deviceList),
	 * as buildDeviceList and setDeviceStatus use.
	 */
	private static final List<Device> deviceList = Collections.synchronizedList(new ArrayList<Device>());
	/**
	 * A plain ArrayList that notifications iterate directly, so a listener that registers or
	 * unregisters from inside a callback would cause ConcurrentModificationException.
	 */
	private final List<DeviceListStatusLisener> deviceListStatusLiseners = new ArrayList<DeviceListStatusLisener>();
	BaseActivity activity;
	/** The cloud's model table, null until it has loaded once. */
	private DeviceTypeManager deviceTypeManager;

	/**
	 * A listener already present is not added again, so each one gets one call per event.
	 */
	public void registerListener(DeviceListStatusLisener lisener) {
		if (!deviceListStatusLiseners.contains(lisener))
			deviceListStatusLiseners.add(lisener);
	}

	public void unRegisterListener(DeviceListStatusLisener lisener) {
		if (deviceListStatusLiseners.contains(lisener))
			deviceListStatusLiseners.remove(lisener);
	}

	/**
	 * Null until init has been called.
	 */
	public static DeviceListManager getInstance() {
		return instance;
	}

	/**
	 * Only the first call creates the instance; later calls keep the first activity.
	 */
	public static void init(BaseActivity activity) {
		if (instance == null) {
			instance = new DeviceListManager(activity);
		}
	}

	/**
	 * Hooks the login and device-online listeners into the user center and the device manager;
	 * without this call the list is never built or cleared.
	 */
	public void initRegisterListener() {
		UserCenter.getInstance().registerLoginListener(loginListener);
		MqttManager.getMqttManager().registerDeviceOnlineListener(onDeviceOnlineListener);
	}

	private DeviceListManager(BaseActivity activity) {
		this.activity = activity;
	}

	private OnLoginLisener loginListener = new OnLoginLisener() {

		@Override
		public void onLoginStatusChange(UserCenter.STATUS status) {
			// Only OFF_LINE is handled, and listeners are told only when there was something to
			// clear.
			switch (status) {
			case OFF_LINE:
				if (!deviceList.isEmpty()) {
					deviceList.clear();
					onDeviceListChange();
				}
				break;
			}
		}
	};
	private OnDeviceOnlineListener onDeviceOnlineListener = new OnDeviceOnlineListener() {

		@Override
		public void onDeviceOnLine(String deviceSN) {
			setDeviceStatus(deviceSN, true);

		}

		@Override
		public void onDeviceOffLine(String deviceSN) {
			setDeviceStatus(deviceSN, false);
		}

		@Override
		public void onDeviceUnbind(String sn) {
			onDeviceUnbindChange(sn);
		}

		@Override
		public void onUpDeiceList(String data) {

			final JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			// A parse failure leaves the current list as it was. The rebuild holds the list lock,
			// so code that iterates under the same lock never sees a half-built list. It waits for
			// the model table, loaded anew for each list; without it the table loaded before serves.
			loadDeviceTypeList(new onDeviceTypeListLoadingListener() {
				@Override
				public void onSuccess() {
					synchronized (deviceList) {
						buildDeviceList(jsonObject);
					}
				}

				@Override
				public void onFailed() {
					onSuccess();
				}
			});
		}
	};

	/**
	 * Loads the cloud's model table (DEVICE_ALL) into a new DeviceTypeManager, then tells the
	 * listener on the main thread.
	 */
	public void loadDeviceTypeList(final onDeviceTypeListLoadingListener listener) {
		RequestWrapper wrapper = new RequestWrapper(RequestType.DEVICE_ALL);
		wrapper.setAction("devModel/list/v1");
		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {
				// Each successful load replaces the whole table; a failed load keeps the previous
				// table, or null if none has loaded.
				deviceTypeManager = new DeviceTypeManager(new ArrayList<AppData>(JsonUtil.fromJsonArray(response.getJsons(), AppData.class)));
				listener.onSuccess();
			}

			@Override
			public void onErrorResponse() {
				listener.onFailed();
			}
		});
	}

	/**
	 * Listeners get the live shared list, not a copy, so later rebuilds change what they hold.
	 */
	private void onDeviceListChange() {
		Log.i("mqtt", "onDeviceListChange--StatusLiseners.size(): " + deviceListStatusLiseners.size());
		for (DeviceListStatusLisener lisener : deviceListStatusLiseners) {
			lisener.onDeviceListChange(deviceList);
		}
	}

	private void onDeviceUnbindChange(String sn) {
		for (DeviceListStatusLisener lisener : deviceListStatusLiseners) {
			lisener.onDeviceUnbind(sn);
		}
	}

	/**
	 * The lock covers both the lookup and the callbacks, so a rebuild cannot clear the list in the
	 * middle of an update. An SN that is not in the list is ignored.
	 */
	private void setDeviceStatus(String deviceSN, boolean onLine) {
		synchronized (deviceList) {
			Device device = getDeviceBySn(deviceSN);
			if (device != null) {
				device.setOnLine(onLine);
				for (DeviceListStatusLisener lisener : deviceListStatusLiseners) {
					lisener.onDeviceOnLineStatusChange(device);
				}
			}
		}

	}

	public interface onDeviceTypeListLoadingListener {
		public void onSuccess();

		public void onFailed();

	}

	private void buildDeviceList(JSONObject jsonObject) {

		// Clearing first means devices missing from the new datalist disappear; an empty datalist
		// leaves an empty list that is still announced.
		deviceList.clear();

		JSONArray jsonArray = JsonUtil.getJsonArrayFromJsonObject(jsonObject, "datalist");
		for (int i = 0; i < jsonArray.length(); i++) {
			Device device = new Device();
			JSONObject deviceJsonObject = JsonUtil.getJsonObjectFromJsonArray(jsonArray, i);
			String deviceData = deviceJsonObject.toString();
			DeviceAll dev = JsonUtil.fromJson(deviceData, DeviceAll.class);
			device.setSn(dev.getSn());
			device.setDeviceID(dev.getDevid());
			device.setId(dev.getDevid());
			device.setSecret(dev.getSecret());
			device.setMac(dev.getMac());
			device.setSoc(dev.getSoc());
			device.setNetwork(dev.getNetwork());
			// Every device starts offline; only a status of exactly "1" marks it online.
			device.setOnLine(false);
			if (dev.getCategoryid() != null) {
				if (dev.getCategoryid().equals("TV"))
					device.setType(DeviceCategory.TV);
			}
			if (dev.getStatus().equals("1"))
				device.setOnLine(true);

			device.setName("");
			// Backslashes become slashes, so a nick of "Room\A" gives "Room/A".
			if (dev.getNick() != null)
				device.setName(dev.getNick().replace("\\", "/"));
			// The model, pictures, status command and flags by the SN's material code.
			if (deviceTypeManager != null)
				deviceTypeManager.queryDeviceType(device);

			//设备列表中在此处初始化Deivce信息
			switch (dev.getCategory()) {
			// Every branch sets the type, so the category string decides it. AIRCONDITION and
			// FRIDGE refine it further from the model string, and an unknown category becomes
			// BIG_CATEGORY.
			case "AIRCONDITION":
				deviceList.add(DeviceListTool.replaceAireDeviceACmode(device));// 空调
				break;
            case "FRIDGE":
            	deviceList.add(DeviceListTool.replaceFridgeDeviceACmode(device));//冰箱
            	break;
            case "EGGBOX":
				try {
					// The name is reset from the raw nick, so egg boxes skip the backslash
					// replacement above. A null nick keeps the empty name.
					if (dev.getNick() != null)
						device.setName(new String(dev.getNick().getBytes(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				device.setType(DeviceCategory.EGGBOX);
				deviceList.add(device);
				break;
            case "WASHER":
				device.setType(DeviceCategory.WASHER);
            	deviceList.add(device);
            	break;
            case "HEATER":
				device.setType(DeviceCategory.HEATER);
            	deviceList.add(device);
            	break;
            case "WATERPURIFIER":
				device.setType(DeviceCategory.WATERPURIFIER);
            	deviceList.add(device);
            	break;
            case "SMARTCOOKER":
				device.setType(DeviceCategory.SMARTCOOKER);
            	deviceList.add(device);
            	break;
            case "AIRCLEANER":
				device.setType(DeviceCategory.AIRCLEANER);
            	deviceList.add(device);
            	break;
            case "LIGHTGATEWAY":
            	device.setType(DeviceCategory.LIGHTGATEWAY);
            	deviceList.add(device);
            	break;
            case "TV":
				device.setType(DeviceCategory.TV);
				// TV is the only category marked as an integration device.
				device.setIntegration(true);
            	deviceList.add(device);
            	break;
			default:
				device.setType(DeviceCategory.BIG_CATEGORY);
            	deviceList.add(device);
				break;
			}
		}
		// Listeners are called while the caller still holds the list lock.
		Log.i("mqtt", "buildDeviceList--deviceList.size(): " + deviceList.size());
		onDeviceListChange();
	}

	/**
	 * Edits only the in-memory Device. Empty arguments return without notifying, but an unknown SN
	 * still triggers a list-change notification.
	 */
	public void changeNickname(String sn, String nickname) {

		if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(nickname)) {
			return;
		}
		Device device = getDeviceBySn(sn);
		if (device != null) {
			device.setName(nickname);
		}
		onDeviceListChange();
	}

	/**
	 * Empties the list and drops all listeners without notifying anyone.
	 */
	public void clearDeviceListener() {
		if (!deviceList.isEmpty()) {
			deviceList.clear();
		}
		deviceListStatusLiseners.clear();
	}

	/**
	 * Builds a new list of the devices whose type equals deviceType; it is empty if none match.
	 */
	public static List<Device> getDeviceList(DeviceCategory deviceType) {

		List<Device> lists = new ArrayList<Device>();
		for (Device list : deviceList) {
            if(list.getType().equals(deviceType))
                lists.add(list);
        }
		return lists;
	}

	/**
	 * Collects devices of type FRIDGE or iBOX into a new list.
	 */
	public static List<Device> getFoodDeviceList() {

		List<Device> lists = new ArrayList<Device>();
		for (Device list : deviceList) {
			switch (list.getType()) {
			case FRIDGE:
				lists.add(list);
				break;
			case iBOX:
				lists.add(list);
				break;
			default:
				break;
			}
		}
		return lists;
	}

	/**
	 * Matches the SN ignoring case and returns the first hit, or null.
	 */
	public static Device getDeviceBySn(String sn) {
		for (Device d : deviceList) {
			if (d.getSn().equalsIgnoreCase(sn))
				return d;
		}
		return null;
	}

	/**
	 * Compares the argument case-sensitively with getId(), which buildDeviceList fills from devid;
	 * returns the first match or null.
	 */
	public static Device getDeviceByID(String sn) {
		for (Device d : deviceList) {
			if (d.getId().equals(sn))
				return d;
		}
		return null;
	}

	/**
	 * Returns the shared list itself; callers that iterate it should lock on it.
	 */
	public static List<Device> getDevicelist() {

		return deviceList;
	}

}
