/*
 * Applies the result of a book-detail update through the handler. It reloads the book from the
 * DAO, shows its average score and rater count, and refreshes the progress bars. The result code
 * then decides whether downloads are restored and a refresh is scheduled.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.R;

/**
 * 更新评论图文、进度条位置、下载列表。
 */
class BookDetailLoadUpdater implements Runnable {

    final BookDetailLoadTask owner;
    private final int resultCode;

    BookDetailLoadUpdater(final BookDetailLoadTask owner, final int resultCode) {
        this.owner = owner;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        owner.owner.book = owner.owner.bookDao.getBookById(owner.owner.bookId);
        if (owner.owner.book != null) {
            owner.owner.commentRatingBar.setIndicator(true);
            if (owner.owner.book == null || owner.owner.commentRatingBar == null) {
                return;
            }
            // The score is stored as text; the literal "null" means no score and leaves the rating
            // bar unchanged.
            if (!owner.owner.book.getScore_average().equals("null")) {
                owner.owner.commentRatingBar.setRating(Float.parseFloat(owner.owner.book.getScore_average()));
            }
            // With no raters ("0" or "null"), the count and its tv_font label are hidden;
            // otherwise the count text is shown as given.
            if (owner.owner.book.getRaters().equals("0") || owner.owner.book.getRaters().equals("null")) {
                    owner.owner.commentCountView.setVisibility(View.GONE);
                    owner.owner.findViewById(R.id.tv_font).setVisibility(View.GONE);
            } else {
                owner.owner.commentCountView.setText(owner.owner.book.getRaters());
            }
            owner.owner.updateProgressBars();
        }
        // Code 0 restores downloads and then posts the refresh runnable. Any other code except 3
        // posts only the refresh, and code 3 does neither.
        if (resultCode == 0) {
            owner.owner.restoreDownloads();
            owner.owner.handler.post(owner.owner.refreshRunnable);
        } else if (resultCode != 3) {
            owner.owner.handler.post(owner.owner.refreshRunnable);
        }
    }
}
