/*
 * Share button handler for FoundActivity that logs an analytics event with the page title, then
 * opens the share popup above the button. When offline it shows a network-error toast instead.
 * While shareUrl is null, for example after FoundCloseClickListener runs, it shows a
 * nothing-to-share toast.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class FoundShareClickListener implements View.OnClickListener {

    final FoundActivity outer;

    FoundShareClickListener(FoundActivity activity) {
        outer = activity;
    }

    @Override
    public void onClick(View v) {
        com.stats.analytics.Analytics.onEvent(outer.context, "SharePageActivityShareBtnClick",
                outer.shareTitle);
        if (AppUtils.isNetworkAvailable(outer)) {
            if (outer.shareUrl == null) {
                DialogUtils.showToast(outer.context,
                        R.string.discovery_share_null);
            } else {
                outer.showShareAboveView(v);
            }
        } else {
            DialogUtils.showToast(outer.context, R.string.net_error);
        }
    }

}
