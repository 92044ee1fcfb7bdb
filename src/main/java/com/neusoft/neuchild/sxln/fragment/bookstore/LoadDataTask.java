/*
 * Calls the fragment's loadAdvertisements on whichever thread or handler runs this task.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

class LoadDataTask implements Runnable {

    final BookStore_Free_Fragment fragment;

    LoadDataTask(BookStore_Free_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadAdvertisements();
    }

}
