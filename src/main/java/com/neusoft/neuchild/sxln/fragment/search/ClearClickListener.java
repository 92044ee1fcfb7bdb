/*
 * Clears the search box and plays the click sound. Emptying the text fires SearchTextWatcher,
 * which hides the results and shows the tag view again.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class ClearClickListener implements View.OnClickListener {
    final Search_Fragment fragment;

    ClearClickListener(Search_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppUtils.playClickSound(fragment.context);
        fragment.searchInput.setText("");
    }
}
