/*
 * Handles a tap on the first-letter sort option in the category detail screen's sort popup. It
 * acts only when the activity's sortType is 1. It then sets sortType to 0, highlights the letter
 * icon and label while greying the time ones, shows the letter-order text, closes the popup and
 * reloads the list from the start. TimeSortClickListener makes the opposite change.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * 首字母排序点击按钮
 */
class LetterSortClickListener implements View.OnClickListener {
    final SortDetailActivity activity;
    private final ImageView letterIcon;
    private final ImageView timeIcon;
    private final TextView letterText;
    private final TextView timeText;

    LetterSortClickListener(SortDetailActivity activity, ImageView letterIcon, ImageView timeIcon, TextView letterText,
            TextView timeText) {
        this.activity = activity;
        this.letterIcon = letterIcon;
        this.timeIcon = timeIcon;
        this.letterText = letterText;
        this.timeText = timeText;
    }

    @Override
    public void onClick(View view) {
        // A tap on the option that is already active (sortType 0) does nothing, so there is no
        // sound, no reload and the popup stays open.
        if (this.activity.sortType == 1) {
            AppUtils.playClickSound(this.activity);
            this.letterIcon.setVisibility(View.VISIBLE);
            this.timeIcon.setVisibility(View.INVISIBLE);
            this.letterText.setTextColor(this.activity.getResources().getColor(R.color.near_red));
            this.timeText.setTextColor(this.activity.getResources().getColor(R.color.dark_gray));
            this.activity.sortType = 0;
            this.activity.letterText.setText(R.string.letter_sequence);
            this.activity.popupWindow.dismiss();
            // Passing true for refresh makes the load start at offset 0 and clear the current
            // items before the new page is added.
            this.activity.loadSortDetail(this.activity.sortType, this.activity.subCategory, true);
        }
    }

}
