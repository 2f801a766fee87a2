package com.syvovio.superapp.remoteui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.syvovio.superapp.remoteui.database.SDKDao;
import com.syvovio.superapp.remoteui.ippsdkmanager.DownloadManager;
import com.syvovio.superapp.remoteui.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.remoteui.ippsdkmanager.ZIP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A web UI package: the zip named by the server is downloaded into files/UI/, recorded for its
 * device key in UIdatadb.db and unpacked under files/UI/&lt;id&gt;/, in the steps WebUiManager
 * takes (getUi → downloadUiNL, then unZipFile on the next load).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiPackageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadsRecordsAndUnpacksAPackage() throws Exception {
        File zip = zip("www/operation/operation.html", "<html>home</html>");
        String ui = context.getFilesDir().getAbsolutePath() + "/UI/";
        final UIPkgeInfo info = new UIPkgeInfo();
        info.setDevice("LightMain");
        info.setId("md5home");
        info.setUrl(zip.toURI().toString());
        info.setLocalPath(ui + "md5home/www/operation/operation.html");
        final SDKDao dao = new SDKDao(context);
        final CountDownLatch done = new CountDownLatch(1);

        DownloadManager.getInstance(context).downloadFile(info, ui, "home.zip",
                new DownloadManager.OnDownloadLisener() {
                    @Override
                    public void onDownloadSucces(String localpath) {
                        info.setZipFileString(localpath);
                        dao.saveDeviceInfo(info);
                        done.countDown();
                    }

                    @Override
                    public void onDownloadFailure(String failuer) {
                    }

                    @Override
                    public void onDownloadProgress(int i) {
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));

        UIPkgeInfo cached = dao.getUiInfoByDevice("LightMain");
        assertEquals("md5home", cached.getId());
        assertEquals(ui + "home.zip", cached.getZipFileString());
        ZIP.UnZipFolder(cached.getZipFileString(), ui + cached.getId());
        assertEquals("<html>home</html>", new String(Files.readAllBytes(
                new File(cached.getLoaclPath()).toPath()), StandardCharsets.UTF_8));
        assertEquals("LightMain", dao.getDeviceUiById("md5home").getDevice());
    }

    @Test
    public void refusesAnEntryThatWouldLeaveThePackageFolder() throws Exception {
        File zip = zip("../escaped.html", "x");
        File out = new File(context.getFilesDir(), "UI/bad");
        try {
            ZIP.UnZipFolder(zip.getPath(), out.getPath());
            fail();
        } catch (IOException expected) {
        }
        assertFalse(new File(context.getFilesDir(), "UI/escaped.html").exists());
    }

    private File zip(String entry, String text) throws IOException {
        File zip = File.createTempFile("pkg", ".zip", context.getCacheDir());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return zip;
    }
}
