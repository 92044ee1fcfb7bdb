/*
 * Item click handler for FilterResultActivity's grid that forwards the tapped series to
 * resultListener, with a one-second lock against repeated taps.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class FilterItemClickListener implements AdapterView.OnItemClickListener {

    final FilterResultActivity outer;

    FilterItemClickListener(FilterResultActivity activity) {
        outer = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // loadingFinished acts as the lock: it is true while a click from the last second is
        // pending, and FilterClickResetRunnable clears it 1000 ms later.
        if (outer.loadingFinished) {
            return;
        }
        outer.loadingFinished = true;
        outer.mainHandler.postDelayed(new FilterClickResetRunnable(this), 1000);
        // Positions at or past seriesList.size(), such as a footer row, are ignored, though the
        // lock is still set.
        if (outer.resultListener != null && position < outer.seriesList.size()) {
            AppUtils.playClickSound(outer.context);
            outer.resultListener.onSeriesSelected(outer.seriesList
                    .get(position));
        }
    }
}
