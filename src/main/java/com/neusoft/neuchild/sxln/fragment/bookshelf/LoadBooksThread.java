/*
 * Fetches the next page of the current user's purchased books on a background thread and hands the
 * page to the UI thread. The page offset is the current size of fragment.books, so each page
 * starts where the shown list ends.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;

final class LoadBooksThread extends Thread {

    final CloudLoadMoreListener loader;

	LoadBooksThread(CloudLoadMoreListener loader) {
		this.loader = loader;
	}

    @Override
    public void run() {
        ArrayList<Book> books = new ArrayList<>();
        User user = loader.fragment.bookDao.getCurrentUser();
        BookStoreClient bookStoreClient = new BookStoreClient(
                loader.fragment.activity.getApplicationContext());
        // LoadResultRunnable treats a result of 0 as success. Any other value shows a network
        // error and stops paging.
        int result = bookStoreClient.fetchPurchasedBooks(user.getUserId(),
                BookShelfBaseFragment.PAGE_SIZE, loader.fragment.books.size(), books);
        // The shown list changes on the UI thread, and loading is cleared only once the page is
        // in it, so the next scroll fetches from the new end.
        DialogUtils.handler.post(new Runnable() {
            @Override
            public void run() {
                if (loader.fragment.books != null) {
                    loader.fragment.books.addAll(books);
                    loader.fragment.adapter.setBooks(loader.fragment.books);
                    loader.fragment.adapter.loadDownloadStates(books);
                }
                loader.fragment.loading = false;
            }
        });
        // This is posted after the list update on the same handler, so paging state is decided
        // only after the new books are in the list.
        DialogUtils.handler.post(new LoadResultRunnable(this,result,books));
        // sendProgressMessage is called directly from this background thread, not posted to a
        // handler.
        loader.fragment.sendProgressMessage(-1,0);
    }
}
