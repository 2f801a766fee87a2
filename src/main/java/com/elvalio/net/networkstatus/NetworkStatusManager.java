package com.elvalio.net.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the connection (CONNECTIVITY_ACTION) and tells the registered listeners when it
 * changes.
 */
public class NetworkStatusManager
{
	private static final NetworkStatusManager instance = new NetworkStatusManager();

	private final List<OnNetworkStatusListener> listeners = new ArrayList<OnNetworkStatusListener>();
	private Context context;
	private NetworkStatus lastStatus = NetworkStatus.OFF;

	private final BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context c, Intent intent)
		{
			NetworkStatus status = getNetworkStatus();
			NetworkStatus last = lastStatus;
			lastStatus = status;
			for (OnNetworkStatusListener l : new ArrayList<OnNetworkStatusListener>(listeners))
			{
				if (status != last)
				{
					l.onNetworkStatusChange(status);
				}
				if (status != last && status != NetworkStatus.OFF && last != NetworkStatus.OFF)
				{
					l.onNetworkSwitch();
				}
			}
		}
	};

	public static NetworkStatusManager getInstance()
	{
		return instance;
	}

	public void init(Context context)
	{
		Context app = context.getApplicationContext();
		if (app == this.context)
		{
			return;
		}
		this.context = app;
		lastStatus = getNetworkStatus();
		this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public NetworkStatus getNetworkStatus()
	{
		ConnectivityManager cm = context == null ? null
				: (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
		{
			return NetworkStatus.OFF;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.WIFI : NetworkStatus.MOBILE;
	}

	public void registerNetworkStatusChangeLisener(OnNetworkStatusListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public void unregisterNetworkStatusChangeLisner(OnNetworkStatusListener listener)
	{
		listeners.remove(listener);
	}
}
