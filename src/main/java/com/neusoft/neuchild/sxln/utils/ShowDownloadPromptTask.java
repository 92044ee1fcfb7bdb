/*
 * Runnable posted by downloadBook that shows the confirm dialog with OK and cancel listeners bound
 * to itself.
 */
package com.neusoft.neuchild.sxln.utils;

class ShowDownloadPromptTask implements Runnable {
    @Override
    public void run() {
        DialogUtils.showConfirmDialog(new DownloadPromptOkListener(this),
                new DownloadPromptCancelListener(this));
    }
}
