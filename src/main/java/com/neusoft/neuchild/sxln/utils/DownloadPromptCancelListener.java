/*
 * Click handler passed as the cancel listener of the confirm dialog that ShowDownloadPromptTask
 * shows; it keeps that task as parent.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

class DownloadPromptCancelListener implements View.OnClickListener {
    final ShowDownloadPromptTask parent;

    DownloadPromptCancelListener(ShowDownloadPromptTask downloadPromptTask) {
        parent = downloadPromptTask;
    }

    @Override
    public void onClick(View v) {
    }
}
