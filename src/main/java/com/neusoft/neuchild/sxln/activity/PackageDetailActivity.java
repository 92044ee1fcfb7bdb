/*
 * Shows one book package: its title, price, description and a grid of its books, with buy and load
 * buttons. onCreate makes the window fullscreen, binds views and listeners, and reads bundle_id
 * and goods_id from the intent. loadPackage then posts message 13 to PackageDetailHandler and
 * starts PackageDetailLoadThread. refreshUi does nothing until bookPackage is set. Once it is, it
 * styles free packages and binds the views, ending with message 14. Lifecycle callbacks start and
 * stop sync, analytics and downloads, and onActivityResult marks a returned book as paid.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.PackageDetailAdapter;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookPackage;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 
 * 专辑详细信息
 */
public class PackageDetailActivity extends Activity {
	public static final String TAG = "PackageDetailActivity";
	// 支付宝通知URL
	private static final String NOTIFY_URL = "http://manager.payment.example/manager/payment/alipay_wifi/notify_url.php";
	private TextView contentView;
	Button priceButton;
	Button loadButton;
	private TextView titleView;
	private Button exitButton;
	private RelativeLayout bgLayout;

	private ImageView coverView;
	BookPackage bookPackage;

	BookDao bookDbHelper;
	User user = null;
	private String userId = null;

	private String bundleName;
	private String goodsName;
	private String goodsDesc;
	int bundleId;
	private int goodsId;
	boolean isDestroyed = false;
	BookStoreClient updater;
	DownloadController downloadManager;

	/**
	 * Created at field initialisation, so loadPackage can post to it from onCreate.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new PackageDetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((MainApplication) getApplicationContext()).setSdcardReadyFlag(false);
		setContentView(R.layout.activity_detail_package);
		PushAgent.getInstance(this).onAppStart();

		initViews();
		initData();
		loadPackage();
	}

	private void initViews() {
		contentView = (TextView) findViewById(R.id.tv_content);
		titleView = (TextView) findViewById(R.id.tv_title);
		coverView = (ImageView) findViewById(R.id.zazhi_cover);
		loadButton = (Button) findViewById(R.id.btn_load);
		exitButton = (Button) findViewById(R.id.btn_exit_01);
		priceButton = (Button) findViewById(R.id.btn_price);
		priceButton.setOnClickListener(new PackageDetailToggleClickListener(this));
		bgLayout = (RelativeLayout) findViewById(R.id.relative_bg);
		bgLayout.setOnTouchListener(new PackageDetailTouchListener(this));
		exitButton.setOnClickListener(new PackageDetailBackClickListener(this));

		DialogUtils.styleText(contentView);
		DialogUtils.styleText(titleView);
		DialogUtils.styleText(priceButton);
		DialogUtils.styleText(loadButton);
		DialogUtils.styleText((TextView) findViewById(R.id.tv_content_tag));
	}

	private void initData() {
		downloadManager = ((MainApplication) getApplication())
				.getDownloadManager();
		user = loadCurrentUser();
		bookDbHelper = new BookDao(getApplicationContext());
		updater = new BookStoreClient(getApplicationContext());
		// The intent must carry extras, or bundle.getInt throws on the null bundle. Missing keys
		// read as 0.
		Bundle bundle = getIntent().getExtras();
		bundleId = bundle.getInt("bundle_id");
		goodsId = bundle.getInt("goods_id");
	}

	final void refreshUi() {
		// Does nothing while bookPackage is null, so it can be called before the background load
		// has produced a package.
		if (bookPackage != null) {
			applyFreeStyle();
			bindPackage();
		}
	}

	private void applyFreeStyle() {
		// The price is a string parsed as a float, so "0", "0.0" and "0.00" all count as free. A
		// string that is not a number makes Float.valueOf throw.
		if (Float.valueOf(bookPackage.getPrice()) == 0.00f) {
			loadButton.setText(getResources()
					.getString(R.string.str_btn_prepare_load));
			priceButton.setText(getResources().getString(R.string.free_price));
			loadButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_free_bg));
			priceButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_free_bg));
			priceButton.setTextColor(getResources().getColorStateList(
					android.R.color.white));
			loadButton.setTextColor(getResources().getColorStateList(
					android.R.color.white));
		}
	}

	// 在后台线程中加载专辑信息
	private void loadPackage() {
		// Message 13 is queued before the loading thread is started.
		handler.sendEmptyMessage(13);

		PackageDetailLoadThread packageDetailLoadThread = new PackageDetailLoadThread(this);
		packageDetailLoadThread.start();
	}

	private void bindPackage() {
		if (bookPackage != null) {

			// The load button gets its listener only once a package exists; before that it has
			// none.
			loadButton.setOnClickListener(new PackageDetailBuyClickListener(this));
			titleView.setText(bookPackage.getName());
			// Repeats the free styling that refreshUi has just applied through applyFreeStyle. A
			// paid package shows its price string followed by the currency string, and a buy
			// label.
			if (Float.valueOf(bookPackage.getPrice()) == 0.00f) {
				priceButton.setText(getResources().getString(R.string.free_price));
				loadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_free_bg));
				priceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_free_bg));
				priceButton.setTextColor(getResources().getColorStateList(android.R.color.white));
				loadButton.setTextColor(getResources().getColorStateList(android.R.color.white));
				loadButton.setText(getResources().getString(R.string.str_btn_prepare_load));
			} else {
				priceButton.setText(bookPackage.getPrice() + getResources().getString(R.string.str_yuan));
				loadButton.setText(getResources().getString(R.string.str_btn_buy));
			}
			contentView.setText(bookPackage.getDescription());
		}
		bindBooks();
		// Sent after the text and the book grid are bound; onDestroy sends the same message.
		handler.sendEmptyMessage(14);
	}

	private void bindBooks() {
		// A new adapter is built on every bind over the package's own book list, which
		// onActivityResult later edits in place.
		PackageDetailAdapter adapter = new PackageDetailAdapter(this,bookPackage.getBooks());
		GridView packageGridView = (GridView) findViewById(R.id.gridview_books);
		packageGridView.setAdapter(adapter);
	}

	private User loadCurrentUser() {
		UserDao userDao = new UserDao(this);
		return userDao.getCurrentUser();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity with DialogUtils, then resumes analytics and downloads; onPause
		// undoes the last two.
		DialogUtils.setCurrentActivity(this);
		MobclickAgent.onResume(this);
		((MainApplication) getApplication()).onDownloadStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		((MainApplication) getApplication()).onDownloadStop();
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

	private void releaseViews() {
		AppUtils.releaseBackground(this, R.id.btn_exit);
		AppUtils.releaseBackground(this, R.id.btn_load);
		AppUtils.releaseBackground(this, R.id.relative_bg);
		AppUtils.releaseImage(this, R.id.book_side);
		AppUtils.releaseImage(this, R.id.zazhi_cover);
	}

	@Override
	protected void onDestroy() {
		isDestroyed = true;
		// Sends message 14 and drops any pending message 16. An exception here is printed and
		// teardown continues.
		try {
			handler.sendEmptyMessage(14);
			handler.removeMessages(16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Released at destroy: nothing sets the backgrounds and images again when a stopped
		// screen comes back.
		releaseViews();
		super.onDestroy();
	}

	@Override
	public void finish() {
		// The grid's adapter is cleared before finishing, so the grid no longer holds the adapter
		// or its book list.
		GridView packageGridView = (GridView) findViewById(R.id.gridview_books);
		packageGridView.setAdapter(null);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:
			
				// Request 3 always makes the background visible again, whatever the result code or
				// data.
				bgLayout.setVisibility(View.VISIBLE);
				if (data != null) {
					int bookId = data.getIntExtra("book_id", -1);
					// book_id defaults to -1 when the extra is missing. Only a RESULT_OK return
					// with a real id updates a book.
					if (bookId != -1 && resultCode == RESULT_OK) {
						List<Book> books = bookPackage.getBooks();
						for (int i = 0; i < books.size(); i++) {
							if (bookId == books.get(i).getId()) {
								// 设置状态为已付款
								if (!books.get(i).getPrice().equals("0.00")) {
									books.get(i).setPay_status(1);
									BaseAdapter adapter = (BaseAdapter) ((GridView) findViewById(R.id.gridview_books)).getAdapter();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
								break;
							}
						}
					}
				}
			default:
			break;
		}
	}
}
