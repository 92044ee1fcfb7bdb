/*
 * Search button handler for BookStoreMainActivity that opens SearchAndFilterActivity on tablets
 * and BookSearchActivity on phones. It passes the selected menu id under the key "mark".
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class SearchClickListener implements View.OnClickListener {

    final BookStoreMainActivity outer;

    SearchClickListener(BookStoreMainActivity activity) {
        outer = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.playClickSound(outer.context);
        Intent intent;
        if (AppUtils.isTablet(outer.context)) {
            intent = new Intent(outer.context, SearchAndFilterActivity.class);
        } else {
            intent = new Intent(outer.context, BookSearchActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("mark", outer.selectedMenuId);
        intent.putExtras(bundle);
        // Unlike the tab handlers, this adds no REORDER_TO_FRONT flag, so the activity's launch
        // mode decides whether a new instance starts.
        outer.startActivity(intent);
    }
}
