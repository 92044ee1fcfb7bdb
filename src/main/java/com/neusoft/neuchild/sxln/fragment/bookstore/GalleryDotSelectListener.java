/*
 * Keeps the banner dot row in step with the Gallery selection. Every dot is first reset to
 * unselected, then the dot at position modulo the ad count is highlighted.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.R;

class GalleryDotSelectListener implements AdapterView.OnItemSelectedListener {
	final RecommendBannerUpdater owner;

	GalleryDotSelectListener(RecommendBannerUpdater updater) {
		this.owner = updater;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		for (int s = 0; s < owner.fragment.advertisements.size(); s++) {
			owner.fragment.indicatorLayout.getChildAt(s).setBackgroundResource(R.drawable.circle_no_select);
		}
		// Gallery positions run far past the ad count, so the modulo picks the dot, e.g. position
		// 10 with 3 ads lights dot 1.
		owner.fragment.indicatorLayout.getChildAt(position % owner.fragment.advertisements.size()).setBackgroundResource(R.drawable.circle_select);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
