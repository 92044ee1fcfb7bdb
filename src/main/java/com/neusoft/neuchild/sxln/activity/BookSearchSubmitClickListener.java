/*
 * Handles the search button. The keyboard is hidden in every case; empty input shows the input
 * prompt toast, and other input is logged and searched.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookSearchSubmitClickListener implements android.view.View.OnClickListener {

    final BookSearchActivity activity;

    BookSearchSubmitClickListener(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideSoftKeyboard(activity.context);

        // Only an exactly empty string is refused; whitespace-only text still reaches search().
        if (activity.searchText.getText().toString().equals("")) {
            DialogUtils.showToast(activity, R.string.input_prompt);
        }
        else {
            com.stats.analytics.Analytics.onEvent(activity, "StoreSearchViewSearchButton");
            activity.search();
        }
    }
}
