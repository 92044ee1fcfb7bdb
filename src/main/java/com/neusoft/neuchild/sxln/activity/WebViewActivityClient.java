/*
 * Keeps every link inside the same WebView. When a page finishes, it notifies the widget view, and
 * for version 2 content it also injects a bundled script into the page.
 */
package com.neusoft.neuchild.sxln.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.widget.WidgetViewBase;

import java.io.IOException;
import java.io.InputStream;

class WebViewActivityClient extends WebViewClient {

    final WebViewActivity activity;

    WebViewActivityClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in this view and returning true keeps the link from being handed to the
        // system or another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        ((WidgetViewBase) webview).onWidgetPageFinished();
        try {
            // For version 2, the script text read from assets runs through a javascript: URL. If
            // reading fails, the error is only printed and the page stays as it loaded.
            if (activity.version.equals("2")) {
                InputStream inputStream = activity.getAssets().open("js/mainTrunkLong.js");
                String str = activity.readStream(inputStream);
                webview.loadUrl("javascript:" + str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
