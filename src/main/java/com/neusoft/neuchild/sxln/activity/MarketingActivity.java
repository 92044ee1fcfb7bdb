/*
 * Full-screen web page opened with a title, intro and URL passed as Intent extras. It shows the
 * title in the top bar and loads the URL with JavaScript and DOM storage enabled. The exit button
 * and the system Back key both finish the page and send the same analytics event.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.stats.analytics.Analytics;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.SharePopupHelper;

@SuppressLint("SetJavaScriptEnabled")
public class MarketingActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView exitButton;

	private ImageView shareButton;

	private TextView titleText;

	private Intent intent;

	private String url;

	private WebView mWebView;
	
	private String title;
	
	private String intro;
	
	public static final String MARKET_TITLE = "market_title";
	
	public static final String MARKET_INTRO = "market_intro";
	
	public static final String MARKET_URL = "market_url";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.marketing_layout);
		
		intent = getIntent();
		// All three extras are read with getStringExtra and later compared with equals, so a
		// missing title or URL extra leaves null here and that comparison throws.
		title = intent.getStringExtra(MARKET_TITLE);
		intro = intent.getStringExtra(MARKET_INTRO);
		url = intent.getStringExtra(MARKET_URL );
		
		exitButton = (ImageView) findViewById(R.id.btn_exit);
		shareButton = (ImageView) findViewById(R.id.btn_share);
		titleText = (TextView) findViewById(R.id.tv_title_top);
		// The literal text "null" means no value: the title keeps its layout default and no page
		// is loaded.
		if(!title.equals("null")){
			titleText.setText(title);
		}
		exitButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		// The share button is hidden once its listener is set, so the share branch in onClick runs
		// only if the button is made visible again.
		shareButton.setVisibility(View.INVISIBLE);
		
		mWebView = (WebView) findViewById(R.id.marketing_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		if(!url.equals("null")){
			mWebView.loadUrl(url);
		}
		mWebView.setWebViewClient(new MarketingWebViewClient(this));
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_exit:
			// The event is still sent after finish, since finish only schedules the activity to
			// close.
			finish();
			Analytics.onEvent(this, "MarketingPageBackClick");
			break;
		case R.id.btn_share:
			SharePopupHelper shareHelper = new SharePopupHelper(this);
			shareHelper.showBelowView(shareButton,title, intro, url, null, "market");	
			
			break;
		default:
			break;
		}
	}



	

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Analytics.onEvent(this, "MarketingPageBackClick");
	}

}
