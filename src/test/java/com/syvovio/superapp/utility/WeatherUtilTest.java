package com.syvovio.superapp.utility;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elvalio.net.HttpNetWork;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.LifeActions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Weather of a city as the device pages ask for it: the city is looked up in the shipped
 * city database (RegionManager), then WeatherUtil asks the stand-in server for its weather.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherUtilTest {

    private CloudServer server;
    private final List<JSONObject> replies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HttpNetWork.getInstance().init(app);
        RegionManager.getRegionManagerInstance().init(app);
        LifeActions.of(server).weather("成都", "多云", "61", "22", "东北风", 2.5, "35", "良");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void weatherOfACityInTheShippedDatabase() throws Exception {
        assertNotNull(RegionManager.getRegionManagerInstance().getWeatherCodeByCity("成都"));
        JSONObject data = ask("成都").getJSONObject("data");
        assertEquals("多云", data.getString("weather"));
        assertEquals("22", data.getString("realTimeTemp"));
        assertEquals(2.5, data.optDouble("wind_speed"), 0);

        // A city the server has no weather for: no "data", which the pages report as a failure
        assertNotNull(RegionManager.getRegionManagerInstance().getWeatherCodeByCity("双流"));
        assertNull(ask("双流").optJSONObject("data"));
    }

    private JSONObject ask(String city) throws Exception {
        replies.clear();
        WeatherUtil.getInstance().requestWeather(new JSONObject().put("cityName", city), replies::add,
                error -> replies.add(new JSONObject()));
        await(() -> !replies.isEmpty());
        return replies.get(0);
    }
}
