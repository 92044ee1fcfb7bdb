/*
 * Routes links tapped in the discovery WebView. Links with the neuchild scheme open a book or
 * series detail popup, and every other URL is loaded in the same view. A load error replaces the
 * WebView with the network-error panel. shouldOverrideUrlLoading always returns true, so the
 * WebView never navigates on its own.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.neuchild.sxln.R;

class DiscoveryWebViewClient extends WebViewClient {
	final FoundActivity activity;
	DiscoveryWebViewClient(FoundActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	Uri uri = Uri.parse(url);
    	if (uri.getScheme().equals("neuchild")) {
    		Intent intent = new Intent();
    		String booksType = uri.getQueryParameter("booksType"); 
    		String booksId = uri.getQueryParameter("booksId");
    		// A neuchild link that lacks either query parameter is consumed and does nothing.
    		if (booksType != null && booksId != null) {
    			Bundle bundle;
    			// Bundle and series ids need a network lookup on a worker thread. Any other type
    			// is parsed as an int book id, and a non-numeric id is consumed and does nothing.
    			if (booksType.equals("bundle") || booksType.equals("series")) {
    				// The thread fetches the series, then sets the Intent's target and extras and
    				// starts the popup on the UI thread.
    				new SeriesLookupThread(this, booksId, intent).start();
    			} else {
    				bundle = new Bundle(); 
    				try {
    					bundle.putInt("book_id", Integer.parseInt(booksId));
    				} catch (NumberFormatException e) {
    					return true;
    				}
    				intent.setClass(activity.context, BookDetailPopup.class);
    				intent.putExtras(bundle);
    				activity.startActivity(intent);
    			}
    		}
    	} else {
    		view.loadUrl(url);
    	}
    	return true;
    }
    
    @Override 
    public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
    	super.onReceivedError(view, errorCode, description, failingUrl);
    	// Hides the WebView and shows the rl_net_error panel in its place.
    	activity.setViewVisibility(R.id.discoverWebView, View.GONE);
    	activity.setViewVisibility(R.id.rl_net_error, View.VISIBLE);
	}
}
