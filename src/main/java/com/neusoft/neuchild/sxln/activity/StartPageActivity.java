/*
 * Shows a start screen that may display a dated flash image, registers or logs in the device in
 * the background, then opens the bookshelf or the book store. onCreate prepares the storage folder
 * and calls initFlashScreen. initFlashScreen looks up today's flash image and, if its file loads,
 * starts a timed countdown and wires taps on the skip button and the image. Each way out
 * (countdown end, skip, image tap, or the background login thread when no image is shown) sends
 * message 1 to the shared handler, whose handleMessage clears all pending work and calls
 * startNextActivity. loginOrRegister runs on a worker thread and hands its UI work to
 * DialogUtils.handler.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.ScreenModel;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.downloadmanager.FlashScreenService;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.ErrorCodeMap;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 程序启动界面
 */
@SuppressLint("SimpleDateFormat")
public class StartPageActivity extends Activity {

	/**
	 * Serves as the countdown tick in milliseconds and as the amount added to the counter on each
	 * tick.
	 */
	private static final int MAX_PROGRESS = 100;

	/**
	 * Flash display time in milliseconds, compared against the tick counter in hideFlashTask.
	 */
	private static final int FLASH_DURATION = 5 * 1000;

	private ImageView startBgImage;
	private RelativeLayout flashScreenLayout;
	Button skipButton;
	Context context = this;
	/** 闪屏对象 实体 */
	ScreenModel flashScreen;
	/** serverService */
	BookStoreClient onlineService = null;
	/** Dao处理 */
	private BookDao dataStore;
	private Date currentDate;
	/** 闪屏是否结束 */
	boolean flashDone;
	/** 闪屏图片 */
	Drawable flashDrawable;
	/** 日期格式 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	String resultMessage;
	public User user = null;
	public UserDao userManager = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Single exit point from the start screen. Clearing every queued callback and message
		// first keeps the countdown or the auto-start task from firing again and calling
		// startNextActivity a second time.
		public void handleMessage(android.os.Message msg) {
			if (handler.hasMessages(1)) {
				handler.removeMessages(1);
			}
			// 移除
			handler.removeCallbacks(hideFlashTask);
			handler.removeCallbacks(autoStartTask);
			handler.removeCallbacksAndMessages(null);
			flashScreenLayout.setVisibility(View.GONE);
			flashDone = true;
			startNextActivity();
		};
	};

	int retryLimit = 5;
	/** 闪屏秒数计算任务 */
	Runnable hideFlashTask = new Runnable() {
		// 计算秒数用计数器
		int secondsCount = 0;

		@Override
		public void run() {
			// Re-posts itself before checking the count, so the loop stops only when handleMessage
			// removes it. Trace: the counter starts at 0 and gains 100 per run, reaching 5100 on
			// the 51st run; the 52nd run, about 5100 ms after the first, sends message 1.
			handler.postDelayed(this, MAX_PROGRESS);
			if (secondsCount <= FLASH_DURATION) {
				secondsCount += MAX_PROGRESS;
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	};

	public int channel = 0;

	/**
	 * 自动继续
	 */
	public Runnable autoStartTask = new Runnable() {

		@Override
		public void run() {
			// Posted only when no flash image is shown, so the start screen closes as soon as the
			// background login returns.
			handler.sendEmptyMessage(1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start_page);
		// 闪屏初始化
		initFlashScreen();
		// 初始化文件夹
		String rootPath = Environment.getExternalStorageDirectory().getPath()
				+ "/NeuChild";
		File rootDir = new File(rootPath);

		try {
			if (!rootDir.exists()) {
				if (rootDir.mkdir()) {
					String nomediaPath = rootPath + "/.nomedia";
					File nomedia = new File(nomediaPath);
					nomedia.createNewFile();
				} else {
					String nomediaPath = rootPath + "/.nomedia";
					File nomedia = new File(nomediaPath);
					if (!nomedia.exists()) {
						nomedia.createNewFile();
					}
				}
			} else {
				String nomediaPath = rootPath + "/.nomedia";
				File nomedia = new File(nomediaPath);
				if (!nomedia.exists()) {
					nomedia.createNewFile();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		((MainApplication) getApplication()).uploadBookmarks();
		((MainApplication) getApplication()).uploadNotes();
		com.stats.analytics.Analytics.onEvent(StartPageActivity.this, "GuideOnePageInit", "向导页1展现");
	}

	/**
	 * Chooses the next screen from the local books: a null or empty list goes to the store,
	 * otherwise to the shelf, and both get isFirstStart true. The SettingGuide flag is written
	 * after finish(), which still runs because finish only schedules the activity's end.
	 */
	protected void startNextActivity() {
		// 已有书籍时进入书架，否则进入书城
		Intent intent = null;
		BookDao dao = new BookDao(getApplicationContext());
		ArrayList<Book> books = dao.getLocalBooks();
		if (books == null || books.isEmpty()) {
			intent = new Intent(StartPageActivity.this,
					BookStoreMainActivity.class);
		} else {
			intent = new Intent(StartPageActivity.this,
					BookShelfAndCloudActivity.class);
		}
		intent.putExtra("isFirstStart", true);
		startActivity(intent);
		finish();
		getSharedPreferences("SettingGuide", MODE_PRIVATE)
				.edit()
				.putBoolean("firstLoginFlag", false)
				.commit();
	}

	@SuppressLint("NewApi")
	private void initFlashScreen() {
		com.neusoft.neuchild.sxln.utils.AppUtils.initActivity(this);
		startBgImage = (ImageView) findViewById(R.id.start_bg_img);
		flashScreenLayout = (RelativeLayout) findViewById(R.id.flash_screen_layout);
		skipButton = (Button) findViewById(R.id.out_flash);

		onlineService = new BookStoreClient(context);
		dataStore = new BookDao(context);
		userManager = new UserDao(context);
		user = userManager.getCurrentUser();

		// 获取当前系统时间
		currentDate = new Date();
		// 将不能用的闪屏信息删除
		dataStore.deleteExpiredScreens(dateFormat.format(currentDate));
		// 依日期获取闪屏对象
		flashScreen = dataStore.getScreenByDate(dateFormat.format(currentDate));
		// The flash image is shown only when a screen record exists for today and its file under
		// NeuChild/FlashScreen decodes. Otherwise flashDrawable stays null, and the background
		// thread triggers the move on.
		if (flashScreen != null) {
			// 判断闪屏图片是否存在
			String flashImageName = "";
			// 如果是平板
			if (com.neusoft.neuchild.sxln.utils.AppUtils.isTablet(this)) {
				// The substring keeps the leading slash, so ".../img/a.png" yields "/a.png". The
				// tablet or phone URL is used depending on the device.
				flashImageName = flashScreen.getImg_pad_url().substring(
						flashScreen.getImg_pad_url().lastIndexOf("/"));
			}
			// 如果是手机
			else {
				flashImageName = flashScreen.getImg_mobile_url().substring(
						flashScreen.getImg_mobile_url().lastIndexOf("/"));
			}

			String flashPath = Environment.getExternalStorageDirectory()
					+ "/NeuChild/FlashScreen/" + flashImageName;
			flashDrawable = Drawable.createFromPath(flashPath);

			if (flashDrawable != null) {
				// 记录闪屏页显示次数
				com.stats.analytics.Analytics.onEvent(context, "FlashPageInit", "闪屏展现次数");
				// 显示闪屏相关界面
				flashScreenLayout.setVisibility(View.VISIBLE);
				// 显示闪屏图片
				startBgImage.setScaleType(ScaleType.CENTER_CROP);
				startBgImage.setImageDrawable(flashDrawable);
				skipButton.setVisibility(View.VISIBLE);

				// Starts the countdown; the skip button and image taps below end the screen early
				// through the same message.
				handler.post(hideFlashTask);

				skipButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.sendEmptyMessage(1);
					}
				});
				// 点击闪屏图片
				startBgImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						handler.sendEmptyMessage(1);
					}
				});
			}
		}

		// Login runs off the main thread because it calls the network client. flashDrawable is
		// assigned before this thread starts, so the check here reflects whether the image loaded.
		new Thread(new Runnable() {

			@Override
			public void run() {
				loginOrRegister("", Secure.getString(getContentResolver(),
						Secure.ANDROID_ID), Build.MODEL, Build.SERIAL);
				if (flashDrawable == null) {
					handler.post(autoStartTask);
				}
			}
		}).start();

		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Starts FlashScreenService on every launch, whether or not an image was shown.
		Intent intent = new Intent(this, FlashScreenService.class);
		startService(intent);
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed, so the start screen can only be left through the handler message.
		return;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tablets are locked to landscape and phones to portrait each time the screen resumes.
		if (com.neusoft.neuchild.sxln.utils.AppUtils
				.isTablet(getApplicationContext())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Returns true when the server status is "successful" or "0". With no stored user it registers
	 * the device. With a stored user it resubmits registration if AppUtils reports the user as
	 * registered, and registers again otherwise. On success the current user is reloaded and the
	 * user's books are uploaded. For an existing user, the failure toast appears only when
	 * deviceSerial is null.
	 */
	public boolean loginOrRegister(String mac, String androidId,
			String deviceType, String deviceSerial) {
		boolean result = false;
		String statuscode;
		if (user == null) {
			statuscode = onlineService.register(mac, androidId, deviceType,
					deviceSerial, channel);
			if ("successful".equals(statuscode)
					|| "0".equals(statuscode)) {
				result = true;
				((MainApplication) getApplication()).uploadUserBooks();
				final User user = userManager.getCurrentUser();
				com.neusoft.neuchild.sxln.utils.DialogUtils.handler
						.post(new Runnable() {
							@Override
							public void run() {
								StartPageActivity.this.user = user;
							}
						});
			} else {
				// The failure text is looked up by prefixing the status code, so status "5" is
				// mapped through the key "register_5".
				resultMessage = getResources().getString(
						ErrorCodeMap.getStringResId("register_" + statuscode));
				com.neusoft.neuchild.sxln.utils.DialogUtils.handler
						.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(StartPageActivity.this,
										resultMessage, Toast.LENGTH_LONG)
										.show();
							}
						});
			}
		} else {
			if (com.neusoft.neuchild.sxln.utils.AppUtils.isRegisteredUser(context, user)) {
				statuscode = onlineService.submitRegistration(user, true);
				resultMessage = statuscode;
			} else {
				statuscode = onlineService.register(mac, androidId, deviceType,
						deviceSerial, channel);
				resultMessage = statuscode;
			}

			if ("successful".equals(statuscode)
					|| "0".equals(statuscode)) {
				result = true;
				((MainApplication) getApplication()).uploadUserBooks();
				user = userManager.getCurrentUser();
				com.neusoft.neuchild.sxln.utils.DialogUtils.handler
						.post(new Runnable() {
							@Override
							public void run() {
							}
						});
			} else {
				if (deviceSerial == null) {
					com.neusoft.neuchild.sxln.utils.DialogUtils.handler
							.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(StartPageActivity.this,
											resultMessage, Toast.LENGTH_LONG)
											.show();
								}
							});
				}
			}
		}
		return result;
	}

	/**
	 * Sends the three values to onlineService.login and reports success for "successful" or "0".
	 * Otherwise the raw status code is shown as a toast through DialogUtils.handler.
	 */
	public boolean resetPassword(String userName, String password,
			String confirmPassword) {

		boolean result = false;
		final BaseModel baseModel = onlineService.login(userName, password,
				confirmPassword, channel);
		String statuscode = baseModel.getStatuscode();
		if ("successful".equals(statuscode)
				|| "0".equals(baseModel.getStatuscode())) {
			result = true;
			com.neusoft.neuchild.sxln.utils.DialogUtils.handler
					.post(new Runnable() {
						@Override
						public void run() {
						}
					});
		} else {
			com.neusoft.neuchild.sxln.utils.DialogUtils.handler
					.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(StartPageActivity.this,
									baseModel.getStatuscode(),
									Toast.LENGTH_LONG).show();
						}
					});
		}
		return result;
	}

}
