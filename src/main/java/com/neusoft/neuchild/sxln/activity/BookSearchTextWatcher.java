/*
 * Switches the search screen between its tag view and its result view as the query text changes,
 * and rebinds the exit button while offline.
 */
package com.neusoft.neuchild.sxln.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookSearchTextWatcher implements android.text.TextWatcher {

    final BookSearchActivity activity;

    BookSearchTextWatcher(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Clearing the field returns to the tag view and empties the results, so old goods do not
        // show before the next search.
        if (TextUtils.isEmpty(s)) {
            activity.tagLayout.setVisibility(View.VISIBLE);
            activity.resultLayout.setVisibility(View.GONE);
            activity.goodsList.clear();
            activity.storeAdapter.notifyDataSetChanged();
            // While offline, an empty field makes exit only close the screen, and text makes exit
            // open the store. Online, this watcher leaves the exit button as it is.
            if(!AppUtils.isNetworkAvailable(activity)) {
                activity.exitButton.setOnClickListener(new BookSearchCloseClickListener(this));
            }
        }
        else {
            if(!AppUtils.isNetworkAvailable(activity)) {
                activity.exitButton.setOnClickListener(new BookSearchStoreClickListener(this));
            }
        }

        return;
    }

}
