/*
 * Builds the store's free-goods list as one or two rows, each a block of up to three layouts of
 * BookItem covers. When limited goods exist, the first row shows them and the second shows the
 * free goods; otherwise a single row shows the free goods. bindGoodsRow fills the covers from
 * limitedData and reads each book's DownloadQueue row from BookDao to pick the price label and
 * progress state. Covers are collected in bookItems, so GoodsDownloadListener can push live
 * progress by matching book ids. Listeners in the same package read the package-private fields
 * directly.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.data.LimitedFree;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the limited-free and free goods list of the store
 */
public class GoodsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private LimitedFree limitedData = null;
    private int[] coverBackgrounds;
    Context context;
    /**
     * Every cover ever bound, added once each; GoodsDownloadListener scans it for the cover whose
     * position equals a reported book id.
     */
    List<BookItem> bookItems = new ArrayList<BookItem>();
    com.neusoft.neuchild.sxln.downloadmanager.DownloadController downloadManager;
    BookDao downloadDb;
    /**
     * Cover last reported through BookActionHandler.onItemBound; clearPendingItem returns it to
     * showPriceOnly, and a buy tap drops the reference.
     */
    BookItem activeItem;
    int itemWidth;
    int itemHeight;
    /**
     * Size of the list used by the most recent bindGoodsRow call, overwritten for each row;
     * GoodsClickListener reads it to build analytics labels.
     */
    int goodsCount;
    /**
     * Receives the tapped goods from GoodsClickListener; taps produce no sound and no analytics
     * while this is null.
     */
    GoodsSelectListener listener;

    /**
     * Creates the adapter for the given limited-free and free goods
     *
     * @param context
     */
    public GoodsAdapter(Context context, LimitedFree limitedData) {
        if (AppUtils.getScreenWidth() < 801) {
            coverBackgrounds = new int[]{
                    R.drawable.img_left_red_line,
                    R.drawable.img_left_red_line
            };
        } else {
            coverBackgrounds = new int[]{
                    R.drawable.img_left_red_line,
                    R.drawable.img_left_red_line
            };
        }
        this.limitedData = limitedData;
        this.context = context;
        downloadDb = new BookDao(this.context);
        inflater = LayoutInflater.from(this.context);
        int[] screen = AppUtils.getBookCoverSize(this.context);
        itemWidth = screen[0];
        // Height keeps a 3:4 width-to-height ratio with integer division, e.g. a width of 300
        // gives 400 and 301 gives 401.
        itemHeight = itemWidth * 4 / 3;
        // Runs on every construction, so each new adapter installs its own GoodsDownloadListener
        // on the application's download controller.
        registerDownloadListener();
    }

    public interface GoodsSelectListener {
        public void onGoodsSelected(GoodsLimitFree goodsItem);
    }

    public void setListener(GoodsSelectListener listener) {
        this.listener = listener;
    }

    /*
     * Gets the download manager from the application and registers a listener for download events
     */
    public void registerDownloadListener() {
        // The application context must be MainApplication, or the cast throws ClassCastException.
        downloadManager = ((MainApplication) context.getApplicationContext()).getDownloadManager();
        downloadManager.setDownloadListener(new GoodsDownloadListener(this));
    }

    @Override
    public int getCount() {
        // One row (free goods only) when there are no limited goods, two rows (limited, then free)
        // otherwise; bindGoodsRow relies on this count to choose each row's list.
        if ((limitedData.getGoodsLimits() == null
                || limitedData.getGoodsLimits().size() == 0)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows aren't backed by a single object; bindGoodsRow reads limitedData directly by row
        // index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsRowHolder holder;
        // Views are inflated and looked up only for a new row; recycled rows reuse their holder,
        // so all per-position state must be set again below on every call.
        if (convertView == null) {
            holder = new GoodsRowHolder();
            convertView = inflater.inflate(R.layout.list_store_free, parent, false);
            holder.rowLayout1 = (LinearLayout) convertView
                    .findViewById(R.id.bookcover_parent1);
            holder.rowLayout2 = (LinearLayout) convertView
                    .findViewById(R.id.bookcover_parent2);
            holder.rowLayout3 = (LinearLayout) convertView
                    .findViewById(R.id.bookcover_parent3);
            holder.title = (TextView) convertView.findViewById(R.id.recommand_title);
            holder.moreButton = convertView.findViewById(R.id.recommand_more);

            // On phones each cover's layout weight is set to 0, so LinearLayout sizes covers by
            // their own width instead of sharing the row's leftover space; this runs once per
            // inflated row.
            if (AppUtils.isPhone(context)) {
                for (int i = 0; i < holder.rowLayout1.getChildCount(); i++) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.rowLayout1.getChildAt(i).getLayoutParams();
                    lp.weight = 0;
                }

                for (int i = 0; i < holder.rowLayout2.getChildCount(); i++) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.rowLayout2.getChildAt(i).getLayoutParams();
                    lp.weight = 0;
                }

                for (int i = 0; i < holder.rowLayout3.getChildCount(); i++) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.rowLayout3.getChildAt(i).getLayoutParams();
                    lp.weight = 0;
                }
            }

            convertView.setTag(holder);
        } else {
            holder = (GoodsRowHolder) convertView.getTag();
        }
        RelativeLayout titleParent = (RelativeLayout) convertView
                .findViewById(R.id.title_parent);

        // The title area is hidden only when both lists are null; an empty but non-null list keeps
        // it visible.
        if (limitedData.getGoodsFrees() == null
                && limitedData.getGoodsLimits() == null) {
            titleParent.setVisibility(View.GONE);

        } else {
            titleParent.setVisibility(View.VISIBLE);
        }

        // Picks the row background by position, wrapping for positions past the array, e.g. with
        // two backgrounds position 3 uses index 1.
        if (coverBackgrounds.length > position) {
            titleParent.setBackgroundResource(coverBackgrounds[position]);
        } else {
            titleParent.setBackgroundResource(coverBackgrounds[position
                    % coverBackgrounds.length]);
        }

        // Covers are bound only when the free list exists, including for the limited row.
        if (limitedData.getGoodsFrees() != null) {
            bindGoodsRow(holder, position);
        }

        return convertView;
    }

    /**
     * Final class to handle views. Replaces findViewById to improve performance
     */
    final class GoodsRowHolder {
        /**
         * The three layouts form one row's block and are shown in order as the goods count grows;
         * each should hold the same number of covers, since bindGoodsRow takes the count from
         * rowLayout1.
         */
        private LinearLayout rowLayout1;
        private LinearLayout rowLayout2;
        private LinearLayout rowLayout3;
        TextView title;
        /**
         * bindGoodsRow makes it visible only when the goods exceed what three layouts can show.
         */
        View moreButton;
    }

    /*
     * Binds goods data to the specified row's view based on an index.
     *
     * @param holder the holder to use per view (this method calls
     * findViewById() less often)
     *
     * @param rowIndex the index of the row of books to be displayed
     */
    private void bindGoodsRow(final GoodsRowHolder holder, final int rowIndex) {
        // Shadows the field; the field is updated from this once the list size is known.
        int goodsCount = 0;
        List<GoodsLimitFree> goodsList = null;

        LinearLayout rowlayout = holder.rowLayout1;
        // With two rows, row 0 shows limited goods and row 1 free goods; with one row, row 0 shows
        // free goods, and the title text is set only when that list has entries.
        if (getCount() == 2 && rowIndex == 0) {
            holder.title.setText(context.getString(R.string.limit_book));
            goodsList = limitedData.getGoodsLimits();
        } else if (getCount() == 1 && rowIndex == 0) {
            goodsList = limitedData.getGoodsFrees();
            if (goodsList == null || goodsList.size() == 0) {
            } else {
                holder.title.setText(context.getString(R.string.free_book));
            }
        } else if (getCount() == 2 && rowIndex == 1) {
            holder.title.setText(context.getString(R.string.free_book));
            goodsList = limitedData.getGoodsFrees();
        }

        // goodsList is never null here: getView calls this only when the free list exists, and two
        // rows imply a non-empty limited list.
        goodsCount = goodsList.size();

        this.goodsCount = goodsCount;

        // Gets the number of views per row
        final int viewCount = rowlayout.getChildCount();
        BookItem cover;
        // The title is clickable only in the overflow case below, where TitleClickListener
        // forwards taps to the more button.
        holder.title.setEnabled(false);

        // With three covers per layout, 3 goods show one layout, 5 show two, 7 to 9 show all
        // three, and 10 or more also show the more button and enable the title.
        if (goodsCount <= viewCount) { // only the first row is needed
            holder.rowLayout2.setVisibility(View.GONE);
            holder.rowLayout3.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
        } else if (goodsCount <= (2 * viewCount)) {
            holder.rowLayout2.setVisibility(View.VISIBLE);
            holder.rowLayout3.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
        } else if (goodsCount > (3 * viewCount)) {
            //只有在超过三行能显示的数量之后再显示更多按钮
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.title.setEnabled(true);
            holder.rowLayout2.setVisibility(View.VISIBLE);
            holder.rowLayout3.setVisibility(View.VISIBLE);
        } else {
            holder.rowLayout2.setVisibility(View.VISIBLE);
            holder.rowLayout3.setVisibility(View.VISIBLE);
        }

        // Every slot in all three layouts is visited, so slots past the data are hidden rather
        // than left showing a recycled book.
        int total = viewCount * 3;
        DialogUtils.styleText(holder.title);

        for (int i = 0; i < total; i++) {
            // Maps a flat index to a layout and a column, e.g. with three covers per layout i = 7
            // is layout 2, column 1.
            int layoutIndex = i / viewCount;
            int booksIndex = i % viewCount;

            if (layoutIndex == 0) {
                cover = (BookItem) holder.rowLayout1.getChildAt(booksIndex);
            } else if (layoutIndex == 1) {
                cover = (BookItem) holder.rowLayout2.getChildAt(booksIndex);
            } else {
                cover = (BookItem) holder.rowLayout3.getChildAt(booksIndex);
            }

            if (!bookItems.contains(cover)) {
                bookItems.add(cover);
            }

            // Every cover past the data is hidden.
            if (i >= goodsCount) {
                cover.setVisibility(View.INVISIBLE);
                continue;
            }

            final GoodsLimitFree goodsItem = goodsList.get(i);
            // The book id is stored as the cover's position; GoodsDownloadListener matches
            // progress events against it.
            cover.setPosition(goodsItem.getId());
            cover.setVisibility(View.VISIBLE);

            cover.setOnClickListener(new GoodsClickListener(this, goodsItem, rowIndex, layoutIndex, booksIndex));
            cover.setListener(new BookActionHandler(this, goodsItem, cover));
            ImageLoader.getInstance().displayImage(goodsItem.getImage(), cover.getBookImageView(), MainApplication.getBookCoverOptions());
            if (goodsItem.isRegionalRestriction()) {
                cover.showMainlandOnly();
                cover.setOriginalPrice(null);
            } else {
                // The label comes from priceLabel using this book's queue row, and its text then
                // picks the styling, so the open label gets the open look whatever the price.
                cover.getPriceView().setText(priceLabel(downloadDb.getDownloadQueueByBookId(goodsItem.getId()), goodsItem.getPrice()));
                if (cover.getPriceView().getText().toString()
                        .equals(context.getString(R.string.str_btn_open))) {
                    cover.getPriceView().setBackgroundResource(
                            R.drawable.btn_open);
                    cover.getPriceView().setTextColor(
                            context.getResources().getColor(R.color.white));
                    cover.setOriginalPriceVisibility(View.INVISIBLE);
                } else if (goodsItem.getPrice().equals("0.00")
                        || goodsItem.getPrice().equals("0")) {
                    // Only the exact strings "0.00" and "0" count as free; any other text, such as
                    // "0.0", gets the paid styling.
                    cover.getPriceView().setBackgroundResource(
                            R.drawable.btn_free_bg);
                    cover.getPriceView().setTextColor(
                            context.getResources().getColor(
                                    R.color.free_text_color));
                    cover.getDownloadView().setBackgroundResource(
                            R.drawable.btn_free_bg);
                    cover.getDownloadView().setTextColor(
                            context.getResources().getColor(
                                    R.color.free_text_color));
                    if (goodsItem.getFree_tag().equals("limited")) {
                        cover.setOriginalPriceVisibility(View.VISIBLE);
                    }
                } else {
                    cover.getPriceView().setBackgroundResource(
                            R.drawable.btn_load_bg);
                    cover.getPriceView()
                            .setTextColor(
                                    context.getResources().getColor(
                                            R.color.tag_color_selected));
                    cover.getDownloadView().setBackgroundResource(
                            R.drawable.btn_load_bg);
                    cover.getDownloadView().setTextColor(
                            context.getResources().getColor(
                                    R.color.tag_color_selected));
                }
            }

            cover.setTitle(goodsItem.getName());


            // the series line exists only on tablets (see BookItem)
            if (AppUtils.isTablet(context)) {
                cover.setSeriesTitle(goodsItem.getSeries_name());
                cover.setBookNumVisibility(View.GONE);
                cover.setAge("单本");
            }

            holder.moreButton.setOnClickListener(new MoreClickListener(this, holder));
            holder.title.setOnClickListener(new TitleClickListener(this, holder));

            // This step runs after the price step, so for limited goods the original price set
            // here replaces the null set for restricted goods, and non-limited goods end with no
            // original price.
            if (goodsItem.getFree_tag().equals("limited")) {
                cover.setCornerTag(R.drawable.img_goods_tag_limited);
                cover.setOriginalPrice(goodsItem.getOriginal_price());
            } else {
                cover.setCornerTagVisibility(View.GONE);
                cover.setOriginalPrice(null);
            }

            // Must follow the price step: bar, price and original-price visibility come from the
            // download queue and override what that step left.
            updateItemState(cover, goodsItem.getId());
            cover.getProgressBar().setOnStateClickListener(new BookActionListener(this, goodsItem, cover));
        }
    }

    /**
     * Pauses the download of a book, then starts the next waiting download
     * if none is running
     *
     * @param bookId book ID
     */
    void resumeDownload(int bookId) {
        // Modifies db records
        DownloadQueue dbEntity = downloadDb.getDownloadQueueByBookId(bookId);
        // Both the queue row and the book record must exist for this id. Only books whose
        // extension for the queue type is .ygb, .package or .epub are paused.
        Book book = downloadDb.getBookById(bookId);
        if (book.getExtByType(dbEntity.getType()).equals(".ygb")
                || book.getExtByType(dbEntity.getType()).equals(".package")
                || book.getExtByType(dbEntity.getType()).equals(".epub")) {
            // An empty file path stops here with a toast, before any state change, sound or
            // refresh.
            if (TextUtils.isEmpty(book.getFilePathByType(dbEntity.getType()))) {
                ToastHelper.showToast(context.getApplicationContext(), "暂停失败,文件路径丢失",
                        500);
                return;
            }
            // State 2 is saved before the pause so that isDownloading, which looks for a state-1
            // row, no longer counts this book and the next waiting download can start.
            dbEntity.setState(2);
            downloadDb.saveDownloadQueue(dbEntity);
            // Pauses task
            String filePath = new StringBuilder(book.getFilePathByType(dbEntity
                    .getType()).substring(0, book
                    .getFilePathByType(dbEntity.getType()).length() - 1))
                    .append(book.getExtByType(dbEntity.getType())).toString();
            // The path given to the controller drops the stored path's last character and appends
            // the extension for the queue type.
            downloadManager.pauseDownload(book.getId(), filePath);


        }
        // Runs for every extension, so a call can still start the next waiting download when
        // nothing is in state 1.
        if (!isDownloading()) {
            startNextWaiting();
        }
        AppUtils.playClickSound(context);

        // Rebinding refreshes every cover's label and progress state from the database.
        this.notifyDataSetChanged();
    }

    private boolean isDownloading() {
        // Any queue row in state 1 counts as running.
        return downloadDb.getDownloadQueueByState(1) != null;
    }

    private void startNextWaiting() {
        // Only the first state-4 row is started; the rest stay waiting for a later call.
        ArrayList<DownloadQueue> queueList = downloadDb.getDownloadQueuesByState(4);
        if (queueList != null && queueList.size() > 0) {
            DownloadQueue entity = queueList.get(0);
            Book book = downloadDb.getBookById(Integer.valueOf(entity.getBookid()));
            // If the disk check fails for that first book, every state-4 row moves to state 2 and
            // nothing starts.
            if (AppUtils.isDiskFull(book, entity.getType())) {
                ToastHelper.showToast(context.getApplicationContext(),
                        context.getString(R.string.str_disk_full),
                        Toast.LENGTH_LONG);
                for (int i = 0; i < queueList.size(); i++) {
                    entity = queueList.get(i);
                    entity.setState(2);
                    downloadDb.saveDownloadQueue(entity);
                }
                return;
            }
            // The row is marked state 1 before the controller starts it, so isDownloading sees it
            // at once. Books with other extensions get the state change but no controller call.
            entity.setState(1);
            downloadDb.saveDownloadQueue(entity);
            if (book.getExtByType(entity.getType()).equals(".ygb")
                    || book.getExtByType(entity.getType()).equals(".package")
                    || book.getExtByType(entity.getType()).equals(".epub")) {
                downloadManager.startDownload(book.getId(),
                        book.getFilePathLocal());
            }
        }
    }

    /**
     * Updates BookItem state
     *
     * @param item   the item to update
     * @param bookId book ID
     */
    private void updateItemState(BookItem item, int bookId) {
        // A book without a queue row is shown as state 0 with no progress.
        int state = 0;
        int progress = 0;

        NeuProgressBar progressBar = item.getProgressBar();
        TextView priceView = item.getPriceView();

        DownloadQueue queue = downloadDb.getDownloadQueueByBookId(bookId);
        if (queue != null) {
            state = queue.getState();
            // Completion is divided by 10 with integer division for the bar, e.g. 75 becomes 7;
            // GoodsDownloadListener scales live progress the same way.
            progress = queue.getCompletePercent() / 10;
        }

        progressBar.setProgress(progress);
        // States 0 and 5 show the price label. States 4, 6 and 2 show the bar with waiting, error
        // or paused text. Any other state, including 1 and 3, shows the bar running with the
        // downloading text.
        switch (state) {
            case 0:
                progressBar.setVisibility(View.GONE);
                priceView.setVisibility(View.VISIBLE);
                break;

            case 5:
                progressBar.setVisibility(View.GONE);
                priceView.setVisibility(View.VISIBLE);

                break;

            case 4:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.showWaiting();
                progressBar.setText(context.getString(R.string.str_wait));
                priceView.setVisibility(View.GONE);
                item.setOriginalPriceVisibility(View.INVISIBLE);
                break;

            case 6:
                progressBar.setVisibility(View.VISIBLE);
                priceView.setVisibility(View.GONE);
                progressBar.setText("下载错误");
                item.setOriginalPriceVisibility(View.INVISIBLE);
                break;

            case 2:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setText(context.getString(R.string.str_btn_pause));
                progressBar.pause();
                priceView.setVisibility(View.GONE);
                progressBar.setText(context.getString(R.string.str_btn_pause));
                item.setOriginalPriceVisibility(View.INVISIBLE);
                break;

            default:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setText(context.getString(R.string.downloading));
                priceView.setVisibility(View.GONE);
                progressBar.start();
                item.setOriginalPriceVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Generates price label for button
     *
     * @param queue     book download queue
     * @param priceText book price
     * @return the free label or the price in yuan when the book has no
     * download state (or is of type 12); otherwise the open, loading or
     * pause label according to the download state, or an empty string for
     * any other state
     */
    private String priceLabel(DownloadQueue queue, String priceText) {
        String buyOrResume = "";
        // Queue type 12 ignores the download state and yields the same free or yuan label as a
        // book with no queue row.
        if (queue != null && queue.getType() == 12) {
            if (priceText.equals("0.00") || priceText.equals("0")) {
                buyOrResume = context.getResources().getString(
                        R.string.str_btn_free);
            } else {
                buyOrResume = AppUtils.formatPrice(priceText) + context.getResources().getString(R.string.str_yuan);
            }
        } else {
            if (queue != null) {
                // States 1 and 4 share the loading label, and states 2, 3 and 6 share the pause
                // label; bindGoodsRow gives special styling only to the open label.
                switch (queue.getState()) {
                    case 0:
                        if (priceText.equals("0.00") || priceText.equals("0")) {
                            buyOrResume = context.getResources().getString(R.string.str_btn_free);
                        } else {
                            buyOrResume = AppUtils.formatPrice(priceText) + context.getResources().getString(R.string.str_yuan);
                        }
                        break;

                    case 5:
                        buyOrResume = context.getResources().getString(R.string.str_btn_open);
                        break;

                    case 1:
                        buyOrResume = context.getResources().getString(R.string.str_btn_loading);
                        break;

                    case 4:
                        buyOrResume = context.getResources().getString(R.string.str_btn_loading);
                        break;

                    case 6:
                        buyOrResume = context.getResources().getString(R.string.str_btn_pause);
                        break;

                    case 2:
                        buyOrResume = context.getResources().getString(R.string.str_btn_pause);
                        break;

                    case 3:
                        buyOrResume = context.getResources().getString(R.string.str_btn_pause);
                        break;
                }
            } else if (priceText.equals("0.00") || priceText.equals("0")) {
                buyOrResume = context.getResources().getString(R.string.str_btn_free);
            } else {
                buyOrResume = AppUtils.formatPrice(priceText) + context.getResources().getString(R.string.str_yuan);
            }
        }

        return buyOrResume;
    }

    /**
     * BookActionHandler calls this before marking a new item active, so only the latest bound
     * cover stays active while the previous one goes back to showPriceOnly.
     */
    public void clearPendingItem() {
        if (activeItem != null) {
            activeItem.showPriceOnly();
            activeItem = null;
        }
    }
}
