/*
 * Click listener that passes the clicked view to RegistFragment.onSubmitClick.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;

class ValidationClickListener implements View.OnClickListener {


    final RegistFragment owner;

    ValidationClickListener(RegistFragment registFragment) {
        this.owner = registFragment;
    }

    @Override
    public void onClick(View v) {
        owner.onSubmitClick(v);
    }
}
