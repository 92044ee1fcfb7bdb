/*
 * Click handler that saves a new DownloadQueue entry for the book with state 2 and the given type
 * through BookDao, then refreshes the adapter when it is a BaseAdapter. It does not start a
 * download itself.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;
import android.widget.BaseAdapter;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.storage.BookDao;

//加入下载队列
class QueueDownloadClickListener implements View.OnClickListener {
    final DownloadBookTask task;
    private final Book book;
    private final int type;
    private final BookDao loader;
    private final Object adapter;

    QueueDownloadClickListener(DownloadBookTask task, Book book, int type, BookDao loader, Object adapter) {
        this.task = task;
        this.book = book;
        this.type = type;
        this.loader = loader;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // A fresh entry is built on every click, so two clicks pass two entries to
        // saveDownloadQueue.
        DownloadQueue downloadQueue = new DownloadQueue();
        downloadQueue.setBookid(book.getId());
        downloadQueue.setState(2);
        downloadQueue.setType(type);
        loader.saveDownloadQueue(downloadQueue);
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
