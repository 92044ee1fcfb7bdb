/*
 * Shows a share page in a WebView. The page URL is read once from the "config_share_detail_url"
 * config key and cleared there. restoreDownloads must run before initViews because initViews loads
 * the shareUrl it sets. On tablets the view is resized to a square, JavaScript and DOM storage are
 * enabled, and the page loads only when the URL is not empty.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

public class ShareUrlActivity extends BaseActivity {

    private Context context = this;
    private String shareUrl = null;
    private WebView webView;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareurl);
        restoreDownloads();
        initViews();
    }

    /**
     * 读取并清除分享URL配置
     */
    private void restoreDownloads() {
        shareUrl = AppUtils.getConfigValue(context, "config_share_detail_url");
        // The key is cleared right after it is read, so a later launch with no new URL stored
        // loads nothing.
        AppUtils.putString(context, "config_share_detail_url", null);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new ShareUrlCloseListener(this));
        webView = (WebView) findViewById(R.id.web_content);

        // 计算WebView大小
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView
                .getLayoutParams();
        // When AppUtils.isTablet is true, the view becomes a square of AppUtils.dpToPx(500, context) on each
        // side.
        if (AppUtils.isTablet(this)) {
            params.width = AppUtils.dpToPx(500, context);
            params.height = params.width;
        }

        // 有些网页没有JavaScript是显示不了的。
        webView.getSettings().setJavaScriptEnabled(true);
        // 使用localStorage则必须打开
        webView.getSettings().setDomStorageEnabled(true);
        // 滚动条显示在内容区域之外
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new ShareUrlWebViewClient(this));
        // 如果URL为非空，载入
        if (!AppUtils.isEmpty(shareUrl)) {
            webView.loadUrl(shareUrl);
        }
    }

}
