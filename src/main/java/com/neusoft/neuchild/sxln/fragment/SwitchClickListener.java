/*
 * Click listener that calls returnResult(true) on its AgreementFragment, whichever view was
 * clicked.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {


    final AgreementFragment owner;

    SwitchClickListener(AgreementFragment agreementFragment) {
        this.owner = agreementFragment;
    }

    @Override
    public void onClick(View v) {

        owner.returnResult(true);

    }
}
