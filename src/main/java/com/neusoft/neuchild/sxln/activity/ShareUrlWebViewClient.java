/*
 * Intercepts WebView navigation on the share URL screen. Links with the neuchild scheme are sent
 * out as an ACTION_VIEW intent and reported as handled, while every other URL gets the default
 * WebViewClient behaviour.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShareUrlWebViewClient extends WebViewClient {
    final ShareUrlActivity activity;

    ShareUrlWebViewClient(ShareUrlActivity activity) {
        this.activity = activity;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isHandlerUrl;
        Uri uri = Uri.parse(url);

        if (uri.getScheme().equals("neuchild")) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    uri);
            activity.startActivity(intent);
            isHandlerUrl = true;
        } else {
            isHandlerUrl = super.shouldOverrideUrlLoading(view, url);
        }
        return isHandlerUrl;
    }

    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // Only delegates to the base class; no error page or message is shown here.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
