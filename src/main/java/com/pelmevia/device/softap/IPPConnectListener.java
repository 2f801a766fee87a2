/*
 * Callback pair with the same signatures as Android's ServiceConnection, reporting when a bound
 * service connects or disconnects.
 */
package com.pelmevia.device.softap;

import android.content.ComponentName;
import android.os.IBinder;

public interface IPPConnectListener 
{

	void onServiceConnected(ComponentName name, IBinder service);
	
	void onServiceDisconnected(ComponentName name);
	

}
