/*
 * Drives a three-column book store grid of GoodsLimitFree items. It pads the list with blank cells
 * so the last row is always empty, and it binds each book cell's cover, title, corner tag, price
 * button and download progress from the locally stored download queue. getView builds or reuses a
 * cell through ViewHolder, picks a price-button click listener from the queue state and the price,
 * and calls bindHolder to switch between the price views and the progress bar. The helper
 * listeners share state with the adapter through its package-visible fields: pendingPosition and
 * pendingHolder mark the one cell whose price button is swapped for a confirm button, while
 * goodsList and gridView let progress callbacks find visible cells. pauseDownload updates the
 * queue record, asks the download controller to pause, promotes the next waiting queue and
 * refreshes the grid.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class BookStoreGridAdapter extends BaseAdapter {

    final Context context;
    /**
     * Local store queried for download queues and stored books; getView and bindHolder each read
     * it for every book cell they bind.
     */
    final BookDao bookDatabase;
    /**
     * Goods in display order; a good's index here equals its grid position, which the progress
     * listener relies on when it maps a task id back to a cell.
     */
    List<GoodsLimitFree> goodsList = null;
    public boolean enabled;
    /**
     * Grid position of the cell whose price button is currently replaced by a confirm button, or
     * -1 when there is none; the free and paid click listeners write it and
     * FreeDownloadConfirmListener resets it.
     */
    int pendingPosition = -1;
    /**
     * Holder paired with pendingPosition; when another cell's price button is tapped, this
     * holder's price is shown again and its confirm button hidden, so only one cell is in confirm
     * mode at a time.
     */
    ViewHolder pendingHolder = null;
    DownloadController downloadManager;
    /**
     * Grid fed by this adapter; its visible range is used to reach a cell's live view without a
     * full refresh.
     */
    AbsListView gridView;
    private LayoutInflater inflater;
    /**
     * Cover size in pixels from AppUtils.getBookCoverSize, index 0 being the width and index 1 the
     * height; the widths of every book cell's cover, frame and title are derived from it.
     */
    private final int itemWidth;
    private final int itemHeight;
    /**
     * Height given to blank filler cells so a partly filled row lines up with book cells: 8dp of
     * density-scaled space plus the top margin, cover height, vertical spacing, and the name and
     * top-text sizes.
     */
    private final int blankCellHeight;

    public BookStoreGridAdapter(List<GoodsLimitFree> goodsList, Context context, AbsListView gridView) {
        this.gridView = gridView;
        this.goodsList = goodsList;
        this.context = context;
        bookDatabase = new BookDao(this.context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater = LayoutInflater.from(this.context);
        int[] sizes = AppUtils.getBookCoverSize(this.context);
        itemWidth = sizes[0];
        itemHeight = sizes[1];
        blankCellHeight = (int) (this.context.getResources().getDisplayMetrics().density * 8 + this.context.getResources().getDimensionPixelSize(R.dimen.grid_margin_top) + itemHeight + this.context.getResources().getDimensionPixelSize
                (R.dimen.grid_vertical_spacing) + this.context.getResources().getDimensionPixelSize(R.dimen.grid_book_name_size) + this.context.getResources().getDimensionPixelSize(R.dimen.store_book_cell_top_text_size));
        registerDownloadListener();
    }

    /**
     * Fetches the controller from MainApplication, so the application context must be that class.
     * It hands the controller a BookStoreGridProgressListener bound to this adapter, through which
     * progress updates visible cells and finished tasks refresh the whole grid.
     */
    public void registerDownloadListener() {
        downloadManager = ((MainApplication) context.getApplicationContext()).getDownloadManager();
        DownloadController.TaskListener listener = new BookStoreGridProgressListener(this);
        downloadManager.setDownloadListener(listener);
    }

    public int getDrawableWidth(Drawable drawable) {
        return drawable.getIntrinsicWidth();
    }

    public int getDrawableHeight(Drawable drawable) {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (goodsList != null) {
            int modPerRow = 3 - goodsList.size() % 3;
            if (modPerRow != 3) {
                modPerRow += 3;
            }
            ret = goodsList.size() + modPerRow;
        }
        return ret;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        ViewHolder holder;

        // Positions past the goods are blank fillers, inflated fresh each time and tagged null so
        // that the reuse check below rejects them as book cells.
        if (goodsList.size() <= position) {
            //  和行数不整的位置,此处应该是一个空白View
            view = inflater.inflate(R.layout.grid_store_blank, null);
            view.setVisibility(View.VISIBLE);
            view.setTag(null);
            // 除最后两个之外的空白cell取书籍cell的高度
            if (position <= getCount() - 3) {
                ((ViewGroup) view).getChildAt(0).getLayoutParams().height = blankCellHeight;
            }
        } else {
            GoodsLimitFree book = goodsList.get(position);
            // A convertView is reused only if it carries a holder; blank fillers carry none and
            // force a fresh inflate.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.grid_store_cell, null);
                convertView.setVisibility(View.VISIBLE);
                holder = new ViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.imageV_book);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.downloadButton = (TextView) convertView.findViewById(R.id.tv_download);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.sideBg = (ImageView) convertView.findViewById(R.id.imageV_side_bg);
                holder.grayBg = (ImageView) convertView.findViewById(R.id.gray_tran_bg);
                holder.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
                holder.cornerTag = (ImageView) convertView.findViewById(R.id.iv_corner_tag);
                // Draws the original price struck through; this is set once at inflate because the
                // holder keeps this TextView.
                holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.progressBar = (NeuProgressBar) convertView.findViewById(R.id.progressBar);
                // 平板布局
                if (AppUtils.isTablet(context)) {
                    holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.linear_bottom);
                    LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) holder.bottomLayout.getLayoutParams();
                    bottomParams.width = itemWidth + 10;
                    bottomParams.height = itemHeight;
                    holder.seriesTitle = (TextView) convertView.findViewById(R.id.tv_series_title);
                    holder.age = (TextView) convertView.findViewById(R.id.tv_age);
                    holder.ageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_age);
                    holder.seriesTitle.setVisibility(View.VISIBLE);
                    holder.ageLayout.setVisibility(View.VISIBLE);
                }
                DialogUtils.styleText(holder.title);
                DialogUtils.styleText(holder.price);
                DialogUtils.styleText(holder.downloadButton);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                params.gravity = Gravity.CENTER;
                // 设置书封和侧板边框
                if (holder.sideBg != null) {
                    ViewGroup.LayoutParams sidebgParams = holder.sideBg.getLayoutParams();
                    int topSpace = context.getResources().getDimensionPixelSize(R.dimen.store_book_cell_top_space);
                    int leftSpace = context.getResources().getDimensionPixelSize(R.dimen.store_book_cell_left_space);
                    sidebgParams.width = itemWidth + leftSpace;
                    sidebgParams.height = itemHeight + topSpace;
                    holder.sideBg.setLayoutParams(sidebgParams);
                    ((LinearLayout) holder.sideBg.getParent()).setPadding(leftSpace * 2, 0, 0, 0);
                }

                if (holder.title != null) {
                    ViewGroup.LayoutParams titleParams = holder.title.getLayoutParams();
                    titleParams.width = itemWidth;
                }
                if (holder.cover != null) {
                    holder.cover.setLayoutParams(params);
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) convertView.findViewById(R.id.ll_book_photo).getLayoutParams();
                    FrameLayout.LayoutParams grayBgParams = (FrameLayout.LayoutParams) holder.grayBg.getLayoutParams();
                    // The photo frame and gray backing are enlarged by fixed dp offsets that
                    // differ between tablet and phone; on a phone, for example, the frame is 6dp
                    // wider and 9dp taller than the cover.
                    if (AppUtils.isTablet(context)) {
                        frameLayoutParams.width = itemWidth + AppUtils.dpToPx(8, context);
                        frameLayoutParams.height = itemHeight + AppUtils.dpToPx(8, context);
                        grayBgParams.width = itemWidth + AppUtils.dpToPx(1, context);
                        grayBgParams.height = itemHeight + AppUtils.dpToPx(8, context);
                        grayBgParams.leftMargin = AppUtils.dpToPx(-1, context);
                    } else {
                        frameLayoutParams.width = itemWidth + AppUtils.dpToPx(6, context);
                        frameLayoutParams.height = itemHeight + AppUtils.dpToPx(9, context);
                        grayBgParams.width = itemWidth;
                        grayBgParams.height = itemHeight + AppUtils.dpToPx(9, context);
                    }
                }
                // Storing the holder as the tag lets later recycles skip all of this lookup and
                // sizing.
                convertView.setTag(holder);
            }
            // Hides the confirm button on every bind, since a recycled view may still show one
            // from another cell.
            holder.downloadButton.setVisibility(View.GONE);
            if (AppUtils.isTablet(context)) {
                holder.seriesTitle.setText(book.getSeries_name());
                holder.age.setText("单本");
            }
            // Region-restricted books show a fixed label with no click action and skip the queue
            // lookup.
            if (book.isRegionalRestriction()) {
                holder.price.setText(context.getResources().getString(R.string.mainland_china_only));
                holder.price.setTextColor(context.getResources().getColorStateList(R.color.tag_color_selected));
                holder.price.setBackgroundResource(R.drawable.btn_load_bg);
                holder.price.setOnClickListener(null);
            } else {
                if (book.getPrice() != null) {
                    // The button text follows the book's download queue through getButtonText, and
                    // that text then selects the style and the listener.
                    DownloadQueue queue = bookDatabase.getDownloadQueueByBookId(book.getId());
                    String priceText = getButtonText(queue, book.getPrice());
                    holder.price.setText(priceText);
                    // These texts come only from queue states 1, 2, 3, 4 and 6, and bindHolder
                    // hides the price button behind the progress bar in each of them, so the
                    // button is greyed and gets no listener.
                    if (priceText.equals(context.getString(R.string.str_btn_pause)) || priceText.equals(context.getString(R.string.str_btn_loading))) {
                        holder.price.setBackgroundDrawable(null);
                        holder.price.setTextColor(context.getResources().getColor(R.color.text_disable));
                        holder.price.setOnClickListener(null);
                    } else {
                        // A finished download (state 5) shows the open text, and its listener
                        // opens the stored book.
                        if (priceText.equals(context.getString(R.string.str_btn_open))) {
                            holder.price.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_open));
                            holder.price.setTextColor(context.getResources().getColor(R.color.tag_color_selected));
                            holder.price.setOnClickListener(new LoginToBuyClickListener(this, book));
                        } else {
                            // Any other text is routed by the raw price, where "0.00" or "0" means
                            // free and anything else paid. This covers the price text for no
                            // queue, for state 0 or for a type-12 queue, and the empty text of an
                            // unknown state.
                            if (book.getPrice().equals("0.00") || book.getPrice().equals("0")) {
                                holder.price.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_free_bg));
                                holder.price.setTextColor(context.getResources().getColor(R.color.free_text_color));
                                holder.downloadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_free_bg));
                                holder.downloadButton.setTextColor(context.getResources().getColor(R.color.free_text_color));
                                // The free and paid listeners receive the text chosen here and act
                                // only if it is the free text or ends with the yuan suffix.
                                holder.price.setOnClickListener(new FreeButtonClickListener(this,
                                                                                            priceText,
                                                                                            holder,
                                                                                            position,
                                                                                            book));
                            } else {
                                holder.price.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_load_bg));
                                holder.price.setTextColor(context.getResources().getColor(R.color.tag_color_selected));
                                holder.downloadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_load_bg));
                                holder.downloadButton.setTextColor(context.getResources().getColor(R.color.tag_color_selected));
                                holder.price.setOnClickListener(new PaidButtonClickListener(this, priceText, book, holder, position));
                            }
                        }
                    }
                }
            }
            // Sets the corner badge by tag value; any other value hides it, which also clears a
            // badge left on a recycled cell.
            if (book.getFree_tag().equals("limited")) {
                holder.cornerTag.setVisibility(View.VISIBLE);
                holder.cornerTag.setImageResource(R.drawable.img_goods_tag_limited);
            } else if (book.getFree_tag().equals("discount")) {
                holder.cornerTag.setVisibility(View.VISIBLE);
                holder.cornerTag.setImageResource(R.drawable.img_goods_tag_sale);
            } else if (book.getFree_tag().equals("new_book")) {
                holder.cornerTag.setVisibility(View.VISIBLE);
                holder.cornerTag.setImageResource(R.drawable.img_goods_tag_new);
            } else {
                holder.cornerTag.setVisibility(View.GONE);
            }
            // Only the original price's text is set here; bindHolder decides whether it is
            // visible.
            if (isOnSale(book)) {
                holder.originalPrice.setText(book.getOriginal_price());
            } else {
                holder.originalPrice.setText(null);
            }
            ImageLoader.getInstance().displayImage(book.getImage(), holder.cover, MainApplication.getBookCoverOptions());
            if (book.getName() != null) {
                holder.title.setText(book.getName());
            } else {
                holder.title.setText(null);
            }

            // Runs after the price setup because it decides, from the queue state, whether the
            // price button or the progress bar is visible.
            bindHolder(holder, book, position);
            holder.progressBar.setOnStateClickListener(new BookProgressListener(this, book, position));
            view = convertView;
        }

        return view;
    }

    /**
     * Pauses the book's queued download, lets the next waiting queue start if nothing else is
     * active, redraws the cell if it is on screen and refreshes the grid. Only books whose
     * extension for the queue type is .ygb, .package or .epub are paused; for others the remaining
     * steps still run. A stored queue and book must exist for bookId.
     */
    void pauseDownload(int bookId, int position) {
        DownloadQueue queue = bookDatabase.getDownloadQueueByBookId(bookId);
        Book book = bookDatabase.getBookById(bookId);
        if (book.getExtByType(queue.getType()).equals(".ygb") ||
            book.getExtByType(queue.getType()).equals(".package") ||
            book.getExtByType(queue.getType()).equals(".epub")) {

            String filePathLocal = book.getFilePathByType(queue.getType());
            // An empty stored path stops everything after a short toast, leaving the queue state
            // unchanged.
            if (TextUtils.isEmpty(filePathLocal)) {
                ToastHelper.showToast(context.getApplicationContext(), "暂停失败,文件路径丢失", 500);
                return;
            }
            // State 2 is saved before the controller is told, so any rebind from here on reads the
            // paused state.
            queue.setState(2);
            bookDatabase.saveDownloadQueue(queue);
            // The controller receives the stored path with its last character dropped and the
            // extension for the queue type appended.
            filePathLocal = filePathLocal.substring(0, filePathLocal.length() - 1);
            filePathLocal = filePathLocal + book.getExtByType(queue.getType());
            downloadManager.pauseDownload(book.getId(), filePathLocal);
        }

        // Pausing frees the active slot, so a waiting queue is promoted when no queue is left in
        // state 1.
        if (!hasActiveDownload()) {
            startNextQueuedDownload();
        }

        int first = gridView.getFirstVisiblePosition();
        int last = gridView.getLastVisiblePosition();
        // A visible position maps to a child index by subtracting the first visible position; for
        // example, position 7 with first visible 3 is child 4.
        if ((position >= first) && (position <= last)) {
            View portView = gridView.getChildAt(position - first);
            ViewHolder portHolder = (ViewHolder) portView.getTag();
            for (GoodsLimitFree b : goodsList) {
                if (b.getId() == bookId) {
                    bindHolder(portHolder, b, position);
                    break;
                }
            }
        }

        // A full refresh follows the direct rebind so the price buttons of all cells also catch up
        // with the stored states.
        notifyDataSetChanged();
        AppUtils.playClickSound(context);
    }

    /**
     * Any queue in state 1 counts as active; bindHolder shows state 1 with the running progress
     * bar.
     */
    private boolean hasActiveDownload() {
        return (bookDatabase.getDownloadQueueByState(1) != null);
    }

    /**
     * Promotes the first queue in state 4, the waiting state, to state 1 and starts it. When the
     * disk is full for that book, every waiting queue is set to state 2 instead and nothing
     * starts. Only the three extensions checked in pauseDownload start a transfer; for any other
     * extension the state still becomes 1.
     */
    private void startNextQueuedDownload() {
        ArrayList<DownloadQueue> queues = bookDatabase.getDownloadQueuesByState(4);
        if (queues != null && queues.size() > 0) {
            DownloadQueue next = queues.get(0);
            Book nextBook = bookDatabase.getBookById(Integer.valueOf(next.getBookid()).intValue());
            if (AppUtils.isDiskFull(nextBook, next.getType())) {
                ToastHelper.showToast(context.getApplicationContext(), context.getString(R.string.str_disk_full), Toast.LENGTH_LONG);
                for (int i = 0; i < queues.size(); i++) {
                    DownloadQueue q = queues.get(i);
                    q.setState(2);
                    bookDatabase.saveDownloadQueue(q);
                }
                return;
            }
            next.setState(1);
            bookDatabase.saveDownloadQueue(next);
            if (nextBook.getExtByType(next.getType()).equals(".ygb") || nextBook.getExtByType(next.getType()).equals(".package") || nextBook.getExtByType(next.getType()).equals(".epub")) {
                downloadManager.startDownload(nextBook.getId(), nextBook.getFilePathLocal());
            }
        }
    }

    /**
     * Shows either the price views or the progress bar for a cell from its queue state, with no
     * queue treated as state 0. A null holder returns at once.
     */
    final void bindHolder(ViewHolder holder, GoodsLimitFree book, int position) {
        if (holder == null) {
            return;
        }
        NeuProgressBar progressBar = holder.progressBar;
        TextView priceTv = holder.price;
        TextView originalPriceTv = holder.originalPrice;
        DownloadQueue queue = bookDatabase.getDownloadQueueByBookId(book.getId());
        int percent;
        int state;
        if (queue == null) {
            percent = 0;
            state = 0;
        } else {
            state = queue.getState();
            // Stored completion is divided by ten before display, so 750 gives 75; onTaskProgress
            // applies the same division to live updates.
            percent = queue.getCompletePercent() / 10;
        }
        progressBar.setProgress(percent);

        // States 0 and 5 keep the price button, 2 (paused), 4 (waiting) and 6 (error) show a
        // labelled progress bar, and every other state, 1 and 3 included, shows the running
        // progress bar.
        switch (state) {
            case 0:
                progressBar.setVisibility(View.GONE);
                priceTv.setVisibility(View.VISIBLE);
                if (isOnSale(book)) {
                    originalPriceTv.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the original price's space in the layout.
                    originalPriceTv.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setText(this.context.getString(R.string.str_btn_pause));
                progressBar.pause();
                priceTv.setVisibility(View.GONE);
                progressBar.setText(this.context.getString(R.string.str_btn_pause));
                originalPriceTv.setVisibility(View.INVISIBLE);
                break;
            case 4:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.showWaiting();
                progressBar.setText(this.context.getString(R.string.str_wait));
                priceTv.setVisibility(View.GONE);
                originalPriceTv.setVisibility(View.INVISIBLE);
                break;
            case 5:
                progressBar.setVisibility(View.GONE);
                priceTv.setVisibility(View.VISIBLE);
                originalPriceTv.setVisibility(View.INVISIBLE);
                break;
            case 6:
                progressBar.setVisibility(View.VISIBLE);
                priceTv.setVisibility(View.GONE);
                progressBar.setText("下载错误");
                originalPriceTv.setVisibility(View.INVISIBLE);
                break;
            default:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setText(this.context.getString(R.string.downloading));
                priceTv.setVisibility(View.GONE);
                progressBar.start();
                originalPriceTv.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * No queue, or a queue of type 12, gives the price text: "0.00" or "0" yields the free text
     * and anything else the formatted price plus the yuan suffix. Otherwise the result depends on
     * state: 0 gives the price text, 1 and 4 give loading, 2, 3 and 6 give pause, 5 gives open,
     * and any other state gives an empty string.
     */
    private String getButtonText(DownloadQueue queue, String goodsPrice) {
        String ret = "";
        if (queue != null && queue.getType() == 12) {
            if (goodsPrice.equals("0.00") || goodsPrice.equals("0")) {
                ret = context.getResources().getString(R.string.str_btn_free);
            } else {
                ret = AppUtils.formatPrice(goodsPrice) + context.getResources().getString(R.string.str_yuan);
            }
            return ret;
        }

        if (queue != null) {
            switch (queue.getState()) {
                case 0:
                    if (goodsPrice.equals("0.00") || goodsPrice.equals("0")) {
                        ret = context.getResources().getString(R.string.str_btn_free);
                    } else {
                        ret = AppUtils.formatPrice(goodsPrice) + context.getResources().getString(R.string.str_yuan);
                    }
                    break;
                case 1:
                    ret = context.getResources().getString(R.string.str_btn_loading);
                    break;
                case 2:
                case 6:
                    ret = context.getResources().getString(R.string.str_btn_pause);
                    break;
                case 3:
                    ret = context.getResources().getString(R.string.str_btn_pause);
                    break;
                case 4:
                    ret = context.getResources().getString(R.string.str_btn_loading);
                    break;
                case 5:
                    ret = context.getResources().getString(R.string.str_btn_open);
                    break;
                default:
                    break;
            }
        } else {
            if (goodsPrice.equals("0.00") || goodsPrice.equals("0")) {
                ret = context.getResources().getString(R.string.str_btn_free);
            } else {
                ret = AppUtils.formatPrice(goodsPrice) + context.getResources().getString(R.string.str_yuan);
            }
        }
        return ret;
    }

    /**
     * Replaces the list without notifying; the grid redraws only after notifyDataSetChanged.
     */
    public void setGoodsList(List<GoodsLimitFree> goodsList) {
        this.goodsList = goodsList;
    }

    public List<GoodsLimitFree> getGoodsList() {
        return goodsList;
    }

    /**
     * Returns -1 when no cell is waiting for confirmation.
     */
    public int getPendingPosition() {
        return pendingPosition;
    }

    /**
     * One cell's views, found once at inflate and kept as the view's tag; bottomLayout,
     * seriesTitle, age and ageLayout are set only on tablets.
     */
    class ViewHolder {
        ImageView cover;
        TextView price;
        TextView downloadButton;
        TextView title;
        ImageView sideBg;
        ImageView grayBg;
        RelativeLayout bottomLayout;
        TextView seriesTitle;
        TextView age;
        RelativeLayout ageLayout;
        TextView originalPrice;
        ImageView cornerTag;
        NeuProgressBar progressBar;

        private ViewHolder() {}
    }

    /**
     * True only for a limited or discount tag with a real original price that differs from the
     * price, on a book that is not region-restricted; the string "null" counts as no original
     * price. For example, tag "discount", price "5.00" and original "10.00" give true, while
     * original "5.00" gives false.
     */
    private boolean isOnSale(GoodsLimitFree book) {
        return book.getOriginal_price() != null
               && !book.getOriginal_price().equals("null")
               && (book.getFree_tag().equals("limited") || book.getFree_tag().equals("discount"))
               && !book.isRegionalRestriction()
               && !book.getOriginal_price().equals(book.getPrice());
    }
}
