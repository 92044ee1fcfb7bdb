/*
 * Loads the limited-free goods on the calling thread, then posts SetAdapterTask so the adapter is
 * attached on fragment.handler afterwards.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

class RefreshGoodsTask implements Runnable {

    final BookStore_Free_Fragment fragment;

    RefreshGoodsTask(BookStore_Free_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadLimitedGoods();
        fragment.handler.post(new SetAdapterTask(this));
    }

}
