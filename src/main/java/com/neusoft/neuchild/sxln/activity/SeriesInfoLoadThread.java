/*
 * Background thread that fetches the series of the popup's book from BookStoreClient. If the
 * series is found, it opens SeriesDetailPopup with the series fields in the intent extras and
 * finishes the current popup. If the book, its series or the fetched info is null, nothing
 * happens.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;

class SeriesInfoLoadThread extends Thread {
    final BookDetailClickListener owner;

    SeriesInfoLoadThread(BookDetailClickListener owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        // Each run creates a new BookStoreClient and stores it on the popup.
        owner.popup.onlineUpdateManager = new BookStoreClient(owner.popup.context);
        if (owner.popup.book != null && owner.popup.book.getSeries() != null) {
            // The series id is passed as a string; for example, id 42 becomes "42".
            SeriesInfo seriesRespElem = owner.popup.onlineUpdateManager.getSeriesInfo(owner.popup.book.getSeries().getId() + "");
            if (seriesRespElem != null && owner.popup.book.getSeries() != null) {
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("seriesid", seriesRespElem.getId());
                bundle.putString("series_logo_url", seriesRespElem.getLogo_path());
                bundle.putInt("bundle_id", seriesRespElem.getBundle());
                bundle.putString("seriesname", seriesRespElem.getName());
                bundle.putString("content", seriesRespElem.getDesc());
                bundle.putString("publisher_name", seriesRespElem.getPublisher_name());
                bundle.putString("ages_text", seriesRespElem.getAges_text());
                it.putExtras(bundle);
                it.setClass(owner.popup.context, SeriesDetailPopup.class);
                // startActivity, finish and the analytics event are all called from this
                // background thread.
                owner.popup.startActivity(it);
                owner.popup.finish();
                com.stats.analytics.Analytics.onEvent(owner.popup, "ViewSeriesBtnClick", seriesRespElem.getName());
            }
        }
    }
}
