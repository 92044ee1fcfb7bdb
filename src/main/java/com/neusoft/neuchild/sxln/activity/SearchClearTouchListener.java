/*
 * Clears the search box when a touch is lifted inside the clear button's strip at the box's right
 * edge. The strip's width comes from the btn_clear_width dimension. For a 300-pixel field and a
 * 40-pixel clear width, lifting at x 270 clears the text, while x 250 or x 300 does not, because
 * both bounds are strict.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.MotionEvent;
import android.view.View;

import com.neusoft.neuchild.sxln.R;

class SearchClearTouchListener implements View.OnTouchListener {
    SearchClearTouchListener(BookSearchActivity bookSearchActivity) {
        activity = bookSearchActivity;
    }

    final BookSearchActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                boolean touched = false;
                int clearWidth = this.activity.getResources().getDimensionPixelSize(R.dimen.btn_clear_width);
                if (!(event.getX() > (activity.searchText.getWidth() - clearWidth)) || !(event.getX() < activity.searchText.getWidth())) {
                    touched = false;
                } else {
                    touched = true;
                }
                if (touched) {
                    activity.searchText.setText("");
                }
            }
            break;
            default:
                break;
        }

        // On every event the view is made focusable. Returning false lets the view's own touch
        // handling run as well.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        return false;
    }
}
