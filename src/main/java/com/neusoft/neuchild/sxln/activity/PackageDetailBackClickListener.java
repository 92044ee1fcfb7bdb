/*
 * Back button for PackageDetailActivity that finishes the activity, without playing a click sound.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

class PackageDetailBackClickListener implements View.OnClickListener {

    final PackageDetailActivity activity;

    PackageDetailBackClickListener(PackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
