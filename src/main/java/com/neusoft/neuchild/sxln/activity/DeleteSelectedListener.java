/*
 * Starts a bulk delete of the selected books. Message 13, carrying the deleting string, makes
 * SeriesHandler show a wait dialog, and a background DeleteSelectedTask then does the work.
 */
package com.neusoft.neuchild.sxln.activity;

import android.os.Message;
import android.view.View;

import com.neusoft.neuchild.sxln.R;

class DeleteSelectedListener  implements View.OnClickListener {
    final SeriesDialogForPadActivity activity;

    DeleteSelectedListener(SeriesDialogForPadActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {

        // With no adapter there is no selection to delete, so no dialog is shown and no thread is
        // started.
        if (activity.adapter == null)
            return;
        Message messageData = activity.handler.obtainMessage();
        messageData.what = 13;
        messageData.obj = activity.getString(R.string.str_deleting);
        activity.handler.sendMessage(messageData);
        new Thread(new DeleteSelectedTask(this)).start();
    }
}
