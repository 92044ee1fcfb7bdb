/*
 * Click handler passed as the OK listener of the confirm dialog that ShowDownloadPromptTask shows;
 * it keeps that task as parent.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;

class DownloadPromptOkListener implements View.OnClickListener {
    final ShowDownloadPromptTask parent;
    DownloadPromptOkListener(ShowDownloadPromptTask downloadPromptTask) {
        parent = downloadPromptTask;
    }

    @Override
    public void onClick(View v) {
    }
}
