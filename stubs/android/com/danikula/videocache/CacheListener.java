package com.danikula.videocache;

import java.io.File;

/**
 * Stand-in for danikula AndroidVideoCache's CacheListener: told how much of a URL is cached.
 */
public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
