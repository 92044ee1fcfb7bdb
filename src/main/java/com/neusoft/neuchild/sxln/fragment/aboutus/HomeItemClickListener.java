/*
 * Opens the FAQ page when position 1 is tapped, because the version header takes list position 0;
 * the home fragment is passed as sender so tablets hide it.
 */
package com.neusoft.neuchild.sxln.fragment.aboutus;

import android.view.View;
import android.widget.AdapterView;

class HomeItemClickListener implements AdapterView.OnItemClickListener {
    final AboutUsHomeFragment fragment;

    HomeItemClickListener(AboutUsHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position==1) {
            fragment.pageSwitcher.switchTo(AboutUsHostFragment.PAGE_FAQ, null, fragment);
        }

    }
}
