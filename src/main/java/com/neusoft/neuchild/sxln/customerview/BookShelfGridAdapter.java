package com.neusoft.neuchild.sxln.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.BitmapUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.ImageViewDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the bookshelf. Each cell shows a cover, a title and a download overlay driven
 * by the book's stored download queue. In selection mode a checkbox reflects membership in
 * selectedBooks.
 */
public class BookShelfGridAdapter extends BaseAdapter {
	/**
	 * tag for log
	 */
	private static final String TAG = "BookShelfGridAdapter";
	/**
	 * LayoutInflater to inflate View
	 */
	private final LayoutInflater inflater;
	/**
	 * the value of the longest progress.
	 */
	private static final int MAX_PROGRESS_VALUE = 100;
	/**
	 * Listener for clicking shelf cell
	 */
	final BookShelfActionListener listener;
	/**
	 * adapter data, a list of books
	 */
	public List<Book> books;
	/**
	 * a list of ids
	 */
	private List<Integer> ids = new ArrayList<Integer>();

	/**
	 * placeholder bitmap, recycled by releaseBitmap
	 */
	private Bitmap placeholderBitmap = null;

	/**
	 * SIZE_UNIT used to hold file size unit M
	 */
	private static final String SIZE_UNIT = "M";

	/**
	 * cell's width
	 */
	private int cellWidth = 0;
	/**
	 * cell's height
	 */
	private int cellHeight = 0;

	/**
	 * context
	 */
	final Context context;

	/**
	 * dao used to look up download queues
	 */
	final BookDao downloadDao;

	/**
	 * controls whether use selection mode
	 */
	boolean selectionMode = false;

	/**
	 * list hold selected books
	 */
	final List<Book> selectedBooks = new ArrayList<Book>();

	/**
	 * RecycleImage Displayer.
	 */
	private final com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack<ImageView> imageRecycler = new ImageViewDisplayer();

	/**
	 * image loader.
	 */
	private final com.lidroid.xutils.BitmapUtils imageLoader;

	/**
	 * create a shelf grid adapter
	 */
	public BookShelfGridAdapter(List<Book> books, Context context, BookShelfActionListener listener) {
		this.books = books;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		this.context = context;
		// Elements 0 and 1 of the screen size become the cell width and height. Every sized child
		// of a cell is set from these two values.
		int[] size = AppUtils.getBookCoverSize(this.context);
		cellWidth = size[0];
		cellHeight = size[1];
		downloadDao = new BookDao(context);

		imageLoader = BitmapUtils.getImageCache(this.context.getApplicationContext());
		imageLoader.configDefaultLoadingImage(R.drawable.book_bg);
		imageLoader.configDefaultLoadFailedImage(R.drawable.book_bg);
		imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * @return the ids
	 */
	public List<Integer> getIds() {
		// Returns the live list, not a copy.
		return ids;
	}

	/**
	 * @param ids
	 *            the ids to set
	 */
	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}

	/**
	 * replace the book list
	 * 
	 * @param books
	 *            new books to replace original;
	 */
	public void replaceBooks(List<Book> books, boolean useShelfInfoCount) {
		// The grid is not notified here, so callers refresh it themselves.
		this.books = books;
	}

	/**
	 * return shelf grid count
	 * 
	 */
	@Override
	public int getCount() {
		return books.size();
	}

	/**
	 * return grid item object
	 * 
	 */
	@Override
	public Object getItem(int position) {
		// A position past the end gives null. A negative position still throws from get.
		if (position >= books.size()) {
			return null;
		}
		return books.get(position);
	}

	/**
	 * return position as id
	 * 
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	/**
	 * gets each cell view
	 * 
	 */
	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		BookShelfViewHolder holder = null;
		// A recycled view without a holder tag is inflated fresh, the same as a null one.
		if ((convertView == null) || (convertView.getTag() == null)) {

			holder = new BookShelfViewHolder();
			// Inflating with a null root drops the root's XML layout params. Sizes are assigned
			// below instead.
			view = inflater.inflate(R.layout.grid_book_cell_1, null);
			view.setVisibility(View.VISIBLE);
			holder.cover = (ImageView) view.findViewById(R.id.imageV_book);
			holder.coverParent = (ViewGroup) view.findViewById(R.id.book_cover_parent);
			holder.title = (TextView) view.findViewById(R.id.tv_book_text);
			holder.statusContainer = (FrameLayout) view.findViewById(R.id.ll_btn_status);
			holder.progressBar = (RoundProgressBar) view.findViewById(R.id.progress);
			holder.progressText = (TextView) view.findViewById(R.id.tv_progress_text);
			holder.bottomBar = (LinearLayout) view.findViewById(R.id.linear_bottom);
			holder.deleteCheck = (CheckBox) view.findViewById(R.id.cb_delete);
			holder.grayOverlay = (ImageView) view.findViewById(R.id.gray_tran_bg);
			holder.container = (FrameLayout) view.findViewById(R.id.container);

			DialogUtils.styleText((TextView) view.findViewById(R.id.tv_str_stop));
			DialogUtils.styleText((TextView) view.findViewById(R.id.tv_str_start));
			DialogUtils.styleText((TextView) view.findViewById(R.id.tv_str_wait));

			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressText.setVisibility(View.INVISIBLE);

			// The status container and the progress frame are sized to exactly one cell, and only
			// when a cover view is present.
			if (holder.cover != null) {
				ViewGroup.LayoutParams params = holder.statusContainer.getLayoutParams();
				params.width = cellWidth;
				params.height = cellHeight;
				// the Layout for button status
				ViewGroup.LayoutParams parentParams = view.findViewById(R.id.rl_progress).getLayoutParams();
				parentParams.width = cellWidth;
				parentParams.height = cellHeight;
			}
			if (holder.title != null) {
				ViewGroup.LayoutParams params = holder.title.getLayoutParams();
				params.width = cellWidth;
			}

			ViewGroup.LayoutParams coverParams = holder.coverParent.getLayoutParams();
			coverParams.width = cellWidth;
			coverParams.height = cellHeight;

			FrameLayout.LayoutParams grayParams = (FrameLayout.LayoutParams) holder.grayOverlay.getLayoutParams();
			grayParams.width = cellWidth;
			grayParams.height = cellHeight;

			// style the title
			DialogUtils.styleText(holder.title);

			int top_space = context.getResources().getDimensionPixelSize(R.dimen.store_book_cell_top_space);
			int left_space = context.getResources().getDimensionPixelSize(R.dimen.store_book_cell_left_space);

			View card_img_bg = view.findViewById(R.id.img_bookshelf_done_parent);
			if (card_img_bg != null) {
				ViewGroup.LayoutParams card_lay_par = card_img_bg.getLayoutParams();
				// The card background is four left spaces wider and one top space taller than the
				// cell. For example, a 200x300 cell with left 5 and top 10 gives 220x310.
				card_lay_par.width = cellWidth + 4 * left_space;
				card_lay_par.height = cellHeight + top_space;
				card_img_bg.setLayoutParams(card_lay_par);
			}

			if (holder.bottomBar != null) {
				// the margin of the icon
				int bottomMargin;
				if (AppUtils.isTablet(context)) {
					bottomMargin = AppUtils.dpToPx(4.0F, context);
					holder.bottomBar.setPadding(bottomMargin, bottomMargin, bottomMargin, bottomMargin);
				} else {
					bottomMargin = AppUtils.dpToPx(3.0F, context);
					holder.bottomBar.setPadding(bottomMargin, bottomMargin, bottomMargin, bottomMargin);
				}
				// The bottom bar is one padding step shorter than the cell: 4dp on tablets, 3dp
				// otherwise.
				LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(cellWidth, cellHeight
						- bottomMargin);
				bottomParams.gravity = Gravity.CENTER;
				holder.bottomBar.setLayoutParams(bottomParams);
			}

			FrameLayout.LayoutParams fl_params_txtpct = (FrameLayout.LayoutParams) holder.progressText.getLayoutParams();
			int topspace = context.getResources().getDimensionPixelSize(R.dimen.store_book_tag_top_space);
			// A left margin equal to the cell width pushes the percentage text to the cell's right
			// edge.
			fl_params_txtpct.setMargins(cellWidth, topspace, 0, 0);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
			params.width = cellWidth;
			params.height = cellHeight;

			// downloader status layout margin
			FrameLayout.LayoutParams flparams = (FrameLayout.LayoutParams) holder.progressBar.getLayoutParams();
			if (AppUtils.isTablet(context))
				flparams.setMargins(0, AppUtils.dpToPx(26.0F, context), 0, 0);
			else
				flparams.setMargins(0, AppUtils.dpToPx(16.0F, context), 0, 0);

			// The holder is stored only after every view is found and sized. The recycle branch
			// relies on it being complete.
			view.setTag(holder);

		} else {
			holder = (BookShelfViewHolder) convertView.getTag();
			view = convertView;
		}

		// update Info
		final Book book = books.get(position);
		// Everything below runs for fresh and recycled cells alike, so the image, text, listeners
		// and checkbox state from the cell's previous book are all replaced.
		imageLoader.displayImage(holder.cover, book.getImagePath(), imageRecycler);
		holder.title.setText(book.getName());

		// set downloader lauout
		updateDownloadState((LinearLayout) view, book);
		// set click listeners

		holder.cover.setOnClickListener(new BookShelfCoverClickListener(this, holder, book));

		// initializes and sets listener
		holder.grayOverlay.setOnClickListener(createCoverClickListener(holder, position));

		// set gray overlay long click listener
		holder.grayOverlay.setOnLongClickListener(new BookShelfCoverLongClickListener(this, position));

		// set long click listener to cell
		bindCellActions(holder.cover, holder, position);
		bindCellActions(holder.statusContainer, holder, position);
		bindCellActions(holder.progressBar, holder, position);
		// set delete check box checked change listener
		holder.deleteCheck.setOnCheckedChangeListener(new BookShelfCheckedChangeListener(this, book));
		// is selection mode
		if (selectionMode) {
			// The checked-change listener is already attached, so setChecked reaches it whenever
			// the state actually flips. Unchecking while selectedBooks is empty reports selection
			// mode off. Membership is tested with Book.equals.
			holder.deleteCheck.setVisibility(View.VISIBLE);
			// if selected book list contain this book
			if (this.selectedBooks.contains(book)) {
				holder.deleteCheck.setChecked(true);
			} else {
				holder.deleteCheck.setChecked(false);
			}

		} else {
			holder.deleteCheck.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * bind click action
	 */
	private void bindCellActions(final View cellView, final BookShelfViewHolder holder, final int position) {
		// click listener
		if (null != holder) {
			// The click listener is set only when a holder is given. The long click that enters
			// selection mode is always set.
			cellView.setOnClickListener(createCoverClickListener(holder, position));
		}
		// long click listener
		cellView.setOnLongClickListener(new BookShelfCellLongClickListener(this, position));
	}

	/**
	 * create cover click listener.
	 */
	private View.OnClickListener createCoverClickListener(final BookShelfViewHolder holder, final int position) {
		return new DownloadButtonClickListener(this, holder, position);
	}

	/**
	 * set downloader layout according download state
	 */
	private void updateDownloadState(LinearLayout cell, Book book) {
		// Without a stored download queue, the overlay, badge and buttons are reset and hidden.
		FrameLayout downLaout = (FrameLayout) cell.findViewById(R.id.rl_progress);
		TextView textPercentage = (TextView) cell.findViewById(R.id.tv_progress_text);
		RoundProgressBar progressBar = (RoundProgressBar) cell.findViewById(R.id.progress);
		// get DownloadQueue by book id
		DownloadQueue downloadQueue = downloadDao.getDownloadQueueByBookId(book.getId());

		if (downloadQueue != null) {

			ImageView download_img = (ImageView) cell.findViewById(R.id.img_bookshelf_done);
			// Queue type 12 shows the trial image. Any other type sets a transparent drawable,
			// which also clears a badge left by a recycled cell.
			if (downloadQueue.getType() == 12)
				download_img.setImageDrawable(context.getResources().getDrawable(R.drawable.img_trial));
			else
				download_img.setImageDrawable(context.getResources().getDrawable(android.R.color.transparent));

			// get an integer to get the required progress value
			final int tempPercentage = downloadQueue.getCompletePercent();
			// percentage for progress bar
			final int percentageForProgressBar = tempPercentage / 10;

			// The complete percent is divided by 10 with integer division. For example, 755
			// becomes 75, and that same value feeds both the bar and the size text. States 2 and 6
			// show the start button, 4 the wait button, and 5 hides the overlay. Every other
			// state, including unlisted ones, shows the stop button.
			switch (downloadQueue.getState()) {
			case 2: {
				downLaout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				showStartButton(cell);
				// set the progress in progress bar
				progressBar.setProgress(percentageForProgressBar);
				// update the progress displaying
				String sizeStr = getSizeText(book, downloadQueue);
				updateProgressText(cell, percentageForProgressBar, sizeStr);
				break;
			}
			case 4: {
				downLaout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				showWaitButton(cell);
				// set the progress in progress bar
				progressBar.setProgress(percentageForProgressBar);
				// update the progress displaying
				String sizeStr = getSizeText(book, downloadQueue);
				updateProgressText(cell, percentageForProgressBar, sizeStr);
				break;
			}
			// download finished
			case 5: {
				textPercentage.setVisibility(View.GONE);
				// The comparison is an exact string match, so a price such as "0.0" takes the
				// other background.
				if ("0".equals(book.getPrice())) {
					textPercentage.setBackgroundResource(R.drawable.btn_free_bg);
				} else {
					textPercentage.setBackgroundResource(R.drawable.btn_load_bg);
				}
				textPercentage.setText(context.getResources().getString(R.string.str_loaded));
				downLaout.setVisibility(View.GONE);
				hideAllButtons(cell);
				break;
			}
			case 6: {
				downLaout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				showStartButton(cell);
				// set the progress in progress bar
				progressBar.setProgress(percentageForProgressBar);
				// update the progress displaying
				String sizeStr = getSizeText(book, downloadQueue);
				updateProgressText(cell, percentageForProgressBar, sizeStr);
				break;
			}
			default: {
				downLaout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				showStopButton(cell);
				// set the progress in progress bar
				progressBar.setProgress(percentageForProgressBar);
				// update the progress displaying
				String sizeStr = getSizeText(book, downloadQueue);
				updateProgressText(cell, percentageForProgressBar, sizeStr);
				break;
			}
			}
		} else {
			ImageView download_img = (ImageView) cell.findViewById(R.id.img_bookshelf_done);
			download_img.setImageDrawable(context.getResources().getDrawable(android.R.color.transparent));
			progressBar.setProgress(0);
			downLaout.setVisibility(View.GONE);
			hideAllButtons(cell);
		}
	}

	/**
	 * get File size text.
	 */
	private String getSizeText(Book book, DownloadQueue dq) {
		// Types 11 and 12 each read their own size field, and any other type reads the total size.
		// Whatever the getter returns is passed on unchanged, including null.
		final int itemType = dq.getType();
		String size = null;
		if (itemType == 11) {
			size = book.getFileSizeSd();
		} else if (itemType == 12) {
			size = book.getFileSizeProbation();
		} else {
			size = book.getTotalSize();
		}
		return size;
	}

	/**
	 * Show start button.
	 */
	void showStartButton(View cell) {
		// Nothing changes if the start view is already visible, so the other two keep their state.
		// After hideAllButtons sets all three to GONE, the next call sets all three again.
		View viewStart = cell.findViewById(R.id.parent_btn_start);
		if (viewStart.getVisibility() != View.VISIBLE) {
			View viewStop = cell.findViewById(R.id.parent_btn_stop);
			View viewWait = cell.findViewById(R.id.parent_btn_wait);
			viewStart.setVisibility(View.VISIBLE);
			viewStop.setVisibility(View.INVISIBLE);
			viewWait.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * update progress text.
	 */
	private void updateProgressText(View cell, int progress, String sizeStr) {
		// parseFloat throws on a null or non-numeric size. Progress is divided by 100 before the
		// megabyte factor. For example, progress 50 with size "2" gives 50 * 2 / 100 * 1024 * 1024
		// = 1048576 before rounding.
		float maxSize = AppUtils.toMegabytes(Float.parseFloat(sizeStr));
		float curSize = AppUtils.toMegabytes((float) progress * maxSize / 100 * 1024 * 1024);

		String progressText = new StringBuilder(String.valueOf(curSize)).append(SIZE_UNIT).append("/").append(maxSize)
				.append(SIZE_UNIT).toString();

		TextView start_progress = (TextView) cell.findViewById(R.id.tv_progress_start);
		TextView stop_progress = (TextView) cell.findViewById(R.id.tv_progress_stop);
		TextView wait_progress = (TextView) cell.findViewById(R.id.tv_progress_wait);
		start_progress.setText(progressText);
		stop_progress.setText(progressText);
		wait_progress.setText(progressText);
		
		DialogUtils.styleText(start_progress);
		DialogUtils.styleText(stop_progress);
		DialogUtils.styleText(wait_progress);
	}

	/**
	 * Show stop button.
	 */
	final void showStopButton(View cell) {
		View v = cell.findViewById(R.id.parent_btn_stop);
		if (v.getVisibility() != View.VISIBLE) {
			View viewStart = cell.findViewById(R.id.parent_btn_start);
			View viewWait = cell.findViewById(R.id.parent_btn_wait);
			viewStart.setVisibility(View.INVISIBLE);
			v.setVisibility(View.VISIBLE);
			viewWait.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Show wait button.
	 */
	private void showWaitButton(View cell) {
		View v = cell.findViewById(R.id.parent_btn_wait);
		if (v.getVisibility() != View.VISIBLE) {
			View viewStart = cell.findViewById(R.id.parent_btn_start);
			View vewStop = cell.findViewById(R.id.parent_btn_stop);
			viewStart.setVisibility(View.INVISIBLE);
			vewStop.setVisibility(View.INVISIBLE);
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hide all buttons.
	 */
	final void hideAllButtons(View cell) {
		View viewStart = cell.findViewById(R.id.parent_btn_start);
		View viewStop = cell.findViewById(R.id.parent_btn_stop);
		View viewWait = cell.findViewById(R.id.parent_btn_wait);
		viewStart.setVisibility(View.GONE);
		viewStop.setVisibility(View.GONE);
		viewWait.setVisibility(View.GONE);
	}

	/**
	 * release place holder bitmap
	 */
	public void releaseBitmap() {
		if (placeholderBitmap != null) {
			// The field is cleared after recycling, so any further call does nothing.
			placeholderBitmap.recycle();
			placeholderBitmap = null;
		}
	}

	/**
	 * refresh certain cell
	 * 
	 * @param convertView
	 *            the view
	 */
	public void refreshCell(View convertView, Book book) {
		// Cells whose root is not a LinearLayout are skipped, matching the cast used in getView.
		if (convertView instanceof LinearLayout) {
			updateDownloadState((LinearLayout) convertView, book);
		}
	}

	/**
	 * clear all selected books
	 * 
	 */
	public void clearSelection() {
		// Neither the listener nor the grid is told about this change. Callers refresh it
		// themselves.
		this.selectedBooks.clear();
		this.selectionMode = false;
	}

	/**
	 * return selection mode
	 * 
	 */
	public boolean isSelectionMode() {
		return selectionMode;
	}

	/**
	 * set selection mode
	 */
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	/**
	 * get selected book list
	 */
	public List<Book> getSelectedBooks() {
		// Returns the live list that the checkbox and long-click listeners modify, not a copy.
		return selectedBooks;
	}

	public List<Book> getBooks() {
		return books;
	}

	/**
	 * listener interface for shelf actions
	 * 
	 */
	public interface BookShelfActionListener {

		/**
		 * when click an cell of the gird
		 */
		void onItemCoverClick(int position);

		/**
		 * when click the gird cell
		 */
		void onBookClick(Book book);

		/**
		 * when long click an cell of the gird
		 */
		void onItemLongClick(View view, int position);

		/**
		 * do the cell resume
		 */
		void onBookDownloadResume(Book book, DownloadQueue dq);

		/**
		 * when download a book
		 */
		void onBookDownloadClick(Book book, DownloadQueue dq);

		/**
		 * delete the book
		 */
		void onBookDelete(Book book);

		/**
		 * when refresh
		 */
		void onRefresh();

		/**
		 * when selection mode changes
		 * 
		 * @param inSelection
		 *            change selection mode to if or not
		 */
		void onSelectionModeChanged(boolean inSelection);

		/**
		 * get delete counts
		 */
		int getCheckedCount();

		/**
		 * at selection mode update selected book counts
		 */
		void onSelectionCountChanged(int count);
	}

	/**
	 * ViewHolder for each cell
	 */
	class BookShelfViewHolder {

		/**
		 * book's cover
		 */
		ImageView cover;
		/**
		 * gray overlay over the cover
		 */
		ImageView grayOverlay;
		/**
		 * parent of book's cover
		 */
		ViewGroup coverParent;
		/**
		 * book title
		 */
		TextView title;
		/**
		 * bottom bar of the cell
		 */
		LinearLayout bottomBar;
		/**
		 * delete selected checkbox
		 */
		CheckBox deleteCheck;

		/**
		 * book's download button layout
		 */
		FrameLayout statusContainer;

		/**
		 * book progress bar container
		 */
		FrameLayout container;

		/**
		 * book progress
		 */
		RoundProgressBar progressBar;
		/**
		 * download progress text
		 */
		TextView progressText;

		private BookShelfViewHolder() {
		}
	}
}
