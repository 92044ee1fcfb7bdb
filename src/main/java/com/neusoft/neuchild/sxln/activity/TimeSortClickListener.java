/*
 * Handles a tap on the update-time sort option; LetterSortClickListener makes the opposite change.
 * It acts only when sortType is 0 and then sets it to 1. It highlights the time icon and label
 * while greying the letter ones, shows the time-order text, closes the popup and reloads from the
 * first page.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * 更新时间排序点击监听
 */
class TimeSortClickListener implements View.OnClickListener {
    final SortDetailActivity activity;
    private final ImageView letterIcon;
    private final ImageView timeIcon;
    private final TextView letterText;
    private final TextView timeText;

    TimeSortClickListener(SortDetailActivity activity, ImageView letterIcon, ImageView timeIcon, TextView letterText,
            TextView timeText) {
        this.activity = activity;
        this.letterIcon = letterIcon;
        this.timeIcon = timeIcon;
        this.letterText = letterText;
        this.timeText = timeText;
    }

    @Override
    public void onClick(View view) {
        // If sortType is already 1, the tap is ignored, so repeated taps cause no sound, no reload
        // and no dismissal.
        if (this.activity.sortType == 0) {
            AppUtils.playClickSound(this.activity);
            this.letterIcon.setVisibility(View.INVISIBLE);
            this.timeIcon.setVisibility(View.VISIBLE);
            this.letterText.setTextColor(this.activity.getResources().getColor(R.color.dark_gray));
            this.timeText.setTextColor(this.activity.getResources().getColor(R.color.near_red));
            this.activity.sortType = 1;
            this.activity.letterText.setText(R.string.time_sequence);
            this.activity.popupWindow.dismiss();
            // Passing true for refresh restarts the load at offset 0, and SortDetailLoadResult
            // clears the old items before adding new ones.
            this.activity.loadSortDetail(this.activity.sortType, this.activity.subCategory, true);
        }
    }

}
