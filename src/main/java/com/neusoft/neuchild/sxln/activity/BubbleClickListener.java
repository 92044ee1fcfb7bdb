/*
 * Opens a share popup for the series shown in SeriesDetailPopup, placed just below the clicked
 * view. The anchor point is worked out by hand, by adding getLeft and getTop of the view and of a
 * fixed number of its ancestors. That count depends on the device type, so the result relies on
 * the exact layout nesting.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.neusoft.neuchild.sxln.customerview.SharePopupHelper;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class BubbleClickListener implements View.OnClickListener {
    final SeriesDetailPopup owner;

    BubbleClickListener(final SeriesDetailPopup owner) {
        this.owner = owner;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(owner.context);
        // The series description shown in the popup, with a trailing space added.
        String desc = owner.content + " ";
        // Sum the offsets of the enclosing views to place the popup below the clicked view
        int location[] = new int[2];
        int tempParentX = v.getLeft() ;
        int tempParentY = v.getTop();

        // Each cast assumes this parent chain: a RelativeLayout directly above the clicked view,
        // then plain Views. A different nesting would throw ClassCastException.
        RelativeLayout relativeLayout = (RelativeLayout) v.getParent();
        tempParentX += relativeLayout.getLeft();
        tempParentY += relativeLayout.getTop();

        View linearLayout = (View) relativeLayout.getParent();
        tempParentX += linearLayout.getLeft();
        tempParentY += linearLayout.getTop();

        View view2 = (View) linearLayout.getParent();
        tempParentX += view2.getLeft();
        tempParentY += view2.getTop();

        // On phones, four offsets are summed: the view, its RelativeLayout, and two more
        // ancestors. Tablets add five more ancestors, through view7.
        if (AppUtils.isTablet(owner.context)) {
            View view3 = (View) view2.getParent();
            tempParentX += view3.getLeft();
            tempParentY += view3.getTop();

            View view4 = (View) view3.getParent();
            tempParentX += view4.getLeft();
            tempParentY += view4.getTop();

            View view5 = (View) view4.getParent();
            tempParentX += view5.getLeft();
            tempParentY += view5.getTop();

            View view6 = (View) view5.getParent();
            tempParentX += view6.getLeft();
            tempParentY += view6.getTop();

            View view7 = (View) view6.getParent();
            tempParentX += view7.getLeft();
            tempParentY += view7.getTop();
        } else {
            // On phones, the top of the window's visible display frame (for example the status bar
            // height) is added instead of the deeper ancestor offsets.
            Rect rect = new Rect();
            ((Activity) owner.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            tempParentY += rect.top;
        }

        location[0] = tempParentX;
        location[1] = tempParentY;
        // The popup's x is the view's horizontal centre and its y is the view's bottom edge.
        // Example: summed left 200, top 50, width 80 and height 40 give (240, 90).
        new SharePopupHelper(owner).showAtLocation(desc, location[0] + v.getWidth() / 2, location[1] + v.getHeight(), owner.seriesId,
                "series", owner.logoUrl, owner.seriesName);
    }
}
