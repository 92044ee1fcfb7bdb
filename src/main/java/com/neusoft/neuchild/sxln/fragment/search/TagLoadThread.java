/*
 * Fetches hot tags on its own thread into a fresh tagList and dismisses the wait dialog. It then
 * posts TagListUpdater when the result code is 0, or TagHideUpdater otherwise. Both run on
 * DialogUtils.handler, and they read the list filled here.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;

class TagLoadThread extends Thread {
    final Search_Fragment fragment;

    TagLoadThread(Search_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.tagList = new ArrayList<>();
        int resultCode = fragment.searchUpdateManager.loadHotTags(fragment.tagList);
        if (resultCode == 0) {
            DialogUtils.dismissWaitDialog();
            DialogUtils.handler.post(new TagListUpdater(this));

        } else {
            //隐藏标签的图片
            DialogUtils.dismissWaitDialog();
            DialogUtils.handler.post(new TagHideUpdater(this));
        }
    }
}
