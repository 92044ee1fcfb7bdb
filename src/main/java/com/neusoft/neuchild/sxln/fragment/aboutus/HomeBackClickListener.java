/*
 * Sends a tap on the home page's back button to AboutUsHomeFragment.dismiss(true), which pops the
 * whole fragment back stack.
 */
package com.neusoft.neuchild.sxln.fragment.aboutus;

import android.view.View;

class HomeBackClickListener implements View.OnClickListener {
    final AboutUsHomeFragment fragment;

    HomeBackClickListener(AboutUsHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss(true);
    }
}
