/*
 * Handles the buy button of PackageDetailActivity for packages priced "0.00". With no SD card it
 * shows a long toast. Otherwise it dismisses the wait dialog through message 14. Then, on a mobile
 * network, it asks the user to confirm the download of the package's books, and on other networks
 * it starts each book's download and finishes the activity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.List;

class PackageDetailBuyClickListener implements View.OnClickListener {

    final PackageDetailActivity activity;

    PackageDetailBuyClickListener(PackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isSdCardAvailable() == false) {
            ToastHelper.showToast(
                    activity.getApplicationContext(),
                    activity.getResources().getString(
                            R.string.no_sdcard), Toast.LENGTH_LONG);
        } else if (activity.bookPackage.getPrice().equals("0.00")) {
            List<Book> books = activity.bookPackage.getBooks();
            activity.handler.sendEmptyMessage(14);
            // On mobile data the whole book list goes to a confirmation dialog instead of starting
            // downloads at once, and the activity stays open.
            if (AppUtils.isMobileNetwork(activity
                    .getApplicationContext())) {
                DialogUtils.showDownloadConfirmDialog(books,
                        false, true,
                        activity.downloadManager,
                        activity.bookDbHelper,
                        activity.updater, activity
                                .getApplicationContext(),
                        AppUtils
                                .getDownloadType(false),
                        activity.user.getUserId());
            } else {
                for (int i = 0; i < books.size(); i++) {
                    DownloadTasks.downloadIfNeeded(
                            books.get(i),
                            activity.bookDbHelper,
                            activity.updater,
                            activity.getApplicationContext(),
                            activity.downloadManager,
                            AppUtils.getDownloadType(false),
                            activity.user
                                    .getUserId());
                    activity.finish();
                }
            }
        }
    }
}
