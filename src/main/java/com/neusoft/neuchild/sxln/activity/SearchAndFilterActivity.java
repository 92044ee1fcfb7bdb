/*
 * Hosts a search page and three filter pages in a pager whose swiping is turned off through
 * setPagingEnabled(false). A header list shows the chosen filters. onCreate binds views, wires the
 * three tab views to FilterTabClickListener with indexes 1 to 3, then builds the pager. Chosen
 * values live in the package-visible selected lists, and showFilters merges them into the list the
 * header adapter reads. The pager adapter keeps every fragment attached, and a set flag in
 * tabFlags makes that filter page be re-added the next time it is instantiated.
 */
package com.neusoft.neuchild.sxln.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.FilterNameAdapter;
import com.neusoft.neuchild.sxln.customerview.HorizontalListView;
import com.neusoft.neuchild.sxln.customerview.MyViewPager;
import com.neusoft.neuchild.sxln.fragment.search.Search_Fragment;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;

public class SearchAndFilterActivity extends BaseFragmentActivity {

	private HorizontalListView filterList;
	FilterNameAdapter filterAdapter;
	public MyViewPager viewPager;
	FilterPagerAdapter pagerAdapter;
	Button deleteAllButton;
	TextView searchButton;
	private TextView sureButton;
	RelativeLayout headerLayout;
	/**
	 * Kept for the activity's life; the pager adapter hands out these same instances rather than
	 * new ones.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	Search_Fragment searchFragment = new Search_Fragment();
	
	ArrayList<String> filterNames = new ArrayList<String>();
	int selectedCount = 0;
	ArrayList<String> selectedNames = new ArrayList<String>();
	ArrayList<String> selectedValues = new ArrayList<String>();
	ArrayList<String> selectedLabels = new ArrayList<String>();
	ArrayList<Integer> selectedIds = new ArrayList<Integer>();
	int minIndex = 0;
	int maxIndex = 99;

	int currentIndex = -1;
	private TextView selectFlagView;
	/**
	 * One flag per filter page: tabFlags[i] belongs to pager position i + 1. Position 0, the
	 * search page, has no flag.
	 */
	boolean[] tabFlags = new boolean[3];
	private int radioWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_search_and_filter);
		AppUtils.initActivity(this);
		initViews();
		setListeners();
		setupPager();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	private void setupPager() {

		viewPager = (MyViewPager) findViewById(R.id.viewpager);

		// Page 0 is the search fragment; pages 1 to 3 are the age, tag and publisher filters
		// (tabFlags[0..2]).
		fragments.add(searchFragment);
		fragments.add(new AgeFilterFragment());
		fragments.add(new TagFilterFragment());
		fragments.add(new PublisherFilterFragment());

		pagerAdapter = new FilterPagerAdapter(getSupportFragmentManager());

		setPagingEnabled(false);

		viewPager.setAdapter(pagerAdapter);
	}

	public void topButtonOnclick(View view) {
		AppUtils.handleTopButtonClick(this);
	}

	private void setListeners() {
		findViewById(R.id.rv_above_bg).setOnClickListener(new BackClickListener(this));

		searchButton.setOnClickListener(new ResetFilterClickListener(this));
		sureButton.setOnClickListener(new SearchOrFilterClickListener(this));
		deleteAllButton.setOnClickListener(new ClearFilterClickListener(this));
		findViewById(R.id.tab_filter_age).setOnClickListener(new FilterTabClickListener(this, 1));
		findViewById(R.id.tab_filter_tag).setOnClickListener(new FilterTabClickListener(this, 2));
		findViewById(R.id.tab_filter_publisher).setOnClickListener(new FilterTabClickListener(this, 3));
	}

	/**
	 * Shows the chosen filters in the header list: the age range (selectedValues), the tags
	 * (selectedNames) and the publisher (selectedLabels).
	 */
	void showFilters() {
		// Clears and refills the same list the adapter holds. With one age range and two tags it
		// holds three entries, in that order.
		filterNames.clear();
		filterNames.addAll(selectedValues);
		filterNames.addAll(selectedNames);
		filterNames.addAll(selectedLabels);
		filterAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		searchButton = (TextView) findViewById(R.id.btn_search);
		sureButton = (TextView) findViewById(R.id.btn_sure);
		filterList = (HorizontalListView) findViewById(R.id.horizon_listview);
		// The list is replaced here, before the adapter is built on it. After this it must only be
		// changed in place, as showFilters does, or the header stops reflecting changes.
		filterNames = new ArrayList<String>();
		filterAdapter = new FilterNameAdapter(getApplicationContext(), filterNames);

		filterList.setAdapter(filterAdapter);

		filterList.setScrollListener(new HorizontalScrollListener(this));
		headerLayout = (RelativeLayout) findViewById(R.id.rv_viewpager_header);
		searchButton.setBackgroundResource(R.drawable.above_circular_border_2);
		selectFlagView = (TextView) findViewById(R.id.select_flag_img);
		radioWidth = getResources().getDimensionPixelSize(
				R.dimen.shelf_radio_width);
		deleteAllButton = (Button) findViewById(R.id.btn_delete_all);
	}

	public void setPagingEnabled(boolean f) {
		viewPager.setSwipeEnabled(f);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume asks the search page to refresh; restoreDownloads does the same on demand.
		searchFragment.refreshUi();
	}

	public void restoreDownloads() {
		searchFragment.refreshUi();
	}

	class FilterPagerAdapter extends FragmentPagerAdapter {
		private int pendingDestroyCount = 0;
		FragmentManager fragmentManager;

		FilterPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public int getCount() {
			// 0 when there are no fragments; with the four added in setupPager it is 4.
			return fragments == null ? 0 : fragments.size();
		}

		/**
		 * The empty body skips FragmentPagerAdapter's detach, so pages scrolled away stay attached
		 * and keep their views.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 不销毁页面
		}

		@Override
		public Fragment getItem(int position) {
			if (fragments == null || fragments.size() == 0) {
				return null;
			} else {
				return fragments.get(position);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// Arms the counter before the pager re-queries positions. The next calls, one per
			// counted page, return -2 (POSITION_NONE) so the pager rebuilds those pages. With 4
			// pages, the first 4 calls do this.
			pendingDestroyCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			if (pendingDestroyCount > 0) {
				pendingDestroyCount--;
				// 位置无效，强制重建页面
				return -2;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = (Fragment) super.instantiateItem(container, position);
			String name = f.getTag();
			// When this filter page's flag is set, the fragment is removed and added back under
			// its old tag in one transaction. The flag is then cleared, so this happens once per
			// setting.
			if (position > 0 && tabFlags[position - 1]) {
				FragmentTransaction trans = fragmentManager.beginTransaction();
				trans.remove(f);
				trans.add(container.getId(), f, name);
				trans.attach(f);
				trans.commit();
				tabFlags[position - 1] = false;
			}
			return f;
		}

	}
}
