package com.syvovio.superapp.weather.citydb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.syvovio.superapp.utility.RegionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Weather code of a city from the shipped assets/city.db: SuperApplictacion initialises
 * RegionManager, whose CityDBHelper copies the asset to databases/city.db once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityDatabaseTest {

    @Test
    public void looksUpWeatherCodesInTheShippedDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        RegionManager.getRegionManagerInstance().init(app);
        RegionManager regions = RegionManager.getRegionManagerInstance();
        assertEquals("101270101", regions.getWeatherCodeByCity("成都"));
        assertEquals("101270106", regions.getWeatherCodeByCity("双流"));
        assertNull(regions.getWeatherCodeByCity("成都市"));
        assertNull(regions.getWeatherCodeByCity(""));
    }
}
