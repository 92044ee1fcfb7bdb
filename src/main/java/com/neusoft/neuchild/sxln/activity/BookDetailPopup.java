/*
 * Shows one book's details as a popup activity and keeps its buttons and progress bars in step
 * with the locally stored download queue. onCreate runs initViews, then readIntent (which builds
 * the DAOs, current user and download controller), then restoreDownloads and startTrialLoad, which
 * fill the views from the stored book and start a background task. refreshAll re-reads the book
 * and redraws info, buttons and progress bars. It runs through refresh, which outside code can
 * call. Integer queue states drive what is shown: getButtonLabel, updateTrialButton and
 * updateProgress each map them to labels and bar modes. Helper listener and runnable classes
 * receive this activity and work on its package-visible fields such as book, bookId,
 * trialDownloading and comments.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.config.StoppableThread;
import com.neusoft.neuchild.sxln.customerview.ListViewForScrollView;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.customerview.MyRatingBar;
import com.neusoft.neuchild.sxln.customerview.NeuProgressBar;
import com.neusoft.neuchild.sxln.customerview.SendCommentPopup;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookGallery;
import com.neusoft.neuchild.sxln.data.CommentModel;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.BitmapUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.ProgressListener;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 图书描述BookDetailPopup类
 */
public class BookDetailPopup extends BaseActivity {
	/**
	 * TAG日志
	 */
	public static final String TAG = "BookDetailActivity";

	private ImageView coverImage;

	private LayoutInflater inflater;
	/**
	 * 上下文
	 */
	final Context context = this;

	/**
	 * 用户
	 */
	User user = null;// 当前登陆用户
	/**
	 * 书籍
	 */
	int bookId = -1;

	/**
	 * 书籍实体类
	 */
	Book book;

	private final boolean restricted = false;
	/**
	 * 关闭
	 */
	private ImageView exitButton;
	/**
	 * 图片图层
	 */
	private LinearLayout galleryLayout;

	private HorizontalScrollView galleryScrollView;

	private LinearLayout epubListLayout;

	TextView epubListView;
	private TextView issueDateView;

	private TextView contentView;

	private TextView publisherView;

	Button buyButton;

	private TextView sizeView;

	Button epubListButton;

	private RelativeLayout otherLayout;

	private TextView priceView;

	/**
	 * 
	 * 用于监听 progressBar
	 * 
	 */
	class ProgressUpdater implements ProgressListener {
		/**
		 * 设置进度条
		 */
		NeuProgressBar progressBar;

		final BookDetailPopup popup = BookDetailPopup.this;

		/**
		 * A queue type of 12 binds this updater to the trial-read bar; any other type binds it to
		 * the buy/download bar.
		 */
		public ProgressUpdater(int qId) {
			progressBar = (qId == 12) ? tryReadProgressBar
					: downloadProgressBar;
		}

		/**
		 * Posting through runOnUiThread keeps the bar update on the main thread, whichever thread
		 * reports the percentage.
		 */
		@Override
		public void onProgress(final int percent) {
			((Activity) context).runOnUiThread(new DownloadProgressRunnable(
					this, percent));
		}
	}

	/**
	 * 用于生成 list
	 * 
	 * 
	 */
	static class CommentViewHolder {
		TextView nameView;
		TextView timeView;
		RatingBar ratingBar;
		TextView contentView;
	}

	/**
	 * 用于加载 DownloadController
	 */
	DownloadController downloadManager;

	/**
	 * 书籍数据
	 */
	BookDao bookDao;

	/**
	 * 更新线程
	 */
	private StoppableThread loadThread;

	/**
	 * 连接URL
	 */
	BookStoreClient onlineUpdateManager;

	/**
	 * 用于销毁
	 */
	boolean destroyed;

	/**
	 * 是否为试读下载
	 */
	boolean trialDownloading;

	/**
	 * progressbar state change listener
	 */
	NeuProgressBar.OnStateClickListener progressListener = new BookDetailButtonListener(this);

	/**
	 * 监听线程
	 */
	Runnable loadBookRunnable = new PurchaseStateLoader(this);

	/**
	 * current user's purchase history dao
	 */
	private UserDao userPurchaseDao;

	/**
	 * This is the runnable loadBookInBackground starts on a fresh thread each time readIntent
	 * runs.
	 */
	public Runnable galleryLoadRunnable = new CommentLoader(this);

	private List<BookGallery> galleries = null;

	PurchaseHelper.OnPurchaseListener imageLoadListener = new BookDetailStateListener(
			this);

	/**
	 * Overwritten by showGallery with the placeholder bitmap and by showGalleryImage with each
	 * decoded gallery image, so it holds only the most recent one.
	 */
	private Bitmap bitmap = null;

	Runnable refreshRunnable = new BookDetailLoadRunnable(this);

	/**
	 * buy and download progress bar
	 */
	NeuProgressBar downloadProgressBar;

	/**
	 * try read button
	 */
	Button tryButton;

	/**
	 * try read progress bar
	 */
	NeuProgressBar tryReadProgressBar;

	/**
	 * Kept here so handler messages and helper classes can reach the same instance.
	 */
	Runnable checkRunnable = new BookDetailCheckRunnable(this);

	private TextView titleView;

	/**
	 * The handler receives numeric messages from this class: 13 from readIntent, 14 and the
	 * removal of 16 from onDestroy.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new BookDetailHandler(this);

	/**
	 * Guards the analytics event in restoreDownloads so it fires at most once per popup instance,
	 * even when restoreDownloads runs again.
	 */
	private boolean eventSent;

	/**
	 * 系列名
	 */
	private TextView seriesNameView;
	/**
	 * 系列信息链接 判断是系列信息跳转
	 */
	boolean fromSeries;

	/**
	 * Looked up only on tablets, so it stays null on phones.
	 */
	private LinearLayout shareLayout;

	/**
	 * 用于评论实体类
	 */
	List<CommentModel> comments;

	/**
	 * 用于评论 ListView
	 */
	ListView commentListView;

	/**
	 * 用于评论 adapter
	 */
	LoopListAdapter<CommentModel> commentAdapter;

	/**
	 * 用于评论 foot
	 */
	View commentFooter;

	int counter;

	/**
	 * 用于 adapter 方法
	 */
	LoopListAdapter.ViewFactory commentAdapterListener = new CommentListAdapter(
			this);

	/**
	 * 封面角标
	 */
	private ImageView coverTagImage;

	/**
	 * 折扣之前价格
	 */
	private TextView priceLineView;

	/**
	 * 评论 item viewer
	 */
	View commentView;
	/**
	 * 去评论的 link
	 */
	TextView commentGoView;
	/**
	 * 评论的评分
	 */
	MyRatingBar commentRatingBar;
	/**
	 * 评论的统计 TextView
	 */
	TextView commentCountView;

	/**
	 * 目录 textView
	 */
	private TextView contentTagView;

	/**
	 * 适配器回调函数
	 */
	SendCommentPopup.OnSendListener adapterCallback = new BookDetailRetryCallback(
			this);

	/**
	 * 广播数据更新
	 */
	private BroadcastReceiver downloadReceiver = new BookDetailRefreshReceiver(
			this);

	/**
	 * The order matters: readIntent creates bookDao, user and downloadManager, which
	 * restoreDownloads and startTrialLoad use right after.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_book_detail);

		// Views must exist before readIntent, because the chain that follows writes into them.
		initViews();

		readIntent(getIntent());

		restoreDownloads();

		startTrialLoad();

		IntentFilter filter = new IntentFilter();
		filter.addAction("RefreshData");
		// The receiver listens for the "RefreshData" action for as long as the activity lives;
		// onDestroy unregisters it.
		context.registerReceiver(downloadReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set first so that background work checking this flag can stop touching views that are
		// being torn down.
		destroyed = true;
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// it is swallowed so teardown continues.
		try {
			context.unregisterReceiver(downloadReceiver);
		} catch (IllegalArgumentException e) {
		}
		// Any exception in this block is printed rather than thrown. That includes a null
		// loadThread if startTrialLoad never ran. Teardown of the activity still completes.
		try {
			handler.sendEmptyMessage(14);
			// Stops the StoppableThread that startTrialLoad assigned; the plain thread from
			// loadBookInBackground is not held and is not stopped here.
			loadThread.requestStop();

			// Drops any pending message 16 so the handler does not act on it after destroy.
			handler.removeMessages(16);

			galleryLayout.removeAllViews();
			for (int i = 1; i < galleryLayout.getChildCount(); i++) {
				ImageView img = (ImageView) galleryLayout.getChildAt(i);
				Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
				if (!b.isRecycled()) {
					b.recycle();
				}
				img.setImageDrawable(null);
			}
			// Nulling the layout is why showGallery looks it up again when it finds it null.
			galleryLayout = null;
			if (galleries != null) {
				galleries.clear();
				galleries = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		publisherView = ((TextView) findViewById(R.id.tv_publishername));
		issueDateView = ((TextView) findViewById(R.id.tv_issuedate));
		sizeView = ((TextView) findViewById(R.id.tv_booksize));
		contentView = ((TextView) findViewById(R.id.tv_content));

		titleView = ((TextView) findViewById(R.id.tv_title));
		DialogUtils.styleText(titleView);

		coverImage = (ImageView) findViewById(R.id.zazhi_cover);
		galleryLayout = (LinearLayout) findViewById(R.id.linear_gallery);
		buyButton = (Button) findViewById(R.id.btn_download);

		otherLayout = ((RelativeLayout) findViewById(R.id.btn_other));
		priceView = ((TextView) findViewById(R.id.tv_price));

		commentGoView = (TextView) findViewById(R.id.iv_go_comment);
		commentRatingBar = (MyRatingBar) findViewById(R.id.comment_ratingbars);
		commentCountView = (TextView) findViewById(R.id.comment_num);

		tryReadProgressBar = (NeuProgressBar) findViewById(R.id.progressBarTryRead);
		downloadProgressBar = (NeuProgressBar) findViewById(R.id.progressBar);

		coverTagImage = (ImageView) findViewById(R.id.imgv_cover_tag);
		priceLineView = (TextView) findViewById(R.id.tv_price_line);
		// setFlags replaces every paint flag with strike-through plus anti-aliasing, so the
		// original price is drawn crossed out.
		priceLineView.getPaint().setFlags(
				(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));

		exitButton = (ImageView) findViewById(R.id.btn_exit);
		// Phones get the series name view and tablets get the share layout; later code checks
		// isTablet before touching seriesNameView.
		if (!AppUtils.isTablet(context)) {
			seriesNameView = (TextView) findViewById(R.id.txt_series_name);
		} else {
			shareLayout = (LinearLayout) findViewById(R.id.linear_share);
			shareLayout.setVisibility(View.INVISIBLE);
		}

		// close button listener
		exitButton.setOnClickListener(new BookDetailCloseListener(this));

		// The share button is hidden at start but still gets its click listener, so code that
		// makes it visible again will find it working.
		Button mPshare = (Button) findViewById(R.id.btn_share);
		mPshare.setVisibility(View.INVISIBLE);
		mPshare.setOnClickListener(new BookDetailSharePopupClickListener(this));

		otherLayout.setOnClickListener(new BookDetailClickListener(this));

		tryButton = (Button) findViewById(R.id.btn_try);
		DialogUtils.styleText(tryButton);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DialogUtils
				.styleText((TextView) findViewById(R.id.img_detail_publisher));
		DialogUtils.styleText(publisherView);
		DialogUtils.styleText(((TextView) findViewById(R.id.tv_booksize_tag)));
		DialogUtils.styleText(sizeView);
		// The maker-name views are styled only on tablets.
		if (AppUtils.isTablet(context)) {
			DialogUtils
					.styleText((TextView) findViewById(R.id.tv_makername_tag));
			DialogUtils.styleText((TextView) findViewById(R.id.tv_makername));
		}
		DialogUtils.styleText((TextView) findViewById(R.id.tv_age_tag));
		DialogUtils.styleText((TextView) findViewById(R.id.tv_issuedate_tag));
		DialogUtils.styleText(issueDateView);

		DialogUtils.styleText(contentView);
		DialogUtils.styleText(buyButton);
		DialogUtils.styleText((TextView) findViewById(R.id.tv_price_tag));
		DialogUtils.styleText(priceView);

		galleryScrollView = (HorizontalScrollView) findViewById(R.id.hscrollv_gallery);

		setupScrollView(galleryScrollView);

		epubListLayout = ((LinearLayout) findViewById(R.id.linear_epublist));
		epubListView = ((TextView) findViewById(R.id.tv_epublist));
		contentTagView = (TextView) findViewById(R.id.tv_content_tag);
		DialogUtils.styleText(contentTagView);

		epubListButton = (Button) findViewById(R.id.btn_epublist);
		epubListButton.setOnClickListener(new BookDetailToggleListener(this));

		comments = new ArrayList<CommentModel>();
		// The comment list is a ListViewForScrollView, which is placed inside the page's scrolling
		// content, but it is held through the plain ListView type.
		commentListView = (ListViewForScrollView) findViewById(R.id.list_comment);
		// The adapter is built over the same comments list field that onActivityResult checks for
		// size.
		commentAdapter = new LoopListAdapter<CommentModel>(comments);
		commentAdapter.setViewFactory(commentAdapterListener);
		commentAdapter.setItemsEnabled(true);

		commentListView.setAdapter(commentAdapter);

	}

	/**
	 * The gallery scrolls sideways without a scroll bar or over-scroll glow.
	 */
	private void setupScrollView(HorizontalScrollView scrollView) {
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * 读取bundle
	 */
	private void readIntent(Intent i) {
		fromSeries = false;
		// Message 13 is queued before any DAO or client exists, so the handler runs it only after
		// readIntent returns.
		handler.sendEmptyMessage(13);
		onlineUpdateManager = new BookStoreClient(context);
		SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper
				.getInstance(context);
		// The download controller is the one held by MainApplication, so every screen using it
		// shares its state and listener.
		downloadManager = ((MainApplication) ((Activity) context)
				.getApplication()).getDownloadManager();
		// Clears the stored comment timestamp each time a book detail is opened.
		sharedPrefsHelper.remove("commentTimeStamp");
		// loadUser also creates userPurchaseDao, which updateBookInfo needs for its purchase
		// check, so this call must come before any book refresh.
		user = loadUser();
		// getExtras must be non-null here; a missing "book_id" key gives getInt's default of 0.
		bookId = i.getExtras().getInt("book_id");
		String caller = (String) i.getExtras().get("CALLER");
		// fromSeries becomes true only when the caller string is exactly "SeriesDetailPopup".
		if (caller != null && caller.equals("SeriesDetailPopup")) {
			fromSeries = true;
		}
		// bookDao is created here, after the background thread's dependencies. restoreDownloads
		// and startTrialLoad read it after readIntent returns.
		bookDao = new BookDao(context);
		loadBookInBackground();
	}

	/**
	 * 更新进度条
	 */
	final void updateProgressBars() {
		// A new download listener is installed on the shared controller on every refresh,
		// replacing whatever listener it held before.
		downloadManager.setDownloadListener(new BookDetailDownloadListener(this));

		// trialDownloading is set by updateTrialButton when the book's queue row has type 12, so
		// that bar is the one that shows the queue progress.
		if (trialDownloading) {
			updateProgress(tryReadProgressBar);
		} else {
			updateProgress(downloadProgressBar);
		}

		// Both bars share one state-click listener, which must tell them apart on its own.
		tryReadProgressBar.setOnStateClickListener(progressListener);
		downloadProgressBar.setOnStateClickListener(progressListener);
	}

	/**
	 * 更新进度条
	 */
	void updateProgress(NeuProgressBar bar) {
		int state;
		int progress;
		// With no queue row the state and progress default to 0, so the bar is hidden.
		DownloadQueue queue = bookDao.getDownloadQueueByBookId(bookId);
		if (queue == null) {
			state = 0;
			progress = 0;
		} else {
			state = queue.getState();
			// The stored percentage is divided by 10 before it goes to the bar. For example, 75
			// gives 7 and 9 gives 0.
			progress = queue.getCompletePercent() / 10;
		}

		bar.setProgress(progress);

		// State 0 hides the bar. State 4 shows waiting, 2 shows paused, 6 shows an error text, and
		// 5 hides the bar. Every other state (1, 3 or any other value) shows a running download.
		switch (state) {
		case 0:
			bar.setVisibility(View.GONE);
			break;
		case 4: {
			bar.setVisibility(View.VISIBLE);
			bar.showWaiting();
			bar.setText(context.getString(R.string.str_wait));
			if (!trialDownloading) {
				// Outside a trial download, any queue state other than 0 hides the struck-through
				// original price.
				priceLineView.setVisibility(View.INVISIBLE);
			}
		}
			break;
		case 2: {
			bar.setVisibility(View.VISIBLE);
			bar.setText(context.getString(R.string.str_btn_pause));
			bar.pause();
			bar.setText(context.getString(R.string.str_btn_pause));
			if (!trialDownloading) {
				priceLineView.setVisibility(View.INVISIBLE);
			}
		}
			break;
		case 6:
			bar.setVisibility(View.VISIBLE);
			bar.setText("下载错误");
			if (!trialDownloading) {
				priceLineView.setVisibility(View.INVISIBLE);
			}
			break;
		case 5:
			if (!trialDownloading) {
				priceLineView.setVisibility(View.INVISIBLE);
			}
			bar.setVisibility(View.GONE);
			break;
		default: {
			bar.setVisibility(View.VISIBLE);
			bar.setText(context.getString(R.string.downloading));
			bar.start();
			if (!trialDownloading) {
				priceLineView.setVisibility(View.INVISIBLE);
			}
		}
			break;
		}
	}

	/**
	 * 暂停下载
	 */
	final void pauseDownload() {
		// Both lookups are used without null checks, so a queue row and a stored book must exist
		// for bookId.
		DownloadQueue queue = bookDao.getDownloadQueueByBookId(bookId);
		Book book0 = bookDao.getBookById(bookId);
		String ext = book0.getExtByType(queue.getType());
		// Only these three extensions are paused; for others the method goes straight to the
		// next-download check.
		if (ext.equals(".ygb") || ext.equals(".package")
				|| ext.equals(".epub")) {
			// An empty path shows a toast and returns early, skipping the next-download check and
			// the click sound.
			if (TextUtils.isEmpty(book0.getFilePathByType(queue.getType()))) {
				ToastHelper.showToast(context.getApplicationContext(),
						"暂停失败,文件路径丢失", 500);
				return;
			}
			// The last character of the stored path is dropped and the extension appended. For
			// example, "/sd/book1" with ".epub" becomes "/sd/book.epub".
			String path = book0.getFilePathByType(queue.getType()).substring(0,
					book0.getFilePathByType(queue.getType()).length() - 1)
					+ book0.getExtByType(queue.getType());
			// A stored path whose text begins with "nul" (for example "null" gives "nul.epub")
			// falls back to the book's local file path.
			if (path.startsWith("nul")) {
				path = book0.getFilePathLocal();
			}
			// The paused state is saved to the queue table before the controller is told to pause.
			queue.setState(2);
			bookDao.saveDownloadQueue(queue);
			downloadManager.pauseDownload(book0.getId(), path);
		}

		// When no row is in state 1, startNextDownload promotes the first waiting row, so one
		// pause can start another book's download.
		if (hasActiveDownload()) {
		} else {
			startNextDownload();
		}
		AppUtils.playClickSound(context);
	}

	/**
	 * 是否有正在下载的任务
	 */
	private boolean hasActiveDownload() {
		// State 1 is the one getButtonLabel labels as loading; any such row counts as active.
		return bookDao.getDownloadQueueByState(1) != null;
	}

	/**
	 * 第一个下载
	 */
	private void startNextDownload() {
		// Only rows in state 4 (shown as waiting in updateProgress) are candidates, and the first
		// one returned is started.
		ArrayList<DownloadQueue> list = bookDao
				.getDownloadQueuesByState(4);
		if (list != null && list.size() > 0) {
			DownloadQueue queue = list.get(0);
			Book book = bookDao.getBookById(Integer.valueOf(queue.getBookid())
					.intValue());
			// If the disk is full for the first waiting book, every waiting row is moved to state
			// 2 and nothing starts.
			if (AppUtils.isDiskFull(book, queue.getType())) {
				ToastHelper.showToast(context.getApplicationContext(),
						context.getString(R.string.str_disk_full), Toast.LENGTH_LONG);
				for (int j = 0; j < list.size(); j++) {
					queue = list.get(j);
					queue.setState(2);
					bookDao.saveDownloadQueue(queue);
				}
				return;
			}
			// The row is marked state 1 and saved before the download call, so hasActiveDownload
			// sees it at once.
			queue.setState(1);
			bookDao.saveDownloadQueue(queue);

			String ext = book.getExtByType(queue.getType());
			// Only books with these three extensions are handed to the download controller, using
			// the local file path.
			if (ext.equals(".ygb") || ext.equals(".package")
					|| ext.equals(".epub")) {
				downloadManager.startDownload(book.getId(),
						book.getFilePathLocal());
			}
		}
	}

	/**
	 * 开启线程
	 */
	final void loadBookInBackground() {
		// Unlike loadThread, this thread is not kept in a field.
		new Thread(galleryLoadRunnable).start();
	}

	/**
	 * 状态绑定
	 */
	public void restoreDownloads() {
		// If the book is not yet stored locally, nothing is drawn here.
		book = bookDao.getBookById(bookId);
		if (book != null) {
			// The analytics event is sent only once per popup and only when the book has a
			// non-empty name.
			if (!eventSent && !TextUtils.isEmpty(book.getName())) {
				eventSent = true;
				MobclickAgent.onEvent(context, "book_detail", book.getName());
			}
			// updateBookInfo runs first because it reloads book, which updateButtons then reads.
			updateBookInfo();
			updateButtons();
		}
	}

	/**
	 * 更新按钮
	 */
	private void updateButtons() {
		// For region-restricted books only btn_parent is shown; updateBookInfo has already
		// disabled the buttons.
		if (book.isRegionalRestriction()) {
			findViewById(R.id.btn_parent).setVisibility(View.VISIBLE);
		} else {
			if (!AppUtils.isTablet(context)) {
				// On phones the top button row is hidden here and shown again at the end of
				// refreshAll.
				findViewById(R.id.btn_parent_top).setVisibility(View.INVISIBLE);
			}

			DownloadQueue queue;
			if (bookDao != null && book != null) { // be sure dao not null
				queue = bookDao.getDownloadQueueByBookId(book.getId());

				if (AppUtils.isTablet(context)) {
					if (AppUtils.isNetworkAvailable((Activity) context)) {
						findViewById(R.id.btn_parent).setVisibility(
								View.VISIBLE);
					} else {
						findViewById(R.id.btn_parent).setVisibility(
								View.INVISIBLE);
					}
				}
				if (!buyButton.isEnabled()) {
					buyButton.setEnabled(true);
				}
				// A book counts as free only when its price string is exactly "0.00" or "0"; "0.0"
				// would be treated as paid.
				if (book.getPrice().equals("0.00")
						|| book.getPrice().equals("0")) {
					int label = getButtonLabel(queue, true,
							book.getPay_status());

					if (label == R.string.str_btn_loading) {
						tryButton.setEnabled(false);
					}

					// getButtonLabel never returns str_btn_buy for a free book, so free books
					// start the trial check with trying not allowed.
					updateTrialButton(queue, label == R.string.str_btn_buy);

					buyButton.setText(getResources().getString(label));
					if (label == R.string.str_btn_open) {
						buyButton.setBackgroundResource(R.drawable.btn_open);
						buyButton.setTextColor(getResources().getColor(
								R.color.tag_color_selected));
						buyButton
								.setOnClickListener(new BookDetailOpenClickListener(
										this));
					} else if (label == R.string.str_btn_free_download) {
						buyButton
								.setBackgroundResource(R.drawable.selector_try);
						buyButton.setTextColor(getResources()
								.getColorStateList(R.color.free_text_color));
					} else {
						// Labels other than open and free download (the loading, pause and stop
						// labels) show the download progress bar.
						downloadProgressBar.setVisibility(View.VISIBLE);
					}
					priceView
							.setText(context.getResources().getString(
									R.string.free_price));
				} else {
					int label = getButtonLabel(queue, false,
							book.getPay_status());
					if (label == R.string.str_btn_loading) {
						tryButton.setEnabled(false);
					}

					updateTrialButton(queue, label == R.string.str_btn_buy);

					if (label == R.string.str_btn_buy) {
						// The buy label shows the price text instead of the word, for example
						// "6.00".
						buyButton.setText(book.getPrice());
					} else {
						buyButton
								.setText(context.getResources().getString(label));
					}
					if (label == R.string.str_btn_open) {
						buyButton.setBackgroundResource(R.drawable.btn_open);
						buyButton.setTextColor(getResources().getColor(
								R.color.tag_color_selected));
						buyButton
								.setOnClickListener(new BookDetailOpenAltClickListener(
										this));
					} else if (label == R.string.str_btn_redownload
							|| label == R.string.str_btn_buy) {
						buyButton.setBackgroundResource(R.drawable.selector_open);
						buyButton.setTextColor(getResources()
								.getColorStateList(R.color.tag_color_selected));
					} else {
						downloadProgressBar.setVisibility(View.VISIBLE);
					}
					priceView
							.setText(book.getPrice()
									+ context.getResources().getString(
											R.string.str_yuan));
				}

				// This network check runs last, so on tablets it decides btn_parent's visibility
				// over the check made above.
				if (!AppUtils.isNetworkAvailable((Activity) context)) {
					findViewById(R.id.btn_parent).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.btn_parent).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 更新试听按钮
	 */
	private void updateTrialButton(DownloadQueue queue, boolean allowToTry) {
		// trial read button
		if (TextUtils.isEmpty(book.getFileUrlForProbation())) {
			allowToTry = false;
		} else {
			if (book.isHaveTrailFile()) {

				// With no queue row, or a row in state 0, the button gets the click listener that
				// starts a trial download. allowToTry keeps the caller's value.
				if (queue == null
						|| queue.getState() == 0) {
					tryButton
							.setOnClickListener(new ProbationDownloadClickListener(
									this));
				} else {
					// Only a queue row of type 12 is treated as a trial download; rows of other
					// types leave the button untouched.
					if (queue.getType() == 12) {
						int labelResource;
						int progress = queue.getCompletePercent() / 10;
						trialDownloading = true;
						// States not listed below keep the plain try label.
						labelResource = R.string.str_btn_try;
						switch (queue.getState()) {
						case 1:
							labelResource = R.string.str_btn_loading;
							showTrialProgress(labelResource, progress);
							break;
						case 2:
							labelResource = R.string.str_btn_pause;
							showTrialProgress(labelResource, progress);
							break;
						case 5:
							labelResource = R.string.str_btn_open;
							// State 5 turns the try button into an open button, whose text is then
							// set again to the same open label.
							setTryOpenButton();
							break;
						case 3:
							labelResource = R.string.str_btn_stop;
							showTrialProgress(labelResource, progress);
							break;
						case 4:
							labelResource = R.string.str_wait;
							showTrialProgress(labelResource, progress);
						}
						tryButton.setText(context.getResources().getString(
								labelResource));
						// Any trial queue row enables the button, whatever its state.
						allowToTry = true;
					}
				}
			} else {
				allowToTry = false;
			}
		}

		if (allowToTry) {
			tryButton.setEnabled(true);
		} else {
			tryButton.setEnabled(false);
		}
	}

	/**
	 * 显示试读进度
	 */
	private void showTrialProgress(int labelResource, int progress) {
		tryReadProgressBar.setVisibility(View.VISIBLE);
		tryReadProgressBar.setText(getString(labelResource));
		tryReadProgressBar.setProgress(progress);
	}

	/**
	 * 设置试听按钮
	 */
	final void setTryOpenButton() {
		// Turns the try button into an open button with the open style and a click listener that
		// opens the trial.
		tryButton.setEnabled(true);
		tryButton.setBackgroundResource(R.drawable.btn_open);
		tryButton.setText(context.getString(R.string.str_btn_open));
		tryButton.setTextColor(getResources().getColor(
				R.color.tag_color_selected));
		tryButton
				.setOnClickListener(new BookDetailPurchaseClickListener(this));
	}

	/**
	 * 按钮的状态
	 */
	private int getButtonLabel(DownloadQueue downloadQueue, boolean isFree,
			int payStatus) {
		// The base label comes from price and pay status: free gives free download, a pay status
		// of 1 gives redownload, and anything else gives buy.
		int resid = R.string.str_btn_free_download;
		if (isFree) {
			resid = R.string.str_btn_free_download;
		} else if (payStatus == 1) {
			resid = R.string.str_btn_redownload;
		} else {
			resid = R.string.str_btn_buy;
		}
		// A queue row that is not a trial row (type 12) overrides the base label by its state. For
		// example, a paid, unpaid book in state 2 gets str_btn_pause. States 6 or others keep the
		// base label.
		if (downloadQueue != null
				&& downloadQueue.getType() != 12) {
			switch (downloadQueue.getState()) {
			case 0:
				if (isFree) {
					resid = R.string.str_btn_free_download;
				} else if (payStatus == 1) {
					resid = R.string.str_btn_redownload;
				} else {
					resid = R.string.str_btn_buy;
				}
				break;

			case 1:
				resid = R.string.str_btn_loading;
				break;

			case 2:
				resid = R.string.str_btn_pause;
				break;

			// A waiting row (state 4) shows the same loading label as an active one.
			case 4:
				resid = R.string.str_btn_loading;
				break;

			case 5:
				resid = R.string.str_btn_open;
				break;

			case 3:
				resid = R.string.str_btn_stop;
			}
		}

		return resid;
	}

	/**
	 * 更新数据
	 */
	private void updateBookInfo() {
		// The book is reloaded by its own id, so book must be non-null on entry; restoreDownloads
		// checks this before calling.
		book = bookDao.getBookById(book.getId());

		if (book != null) {

			bookId = book.getId();
			// Download type 10 sizes the book by getTotalSize and any other type by getFileSizeSd.
			// A parse failure is printed and leaves the size text unchanged.
			if (AppUtils.getDownloadType(false) == 10) {
				if (book.getTotalSize() != null) {
					try {
						float sizef = AppUtils.toMegabytes(Float.valueOf(
								book.getTotalSize()).floatValue());
						// Only a positive megabyte value is shown, so a size of 0 leaves the old
						// text in place.
						if (sizef > 0) {
							sizeView.setText(sizef + " MB");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (book.getFileSizeSd() != null) {
					try {
						float sizef = AppUtils.toMegabytes(Float.valueOf(
								book.getFileSizeSd()).floatValue());
						if (sizef > 0) {
							sizeView.setText(sizef + " MB");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (book.isRegionalRestriction()) {
				// Region-restricted books get both buttons disabled and the buy button relabelled,
				// and no buy click listener is set.
				tryButton.setEnabled(false);
				buyButton.setText(getResources().getString(
						R.string.mainland_china_only));
				buyButton.setEnabled(false);
			} else {
				// user must be non-null here; it comes from loadUser in readIntent.
				boolean purchased = this.userPurchaseDao.isBookPurchased(
						user.getUserId(), book.getId());
				if (book.getPrice().equals("0.00")
						|| book.getPrice().equals("0")) {
					buyButton.setText(context.getResources().getString(
							R.string.str_btn_free_download));
				} else if (purchased) {
					buyButton.setText(context.getResources().getString(
							R.string.str_btn_redownload));
				} else {
					buyButton.setText(context.getResources().getString(
							R.string.str_btn_buy));
					// For a paid book that is not purchased, the buy label is immediately replaced
					// by the price string.
					buyButton.setText(book.getPrice());
				}

				if (book.getFree_tag() != null && book.getFree_tag() != null) {
					// The struck-through original price is shown only for "limited" or "discount"
					// books whose original price is set and not "0.00" or "0".
					if (book.getFree_tag().equals("limited")
							|| book.getFree_tag().equals("discount")) {
						if (book.getOriginal_price() == null
								|| book.getOriginal_price().equals("0.00")
								|| book.getOriginal_price().equals("0")) {
							priceLineView.setVisibility(View.INVISIBLE);
						} else {
							priceLineView.setVisibility(View.VISIBLE);
							priceLineView.setText(book.getOriginal_price());
						}
					} else {
						priceLineView.setVisibility(View.INVISIBLE);
					}
				} else {
					priceLineView.setVisibility(View.INVISIBLE);
				}

				// The buy listener is set on every refresh of a book that is not restricted;
				// updateButtons may later replace it with an open listener.
				buyButton
						.setOnClickListener(new BookDownloadClickListener(this));
			}

			if (book.getDesc() == null) {
				contentView.setVisibility(View.GONE);
			} else {
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(book.getDesc());
			}
			publisherView.setText(book.getPublisher());
			issueDateView.setText(book.getPubdate());
			titleView.setText(book.getName());
			// if epub
			if (book.getExt().equals(".epub")
					&& !TextUtils.isEmpty(book.getEpubList())) {
				galleryScrollView.setVisibility(View.GONE);
				contentTagView.setText("目录");
				epubListLayout.setVisibility(View.VISIBLE);
				epubListView.setText(book.getEpubList());
				// Text longer than 60 characters is cut to the first 60 and the toggle button
				// stays available; for example, 100 characters show 60. Shorter text hides the
				// toggle.
				if (book.getEpubList().length() > 60) {
					epubListView.setText(book.getEpubList().substring(0, 60));
				} else {
					epubListButton.setVisibility(View.GONE);
				}
			}

			// seriesNameView exists only on phones, so it is touched only after the isTablet
			// check.
			if (!AppUtils.isTablet(context)) {
				if (book.getSeries() != null) {
					seriesNameView.setText(String.format(context
							.getString(R.string.bookdetail_series_name), book
							.getSeries().getName()));
				}
			}
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_favorable);
			String price_str;
			String original_price;
			if (book.getSeries() != null) {
				price_str = book.getSeries().getPrice();
				original_price = book.getSeries().getOriginalPrice();
				// The favourable-price layout is shown only when the series price is below its
				// original price. For example, 9.9 against 19.9 shows it and hides the series name
				// on phones.
				if (!AppUtils.isEmpty(price_str)
						&& !AppUtils.isEmpty(original_price)
						&& Double.valueOf(price_str) < Double
								.valueOf(original_price)) {
					if (!AppUtils.isTablet(context)) {
						seriesNameView.setVisibility(View.GONE);
					}
					layout.setVisibility(View.VISIBLE);
				} else {
					if (!AppUtils.isTablet(context)) {
						seriesNameView.setVisibility(View.VISIBLE);
					}
					layout.setVisibility(View.GONE);
				}
			}
		}
		// Runs even if the reload found no book; updateCover checks for null itself.
		updateCover();
	}

	/**
	 * 更新封面
	 */
	private void updateCover() {
		if (book != null) {
			ImageLoader.getInstance().displayImage(book.getImagePath(), coverImage,
					MainApplication.getBookCoverOptions());

			// The corner tag shows for "limited", "discount" or "new_book" and is hidden for no
			// tag or any other value.
			if (book.getFree_tag() == null) {
				coverTagImage.setVisibility(View.INVISIBLE);
			} else {
				if (book.getFree_tag().equals("limited")) {
					coverTagImage.setVisibility(View.VISIBLE);
					coverTagImage
							.setBackgroundResource(R.drawable.img_goods_tag_limited);
				} else if (book.getFree_tag().equals("discount")) {
					coverTagImage.setVisibility(View.VISIBLE);
					coverTagImage
							.setBackgroundResource(R.drawable.img_goods_tag_sale);
				} else if (book.getFree_tag().equals("new_book")) {
					coverTagImage.setVisibility(View.VISIBLE);
					coverTagImage
							.setBackgroundResource(R.drawable.img_goods_tag_new);
				} else {
					coverTagImage.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 加载用户
	 */
	private User loadUser() {
		// Creating the DAO here is a side effect that updateBookInfo relies on.
		userPurchaseDao = new UserDao(context);
		return userPurchaseDao.getCurrentUser();
	}

	/**
	 * 显示图片
	 */
	void showGalleryImage(Message msg2) {
		// The message carries a gallery under "book_Gallery". It is re-read from the DAO by id to
		// get its local path, and arg2 is the cell index.
		BookGallery book_gallery = (BookGallery) msg2.getData().get(
				"book_Gallery");
		BookGallery bookGallery = this.bookDao.getBookGallery(book_gallery.getId());
		try {
			int position = msg2.arg2;
			LinearLayout galleryCell = (LinearLayout) galleryLayout
					.getChildAt(position);
			ImageView imageView = (ImageView) galleryCell
					.findViewById(R.id.iv_book_photo);
			// Width is the detail dimension minus 10 px and height is four thirds of it. For
			// example, 130 px gives 130 by 173 after integer division.
			int padding = getResources().getDimensionPixelSize(
					R.dimen.bookdetail_book_width) - 10;
			int imageHeight = (padding * 4) / 3;
			bitmap = AppUtils.loadBitmap(bookGallery.getUrlLocalPath(),
					padding, imageHeight);
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启 Thread
	 */
	public void startTrialLoad() {
		// A book already stored locally closes the wait dialog and starts the refresh task;
		// otherwise the load task starts. Either way onDestroy can stop it through loadThread.
		book = bookDao.getBookById(bookId);
		if (book != null) {
			DialogUtils.dismissWaitDialog();
			loadThread = new BookDetailRefreshTask(this);
			loadThread.start();
		} else {
			loadThread = new BookDetailLoadTask(this);
			loadThread.start();
		}
	}

	/**
	 * 显示图文
	 */
	@SuppressLint("InflateParams")
	final void showGallery() {
		// After onDestroy has nulled the layout, it is found again before use.
		if (galleryLayout == null) {
			galleryLayout = (LinearLayout) findViewById(R.id.linear_gallery);
		}
		galleryLayout.removeAllViews();
		// bitmap starts as the placeholder resource before any gallery image is loaded.
		bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.book_bg))
				.getBitmap();
		galleries = bookDao.findGalleries(bookId);
		for (int i = 0; i < galleries.size(); i++) {
			BookGallery gallery = galleries.get(i);
			LinearLayout galleryCell = (LinearLayout) inflater.inflate(
					R.layout.about_book_cell, null);
			// Each cell is tagged with its index and added in order, so position i matches the
			// child index that showGalleryImage reads from arg2.
			galleryCell.setTag(Integer.valueOf(i));
			ImageView imageView = (ImageView) galleryCell
					.findViewById(R.id.iv_book_photo);
			galleryLayout.addView(galleryCell);
			BitmapUtils
					.getImageCache(context.getApplicationContext()).displayImage(
							imageView, gallery.getOriginal_urlPath());
		}
	}

	/**
	 * 刷新所有数据
	 */
	final void refreshAll() {
		// Book info must come first because it reloads book; buttons and progress bars then read
		// that fresh copy.
		updateBookInfo();
		updateButtons();
		updateProgressBars();
		// The top button row hidden by updateButtons on phones is shown again here, and the tablet
		// row is shown too.
		if (!AppUtils.isTablet(context)) {
			findViewById(R.id.btn_parent_top).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btn_parent_top2).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refresh UI by data change
	 */
	public void refresh() {
		refreshAll();
	}

	/**
	 * pause the visible progress bars
	 */
	public void pauseProgressBars() {
		// Only visible bars are paused, so hidden bars keep their current state.
		if (downloadProgressBar != null
				&& downloadProgressBar.getVisibility() == View.VISIBLE) {
			downloadProgressBar.pause();
		}
		if (tryReadProgressBar != null
				&& tryReadProgressBar.getVisibility() == View.VISIBLE) {
			tryReadProgressBar.pause();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 6 alone is handled. With comments present, the footer's send button
		// appears, so commentFooter must be set by then; otherwise the go-comment view becomes an
		// empty 80dp square image button.
		case 6:
			if (comments != null && comments.size() > 0) {
				TextView mSendButton2 = (TextView) commentFooter
						.findViewById(R.id.tv_send_comment);
				mSendButton2.setVisibility(View.VISIBLE);
				mSendButton2.setOnClickListener(new BookDetailViewClickListener(
						this));
			} else {
				commentGoView.setBackgroundResource(R.drawable.img_mycomment);
				commentGoView.setEnabled(true);
				commentGoView.setText("");
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentGoView
						.getLayoutParams();
				// Height is set equal to width, so the view is square at 80dp converted to pixels.
				layoutParams.width = AppUtils.dpToPx(80.0F, context);
				layoutParams.height = layoutParams.width;

				commentGoView
						.setOnClickListener(new BookDetailTapClickListener(this));
			}
		}

	}

	/**
	 * 评论发布
	 */
	final void sendComment(View v) {
		AppUtils.hideSoftKeyboard(v);
		AppUtils.playClickSound(context);
		Intent i = new Intent();
		Bundle b = new Bundle();
		// Both ids travel as strings under "user" and "goods"; user must be non-null.
		b.putString("user", user.getUserId() + "");
		b.putString("goods", bookId + "");
		i.putExtras(b);
		// Phones open SendCommentActivity with a slide-in animation; tablets open
		// SendCommentForPadActivity with the default transition.
		if (!AppUtils.isTablet(context)) {
			Intent intent2 = new Intent(context, SendCommentActivity.class);
			intent2.putExtras(i);
			context.startActivity(intent2);
			overridePendingTransition(R.anim.anim_age_left_in, 0);
		} else {
			Intent intent2 = new Intent(context,
					SendCommentForPadActivity.class);
			intent2.putExtras(i);
			startActivity(intent2);
		}
	}

}
