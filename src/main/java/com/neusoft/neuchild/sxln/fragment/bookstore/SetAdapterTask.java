/*
 * Reattaches the list adapter only when the fragment is on page 0; on any other page the list is
 * left unchanged.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

class SetAdapterTask implements Runnable {


    final RefreshGoodsTask owner;

    SetAdapterTask(RefreshGoodsTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.fragment.page == 0){
            owner.fragment.bookList.setAdapter(owner.fragment.listAdapter);
        }
    }

}
