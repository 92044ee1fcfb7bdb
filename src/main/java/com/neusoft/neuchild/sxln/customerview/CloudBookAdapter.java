/*
 * Adapts a list of purchased books to bookshelf grid cells showing cover, title, publisher,
 * purchase date, file size and a download control. The constructor sizes covers from
 * AppUtils.getBookCoverSize and fills stateMap with one download state per list position, read
 * from BookDao download queues. getView binds a row and calls updateItemState, which uses that
 * state to show one icon and, for some states, the progress bar. refreshBook re-reads one book's
 * state and redraws its row only when the row is visible. Taps go through CloudBookActionListener
 * to the shelf listener.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for books(with download logic) in bookshelf
 * 
 * 
 */
public class CloudBookAdapter extends BaseAdapter {

    /**
     * Cover image width in pixels, set once in the constructor and reused to size the cover
     * container in getView.
     */
    private int itemWidth = 0;
    /**
     * 适配器内容
     */
    public List<Book> books;
    /**
     * context and inflater and downloadManager for work
     */
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * 下载管理器
     */
    private final BookDao downloadManager;

    /**
     * callback listener for downloading events
     */
    MainShelfGridAdapter.BookShelfListener listener;

    /**
     * Download states keyed by list position, with 0 recorded for a book that has no queue;
     * updateItemState reads the row's state from here rather than from the queue.
     */
    private Map<Integer, Integer> stateMap;

    private int itemHeight = 0;

    private int mode;

    /**
     * @param context Context
     * @param books Books
     * @param listener CallBack
     * @param mode Mode
     */
    public CloudBookAdapter(Context context, List<Book> books, MainShelfGridAdapter.BookShelfListener listener,
            int mode) {
        this.books = books;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.downloadManager = new BookDao(context);
        this.mode = mode;
        // 计算层大小
        int[] screenSize = AppUtils.getBookCoverSize(context);
        // 如果为平板
        if (AppUtils.isTablet(this.context)) {
            // On tablets the cover is 4/5 of the computed size in integer arithmetic, so 200 by
            // 300 becomes 160 by 240.
            itemWidth = (screenSize[0] * 4) / 5;
            itemHeight = (screenSize[1] * 4) / 5;
        } else {
            itemWidth = screenSize[0];
            itemHeight = screenSize[1];
        }
        this.stateMap = new HashMap<Integer, Integer>();
        loadDownloadStates(books);
    }

    /**
     * Appends one state per book in list order, keyed by the map's size at insertion, so on a
     * fresh map book i gets key i. A later call adds keys after the existing ones rather than
     * replacing them, and a null or empty list adds nothing.
     */
    public void loadDownloadStates(List<Book> books) {
        if (books == null || books.size() == 0) {
            return;
        }
        for (Book b : books) {
            DownloadQueue queue = downloadManager.getDownloadQueueByBookId(b.getId());
            if (queue == null) {
                stateMap.put(stateMap.size(), 0);
            } else {
                stateMap.put(stateMap.size(), queue.getState());
            }
        }
    }

    /**
     * Only the list reference changes; stateMap keeps its entries keyed by the old positions.
     */
    public void setBooks(List<Book> updateBook) {
        books = updateBook;
    }

    public List<Book> getBooks() {
        return books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing; a negative one still
        // throws from List.get.
        return position >= books.size() ? null : books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Update single book view on demand
     */
    public void refreshBook(Book book, AbsListView listView) {

        // Stays -1 when no book has the same id, and because the first visible position is never
        // negative, the range check below then returns without drawing.
        int target = -1;

        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getId() == book.getId()) {
                target = i;
                // getState is called directly on the lookup result, so the matching book must have
                // a download queue.
                stateMap.put(i, downloadManager.getDownloadQueueByBookId(book.getId()).getState());
                break;
            }
        }
        int start = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        if (target < start || target > last) {
            return;
        }

        // Children are indexed from the first visible row, so with start 10 and target 12 the row
        // is child 2.
        View view = listView.getChildAt(target - start);
        CloudViewHolder holder = (CloudViewHolder) view.getTag();

        // A row without a holder tag is left as it is, though its new state is already in stateMap
        // for the next getView.
        if (holder == null) {
            return;
        }
        updateItemState(holder, book, target);
    }

    /**
     * 自定义组合view-holder模式
     */
    class CloudViewHolder {
        /**
         * Views of one inflated row, looked up once and kept in the row's tag so rebinding a
         * recycled row skips findViewById.
         */
        ImageView coverView;
        TextView titleView;
        ImageView openIcon;
        ImageView prepareIcon;
        ImageView playIcon;
        ImageView stopIcon;
        TextView publisherView;
        TextView buyDateView;
        TextView sizeView;
        ImageView doneIcon;
        RoundProgressBar progressBar;
        FrameLayout frameLayout;
        View rightLine;

        private CloudViewHolder() {}
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CloudViewHolder holder;

        // A recycled view without a tag is rebuilt as if no view was passed.
        if (convertView == null || convertView.getTag() == null) {

            holder = new CloudViewHolder();
            convertView = inflater.inflate(R.layout.grid_book_cloud, null);
            convertView.setVisibility(View.VISIBLE);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_book_photo);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_book_text);
            holder.publisherView = (TextView) convertView.findViewById(R.id.tv_book_publisher);
            holder.buyDateView = (TextView) convertView.findViewById(R.id.tv_book_buy_date);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_book_size);
            holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.progress);
            holder.doneIcon = (ImageView) convertView.findViewById(R.id.img_bookshelf_done);
            holder.openIcon = (ImageView) convertView.findViewById(R.id.btn_open);
            holder.prepareIcon = (ImageView) convertView.findViewById(R.id.btn_prepare);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.btn_play);
            holder.stopIcon = (ImageView) convertView.findViewById(R.id.btn_stop);
            holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout);
            holder.rightLine = convertView.findViewById(R.id.right_line);

            // The cover container is 8 dp wider and 10 dp taller than the cover image, and the
            // right divider below is 15 dp taller; both device branches use the same offsets.
            RelativeLayout.LayoutParams coverLayout = (android.widget.RelativeLayout.LayoutParams) convertView
                    .findViewById(R.id.ll_book_photo).getLayoutParams();
            if (AppUtils.isTablet(context)) {
                coverLayout.width = itemWidth + AppUtils.dpToPx(8.0F, context);
                coverLayout.height = itemHeight + AppUtils.dpToPx(10.0F, context);
            } else {
                coverLayout.width = itemWidth + AppUtils.dpToPx(8.0F, context);
                coverLayout.height = itemHeight + AppUtils.dpToPx(10.0F, context);
            }

            android.widget.RelativeLayout.LayoutParams rightLineLayout = (android.widget.RelativeLayout.LayoutParams) convertView
                    .findViewById(R.id.right_line).getLayoutParams();
            rightLineLayout.height = itemHeight + AppUtils.dpToPx(15.0F, context);

            DialogUtils.styleText(holder.titleView);

            convertView.setTag(holder);

        } else {
            holder = (CloudViewHolder) convertView.getTag();
        }

        // 设置Item中Iamgeview高宽
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        params.gravity = Gravity.CENTER;// 设置每个Item图片居中显示
        if (holder.coverView != null) {
            holder.coverView.setLayoutParams(params);
        }

        Book book = books.get(position);

        ImageLoader.getInstance().displayImage(book.getImagePath(), holder.coverView,
                MainApplication.getBookCoverOptions());// 显示图片的配置
        holder.titleView.setText(book.getName());
        // The publisher must be non-null. An empty publisher clears the text.
        if (!book.getPublisher().equals("")) {
            holder.publisherView.setText(book.getPublisher());
        } else {
            holder.publisherView.setText("");
        }
        holder.buyDateView.setText(String.format(context.getResources().getString(R.string.buy_date),
                book.getPurchaseTime()));
        // Float.parseFloat throws NumberFormatException unless getFileSizeSd parses as a float,
        // and then the row is not built.
        holder.sizeView.setText(AppUtils.toMegabytes(Float.parseFloat(book.getFileSizeSd())) + "M");

        updateItemState(holder, book, position);

        // The queue is read at bind time and handed to the click listener, which may therefore get
        // null or an older queue.
        final DownloadQueue queue = downloadManager.getDownloadQueueByBookId(book.getId());

        // A fresh listener on each bind ties the tap to this row's current book, since a recycled
        // holder may have shown another book before.
        holder.frameLayout.setOnClickListener(new CloudBookActionListener(this, holder, book, queue));
        return convertView;
    }

    private void updateItemState(CloudViewHolder holder, Book book, int position) {

        int percent = 0;
        RoundProgressBar progressBar = holder.progressBar;

        DownloadQueue queue;

        queue = downloadManager.getDownloadQueueByBookId(book.getId());

        if (queue != null) {
            // Integer division by 10 scales the queue's percent for the progress bar, so 75
            // becomes 7.
            percent = queue.getCompletePercent() / 10;
        }

        // The state comes from stateMap, so it can lag the queue just read until
        // loadDownloadStates or refreshBook updates the map. States 0 and 3, and any other
        // unlisted value, fall to the default branch and show the done icon.
        switch (this.stateMap.get(position)) {
        default:
            progressBar.setVisibility(View.GONE);
            // 显示完成的icon
            // 将所有的元素都设为隐藏
            showOnlyChild(holder.frameLayout, holder.doneIcon);

            break;
        case 1:
            progressBar.setProgress(percent);
            showOnlyChild(holder.frameLayout, holder.stopIcon);
            progressBar.setVisibility(View.VISIBLE);

            break;
        case 5:
            progressBar.setVisibility(View.GONE);
            // 显示完成的icon
            showOnlyChild(holder.frameLayout, holder.openIcon);

            break;
        case 2:
            progressBar.setProgress(percent);
            showOnlyChild(holder.frameLayout, holder.playIcon);
            progressBar.setVisibility(View.VISIBLE);

            break;
        case 4:
            // 显示用户化的prepare
            showOnlyChild(holder.frameLayout, holder.prepareIcon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(percent);

            break;
        case 6:
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(percent);
            // 等待直接显示播放
            showOnlyChild(holder.frameLayout, holder.playIcon);
            break;
        }

    }

    /**
     * 将指定的元素显示 元素的父级下的所有元素都将被隐藏
     * 
     * @param parent 父级元素
     * @param view 需要显示的元素
     */
    private void showOnlyChild(ViewGroup parent, View view) {
        // Every child is hidden first, so only view ends up visible when it is among them;
        // otherwise all children stay hidden and view is shown anyway.
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setVisibility(View.GONE);
        }
        view.setVisibility(View.VISIBLE);
    }

}
