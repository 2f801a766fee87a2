/*
 * Runs one route search from the current location stored in ReserveData to the stored home point,
 * by walking, transit or driving. The constructor registers this object as the SDK's result
 * listener; RouteSearch stores the caller's listener, checks its inputs and starts the search.
 * Each result callback hands the first route line to onBack, or an error code to onError, and then
 * destroys the search, so an instance serves a single query. Error codes are string resource ids
 * from SearchErrorParser, or -1 when the result is null or transit has no city.
 */
package com.syvovio.superapp.location;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.syvovio.light.R;

public class RoutePlan implements
        OnGetRoutePlanResultListener{

    private RoutePlanSearch mSearch;
    private PlanNode stNode;
    private PlanNode enNode;
    private SearchRouteResultListener searchRouteResultListener;
    private SearchErrorParser searchErrorParser;

    public RoutePlan() {
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        searchErrorParser = new SearchErrorParser();
    }
    /**
     * The listener is stored before the checks so that early failures can be reported through it
     * too.
     */
    public void RouteSearch(ReserveOptions reserveOptions, SearchRouteResultListener searchRouteResultListener)
    {
        this.searchRouteResultListener = searchRouteResultListener;
        if (ReserveData.getInstance().getLocationPoint()==null) {
            // Missing data is reported as a string resource id, and the search is destroyed before
            // returning.
            searchRouteResultListener.onError(R.string.no_location_data);
            stop();
            return;
        }
        stNode = PlanNode.withLocation(ReserveData.getInstance().getLocationPoint());

        if (ReserveData.getInstance().getHomePoint()==null) {
            searchRouteResultListener.onError(R.string.no_family_data);
            stop();
            return;
        }
        enNode = PlanNode.withLocation(ReserveData.getInstance().getHomePoint());

        Log.v("RouteSearch", "enter RouteSearch");
        // Results arrive later through the onGet…RouteResult callbacks below, not from this
        // method.
        switch (reserveOptions.getReturnType()) {
            case BUS:
                // BUS needs a city. Without one it reports -1 and destroys the search.
                if (TextUtils.isEmpty(ReserveData.getInstance().getCity())) {
                    searchRouteResultListener.onError(-1);
                    stop();
                    return ;
                }
                mSearch.transitSearch(new TransitRoutePlanOption().from(stNode)
                        .city(ReserveData.getInstance().getCity())
                        .to(enNode));
                break;
            case WALK:
                mSearch.walkingSearch(new WalkingRoutePlanOption()
                        .from(stNode)
                        .to(enNode));
                break;
            case CAR:
                mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
                break;
        }

    }
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        // Only NO_ERROR counts as success; the first of the returned route lines is used.
        if( walkingRouteResult != null && walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR)
        {
            if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                searchRouteResultListener.onBack(walkingRouteResult.getRouteLines().get(0));
            }
        }else {
            searchRouteResultListener.onError(walkingRouteResult == null ? -1
                    : searchErrorParser.resultParser(walkingRouteResult.error));
        }
        // The search is destroyed after every outcome, success or failure.
        stop();
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        // Same handling as walking: a null result reports -1, any other error goes through
        // SearchErrorParser.
        if( transitRouteResult == null || transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR){
            searchRouteResultListener.onError(transitRouteResult == null ? -1
                    : searchErrorParser.resultParser(transitRouteResult.error));
        }else{
            if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                searchRouteResultListener.onBack(transitRouteResult.getRouteLines().get(0));
            }
        }
        stop();
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if( drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR){
            searchRouteResultListener.onError(drivingRouteResult == null ? -1
                    : searchErrorParser.resultParser(drivingRouteResult.error));
        }else {
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                searchRouteResultListener.onBack(drivingRouteResult.getRouteLines().get(0));
            }
        }
        stop();
    }

    /**
     * RouteSearch never requests indoor, biking or mass-transit routes, so these callbacks do
     * nothing.
     */
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }
    /**
     * Releases the SDK search object; called after every result and every early failure.
     */
    public void stop() {
        mSearch.destroy();
    }
}
