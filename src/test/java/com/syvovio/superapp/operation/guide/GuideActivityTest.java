package com.syvovio.superapp.operation.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.syvovio.light.R;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.LifeActions;
import com.syvovio.superapp.binddevice.cache.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * First-start guide: the pictures listed by the stand-in server become pages; the last page's
 * start button stores the version code and closes the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        byte[] none = new byte[0];
        server.file("pic/guide1.png", none, "image/png");
        server.file("pic/guide2.png", none, "image/png");
        LifeActions.of(server).guidePages.add(server.url() + "pic/guide1.png");
        LifeActions.of(server).guidePages.add(server.url() + "pic/guide2.png");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheServersPagesAndStartsFromTheLastOne() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        final ViewPager pager = guide.findViewById(R.id.vp_guide);
        CloudServer.await(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        View start = guide.findViewById(R.id.btn_start);
        assertEquals(View.GONE, start.getVisibility());

        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(VersionCodeUtils.getVersionCode(guide), SharedPref.getInstance().getInt("VersionCode", -1));
    }
}
