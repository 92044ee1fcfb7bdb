/*
 * Moves the pad ViewPager banner one page forward with a smooth scroll, then reposts itself on
 * handlerTwo so the banner advances every 5000 ms.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

class AdAutoScrollTask implements Runnable {

    final BookStore_Free_Fragment fragment;

    AdAutoScrollTask(BookStore_Free_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int index = fragment.viewPager.getCurrentItem();
        fragment.viewPager.setCurrentItem(index + 1, true);
        fragment.handlerTwo.postDelayed(this, 5000);
    }

}
