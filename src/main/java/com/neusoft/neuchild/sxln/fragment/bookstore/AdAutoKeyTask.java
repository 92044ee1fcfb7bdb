/*
 * Advances the phone gallery banner by one item with a simulated right D-pad key, then reposts
 * itself on handlerOne every 5000 ms.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.view.KeyEvent;

class AdAutoKeyTask implements Runnable {

    final BookStore_Free_Fragment fragment;

    AdAutoKeyTask(BookStore_Free_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.banner.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        fragment.handlerOne.postDelayed(this, 5000);
    }

}
