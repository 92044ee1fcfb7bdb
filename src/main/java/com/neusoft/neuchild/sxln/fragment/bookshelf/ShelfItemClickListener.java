/*
 * Opens the series dialog for a tapped shelf item, choosing the tablet or phone activity, and
 * leaves delete mode half a second later.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.SeriesDialogActivity;
import com.neusoft.neuchild.sxln.activity.SeriesDialogForPadActivity;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.io.Serializable;

final class ShelfItemClickListener implements AdapterView.OnItemClickListener {
    final BookShelf_Fragment fragment;

    ShelfItemClickListener(BookShelf_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        AppUtils.playClickSound(fragment.context);
        Intent intent ;
        if(AppUtils.isTablet(fragment.activity))
        {
            intent = new Intent(fragment.activity, SeriesDialogForPadActivity.class);
        }else{
            intent = new Intent(fragment.activity, SeriesDialogActivity.class);
        }
        // seriesDetails is indexed by grid position, so it must line up with the grid items. The
        // entry is sent as a Serializable extra.
        intent.putExtra("series_infos", (Serializable) fragment.seriesDetails
                .get(position));
        // Delete mode is passed on by checking whether the delete_area view is visible.
        intent.putExtra("isDeleteMode", fragment.rootView.findViewById(R.id.delete_area).getVisibility() ==View.VISIBLE);
        fragment.startActivityForResult(intent, 100);
        // resetDeleteMode runs 500 ms later on fragment.handler, after the dialog has already been
        // started with the current delete-mode flag.
        fragment.handler.postDelayed(new OpenSeriesDialogRunnable(this), 500);

    }
}
