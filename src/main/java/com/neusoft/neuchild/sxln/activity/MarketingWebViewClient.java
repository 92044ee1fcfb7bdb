/*
 * Routes links tapped in the marketing WebView. http and https load in the same view, and neuchild
 * links open a series or book detail popup. Any other scheme falls back to WebViewClient's default
 * handling.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;

class MarketingWebViewClient extends WebViewClient {
	final MarketingActivity activity;
	MarketingWebViewClient(MarketingActivity activity) {
		this.activity = activity;
	}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	Uri uri = Uri.parse(url);
    	if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
    		view.loadUrl(url);
    	} else if (uri.getScheme().equals("neuchild")) {
    		String booksType = uri.getQueryParameter("booksType"); 
    		String booksId = uri.getQueryParameter("booksId");
    		
    		Intent intent = new Intent();
    		Bundle bundle = new Bundle(); 
    		// Calling equals on the constant means a missing booksType does not throw and falls to
    		// the book branch. There, parseInt of a null or non-numeric booksId throws
    		// NumberFormatException, and the link is consumed without opening anything.
    		if ("bundle".equals(booksType) || "series".equals(booksType)) {
    			intent.setClass(activity, SeriesDetailPopup.class);
    			BookStoreClient updater = new BookStoreClient(activity);
    			// The series is fetched on this thread, and MarketingSeriesRunnable starts this
    			// intent once the data arrives.
    			new MarketingSeriesThread(this, updater, booksId, bundle, intent).start();
			} else {
				intent.setClass(activity, BookDetailPopup.class);
				try {
					bundle.putInt("book_id", Integer.parseInt(booksId));
				} catch (NumberFormatException e) {
					return true;
				}
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
    		return true;
    	}	
    	return super.shouldOverrideUrlLoading(view, url);
	}
}
