/*
 * Shows a support web page for the user's province in a WebView, choosing the province from the
 * device's network location. onCreateView first passes the last known network location to
 * updateWithNewLocation, which reverse-geocodes it and rewrites url. It then registers
 * locationListener for further updates, falls back to a fixed province if url is still empty, and
 * loads url in initView. onDestroyView releases the WebView and the location listener.
 */
package com.syvovio.superapp.fragment;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syvovio.light.R;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.elvalio.net.utility.Service;

import java.util.List;

public class CSCServiceSiteFragment extends Fragment {

    private WebView webView;
    String url = "";
    /**
     * Server base; when it contains "api", its last four characters are cut off, so a base ending
     * in "/api/" keeps only the part before "api/".
     */
    String serviceurl = Service.APP_SERVER;
    String provinceName;
    /**
     * These coordinates keep their last values, starting at 0.0, whenever a null location arrives.
     */
    double lat;
    double lng;

    private LocationManager locationManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_after_sales_service, container,
                false);
        // 获取LocationManager对象
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        //设置是否需要方位信息
        criteria.setBearingRequired(false);
        //设置是否允许运营商收费
        criteria.setCostAllowed(true);
        //设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        //最先初始化的时候让他获取最后一次纪录的位置信息
        updateWithNewLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        //参数1，设备：有GPS_PROVIDER和NETWORK_PROVIDER两种
        //参数2，位置信息更新周期，单位毫秒
        //参数3，位置变化最小距离：当位置距离变化超过此值时，将更新位置信息，单位米
        //参数4，监听
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, locationListener);
        // updateWithNewLocation has already run above, so url may already hold a geocoded
        // province; the fixed province is used only while url is still empty.
        if (serviceurl.contains("api")) {
            serviceurl = serviceurl.substring(0, serviceurl.length() - 4);
        }
        if (url.isEmpty()) {
            url = serviceurl + "views/support.html?provinceName="
                    + "四川省";
        }
        // initView loads url once, so only locations handled before this call affect the page that
        // is shown.
        initView(view);
        return view;
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateWithNewLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // A disabled provider is reported as a null location, which keeps the previous
            // coordinates.
            updateWithNewLocation(null);
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private void updateWithNewLocation(Location location) {
        //定义字符串，记录位置信息
        String latLongString;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            latLongString = "纬度：" + lat + "\n经度：" + lng;
        } else {
            latLongString = "无法获取地理位置";
        }
        // The geocoder runs even when location is null, using lat and lng from the last fix, or
        // 0.0 before any fix.
        Geocoder ge = new Geocoder(getActivity().getBaseContext());
        List<Address> list = null;
        try {
            // Any geocoder failure leaves list null, so url keeps its previous value.
            list = ge.getFromLocation(lat, lng, 1);
        } catch (Exception e) {
        }
        if (list != null && list.size() > 0) {
            // At most one address is requested; its admin area, the province, becomes the
            // provinceName query value.
            for (int i = 0; i < list.size(); ++i) {
                Address address = list.get(i);
                latLongString = latLongString + "\n";
                latLongString = latLongString + address.getCountryName() + ";" + address.getLocality() + ";" + address.getAdminArea();
                if (serviceurl.contains("api")) {
                    serviceurl = serviceurl.substring(0, serviceurl.length() - 4);
                }
                url = serviceurl + "views/support.html?provinceName="
                        + address.getAdminArea();
            }
        }

    }

    private void initView(View view) {
        webView = (WebView) view.findViewById(R.id.after_sales_service_webview);
        // 声明WebSettings子类
        WebSettings webSettings = webView.getSettings();
        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //加载需要显示的网页
        webView.loadUrl(url);
        Log.d("THH", "url是：" + url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only shows a warning; the page loaded in onCreateView is not reloaded here.
        if (NetworkStatusManager.getInstance().getNetworkStatus() == NetworkStatus.OFF) {
            Toast.makeText(getActivity().getBaseContext(), "网络连接中断！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the updates stops callbacks into updateWithNewLocation, which calls
        // getActivity(), after the view is gone.
        webView.destroy();
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
    }
}
