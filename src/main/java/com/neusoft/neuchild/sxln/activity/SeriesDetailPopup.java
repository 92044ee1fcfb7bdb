/*
 * Shows a book series in a popup. The title, publisher, description and cover come straight from
 * intent extras, and then a SeriesDetailLoadTask thread is started. handleIntent reads the extras
 * and creates the store client, the DAO and the download controller. After that, initViews finds
 * and styles the views and bindData fills them. The price row and buy button depend on
 * bundleInfo.bundleId, where -1 means there is no bundle. onDestroy sets destroyed, detaches the
 * grid adapter and drops a pending handler message.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.BookSeriesAdapter;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookPackage;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SeriesDetailPopup extends BaseActivity {
    public static final String TAG = "SeriesDetailPopup";
    final Context context = this;
    // 关闭按钮
    private ImageView closeButton;
    // 分享按钮
    private Button shareButton;
    private BookDao bookDao;
    // 丛书内的图书
    List<Book> books;
    BookPackage bookPackage;

    // 浏览的某个丛书
    int seriesId;
    String seriesName;
    private String publisherName;
    private String agesText;
    String content;

    private ImageView coverView;
    private TextView titleView;
    TextView publisherView;
    private TextView contentView;

    TextView buyButton;
    User user;

    private Button contentButton;
    private Button bookListButton;
    
    // 丛书标志图片地址
    String logoUrl;

    GridView gridView;
    com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient updateHelper;
    BookSeriesAdapter adapter;

    /**
     * Becomes true in onDestroy, and nothing in this class sets it back.
     */
    boolean destroyed = false;
    private DownloadController downloadManager;

    /**
     * Starts at -1, the value that hides the price and buy button; handleIntent replaces it from
     * the extras.
     */
    BundleInfo bundleInfo = new BundleInfo();

    /**
     * Built at construction, so handleIntent can already send message 13 from onCreate.
     * sendEmptyMessage only queues the message, so it is handled after the call returns.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new SeriesDetailHandler(this);

    PurchaseHelper.OnPurchaseListener purchaseListener = new SeriesEventListener(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_series_detail);

        // Order matters: handleIntent fills the fields that bindData writes into the views, and
        // initViews must find those views before bindData uses them.
        handleIntent(getIntent());
        initViews();
        bindData();
        loadDataAsync();
    }

    @Override
    protected void onResume() {
        // adapter is null until initGridView runs, so this refresh is posted through
        // DialogUtils.handler only once the grid exists.
        if (adapter != null) {
            DialogUtils.handler.post(new RefreshSeriesAdapterRunnable(this));
        }
        super.onResume();
    }

    private void initViews() {
        buyButton = (TextView) findViewById(R.id.btn_buy);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        publisherView = (TextView) findViewById(R.id.tv_publishername);
        contentButton = (Button) findViewById(R.id.btn_content);
        bookListButton = (Button) findViewById(R.id.btn_booklist);
        coverView = (ImageView) findViewById(R.id.zazhi_cover);
        closeButton = (ImageView) findViewById(R.id.btn_exit);
        DialogUtils.styleText(publisherView);

        closeButton.setOnClickListener(new PopupCloseListener(this));

        shareButton = (Button) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new BubbleClickListener(this));

        // On devices that are not phones, the selected_content section is removed from the layout.
        if (!AppUtils.isPhone(context)) {
            setViewVisibility(R.id.selected_content, View.GONE);
        }

        contentButton.setOnClickListener(new ContentTabClickListener(this));

        bookListButton.setOnClickListener(new BookListTabClickListener(this));

        View topBlueBar = findViewById(R.id.top_parent_blue);
        AppUtils.bindTopBar((RelativeLayout) topBlueBar, new PostDelayCallback(this));
        DialogUtils.styleText(buyButton);
        DialogUtils.styleText(titleView);
        DialogUtils.styleText((TextView) findViewById(R.id.tv_discounted_price_tag));
        DialogUtils.styleText(contentView);
        DialogUtils.styleText((TextView) findViewById(R.id.tv_publisher_tag));
        DialogUtils.styleText((TextView) findViewById(R.id.tv_maker_tag));
        DialogUtils.styleText((TextView) findViewById(R.id.tv_maker));
        DialogUtils.styleText((TextView) findViewById(R.id.tv_age_tag));
    }

    private void handleIntent(Intent intent) {
        handler.sendEmptyMessage(13);
        updateHelper = new com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient(context);
        downloadManager = ((MainApplication) getApplication()).getDownloadManager();
        // 获取登录后保存的账户信息
        user = getCurrentUser();

        Bundle extras = intent.getExtras();
        // Missing int keys read as 0 from the Bundle.
        seriesId = extras.getInt("seriesid");
        bundleInfo.bundleId = extras.getInt("bundle_id");

        // An absent bundle_id reads as 0, so 0 is folded into -1, the no-bundle marker used across
        // the class.
        if (bundleInfo.bundleId == 0) {
            bundleInfo.bundleId = -1;
        }

        logoUrl = extras.getString("series_logo_url");
        seriesName = extras.getString("seriesname");

        // 记录用户点击了哪个丛书
        MobclickAgent.onEvent(context, "series_detail", seriesName);

        publisherName = extras.getString("publisher_name");
        agesText = extras.getString("ages_text");
        content = extras.getString("content");

        bookDao = new BookDao(context);
    }

    /**
     * With no bundle, both the price row and the buy button are removed from the layout. Otherwise
     * both are shown and the button gets a BuyClickListener.
     */
    final void setupBuyButton() {
        if (bundleInfo.bundleId == -1) {
            // 不存在打包信息，不显示价格
            setViewVisibility(R.id.price_parent, View.GONE);

            // 隐藏购买按钮
            buyButton.setVisibility(View.GONE);
        } else {
            setViewVisibility(R.id.price_parent, View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setOnClickListener(new BuyClickListener(this));
        }
    }

    private void updatePriceVisibility() {
        findViewById(R.id.price_parent).setVisibility(
                bundleInfo.bundleId == -1 ? View.GONE : View.VISIBLE
        );
        // With a bundle, the button stays INVISIBLE and keeps its space, with no click listener,
        // until setupBuyButton shows it. Without a bundle it is GONE.
        buyButton.setVisibility(bundleInfo.bundleId != -1 ? View.INVISIBLE : View.GONE);
    }

    private void bindData() {
        updatePriceVisibility();

        titleView.setText(seriesName);
        publisherView.setText(publisherName);
        contentView.setText(content);

        // bindData runs before loadDataAsync in onCreate, so on this call bookPackage still has
        // its default null and the series logo is shown.
        loadCover();
    }

    final void updatePriceText() {
        if (bundleInfo.bundleId != -1) {
            // 丛书总价
            String price = bookPackage.getPrice();
            buyButton.setText(price);

            TextView orgPriceView = ((TextView) findViewById(R.id.tv_org_price));
            DialogUtils.styleText(orgPriceView);
            String org_price = bookPackage.getOriginal_price();
            // The original price appears only when its string differs from the current price. For
            // example, "15.0" and "15" differ and show both, while equal strings leave the view as
            // the layout has it. org_price must be non-null.
            if (!org_price.equals(price)) {
                orgPriceView.setVisibility(View.VISIBLE);
                orgPriceView.setText(org_price);
                // setFlags replaces the paint's flags with strike-through plus anti-aliasing.
                orgPriceView.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG
                                | Paint.ANTI_ALIAS_FLAG);
            }
        }
    }

    // 异步加载丛书详情
    private void loadDataAsync() {
        (new SeriesDetailLoadTask(this)).start();
    }

    final boolean hasRegionalRestriction() {
        // books must be set. An empty list returns false, and the first restricted book ends the
        // scan with true.
        for (Book book : books) {
            if (book.isRegionalRestriction()) {
                return true;
            }
        }
        return false;
    }

    final void initGridView() {
        gridView = (GridView) findViewById(R.id.gridview_books);
        // Each call builds a new adapter over the current books list and replaces the grid's
        // earlier adapter.
        adapter = new BookSeriesAdapter(context, books, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new SeriesItemClickListener(this));
    }

    private void loadCover() {
        // Without a loaded package, the cover falls back to the series logo URL from the extras.
        if (bookPackage != null) {
            ImageLoader.getInstance().displayImage(bookPackage.getImage_url(),
                    coverView,
                    MainApplication.getBookCoverOptions());
        } else {
            // 使用丛书标志图片
            ImageLoader.getInstance().displayImage(logoUrl,
                    coverView,
                    MainApplication.getBookCoverOptions());
        }
    }

    private User getCurrentUser() {
        UserDao userDao = new UserDao(context);
        return userDao.getCurrentUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyed = true;
        GridView gridView = (GridView) findViewById(R.id.gridview_books);
        gridView.setAdapter(null);
        try {
            // Message 14 is queued and any pending message 16 is dropped. An exception here is
            // only printed.
            handler.sendEmptyMessage(14);
            handler.removeMessages(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restoreDownloads() {
        // adapter is null until initGridView has run. After that, the grid redraws from the
        // adapter's data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final class BundleInfo {
        /**
         * -1 means the series has no bundle package.
         */
        public int bundleId = -1;
    }
}
