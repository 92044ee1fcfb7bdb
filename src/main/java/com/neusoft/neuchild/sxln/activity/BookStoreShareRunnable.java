/*
 * Shows the startup URL in the store's web overlay on the UI thread. It marks the app logged in,
 * binds the web view and close button, enables JavaScript and DOM storage, loads the URL and
 * installs the client that handles neuchild links.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.neusoft.neuchild.sxln.R;

class BookStoreShareRunnable implements Runnable {

    final BookStoreLoadThread thread;

    private final String url;

    BookStoreShareRunnable(BookStoreLoadThread thread, String url) {
        super();
        this.thread = thread;
        this.url = url;
    }

    @Override
    public void run() {
        ((MainApplication) thread.activity.getApplication()).setLoggedIn(true);
        thread.activity.webView = (WebView) thread.activity.findViewById(R.id.sharedSucceedWebview);
        thread.activity.actionButton = (Button) thread.activity.findViewById(R.id.btn_close);
        thread.activity.webContainer.setVisibility(View.VISIBLE);
        thread.activity.actionButton.setOnClickListener(new BookStoreShareCloseClickListener(this));
        // JavaScript and DOM storage are turned on before loadUrl, so the first page load already
        // has them.
        thread.activity.webView.getSettings().setJavaScriptEnabled(true);
        thread.activity.webView.getSettings().setDomStorageEnabled(true);
        thread.activity.webView.loadUrl(url);
        thread.activity.webView.setWebViewClient(new BookStoreShareWebViewClient(this));
    }
}
