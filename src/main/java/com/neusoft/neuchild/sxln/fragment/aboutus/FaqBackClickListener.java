/*
 * Forwards a tap on the FAQ page's back button to FaqFragment.dismiss with true, marking it as a
 * button click.
 */
package com.neusoft.neuchild.sxln.fragment.aboutus;

import android.view.View;

class FaqBackClickListener implements View.OnClickListener {
    final FaqFragment fragment;

    FaqBackClickListener(FaqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dismiss(true);
    }
}
