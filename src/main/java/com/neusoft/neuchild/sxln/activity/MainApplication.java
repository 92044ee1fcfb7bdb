/*
 * Application object that holds app-wide state (current book and page, selected menu, search and
 * sync flags, session token) and sets up crash handling, analytics and the image loader at
 * startup. Its upload methods read the current user and, for a user id above zero, start a new
 * thread per call with a helper Runnable that receives this object. startSync and stopSync share
 * the isUpdating flag under the object lock: a sync starts only once, and stops only when the app
 * has no foreground or visible process. buildUploadUrl is synchronized and builds pendingUpdateUrl
 * from its previous value, so calls from several threads are applied one after another.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.stats.analytics.Analytics;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.onlineupdate.StatisticsApi;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.CrashHandler;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainApplication extends Application {

	/**
	 * Backs isSdcardReady/setSdcardReady, and is a different field from isSdcardReady, which backs
	 * the ...Flag accessors.
	 */
	private boolean isSyncing;
	private DownloadController downloadManager;
	private final boolean isDebug = false;
	
	/**
	 * -1 means no book and no page; both keep that value until a setter is called.
	 */
	private int currentBookId = -1;
	private int currentPosition = -1;
	private int selectedMenuId = R.id.btn_recommend;
	String versionName;
	String channelName;
	private boolean isUpdating;
	/* 搜索 */
	private boolean isSearching;
	/**
	 * Set and read only through the accessors; this class never fills it in itself.
	 */
	private String sessionToken;
	private int loadedCount;
	String pendingUpdateUrl;
	String updateUrl;
	/**
	 * Map keyed by an int, shared with the helper Runnables, which receive this object.
	 */
	final Map<Integer, String> cachedTexts = new HashMap<Integer, String>();
	
	/**
	 * Static so adapters can get them without an Application reference; both stay null until
	 * onCreate has run.
	 */
	private static DisplayImageOptions sortImageOptions;
	private static DisplayImageOptions bookCoverOptions;
	PreferenceManager.OnActivityStopListener activityStopListener = new PreferenceStopListener(
			this);
	
	private boolean isReady;
	/**
	 * Returns isReady, which only setLoggedIn changes; it starts as false.
	 */
	public boolean isLoggedIn() {
		return isReady;
	}

	public void setLoggedIn(boolean loggedIn) {
		isReady = loggedIn;
	}

	/**
	 * 当前阅读的bookid（-1未读）
	 * 
	 * @return
	 */
	public int getCurrentBookId() {
		return currentBookId;
	}

	public void setCurrentBookId(int currentBookId) {
		this.currentBookId = currentBookId;
	}

	/**
	 * 当前阅读的页码
	 * 
	 * @return
	 */
	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	/**
	 * 同步的get和set函数
	 * 
	 * @return
	 */
	public boolean isSdcardReady() {
		// Reads isSyncing, not the isSdcardReady field.
		return isSyncing;
	}

	public void setSdcardReady(boolean isSyncing) {
		this.isSyncing = isSyncing;
	}

	/**
	 * 选中ID get和set函数
	 * 
	 * @return
	 */
	public int getSelectedMenuId() {
		return selectedMenuId;
	}

	public void setSelectedMenuId(int selectedMenuId) {
		this.selectedMenuId = selectedMenuId;
	}

	/**
	 * 记录是否正在搜索
	 * 
	 * @return
	 */
	public boolean isSearching() {
		return isSearching;
	}

	public void setSearching(boolean isSearching) {
		this.isSearching = isSearching;
	}

	/**
	 * 记录图书加载数量
	 * 
	 * @return
	 */
	public int getLoadedCount() {
		return loadedCount;
	}

	public void setLoadedCount(int loadedCount) {
		this.loadedCount = loadedCount;
	}

	/**
	 * sessionToken的get和set函数
	 * 
	 * @return
	 */
	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	@Override
	public void onCreate() {
		super.onCreate();//应用程序一启动最先进入的位置
		LogUtils.error("MainApplication", this.toString());
		CrashHandler crashHandler = CrashHandler.getInstance();
		// Installed first so that failures in the rest of startup are also passed to the crash
		// handler.
		crashHandler.init(getApplicationContext());

		DialogUtils.prepareAssets(this);
		// Fills channelName and versionName, which buildUploadUrl later passes to StatisticsApi.
		initUmengChannel();
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this.getApplicationContext());//加载器的实例化
		// The loader is initialised once here with the library's default configuration; displaying
		// images before this point is not supported by the library.
		ImageLoader.getInstance().init(config);
		bookCoverOptions = buildDisplayOptions(R.drawable.book_bg);
		sortImageOptions = buildDisplayOptions(R.drawable.default_sort_img);
	}
	
	public static DisplayImageOptions getBookCoverOptions() {
		return bookCoverOptions;
	}

	public static DisplayImageOptions getSortImageOptions() {
		return sortImageOptions;
	}

	private DisplayImageOptions buildDisplayOptions(int defaultImage) {
		// The same drawable serves as placeholder while loading, on failure and for an empty URI.
		// RGB_565 uses 2 bytes per pixel instead of 4 but drops transparency.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultImage).showImageOnFail(defaultImage)
				.showImageForEmptyUri(defaultImage).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void onDownloadStart() {
	}

	public void onDownloadStop() {
	}

	private boolean isDownloadReady = false;

	public DownloadController getDownloadManager() {
		// Created on the first call only; later calls return the same instance and do not bind
		// again, so isDownloadReady keeps the result of that first bind.
		if (downloadManager == null) {
			downloadManager = new DownloadController(getApplicationContext());
			isDownloadReady = downloadManager.bindDownloadService();
		}

		return downloadManager;
	}

	public boolean isNetworkAvailable() {
		return false;
	}

	public boolean isDownloadReady() {
		return isDownloadReady;
	}

	private boolean isSdcardReady = false;

	public boolean isSdcardReadyFlag() {
		return isSdcardReady;
	}

	public void setSdcardReadyFlag(boolean isSdcardReady) {
		this.isSdcardReady = isSdcardReady;
	}

	public void onSyncStart() {
	}

	private void initUmengChannel() {
		try {
			ApplicationInfo appi = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);//获取应用信息对象
			// If anything here throws, such as a missing meta-data bundle, the exception is
			// printed and channelName or versionName stays null.
			channelName = appi.metaData.getString("UMENG_CHANNEL");
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);//获取包的信息对象 
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try block, so analytics is set up even when reading the package info fails.
		Analytics.init(this);
		Analytics.setReportUncaughtExceptions(true);
	}

	public String getChannelName() {
		return channelName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void uploadUserBooks() {
		UserDao userHelper = new UserDao(getApplicationContext());//取出当前用户的信息
		int userId = userHelper.getCurrentUser().getUserId();
		// Ids of zero or below stop the upload, and no thread is started.
		if (isValidUserId(userId)) {
			Thread uploadThread = new Thread(new LoadOnlineDataRunnable(this, userId));//创建一个线程
			uploadThread.start();
		}
	}


	public void uploadPurchase(int bookId, float price, int publisherId, int seriesId) {
		BookDao bookHelper = new BookDao(getApplicationContext());
		Book book = bookHelper.getBookById(bookId);
		// The purchase event is sent to both analytics services only when the book is in the local
		// store; the server upload below does not depend on it.
		if (book != null) {
			MobclickAgent.onEvent(this, "buy", book.getName());
			Analytics.onEvent(this, "buy", book.getName());
		}

		UserDao userHelper = new UserDao(getApplicationContext());
		int userId = userHelper.getCurrentUser().getUserId();
		if (isValidUserId(userId)) {
			Thread uploadThread = new Thread(new LoadGoodsRunnable(this, publisherId, bookId, userId, price, seriesId));
			uploadThread.start();
		}
	}
	
	public void uploadReadProgress(int bookId, int publisherId, int seriesId) {
		UserDao userHelper = new UserDao(getApplicationContext());
		int userId = userHelper.getCurrentUser().getUserId();
		if (isValidUserId(userId)) {
			Thread uploadThread = new Thread(new CacheGoodsTextRunnable(this, publisherId, bookId, userId, seriesId));
			uploadThread.start();
		}
	}

	public void uploadBookDownload(int bookId) {
		// Unlike the other uploads, this one and uploadFeedback do not check the current user.
		Thread uploadThread = new Thread(new RemoveCachedTextRunnable(this,bookId));
		uploadThread.start();
	}

	public void uploadReadTime(int bookId, long startTime, long endTime, int publisherId, int seriesId) {
		UserDao userHelper = new UserDao(getApplicationContext());
		int userId = userHelper.getCurrentUser().getUserId();
		if (isValidUserId(userId)) {
			Thread uploadThread = new Thread(new ApplyParamsRunnable(this,
					bookId, startTime, endTime, publisherId, seriesId, userId));
			uploadThread.start();
		}
	}

	final synchronized void buildUploadUrl(int bookId, long startTime,//声明为同步方法。这就意味着同一时刻只有一个线程能够进入这个方法
			long endTime, int publisherId, int seriesId, int type) {
		// -1 means the publisher is not known: the publisher and series are taken from the locally
		// stored goods, for example publisher 7 and series 3 instead of -1. If no goods are
		// stored, -1 and the given seriesId are passed unchanged.
		if (publisherId == -1) {
			BookDao bookHelper = new BookDao(getApplicationContext());
			Goods goods = bookHelper.getGoodsById(bookId);
			if (goods == null) {
				// The previous pendingUpdateUrl goes into turnToPage and is replaced by its
				// result, so each call builds on the last one until clearPendingUpdateUrl resets
				// it.
				pendingUpdateUrl = StatisticsApi.turnToPage(type, versionName,
						channelName, bookId, startTime, endTime,
						pendingUpdateUrl, publisherId, seriesId);
			} else {
				pendingUpdateUrl = StatisticsApi.turnToPage(type, versionName,
						channelName, bookId, startTime, endTime,
						pendingUpdateUrl, goods.getPublisherId(),
						goods.getSeriesId());
			}
		} else {
			pendingUpdateUrl = StatisticsApi.turnToPage(type, versionName,
					channelName, bookId, startTime, endTime, pendingUpdateUrl,
					publisherId, seriesId);
		}
	}

	public void uploadBookmarks() {
		UserDao userHelper = new UserDao(getApplicationContext());
		int userId = userHelper.getCurrentUser().getUserId();
		if (isValidUserId(userId)) {
			Thread uploadThread = new Thread(new SyncSuccessRunnable(this,
					userId));
			uploadThread.start();
		}
	}

	public void uploadNotes() {
		UserDao userHelper = new UserDao(getApplicationContext());
		int userId = userHelper.getCurrentUser().getUserId();
		if (isValidUserId(userId)) {
			Thread uploadThread = new Thread(new ResetSyncRunnable(this, userId));
			uploadThread.start();
		}
	}

	public void uploadFeedback() {

		Thread uploadThread = new Thread(new ReleaseTextRunnable(this));
		uploadThread.start();
	}

	public synchronized void startSync() {
		// Starts at most one sync: not while one is running, and not while updateUrl holds a
		// value.
		if (updateUrl == null && !isUpdating) {
			isUpdating = true;
			Thread updateThread = new Thread(new LoadUserRunnable(this));
			updateThread.start();
		}
	}

	public synchronized void stopSync() {
		// A stop request while any of the app's processes is in the foreground or visible is
		// ignored, and isUpdating stays true.
		if (!isAppInForeground() && isUpdating) {
			isUpdating = false;
			Thread requestThread = new Thread(new ReleaseOnlineDataRunnable(
					this));
			requestThread.start();
		}
	}

	public void setActivityStopListener(
			PreferenceManager.OnActivityStopListener listener) {
		activityStopListener = listener;
	}

	private boolean isAppInForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
				.getRunningAppProcesses();
		// getRunningAppProcesses can return null; in that case the app counts as not in the
		// foreground.
		if (appProcessList != null) {
			for (ActivityManager.RunningAppProcessInfo info : appProcessList) {
				// Counts the app's own process and the process named "com.neusoft.engine"; only
				// the foreground and visible importance levels count.
				if ((info.processName.equals(packageName) || info.processName
						.equals("com.neusoft.engine"))
						&& (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
					return true;
				}
			}
		}
		return false;
	}


	final boolean isValidUserId(int userId) {
		// Zero and negative ids are invalid.
		if (userId <= 0) {
			return false;
		}

		return true;
	}


	public void clearPendingUpdateUrl() {
		pendingUpdateUrl = null;
	}
}
