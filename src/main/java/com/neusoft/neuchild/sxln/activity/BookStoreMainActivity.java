/*
 * Runs the book store screen: three store pages (sort, recommend, free) in a ViewPager under a row
 * of top tabs with a sliding indicator, plus bottom navigation icons and a pop-up web container.
 * onCreate calls initData (DAOs, current user, a default label), then initViews (sizes,
 * first-launch tasks, listeners), then initViewPager, and opens page 1. PageChangeListener moves
 * the indicator while dragging. On each selection it records the tab in preferences and the
 * application, clears that tab's red-point flag and starts the page's load. Top-tab clicks go
 * through selectTab, which drives the pager. Pages are addressed by index, so the fragment order,
 * tab ids and casts must stay in step.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.BasePopupWindow;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.BookLabel;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.fragment.HeaderChooserFragment;
import com.neusoft.neuchild.sxln.fragment.bookstore.BookStoreBaseFragment;
import com.neusoft.neuchild.sxln.fragment.bookstore.BookStore_Free_Fragment;
import com.neusoft.neuchild.sxln.fragment.bookstore.BookStore_Recommend_Fragment;
import com.neusoft.neuchild.sxln.fragment.bookstore.BookStore_Sort_Fragment;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppHelper;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.ImageNetUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class BookStoreMainActivity extends BaseFragmentActivity {
	Context context = BookStoreMainActivity.this;
	/**
	 * Pages in pager order: 0 sort, 1 recommend, 2 free. The adapter holds this same list, and the
	 * activity casts entries by these indexes.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager viewPager;
	private StoreFragmentAdapter storeAdapter;
	private BookDao labelDao = null;
	UserDao userDao = null;
	boolean isTablet = false;
	private BookLabel allBrandLabel = null;
	int selectedMenuId = 0;
	public User currentUser = null;
	/**
	 * Index of the selected page. It starts at 1 to match the page opened in onCreate, and the
	 * indicator's drag offset is measured from it.
	 */
	private int currentPage = 1;
	private TextView contentTab;
	private TextView recommendTab;
	private TextView freeTab;
	private TextView searchButton;
	int pendingTabIndex;
	int contentOffset;
	int headerOffset;
	boolean webShowing;
	private ImageView shelfTabIcon;
	private ImageView purchaseTabIcon;
	private View dataUriView;
	private ViewGroup tabContainer;
	int ageGroup;
	private ImageButton headerButton;
	BookStoreClient onlineUpdater;
	private int topBarHeight;
	/**
	 * Returns the tab row height computed in initViews. On phones it is derived from the screen
	 * width; on tablets it is the layout's own height.
	 */
	public int restoreDownloads() {
		return topBarHeight;
	}
	public void setTopBarHeight(int topBarHeight) {
		this.topBarHeight = topBarHeight;
	}
	MainApplication app;
	SharedPrefsHelper prefs;
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// 0 is the idle scroll state: once the pager settles, the indicator follows the drag
			// again.
			if (state == 0) {
				indicatorLocked = false;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Between a selection and idle, the indicator stays pinned to the selected tab so the
			// settle animation does not move it.
			if (indicatorLocked) {
				selectIndicator.setX(tabWidth * currentPage);
			} else {
				// Dragging toward the left page reports the left index with a rising offset. With
				// tabWidth 270, currentPage 1, position 0 and offset 0.3, X is 270 - 270*0.7 = 81.
				// Dragging right with offset 0.4 gives 270 + 108 = 378.
				if (position < currentPage) {
					selectIndicator.setX(tabWidth * currentPage - tabWidth
							* (1 - positionOffset));
				} else if (position == currentPage) {
					selectIndicator.setX(tabWidth * currentPage + tabWidth
							* positionOffset);
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Sets the lock before the scroll callbacks that follow the selection, so they keep
			// the indicator at tabWidth * position.
			currentPage = position;
			indicatorLocked = true;

			resetTabStates(position);
			selectIndicator.setX(tabWidth * position);
			switch (position) {
			case 0:
				prefs.putString("seriesState_flag","clicked");
				app.setSelectedMenuId(R.id.btn_content);
				findViewById(R.id.btn_content).setSelected(true);
				
				// Stores false under this tab's red-point key before refreshUi posts the redraw to
				// the UI thread.
				AppUtils.saveBoolean(context, "red_point_content", false);
				refreshUi();
				
				BookStore_Sort_Fragment seriesFragment = (BookStore_Sort_Fragment) fragments.get(position);
				// The user is reloaded and the age group is sent only when initManagers returns
				// true.
				if(seriesFragment.initManagers()){
					currentUser = userDao.getCurrentUser();
					int ageGroup = computeAgeGroup();					
					seriesFragment.sendProgressMessage(ageGroup);
		
				}
				break;
			case 1:
				prefs.putString("recommendationsState_flag","clicked");
				app.setSelectedMenuId(R.id.btn_recommend);
				findViewById(R.id.btn_recommend).setSelected(true);
				
				AppUtils.saveBoolean(context, "red_point_recommend", false);
				refreshUi();
				
				// Any exception from the cast or initManagers is printed, and the selection still
				// completes.
				try {
					BookStore_Recommend_Fragment recommendationFragment = (BookStore_Recommend_Fragment) fragments
							.get(1);
					// loads once the page is added (setCurrentItem in onCreate comes before that)
					recommendationFragment.initManagers();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				prefs.putString("freeState_flag","clicked");
				app.setSelectedMenuId(R.id.btn_free);
				findViewById(R.id.btn_free).setSelected(true);
				
				AppUtils.saveBoolean(context, "red_point_free", false);
				refreshUi();
				
				Fragment freeFragment = fragments.get(position);
				if(freeFragment instanceof BookStore_Free_Fragment){
					// The base class's initManagers is private; its result routing is redone here.
					resultListener = ((BookStore_Free_Fragment)freeFragment).messageCallback;
					((BookStore_Free_Fragment)freeFragment).loadIfNeeded();
				}			
				break;
			}
		}

	}

	private int tabWidth;
	private TextView selectIndicator;
	private boolean indicatorLocked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_book_store_main);
		prefs = SharedPrefsHelper.getInstance(this.context);
		initData();
		initViews();
		initViewPager();
		// selectedMenuId comes from the application in initData; 0 means none is stored, so the
		// recommend tab id is used.
		if (selectedMenuId == 0){
			selectedMenuId = R.id.btn_recommend;
		}
		// Opens the recommend page and places the indicator one tab width from the left to match.
		viewPager.setCurrentItem(1);
		selectIndicator.setX(tabWidth * 1);

	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 2 with three pages lets the pager keep all three pages, whichever one is
		// shown.
		viewPager.setOffscreenPageLimit(2);
		fragments.add(new BookStore_Sort_Fragment());
		fragments.add(new BookStore_Recommend_Fragment());
		fragments.add(new BookStore_Free_Fragment());
		storeAdapter = new StoreFragmentAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(storeAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	protected void onSaveInstanceState(Bundle outstate) {

	}

	@Override
	protected void onStart() {
		super.onStart();

		((MainApplication) getApplication()).startSync();
		((MainApplication) getApplication()).setSdcardReadyFlag(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		((MainApplication) getApplication()).stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The current page is loaded again on every resume, not only when it is first selected.
		refreshCurrentTab();
		DialogUtils.setCurrentActivity(this);
		
		// The deep link is handed on only when the intent carries a URI with a non-empty path.
		// onNewIntent replaces the intent, so a link that arrives while the activity is running is
		// seen here.
		if(this.getIntent()!=null && this.getIntent().getData() != null){
			String path = this.getIntent().getData().getPath();
			if(!"".equals(path) && path!=null ){
				AppHelper.handleDeepLink(this, dataUriView);
			}
		}
		
		selectedMenuId = app.getSelectedMenuId();
		MobclickAgent.onResume(this);
		((MainApplication) getApplication()).onDownloadStart();
		shelfTabIcon.setSelected(false);
		purchaseTabIcon.setSelected(false);
		loginTabIcon.setSelected(false);
		// 统计页面
		com.stats.analytics.Analytics.onResume(this);
		currentUser = userDao.getCurrentUser();
		onlineUpdater = new BookStoreClient(this.context);
		// A new BookStoreClient replaces onlineUpdater on each resume, and the update thread
		// starts only when no user is logged in.
		if (!((MainApplication) this.getApplication()).isLoggedIn()) {
			checkForUpdate();
		}
		
		// A first-start launch skips this red-point refresh.
		if (!this.getIntent().getBooleanExtra("isFirstStart", false)) {
			refreshUi();
		}
	}

	private void refreshCurrentTab() {
		// Page 0 has no case here; it loads only through onPageSelected.
		switch (viewPager.getCurrentItem()) {
		case 1:
			// the pager adds its pages after the first layout: load once the page is added
			((BookStore_Recommend_Fragment) fragments.get(1)).initManagers();
			break;
		case 2:
			((BookStore_Free_Fragment) fragments.get(2)).loadIfNeeded();
			break;
		default:
			break;
		}
		
	}

	final void checkForUpdate() {
		new BookStoreLoadThread(this).start();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		((MainApplication) getApplication()).onDownloadStop();
		// 统计页面
		com.stats.analytics.Analytics.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets onResume read the new intent's data URI.
		this.setIntent(intent);
		// clear the current selection and select the store tab
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			View tab = tabContainer.getChildAt(i);
			// Only the first selected child is cleared; the loop stops there.
			if (tab.isSelected()) {
				tab.setSelected(false);
				break;
			}
		}
		storeTabIcon.setSelected(true);
	}

	static Activity currentActivity;

	public static void setCurrentActivity(Activity activity) {

		currentActivity = activity;
	}

	private void initData() {
		this.app = (MainApplication) this.getApplicationContext();
		selectedMenuId = app.getSelectedMenuId();

		labelDao = new BookDao(this.context);
		userDao = new UserDao(this.context);
		currentUser = userDao.getCurrentUser();
		// The label is looked up by a fixed name. When it is absent, it is created with id 9999
		// and saved, so later launches find it.
		allBrandLabel = labelDao.getLabelByName("\u5168\u90e8\u54c1\u724c");
		
		if (allBrandLabel == null) {
			allBrandLabel = new BookLabel();
			allBrandLabel.setId(9999);
			allBrandLabel.setName("\u5168\u90e8\u54c1\u724c");
			labelDao.saveLabel(allBrandLabel);
		}
		isTablet = AppUtils.isTablet(context);

	}

	ImageView storeTabIcon;
	ImageView loginTabIcon;
	public BasePopupWindow activityResultHelper;
	public BasePopupWindow.PopupListener resultListener;

	public void initViews() {
		if (AppUtils.isTablet(this.context)) {
			setViewVisibility(R.id.tv_head_logo, View.VISIBLE);
			tabWidth = this.getResources().getDimensionPixelSize(
					R.dimen.store_top_button_width);
		} else {
			// On phones four tab widths span the screen. A 1080-pixel width gives 270 per tab, and
			// the indicator is resized to that width below.
			tabWidth = AppUtils.getScreenWidth() / 4;
		}
		AppUtils.initActivity(this);
		setCurrentActivity(this);
		selectIndicator = (TextView)findViewById(R.id.select_flag_img);
		ViewGroup.LayoutParams layoutParmas = selectIndicator.getLayoutParams();
		layoutParmas.width = tabWidth;
		selectIndicator.setLayoutParams(layoutParmas);

		boolean isFirstLaunch = this.getIntent().getBooleanExtra("isFirstStart",
				false);
		// On a first launch without an SD card, the activity finishes and returns before the tab
		// views and listeners below are bound.
		if (isFirstLaunch) {
			if (!AppUtils.isSdCardAvailable()) {
				ToastHelper.showToast(this,
						getResources().getString(R.string.no_sdcard), Toast.LENGTH_LONG);
				this.finish();
				return;
			}
			PushAgent.getInstance(this).enable();
		}

		PushAgent.getInstance(this).onAppStart();
		((MainApplication) getApplication()).setSdcardReadyFlag(false);
		if (isFirstLaunch) {
			AppHelper.startBackgroundTask(this);
			startBackgroundLaunchTask();
		}

		tabContainer = (ViewGroup) findViewById(R.id.btn_page_parent);
		contentTab = (TextView)findViewById(R.id.btn_content);
		recommendTab = (TextView)findViewById(R.id.btn_recommend);
		freeTab = (TextView)findViewById(R.id.btn_free);
		searchButton = (TextView)findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new SearchClickListener(this));
		shelfTabIcon = (ImageView)findViewById(R.id.btn_shelf);
		storeTabIcon = (ImageView)findViewById(R.id.btn_stroe);
		purchaseTabIcon = (ImageView)findViewById(R.id.btn_purchase);
		loginTabIcon = (ImageView)findViewById(R.id.btn_login);
		storeTabIcon.setSelected(true);
		shelfTabIcon.setOnClickListener(new BookShelfClickListener(this));
		purchaseTabIcon.setOnClickListener(new FoundClickListener(this));
		loginTabIcon.setOnClickListener(new UserCentreClickListener(this));
		ViewGroup.LayoutParams btnPageParetLayoutParams = tabContainer.getLayoutParams();
		if (!AppUtils.isTablet(getApplicationContext())) {
			// Keeps a 1128:146 width-to-height ratio. A 1080-pixel screen gives 1080*146/1128 =
			// 139 after integer division.
			int rlayoutHeight = AppUtils.getScreenWidth() * 146 / 1128;
			btnPageParetLayoutParams.width = AppUtils.getScreenWidth();
			btnPageParetLayoutParams.height = rlayoutHeight;
		}
		topBarHeight = btnPageParetLayoutParams.height;
		
		DialogUtils.styleText(contentTab);
		DialogUtils.styleText(recommendTab);
		DialogUtils.styleText(freeTab);
		DialogUtils.styleText(searchButton);
		headerButton = (ImageButton)findViewById(R.id.imgBtn_header);
		updateUserAvatar(currentUser);
		if (this.getIntent().getBooleanExtra("isFirstStart", false)) {
			new OnlineUpdateThread(this).start();
		}

		if (AppUtils.isTablet(context) || AppUtils.getScreenWidth() < 500) {
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) findViewById(R.id.relative_top)
					.getLayoutParams();
			layout.leftMargin = 0;
			layout.rightMargin = 0;
		}

		webContainer = (ViewGroup) findViewById(R.id.webFrameLayout);
		if (!AppUtils.isTablet(this)) {
			// read the status bar height from the internal dimension resources
			try {
				// Reads the status bar dimension id by reflection and resolves it to pixels. On
				// any failure, statusBarHeight keeps its default of 0.
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
				Object obj = dimenClass.newInstance();
				java.lang.reflect.Field field = dimenClass
						.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = this.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// A null listener leaves the web container with no click handling of its own.
		webContainer.setOnClickListener(null);
		AppUtils.bindTopBar((RelativeLayout) findViewById(R.id.relative_head), new StoreRefreshCallback(this));
	}

	ViewGroup webContainer;
	WebView webView;
	Button actionButton;
	class StoreFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {
		/**
		 * Counts the pages that still have to answer POSITION_NONE after the last
		 * notifyDataSetChanged.
		 */
		private int pendingRemoveCount = 0;
		private ArrayList<Fragment> fragments;

		public StoreFragmentAdapter(android.support.v4.app.FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		
		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return (fragments == null || fragments.size() == 0) ? null
					: fragments.get(position);
		}

		/**
		 * The body is empty, so a page the pager releases stays attached to the fragment manager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
		}

		@Override
		public void notifyDataSetChanged() {
			pendingRemoveCount = getCount();
			super.notifyDataSetChanged();
		}

		// after a refresh, report every page as changed so the pages are rebuilt
		@Override
		public int getItemPosition(Object object) {
			int positoin;
			// With three pages the counter starts at 3. The next three calls return POSITION_NONE,
			// and later calls fall back to the default position.
			if (pendingRemoveCount > 0) {
				pendingRemoveCount--;
				positoin = POSITION_NONE;
			} else {
				positoin = super.getItemPosition(object);
			}
			return positoin;
		}
	}

	/**
	 * Clears the selected state of all three tab views; each caller then selects one.
	 */
	public void resetTabStates(int incentType) {
		findViewById(R.id.btn_content).setSelected(false);
		findViewById(R.id.btn_recommend).setSelected(false);
		findViewById(R.id.btn_free).setSelected(false);
		
	}

	public void topButtonOnclick(View v) {
		// Ids other than the three tab ids match no case in selectTab, which leaves every tab
		// unselected.
		selectTab(v.getId(), "no");
		refreshUi();
	}

	public void refreshUi() {
			runOnUiThread(new RedPointRefreshRunnable(this));

	}

	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back presses are handled in order: a showing pop-up is dismissed first, then a visible
		// web container is hidden, and otherwise the app exits.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			BookStoreBaseFragment fragment = getCurrentFragment();
			if (fragment != null) {
				if (fragment.adapter!=null&& fragment.adapter.isShowing()) {
					fragment.adapter.dismiss();
				}else if(webContainer.getVisibility() == View.VISIBLE){
					webContainer.setVisibility(View.GONE);
				}else {

					AppHelper.exitApp(this);
				}
			}
			// Back-down is consumed even when there is no current fragment. The key-up event goes
			// to the default handling.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public BookStoreBaseFragment getCurrentFragment() {
		// The cast expects every page to extend BookStoreBaseFragment.
		return viewPager.getCurrentItem() < fragments.size() ? (BookStoreBaseFragment) fragments
				.get(viewPager.getCurrentItem()) : null;
	}

	int statusBarHeight;

	private void startBackgroundLaunchTask() {
		if (ImageNetUtils.isNetworkAvailable(this)) {
			// The background task starts only when a network is available at launch.
			new Thread(new NetworkCheckRunnable(this)).start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// Forwards the result to the first page that is both visible and marked visible to the
		// user.
		if (getActiveFragment() != null) {
			getActiveFragment().onActivityResult(requestCode, responseCode,
					data);
		}

	}

	public Fragment getActiveFragment() {
		Fragment active = null;
		// r7's FragmentManager has no fragment list; the pager's own list is used.
		List<Fragment> fragments = this.fragments;
		for (Fragment f : fragments) {
			if (f != null && f.isVisible() && f.getUserVisibleHint()) {
				active = f;
				break;
			}
		}
		return active;
	}
	
	private void selectTab(int incentType, String flag) {
		resetTabStates(incentType);
		
		switch (incentType) {
		case R.id.btn_content:
			// When viewPager.getCurrentItem() already equals this tab's index, the other branch runs instead of
			// calling viewPager.setCurrentItem(0).
			if (viewPager.getCurrentItem() == 0) {
				// No page change event would fire here, so the adapter is refreshed instead.
				viewPager.getAdapter().notifyDataSetChanged();
			} else {
				viewPager.setCurrentItem(0);
			}
			// Set after the pager change, because onPageSelected clears all three tabs first.
			findViewById(R.id.btn_content).setSelected(true);
			
			AppUtils.saveBoolean(context, "red_point_content", false);
			refreshUi();
			break;
		case R.id.btn_recommend:
			if (viewPager.getCurrentItem() == 1) {
				viewPager.getAdapter().notifyDataSetChanged();
			} else {
				viewPager.setCurrentItem(1);
			}

			findViewById(R.id.btn_recommend).setSelected(true);
			
			AppUtils.saveBoolean(context, "red_point_recommend", false);
			refreshUi();
			break;
		case R.id.btn_free:
			if (viewPager.getCurrentItem() == 2) {
				viewPager.getAdapter().notifyDataSetChanged();
			} else {
				viewPager.setCurrentItem(2);
			}

			findViewById(R.id.btn_free).setSelected(true);
			
			AppUtils.saveBoolean(context, "red_point_free", false);
			refreshUi();
			break;
		}
	}

	private void updateUserAvatar(User currentUser) {

		// Guests get the default icon. A user with no icon gets the first preset, and an icon
		// containing the "xingzuo_" marker gets a numbered preset.
		if (AppUtils.isGuest(context, currentUser)) {
			headerButton.setImageResource(R.drawable.img_usercentre_header);
		} else {

			if (AppUtils.isEmpty(currentUser.getUser_ico())) {
				headerButton.setImageResource(HeaderChooserFragment.headIcons[0]);

			} else if (currentUser.getUser_ico().contains("xingzuo_")) {
				String avatarFileName = currentUser.getUser_ico();
				// The number after the 8-character prefix is 1-based. "xingzuo_3" selects
				// headIcons[2]. A non-numeric suffix throws NumberFormatException, and a number
				// outside 1..headIcons.length throws out of bounds.
				int sequence = Integer.parseInt(avatarFileName.substring(8)) - 1;
				headerButton.setImageResource(HeaderChooserFragment.headIcons[sequence]);
			}

		}
		// A user id of -1 falls back to the default icon whatever was chosen above.
		if (currentUser.getUserId() == -1) {
			headerButton.setImageResource(R.drawable.img_usercentre_header);
		}
	}

	public void refreshStoreFragments() {
		
		// Each adapter is refreshed only if its fragment has already created it.
		if (((BookStore_Recommend_Fragment) fragments.get(1)).getAdapter() != null) {
			((BookStore_Recommend_Fragment) fragments.get(1)).getAdapter().notifyDataSetChanged();
		}

		if (((BookStore_Free_Fragment) fragments.get(2)).getListAdapter() != null) {
			((BookStore_Free_Fragment) fragments.get(2)).getListAdapter()
			.notifyDataSetChanged();
		}
	}

	
	private int computeAgeGroup() {
		int age_group = 0;
		// Set the age group tag
		currentUser = userDao.getCurrentUser();
		// An empty value or the text "null" gives group 0.
		if (TextUtils.isEmpty(currentUser.getUser_ages())
				|| currentUser.getUser_ages().equals("null")) {
			age_group = 0;
		} else {
			// The cast applies before the division. For example, 2000 days gives 5 years, which
			// falls in group 1.
			int userAge = (int) AppUtils.daysSinceDate(currentUser.getUser_ages()) / 365;
			// Years 3-5, 6-8, 9-11, 12-14 and 15-18 map to groups 1 to 5; any other age gives 0.
			if (userAge > 2 && userAge < 6) {
				age_group = 1;
			} else if (userAge > 5 && userAge < 9) {
				age_group = 2;
			} else if (userAge > 8 && userAge < 12) {
				age_group = 3;
			} else if (userAge > 11 && userAge < 15) {
				age_group = 4;
			} else if (userAge > 14 && userAge < 19) {
				age_group = 5;
			} else {
				age_group = 0;
			}
		}
		return age_group;
	}

}
