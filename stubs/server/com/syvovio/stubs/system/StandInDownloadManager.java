package com.syvovio.stubs.system;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Stand-in for the system download service (android.app.DownloadManager) under Robolectric, whose
 * own shadow only records requests. This one also fetches each request's address (127.0.0.1 only:
 * the stand-in cloud) into the request's destination file on a thread of its own, marks the
 * download successful or failed and broadcasts ACTION_DOWNLOAD_COMPLETE on the main looper, as the
 * system does. getUriForDownloadedFile answers the file's own Uri, as the system did for downloads
 * to a public directory before Android 7.
 */
@Implements(DownloadManager.class)
public class StandInDownloadManager extends ShadowDownloadManager {

    private static final Map<Long, File> done = new ConcurrentHashMap<>();

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadow = Shadow.extract(request);
        File file = new File(shadow.getDestination().getPath());
        Uri from = shadow.getUri();
        Context app = RuntimeEnvironment.getApplication();
        new Thread(() -> {
            boolean ok = fetch(from, file);
            new Handler(Looper.getMainLooper()).post(() -> {
                shadow.setStatus(ok ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
                if (ok) {
                    done.put(id, file);
                }
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(app.getPackageName()));
            });
        }, "stand-in download " + id).start();
        return id;
    }

    /** The downloaded file's Uri, or null while the download is not complete. */
    @Implementation
    protected Uri getUriForDownloadedFile(long id) {
        File file = done.get(id);
        return file == null ? null : Uri.fromFile(file);
    }

    private static boolean fetch(Uri from, File to) {
        if (!"127.0.0.1".equals(from.getHost())) {
            return false;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(from.toString()).openConnection();
            if (c.getResponseCode() != 200) {
                return false;
            }
            to.getParentFile().mkdirs();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
