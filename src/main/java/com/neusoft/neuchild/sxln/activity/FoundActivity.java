/*
 * Hosts the discovery screen: a DiscoveryFragment list on the left, a WebView for the selected
 * discovery page, a bottom bar of tab buttons, a share popup and a panel showing the result of a
 * share. onCreate builds the discovery URL from the current user and app version, then calls
 * setupViews before restoreDownloads, because the latter uses the FragmentManager that setupViews
 * stores. Click, key, load and refresh events go to small helper classes that each receive this
 * activity. The Back key steps back through the share panel, then the open page, before leaving
 * the app.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.dialog.ShareManager;
import com.neusoft.neuchild.sxln.fragment.discovery.DiscoveryFragment;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppHelper;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

public class FoundActivity extends BaseActivity{
	
	/**
	 * Tag used to find an existing list fragment again, so a second one is not added on top of it.
	 */
	private static final String TAG_LEFT_FRAGMENT = "tag_left_fragment";
	
	UserDao userHelper = new UserDao(this);
	Context context = this;
	DiscoveryFragment leftFragment;
	private FragmentManager fragmentManager;
	BookStoreClient updater;
	private DiscoveryFragment.OnRefreshCallback leftFragmentListener = new FoundRefreshCallback(this);
	
	User user;
	
	private ImageView shelfButton;
	
	private ImageView storeButton;
	WebView discoverWebView;
	ImageView purchaseButton;
	private ImageView loginButton;
	String discoverUrl;
	String bookSource;
	PopupWindow sharePopup; 
	ShareManager discoverDataManager;
	
	TextView shareText;
	TextView indexText;
	ViewGroup sharedSucceedLayout;
	WebView sharedSucceedWebView;
	String shareContent = "";
	String shareTitle;
	String shareImageUrl;
	String shareIntro; 
	String shareUrl;
	String loginSource;
	DiscoveryFragment.OnItemSelectedListener leftFragmentCallback = new FoundLoadUrlCallback(this);
	
	View.OnClickListener shareClickListener = new ShareClickListener(this);
	
	private Button closeButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found);
		SharedPrefsHelper.getInstance(context).putString("discoveryState_flag", "clicked");
		updater = new BookStoreClient(this);
		user = userHelper.getCurrentUser();
		AppUtils.initActivity(this);
		// The user id, client name, platform, app version and flag are sent as query parameters;
		// getCurrentUser is called again here instead of reusing the user field.
		discoverUrl = BookStoreClient.STORE_BASE_URL + "web/discovery/?user="
				+ userHelper.getCurrentUser().getUserId()
				+ "&client=sxln&platform=android&version="
				+ AppUtils.getAppVersion(this) + "&flag=show";
		// Must run before restoreDownloads, because that method calls beginTransaction on the
		// fragmentManager assigned inside setupViews.
		setupViews();
		restoreDownloads();
		discoverWebView = (WebView) findViewById(R.id.discoverWebView);
		discoverWebView.getSettings().setJavaScriptEnabled(true);
		discoverWebView.getSettings().setDomStorageEnabled(true);
		discoverWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		discoverWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		discoverWebView.setWebViewClient(new DiscoveryWebViewClient(this));
		// The WebView settings and client are applied here, but this method does not load any page
		// into the WebView.
		showLoading(false);
	}

	

	/**
	 * Receives ShareManager results; onResume registers it on the shared instance so results reach
	 * this activity.
	 */
	ShareManager.ShareCallback discoverDataListener = new FoundLoadCallback(this);

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
	}
	
	private void restoreDownloads() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		leftFragment = (DiscoveryFragment) fragmentManager
				.findFragmentByTag(TAG_LEFT_FRAGMENT);
		// A new fragment and its two listeners are created only when none is found under the tag;
		// a fragment found again keeps the listeners it already has.
		if (leftFragment == null) {
			leftFragment = new DiscoveryFragment();
			leftFragment.setItemSelectedListener(leftFragmentCallback);
			leftFragment.setRefreshCallback(leftFragmentListener);
		}
		
		final View listLayout = findViewById(R.id.ll_left_fragment);
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listLayout
				.getLayoutParams();//获取一个LayoutParams类，拿到listLayout的信息
		if (AppUtils.isTablet(this)) {//判断是否是pad
			// Multiplying before dividing keeps precision: a 1600 px wide tablet gives 1600 * 3 /
			// 8 = 600 px.
			layoutParams.width = AppUtils.getScreenWidth() * 3 / 8;//获取屏幕的像素宽度，确定listLayout的宽度
		}

		// replace removes whatever fragment is in the container before adding this one under the
		// tag.
		transaction.replace(R.id.ll_left_fragment, leftFragment,
				TAG_LEFT_FRAGMENT);
		transaction.commit();
	}
	/**
	 * 各种按钮的初始化
	 */
	private void setupViews() {
		if (!AppUtils.isTablet(getApplicationContext())) {
			// On phones the bottom bar height follows a fixed 146:1128 ratio of the screen width,
			// using integer division. A 1080 px screen gives 157680 / 1128 = 139 px.
			final int screenHeight = AppUtils.getScreenWidth() * 146 / 1128;
			ViewGroup.LayoutParams layoutParams = findViewById(R.id.ll_bottom_btn)
					.getLayoutParams();
			layoutParams.width = AppUtils.getScreenWidth();
			layoutParams.height = screenHeight;
		}

		fragmentManager = getFragmentManager();

		shelfButton = (ImageView) findViewById(R.id.btn_shelf);
		storeButton = (ImageView) findViewById(R.id.btn_stroe);
		purchaseButton = (ImageView) findViewById(R.id.btn_purchase);
		loginButton = (ImageView) findViewById(R.id.btn_login);
		shareText = (TextView) findViewById(R.id.tv_share);
		indexText = (TextView) findViewById(R.id.tv_index);
		sharedSucceedLayout = (ViewGroup) findViewById(R.id.sharedSucceedLayout);
		closeButton = (Button) findViewById(R.id.btn_close);
		sharedSucceedWebView = (WebView) findViewById(R.id.sharedSucceedWebview);
		sharedSucceedWebView.getSettings().setJavaScriptEnabled(true);
		sharedSucceedWebView.getSettings().setDomStorageEnabled(true);
		// A null listener still makes the panel clickable, so taps on it are not passed to the
		// views underneath.
		sharedSucceedLayout.setOnClickListener(null);
		closeButton.setOnClickListener(new HideErrorPanelClickListener(this));
		
		sharedSucceedWebView.setWebViewClient(new ErrorMessageWebViewClient(this));
		
		shelfButton.setOnClickListener(new FoundShelfClickListener(this));

		storeButton.setOnClickListener(new BookStoreClickListener(this));
		
		loginButton.setOnClickListener(new FoundUserCentreClickListener(this));

		// The share entry stays hidden until a page that can be shared is shown; Back hides it
		// again.
		shareText.setVisibility(View.INVISIBLE);// 分享按钮设置为隐藏
		shareText.setOnClickListener(new FoundShareClickListener(this));
		indexText.setOnClickListener(new FoundCloseClickListener(this));

		AppUtils.bindTopBar(
				(RelativeLayout) findViewById(R.id.discover_top),
				new FoundWebRefreshCallback(this));
	}
	
	final void updateRedPoints() {
		// The store tab shows a dot if any of the four sources asks for one; it is hidden only
		// when all four are off.
		if (AppUtils.hasStoreRedPoint(this)
				|| AppUtils
						.isRedPointShown(this, "red_point_hot")
				|| AppUtils.isRedPointShown(this,
						"red_point_free")
				|| AppUtils.isRedPointShown(this,
						"red_point_content")) {
			setViewVisibility(R.id.img_store_point, View.VISIBLE);
		} else {
			setViewVisibility(R.id.img_store_point, View.INVISIBLE);
		}

		if (AppUtils.hasLoginRedPoint(this)) {
			setViewVisibility(R.id.img_login_point, View.VISIBLE);
		} else {
			setViewVisibility(R.id.img_login_point, View.INVISIBLE);
		}

		if (AppUtils.isRedPointShown(this,
				"red_point_discovery")) {
			setViewVisibility(R.id.img_discovery_point, View.VISIBLE);
		} else {
			setViewVisibility(R.id.img_discovery_point, View.INVISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		// The purchase button is the one marked selected on this screen; the other three tabs are
		// cleared on every resume.
		purchaseButton.setSelected(true);
		storeButton.setSelected(false);
		shelfButton.setSelected(false);
		loginButton.setSelected(false);
		// The callback is set again on each resume, so share results reach this activity even if
		// another screen set its own callback on the shared instance.
		discoverDataManager = ShareManager.getInstance();
		discoverDataManager.setCallback(discoverDataListener);
		updateRedPoints();
		super.onResume();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Only the key-down of Back is handled here; the key-up and all other keys go to the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Priority order: first close the share-result panel, then leave an open page and show
			// the list again, and only then exit the app.
			if (sharedSucceedLayout.getVisibility() == View.VISIBLE) {
				sharedSucceedLayout.setVisibility(View.GONE);
			} else if (indexText.getVisibility() == View.VISIBLE) {
				// Loading a blank page drops the current page. The share intro and the share
				// button are cleared so that the next page starts without them.
				discoverWebView.loadUrl("about:blank");
				setViewVisibility(R.id.list_layout, View.VISIBLE);
				indexText.setVisibility(View.INVISIBLE);
				shareIntro = null;
				shareText.setVisibility(View.INVISIBLE);
			} else {
				AppHelper.exitApp(this);
			}
			// Back is always consumed, including after the exit call.
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}


	/**
	 * Midpoint of the anchor measured from its own left edge: width 60 gives 30.
	 */
	final void showShareAboveView(final View anchor) {
		final int root = anchor.getLeft();
		final RelativeLayout layout = (RelativeLayout) anchor.getParent();
		showSharePopup(anchor.getWidth() / 2);
	}
	
	/**
	 * The popup width is estimated as icon width plus 10 dp on each side, per icon. With 5 icons
	 * of 90 px at density 2: 450 + 200 = 650, so left = 30 − 325.5 = −295.5, and the int cast
	 * truncates it to −295.
	 */
	private void showSharePopup(final int midPoint) {//分享的对话框
		createSharePopup();

		final LinearLayout layout = (LinearLayout) sharePopup.getContentView();
		final int iconCount = layout.getChildCount();
		final int width = context.getResources().getDimensionPixelSize(
				R.dimen.btn_share_icon_width);
		final float scale = context.getResources().getDisplayMetrics().density;
		final float screenWidth = width * iconCount + 10 * 2 * scale
				* iconCount;
		final float left = midPoint - (screenWidth / 2.0f + 0.5f);

		// The x offset is applied relative to shareText, not to the anchor whose midpoint was
		// passed in.
		sharePopup.showAsDropDown(shareText, (int) left, 0);// 指定了相对特定的view对象显示PopupWindow
	}
	
	/**
	 * A new PopupWindow and content view are created on every call, and each replaces the previous
	 * sharePopup reference.
	 */
	private void createSharePopup() {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.list_share, null, false);
		sharePopup = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set because the platform dismisses a focusable popup on an
		// outside touch only when it has a background.
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		sharePopup.setFocusable(true);
		sharePopup.setAnimationStyle(R.style.AnimationPreview);
		sharePopup.update();

		layout.setOnTouchListener(new FoundTouchListener(this));
		layout.setOnKeyListener(new FoundKeyListener(this));
		// All five share targets use the same listener, which can tell them apart by view id.
		layout.findViewById(R.id.sina).setOnClickListener(shareClickListener);
		layout.findViewById(R.id.weixin).setOnClickListener(shareClickListener);
		layout.findViewById(R.id.weixin_circle).setOnClickListener(
				shareClickListener);
		layout.findViewById(R.id.qq).setOnClickListener(shareClickListener);
		layout.findViewById(R.id.qzone).setOnClickListener(shareClickListener);
	}
	
	void dismissPopup(final PopupWindow popup) {
		// Does nothing for a null popup or one that is not showing, so it can be called at any
		// time.
		if (popup == null || !popup.isShowing()) {
			return;
		}

		popup.dismiss();
	}
}
