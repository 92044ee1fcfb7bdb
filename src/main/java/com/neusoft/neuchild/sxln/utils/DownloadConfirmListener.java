/*
 * Handles the sure button of the download confirm dialog. For each book in order it calls
 * DownloadTasks.markBookDownloaded with the context, the BookDao held as callback, and x. It then
 * dismisses the shared confirm dialog and opens UserCentreActivity from currentActivity with type
 * setting. An empty list skips straight to the dismissal.
 */
package com.neusoft.neuchild.sxln.utils;

import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

class DownloadConfirmListener implements android.view.View.OnClickListener {
    private final java.util.List books;
    private final android.content.Context context;
    private final com.neusoft.neuchild.sxln.storage.BookDao callback;
    private final int x;

    DownloadConfirmListener(final java.util.List books, final android.content.Context context, final com.neusoft.neuchild.sxln.storage.BookDao bookDao, int x) {
        this.books = books;
        this.context = context;
        this.callback = bookDao;
        this.x = x;
    }

    @Override
    public void onClick(android.view.View v) {
        for (int i = 0; i < books.size(); i++) {
            com.neusoft.neuchild.sxln.data.Book book = (com.neusoft.neuchild.sxln.data.Book) books.get(i);
            DownloadTasks.markBookDownloaded(context, book, callback, x);
        }

        DialogUtils.confirmDialog.dismiss();

        android.content.Intent intent = new android.content.Intent(DialogUtils.getCurrentActivity(), UserCentreActivity.class);
        intent.putExtra("type", "setting");
        DialogUtils.getCurrentActivity().startActivity(intent);

    }
}
