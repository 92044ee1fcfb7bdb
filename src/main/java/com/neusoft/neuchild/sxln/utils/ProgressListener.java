package com.neusoft.neuchild.sxln.utils;

/**
 * 进度监听器
 */
public interface ProgressListener {
    /**
     * @param progress 进度值
     */
    public void onProgress(int progress);
}
