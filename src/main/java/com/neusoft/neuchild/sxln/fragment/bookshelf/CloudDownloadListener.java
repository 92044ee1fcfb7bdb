/*
 * Receives task events from DownloadController and posts each one to fragment.handler as a
 * runnable. Progress therefore reaches sendProgressMessage and the cloud callback on that
 * handler's thread rather than on the caller's thread.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;

final class CloudDownloadListener implements DownloadController.TaskListener {

	final BookCloud_Fragment fragment;

	CloudDownloadListener(BookCloud_Fragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onTaskProgress(final int id, final int progress) {
        fragment.handler.post(new ProgressUpdateRunnable(this,id,progress));
    }

    @Override
    public void onTaskStateChanged(final int id,final int progress) {
        // The progress argument is ignored here: a state change always reports 0.
        fragment.handler.post(new ProgressZeroRunnable(this,id));

    }

    @Override
    public void onTaskFinished(final int id) {
        fragment.handler.post(new ProgressCompleteRunnable(this,id));
    }
}
