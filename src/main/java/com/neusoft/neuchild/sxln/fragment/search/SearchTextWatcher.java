/*
 * Switches the search screen between its tag view and its result view as the input empties or
 * fills. On phones it also relabels the cancel button.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class SearchTextWatcher implements TextWatcher {
    final Search_Fragment fragment;

    SearchTextWatcher(Search_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        // Empty text shows the tags and hides the result grid. searchResults is cleared and the
        // adapter notified, so a new search starts from a blank grid.
        if (TextUtils.isEmpty(s)) {
            fragment.clearButton.setVisibility(View.GONE);
            fragment.tagLayout.setVisibility(View.VISIBLE);
            fragment.gridLayout.setVisibility(View.GONE);
            fragment.searchResults.clear();
            fragment.goodsAdapter.notifyDataSetChanged();
            if (!AppUtils.isTablet(fragment.activity)) {

                // On phones the button text goes back to cancel.
                fragment.cancelButton.setText(fragment.getResources().getString(R.string.str_usercenter_cancel));
            }
        } else {
            // On phones, each change that leaves text sets the button to "done" and attaches a new
            // SearchButtonListener wrapping this watcher.
            fragment.clearButton.setVisibility(View.VISIBLE);
            if (!AppUtils.isTablet(fragment.activity)) {
                fragment.cancelButton.setText(fragment.getResources().getString(R.string.done));
                fragment.cancelButton.setOnClickListener(new SearchButtonListener(this));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
