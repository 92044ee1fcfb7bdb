/*
 * Hides the tapped view and shows the activity's load button in its place;
 * PackageDetailTouchListener swaps the load button back for the price button on a later touch.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class PackageDetailToggleClickListener implements View.OnClickListener {

    final PackageDetailActivity activity;

    PackageDetailToggleClickListener(PackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        activity.loadButton.setVisibility(View.VISIBLE);
    }
}
