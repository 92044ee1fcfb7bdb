/*
 * Takes the intent a user fragment delivers after login and reuses it to open the book store main
 * screen. Before starting it, the store tab is marked selected and SWITCH_BY_OTHER_METHOD_LOGIN is
 * added. The user centre is then finished.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.fragment.UserBaseFragment;

/**
 * 登录监听
 */
class UserCentreLoginListener implements UserBaseFragment.IntentListener {

    final UserCentreActivity activity;

    UserCentreLoginListener(UserCentreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIntentResult(Intent intent) {
        activity.hideKeyboard((ImageView) activity.findViewById(R.id.btn_stroe));
        ((ImageView) activity.findViewById(R.id.btn_stroe)).setSelected(true);
        ((ImageView) activity.findViewById(R.id.btn_login)).setSelected(false);
        intent.putExtra("SWITCH_BY_OTHER_METHOD_LOGIN", true);
        // setClass replaces whatever component the incoming intent named, while its existing
        // extras stay in place.
        intent.setClass(activity.context, BookStoreMainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

}
