/*
 * Wraps a LocationService and keeps each fix in a static cache. Each fix is passed to a one-shot
 * external listener and to any registered listeners. Fixes of two specific location types then go
 * through Algorithm, which keeps a short history and may average the new point with the last one.
 * A Handler then stores the point in ReserveData and starts a RoutePlan search whose results go to
 * the route listeners. The internal listener is registered in the constructor, unregistered by
 * stop and registered again by either start, tracked by locationListenerRegistered.
 */
package com.syvovio.superapp.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LocationFilter {
    private LocationService locService;
    private LinkedList<LocationEntity> locationList = new LinkedList<LocationEntity>(); // 存放历史定位结果的链表
    private RoutePlan routePlan;
    private ReserveOptions reserveOptions;
    private List<SearchRouteResultListener> searchRouteResultListeners = new ArrayList<>();
    /**
     * Static, so the last fix seen by any instance, including a null one, is what
     * cacheLocationgetCity and getCacheLocation return.
     */
    private static BDLocation cacheLocation;
    private List<BDLocationListener> bdLocationListeners = new ArrayList<>();

    /**
     * Set by start(listener); it receives the next fix and is then cleared.
     */
    BDLocationListener externTistener;
    private boolean locationListenerRegistered;
    public LocationFilter(Context context) {
        locService = new LocationService(context);
        routePlan = new RoutePlan();

        reserveOptions = new ReserveOptions();
        // The return type is copied from ReserveData at construction, so later changes there are
        // not seen here. The time is 10*60*1000 = 600000.
        reserveOptions.setReturnWay(ReserveData.getInstance().getReturnType()).setTime(10*60*1000);

        locService.registerListener(locationListener);
        locationListenerRegistered = true;
    }


    /**
     * Applies the service's default client option only when none is set, so an option given
     * earlier through setOption is kept.
     */
    public void start(){
        if(locService.getOption() == null){
            LocationClientOption option = locService.getDefaultLocationClientOption();
            locService.setLocationOption(option);
        }
        registerLocationListenerIfNeeded();
        locService.start();
    }

    private void registerLocationListenerIfNeeded(){
        if (!locationListenerRegistered){
            locService.registerListener(locationListener);
            locationListenerRegistered = true;
        }
    }


    /**
     * Starts without checking options, so the service runs with whatever option it already has.
     */
    public void start(BDLocationListener listener){
        externTistener = listener;
        registerLocationListenerIfNeeded();
        locService.start();
    }

    /**
     * locationListener is registered in the constructor, and again on start after a stop.
     */
    public void stop(){
        if (externTistener!=null){
            locService.unregisterListener(externTistener);
        }
        locService.unregisterListener(locationListener);
        // Clearing the flag lets the next start register locationListener again.
        locationListenerRegistered = false;
        locService.stop();
    }

    /**
     * Strips every 市 character from the cached city when the name is longer than two characters,
     * so "上海市" becomes "上海", while two-character names stay whole. Returns null when no fix is
     * cached.
     */
    public static String cacheLocationgetCity(){
        String city=null;
        if(cacheLocation != null){
            city = cacheLocation.getCity();
            if (!TextUtils.isEmpty(city) && city.length() > 2) {
                city = city.replace("市", "");
            }
        }
        return city;
    }

    public static BDLocation getCacheLocation() {
        return cacheLocation;
    }

    /**
     * 定位结果回调，重写onReceiveLocation方法，获取定位结果
     */

    BDLocationListener locationListener = new BDLocationListener() {


        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.v("LocationFilter LH","location");
            // The cache is written before the null check, so a null fix overwrites it with null.
            cacheLocation = location;
            if (externTistener!=null){
                externTistener.onReceiveLocation(location);
                // Clearing after the call makes start(listener) a one-shot request.
                externTistener = null;
            }
            // Registered listeners also receive null fixes, because the null check comes after
            // this loop.
            for (BDLocationListener listener: bdLocationListeners){
                listener.onReceiveLocation(location);
            }

            if (location == null) {
                return;
            }
            // 只对定位类型为 161 或 66 的结果做处理
            if (location.getLocType() == 161 || location.getLocType() == 66) {
                // Algorithm may overwrite the fix's coordinates before the fix is stored under
                // "loc", so the handler receives the smoothed point.
                Message msg = locHander.obtainMessage();
                Bundle locData;
                locData = Algorithm(location);
                if (locData != null) {
                    locData.putParcelable("loc", location);
                    msg.setData(locData);
                    locHander.sendMessage(msg);
                }
            }

        }
    };

    /**
     * No null or duplicate check here, unlike the route-listener registration.
     */
    public void registerBDLocationListener(BDLocationListener bdLocationListener){
        bdLocationListeners.add(bdLocationListener);
    }
    public void unRegisterBDLocationListener(BDLocationListener bdLocationListener){
        bdLocationListeners.remove(bdLocationListener);
    }

    // 根据获取到的定位结果进行路径规划
    private Handler locHander = new Handler() {
        // Runs on the looper of the thread that created the filter. Any exception during route
        // search setup is logged and reported to the route listeners as error -1.
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            try {
                BDLocation location = (BDLocation) msg.getData().getParcelable("loc");
                if (location != null) {

                    //刷新全局currentPoint的值
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // ReserveData's current point is updated for every handled fix, whether or not
                    // the route search then succeeds.
                    ReserveData.getInstance().setLocationPoint(latLng);

                    //开始进行路径规划
                    routePlan = new RoutePlan();
                    routePlan.RouteSearch(reserveOptions, new SearchRouteResultListener() {
                        @Override
                        public void onBack(RouteLine<?> RouteLine) {
                            for (SearchRouteResultListener lisenter : searchRouteResultListeners) {
                                lisenter.onBack(RouteLine);
                            }
                        }

                        @Override
                        public void onError(int code) {
                            for (SearchRouteResultListener lisenter : searchRouteResultListeners) {
                                lisenter.onError(code);
                            }

                        }
                    });
                }
            } catch (Exception e) {
                Log.e("LocationFilter", "route search setup failed", e);
                for (SearchRouteResultListener lisenter : searchRouteResultListeners) {
                    lisenter.onError(-1);
                }
            }
        }
    };

    /**
     * While fewer than two fixes are stored, the new fix is only recorded, with iscalculate 0.
     * Otherwise each stored fix i contributes its distance to the new fix, divided by milliseconds
     * elapsed, divided by 1000, times Utils.EARTH_WEIGHT[i]. For example, 10 m over 1000 ms gives
     * 0.00001 times the weight. A summed score strictly between 0.00000999 and 0.00005 moves the
     * new fix to the midpoint of itself and the last stored fix and sets iscalculate 1.
     */
    private Bundle Algorithm(BDLocation location) {
        Bundle locData = new Bundle();
        if (locationList.isEmpty() || locationList.size() < 2) {
            LocationEntity temp = new LocationEntity();
            temp.location = location;
            temp.time = System.currentTimeMillis();
            locData.putInt("iscalculate", 0);
            locationList.add(temp);
        } else {
            // Trimming before the loop limits it to EARTH_WEIGHT indices 0 to 4, and the list
            // never holds more than six fixes after the append.
            if (locationList.size() > 5)
                locationList.removeFirst();
            double score = 0;
            for (int i = 0; i < locationList.size(); ++i) {
                LatLng lastPoint = new LatLng(locationList.get(i).location.getLatitude(),
                        locationList.get(i).location.getLongitude());
                LatLng curPoint = new LatLng(location.getLatitude(), location.getLongitude());
                double distance = DistanceUtil.getDistance(lastPoint, curPoint);
                // Elapsed time is in milliseconds. If it is 0 the division gives Infinity or NaN,
                // and either fails the score range test, leaving iscalculate at 0.
                double curTime = System.currentTimeMillis() - locationList.get(i).time;

                // 按历史点加权累计速度得分
                score += ((distance / curTime) / 1000) * Utils.EARTH_WEIGHT[i];
            }

            // Averaging pulls the new fix halfway toward the last stored one: latitudes 30.0 and
            // 30.2 give 30.1. The averaged fix is what gets appended to the history.
            if (score > 0.00000999 && score < 0.00005) {
                location.setLongitude((locationList.get(locationList.size() - 1).location
                        .getLongitude() + location.getLongitude()) / 2);
                location.setLatitude((locationList.get(locationList.size() - 1).location
                        .getLatitude() + location.getLatitude()) / 2);

                locData.putInt("iscalculate", 1);
            } else {
                locData.putInt("iscalculate", 0);
            }
            LocationEntity newLocation = new LocationEntity();
            newLocation.location = location;
            newLocation.time = System.currentTimeMillis();
            locationList.add(newLocation);
        }
        return locData;
    }


    /**
     * An option set here survives a later start(), which only fills in the default when no option
     * is set.
     */
    public void setOption(LocationClientOption option) {
        locService.setLocationOption(option);
    }

    /****
     *
     * @Description: 根据条件，路径规划搜索监听
     *
     ****/
    public void registerSearchRouteResultListener(SearchRouteResultListener lisenter) {
        if (searchRouteResultListeners != null) {
            if (!searchRouteResultListeners.contains(lisenter)) {
                searchRouteResultListeners.add(lisenter);
            }
        }
    }

    public void unRegisterSearchRouteResultListener(SearchRouteResultListener lisenter) {
        if (searchRouteResultListeners != null) {
            if (searchRouteResultListeners.contains(lisenter)) {
                searchRouteResultListeners.remove(lisenter);
            }
        }
    }



    /**
     * History entry pairing a fix with the wall-clock milliseconds at which it was recorded;
     * Algorithm reads these for its speed score.
     */
    class LocationEntity {
        BDLocation location;
        long time;
    }

}
