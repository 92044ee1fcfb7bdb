/*
 * Binds a grid of books in a series to cells that show a cover, a title, a price or download
 * button and a progress bar. Each book's download queue row is read from the local book store to
 * decide what the cell shows. getView sizes a new cell once; on every bind it sets the tag, the
 * original price and the price button, lets updateDownloadState override visibility by queue
 * state, and wires click listeners that call back into this adapter. Both constructors register a
 * listener on the application's download controller, which sends progress to the cells.
 * pauseDownload and startNextDownload change queue states in the store, pause or start the
 * controller, and then refresh the visible cell.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 系列书Adapter
 */
@SuppressLint("NewApi")
public class BookSeriesAdapter extends BaseAdapter {
	
	/**
	 * Backing list, read by position in getView and searched by id in the download listener; the
	 * constructors store the reference as given.
	 */
	final List<Book> books;
	/**
	 * Local store for books and download queue rows; every bind queries it, so a cell reflects the
	 * stored state rather than the list's copy.
	 */
	final BookDao bookDatabase;
	/**
	 * Position of the cell whose free button was swapped for the download confirm; set by the
	 * free-download listener and reset to -1 once the download is confirmed.
	 */
	int pendingPosition; // for selected Item
	public static int selectedPosition;
	/**
	 * Holder of that pending cell, so the next free tap can restore its price button; null when no
	 * cell is pending.
	 */
	ViewHolder pendingHolder = null;
	/**
	 * Used to map a list position to a visible child view when a single cell is refreshed outside
	 * getView.
	 */
	AbsListView listView;
	
	private final LayoutInflater inflater;
	final Context context;
	/**
	 * Cover size in pixels from AppUtils.getBookCoverSize, fixed for the adapter's life and used
	 * to size every new cell.
	 */
	private final int cellWidth;
	private final int cellHeight;

	private UserDao userSession;
	private User user;
	
	private BookStoreClient onlineChecker;
	private boolean online;
	/**
	 * Null in the three-argument constructor; while null, cells show the tag icon and the
	 * struck-through original price, otherwise the tag icon is left untouched and the original
	 * price stays hidden.
	 */
	private String seriesKey;
	
	/**
	 * Builds a grid without a series key, so tag icons and original prices are shown; no current
	 * user is loaded here.
	 */
	public BookSeriesAdapter(Context context, List<Book> books, AbsListView listView) {
		this.listView = listView;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		bookDatabase = new BookDao(this.context);
		int[] cellSize = AppUtils.getBookCoverSize(this.context);
		cellWidth = cellSize[0];
		cellHeight = cellSize[1];
		this.books = books;
		registerDownloadListener();
	}
	
	/**
	 * Builds a grid for a series key, which suppresses tag icons and original prices, and reads
	 * the current user when built.
	 */
	public BookSeriesAdapter(Context context, List<Book> books,String seriesKey,AbsListView listView) {
		this.listView = listView;
		this.seriesKey=seriesKey;
		this.online=true;
		this.onlineChecker = new BookStoreClient(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		bookDatabase = new BookDao(this.context);
		userSession = new UserDao(this.context);
		user = userSession.getCurrentUser();
		int[] cellSize = AppUtils.getBookCoverSize(this.context);
		cellWidth = cellSize[0];
		cellHeight = cellSize[1];
		this.books = books;
		registerDownloadListener();
	}

	/**
	 * Application-wide download controller, fetched in registerDownloadListener; pause and start
	 * requests go through it.
	 */
	DownloadController downloadManager;

	/**
	 * Called from both constructors, so building an adapter installs its listener on the shared
	 * controller, and progress callbacks then reach this adapter's visible cells.
	 */
	public void registerDownloadListener() {
		downloadManager = ((MainApplication) this.context.getApplicationContext()).getDownloadManager();
		downloadManager.setDownloadListener(new BookSeriesDownloadListener(this));
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a book if the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only a newly inflated cell is measured and sized; a recycled cell keeps the sizes and
		// holder it got when it was created.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_series_cell, null);
			holder = new ViewHolder();
			holder.bookCover = (ImageView) convertView.findViewById(R.id.imageV_book);
			holder.tagIcon = (ImageView) convertView.findViewById(R.id.tag);//图片中 右上角 “限免”、“折扣”
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);//价格显示文本
			holder.originalPriceText = (TextView) convertView.findViewById(R.id.original_price);//带删除线的原价显示文本框
			holder.downloadText = (TextView) convertView.findViewById(R.id.tv_download);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.sideBackground = (ImageView)convertView.findViewById(R.id.imageV_side_bg);
			holder.grayBackground = (ImageView)convertView.findViewById(R.id.gray_tran_bg);
			holder.progressBar = (NeuProgressBar) convertView.findViewById(R.id.progressBar);
			DialogUtils.styleText(holder.titleText);
			DialogUtils.styleText(holder.priceText);
			DialogUtils.styleText(holder.downloadText);

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) convertView
					.findViewById(R.id.ll_book_photo).getLayoutParams();
			FrameLayout.LayoutParams bgLayoutParams = (FrameLayout.LayoutParams) holder.grayBackground.getLayoutParams();
			// Tablets get an 8dp frame around the cover and 4dp vertical padding on the gray
			// layer, phones 6dp and 2dp; for example a 100px cover at density 2 gets a 116px frame
			// on a tablet.
			if(AppUtils.isTablet(context)){
				layoutParams.width = cellWidth + AppUtils.dpToPx(8.0F, context);
				layoutParams.height = cellHeight + AppUtils.dpToPx(8.0F, context);
				
				bgLayoutParams.width = cellWidth;
				bgLayoutParams.height = cellHeight + AppUtils.dpToPx(8.0F, context);
				bgLayoutParams.leftMargin = AppUtils.dpToPx(-1.0F, context);
				holder.grayBackground.setPadding(0,AppUtils.dpToPx(4.0F, context),0,AppUtils.dpToPx(4.0F, context));
			}else{

				layoutParams.width = cellWidth + AppUtils.dpToPx(6.0F, context);
				layoutParams.height = cellHeight +  AppUtils.dpToPx(6.0F, context);
				
				bgLayoutParams.width = cellWidth;
				bgLayoutParams.height = cellHeight + AppUtils.dpToPx(6.0F, context);
				holder.grayBackground.setPadding(0,AppUtils.dpToPx(2.0F, context),0,AppUtils.dpToPx(2.0F, context));
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
			// The side background is optional in the layout; when present it grows by the
			// dimension spaces, and its parent is padded by twice the left space.
			if(holder.sideBackground != null){
				ViewGroup.LayoutParams bgParams = holder.sideBackground.getLayoutParams();//get the bgPic
				int topSpace = context.getResources().getDimensionPixelSize(R.dimen.store_book_cell_top_space);
				int leftSpace = context.getResources().getDimensionPixelSize(R.dimen.store_book_cell_left_space);
				bgParams.width = cellWidth + leftSpace;
				bgParams.height = topSpace + cellHeight;
				holder.sideBackground.setLayoutParams(bgParams);
				((LinearLayout)holder.sideBackground.getParent()).setPadding(2*leftSpace, 0, 0, 0);
			}

			if(holder.titleText != null){
				holder.titleText.getLayoutParams().width = cellWidth;
			}
			
			if(holder.bookCover != null){
				holder.bookCover.setLayoutParams(params);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Everything from here runs on every bind, so each view state below must be set or cleared
		// in every case, or a recycled cell would keep the previous book's values.
		final Book book = books.get(position);
		
		ImageLoader.getInstance().displayImage(book.getImagePath(), holder.bookCover, MainApplication.getBookCoverOptions());
		
		
		holder.titleText.setText(book.getName());
		
		/**地区限制查看*/
		if (book.isRegionalRestriction()) {
			// Restricted books show only the notice and drop the click listener, so a recycled
			// cell cannot buy or open them.
			holder.priceText.setText(context.getResources().getString(R.string.mainland_china_only));
			holder.priceText.setTextColor(context.getResources().getColorStateList(R.color.tag_color_selected));
			holder.priceText.setBackgroundResource(R.drawable.btn_load_bg);
			holder.originalPriceText.setVisibility(View.GONE);
			holder.priceText.setOnClickListener(null);
		} else {
			DecimalFormat price = new DecimalFormat("0.00");
			String vPrice = book.getPrice();
			
			// Tag icons and original prices are handled only when no series key is set.
			if(this.seriesKey == null){
				//根据标签设置,显示指定的标签,所有标签都不符合显示“”
				if(book.getFree_tag().equals("limited")){
					holder.tagIcon.setImageResource(R.drawable.img_goods_tag_limited);
				}else if(book.getFree_tag().equals("discount")){
					holder.tagIcon.setImageResource(R.drawable.img_goods_tag_sale);
				}else if(book.getFree_tag().equals("new_book")){
					holder.tagIcon.setImageResource(R.drawable.img_goods_tag_new);
				}else{
					// Resource 0 clears an icon left over from a recycled cell.
					holder.tagIcon.setImageResource(0);
				}
				
				//显示或隐藏原价
				String oPrice = book.getOriginal_price();
				if (shouldShowOriginalPrice(book)) {
					// Double.valueOf throws NumberFormatException if the original price is not
					// numeric; shouldShowOriginalPrice has already ruled out null and the text
					// "null".
					String oprice = price.format(Double.valueOf(oPrice));
					holder.originalPriceText.setText(oprice);
					holder.originalPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//增加删除线显示原价
					holder.originalPriceText.setVisibility(View.VISIBLE);
				} else {
					holder.originalPriceText.setVisibility(View.INVISIBLE);
				}
			}
			
			//价格按钮文本及点击处理
			String vPrice_string = price.format(Double.valueOf(vPrice));
			if ( vPrice_string != null) {
				// The label comes from the book's queue row: a paid book priced "3.00" with no row
				// shows "3.00", a free one shows the free label, and a row in state 1 or 4 shows
				// the loading label.
				String priceText = resolveButtonText(bookDatabase.getDownloadQueueByBookId(book.getId()), book.getPrice());
				holder.priceText.setText(priceText);
				// The label text decides the action: pause and loading labels disable the button,
				// the open label opens the book, and any price or free label buys the book or
				// offers a download.
				if (priceText.equals(context.getString(R.string.str_btn_pause)) || priceText.equals(context.getString(R.string.str_btn_loading))) {
					holder.priceText.setBackgroundResource(0);
					holder.priceText.setTextColor(context.getResources().getColor(R.color.text_disable));
					holder.priceText.setOnClickListener(null);
				} else if (priceText.equals(context.getString(R.string.str_btn_open))) {
					holder.priceText.setBackgroundResource(R.drawable.btn_open);
					holder.priceText.setTextColor(context.getResources().getColor(R.color.tag_color_selected));
					holder.priceText.setOnClickListener(new BookPurchaseClickListener(this, book));
				} else {
					// Only the exact strings "0.00" and "0" count as free, the same test
					// resolveButtonText uses; "0.0" would take the paid branch.
					if(book.getPrice().equals("0.00") || book.getPrice().equals("0"))
					{
						holder.priceText.setBackgroundResource(R.drawable.btn_free_bg);
						holder.priceText.setTextColor(context.getResources().getColor(R.color.free_text_color));
						
						holder.downloadText.setBackgroundResource(R.drawable.btn_free_bg);
						holder.downloadText.setTextColor(context.getResources().getColor(R.color.free_text_color));
						// Free books take two taps: this listener swaps the price button for a
						// download confirm button.
						holder.priceText.setOnClickListener(new SeriesFreeDownloadClickListener(this, priceText, holder,position,book));

					}else{
						holder.priceText.setBackgroundResource(R.drawable.btn_load_bg);
						holder.priceText.setTextColor(context.getResources().getColor(R.color.tag_color_selected));
						
						holder.downloadText.setBackgroundResource(R.drawable.btn_load_bg);
						holder.downloadText.setTextColor(context.getResources().getColor(R.color.tag_color_selected));
						holder.priceText.setOnClickListener(new SeriesItemBuyClickListener(this, book, holder,position));
					}
				}
			}
		}
		
		// Runs after the price setup because it overrides the visibility of the price, the
		// original price and the progress bar according to queue state.
		this.updateDownloadState(holder,book,position);

		// Set on every bind so taps on the progress bar act on this cell's current book and
		// position.
		holder.progressBar.setOnStateClickListener(new SeriesItemActionListener(this,book,position));
		return convertView;
	}
	
	/**
	 * Needs a queue row and a book stored for bookId, since both are read without a null test;
	 * afterwards the visible cell is redrawn directly and the whole grid is rebound.
	 */
	void pauseDownload(int bookId, int position) {
		DownloadQueue downloadQueue = bookDatabase.getDownloadQueueByBookId(bookId);
		Book book = bookDatabase.getBookById(bookId);

		// Only .ygb, .package and .epub downloads are paused through the controller; for other
		// types the stored state is left as it is.
		if (book.getExtByType(downloadQueue.getType()).equals(".ygb")
				||book.getExtByType(downloadQueue.getType()).equals(".package")
				||book.getExtByType(downloadQueue.getType()).equals(".epub")) {
			String pauseFilePath = null;
			// An empty path returns before the state is saved, so the row keeps its current state
			// and nothing is refreshed.
			if (TextUtils.isEmpty(book.getFilePathByType(downloadQueue.getType()))) {
				ToastHelper.showToast(context.getApplicationContext(), "暂停失败,文件路径丢失", 500);
				return ;
			}
			downloadQueue.setState(2);
			bookDatabase.saveDownloadQueue(downloadQueue);
			// The pause path drops the stored path's last character and appends the type's
			// extension, so "abcX" with ".epub" becomes "abc.epub".
			pauseFilePath = book.getFilePathByType(downloadQueue.getType()).substring(0, book.getFilePathByType(downloadQueue.getType()).length() - 1)
					+ book.getExtByType(downloadQueue.getType());
			downloadManager.pauseDownload(book.getId(), pauseFilePath);
			
		}
		// If no row is left in state 1, the first waiting row is started so that a download keeps
		// running.
		if (!hasDownloadingBook()) {
			startNextDownload();
		}
		
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePostion = listView.getLastVisiblePosition();
		// getChildAt counts from the first visible row: with rows 6 to 11 on screen, position 8 is
		// child 2; rows off screen are left to notifyDataSetChanged.
		if (position >= firstVisiblePosition && position <= lastVisiblePostion) {
			View itemView = listView.getChildAt(position - firstVisiblePosition);
			ViewHolder holder = (ViewHolder) itemView.getTag();
			updateDownloadState(holder, book, position);
		}
		
		notifyDataSetChanged();
		AppUtils.hideSoftKeyboard(context);
	}
	/**
	 * True when any queue row is in state 1, the state startNextDownload gives to a started
	 * download.
	 */
	private boolean hasDownloadingBook() {
		DownloadQueue downloadingQueue = bookDatabase.getDownloadQueueByState(1);
		return downloadingQueue != null;
	}
	/**
	 * Takes the first row in state 4 as the next download and does nothing when no row waits.
	 */
	private void startNextDownload() {
		ArrayList<DownloadQueue> waitingQueue = bookDatabase.getDownloadQueuesByState(4);

		/** 查找待下载队列 */
		if (waitingQueue == null || waitingQueue.size() <= 0) {
			return;
		} else if (waitingQueue != null && waitingQueue.size() > 0) {
			DownloadQueue downloadQueue = waitingQueue.get(0);
			Book book = bookDatabase.getBookById(Integer.valueOf(downloadQueue.getBookid()).intValue());

			// If the next book does not fit on disk, every waiting row is moved to state 2, so no
			// later call picks any of them up.
			if (AppUtils.isDiskFull(book, downloadQueue.getType())) {
				ToastHelper.showToast(context.getApplicationContext(), context.getString(R.string.str_disk_full),
						Toast.LENGTH_LONG);
				for (int count = 0; count < waitingQueue.size(); count++) {
					DownloadQueue qQueue = waitingQueue.get(count);
					qQueue.setState(2);
					bookDatabase.saveDownloadQueue(qQueue);
				}
				return;
			} else {

				// State 1 is saved before the controller starts, so hasDownloadingBook sees it at
				// once; the controller is started only for the three file types pauseDownload
				// handles, using the local file path.
				downloadQueue.setState(1);
				bookDatabase.saveDownloadQueue(downloadQueue);
				if (book.getExtByType(downloadQueue.getType()).equals(".ygb")
						||book.getExtByType(downloadQueue.getType()).equals(".package")
						||book.getExtByType(downloadQueue.getType()).equals(".epub")) {
					downloadManager.startDownload(book.getId(), book.getFilePathLocal());
				}
			}
		}
	}

	/**
	 * Sets the progress bar, price and original price visibility from the book's queue row;
	 * getView and pauseDownload both rely on it, and a missing row counts as state 0.
	 */
	void updateDownloadState(ViewHolder holder, Book book,int position) {
		// A missing holder, such as a visible child without a tag, is ignored.
		if (holder == null) {
			return;
		}
		
		NeuProgressBar progressBar = holder.progressBar;
		
		TextView priceTextView = holder.priceText;
		
		TextView originalPriceTextView = holder.originalPriceText;
		
		DownloadQueue dQueue = null;
		dQueue = bookDatabase.getDownloadQueueByBookId(book.getId());
		
		int state = 0;
		int percent = 0;
		if (dQueue == null) {
			state = 0;
			percent = 0;
		} else {
			state = dQueue.getState();
			percent = dQueue.getCompletePercent();
		}

		// Integer division by 10, so 73 percent sets progress 7; the download listener uses the
		// same scale.
		progressBar.setProgress(percent / 10);
		
		switch (state) {
		// State 0 shows the price button again, with the original price only when
		// shouldShowOriginalPrice allows it.
		case 0:
			//showPrice
			progressBar.setVisibility(View.GONE);
			priceTextView.setVisibility(View.VISIBLE);
			
			//这里封装,针对下载状态显示原价
			if(shouldShowOriginalPrice(book)){
				originalPriceTextView.setVisibility(View.VISIBLE);
			}else{
				originalPriceTextView.setVisibility(View.INVISIBLE);
			}
			break;
		// State 2, which pauseDownload saves, shows a paused bar with the pause text.
		case 2:
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setText(context.getString(R.string.str_btn_pause));
			progressBar.pause();
			priceTextView.setVisibility(View.GONE);
			
			progressBar.setText(context.getString(R.string.str_btn_pause));
			originalPriceTextView.setVisibility(View.INVISIBLE);
			break; 
		// State 4, the waiting state startNextDownload picks from, shows the waiting label.
		case 4:
			
			progressBar.setVisibility(View.VISIBLE);
			progressBar.showWaiting();
			progressBar.setText(context.getString(R.string.str_wait));
			priceTextView.setVisibility(View.GONE);
			originalPriceTextView.setVisibility(View.INVISIBLE);

			break;
		// State 5 shows the price button, which resolveButtonText has labelled with the open text.
		case 5:
			progressBar.setVisibility(View.GONE);
			priceTextView.setVisibility(View.VISIBLE);
			
			originalPriceTextView.setVisibility(View.INVISIBLE);
			break;
		// State 6 keeps the bar visible with an error label.
		case 6:
			progressBar.setVisibility(View.VISIBLE);
			priceTextView.setVisibility(View.GONE);
			progressBar.setText("下载错误");
			
			originalPriceTextView.setVisibility(View.INVISIBLE);
			break;
		// Any other state, including 1 and 3, shows a running bar with the downloading label.
		default:
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setText(context.getString(R.string.downloading));
			priceTextView.setVisibility(View.GONE);
			progressBar.start();
			
			originalPriceTextView.setVisibility(View.INVISIBLE);
			break;
		}

	}

	/**
	 * Chooses the price button label from the queue row and the raw price string, which is
	 * returned unformatted.
	 */
	private String resolveButtonText(DownloadQueue downloadQueue, String price) {
		String text;
		// A row of type 12 shows the price or the free label, whatever its state.
		if (downloadQueue != null && downloadQueue.getType() == 12) {
			if (price.equals("0.00")||price.equals("0")) {
				text = context.getResources().getString(R.string.str_btn_free);
			} else {
				text = price;
			}
		} else if(downloadQueue != null){
			// States 1 and 4 give the loading label and states 2, 3 and 6 the pause label, which
			// getView treats as a disabled button; state 5 gives the open label.
			switch (downloadQueue.getState()) {
			case 0:
				if (price.equals("0.00")||price.equals("0")) {
					text = context.getResources().getString(R.string.str_btn_free);
				} else {
					text = price;
				}
				break;
			case 1:
				text = context.getResources().getString(R.string.str_btn_loading);
				break;
			case 5:
				text = context.getResources().getString(R.string.str_btn_open);
				break;
			case 4:
				text = context.getResources().getString(R.string.str_btn_loading);
				break;
			case 2:
				text = context.getResources().getString(R.string.str_btn_pause);
				break;
			case 3:
				text = context.getResources().getString(R.string.str_btn_pause);
				break;
			case 6:
				text = context.getResources().getString(R.string.str_btn_pause);
				break;
			default:
				text = price;
				break;
			}
		} else {
			// Without a row the book is offered at its price, or as free for "0.00" or "0".
			if (!price.equals("0.00")&&!price.equals("0")) {
				text = price;
			} else {
				text = context.getResources().getString(R.string.str_btn_free);
			}
		}
		return text;
	}
	
	public int getPendingPosition() {
		return pendingPosition;
	}

	/**
	 * Caches the cell's views in the cell tag, so binds and the download listener avoid
	 * findViewById.
	 */
	class ViewHolder {
		ImageView bookCover;
		ImageView tagIcon;
		TextView priceText;
		TextView originalPriceText;
		TextView downloadText;
		TextView titleText;
		ImageView sideBackground;
		ImageView grayBackground;
		NeuProgressBar progressBar;

		private ViewHolder() {}
	}
	
	/**
	 * Shows the original price only for limited or discount tags without regional restriction,
	 * when it differs from the price and no series key is set; price "1.00", original "3.00" and
	 * tag "discount" passes, while equal strings or an original of "null" do not.
	 */
	private boolean shouldShowOriginalPrice(Book book){
		return book.getOriginal_price()!=null && !book.getOriginal_price().equals("null")
				&& (book.getFree_tag().equals("limited") || book.getFree_tag().equals("discount")) 
				&& !book.isRegionalRestriction()
				&& !book.getOriginal_price().equals(book.getPrice()) 
				&& this.seriesKey == null;
	}

}
