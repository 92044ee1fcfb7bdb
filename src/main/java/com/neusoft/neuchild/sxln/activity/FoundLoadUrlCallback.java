/*
 * Handles a selection in the discovery list by loading the chosen page into FoundActivity's web
 * view. It records the source fields and share data on the activity and builds shareUrl from the
 * kind of link. On tablets it also sets the web view's left margin to match that kind of link.
 * Without a network or a URL it shows the error panel and loads nothing.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.fragment.discovery.DiscoveryFragment;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class FoundLoadUrlCallback implements DiscoveryFragment.OnItemSelectedListener {

    final FoundActivity outer;

    FoundLoadUrlCallback(FoundActivity activity) {
        outer = activity;
    }

    @Override
    public void onItemSelected(String url, String content,
                               String title, String logoUrl, String urlSrc,
                               String target, String source, boolean needSign) {
        // On phones the list is hidden and the index text shown; tablets keep the list visible
        // beside the page.
        if (!AppUtils.isTablet(outer.context)) {
            outer.setViewVisibility(R.id.list_layout, View.GONE);
            outer.indexText.setVisibility(View.VISIBLE);
        }
        if (!AppUtils.isNetworkAvailable(outer) || url == null) {
            outer.setViewVisibility(R.id.discoverWebView, View.GONE);
            outer.setViewVisibility(R.id.rl_net_error, View.VISIBLE);
            return;
        }
        // urlSrc is dereferenced below without a null check, so it must not be null whenever url
        // is set.
        outer.loginSource = urlSrc;
        outer.bookSource = target;
        outer.setViewVisibility(R.id.discoverWebView, View.VISIBLE);
        outer.setViewVisibility(R.id.rl_net_error, View.GONE);
        if (!needSign) {
            outer.discoverWebView.loadUrl("about:blank");
        }
        outer.shareImageUrl = logoUrl;
        outer.shareTitle = title;
        outer.shareIntro = content;
        // 加载URL
        if (urlSrc.equals("_o2n")) {
            // On tablets a left margin of three eighths of the screen width is used; a
            // 1280-pixel-wide screen gives 1280*3/8 = 480.
            if (AppUtils.isTablet(outer.context)) {
                ((RelativeLayout.LayoutParams) outer.discoverWebView
                        .getLayoutParams()).leftMargin = AppUtils
                        .getScreenWidth() * 3 / 8;
            }
            outer.shareUrl = url;
            outer.shareText.setVisibility(View.INVISIBLE);
        } else if (urlSrc.equals("_app")) {
            if (AppUtils.isTablet(outer.context)) {
                ((RelativeLayout.LayoutParams) outer.discoverWebView
                        .getLayoutParams()).leftMargin = AppUtils
                        .getScreenWidth() * 3 / 8;
            }
            // For "_app" links the user id and target are appended as query parameters; url "a",
            // user 7 and target "b" give "a?user=7&activity=b".
            outer.shareUrl = url + "?user="
                    + outer.user.getUserId() + "&activity="
                    + target;
            outer.shareText.setVisibility(View.INVISIBLE);
        } else if (source != null && source.equals("_link")) {
            if (AppUtils.isTablet(outer.context)) {
                ((RelativeLayout.LayoutParams) outer.discoverWebView
                        .getLayoutParams()).leftMargin = AppUtils
                        .getScreenWidth() * 3 / 8;
            }
            outer.shareUrl = url;
            outer.shareText.setVisibility(View.INVISIBLE);
        } else {
            // Any other link is treated as relative: it is prefixed with discoverUrl, and on
            // tablets the web view gets no left margin.
            if (AppUtils.isTablet(outer.context)) {
                ((RelativeLayout.LayoutParams) outer.discoverWebView
                        .getLayoutParams()).leftMargin = 0;
            }
            outer.shareUrl = outer.discoverUrl + url;
            outer.shareText.setVisibility(View.INVISIBLE);
        }
        outer.discoverWebView.loadUrl(outer.shareUrl);
    }
}
