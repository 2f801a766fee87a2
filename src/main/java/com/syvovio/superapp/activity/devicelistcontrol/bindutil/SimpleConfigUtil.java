/*
 * Runs a Wi-Fi provisioning session through the SCLibrary instance SCLib and collects the devices
 * that answer. The constructor initialises the library, installs MsgHandler to receive its
 * callbacks and prepares the key and PIN files through fileOps. startConfig then sets the send
 * timing, derives new ssid and psw fields from sn and starts sending. Library results arrive as
 * Message codes in MsgHandler, which stops sending or rebuilds devArrayList and pinArrayList.
 * stopConfig ends the session, and the broadcast helpers compute an address for UDP use.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.realtek.simpleconfiglib.SCLibrary;

import java.net.DatagramSocket;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class SimpleConfigUtil {
	private static final String LOG_TAG = "TAG";

	private static final int RECEIVE_PORT = 9986; // UDP
	private static final int SEND_PORT = 8089;

	private byte dataReceive[] = new byte[1024];
	private SCLibrary SCLib = new SCLibrary();
	private String TAG="simple_config";
	/* Simple config elements */
	DatagramSocket dgSocket;// 接收的广播包。
	DatagramSocket sendSocket;// 发送广播包
	private DatagramSocket udpSocket;
	private Context context;
	private List<HashMap<String, Object>> DevInfo;
	private List<HashMap<String, Object>> devArrayList = new ArrayList<HashMap<String, Object>>();
	private List<String> pinArrayList = new ArrayList<String>();
	private String ssid;
	private String psw;
	private String sn ;
	private String PINSet;
	private FileOps fileOps = new FileOps();

	WifiConnect conn;


	private boolean isWaiting = true;//是否处于配置状态
	private boolean isSuccess = false;


	/**
	 * The file key is set from the library's Wi-Fi MAC string before the SSID/password file is
	 * upgraded. If WifiStatus() returns anything other than 3, conn opens Wi-Fi and the file is
	 * updated; otherwise a scan is started.
	 */
	void init(Context cxt) {
		// Init simple config library
		SCLib.rtk_sc_init();

		// Init message handler for library callbacks
		SCLib.TreadMsgHandler = new MsgHandler();

		// Wifi library Initial
		SCLib.WifiInit(cxt);

		fileOps.SetKey(SCLib.WifiGetMacStr());
		fileOps.UpgradeSsidPasswdFile();
		PINSet = fileOps.ParseCfgPinFile();

		SCLib.WifiInit(cxt);
		fileOps.SetKey(SCLib.WifiGetMacStr());
		fileOps.UpgradeSsidPasswdFile();
		if (SCLib.WifiStatus() != 3) {
			conn.openWifi();
			fileOps.UpdateSsidPasswdFile();
		} else {
			SCLib.WifiStartScan();
		}
	}




	/**
	 * conn must be assigned before init runs, because init can call conn.openWifi() and would
	 * throw a NullPointerException if conn were still null.
	 */
	public SimpleConfigUtil(Context cxt) {
		context = cxt;
		conn = new WifiConnect(cxt);
		init(cxt);
	}




	/**
	 * 开始配置
	 * @param cxt
	 * @param ssid
	 * @param psw
	 * @param sn
	 */
	public void startConfig(Context cxt, String ssid,String psw,String sn) {
		this.ssid=ssid;
		this.psw=psw;
		this.sn=sn;
		// insetSN reads the sn field, so it must run after the fields are assigned. It throws if
		// sn is null or shorter than 4 characters.
		insetSN();
			// Each length check is true for these literals, so every value is parsed. For example,
			// 65000 becomes TotalConfigTimeMs.
			String ConfigTimeMs = "65000";
			String ConfigTimeMs_S = "0";
			String ProfileSendRounds = "1";
			String ProfileSendTimeIntervalMs = "1000";
			String PacketSendTimeIntervalMs = "0";
			String EncodePacketInstallCount = "1";

			if (ConfigTimeMs.length() > 0) {
				SCLibrary.TotalConfigTimeMs = Integer.parseInt(ConfigTimeMs);
			}
			if (ConfigTimeMs_S.length() > 0) {
				SCLibrary.OldModeConfigTimeMs = Integer.parseInt(ConfigTimeMs_S);
			}
			if (ProfileSendRounds.length() > 0) {
				SCLibrary.ProfileSendRounds = (byte) Integer.parseInt(ProfileSendRounds);
			}
			if (ProfileSendTimeIntervalMs.length() > 0) {
				SCLibrary.ProfileSendTimeIntervalMs = Integer.parseInt(ProfileSendTimeIntervalMs);
			}
			if (PacketSendTimeIntervalMs.length() > 0) {
				SCLibrary.PacketSendTimeIntervalMs = Integer.parseInt(PacketSendTimeIntervalMs);
				if (Build.MANUFACTURER.equalsIgnoreCase("Samsung") && Build.MODEL.equalsIgnoreCase("")) {
					if (SCLibrary.PacketSendTimeIntervalMs < 10)
						SCLibrary.PacketSendTimeIntervalMs = 10;
				}
			}
			if (EncodePacketInstallCount.length() > 0) {
				SCLibrary.EachPacketSendCounts = (byte) Integer.parseInt(EncodePacketInstallCount);
			}
			SCLib.rtk_sc_reset();
			
			String sSid = SCLib.getConnectedWifiSSID();	// update ConnectedWifiSSID
			
			// Set output PIN
			SCLib.rtk_sc_set_default_pin(sn);	// use sn as default PIN
			SCLib.rtk_sc_set_pin(sn);
			
			// Set SSID and Password
			SCLib.rtk_sc_set_ssid(ssid);
			// A null password is sent to the library as an empty string.
			if(psw!=null) {
				SCLib.rtk_sc_set_password(psw);
			} else {
				SCLib.rtk_sc_set_password("");
			}

			// Start; results arrive via MsgHandler
			SCLib.rtk_sc_start();
	}

	public void stopConfig(){
		SCLib.rtk_sc_stop();
		SCLib.rtk_sc_exit();
	}


	/**
	 * 获取广播地址
	 * @return
	 * @throws SocketException
	 */
	public String getBroadcast() throws SocketException {
		System.setProperty("", "true");
		Enumeration niEnum = NetworkInterface.getNetworkInterfaces();
		while (niEnum.hasMoreElements()) {
			NetworkInterface ni = (NetworkInterface) niEnum.nextElement();
			if (!ni.isLoopback()) {
				for (InterfaceAddress interfaceAddress : ni
						.getInterfaceAddresses()) {
					if (interfaceAddress.getBroadcast() != null) {
						return interfaceAddress.getBroadcast().toString()
								.substring(1);
					}
				}
			}
		}
		return null;
	}


	/**
	 * Each socket is nulled after it is closed, so a second call does nothing.
	 */
	public void stopFinding(){
		if (dgSocket != null) {
			dgSocket.close();
			dgSocket = null;
		}
		if (sendSocket != null) {
			sendSocket.close();
			sendSocket = null;
		}

	}
	
	/**
	 * Both lists are rebuilt from scratch and kept in step: each device adds a display row and a
	 * literal "null" PIN string. When Name is null, the MAC becomes the upper text and the lower
	 * text ends in "null".
	 */
	public void ShowConnectedDevs() {
		devArrayList.clear();
		pinArrayList.clear();
		DevInfo = new ArrayList<HashMap<String, Object>>();
		SCCtlOps.rtk_sc_get_discovered_dev_info(DevInfo);
		int numDevFound = SCCtlOps.rtk_sc_get_discovered_dev_num();
		for (int i = 0; i < numDevFound; i++) {
			HashMap<String, Object> Item = new HashMap<String, Object>();

			if (DevInfo.get(i).get("Name") == null) {//无法显示名字的，显示MAC
				Item.put("list_item_upper", DevInfo.get(i).get("MAC"));
				Item.put("list_item_below", DevInfo.get(i).get("Status") + "      " + DevInfo.get(i).get("Name")+" ");
			} else {
				Item.put("list_item_upper", DevInfo.get(i).get("Name"));
				Item.put("list_item_below", DevInfo.get(i).get("Status") + "      " + DevInfo.get(i).get("MAC")+" ");
			}

			devArrayList.add(Item);
			pinArrayList.add("null");

		}

	}

	public void setWaiting(boolean isWaiting) {
		this.isWaiting = isWaiting;
	}


	public static String getBroadcastAddressEx(WifiConnect conn){
		String localIP= conn.getLocalIP();
		String sBroadcastAddress="";
		String broadcastIP[]=localIP.split("\\.");
		sBroadcastAddress+=broadcastIP[0];
		sBroadcastAddress+=".";
		sBroadcastAddress+=broadcastIP[1];
		sBroadcastAddress+=".";
		sBroadcastAddress+=broadcastIP[2];
		sBroadcastAddress+=".255";
		return sBroadcastAddress;
	}


	public interface OnReceivingPackageListener{
		void success();
		void failed();
	}

	// Appends parts of the sn to ssid and psw
	void insetSN(){
		// With sn "ABC12345", ssid "Home" becomes "1Home23" and psw "pw" becomes "pw45". A null
		// psw becomes "null45".
		this.ssid = "1"+this.ssid+this.sn.substring(this.sn.length()-4,this.sn.length()-2);
		this.psw = this.psw+this.sn.substring(this.sn.length()-2,this.sn.length());
	}

	/**
	 * Created in init with the no-argument Handler constructor, so it binds to the constructing
	 * thread's Looper, and that thread must have one.
	 */
	private class MsgHandler extends Handler{
		byte ret;
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
				
				// Code 0 stops sending and then queries the connected station info.
				case 0:
					SCLib.rtk_sc_stop();
					List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
					SCLib.rtk_sc_get_connected_sta_info(data);
					break;
				case -1:
					SCLib.rtk_sc_stop();
					break;
				case 1:
					// The raw acknowledgement bytes go to SCCtlOps. The device list is refreshed
					// only when SCParams.DiscoveredNew is true.
					SCCtlOps.handle_discover_ack((byte[])msg.obj);
					if (SCParams.DiscoveredNew == true) {
						ShowConnectedDevs();
					}
					break;
				case 3:
				case 4:
					break;
				case 5:
					// Uses the context saved by the constructor, so the handler's thread must be
					// able to show a Toast.
					Toast.makeText(context,"Config time elapsed: " + msg.obj + "", Toast.LENGTH_LONG).show();
					break;
				case -2:
					Log.d(TAG, "Discovery timeout.");
					break;
			}
		}
	}

}
