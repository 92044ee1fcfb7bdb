/*
 * Shows download progress and completion for one book on the detail popup's two progress bars and
 * its buy button. Events whose task id differs from the popup's bookId are ignored. The popup's
 * trialDownloading flag decides whether the trial-read bar or the full download bar is updated.
 * State changes are received but not acted on.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;

/**
 * 下载监听事件
 */
class BookDetailDownloadListener implements DownloadController.TaskListener {

    final BookDetailPopup popup;

    BookDetailDownloadListener(BookDetailPopup detailPopup) {
        this.popup = detailPopup;
    }

    @Override
    public void onTaskProgress(int id, int percent) {
        if (this.popup.bookId == id) {
            if (this.popup.trialDownloading) {
                this.popup.tryReadProgressBar.setVisibility(View.VISIBLE);
                // Integer division turns the percent into tenths, so 57 becomes 5 and 100 becomes
                // 10.
                this.popup.tryReadProgressBar.setProgress(percent / 10);
                this.popup.downloadProgressBar.setVisibility(View.INVISIBLE);
                // The wait placeholder is replaced by the downloading text only once, on the first
                // progress event that still finds the placeholder showing.
                if (this.popup.tryReadProgressBar.getText().toString().equals(this.popup.getResources().getString(R.string.str_wait))) {
                    this.popup.tryReadProgressBar.setText(this.popup.getResources().getString(R.string.downloading));
                }
            } else {
                this.popup.downloadProgressBar.setVisibility(View.VISIBLE);
                this.popup.downloadProgressBar.setProgress(percent / 10);
                this.popup.tryReadProgressBar.setVisibility(View.INVISIBLE);
                if (this.popup.downloadProgressBar.getText().toString().equals(this.popup.getResources().getString(R.string.str_wait))) {
                    this.popup.downloadProgressBar.setText(this.popup.getResources().getString(R.string.downloading));
                }
            }

        }

    }

    @Override
    public void onTaskStateChanged(int id, int status) {

    }

    @Override
    public void onTaskFinished(int id) {
        if (this.popup.bookId == id) {
            if (this.popup.trialDownloading) {
                this.popup.tryReadProgressBar.setVisibility(View.GONE);
                // When the trial finishes, the trial bar is removed and the popup rebuilds its
                // trial button through setTryOpenButton.
                this.popup.setTryOpenButton();
            } else {
                this.popup.downloadProgressBar.setVisibility(View.GONE);
                // When the full download finishes, the buy button is restyled with the open look
                // and text and gets a new BookBuyClickListener bound to this listener.
                this.popup.buyButton.setBackgroundResource(R.drawable.btn_open);
                this.popup.buyButton.setText(this.popup.context.getString(R.string.str_btn_open));
                this.popup.buyButton.setTextColor(this.popup.getResources().getColor(R.color.tag_color_selected));
                this.popup.buyButton.setOnClickListener(new BookBuyClickListener(this));
            }
        }
    }

}
