/*
 * Shows a web page in a WebView and, on leaving, hands the saved page arguments back to the
 * register page. The activity back listener is set in onCreateView and cleared in returnResult.
 * Hardware back and the on-screen back button both end in returnResult, each through its own
 * listener object.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;

public class AgreementFragment extends UserBaseFragment {

    private WebView webView;
    private ImageButton backButton;
    /**
     * Passed unchanged to the register page on leaving. It is null unless setPageArgs was called
     * first.
     */
    private Bundle pageArgs;
    private UserCentreActivity.BackListener activityCallback = new UserInfoCallback(this);

    public void setPageArgs(Bundle args) {
        pageArgs = args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_agreement, null);
        ((UserCentreActivity) getActivity()).setBackListener(activityCallback);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = (ImageButton) rootView.findViewById(R.id.btn_back_login);
        webView = (WebView) rootView.findViewById(R.id.agreeWebview);
        // The base address comes from a system property with a built-in default. The page name is
        // appended directly, so the base must end with a slash.
        webView.loadUrl(System.getProperty("sxln.downloads.url", "http://downloads.example/downloads/") + "user_agreement7.html");
        backButton.setOnClickListener(new SwitchClickListener(this));
    }

    void returnResult(boolean isBackEvent) {
        if (switchListener != null) {
            switchListener.switchFragment(LoginContainerFragment.PAGE_REGISTER, pageArgs, this);
            ((UserCentreActivity) getActivity()).setBackListener(null);
        }
    }
}
