/*
 * Handles touches on the popup's books option for the owner.owner fragment. Pressing colors the
 * show_book label. Releasing plays the click sound, closes the popup, shows the all-books grid in
 * place of the series grid and leaves delete mode. It also clears the searching flag, so a
 * recreated shelf view opens on the books grid. Every event returns true and is consumed, so the
 * view's click handling never runs.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class ShowBookTouchListener implements View.OnTouchListener {
    final DeleteMenuClickListener owner;

    ShowBookTouchListener(DeleteMenuClickListener clickListener) {
        owner = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TextView showBookTextView = (TextView) view.findViewById(R.id.show_book);
                showBookTextView.setTextColor(owner.owner.getResources().getColor(R.color.orange_yellow));
                break;
            case MotionEvent.ACTION_UP:
                AppUtils.playClickSound(owner.owner.context);
                owner.owner.animating = false;
                owner.owner.popupWindow.dismiss();
                owner.owner.shelfGridView.setVisibility(View.VISIBLE);
                owner.owner.seriesGridView.setVisibility(View.GONE);
                owner.owner.resetDeleteMode();
                ((MainApplication)owner.owner.activity.getApplication()).setSearching(false);
                break;
            default:
                break;
        }
        return true;
    }
}
