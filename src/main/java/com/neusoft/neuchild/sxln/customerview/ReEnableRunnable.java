/*
 * Re-enables a view when run; CloudBookActionListener posts it 100 ms after disabling the
 * done-state button.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

class ReEnableRunnable implements Runnable {

    final CloudBookActionListener listener;

    private final View view;

    ReEnableRunnable(CloudBookActionListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
