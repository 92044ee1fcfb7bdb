/*
 * Action callback that smoothly scrolls FoundActivity's left discovery fragment back to its top.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.utils.AppUtils;

class FoundWebRefreshCallback implements AppUtils.ActionCallback {

  final FoundActivity outer;

  FoundWebRefreshCallback(FoundActivity activity) {
    outer = activity;
  }

  @Override
  public void onAction() {
    outer.leftFragment.smoothScrollToTop();
  }

}
