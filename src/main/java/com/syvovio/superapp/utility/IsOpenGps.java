/*
 * Reports whether location services are on, counting either the GPS or the network provider as
 * enough.
 */
package com.syvovio.superapp.utility;

import android.content.Context;
import android.location.LocationManager;

public class IsOpenGps {

	/**
	* 判断定位服务是否开启
	* 
	* @param context
	* @return the true 表示开启
	*/
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager
		
	        = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		// False only when both providers are disabled.
		if (gps || network) {
			return true;
		}
		
		return false;
	}
}
