/*
 * Closes the open discovery page: it blanks the web view, shows the list again, and hides both the
 * close button itself and the share text.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.R;

class FoundCloseClickListener implements View.OnClickListener {

    final FoundActivity outer;

    FoundCloseClickListener(FoundActivity activity) {
        outer = activity;
    }

    @Override
    public void onClick(View v) {
        outer.discoverWebView.loadUrl("about:blank");
        outer.setViewVisibility(R.id.list_layout, View.VISIBLE);
        v.setVisibility(View.INVISIBLE);
        // With shareUrl null, FoundShareClickListener shows the nothing-to-share toast instead of
        // the share popup.
        outer.shareUrl = null;
        outer.shareText.setVisibility(View.INVISIBLE);
    }
}
