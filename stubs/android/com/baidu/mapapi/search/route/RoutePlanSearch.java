package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * Stand-in for the Baidu route search SDK's RoutePlanSearch. It has no road map: a route is the
 * straight line between start and end (DistanceUtil), and its duration is that length at a fixed
 * speed per way of travel (walking 5 km/h, public transport 20 km/h, driving 40 km/h). Results
 * reach the listener on the main thread, like the SDK's; none after {@link #destroy()}.
 * Start and end closer than {@link #TOO_NEAR_METRES} give ST_EN_TOO_NEAR; a missing point gives
 * RESULT_NOT_FOUND; a transit search without a city gives NOT_SUPPORT_BUS.
 */
public class RoutePlanSearch {

    static final double WALK_METRES_PER_SECOND = 5000 / 3600.0;
    static final double TRANSIT_METRES_PER_SECOND = 20000 / 3600.0;
    static final double DRIVE_METRES_PER_SECOND = 40000 / 3600.0;
    static final double TOO_NEAR_METRES = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        plan(result, result.getRouteLines(), option.from, option.to, WALK_METRES_PER_SECOND);
        return post(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(result);
            }
        });
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        plan(result, result.getRouteLines(), option.from, option.to, DRIVE_METRES_PER_SECOND);
        return post(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(result);
            }
        });
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        if (TextUtils.isEmpty(option.city)) {
            result.error = SearchResult.ERRORNO.NOT_SUPPORT_BUS;
        } else {
            plan(result, result.getRouteLines(), option.from, option.to, TRANSIT_METRES_PER_SECOND);
        }
        return post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(result);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static void plan(SearchResult result, java.util.List<RouteLine<?>> lines,
                             PlanNode from, PlanNode to, double metresPerSecond) {
        LatLng start = from == null ? null : from.getLocation();
        LatLng end = to == null ? null : to.getLocation();
        if (start == null || end == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return;
        }
        double metres = DistanceUtil.getDistance(start, end);
        if (metres < TOO_NEAR_METRES) {
            result.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
            return;
        }
        RouteLine<Object> line = new RouteLine<>();
        line.setDistance((int) Math.round(metres));
        line.setDuration((int) Math.round(metres / metresPerSecond));
        lines.add(line);
        result.error = SearchResult.ERRORNO.NO_ERROR;
    }

    private boolean post(final Runnable callback) {
        if (destroyed) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    callback.run();
                }
            }
        });
        return true;
    }
}
