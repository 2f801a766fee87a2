package com.syvovio.superapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.SuppServiceTime;
import com.syvovio.light.R;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.superapp.activity.accountsetting.support.SupportAutoReplyActivity;
import com.syvovio.superapp.activity.accountsetting.support.SupportDitailActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The customer-service tabs (CSCHelpFragment, CSCServiceSiteFragment: no screen of the app holds
 * them, so a plain activity does here; CSCConsulationFragment in SupportAutoReplyActivity), against
 * the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceFragmentsTest {
    CloudServer server;

    @Before
    public void startCloud() throws Exception {
        server = CloudServer.start();
        HttpNetWork.getInstance().init(RuntimeEnvironment.getApplication());
        CloudServer.await(SuppServiceTime::isInit);
    }

    @After
    public void stopCloud() {
        server.stop();
    }

    private static FragmentActivity host(Fragment tab) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return a;
    }

    private static Intent nextStarted(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void helpIssueOpensItsAnswer() {
        FragmentActivity a = host(new CSCHelpFragment());
        ListView list = (ListView) a.findViewById(R.id.csc_help_listview);
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.csc_help_listview_arrow).performClick();
        Intent i = nextStarted(a);
        assertEquals(SupportDitailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(a.getString(R.string.common_issue3), i.getCharSequenceExtra("title").toString());
        assertEquals(a.getString(R.string.c3_5), i.getStringArrayListExtra("list").get(4));
    }

    @Test
    public void serviceSitePageOfTheAppServer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentActivity a = host(new CSCServiceSiteFragment());
        WebView page = (WebView) a.findViewById(R.id.after_sales_service_webview);
        assertEquals(server.url() + "saserver/views/support.html?provinceName=四川省",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void questionLostWhenTheServerIsDown() throws Exception {
        SupportAutoReplyActivity qa = Robolectric.buildActivity(SupportAutoReplyActivity.class).setup().get();
        ListView chat = (ListView) qa.findViewById(R.id.csc_onlineqa_listview);
        server.stop();
        ((EditText) qa.findViewById(R.id.csc_consulation_edittext)).setText("离线");
        qa.findViewById(R.id.csc_consulation_send).performClick();
        CloudServer.await(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // the question leaves the chat shown: only the greeting is left
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, chat.getChildCount());
    }
}
