/*
 * Shows the user's locally stored books in a shelf grid or, as an alternative, grouped by series
 * in a second grid, with a tag strip for choosing a series. onCreateView binds views, builds the
 * adapter, loads books from queueDao and prunes download-queue rows whose book is gone. Every
 * reload goes through loadBooks, which rebuilds the series tags and then the series grid from the
 * same list. Download progress reaches single grid cells through uiHandler and refreshVisibleItem.
 * Delete mode, entered with enterDeleteMode and left with resetDeleteMode, locks pager swipes and
 * the radio of the visible grid while the helper listener classes drive selection and deletion.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.customerview.BookShelfGridView;
import com.neusoft.neuchild.sxln.customerview.MainShelfGridAdapter;
import com.neusoft.neuchild.sxln.customerview.SeriesAdapter;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.Series;
import com.neusoft.neuchild.sxln.data.SeriesDetail;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.utils.AppHelper;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架
 */
public class BookShelf_Fragment extends BookShelfBaseFragment {
    /**
     * Delete-all button in the delete area; resetDeleteMode and the popup's entry into edit mode
     * both disable it.
     */
    Button deleteAllButton;

    MainShelfGridAdapter bookAdapter = null;
    /**
     * True only while the drag overlay is attached to the window; startDrag sets it and
     * removeDragView clears it.
     */
    boolean isDragging;
    PopupWindow popupWindow;

    Handler handler = new Handler();

    BookShelfGridView shelfGridView = null;
    BookShelfGridView seriesGridView = null;
    private SeriesAdapter seriesAdapter = null;
    /**
     * Replaced wholesale by loadBooks with the list from queueDao, so the adapter sees new
     * contents only after updateBooks is called with it.
     */
    ArrayList<Book> books = new ArrayList<Book>();
    /**
     * reloadBooks hands this list to the adapter instead of books whenever lastIndex is not -1.
     */
    ArrayList<Book> filteredBooks = new ArrayList<Book>();
    /**
     * One entry per real series for the series grid, rebuilt by buildSeriesGrid from seriesList.
     */
    ArrayList<SeriesDetail> seriesDetails = new ArrayList<SeriesDetail>();

    /**
     * Tag entries in display order; index 0 is always the all-books entry with id -1 that
     * buildSeriesTags adds first.
     */
    private final List<Series> seriesList = new ArrayList<Series>();
    /**
     * Must be set through setListener before a deletion completes or a result with request code
     * 100 arrives, since those paths call it without a null check.
     */
    ShelfListener listener;
    @SuppressLint("HandlerLeak")
    final Handler uiHandler = new ShelfMessageHandler(this);
    private final DownloadController.TaskListener downloadListener = new DownloadProgressListener(this);
    private LinearLayout emptyView;
    private LinearLayout seriesTagLayout;
    private TextView goStoreView;

    public MainShelfGridAdapter getBookAdapter() {
        return bookAdapter;
    }

    public BookShelfGridView getShelfGridView() {
        return shelfGridView;
    }

    private MainShelfGridAdapter.BookShelfListener adapterListener;

    public void setListener(ShelfListener shelfListener) {
        this.listener = shelfListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bookshelf, container, false);
        // bindViews must run first because it assigns the grids and emptyView used next, and
        // refreshShelf needs the adapter that setupBookAdapter builds.
        bindViews();
        setupBookAdapter();
        refreshShelf();
        cleanupOrphanDownloads();
        // The top delete button is shown only with at least one book and a loaded count other than
        // 1; updateEmptyView applies the same test.
        if(books.size()>0&& ((MainApplication)activity.getApplication()).getLoadedCount()!=1){
            activity.deleteTopButton.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Deletes download-queue rows whose book id matches no local book, then resumes queue
     * processing when no row is in state 1. A row is deleted only when the inner loop reaches the
     * last book without a match: with queued ids 7 and 9 and local books 7 and 8, id 7 breaks at j
     * = 0, while id 9 misses at j = 0 and j = 1 and is deleted at j = 1.
     */
    private void cleanupOrphanDownloads() {
        ArrayList<DownloadQueue> queues = queueDao.getDownloadQueues();
        List<Book> dbBooks = queueDao.getLocalBooks();
        int bookLength = dbBooks.size();
        int queueLength = queues.size();
        int bookId;
        for (int i = 0; i < queueLength; i++) {
            bookId = queues.get(i).getBookid();
            // With no local books the inner loop would never run, so every row is deleted here
            // directly.
            if (bookLength == 0) {
                queueDao.deleteDownloadQueue(queues.get(i));
                continue;
            }
            for (int j = 0; j < bookLength; j++) {
                if (dbBooks.get(j).getId() == bookId) {
                    break;
                }
                if (j == bookLength - 1) {
                    LogUtils.error("delete", "break---" + queues.get(i).getBookid());
                    queueDao.deleteDownloadQueue(queues.get(i));
                }
            }
        }

        if (queueDao.getDownloadQueueByState(1) == null) {
            processDownloadQueue();
        }
    }

    /**
     * 添加书籍到GV
     */
    private void setupBookAdapter() {
        // The listener is created before the adapter that receives it; books is still the initial
        // empty list here and refreshShelf fills it next.
        adapterListener = new ShelfActionListener(this);
        AppHelper.handleDeepLink(activity,emptyView);
        // 初始化UI
        bookAdapter = new MainShelfGridAdapter(books, context, adapterListener);
        shelfGridView.setAdapter(bookAdapter);
    }

    private void bindViews() {
        goStoreView = (TextView) rootView.findViewById(R.id.go_store);
        goStoreView.setOnClickListener(clickListener);
        deleteAllButton = (Button) rootView.findViewById(R.id.btn_delete_all);
        deleteAllButton.setOnClickListener(clickListener);
        activity.deleteTopButton.setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_cancel_delete).setOnClickListener(clickListener);
        shelfGridView = (BookShelfGridView) rootView.findViewById(R.id.gridview_shelf);
        seriesGridView = (BookShelfGridView) rootView.findViewById(R.id.gridview_shelf_series);
        emptyView = (LinearLayout) rootView.findViewById(R.id.imagev_empty);
        seriesTagLayout = (LinearLayout) rootView.findViewById(R.id.layout_series_tags);
        // The delete bar takes buttonBarHeight as its height through its existing layout params.
        ViewGroup.LayoutParams lp = rootView.findViewById(R.id.delete_area)
                .getLayoutParams();
        lp.height = buttonBarHeight;
        // Tablets get five columns in both grids; on phones the delete bar spans the full width
        // instead.
        boolean isTablet = AppUtils.isTablet(activity);
        if (isTablet) {
            shelfGridView.setNumColumns(5);
            seriesGridView.setNumColumns(5);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // updateEmptyView and onActivityResult register this listener again.
        downloadManager.setDownloadListener(downloadListener);
        // The application-wide searching flag, set by the popup's series option, makes a recreated
        // view open on the series grid.
        if(((MainApplication)activity.getApplication()).isSearching()){
            seriesGridView.setVisibility(View.VISIBLE);
            shelfGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes enterDeleteMode; both radios are re-enabled even though entering disabled only the
     * one for the visible grid, and notifyDataSetChanged redraws the cleared selection.
     */
    public void resetDeleteMode() {
        activity.findViewById(R.id.btn_parent).setVisibility(View.VISIBLE);
        bookAdapter.clearSelection();
        // 结束编辑模式
        rootView.findViewById(R.id.delete_area).setVisibility(View.GONE);
        deleteAllButton.setEnabled(false);
        bookAdapter.notifyDataSetChanged();
        activity.allBooksRadio.setEnabled(true);
        activity.seriesBooksRadio.setEnabled(true);
        activity.viewPager.setSwipeEnabled(true);
    }

    /**
     * Locks page swipes and the radio of whichever grid is visible so the view cannot switch while
     * books are being selected; if neither grid is visible, no radio is disabled.
     */
    final void enterDeleteMode() {
        activity.viewPager.setSwipeEnabled(false);
        activity.findViewById(R.id.btn_parent).setVisibility(View.GONE);
        rootView.findViewById(R.id.delete_area).setVisibility(View.VISIBLE);
        if (shelfGridView.getVisibility() == View.VISIBLE) {
            activity.allBooksRadio.setEnabled(false);
        } else if (seriesGridView.getVisibility() == View.VISIBLE) {
            activity.seriesBooksRadio.setEnabled(false);
        }
    }

    /**
     * Cancels and removes one book through DownloadTasks.cancelDownload, passing the current
     * user's id, or -1 when there is no user, and the type of the book's download-queue row.
     */
    void deleteBook(Book book) {
        User user = bookDao.getCurrentUser();
        int userId = -1;
        if (user != null) {
            userId = user.getUserId();
        }
        DownloadQueue queue = queueDao.getDownloadQueueByBookId(book.getId());
        // Any exception in the block, including one from a book that has no queue row, is caught
        // and reported with the del_fail toast instead of propagating.
        try {
            LogUtils.error("\u5220\u9664\u4e66\u7c4d","----------------------------------");
            LogUtils.error("book.getFilePathLocal()",book.getFilePathLocal()+"");
            LogUtils.error("mContext",context+"");
            LogUtils.error("mBookDataControl",queueDao+"");
            LogUtils.error("mDownloadAndReadControler",downloadManager+"");
            LogUtils.error("bookId",book.getId()+"");
            LogUtils.error("userId",userId+"");
            LogUtils.error("queue.getType()",queue.getType()+"");
            DownloadTasks
                    .cancelDownload(context, queueDao, downloadManager, book, userId,
                            queue.getType());
        } catch (Exception e) {
            LogUtils.error("e.getMes",e.getMessage()+"");
            DialogUtils.showToast(context, context.getResources().getString(R.string.del_fail));
        }
    }

    /**
     * 添加书籍到界面中
     */
    public void refreshShelf() {
        // The adapter gets the full list regardless of any series filter; reloadBooks is the path
        // that respects lastIndex.
        bookAdapter.updateBooks(loadBooks(), true);
        bookAdapter.notifyDataSetChanged();
        if (books.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置书籍列表数据
     */
    private ArrayList<Book> loadBooks() {
        // The order matters: buildSeriesTags reads books, and buildSeriesGrid reads the seriesList
        // that buildSeriesTags fills.
        books = queueDao.getLocalBooks();
        // 2.设置分类标签
        buildSeriesTags(true);
        // 3.设置系列书架GridView
        buildSeriesGrid(true);
        return books;
    }

    /**
     * 设置系列列表数据
     */
    @SuppressLint("NewApi")
    private void buildSeriesTags(boolean isFirstDownload) {
        // Rebuilt from scratch on each call, starting with the all-books entry (id -1), so a
        // series dropped from the shelf loses its tag.
        seriesList.clear();
        Series defaultSeries = new Series();
        defaultSeries.setId(-1);
        defaultSeries.setName("\u5168\u90e8");
        seriesList.add(defaultSeries);
        if (!books.isEmpty()) {
            for (Book book : books) {
                Series series = book.getSeries();
                if (series != null) {
                    // Iterates a copy because seriesList grows inside the loop, and a series is
                    // added only after every existing entry has been checked. Example: with
                    // entries -1 and 3, a book in series 5 differs from both and is added when
                    // temp is the last entry, while a book in series 3 hits the break at entry 3.
                    for (Series temp : new ArrayList<Series>(seriesList)) {
                        if (series.getId() != temp.getId()) {
                            if (temp.equals(seriesList.get(seriesList.size() - 1))) {
                                // loadBooks passes true, so the stored series row is added and the
                                // book is skipped when queueDao has none; with false the book's
                                // own series object is added.
                                if (isFirstDownload) {
                                    Series dbSeries = queueDao.getSeriesById(book
                                            .getSeries().getId());
                                    if (dbSeries != null) {
                                        seriesList.add(dbSeries);
                                    }
                                } else {
                                    seriesList.add(book.getSeries());
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        // Each tag has the fixed width shelf_tag_width and fills the strip's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.shelf_tag_width),
                LinearLayout.LayoutParams.MATCH_PARENT);

        seriesTagLayout.removeAllViews();
        for (Series temp : seriesList) {
           // Entries with an empty name get no tag.
           if(!TextUtils.isEmpty(temp.getName())){
               TextView textView = new TextView(context);
               String showName = temp.getName();
               // A four-character name is split two and two across the two lines set below, so
               // characters 0–1 sit above characters 2–3.
               if(showName!=null&&showName.length()==4){
                   showName = showName.substring(0,2)+"\n"+showName.substring(2,4);
               }
               textView.setText(showName);
               textView.setLayoutParams(params);
               textView.setTextColor(getResources().getColorStateList(
                       R.color.tag_color_selector));
               textView.setGravity(Gravity.CENTER);
               textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                       getResources().getDimension(R.dimen.shelf_tag_text_size));
               textView.setPadding(5, 0, 5, 0);
               textView.setLines(2);
               textView.setBackgroundResource(R.drawable.bg_shelf_tag_selector);
               DialogUtils.styleText(textView);
               textView.setOnClickListener(new SeriesMenuClickListener(this,temp, isFirstDownload));
               seriesTagLayout.addView(textView);
               // The tag matching lastIndex is marked selected; for a real series (not -1),
               // performClick also fires its SeriesMenuClickListener, so that listener runs again
               // after every rebuild.
               if (temp.getId() == lastIndex) {
                   textView.setSelected(true);
                   if (lastIndex != -1) {
                       textView.performClick();
                   }
               }
           }
        }
    }

    /**
     * Builds one SeriesDetail per seriesList entry, skipping the all-books entry by the same name
     * literal that buildSeriesTags gives it; each detail carries its books from
     * queueDao.getBooksBySeries. Every call installs a new SeriesAdapter and item-click listener,
     * replacing the previous ones.
     */
    private void buildSeriesGrid(boolean isFirstDownload) {
        if (seriesDetails.size() != 0) {
            seriesDetails.clear();
        }
        for (Series series : seriesList) {
            if(!series.getName().equals("\u5168\u90e8")) {
                SeriesDetail detail = new SeriesDetail();
                detail.setName(series.getName());
                detail.setId(series.getId());
                detail.setLogo_path(series.getLogo_path());
                detail.setLogo_path_loc(series.getLogo_path_loc());
                detail.setmSeriesBooks(queueDao.getBooksBySeries(detail.getId()));
                seriesDetails.add(detail);
            }
        }
        seriesAdapter = new SeriesAdapter(seriesDetails, context);
        seriesGridView.setAdapter(seriesAdapter);
        seriesGridView.setOnItemClickListener(new ShelfItemClickListener(this));
    }

    /**
     * Always sent as message 4; the book id goes in arg1 and the progress in arg2.
     */
    void sendUpdateMessage(int bookId, int progress) {
        Message message = uiHandler.obtainMessage();
        message.what = 4;
        message.arg1 = bookId;
        message.arg2 = progress;
        uiHandler.sendMessage(message);
    }

    /**
     * bookId == -1 refreshes the whole grid. Any other value is treated as a book id and refreshes
     * only that item.
     */
    final void updateBookItem(int bookId, int progress) {
        // Returns early until setupBookAdapter has built the adapter in onCreateView.
        if (bookAdapter == null) {
            return;
        }
        if (bookId == -1) {
            bookAdapter.notifyDataSetChanged();
        } else {
            refreshVisibleItem(bookId, progress);
        }
    }

    /**
     * Finds the book's index in the adapter by a linear search on id and redraws only that cell,
     * and only if the index is on screen; a book id not in the adapter does nothing.
     */
    private void refreshVisibleItem(int bookId, int progress) {
        // 定位正在下载的书籍
        int currentBookPosition = -1;
        Book curentBook = null;
        List<Book> bookSet = bookAdapter.getBooks();

        for (int i = 0; bookSet != null && i < bookSet.size(); i++) {
            Book book = bookSet.get(i);
            if (bookId == book.getId()) {
                currentBookPosition = i;
                curentBook = book;
                break;
            }
        }
        if (currentBookPosition == -1) {
            return;
        }

        // 刷新正在下载的书籍GridView
        int gridViewFirstVisiblePosition = shelfGridView
                .getFirstVisiblePosition();
        int gridViewLastVisiblePosition = shelfGridView.getLastVisiblePosition();
        if (gridViewFirstVisiblePosition <= currentBookPosition
                && currentBookPosition <= gridViewLastVisiblePosition) {
            // The refresh is skipped if the grid currently holds some other adapter type.
            if (shelfGridView.getAdapter() instanceof MainShelfGridAdapter) {
                // 刷新书籍状态
                View v = shelfGridView.getChildAt(currentBookPosition
                        - gridViewFirstVisiblePosition);
                bookAdapter.refreshDownloadState(v, curentBook);
            }
        }

    }

    /***
     * 重新下载
     */
    public void showReloadDialog(Book book, String count, int id, String bookName) {
        Dialog dialog = new Dialog(context,R.style.Theme_Dialog);
        dialog.show();
        dialog.setContentView(R.layout.dialog_reload);
        Button btn_confirm = (Button) dialog.findViewById(R.id.btn_sure); // 确定按钮
        btn_confirm
                .setOnClickListener(new DeleteConfirmClickListener(this,dialog, id, book));
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel); // 取消按钮
        btn_cancel.setOnClickListener(new DeleteCancelClickListener(this,dialog));
        DialogUtils.styleText(btn_confirm);
        DialogUtils.styleText(btn_cancel);
        DialogUtils.styleText((TextView) dialog.findViewById(R.id.btn_title));
        DialogUtils.styleText((TextView) dialog.findViewById(R.id.tv_content));
        // Any dismissal of the dialog reaches ShelfDismissListener.
        dialog.setOnDismissListener(new ShelfDismissListener(this));
    }

    /**
     * Full reload after deletions: the adapter gets all books when no series is selected
     * (lastIndex -1) and filteredBooks otherwise. An empty shelf also shows the empty view, hides
     * the top delete button and leaves delete mode. Queue processing resumes when hasPendingQueue
     * reports nothing pending, and message 2 is queued on uiHandler last, after all state is
     * updated.
     */
    final void reloadBooks() {
        books = loadBooks();
        if (lastIndex == -1) {
            bookAdapter.updateBooks(books, true);
        } else {
            bookAdapter.updateBooks(filteredBooks, true);
        }
        if (books.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            activity.deleteTopButton.setVisibility(View.INVISIBLE);
            resetDeleteMode();
        }
        if (!hasPendingQueue()) {
            processDownloadQueue();
        }
        uiHandler.sendEmptyMessage(2);
    }

    final void removeDragView() {
        // A second call finds overlayView null and does nothing.
        if (overlayView != null) {
            windowManager.removeView(overlayView);
            isDragging = false;
            overlayView = null;
        }
    }

    /**
     * Shared by the store link, both delete buttons and the cancel button, which bindViews
     * attaches to it.
     */
    View.OnClickListener clickListener = new DeleteMenuClickListener(this);

    /**
     * Shows delete-all only while the adapter is in edit mode; it never hides the button.
     */
    final void showDeleteButton() {
        if (bookAdapter != null && bookAdapter.isEditMode()) {
            deleteAllButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds overlayView as a floating window at the touch-start point, so overlayView must already
     * hold a view. The window is 80% opaque, not limited to the screen bounds, and is made
     * invisible after adding; the 20 ms vibration marks the start of the drag, and removeDragView
     * detaches the window.
     */
    void startDrag(int position) {
        windowParams = new WindowManager.LayoutParams();
        windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.x = touchStartX;
        windowParams.y = touchStartY;
        windowParams.alpha = 0.8f;
        windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowParams.format = PixelFormat.RGBA_8888;

        windowManager.addView(overlayView, windowParams);
        isDragging = true;
        vibrator.vibrate(20);
        overlayView.setVisibility(View.INVISIBLE);
        int[] location = new int[2];
        shelfGridView.getLocationInWindow(location);
    }

    /**
     * Registers the download listener again, then applies the same book-count and loaded-count
     * test as onCreateView; the empty view shows whenever the top delete button is hidden, even
     * with books present when the loaded count is 1.
     */
    public void updateEmptyView() {
        downloadManager.setDownloadListener(downloadListener);
        if (books.size() > 0&& ((MainApplication)activity.getApplication()).getLoadedCount()!=1) {
            activity.deleteTopButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            activity.deleteTopButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled; the shelf is reloaded and the listener told only when
        // the result carries hasDeleteBook true, but the download listener is registered again in
        // every case.
        switch (requestCode) {
            case 100:
                if (data != null && data.getBooleanExtra("hasDeleteBook", false)) {
                    reloadBooks();
                    listener.onDataChanged();
                }
                downloadManager.setDownloadListener(downloadListener);
                break;
        }
    }

    /**
     * Reloads books and tags, but pushes the list to the adapter only when no series filter is
     * set. When the result carries isBuy true, it starts a purchase for the book given by book_id,
     * passing shop_id and series_id; each id defaults to -1 when missing, and the book must exist
     * in queueDao because its name and price are read.
     */
    public void handleBuyResult(Intent data) {
        loadBooks();
        if (bookAdapter != null && lastIndex == -1) {
            bookAdapter.updateBooks(books, true);
            bookAdapter.notifyDataSetChanged();
        }
        if (data != null && data.getBooleanExtra("isBuy", false)) {
            int bookId = data.getIntExtra("book_id", -1);
            int shopId = data.getIntExtra("shop_id", -1);
            int seriesId = data.getIntExtra("series_id", -1);
            Book book = queueDao.getBookById(bookId);
            PurchaseHelper purchaseHelper = new PurchaseHelper(activity, bookId, false, -1, book.getName(), book.getPrice(), 0, null, shopId, seriesId);
            purchaseHelper.beginBuy();
        }
    }

    public void notifyBookChanged(int bookId, int event){
        // The event value goes in as the progress argument, so a bookId of -1 redraws the whole
        // grid.
        updateBookItem(bookId,event);
    }

    /**
     * Like refreshShelf but without the empty-view update; the adapter always gets the full list,
     * ignoring lastIndex.
     */
    public void reloadShelf() {
        books = loadBooks();
        bookAdapter.updateBooks(books, true);
        bookAdapter.notifyDataSetChanged();

    }

    @Override
    public void scrollToTop() {
        // Scrolls the all-books grid even when the series grid is the one showing.
        AppUtils.scrollToTop(shelfGridView, 300);
    }

    /**
     * Callbacks to the host; onDataChanged is called after the shelf reloads following a deletion
     * or a result that deleted books.
     */
    public interface ShelfListener {
        void onDataChanged();

        void onBookChanged(int bookId, int progress);
    }
}
