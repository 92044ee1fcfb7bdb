/*
 * Applies a book-detail refresh result. It reloads the book, shows its score and rater count, and
 * repositions the progress bars. For result code 0 it also restores downloads and schedules the
 * popup's refresh runnable.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.R;

/**
 * 更新评论图文、进度条位置、下载列表。
 */
class BookDetailRefreshUpdater implements Runnable {

    final BookDetailRefreshTask owner;
    private final int resultCode;

    BookDetailRefreshUpdater(final BookDetailRefreshTask owner, final int resultCode) {
        this.owner = owner;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        owner.owner.book = owner.owner.bookDao.getBookById(owner.owner.bookId);
        // The rating bar is optional here; when it is null the score step is skipped, but the
        // rater count is still updated.
        if (null != owner.owner.commentRatingBar) {
            owner.owner.commentRatingBar.setIndicator(true);
            // A score of the text "null" leaves the rating unchanged; any other value is parsed as
            // a float.
            if (!owner.owner.book.getScore_average().equals("null")) {
                owner.owner.commentRatingBar.setRating(Float.parseFloat(owner.owner.book.getScore_average()));
            }
        }
        if (owner.owner.book.getRaters().equals("0") || owner.owner.book.getRaters().equals("null")) {
            owner.owner.commentCountView.setVisibility(View.GONE);
            owner.owner.findViewById(R.id.tv_font).setVisibility(View.GONE);
        } else {
            owner.owner.commentCountView.setText(owner.owner.book.getRaters());
        }
        owner.owner.updateProgressBars();
        // Only code 0 triggers the download restore and refresh; unlike the load updater, other
        // codes post nothing.
        if (resultCode == 0) {
            owner.owner.restoreDownloads();
            owner.owner.handler.post(owner.owner.refreshRunnable);
        }
    }
}
