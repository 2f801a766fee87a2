/*
 * Shows an after-sales support page whose address depends on the user's province. In onCreate the
 * last known network location is reverse-geocoded to set url, and then initView loads it. Location
 * updates keep arriving until onDestroy removes the listener. Back leaves the page once the
 * WebView has no history, and the activity closes on resume when the network is off.
 */
package com.syvovio.superapp.activity;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.syvovio.light.R;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.elvalio.net.utility.Service;

import java.util.List;

public class AfterSalesServiceActivity extends BaseActivity {

	private WebView webView;
	double lat, lng;
	String provinceName;//当前省份名：  如“四川省”。

	/**
	 * Default page, used when geocoding yields no address.
	 */
	String url = Service.SERVER + "saserver/views/support.html?provinceName=四川省";
	String serviceurl = Service.APP_SERVER;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_sales_service);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		
		Location location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// Must run before initView, which reads url once; later location updates change url but do
		// not reload the page.
		updateWithNewLocation(location);

		// Network provider, with at least 2000 ms and 10 m between updates.
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 2000, 10,
				locationListener);
		initView();
	}
	private void updateWithNewLocation(Location location) {
		String latLongString = "";
		// With no location, lat and lng keep their previous values (0.0 before any fix) and are
		// still geocoded below.
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			latLongString = "纬度：" + lat + "\n经度：" + lng;
		} else {
			latLongString = "无法获取地理位置";
		}

		String cityName = "";

		List<Address> addList = null;
		Geocoder ge = new Geocoder(this);
		// Any geocoder failure is ignored, leaving addList null and url unchanged.
		try {
			addList = ge.getFromLocation(lat, lng, 1);
		} catch (Exception e) {
		}

		if (addList != null && addList.size() > 0) {
			for (int i = 0; i < addList.size(); i++) {
				Address ad = addList.get(i);
				cityName += "\n" + ad.getCountryName() + ";" + ad.getLocality()
						+ ";" + ad.getAdminArea();
				if(serviceurl.endsWith("api/")){
					// drop the trailing "api/" part of the server address
					serviceurl=serviceurl.substring(0,serviceurl.length()-4);
				}
				// With maxResults 1 there is at most one address, and its admin area (the
				// province) becomes the provinceName query.
				url = serviceurl+"views/support.html?provinceName=" + ad.getAdminArea();
			}
		}

		latLongString += cityName;
	}
	private void initView() {
		webView=(WebView) findViewById(R.id.after_sales_service_webview);
		final WebSettings tings = webView.getSettings();
		tings.setJavaScriptEnabled(true);
		tings.setAllowFileAccess(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(url);
		Log.d("AfterSales","url是：" + url);
	}
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  

	        // Back first walks the WebView history; only when none is left does it close the
	        // activity.
	        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  
	        	webView.goBack() ; 
	            return true;  

	        }  
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	finish();
	        	return false;
	        }
	        return super.onKeyDown(keyCode, event);

	    }
	@Override
	protected void onResume() {
		super.onResume();
		// Closes straight away when the network is reported off.
		if (NetworkStatusManager.getInstance().getNetworkStatus() == NetworkStatus.OFF) {
			Toast.makeText(this, "网络连接中断！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops updates so the listener no longer calls updateWithNewLocation after the activity
		// is gone.
		locationManager.removeUpdates(locationListener);
		webView.destroy();
	}
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);

		}

		public void onProviderDisabled(String provider) {
			// A disabled provider passes null, which keeps the last coordinates.
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	private LocationManager locationManager;

}
