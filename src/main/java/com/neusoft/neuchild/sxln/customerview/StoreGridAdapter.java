/*
 * Fills a store grid from a list of goods, three cells to a row, and keeps each cell's price
 * label, corner tag and progress bar in step with the download queue stored through BookDao.
 * getView binds each cell and picks tap listeners by the label text that buildPriceLabel derives
 * from queue state, then updateItemState swaps between label and progress bar. Progress arrives
 * through a DownloadProgressListener registered on the application's download manager.
 * resumeDownload pauses a book and starts the next waiting entry. selectedPosition and
 * selectedHolder are shared with FreeDownloadClickListener.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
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

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class StoreGridAdapter extends BaseAdapter {
    /**
     * Taken from MainApplication in bindDownloadManager and used to pause and start downloads.
     */
    DownloadController downloadManager;
    private ImageLoader bookCoverLoader = null;
    /**
     * Package-visible so DownloadProgressListener can map a book id to a grid position.
     */
    List<Goods> goodsList; // 数据源
    /**
     * Needed to turn a goods position into a visible child view in resumeDownload and
     * DownloadProgressListener.
     */
    AbsListView gridView;
    final Context context;
    private LayoutInflater inflater;
    /**
     * Source of the queue entries and book records behind every label and state decision.
     */
    final BookDao dbHelper;
    int selectedPosition = -1;// 选中的位置
    /**
     * The cell whose free-download button is showing; FreeDownloadClickListener restores it when
     * another free item is tapped.
     */
    ViewHolder selectedHolder = null;
    /**
     * Cover width and height in pixels from AppUtils.getBookCoverSize, applied to covers, titles
     * and backgrounds.
     */
    private final int cellWidth;
    private final int cellHeight;
    public boolean isEditMode;
    private final int blankCellHeight;// 图书封面之上的空白高度，用以在占一行空间却不够一行图片时

    public StoreGridAdapter(final List<Goods> goodsList, final Context context, AbsListView mView) {
        this.gridView = mView;
        this.goodsList = goodsList;
        this.context = context;
        dbHelper = new BookDao(this.context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater = LayoutInflater.from(this.context);
        this.bookCoverLoader = ImageLoader.getInstance(context);
        // The cover cache is cleared on each construction as well as in release.
        bookCoverLoader.clearCache();
        int[] size = AppUtils.getBookCoverSize(this.context); // 图书封面在grid中的宽度、高度
        cellWidth = size[0];
        cellHeight = size[1];
        int offset = 8;
        // Sum of the top margin, cover height, vertical spacing, both text sizes and 8 dp in
        // pixels; at density 2 the last term adds 16 px.
        blankCellHeight = (int) (this.context.getResources().getDimensionPixelSize(R.dimen.grid_margin_top) + cellHeight
                + this.context.getResources().getDimensionPixelSize(R.dimen.grid_vertical_spacing)
                + this.context.getResources().getDimensionPixelSize(R.dimen.grid_book_name_size)
                + this.context.getResources().getDimensionPixelSize(R.dimen.store_book_cell_top_text_size) + (offset * this.context.getResources()
                .getDisplayMetrics().density));
        // Registering here means progress callbacks reach this adapter from construction on.
        bindDownloadManager();

    }

    public void bindDownloadManager() {
        downloadManager = ((MainApplication) this.context.getApplicationContext()).getDownloadManager();
        DownloadProgressListener progressL = new DownloadProgressListener(this);
        downloadManager.setDownloadListener(progressL);

    }

    // 补齐最后一行，再多加一行空白格
    @Override
    public int getCount() {
        int count = 0;
        if (goodsList != null) {
            // For 7 goods, 3 - 7 % 3 = 2, which is not 3, so add becomes 5 and the count is 12
            // (two cells to finish the row plus a blank row); for 6 goods add stays 3 and the
            // count is 9; an empty list gives 3.
            int add = 3 - goodsList.size() % 3;
            if (add != 3) {
                add = add + 3;
            }
            count = goodsList.size() + add;
        }
        return count;
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position itself rather than the goods; callers read goodsList directly.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // 如果已经超出了 添加空白
        if (goodsList.size() <= position) {
            // Blank cells are inflated fresh with a null tag, so the tag check below never reuses
            // them as goods cells.
            convertView = this.inflater.inflate(R.layout.grid_store_blank, null);
            convertView.setVisibility(View.VISIBLE);
            convertView.setTag(null);
            // 最后一行以外的空白格设置高度
            if (position < getCount() - 3) {
                ((ViewGroup) convertView).getChildAt(0).getLayoutParams().height = this.blankCellHeight;
            }
            return convertView;
        }
        Goods goods = this.goodsList.get(position);
        final ViewHolder holder;
        // A recycled view is reused only if it carries a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            // 加载商店Grid布局
            convertView = this.inflater.inflate(R.layout.grid_store_cell, null);
            convertView.setVisibility(View.VISIBLE);
            holder = new ViewHolder();
            holder.bookImage = (ImageView) convertView.findViewById(R.id.imageV_book);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            holder.downloadView = (TextView) convertView.findViewById(R.id.tv_download);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.sideBg = (ImageView) convertView.findViewById(R.id.imageV_side_bg);
            holder.grayTranBg = (ImageView) convertView.findViewById(R.id.gray_tran_bg);
            holder.progressBar = (NeuProgressBar) convertView.findViewById(R.id.progressBar);
            holder.originalPriceView = (TextView) convertView.findViewById(R.id.original_price);
            holder.cornerTagView = (ImageView) convertView.findViewById(R.id.iv_corner_tag);
            // 原价加删除线
            holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // Only tablet cells get the bottom panel sized to the cover and the series and age
            // views, which are filled again later only on tablets.
            if (AppUtils.isTablet(this.context)) {
                holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.linear_bottom);
                LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) holder.bottomLayout.getLayoutParams();
                bottomParams.width = this.cellWidth;
                bottomParams.height = this.cellHeight;
                holder.seriesTitleView = (TextView) convertView.findViewById(R.id.tv_series_title);
                holder.ageView = (TextView) convertView.findViewById(R.id.tv_age);
            }

            DialogUtils.styleText(holder.titleView);
            DialogUtils.styleText(holder.priceView);
            DialogUtils.styleText(holder.downloadView);

            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(this.cellWidth, this.cellHeight);
            cellParams.gravity = Gravity.CENTER;
            if (holder.sideBg != null) {
                ViewGroup.LayoutParams params = holder.sideBg.getLayoutParams();
                int side_top_height = this.context.getResources().getDimensionPixelSize(R.dimen.store_book_cell_top_space);
                int side_left_width = this.context.getResources().getDimensionPixelSize(R.dimen.store_book_cell_left_space);
                params.width = this.cellWidth + side_left_width;
                params.height = side_top_height + this.cellHeight;
                holder.sideBg.setLayoutParams(params);
                LinearLayout mLayout = ((LinearLayout) holder.sideBg.getParent());

                mLayout.setPadding(side_left_width * 2, 0, 0, 0);
            }
            if (holder.titleView != null) {
                holder.titleView.getLayoutParams().width = cellWidth;
            }
            if (holder.bookImage != null) {
                holder.bookImage.setLayoutParams(cellParams);

                FrameLayout.LayoutParams lphotoParams = (FrameLayout.LayoutParams) convertView.findViewById(R.id.ll_book_photo)
                        .getLayoutParams();
                FrameLayout.LayoutParams grayTranBgParams = (FrameLayout.LayoutParams) holder.grayTranBg.getLayoutParams();
                // Tablet and phone layouts use different dp offsets around the cover; for example,
                // a 100 px cover at density 2 gets a 116 px frame width on tablets.
                if (AppUtils.isTablet(context)) {
                    lphotoParams.width = this.cellWidth + AppUtils.dpToPx(8.0F, this.context);
                    lphotoParams.height = this.cellHeight + AppUtils.dpToPx(8.0F, this.context);
                    grayTranBgParams.width = this.cellWidth + AppUtils.dpToPx(1.0F, this.context);
                    grayTranBgParams.height = this.cellHeight + AppUtils.dpToPx(8.0F, this.context);
                    grayTranBgParams.leftMargin = AppUtils.dpToPx(-1.0F, this.context);
                } else {
                    lphotoParams.width = this.cellWidth + AppUtils.dpToPx(6.0F, this.context);
                    lphotoParams.height = this.cellHeight + AppUtils.dpToPx(9.0F, this.context);
                    grayTranBgParams.width = this.cellWidth;
                    grayTranBgParams.height = this.cellHeight + AppUtils.dpToPx(9.0F, this.context);
                }
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The label shows for an empty, goods or bundle type; other types keep its space but hide
        // it.
        if (TextUtils.isEmpty(goods.getType()) || goods.getType().equals("goods") || goods.getType().equals("bundle")) {
            holder.priceView.setVisibility(View.VISIBLE);
        } else {
            holder.priceView.setVisibility(View.INVISIBLE);
        }
        // Hidden on every bind; only FreeDownloadClickListener reveals it.
        holder.downloadView.setVisibility(View.GONE);
        // Regional restriction takes priority over price and removes any tap action.
        if (goods.isRegionalRestriction()) {
            holder.priceView.setText(context.getResources().getString(R.string.mainland_china_only));// 本地限定
            holder.priceView.setTextColor(context.getResources().getColorStateList(R.color.tag_color_selected));
            holder.priceView.setBackgroundResource(R.drawable.btn_load_bg);
            holder.priceView.setOnClickListener(null);
        } else if (goods.getPrice() != null) {

            // The label comes from the queue entry's state, and the branches below compare it with
            // resource strings to choose style and tap action.
            DownloadQueue dq = dbHelper.getDownloadQueueByBookId(goods.getId());
            String priceT = buildPriceLabel(dq, goods.getPrice());

            holder.priceView.setText(priceT);

            // Loading and pause labels turn grey and inert.
            if (priceT.equals(context.getString(R.string.str_btn_pause)) || priceT.equals(context.getString(R.string.str_btn_loading))) {
                holder.priceView.setBackgroundDrawable(null);
                holder.priceView.setTextColor(context.getResources().getColor(R.color.text_disable));
                holder.priceView.setOnClickListener(null);
            } else if (priceT.equals(context.getString(R.string.str_btn_open))) {
                holder.priceView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_open));
                holder.priceView.setTextColor(context.getResources().getColor(R.color.tag_color_selected));
                holder.priceView.setOnClickListener(new LoginClickListener(this, goods));
            } else if (goods.getPrice().equals("0.00") || goods.getPrice().equals("0")) {
                // 免费
                // 设置自定义的背景图片
                holder.priceView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_free_bg));
                // Only the exact strings "0.00" and "0" count as free, so "0.0" takes the paid
                // branch.
                holder.priceView.setTextColor(context.getResources().getColor(R.color.free_text_color));
                holder.downloadView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_free_bg));
                holder.downloadView.setTextColor(context.getResources().getColor(R.color.free_text_color));
                // The listener captures the label, holder and position so that it can mark this
                // cell as selected.
                holder.priceView.setOnClickListener(new FreeDownloadClickListener(this, priceT, holder, position, goods));
            } else {
                // 付费
                // 设置自定义的背景图片
                holder.priceView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_load_bg));
                holder.priceView.setTextColor(context.getResources().getColor(R.color.tag_color_selected));
                holder.downloadView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_load_bg));
                holder.downloadView.setTextColor(context.getResources().getColor(R.color.tag_color_selected));
                holder.priceView.setOnClickListener(new BuyButtonClickListener(this, priceT, goods, holder, position));

            }
        }
        // Each known free tag picks a corner image; any other value hides the corner.
        if (goods.getFree_tag().equals("limited")) {
            holder.cornerTagView.setVisibility(View.VISIBLE);
            holder.cornerTagView.setImageResource(R.drawable.img_goods_tag_limited);
        } else if (goods.getFree_tag().equals("discount")) {
            holder.cornerTagView.setVisibility(View.VISIBLE);
            holder.cornerTagView.setImageResource(R.drawable.img_goods_tag_sale);
        } else if (goods.getFree_tag().equals("new_book")) {
            holder.cornerTagView.setVisibility(View.VISIBLE);
            holder.cornerTagView.setImageResource(R.drawable.img_goods_tag_new);
        } else {
            holder.cornerTagView.setVisibility(View.GONE);
        }

        if (hasOriginalPriceDiscount(goods)) {
            String originalPriceStr = goods.getOriginal_price();
            // Only a one-character price is padded: "5" becomes "5.00", while "10" stays as it is.
            if (originalPriceStr.length() == 1) {
                originalPriceStr = originalPriceStr + ".00";
            }
            holder.originalPriceView.setText(originalPriceStr);
        } else {
            // Cleared so that a recycled cell does not show another item's struck price.
            holder.originalPriceView.setText(null);
        }

        // 异步加载图书封面
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(goods.getImage_url(), holder.bookImage, MainApplication.getBookCoverOptions());
        if (goods.getName() != null) {
            holder.titleView.setText(goods.getName());
        }
        // seriesTitleView and ageView are set only when the holder was built on a tablet.
        if (AppUtils.isTablet(context)) {
            holder.seriesTitleView.setText(goods.getSeriesName());
            holder.ageView.setText("单本");
        }

        // Runs after the label is set so that queue state can hide it in favour of the progress
        // bar.
        updateItemState(holder, goods, position);
        holder.progressBar.setOnStateClickListener(new ProgressBarActionListener(this, goods, position));

        return convertView;
    }

    /**
     * For .ygb, .package and .epub files, marks the queue entry state 2 and asks the manager to
     * pause it. Then, whenever no entry is in state 1, it starts the first state-4 entry,
     * refreshes the visible cell and redraws the grid.
     */
    void resumeDownload(final int goodsId, final int position) {
        DownloadQueue mDl = dbHelper.getDownloadQueueByBookId(goodsId);
        Book mB = dbHelper.getBookById(goodsId);
        if (mB.getExtByType(mDl.getType()).equals(".ygb") || mB.getExtByType(mDl.getType()).equals(".package")
                || mB.getExtByType(mDl.getType()).equals(".epub")) {
            // With no file path the pause stops here with a toast, and nothing else in this method
            // runs.
            if (TextUtils.isEmpty(mB.getFilePathByType(mDl.getType()))) {
                ToastHelper.showToast(context.getApplicationContext(), "暂停失败,文件路径丢失", 500);
                return;
            } else {
                mDl.setState(2);
                dbHelper.saveDownloadQueue(mDl);

                // Drops the stored path's last character and appends the extension: with ".epub",
                // a path "a/b_" gives "a/b.epub".
                String mPath = mB.getFilePathByType(mDl.getType()).substring(0, mB.getFilePathByType(mDl.getType()).length() - 1)
                        + mB.getExtByType(mDl.getType());
                downloadManager.pauseDownload(mB.getId(), mPath);
            }

        }

        // Runs after the pause is saved, so the paused entry no longer counts as running.
        final boolean hasDownloading = hasActiveDownload();
        if (!hasDownloading) {
            startNextQueued();
        }

        // getFirstVisiblePosition()和getLastVisiblePosition()两个方法可以得到当前可视区域在GridView中第一条和最后一条数据的位置。
        final int first = this.gridView.getFirstVisiblePosition();
        final int last = this.gridView.getLastVisiblePosition();
        // Only a visible position has a child view, indexed from the first visible row.
        if (position >= first && position <= last) {
            View convertView = this.gridView.getChildAt(position - first);

            ViewHolder holder = (ViewHolder) convertView.getTag();
            for (Goods goods : goodsList) {
                if (goods.getId() == goodsId) {
                    updateItemState(holder, goods, position);
                    break;
                }
            }
        }

        // A full redraw follows, which rebinds every label from the saved queue state.
        notifyDataSetChanged();
        AppUtils.playClickSound((context));
    }

    // 是否有正在下载的任务
    private boolean hasActiveDownload() {
        // True when the state-1 lookup returns an entry.
        return dbHelper.getDownloadQueueByState(1) != null;
    }

    private void startNextQueued() {
        ArrayList<DownloadQueue> files = null;
        Book b = null;
        DownloadQueue next = null;
        // Entries in state 4 wait their turn; only the first one returned is started.
        files = dbHelper.getDownloadQueuesByState(4);
        if (files != null && files.size() > 0) {
            next = files.get(0);
            b = dbHelper.getBookById(Integer.valueOf(next.getBookid()));

            // If the disk check fails for that entry, every waiting entry is moved to state 2 and
            // none starts.
            boolean spaceFull = AppUtils.isDiskFull(b, next.getType());
            if (spaceFull) {
                ToastHelper.showToast(context.getApplicationContext(), context.getString(R.string.str_disk_full), Toast.LENGTH_LONG);
                for (int i = 0; i < files.size(); i++) {
                    DownloadQueue q = files.get(i);
                    q.setState(2);
                    dbHelper.saveDownloadQueue(q);
                }
                return;
            }

            // State 1 is saved before the start call, so hasActiveDownload sees it at once.
            next.setState(1);
            dbHelper.saveDownloadQueue(next);

            // Only these three extensions are passed to startDownload.
            if (b.getExtByType(next.getType()).equals(".ygb") || b.getExtByType(next.getType()).equals(".package")
                    || b.getExtByType(next.getType()).equals(".epub")) {
                downloadManager.startDownload(b.getId(), b.getFilePathLocal());
            }
        }
    }

    // 状态改变时部分UI的显示
    final void updateItemState(final ViewHolder viewHolder, final Goods goods, final int position) {
        if (viewHolder != null) {
            final NeuProgressBar mProgressBar = viewHolder.progressBar;
            final TextView mPriceView = viewHolder.priceView;
            final TextView originalPriceView = viewHolder.originalPriceView;
            int mState = 0;
            int mPercent = 0;
            // A book with no queue entry is drawn as state 0 with no progress.
            DownloadQueue mDq = dbHelper.getDownloadQueueByBookId(goods.getId());
            if (mDq == null) {
                mState = 0;
                mPercent = 0;
            } else {
                mState = mDq.getState();
                // The stored percent is divided by ten for the bar, so 730 shows as 73.
                mPercent = mDq.getCompletePercent() / 10;
            }

            mProgressBar.setProgress(mPercent);

            // Each state chooses between the progress bar and the price label; the struck original
            // price shows only in state 0 when hasOriginalPriceDiscount holds.
            switch (mState) {
                case 1:
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setText(this.context.getString(R.string.downloading));
                    mPriceView.setVisibility(View.GONE);
                    mProgressBar.start();
                    originalPriceView.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    mProgressBar.setVisibility(View.GONE);
                    mPriceView.setVisibility(View.VISIBLE);
                    // 以下处理价格。如果有划线价格才显示。
                    if (hasOriginalPriceDiscount(goods)) {
                        originalPriceView.setVisibility(View.VISIBLE);
                    } else {
                        originalPriceView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 4:
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.showWaiting();
                    mProgressBar.setText(this.context.getString(R.string.str_wait));
                    mPriceView.setVisibility(View.GONE);
                    originalPriceView.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setText(this.context.getString(R.string.str_btn_pause));
                    mProgressBar.pause();
                    mPriceView.setVisibility(View.GONE);
                    mProgressBar.setText(this.context.getString(R.string.str_btn_pause));
                    originalPriceView.setVisibility(View.INVISIBLE);
                    break;
                // State 5 shows the label, which buildPriceLabel sets to the open text, without
                // progress.
                case 5:
                    mProgressBar.setVisibility(View.GONE);
                    mPriceView.setVisibility(View.VISIBLE);
                    originalPriceView.setVisibility(View.INVISIBLE);
                    break;
                // State 6 keeps the bar visible with a fixed error text.
                case 6:
                    mProgressBar.setVisibility(View.VISIBLE);
                    mPriceView.setVisibility(View.GONE);
                    mProgressBar.setText("下载错误");
                    originalPriceView.setVisibility(View.INVISIBLE);
                    break;

                // Any other state, 3 included, is drawn like state 1.
                default:
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setText(this.context.getString(R.string.downloading));
                    mPriceView.setVisibility(View.GONE);
                    mProgressBar.start();
                    originalPriceView.setVisibility(View.INVISIBLE);
                    break;

            }
        }
    }

    /**
     * Gives the label text that getView matches against. A type-12 entry or no entry gives the
     * price; states 1 and 4 give loading; states 2, 3 and 6 give pause; state 5 gives open; state
     * 0 gives the price; any other state gives an empty string.
     */
    private String buildPriceLabel(final DownloadQueue dq, final String realPrice) {
        String price = "";
        if (dq != null && dq.getType() == 12) {
            // Free means the exact text "0.00" or "0"; any other price is formatted by
            // AppUtils.formatPrice and followed by the yuan suffix.
            price = (realPrice.equals("0.00") || realPrice.equals("0")) ? this.context.getResources().getString(R.string.str_btn_free) :

            AppUtils.formatPrice(realPrice) + this.context.getResources().getString(R.string.str_yuan);
        } else if (dq != null) {
            switch (dq.getState()) {
                case 1:
                    price = this.context.getResources().getString(R.string.str_btn_loading);
                    break;
                case 0:
                    price = (realPrice.equals("0.00") || realPrice.equals("0")) ? this.context.getResources().getString(R.string.str_btn_free) :
                            AppUtils.formatPrice(realPrice)
                            + this.context.getResources().getString(R.string.str_yuan);
                    break;
                case 4:
                    price = this.context.getResources().getString(R.string.str_btn_loading);
                    break;
                case 2:
                    price = this.context.getResources().getString(R.string.str_btn_pause);
                    break;
                case 3:
                    price = this.context.getResources().getString(R.string.str_btn_pause);
                    break;
                case 5:
                    price = this.context.getResources().getString(R.string.str_btn_open);
                    break;
                case 6:
                    price = this.context.getResources().getString(R.string.str_btn_pause);
                    break;
                // An empty label matches none of getView's label checks, so the cell falls through
                // to free or paid styling by price.
                default:
                    break;
            }
        } else {
            price = (realPrice.equals("0.00") || realPrice.equals("0")) ? this.context.getResources().getString(R.string.str_btn_free) :

            AppUtils.formatPrice(realPrice) + this.context.getResources().getString(R.string.str_yuan);
        }
        return price;
    }

    /**
     * Only swaps the list; nothing redraws until notifyDataSetChanged is called.
     */
    public void setGoods(final List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Clears the cover cache.
     */
    public void release() {
        bookCoverLoader.clearCache();
    }

    /**
     * Stored as each goods cell's tag; blank cells carry a null tag instead.
     */
    class ViewHolder {
        ImageView bookImage;// 书的封面
        TextView priceView;
        TextView downloadView;
        TextView titleView;
        ImageView sideBg;
        ImageView grayTranBg;
        /**
         * bottomLayout, seriesTitleView and ageView are set only on tablets.
         */
        RelativeLayout bottomLayout;
        NeuProgressBar progressBar;
        TextView originalPriceView;// 原价
        ImageView cornerTagView;// 右上角标签
        TextView seriesTitleView;// 套装名称
        TextView ageView;// 年龄段

        private ViewHolder() {}
    }

    public List<Goods> getGoods() {
        return this.goodsList;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // 是否显示划线原价
    private boolean hasOriginalPriceDiscount(Goods goods) {
        // The original must be present and not the text "null", the tag must be limited or
        // discount, regional restriction must be off, and the original must differ from the price
        // as a string, so "5.00" against "5" still counts as different.
        return goods.getOriginal_price() != null && !goods.getOriginal_price().equals("null")
                && (goods.getFree_tag().equals("limited") || goods.getFree_tag().equals("discount")) && !goods.isRegionalRestriction()
                && !goods.getOriginal_price().equals(goods.getPrice());
    }

}
