/*
 * Cancel button of the mobile-network dialog in CloudActionListener.onBookOpen. It does nothing,
 * so no retry starts.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.View;

final class PlaceholderClickListener implements View.OnClickListener {
    final CloudActionListener owner;

    PlaceholderClickListener(CloudActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Do nothing
    }
}
