package com.syvovio.superapp.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Location-based AC reservation (ReserveService, AirconditionBusiness): LocationFilter takes the
 * Baidu fixes, smooths them against recent ones, stores the current point and plans the way home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationFilterTest {

    private static final double LAT = 30.0;
    private static final double LNG = 104.0;
    /** About 30 m north of (LAT, LNG). */
    private static final double LAT_30M = LAT + 30 / 111195.0;

    private LocationFilter filter;
    private final List<RouteLine<?>> routes = new ArrayList<>();

    @Before
    public void setUp() {
        ReserveData.getInstance().initData();
        ReserveData.getInstance().setLocationPoint(null);
        ReserveData.getInstance().setHomePoint(new LatLng(LAT + 0.009, LNG));
        filter = new LocationFilter(RuntimeEnvironment.getApplication());
        filter.registerSearchRouteResultListener(new SearchRouteResultListener() {
            @Override
            public void onBack(RouteLine<?> routeLine) {
                routes.add(routeLine);
            }

            @Override
            public void onError(int e) {
                throw new AssertionError("route error " + e);
            }
        });
        filter.start();
    }

    @After
    public void tearDown() {
        filter.stop();
    }

    @Test
    public void plansTheWalkHomeAndMovesAnUnlikelyStepHalfWayBack() throws Exception {
        fix(LAT, LNG, "成都市");
        fix(LAT, LNG, "成都市");
        // The walk home from each fix: straight line, 5 km/h
        assertEquals(2, routes.size());
        assertEquals(1001, routes.get(1).getDistance(), 2);
        assertEquals(721, routes.get(0).getDuration(), 2);
        assertEquals("成都", LocationFilter.cacheLocationgetCity());

        // 30 m in about 400 ms scores inside the band: the fix is moved to the midpoint
        Thread.sleep(400);
        BDLocation third = fix(LAT_30M, LNG, "成都市");
        assertEquals((LAT + LAT_30M) / 2, third.getLatitude(), 1e-9);
        assertEquals((LAT + LAT_30M) / 2, ReserveData.getInstance().getLocationPoint().latitude, 1e-9);
    }

    @Test
    public void keepsAFixThatJumpsTooFarOrOneOfAnotherType() throws Exception {
        fix(LAT, LNG, "成都市");
        fix(LAT, LNG, "成都市");
        Thread.sleep(200);
        // 3 km in about 200 ms is far above the band: kept as it is
        BDLocation jump = fix(LAT + 100 * (LAT_30M - LAT), LNG, "成都市");
        assertEquals(LAT + 100 * (LAT_30M - LAT), jump.getLatitude(), 1e-9);

        // A GPS fix (type 61) is cached for the city but not taken as the current point
        BDLocation gps = new BDLocation();
        gps.setLocType(61);
        gps.setLatitude(31);
        gps.setLongitude(LNG);
        gps.setCity("德阳市");
        LocationClient.deliver(gps);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("德阳", LocationFilter.cacheLocationgetCity());
        assertEquals(jump.getLatitude(), ReserveData.getInstance().getLocationPoint().latitude, 1e-9);
    }

    private static BDLocation fix(double lat, double lng, String city) {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setCity(city);
        LocationClient.deliver(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(LocationFilter.getCacheLocation());
        return location;
    }
}
