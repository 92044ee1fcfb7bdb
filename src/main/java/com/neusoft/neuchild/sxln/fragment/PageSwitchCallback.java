/*
 * Forwards each page-switch request from a child page to the owning LoginContainerFragment's
 * switchPage unchanged; close requests are ignored.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.app.Fragment;
import android.os.Bundle;

class PageSwitchCallback implements UserBaseFragment.FragmentSwitchListener {
  final LoginContainerFragment loginContainerFragment;

  PageSwitchCallback(LoginContainerFragment loginContainerFragment) {
    super();
    this.loginContainerFragment = loginContainerFragment;
  }

  @Override
  public void switchFragment(int pageId, Bundle args, Fragment fgmtSrc) {
    loginContainerFragment.switchPage(pageId, args, fgmtSrc);
  }

  @Override
  public void onClose() {
  }
}
