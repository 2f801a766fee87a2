package com.elvalio.net.utility;

/**
 * Addresses of the cloud servers. Only public static String fields: pages read all of them by
 * reflection. Every address derives from SERVER, the one server setting (setServer).
 */
public class Service
{
	/** Root of the cloud servers, ending in "/". */
	public static String SERVER;
	/** App server root, ending in "/". */
	public static String APP_SERVER_BASE;
	/** Signed app API (RequestFactory.getAppUrl), ending in "api/". */
	public static String APP_SERVER;
	public static String APP_SERVER_1;
	/** The user server's single endpoint (TEA bodies). */
	public static String USER_SERVER;
	public static String DEVICE_SERVER_1;
	public static String DEVICE_SERVER_2;
	public static String APP_DEVICE_SERVER_BASE;

	public static String MODIFY_DEVICE_NAME;
	public static String GET_NICK_NAME;
	public static String GET_INVITE_CODE;
	public static String BIND_DEVICE;
	public static String UNBIND_DEVICE;
	public static String GET_FAULT_LIST;
	public static String GET_BLUETOOTH_UI;
	public static String BIND_BLUETOOTH_DEV;
	public static String LIGHTFAMILY_ROOM_ADD;
	public static String LIGHTFAMILY_ROOM_GETROOMLIST;
	public static String GET_RESET_INFO;
	public static String GET_REASON_FOR_NETWORK;
	public static String GET_QR_LOCAION;
	public static String GET_QR_CODE;
	public static String GET_DEVICE_IS_ONLINE;
	public static String GET_BLUETOOTH_DEVICES;
	public static String GET_BLUETOOTH_DETAIL;
	public static String GET_BARCODE_IMG_URL;
	public static String ASK_FOR_HELP_NETWORK;
	public static String FINDARTICLEBYID;
	public static String UPDATEARTICLE4VIEW;

	static
	{
		setServer("http://127.0.0.1:8080/");
	}

	/**
	 * Points every server address (these fields and Cst.UPGRADE_URL) at the given root, e.g.
	 * "http://127.0.0.1:8080/". Call it before the addresses are used.
	 */
	public static void setServer(String root)
	{
		SERVER = root;
		APP_SERVER_BASE = root + "appserver/";
		APP_SERVER = root + "saserver/api/";
		APP_SERVER_1 = root + "saserver/api/";
		USER_SERVER = root + "userserver/api";
		DEVICE_SERVER_1 = root + "chiqicebox/api/";
		DEVICE_SERVER_2 = root + "hookservice/api/";
		APP_DEVICE_SERVER_BASE = root + "deviceagent1/api/";
		String devCenter = root + "devcenter/";
		MODIFY_DEVICE_NAME = devCenter + "device/modifyName";
		GET_NICK_NAME = devCenter + "device/getNickName";
		GET_INVITE_CODE = devCenter + "share/getInviteCode";
		BIND_DEVICE = devCenter + "device/bind";
		UNBIND_DEVICE = devCenter + "device/unbind";
		GET_FAULT_LIST = devCenter + "fault/list";
		GET_BLUETOOTH_UI = devCenter + "bluetooth/getUi";
		BIND_BLUETOOTH_DEV = devCenter + "bluetooth/bind";
		LIGHTFAMILY_ROOM_ADD = devCenter + "family/room/add";
		LIGHTFAMILY_ROOM_GETROOMLIST = devCenter + "family/room/list";
		GET_RESET_INFO = devCenter + "netconfig/resetInfo";
		GET_REASON_FOR_NETWORK = devCenter + "netconfig/failReason";
		GET_QR_LOCAION = devCenter + "netconfig/qrLocation";
		GET_QR_CODE = devCenter + "netconfig/qrCode";
		GET_DEVICE_IS_ONLINE = devCenter + "device/isOnline";
		GET_BLUETOOTH_DEVICES = devCenter + "bluetooth/devices";
		GET_BLUETOOTH_DETAIL = devCenter + "bluetooth/detail";
		GET_BARCODE_IMG_URL = devCenter + "netconfig/barcodeImg";
		ASK_FOR_HELP_NETWORK = devCenter + "netconfig/askForHelp";
		FINDARTICLEBYID = APP_SERVER_BASE + "article/findArticleById";
		UPDATEARTICLE4VIEW = APP_SERVER_BASE + "article/updateArticle4View";
		Cst.UPGRADE_URL = root + "upgrade/getUpdateInfo";
	}
}
