package com.syvovio.superapp.upgrade;

import static com.syvovio.stubs.cloud.CloudServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Cst;
import com.syvovio.light.R;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.superapp.activity.UpgradeResultListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** App self-update as the settings screen runs it: check, newer version found, APK download, install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private CloudServer server;
    private Activity screen;
    private final List<Integer> msgs = new CopyOnWriteArrayList<>();
    private final List<UpdateInfo> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        HttpNetWork.getInstance().init(screen.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UpdateService service() {
        UpdateService us = UpdateService.getInstance()
                .init(new UpdateService.UpdateConfig(screen).setUpdateInfoUrl(Cst.UPGRADE_URL));
        us.setUpgradeStatusListener(new UpgradeResultListener() {
            @Override public void onResult(UpdateInfo update) { results.add(update); }
            @Override public void onResultFailed() { results.add(null); }
        });
        us.setMainHandler(new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) { msgs.add(msg.what); }
        });
        return us;
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndOfferedForInstall() throws Exception {
        server.account.apkVersion = 99;
        server.account.apk = "new app build 99".getBytes(StandardCharsets.UTF_8);
        server.account.installApk();
        UpdateService us = service();
        us.checkUpdate();
        await(() -> msgs.contains(UpdateService.MSG_HAS_NEW_VERSION));
        assertEquals("99", results.get(0).getVersion());

        us.downloadNewApk();
        await(() -> msgs.contains(UpdateService.MSG_GET_UPDATE_APK));
        assertEquals(UpdateService.MSG_START_DOWNLOADING, (int) msgs.get(1));
        assertTrue(msgs.contains(UpdateService.MSG_DOWNLOAD_STEP));
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(install.isShowing());
        install.findViewById(R.id.walkarround).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        File apk = new File(screen.getExternalCacheDir(), screen.getPackageName() + "_v99.apk");
        assertEquals("new app build 99", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void noNewerVersionAndRefusedCheck() throws Exception {
        UpdateService us = service();
        us.checkUpdate();
        await(() -> msgs.contains(UpdateService.MSG_THE_LATEST_VERSION));
        assertNotNull(results.get(0));
        // a refused check is shown when asked for, not for the silent check at start
        AtomicInteger asked = new AtomicInteger();
        server.route("upgrade/getUpdateInfo", call -> {
            asked.incrementAndGet();
            return new JSONObject().put("code", "1001");
        });
        msgs.clear();
        us.initUpdate();
        await(() -> asked.get() == 1);
        us.checkUpdate();
        await(() -> msgs.contains(UpdateService.MSG_GET_UPDATE_INFO_FAILED));
        assertEquals(2, asked.get());
        assertEquals(1, msgs.size());
    }

    /** A version the server gives that is not a number is a failed check, not "up to date". */
    @Test
    public void nonNumericVersionIsAFailedCheck() throws Exception {
        server.route("upgrade/getUpdateInfo", call -> new JSONObject().put("code", "1000")
                .put("data", new JSONObject().put("version", "1.2.0").put("updateGrade", "1")));
        service().checkUpdate();
        await(() -> !msgs.isEmpty());
        assertEquals(UpdateService.MSG_GET_UPDATE_INFO_FAILED, (int) msgs.get(0));
    }
}
