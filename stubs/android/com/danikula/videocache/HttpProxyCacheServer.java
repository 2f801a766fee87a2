package com.danikula.videocache;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for danikula AndroidVideoCache's HttpProxyCacheServer. The app only builds it (cache
 * folder and size limit) and never asks it for a proxied URL, so the stand-in keeps those settings
 * and opens no socket.
 */
public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final long maxCacheSize;

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
    }

    /**
     * Builds the server; the cache folder is "video-cache" in the app's cache dir, 512 MB unless set.
     */
    public static final class Builder {
        private final File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            if (maxSize <= 0) {
                throw new IllegalArgumentException("Max size must be positive number!");
            }
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxCacheSize);
        }
    }
}
