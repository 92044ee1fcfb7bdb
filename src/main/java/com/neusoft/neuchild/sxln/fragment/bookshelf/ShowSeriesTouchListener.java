/*
 * Handles touches on the popup's series option, mirroring the books option. Pressing colors the
 * show_series label. Releasing plays the click sound, sets animating, closes the popup and swaps
 * to the series grid. It also sets the searching flag, which bindViews reads to open a recreated
 * view on the series grid. Delete mode is not left here; if the delete area is showing, delete-all
 * is only disabled. Every event returns true and is consumed.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class ShowSeriesTouchListener implements View.OnTouchListener {
    final DeleteMenuClickListener owner;

    ShowSeriesTouchListener(DeleteMenuClickListener clickListener) {
        owner = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TextView showSeriesTextView = (TextView) view.findViewById(R.id.show_series);
                showSeriesTextView.setTextColor(owner.owner.getResources().getColor(R.color.orange_yellow));
                break;
            case MotionEvent.ACTION_UP:
                AppUtils.playClickSound(owner.owner.context);
                owner.owner.animating = true;
                owner.owner.popupWindow.dismiss();
                owner.owner.shelfGridView.setVisibility(View.GONE);
                owner.owner.seriesGridView.setVisibility(View.VISIBLE);
                if (owner.owner.rootView.findViewById(R.id.delete_area).getVisibility() == View.VISIBLE) {
                    owner.owner.rootView.findViewById(R.id.btn_delete_all).setEnabled(false);
                }
                ((MainApplication)owner.owner.activity.getApplication()).setSearching(true);
                break;
            default:
                break;
        }
        return true;
    }
}
