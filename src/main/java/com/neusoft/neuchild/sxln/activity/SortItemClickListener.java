/*
 * Opens the tapped sort item. A single-book item goes straight to BookDetailPopup with its parsed
 * book id, while a series item starts SeriesLoadThread, which fetches the series before
 * SeriesOpenTask opens SeriesDetailPopup.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class SortItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final SortDetailActivity activity;

    SortItemClickListener(SortDetailActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        AppUtils.playClickSound(activity);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (activity.sortDetails.get(position).isIs_one_book())
        {
            bundle.putInt("book_id",
                    Integer.parseInt(activity.sortDetails.get(position).getBook_id()));
            intent.putExtras(bundle);
            intent.setClass(activity, BookDetailPopup.class);
            activity.startActivity(intent);
        } else {
            SeriesLoadThread thread = new SeriesLoadThread(
                    this, position);
            thread.start();

        }
    }
}
