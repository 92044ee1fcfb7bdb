/*
 * Cancel button of the mobile-network retry dialog in CloudActionListener.onDownloadToggle.
 * Pressing it leaves the download as it is.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final CloudActionListener owner;

    NoOpClickListener(CloudActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Do nothing
    }
}
