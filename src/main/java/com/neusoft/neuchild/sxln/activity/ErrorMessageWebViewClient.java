/*
 * Handles links in the share-success panel's WebView. A neuchild link hides the panel and shows
 * its message query parameter as a toast. Every URL is consumed, http ones included, so a tap
 * never loads a page.
 */
package com.neusoft.neuchild.sxln.activity;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.neuchild.sxln.utils.DialogUtils;

class ErrorMessageWebViewClient extends WebViewClient {
	final FoundActivity activity;
	ErrorMessageWebViewClient(FoundActivity context) {
		activity = context;
	}
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	Uri uri = Uri.parse(url);
    	if (uri.getScheme().equals("neuchild")) {
    		activity.sharedSucceedLayout.setVisibility(View.GONE);
    		String message = uri.getQueryParameter("message");
    		DialogUtils.showToast(activity.context, message);
    	}
    	return true;
    }
}
