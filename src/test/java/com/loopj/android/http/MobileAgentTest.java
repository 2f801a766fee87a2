package com.loopj.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.syvovio.stubs.cloud.CloudServer;

import java.util.Optional;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.syvovio.stubs.cloud.CloudServer.await;

/** The analytics agent: first event checks the device in, posts the event, syncs the clock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileAgentTest {

    /** A new app process: other tests of this sandbox may have started the agent already. */
    @Before
    public void freshProcess() throws Exception {
        java.lang.reflect.Field initialized = MobileHelper.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    @Test
    public void appStart_checksInPostsTheEventAndSyncsTime() throws Exception {
        CloudServer server = CloudServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            MobileAgent.appStart(app, "store", "1.0", "15", "cold"); // as SplashActivity does
            await(() -> event(server, "collector/AddUser.do").isPresent()
                    && event(server, "collector/appStart.do").isPresent() && MobileHelper.sync_ts);
            JSONObject start = new JSONObject(event(server, "collector/appStart.do").get().body);
            assertEquals("cold", start.getString("startType"));
            assertEquals(MobileHelper.gid, start.getString("gid"));
            assertEquals(MobileHelper.gid, new JSONObject(event(server, "collector/AddUser.do").get().body).getString("gid"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void parse_readsEveryDateFormOfTheHeader() {
        assertNotNull(MobileHelper.parse("Sun, 06 Nov 1994 08:49:37 GMT"));
        assertNotNull(MobileHelper.parse("Sun Nov 6 08:49:37 1994"));
    }

    private static Optional<CloudServer.Call> event(CloudServer server, String path) {
        return server.collected.stream().filter(c -> c.path.equals(path)).findFirst();
    }
}
