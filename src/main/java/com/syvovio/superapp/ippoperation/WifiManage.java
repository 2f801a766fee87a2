/*
 * Wraps WifiManager and ConnectivityManager to list nearby network names and to check for a device
 * hotspot connection. The constructor caches the manager and context. StartScan stores the latest
 * scan results, and getNetWorkNames reads them, so StartScan must run first. networkDetect checks
 * that Wi-Fi is on and connected and that the SSID length matches a device hotspot, showing a
 * toast when Wi-Fi is off or the SSID does not match.
 */
package com.syvovio.superapp.ippoperation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class WifiManage {
	
	private WifiManager wifiManager;
	private WifiInfo wifiInfo;
	private List<ScanResult> scanResultList;
	private List<WifiConfiguration> wifiConfigList;
	private Context context;
	
	public WifiManage(Context context){
		
		wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// wifiInfo is captured once here; networkDetect reads fresh connection info instead.
		wifiInfo=wifiManager.getConnectionInfo();
	
		this.context=context;
	}
	
	// 返回WIFI当前状态
	public boolean getWifiStatus() {
		return wifiManager.isWifiEnabled();
	}

	// WIFI扫描
	public void StartScan() {
		// startScan only requests a scan, and getScanResults returns whatever results the system
		// currently holds, which may predate this request.
		wifiManager.startScan();
		scanResultList = wifiManager.getScanResults();
		wifiConfigList=wifiManager.getConfiguredNetworks();
	}

	 /**
     * 得到扫描结果
     */
    public String[] getNetWorkNames(){
    	
    	// scanResultList is set only by StartScan, so this method needs StartScan first.
    	String[] netWorkNames=new String[scanResultList.size()];
    	
    	List<String> nameList=new ArrayList<String>();
    	
    	for(int i=0;i<scanResultList.size();i++){
    		
    		ScanResult scanResult=scanResultList.get(i);
    		
    		String SSID=scanResult.SSID;
    		
    		// Entries with a null or empty SSID, such as hidden networks, are skipped, while
    		// duplicate names from several access points are kept.
    		if(TextUtils.isEmpty(SSID)){

    			continue;
    		}
    		
    		nameList.add(SSID);
    	}
    		
    	return nameList.toArray(new String[nameList.size()]);
    }

    public boolean networkDetect(){
    	
    	WifiManager wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		boolean isWifiOpen=wifiManager.isWifiEnabled();
		
		ConnectivityManager connectivityManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Mobile data status is only logged and does not affect the result.
		NetworkInfo networkInfo =connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		boolean isMobileNettworkConected=false;
		if(networkInfo!=null){
			isMobileNettworkConected=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
		}
		
		Log.i("Check wifistatus", "isMobileNettworkConected:"+isMobileNettworkConected);
		Log.i("Check wifistatus", "isWifiOpen="+isWifiOpen);
		
		if(isWifiOpen){
			
			NetworkInfo netWorkInfo=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// When Wi-Fi is on but not connected, the method returns false without a toast.
			if(netWorkInfo.isConnected()){
			
				// 根据SSID长度判断是否连接到设备热点
				WifiInfo wifiInfo=wifiManager.getConnectionInfo();
				String ssid = wifiInfo.getSSID();
				// The length counts the string getSSID returns, which Android wraps in quotes for
				// UTF-8 names; only lengths 24 and 26 count as a device hotspot.
				if(ssid.length()!=26&&ssid.length()!=24){
					
					Toast.makeText(context, "未连接设备热点", Toast.LENGTH_SHORT).show();
					return false;
				}else{
					return true;
				}
			}
			
			return false;
		}else{
			
			Toast.makeText(context, "WIFI未打开，请打开WIFI", Toast.LENGTH_SHORT).show();
			return false;
		}
	
    }
}
