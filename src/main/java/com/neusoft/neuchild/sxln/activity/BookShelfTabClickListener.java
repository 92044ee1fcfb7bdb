/*
 * Dispatches clicks on the shelf screen's buttons by view id. Store, login and purchase open
 * another activity and close this one, cancel-delete re-enables the tabs, and the two book buttons
 * switch the pager page.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class BookShelfTabClickListener implements android.view.View.OnClickListener {

    final BookShelfAndCloudActivity activity;

    BookShelfTabClickListener(BookShelfAndCloudActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel-delete case sets a label, so it is the only click that gets logged; ids
        // that match no case do nothing.
        String label = "";
        switch (v.getId()) {
            case R.id.btn_stroe:
                AppUtils.hideSoftKeyboard(activity.context);
                activity.clearSelection();
                // The store tab is marked selected and the shelf tab cleared, so the tab bar
                // matches the screen being opened.
                v.setSelected(true);
                activity.findViewById(R.id.btn_shelf).setSelected(false);
                activity.enableTabs();
                Intent intent = new Intent(activity.context, BookStoreMainActivity.class);
                // REORDER_TO_FRONT brings an existing store activity forward instead of creating a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((MainApplication) activity.getApplication()).setSdcardReadyFlag(true);
                activity.startActivity(intent);
                activity.finish();
                break;
            case R.id.btn_login:
                AppUtils.hideSoftKeyboard(activity.context);
                Intent loginIntent = new Intent(activity.context, UserCentreActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(loginIntent);
                activity.finish();
                break;
            case R.id.btn_purchase:
                // Unlike the store case, this case starts the intent before changing the selection
                // and does not call enableTabs.
                AppUtils.hideSoftKeyboard(activity.context);
                Intent purchaseIntent = new Intent(activity.context, FoundActivity.class);
                purchaseIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(purchaseIntent);
                activity.clearSelection();
                v.setSelected(true);
                activity.findViewById(R.id.btn_shelf).setSelected(false);
                activity.finish();
                break;
            case R.id.btn_cancel_delete:
                label = "btn_cancel_delete";
                activity.enableTabs();
                break;
            case R.id.all_books:
                activity.viewPager.setCurrentItem(0);
                break;
            case R.id.series_books:
                activity.viewPager.setCurrentItem(1);
                break;
        }
        if (!label.equals("")) {
            com.stats.analytics.Analytics.onEvent(activity.context, "ShelfViewDeleteBooks", "titleName:" + label);
        }
    }
}
