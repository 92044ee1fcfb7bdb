/*
 * Hosts a two-page book screen: page 0 is the local shelf fragment and page 1 the cloud fragment,
 * both served to a ViewPager from the shared fragments list. onCreate inflates the layout, runs
 * first-start work when the intent asks for it (SD card check, push enable, a sync thread, a
 * background task and a network-gated preload), then builds the pager. The page listener keeps the
 * sliding indicator, tab text colors, radio buttons and the application's loaded count in step
 * with the visible page. The starting page is read back from that count. Application sync is
 * started in onStart and stopped in onStop.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.MyViewPager;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.fragment.bookshelf.BookCloud_Fragment;
import com.neusoft.neuchild.sxln.fragment.bookshelf.BookShelfBaseFragment;
import com.neusoft.neuchild.sxln.fragment.bookshelf.BookShelf_Fragment;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.AppHelper;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.ImageNetUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class BookShelfAndCloudActivity extends BaseFragmentActivity {

    TextView seriesBooksText;
    public RadioButton allBooksRadio, seriesBooksRadio;
    private TextView allBooksText, selectFlagView;
    public Button editButton, deleteTopButton;
    private ShelfPagerAdapter pagerAdapter;
    public MyViewPager viewPager;
    Context context = this;
    /**
     * These same instances are put into fragments by initViewPager, so shelfFragment is
     * fragments.get(0) and cloudFragment is fragments.get(1).
     */
    BookShelf_Fragment shelfFragment = new BookShelf_Fragment();
    BookCloud_Fragment cloudFragment = new BookCloud_Fragment();
    boolean initialized = false;
    /**
     * Order matters: index 0 must be the shelf fragment and index 1 the cloud fragment, because
     * restoreDownloads, onActivityResult and onPageSelected cast by index.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    public ImageView storeButton;
    BookStoreClient updateManager = null;
    UserDao dataManager = null;
    private Handler handler = new Handler();
    /**
     * These listeners are built during construction with a reference to this activity, before any
     * view exists; they are only attached in initViews and initViewPager.
     */
    View.OnClickListener tabClickListener = new BookShelfTabClickListener(this);
    BookCloud_Fragment.CloudCallback cloudListener = new BookCloudCallbackAdapter(this);
    BookShelf_Fragment.ShelfListener shelfListener = new BookShelfCallbackAdapter(this);
    /**
     * Pixel width of one tab, read in onCreate; the selection indicator's X runs from 0 on page 0
     * to radioWidth on page 1.
     */
    private int radioWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        setContentView(R.layout.activity_shelf_container);
        dataManager = new UserDao(context);
        updateManager = new BookStoreClient(context);
        Intent intent = getIntent();
        // The extra defaults to false when absent, so first-start work runs only when a caller
        // sets it.
        boolean isFirstStart = intent.getBooleanExtra("isFirstStart", false);
        if (isFirstStart) {
            // Without an SD card the activity finishes before initViews and initViewPager run, so
            // no views or listeners are wired.
            if (!AppUtils.isSdCardAvailable()) {
                ToastHelper.showToast(this, getResources().getString(R.string.no_sdcard), Toast.LENGTH_LONG);
                finish();
                return;
            }
            PushAgent.getInstance(this).enable();
            new BookShelfSyncThread(this).start();
        }
        PushAgent.getInstance(this).onAppStart();
        ((MainApplication) getApplication()).setSdcardReadyFlag(false);
        initViews();
        // Read after initViews but before initViewPager, which needs it to place the indicator
        // when opening on page 1.
        radioWidth = getResources().getDimensionPixelSize(R.dimen.shelf_radio_width);
		if (isFirstStart) {
			AppHelper.startBackgroundTask(this);
			preloadBooks();
		}
        initViewPager();
        AppUtils.bindTopBar((RelativeLayout) findViewById(R.id.shelf_top), new BookShelfRefreshCallback(this));
    }

    /**
     * Instance state is not saved for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void preloadBooks() {
        if (ImageNetUtils.isNetworkAvailable(BookShelfAndCloudActivity.this)) {
            new Thread(new BookShelfCheckRunnable(this)).start();
        }
    }

    private void initViews() {
        // Aspect ratio type 0 selects the 16_9 background drawable; any other value selects the
        // 4_3 one.
        if (AppUtils.getAspectRatioType() == 0) {
            findViewById(R.id.relative_shelf_bg).setBackgroundResource(R.drawable.img_background_16_9);
        } else {
            findViewById(R.id.relative_shelf_bg).setBackgroundResource(R.drawable.img_background_4_3);
        }
        allBooksText = (TextView) findViewById(R.id.all_books_text);
        seriesBooksText = (TextView) findViewById(R.id.series_books_text);
        selectFlagView = (TextView) findViewById(R.id.select_flag_img);
        storeButton = (ImageView) findViewById(R.id.btn_stroe);
        allBooksRadio = (RadioButton) this.findViewById(R.id.all_books);
        seriesBooksRadio = (RadioButton) this.findViewById(R.id.series_books);
        // Every clickable control here shares the single tabClickListener.
        allBooksRadio.setOnClickListener(tabClickListener);
        seriesBooksRadio.setOnClickListener(tabClickListener);
        deleteTopButton = (Button) findViewById(R.id.delelte_top);
        deleteTopButton.setOnClickListener(tabClickListener);
        storeButton.setOnClickListener(tabClickListener);
        findViewById(R.id.btn_login).setOnClickListener(tabClickListener);
        ImageView shelfButton = (ImageView) findViewById(R.id.btn_shelf);
        // The shelf button starts selected; clearSelection later deselects whichever child of
        // btn_parent is selected.
        shelfButton.setSelected(true);
        shelfButton.setOnClickListener(tabClickListener);
        ((ImageView) findViewById(R.id.btn_purchase)).setOnClickListener(tabClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshRedPoints();
    }

    private void refreshRedPoints() {
        // The store dot shows if any one of the four flags is set and hides only when all are
        // clear.
        if (AppUtils.hasStoreRedPoint(this) || AppUtils.isRedPointShown(this, "red_point_hot")
                || AppUtils.isRedPointShown(this, "red_point_free") || AppUtils.isRedPointShown(this, "red_point_content")) {
            setViewVisibility(R.id.img_store_point, View.VISIBLE);
        } else {
            setViewVisibility(R.id.img_store_point, View.INVISIBLE);
        }
        if (AppUtils.hasLoginRedPoint(this)) {
            setViewVisibility(R.id.img_login_point, View.VISIBLE);
        } else {
            setViewVisibility(R.id.img_login_point, View.INVISIBLE);
        }
        if (AppUtils.isRedPointShown(this, "red_point_discovery")) {
            setViewVisibility(R.id.img_discovery_point, View.VISIBLE);
        } else {
            setViewVisibility(R.id.img_discovery_point, View.INVISIBLE);
        }
    }

    private void initViewPager() {
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        cloudFragment.setCallback(cloudListener);
        shelfFragment.setListener(shelfListener);
        fragments.add(shelfFragment);
        fragments.add(cloudFragment);
        pagerAdapter = new ShelfPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TabPageChangeListener());
        // A loaded count of 1 opens the cloud page without animation and moves the indicator to
        // radioWidth; any other value keeps page 0 and highlights the all-books label instead.
        if (((MainApplication) getApplication()).getLoadedCount() == 1) {
            viewPager.setCurrentItem(1, false);
            selectFlagView.setX(radioWidth);
            seriesBooksText.setTextColor(getResources().getColor(R.color.orange_yellow));
        } else {
            allBooksText.setTextColor(getResources().getColor(R.color.orange_yellow));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((MainApplication) getApplication()).startSync();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((MainApplication) getApplication()).stopSync();
    }

    /**
     * Scans btn_parent's children in order and deselects only the first selected one it finds;
     * with none selected it changes nothing.
     */
    final void clearSelection() {
        LinearLayout parent = (LinearLayout) findViewById(R.id.btn_parent);
        int counter = 0;
        while (counter < parent.getChildCount()) {
            if (parent.getChildAt(counter).isSelected()) {
                parent.getChildAt(counter).setSelected(false);
                return;
            }
            counter++;
        }
    }

    final void enableTabs() {
        seriesBooksRadio.setEnabled(true);
        allBooksRadio.setEnabled(true);
    }

    class ShelfPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        /**
         * Number of upcoming getItemPosition calls that should still report POSITION_NONE; set by
         * notifyDataSetChanged.
         */
        private int cachedCount = 0;

        public ShelfPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null when the list is empty rather than indexing into it.
            return fragments == null || fragments.size() == 0 ? null : fragments.get(position);
        }

        /**
         * Empty override without a call to super, so pages leaving the pager are not detached from
         * the fragment manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * A trick to update the view pager when all children changed.
         */
        @Override
        public void notifyDataSetChanged() {
            // With two fragments cachedCount becomes 2, so the next two getItemPosition calls
            // answer POSITION_NONE and both pages are rebuilt; after that answers come from super
            // again.
            cachedCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            int res;
            if (cachedCount > 0) {
                cachedCount--;
                // POSITION_NONE: the page is recreated
                res = -2;
            } else {
                res = super.getItemPosition(object);
            }
            return res;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 6 uploads feedback, passes the result to the shelf fragment only if it
            // is the current page, then sets the SD card ready flag.
            case 6:
                ((MainApplication) getApplication()).uploadFeedback();
                if (viewPager.getCurrentItem() == 0) {
                    Fragment fragment = fragments.get(0);
                    // A NullPointerException from handling the result is swallowed so
                    // setSdcardReady still runs.
                    try {
                        ((BookShelf_Fragment) fragment).handleBuyResult(data);
                    } catch (NullPointerException e) {
                        // ignored
                    }
                }
                ((MainApplication) getApplication()).setSdcardReady(true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is consumed here; every other event, including the back
        // key's up event, goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the shelf adapter exists and is in edit mode, back leaves delete mode instead
            // of exiting the app.
            if (shelfFragment.getBookAdapter() != null && shelfFragment.getBookAdapter().isEditMode()) {
                shelfFragment.resetDeleteMode();
            } else {
                AppHelper.exitApp(this);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    public void restoreDownloads() {
        // Each adapter is refreshed only if its fragment has already created it.
        if (((BookShelf_Fragment) fragments.get(0)).getBookAdapter() != null) {
            ((BookShelf_Fragment) fragments.get(0)).getBookAdapter().notifyDataSetChanged();
        }
        if (((BookCloud_Fragment) fragments.get(1)).getAdapter() != null) {
            ((BookCloud_Fragment) fragments.get(1)).getAdapter().notifyDataSetChanged();
        }
    }

    public BookShelfBaseFragment getCurrentFragment() {
        // Guards against a pager index beyond the list, returning null instead of throwing.
        if (viewPager.getCurrentItem() < fragments.size()) {
            return (BookShelfBaseFragment) fragments.get(viewPager.getCurrentItem());
        } else {
            return null;
        }
    }

    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        final BookShelfAndCloudActivity activity = BookShelfAndCloudActivity.this;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            // The offset is strictly between 0 and 1 only mid-swipe; indicator X is radioWidth
            // times offset, e.g. radioWidth 200 and offset 0.5 put it at 100.
            if (offset != 0 && offset != 1) {
                selectFlagView.setX(radioWidth * offset);
                // Between 10% and 90% of the swipe both labels are highlighted.
                if (offset > 0.1 && offset < 0.9) {
                    allBooksText.setTextColor(getResources().getColor(R.color.orange_yellow));
                    seriesBooksText.setTextColor(getResources().getColor(R.color.orange_yellow));
                }
            } else if (position == 0) {
                seriesBooksText.setTextColor(Color.WHITE);
            } else if (position == 1) {
                allBooksText.setTextColor(Color.WHITE);
            }
        }

        @Override
        public void onPageSelected(int position) {

            switch (position) {
                case 0:
                    allBooksRadio.setChecked(true);
                    // The application's searching flag is true whenever the shelf grid is not
                    // visible, false when it is.
                    if (shelfFragment.getShelfGridView().getVisibility() == View.VISIBLE) {
                        ((MainApplication) getApplication()).setSearching(false);
                    } else {
                        ((MainApplication) getApplication()).setSearching(true);
                    }
                    ((MainApplication) getApplication()).setLoadedCount(0);
                    ((BookShelf_Fragment) fragments.get(0)).updateEmptyView();
                    selectFlagView.setX(0);
                    allBooksText.setTextColor(getResources().getColor(R.color.orange_yellow));
                    // The series label turns white after 200 ms rather than at once.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            seriesBooksText.setTextColor(getResources().getColor(R.color.white));
                        }
                    }, 200);
                    break;

                case 1:
                    seriesBooksRadio.setChecked(true);
                    // The delete button is hidden on the cloud page; page 0 does not restore it
                    // here.
                    deleteTopButton.setVisibility(View.INVISIBLE);
                    ((MainApplication) getApplication()).setLoadedCount(1);
                    selectFlagView.setX(radioWidth);
                    seriesBooksText.setTextColor(getResources().getColor(R.color.orange_yellow));
                    Fragment fragment = fragments.get(1);
                    allBooksText.setTextColor(Color.WHITE);
                    ((BookCloud_Fragment) fragment).scheduleDelayedLoad();
                    break;
                default:
                    break;
            }
        }

    }
}
