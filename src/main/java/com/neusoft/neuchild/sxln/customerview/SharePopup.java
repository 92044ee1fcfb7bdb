/*
 * Full-width popup that lists five share targets, all wired to one ShareItemClickListener that
 * reads the share fields kept here. Callers fill those fields with setBookShareInfo or
 * setProductShareInfo before a tap, and the listener reads them when a button is clicked.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.neuchild.sxln.R;

public class SharePopup extends BasePopupWindow {

    String shareUrl;
    String bookName;
    String imageUrl;
    String shareText;
    /**
     * Initialized before the constructor body runs, so buildView can attach it.
     */
    View.OnClickListener itemClickListener = new ShareItemClickListener(this);

    public SharePopup(Context context) {
        super(context);

        buildView(context);
    }

    /**
     * This constructor skips buildView, so the popup gets no share buttons or listeners from this
     * class.
     */
    public SharePopup(Context context, int styleID) {
        super(context, styleID);
    }

    private void buildView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_share, null);
        view.findViewById(R.id.sina).setOnClickListener(itemClickListener);
        view.findViewById(R.id.weixin).setOnClickListener(itemClickListener);
        view.findViewById(R.id.weixin_circle).setOnClickListener(itemClickListener);
        view.findViewById(R.id.qq).setOnClickListener(itemClickListener);
        view.findViewById(R.id.qzone).setOnClickListener(itemClickListener);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        BitmapDrawable dw = new BitmapDrawable();
        this.setBackgroundDrawable(dw);
        this.setTouchable(true);
    }

    public void setBookShareInfo(String shareText, int seriesId, String shareType, String imageUrl, String bookName) {
        // For seriesId 12, type "book" yields STORE_BASE_URL + "intro/products.html#12", and any
        // other type yields "...products.html?series=12".
        String template = "book".equals(shareType) ? com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient.STORE_BASE_URL + "intro/products.html#" : com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient.STORE_BASE_URL + "intro/products.html?series=";
        this.shareUrl = new StringBuilder(template).append(seriesId).toString();
        this.bookName = bookName;
        this.imageUrl = imageUrl;
        this.shareText = shareText;
    }

    /**
     * 功能：分享产品介绍页
     */
    public void setProductShareInfo(String shareText, String imageUrl, String shareTitle) {
        // No id is appended here, unlike in setBookShareInfo.
        this.shareUrl = com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient.STORE_BASE_URL + "intro/products.html#";
        this.bookName = shareTitle;
        this.imageUrl = imageUrl;
        this.shareText = shareText;
    }
}
