/*
 * Clears the fragment's loading flag so FreeGoodsClickListener accepts taps again.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

class ResetFreeClickTask implements Runnable {

    final FreeGoodsClickListener owner;

    ResetFreeClickTask(FreeGoodsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.loading = false;
    }
}
