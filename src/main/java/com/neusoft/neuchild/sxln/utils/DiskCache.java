package com.neusoft.neuchild.sxln.utils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A disk cache directory and the totals kept for it.
 */
public class DiskCache {

    /**
     * Tracks the size and file count of cacheDir; a CacheDirScanTask fills them in on its own
     * thread when the tracker is made.
     */
    static class DiskCacheTracker {
        final AtomicLong cacheSize = new AtomicLong();
        final AtomicInteger cacheCount = new AtomicInteger();
        final Map<File, Long> lastModifiedTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        final File cacheDir;

        DiskCacheTracker(File cacheDir) {
            this.cacheDir = cacheDir;
            new Thread(new CacheDirScanTask(this)).start();
        }

        long calculateSize(File file) {
            return file.length();
        }
    }
}
