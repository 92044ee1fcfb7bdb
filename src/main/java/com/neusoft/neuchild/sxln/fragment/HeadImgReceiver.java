/*
 * Broadcast receiver that reloads the owning fragment's current user whenever it receives an
 * intent whose action is RefreshHeadImg.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HeadImgReceiver extends BroadcastReceiver {


    final UserCentreLeftFragment owner;

    HeadImgReceiver(UserCentreLeftFragment userCentreLeftFragment) {
        this.owner = userCentreLeftFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The fragment registers this receiver in onResume with a filter for this same action and
        // unregisters it in onPause.
        if (intent.getAction().equals("RefreshHeadImg")) {
            owner.reloadUser();
        }
    }
}
