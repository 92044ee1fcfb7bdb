/*
 * Starts deleting the selected shelf books. It sends message 13 with the deleting text, which
 * SeriesMessageHandler shows as a wait dialog, then runs DeleteSelectedRunnable on a new thread.
 */
package com.neusoft.neuchild.sxln.activity;

import android.os.Message;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class DeleteSelectedClickListener implements View.OnClickListener {
    final SeriesDialogActivity owner;

    DeleteSelectedClickListener(SeriesDialogActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(owner);
        // With a null adapter the click does nothing: no message is sent and no thread is started.
        if (owner.shelfAdapter != null) {
            Message msg = owner.handler.obtainMessage();
            msg.what = 13;
            msg.obj = owner.getString(R.string.str_deleting);
            owner.handler.sendMessage(msg);
            new Thread(new DeleteSelectedRunnable(this)).start();
        }
    }
}
