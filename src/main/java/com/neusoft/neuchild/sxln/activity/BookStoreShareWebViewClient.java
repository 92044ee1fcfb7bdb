/*
 * Intercepts links in the startup web page. A neuchild link seen by a guest on the start site
 * starts a background login with the link's credentials, and other links get the default WebView
 * handling.
 */
package com.neusoft.neuchild.sxln.activity;

import android.net.Uri;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookStoreShareWebViewClient extends android.webkit.WebViewClient {

    final BookStoreShareRunnable runnable;

    BookStoreShareWebViewClient(BookStoreShareRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A neuchild link is reported as handled even when no login starts, so the web view does
        // not try to load it.
        boolean result = true;
        Uri uri = Uri.parse(url);
        // The user is re-read for each link, so the guest check sees a login that finished
        // earlier.
        runnable.thread.activity.currentUser = runnable.thread.activity.userDao.getCurrentUser();
        // neuchild links carry the login as "name:password" in their user info
        if ("neuchild".equals(uri.getScheme())) {
            if (isFromStartPage(view) && AppUtils.isGuest(runnable.thread.activity.context, runnable.thread.activity.currentUser)) {
                DialogUtils.showLoadingDialog(runnable.thread.activity.context);
                String[] params = uri.getUserInfo().split(":");
                new BookStoreLoginThread(this, params).start();
            }
        }
        else {
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

    /**
     * True when the shown page has the same host as the first history entry, compared
     * case-insensitively; an empty history or a missing current URL gives false.
     */
    private static boolean isFromStartPage(WebView view) {
        WebBackForwardList history = view.copyBackForwardList();
        String currentUrl = view.getUrl();
        if (history == null || history.getSize() == 0 || currentUrl == null) {
            return false;
        }
        String startHost = Uri.parse(history.getItemAtIndex(0).getUrl()).getHost();
        return startHost != null && startHost.equalsIgnoreCase(Uri.parse(currentUrl).getHost());
    }

}
