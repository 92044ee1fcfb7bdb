/*
 * Lazily builds one PopupWindow from the list_share layout and shows it either at a screen point
 * or below a view, after storing the share text, title, image URL and link on this helper. Both
 * show methods call ensurePopup, which creates the window once and wires the five share buttons to
 * a single ShareClickListener; later calls reuse that window.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.neusoft.neuchild.sxln.R;

public class SharePopupHelper {
	protected PopupWindow popupWindow;
	Context context;
	protected String shareUrl;
	protected View anchorView;

	View.OnClickListener itemClickListener = new ShareClickListener(this);
	
	String shareType;
	String bookName;
	String imageUrl;
	String shareText;

	public SharePopupHelper(Activity activity) {
		this.context = activity;
		// Looked up only once, here, so the activity's content view must already be set;
		// showAtLocation anchors to this view.
		this.anchorView = activity.findViewById(R.id.root_share_pop);
	}

	public void showAtLocation(String shareText, int x, int y, int seriesId, String productType, String imageUrl, String shareTitle) {		
		ensurePopup();
		this.shareType = productType;
		
		String template = "book".equals(productType) ? com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient.STORE_BASE_URL + "intro/products.html#" : com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient.STORE_BASE_URL + "intro/products.html?series=";
		
	    this.shareUrl = new StringBuilder(template).append(seriesId).toString();
		this.bookName = shareTitle;
		this.imageUrl = imageUrl;
		this.shareText = shareText;
	    
		int count = ((LinearLayout)popupWindow.getContentView()).getChildCount();
		int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.btn_share_icon_width);
		// Width estimate: 10 dp of padding per item plus the item widths. With 5 items, density 2
		// and 80 px icons, padding is 100 and the width 500, so x = 540 gives (int)(540 - 250.5) =
		// 289, centring the popup on x.
		float padding = count * 2 * 5 * context.getResources().getDisplayMetrics().density;
		float popupWidth = padding + itemWidth * count;
		
		int adjustedX = (int) (x - (popupWidth / 2.0f + 0.5f));
		popupWindow.showAtLocation( anchorView, Gravity.LEFT | Gravity.TOP, adjustedX, y);
	}

	
	public void showBelowView(View anchor, String title, String shareText, String shareUrl, String shareImgUrl, String productType) {
		
		// Links that aren't http or https make the call return without building, updating or
		// showing anything; shareUrl must be non-null.
		if (!(shareUrl.startsWith("http://") || shareUrl.startsWith("https://"))) {
			return;
		}
		
		shareType = productType;
		
		ensurePopup();

		this.shareUrl = shareUrl;
		this.bookName = title;
		this.imageUrl = shareImgUrl;
		this.shareText = shareText;
		
		popupWindow.showAsDropDown(anchor);
	}

	private void ensurePopup() {
		// Built only once; later shows reuse the same window and listeners.
		if (popupWindow != null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载需要显示的布局
		View contentView = inflater.inflate(R.layout.list_share, null, false);

		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 使其聚集
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.update();

		contentView.setOnTouchListener(new TouchDismissListener(this));
		contentView.setOnKeyListener(new BackKeyListener(this));

		contentView.findViewById(R.id.sina).setOnClickListener(itemClickListener);
		contentView.findViewById(R.id.weixin).setOnClickListener(itemClickListener);
		contentView.findViewById(R.id.weixin_circle).setOnClickListener(itemClickListener);
		contentView.findViewById(R.id.qq).setOnClickListener(itemClickListener);
		contentView.findViewById(R.id.qzone).setOnClickListener(itemClickListener);
	}
	
	/**
	 * Does nothing for a null window or for one that isn't showing.
	 */
	final void dismissPopup(PopupWindow pop) {
		// 如果着正在显示，则隐藏窗口
		if ((pop != null) && pop.isShowing()) {
			pop.dismiss();
		}
	}
}
