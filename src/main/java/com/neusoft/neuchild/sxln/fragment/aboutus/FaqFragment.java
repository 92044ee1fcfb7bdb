/*
 * Shows the FAQ page, with a fixed title and a WebView that loads faq_sxln.html from a
 * configurable base URL. While it is shown, it holds the activity's back listener. Both the back
 * key and the back button lead to dismiss, which asks the host to switch back to the home page.
 */
package com.neusoft.neuchild.sxln.fragment.aboutus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.fragment.BaseFragment;

public class FaqFragment extends BaseFragment {

    private View rootView;
    private WebView webView;
    private TextView titleText;
    private ImageButton backButton;
    private UserCentreActivity.BackListener loginCallback;

    private AboutUsHostFragment.PageSwitcher pageSwitcher;

    public FaqFragment() {
        loginCallback = new FaqLoginCallback(this);
    }

    public void setPageSwitcher(AboutUsHostFragment.PageSwitcher pageSwitcher) {
        this.pageSwitcher = pageSwitcher;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The back listener is registered on every device, unlike the home page, which registers
        // it only on phones.
        rootView = inflater
                .inflate(R.layout.fragment_agreement, null);
        ((UserCentreActivity) this.getActivity()).setBackListener(loginCallback);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = (ImageButton) rootView.findViewById(R.id.btn_back_login);
        titleText = (TextView) rootView.findViewById(R.id.titleText);
        webView = (WebView) rootView.findViewById(R.id.agreeWebview);
        titleText.setText("FAQ");
        // The base URL comes from the system property sxln.downloads.url, with a built-in
        // fallback; the file name is appended directly, so the base must end with a slash.
        webView.loadUrl(System.getProperty("sxln.downloads.url", "http://downloads.example/downloads/") + "faq_sxln.html");
        backButton.setOnClickListener(new FaqBackClickListener(this));
    }

    void dismiss(boolean isFromButtonClick) {
    	// Without a pageSwitcher nothing happens and the back listener stays registered. Otherwise
    	// the page passes itself as sender so tablets hide it, and then the back listener is
    	// cleared.
    	if (pageSwitcher != null) {
	        this.pageSwitcher.switchTo(AboutUsHostFragment.PAGE_HOME, null, this);
	        ((UserCentreActivity) this.getActivity()).setBackListener(null);
    	}
    }
}
