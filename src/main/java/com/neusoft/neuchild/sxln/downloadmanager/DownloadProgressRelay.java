/*
 * Adapts BookDownloader progress for the three listeners of DownloadServices: it turns the value
 * into an int percent and a finished flag, then calls tertiary, primary and secondary in that
 * order, skipping any that are null.
 */
package com.neusoft.neuchild.sxln.downloadmanager;

class DownloadProgressRelay implements BookDownloader.ProgressListener {
    private final DownloadServices service;

    DownloadProgressRelay(DownloadServices service) {
        this.service = service;
    }

    public void onProgress(int bookId, int equals, float progress) {
        boolean finished = false;
        int result = 0;
        // An equals of 1 forces 100 and finished; otherwise the float is truncated, so 37.8
        // becomes 37, and finished stays false.
        if (equals == 1) {
            result = 100;
            finished = true;
        }else {
            result = (int) progress;
        }

        if (service.tertiaryListener != null) {
            service.tertiaryListener.onProgress(bookId, result, finished);
        }
        if (service.primaryListener != null) {
            service.primaryListener.onProgress(bookId, result, finished);
        }
        if (service.secondaryListener != null) {
            service.secondaryListener.onProgress(bookId, result, finished);
        }

    }

}
