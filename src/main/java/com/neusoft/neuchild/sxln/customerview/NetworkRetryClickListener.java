/*
 * Passed by BookDownloadButtonListener as the second dialog listener. It starts no download and
 * only redraws the adapter, so the cell shows its current state.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

class NetworkRetryClickListener implements View.OnClickListener {
        final BookDownloadButtonListener listener;

        NetworkRetryClickListener(BookDownloadButtonListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.adapter.notifyDataSetChanged();
        }
    }
