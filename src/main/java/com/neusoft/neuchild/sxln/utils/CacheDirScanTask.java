/*
 * Walks the tracker's cache directory once, adds each entry's size through the tracker's
 * calculateSize and records its last-modified time, then publishes the total size and entry count
 * into the tracker's shared counters.
 */
package com.neusoft.neuchild.sxln.utils;

import java.io.File;

class CacheDirScanTask implements Runnable {
    CacheDirScanTask(DiskCache.DiskCacheTracker tracker) {
        scanner = tracker;
    }
    // 扫描磁盘缓存目录文件的任务
	@Override
	public void run() {
        File[] files = scanner.cacheDir.listFiles();
        int size = 0;
        int count = 0;
        // When listFiles returns null, the previous size and count are left untouched.
        if (files != null) {
            for (File cachedFile : files) {
                size += scanner.calculateSize(cachedFile);
                count += 1;
                // 把缓存文件和文件最后一次被修改的时间存放到map里面
                scanner.lastModifiedTimes.put(cachedFile, cachedFile.lastModified());
            }

            //保存缓存大小
            scanner.cacheSize.set(size);
            //保存缓存文件数量
            scanner.cacheCount.set(count);
        }
		
	}
	
	private final DiskCache.DiskCacheTracker scanner;
}
