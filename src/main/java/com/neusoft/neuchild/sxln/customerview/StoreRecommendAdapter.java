/*
 * Adapts a list of Recommend sections for a ListView, each row showing a title, a more view and
 * two rows of cover cells. getView inflates one of two row layouts by view type, caches its views
 * and calls bindRecommend. Gallery sections get plain images, while other sections get BookItem
 * cells with price, corner tag and download state read from the BookDao download queue. Click
 * handlers are listener classes that receive this adapter. pauseDownloadTask and
 * startNextWaitingDownload rewrite queue states in BookDao, drive the DownloadController
 * registered at construction and refresh the list.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.Recommend;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.ViewAnimations;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表
 */
public class StoreRecommendAdapter extends BaseAdapter {

    /**
     * Recommend type whose goods always get a price view, whatever their own type.
     */
    private static final String                 RANKING_TYPE     = "_ranking";
    public static final int                     VIEW_TYPE_NORMAL = 0;
    public static final int                     VIEW_TYPE_GALLERY = 1;

    /**
     * Every BookItem cell bound so far, each added once. Recycled rows reuse their cells, so the
     * list grows only when new rows are inflated.
     */
    List<BookItem>                              bookItems        = new ArrayList<BookItem>();
    private final List<Recommend>               recommends;
    final BookDao                               dataManager;
    final Context                               context;
    OnGoodsClickListener                        goodsClickListener;
    OnDownloadClickListener                     downloadClickListener;
    private final LayoutInflater                inflater;
    /**
     * Row title backgrounds indexed by position; getView wraps the index by modulo.
     */
    private int[]                               backgroundResIds;

    /**
     * Cover size, computed once in the constructor from screen width and orientation. Only gallery
     * images are resized with it, and the height is half the width.
     */
    int                                         itemWidth;
    int                                         itemHeight;
    BookItem                                    currentBookItem;
    private View                                popupView;
    /**
     * Obtained from MainApplication in registerDownloadListener; pause and start requests go
     * through it.
     */
    DownloadController downloadManager;

    /**
     * Requires the application context to be MainApplication. Each call sets a new progress
     * listener on the shared controller.
     */
    public void registerDownloadListener() {
        downloadManager = ((MainApplication) context.getApplicationContext()).getDownloadManager();
        downloadManager.setDownloadListener(new StoreRecommendProgressListener(this));
    }

    public StoreRecommendAdapter(Context context, List<Recommend> recommends) {
        if (AppUtils.getScreenWidth() < 801) {
            backgroundResIds = new int[]{R.drawable.img_left_red_line, R.drawable.img_left_red_line, R.drawable
                .img_left_red_line, R.drawable.img_left_red_line};
        } else {
            backgroundResIds = new int[]{R.drawable.img_left_red_line, R.drawable.img_left_red_line, R.drawable
                .img_left_red_line, R.drawable.img_left_red_line};
        }
        this.recommends = recommends;
        this.context = context;
        this.dataManager = new BookDao(this.context);
        this.inflater = LayoutInflater.from(this.context);
        // Landscape fits three covers with four spacings, e.g. width 1280 and spacing 16 give
        // (1280 - 64) / 3 = 405. Portrait fits two with three spacings, with the spacing truncated
        // to int first, e.g. 720 and 16 give (720 - 48) / 2 = 336, so itemHeight is 168.
        if (AppUtils.isLandscape(context)) {
            itemWidth = (int) (((AppUtils.getScreenWidth() - context.getResources()
                .getDimension(R.dimen.store_grid_horizontal_spacing) * 4) / 3.0f));
        } else {
            itemWidth = (AppUtils.getScreenWidth() - (int) context.getResources().getDimension(
                R.dimen.store_grid_horizontal_spacing) * 3) / 2;
        }
        itemHeight = itemWidth / 2;
        // Because this runs in the constructor, each new adapter sets its own listener on the
        // download controller.
        registerDownloadListener();
    }

    /**
     * 绑定推荐窗口
     */
    private void bindRecommend(final ViewHolder rowViewHolder, final int position) {
        // getItem returns null for an empty list, and then nothing is bound.
        final Recommend recommend = (Recommend) getItem(position);
        if (recommend != null) {
            final List<Goods> goodsList = recommend.getGoodsList();
            ViewGroup top10Cover = rowViewHolder.coverRow1;

            // Trims the name and also removes every space inside it.
            String title = recommend.getName().trim().replace(" ", "");
            // gallery类型
            if ("t".equals(recommend.getGallery())) {
                rowViewHolder.titleView.setText(title);
                DialogUtils.styleText(rowViewHolder.titleView);
                // Gallery rows hold contentCount images each, two in portrait and three in
                // landscape, so the gallery layout needs at least three image children per row.
                int contentCount = 2; // 每排显示的数量

                // 横屏
                if (AppUtils.isLandscape(context)) {
                    contentCount = 3;
                }
                // More appears only when the goods exceed two full rows, e.g. 5 goods in portrait,
                // since 5 > 4.
                if (goodsList.size() > contentCount * 2) {
                    rowViewHolder.moreView.setVisibility(View.VISIBLE);
                } else {
                    rowViewHolder.moreView.setVisibility(View.GONE);
                }
                rowViewHolder.moreView.setOnClickListener(new MoreTopicClickListener(this, goodsList, recommend));
                int size = 0;
                // The first row shows the smaller of contentCount and the goods count. Its unused
                // slots become INVISIBLE, so the filled slots keep their width.
                if (contentCount > goodsList.size()) {
                    size = goodsList.size();
                } else {
                    size = contentCount;
                }
                for (int i = 0; i < size; i++) {
                    ImageView iv = (ImageView) top10Cover.getChildAt(i);
                    Goods goods = goodsList.get(i);
                    ImageLoader.getInstance().displayImage(goods.getImage_url(), iv, MainApplication.getBookCoverOptions());
                    iv.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    params.width = itemWidth;
                    params.height = itemHeight;
                    iv.setOnClickListener(new RecommendDetailClickListener(this, goods));
                }
                for (int i = size; i < contentCount; i++) {
                    top10Cover.getChildAt(i).setVisibility(View.INVISIBLE);
                }

                // The second row takes goods from index contentCount up to twice contentCount,
                // placed in slot i - contentCount. For example, 5 goods in portrait fill row-two
                // slots 0 and 1 with goods 2 and 3.
                if (goodsList.size() > contentCount) {
                    rowViewHolder.coverRow2.setVisibility(View.VISIBLE);
                    ViewGroup grid_one2 = rowViewHolder.coverRow2;
                    int size2 = goodsList.size();
                    if (size2 > contentCount * 2) {
                        size2 = contentCount * 2;
                    }
                    for (int i = contentCount; i < size2; i++) {
                        ImageView iv = (ImageView) grid_one2.getChildAt(i - contentCount);
                        Goods goods = goodsList.get(i);
                        ImageLoader.getInstance().displayImage(goods.getImage_url(), iv,
                            MainApplication.getBookCoverOptions());
                        iv.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                        params.width = itemWidth;
                        params.height = itemHeight;
                        iv.setOnClickListener(new RecommendDetailClickListener2(this, goods));
                    }
                    for (int i = size2; i < contentCount * 2; i++) {
                        grid_one2.getChildAt(i - contentCount).setVisibility(View.INVISIBLE);
                    }
                } else {
                    rowViewHolder.coverRow2.setVisibility(View.GONE);
                }
            } else {
                rowViewHolder.titleView.setText(title);
                DialogUtils.styleText(rowViewHolder.titleView);
                // 点击标题本身跳转
                rowViewHolder.titleView.setOnClickListener(new RecommendMoreClickListener(this, recommend, position));
                rowViewHolder.moreView.setOnClickListener(new RecommendViewMoreClickListener(this, recommend, position));

                // Normal rows take the cell count from the first row's children and assume the
                // second row has as many BookItem children.
                int contentCount = rowViewHolder.coverRow1.getChildCount();
                // One full row or fewer hides the second row, and two rows or fewer shows it. Only
                // more than two rows shows the more view and enables the title, so only then does
                // the title's click listener matter.
                if (goodsList.size() <= contentCount) {
                    rowViewHolder.moreView.setVisibility(View.GONE);
                    rowViewHolder.titleView.setEnabled(false);
                    rowViewHolder.coverRow2.setVisibility(View.GONE);
                }else if(goodsList.size() <= contentCount * 2){
                    rowViewHolder.moreView.setVisibility(View.GONE);
                    rowViewHolder.titleView.setEnabled(false);
                    rowViewHolder.coverRow2.setVisibility(View.VISIBLE);
                }else {
                    rowViewHolder.moreView.setVisibility(View.VISIBLE);
                    // 当书籍超过两排时,点击标题进入更多界面
                    rowViewHolder.titleView.setEnabled(true);
                    rowViewHolder.coverRow2.setVisibility(View.VISIBLE);
                }
                int count = goodsList.size();
                int coverCount = contentCount * 2;
                // Walks every cell of both rows, where order is the row and group the column, e.g.
                // with 3 columns i = 4 gives row 1, column 1.
                for (int i = 0; i < coverCount; i++) {
                    int order = i / contentCount;
                    int group = i % contentCount;

                    ViewGroup bookCoverParent = order == 0 ? rowViewHolder.coverRow1 : rowViewHolder.coverRow2;
                    BookItem item = (BookItem) bookCoverParent.getChildAt(group);
                    // Position, row and column are set before the empty-cell check, so recycled
                    // cells carry this row's values even when hidden.
                    item.setMark(position);
                    item.setOrder(order);
                    item.setGroup(group);
                    if (!bookItems.contains(item)) {
                        bookItems.add(item);
                    }
                    // Cells past the goods count are hidden but keep their space.
                    if (i >= count) {
                        item.setVisibility(View.INVISIBLE);
                        continue;
                    }
                    item.setVisibility(View.VISIBLE);
                    final Goods goods = goodsList.get(i);
                    item.setPosition(goods.getId());
                    item.setVisibility(View.VISIBLE);
                
                    item.setOnClickListener(new StoreBookClickListener(this, goods, item));
                    if (goods.isRegionalRestriction()) {
                        item.showMainlandOnly();
                    } else {
                        // Price is shown for the ranking section and for goods or bundle types;
                        // other types hide it.
                        if (recommend.getType().equals(RANKING_TYPE) || goods.getType().equals("goods")
                            || goods.getType().equals("bundle")) {
                            item.setPriceVisibility(View.VISIBLE);
                            if (goods.getPrice() != null) {
                                // Free means a price of "null" or one that parses to 0. The "null"
                                // test comes first so it is never parsed, while any other
                                // non-numeric price would make Float.valueOf throw. The third flag
                                // is pay status 1.
                                item.updateBuyState(
                                    getPriceText(
                                            dataManager.getDownloadQueueByBookId(goods.getId()),
                                        goods.getPrice()), goods.getPrice().equals("null") || Float.valueOf(goods.getPrice())
                                        .equals(Float.valueOf("0.00")), goods
                                        .getPay_status()
                                        == 1);
                            }
                        } else {
                            item.setPriceVisibility(View.INVISIBLE);
                        }
                    }
                    // Series or bundle type takes precedence over the free tag. The tag string is
                    // compared directly, so it must not be null.
                    if (goods.getType().equals("series") || goods.getType().equals("bundle")) {
                        item.setCornerTag(R.drawable.img_goods_tag_series);
                    } else if (goods.getFree_tag().equals("limited")) {
                        item.setCornerTag(R.drawable.img_goods_tag_limited);
                    } else if (goods.getFree_tag().equals("discount")) {
                        item.setCornerTag(R.drawable.img_goods_tag_sale);
                    } else if (goods.getFree_tag().equals("new_book")) {
                        item.setCornerTag(R.drawable.img_goods_tag_new);
                    } else {
                        item.setCornerTagVisibility(View.GONE);
                    }

                    if (hasDiscount(goods)) {
                        item.setOriginalPrice(goods.getOriginal_price());
                    } else {
                        item.setOriginalPrice(null);

                    }

                    item.setListener(new BookItemActionListener(this, goods, item));
                    final ImageView iv = item.getBookImageView();
                    ImageLoader.getInstance().displayImage(goods.getImage_url(), iv, MainApplication.getBookCoverOptions());
                    // The price text comes from getPriceText, and its style follows that text. The
                    // open text gets the open button, prices "0.00", "0" or "null" get the free
                    // style, and anything else gets the paid style.
                    if (goods.isRegionalRestriction()) {
                        item.showMainlandOnly();
                    } else {
                        item.getPriceView().setText(getPriceText(dataManager.getDownloadQueueByBookId(goods.getId()), goods.getPrice()));
                        if (item.getPriceView().getText().toString().equals(context.getString(R.string.str_btn_open))) {
                            item.getPriceView().setBackgroundResource(R.drawable.btn_open);
                            item.getPriceView().setTextColor(
                                context.getResources().getColor(R.color.white));
                        } else if (goods.getPrice().equals("0.00") || goods.getPrice().equals("0")
                            || goods.getPrice().equals("null")) {
                            item.getPriceView().setBackgroundResource(R.drawable.btn_free_bg);
                            item.getPriceView().setTextColor(context.getResources().getColor(R.color.free_text_color));
                            item.getDownloadView().setBackgroundResource(R.drawable.btn_free_bg);
                            item.getDownloadView()
                                .setTextColor(context.getResources().getColor(R.color.free_text_color));
                        } else {
                            item.getPriceView().setBackgroundResource(R.drawable.btn_load_bg);
                            item.getPriceView().setTextColor(
                                context.getResources().getColor(R.color.tag_color_selected));
                            item.getDownloadView().setBackgroundResource(R.drawable.btn_load_bg);
                            item.getDownloadView()
                                .setTextColor(context.getResources().getColor(R.color.tag_color_selected));
                        }
                    }

                    item.setTitle(goods.getName());
                    // Only landscape cells show series and age details. Single goods show their
                    // series name with the single-volume label, while others show the goods count
                    // with the age views hidden.
                    if (AppUtils.isLandscape(context)) {
                        if (goods.getType().equals("goods")) {
                            item.setSeriesTitle(goods.getSeriesName());
                            item.setBookNumVisibility(View.GONE);
                            item.setAgeIconVisibility(View.VISIBLE);
                            item.setAgeVisibility(View.VISIBLE);
                            item.setAge("单本");
                        } else {
                            item.setSeriesTitle(context.getResources()
                                .getString(R.string.series_num, goods.getGoodsNum()));
                            item.setBookNumVisibility(View.VISIBLE);
                            item.setAgeIconVisibility(View.INVISIBLE);
                            item.setAgeVisibility(View.INVISIBLE);
                            item.setAge(goods.getAge_text());
                        }
                    }
                    // Download state is applied last, so its visibility choices override the price
                    // view set above.
                    updateDownloadState(item, goods);
                    item.getProgressBar().setOnStateClickListener(
                        new BookDownloadButtonListener(this, goods, item));
                }

            }
        }
    }

  
    /**
     * Pauses only books whose extension for the queue type is .ygb, .package or .epub. Other
     * extensions skip the pause but still reach the next-task check and the refresh. The queue and
     * book for this id are expected to exist.
     */
    void pauseDownloadTask(int bookid) {
        DownloadQueue queue = dataManager.getDownloadQueueByBookId(bookid);
        Book book = dataManager.getBookById(bookid);
        if (book.getExtByType(queue.getType()).equals(".ygb") || book.getExtByType(queue.getType()).equals(".package")
            || book.getExtByType(queue.getType()).equals(".epub")) {
            if (!TextUtils.isEmpty(book.getFilePathByType(queue.getType()))) {
                // 2: 暂停
                queue.setState(2);
                dataManager.saveDownloadQueue(queue);
                // Drops the last character of the stored path and appends the extension, e.g.
                // "/sd/123a" with ".epub" becomes "/sd/123.epub".
                String location = book.getFilePathByType(queue.getType())
                    .substring(0, book.getFilePathByType(queue.getType()).length() - 1)
                    + book.getExtByType(queue.getType());
                downloadManager.pauseDownload(book.getId(), location);
            } else {
                // Without a path the queue state is left unchanged and no refresh happens.
                ToastHelper.showToast(context.getApplicationContext(), "暂停失败,文件路径丢失", 500);
                return;
            }
        }
        // Pausing may free the single download slot, so the next waiting queue starts when no
        // queue is in state 1.
        if (!hasDownloadingTask()) {
            startNextWaitingDownload();
        }
        AppUtils.playClickSound(context);
        notifyDataSetChanged();
    }

    /**
     * 是否尚有正在下载的任务 （最多只能有一个task正在下载）
     */
    private boolean hasDownloadingTask() {
        // 1: 下载中
        return dataManager.getDownloadQueueByState(1) != null;
    }

    /**
     * Starts the first queue in the waiting list that BookDao returns for state 4; it does nothing
     * when that list is null or empty.
     */
    private void startNextWaitingDownload() {
        // 4: 等待中
        ArrayList<DownloadQueue> waitingList = dataManager.getDownloadQueuesByState(4);
        if (waitingList != null && waitingList.size() > 0) {
            DownloadQueue nextQueue = waitingList.get(0);
            Book book = dataManager.getBookById(Integer.valueOf(nextQueue.getBookid()));
            // If that first book does not fit on disk, every waiting queue is set to paused and
            // none starts.
            if(AppUtils.isDiskFull(book, nextQueue.getType())){
                ToastHelper.showToast(context.getApplicationContext(), context.getString(R.string.str_disk_full),
                    Toast.LENGTH_LONG);
                for(int i = 0; i < waitingList.size(); i++){
                    DownloadQueue downloadQueue = waitingList.get(i);
                    downloadQueue.setState(2);
                    dataManager.saveDownloadQueue(downloadQueue);
                }
                return;
            }
            // The queue is saved as downloading before the extension check. Only .ygb, .package
            // and .epub books then reach the controller, using the book's local file path.
            nextQueue.setState(1);
            dataManager.saveDownloadQueue(nextQueue);
            if (book.getExtByType(nextQueue.getType()).equals(".ygb")
                || book.getExtByType(nextQueue.getType()).equals(".package") || book.getExtByType(nextQueue.getType())
                    .equals(".epub")
                ) {
                downloadManager.startDownload(book.getId(), book.getFilePathLocal());
            }
        }
    }
    /**
     * With no queue the cell shows state 0 and zero progress. Otherwise progress is the stored
     * percent divided by ten with integer division, e.g. 735 gives 73.
     */
    private void updateDownloadState(BookItem item, Goods goods) {
        NeuProgressBar pb = item.getProgressBar();
        TextView tv_price = item.getPriceView();
        DownloadQueue queue = dataManager.getDownloadQueueByBookId(goods.getId());
        int state = 0;
        int percent = 0;
        if (queue != null) {
            state = queue.getState();
            percent = queue.getCompletePercent() / 10;
        }
        pb.setProgress(percent);
        // States 5 and 0 show the price view, plus the original price only when discounted. State
        // 1, state 3 and any unlisted state fall into default and show the running downloading
        // bar. State 6 shows the error text, 2 the paused bar and 4 the waiting bar.
        switch (state) {
        case 5:// 显示“打开”按钮
            if (hasDiscount(goods)) {
                item.setOriginalPriceVisibility(View.VISIBLE);
            } else {
                item.setOriginalPriceVisibility(View.INVISIBLE);
            }
            pb.setVisibility(View.GONE);
            tv_price.setVisibility(View.VISIBLE);

            break;
        case 1:// 正在下载进度条一直转动
        default:
            pb.setVisibility(View.VISIBLE);
            pb.setText(context.getString(R.string.downloading));
            tv_price.setVisibility(View.GONE);
            pb.start();
            item.setOriginalPriceVisibility(View.INVISIBLE);
            break;
        case 6:// 下载错误
            pb.setVisibility(View.VISIBLE);
            tv_price.setVisibility(View.GONE);
            pb.setText("下载错误");
            item.setOriginalPriceVisibility(View.INVISIBLE);
            break;
        case 2:// 显示“暂停”按钮
            pb.setVisibility(View.VISIBLE);
            pb.setText(context.getString(R.string.str_btn_pause));
            pb.pause();
            tv_price.setVisibility(View.GONE);
            pb.setText(context.getString(R.string.str_btn_pause));
            item.setOriginalPriceVisibility(View.INVISIBLE);
            break;
        case 4:// 等待“暂停”按钮
            pb.setVisibility(View.VISIBLE);
            pb.showWaiting();
            pb.setText(context.getString(R.string.str_wait));
            tv_price.setVisibility(View.GONE);
            item.setOriginalPriceVisibility(View.INVISIBLE);
            break;
        case 0:
            if (hasDiscount(goods)) {
                item.setOriginalPriceVisibility(View.VISIBLE);
            } else {
                item.setOriginalPriceVisibility(View.INVISIBLE);
            }
            pb.setVisibility(View.GONE);
            tv_price.setVisibility(View.VISIBLE);
            break;
        }
    }

    @Override
    public int getCount() {
        return recommends.size();
    }

    /**
     * Returns null when the list is null or empty, which bindRecommend checks for.
     */
    @Override
    public Object getItem(int position) {
        if (recommends == null || recommends.size() == 0) {
            return null;
        }
        return recommends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A gallery value of "t" selects the gallery layout. The value is compared directly, so it
     * must not be null.
     */
    @Override
    public int getItemViewType(int position) {
        boolean isGallery = recommends.get(position).getGallery().equals("t");
        return isGallery ? VIEW_TYPE_GALLERY : VIEW_TYPE_NORMAL;
    }

    /**
     * Must match the two row layouts, so the ListView only passes back a convertView of the same
     * type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        ViewHolder holder;
        // The four views are looked up once per inflated row and kept in the tag, so reused rows
        // skip these lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (viewType) {
            case VIEW_TYPE_NORMAL:
                convertView = inflater.inflate(R.layout.list_store_recommand_1, parent, false);
                break;
            case VIEW_TYPE_GALLERY:
                convertView = inflater.inflate(R.layout.list_store_recommand_2, parent, false);
                break;
            default:
                break;
            }

            holder.coverRow1 = (LinearLayout) convertView.findViewById(R.id.bookcover_parent1);
            holder.coverRow2 = (LinearLayout) convertView.findViewById(R.id.bookcover_parent2);
            holder.titleView = (TextView) convertView.findViewById(R.id.recommand_title);
            holder.moreView = convertView.findViewById(R.id.recommand_more);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RelativeLayout title_parent = (RelativeLayout) convertView.findViewById(R.id.title_parent);
        // Both branches give the same index when position is below the array length. Beyond it the
        // index wraps, e.g. position 5 with four entries uses index 1.
        if (backgroundResIds.length > position) {
            title_parent.setBackgroundResource(backgroundResIds[position]);
        } else {
            title_parent.setBackgroundResource(backgroundResIds[position % backgroundResIds.length]);
        }

        bindRecommend(holder, position);
        return convertView;
    }

    public void setGoodsClickListener(OnGoodsClickListener goodsClickListener) {
        this.goodsClickListener = goodsClickListener;
    }

    public void setDownloadClickListener(OnDownloadClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;
    }

    public static interface OnDownloadClickListener {
        public void onDownloadAction(int action, String price, int bookid);
    }

    public static interface OnGoodsClickListener {
        public void onGoodsSelected(Goods goods);
    }

    public static interface OnIndexChangedListener {
        public void onIndexChanged(int index);
    }

    /**
     * Caches a row's title, more view and two cover rows.
     */
    private final class ViewHolder {
        private TextView titleView;
        private View moreView;// 更多
        private LinearLayout coverRow1;
        private LinearLayout coverRow2;
    }

    /**
     * Type 12 queues always show the price or free text, whatever their state. Other queues map by
     * state: 0 to price or free, 2, 3 and 6 to pause, 5 to open, 1 and 4 to loading, and any other
     * state to an empty string. Without a queue, "0.00" or "0" is free, "null" gives the look
     * text, and any other price gets the yuan suffix, e.g. "6.00" followed by the yuan string.
     */
    private String getPriceText(DownloadQueue downloadQueue, String price) {
        String text = "";
        if (downloadQueue != null && downloadQueue.getType() == 12) { // 配置包特殊处理
            if (price.equals("0.00") || price.equals("0")) {
                text = context.getResources().getString(R.string.str_btn_free);
            } else {
                text = price + context.getResources().getString(R.string.str_yuan);
            }
        } else if (downloadQueue != null) {
            switch (downloadQueue.getState()) {
            case 0:
                if (price.equals("0.00") || price.equals("0")) {
                    text = context.getResources().getString(R.string.str_btn_free);
                } else {
                    text = price + context.getResources().getString(R.string.str_yuan);
                }
                break;
            case 6:
                text = context.getResources().getString(R.string.str_btn_pause);
                break;
            case 2:
                text = context.getResources().getString(R.string.str_btn_pause);
                break;
            case 3:
                text = context.getResources().getString(R.string.str_btn_pause);
                break;
            case 5:
                text = context.getResources().getString(R.string.str_btn_open);
                break;
            case 1:
                text = context.getResources().getString(R.string.str_btn_loading);
                break;
            case 4:
                text = context.getResources().getString(R.string.str_btn_loading);
                break;
            }
        } else {
            if (price.equals("0.00") || price.equals("0")) {
                text = context.getResources().getString(R.string.str_btn_free);
            } else if(price.equals("null")){
            	text = context.getString(R.string.look);
            }else {
                text = price + context.getResources().getString(R.string.str_yuan);
            }
        }
        return text;
    }

    /**
     * Restores the tracked cell to its price-only look and forgets it, so a second call does
     * nothing.
     */
    public void recycleBookItem() {
        if (currentBookItem != null) {
            currentBookItem.showPriceOnly();
            currentBookItem = null;
        }
    }

    /**
     * Hides with animation and drops the reference, so repeated calls do nothing.
     */
    public void hidePopupView() {
        if (popupView != null) {
            ViewAnimations.hideWithAnimation(popupView);
            popupView = null;
        }
    }

    /**
     * Expects the row to contain a MyProgressButton with id progressBar; percent is out of 100.
     */
    public void setDownloadProgress(View convertView, int percent) {
        MyProgressButton pb = (MyProgressButton) convertView.findViewById(R.id.progressBar);
        pb.setProgress(percent, 100);
        pb.setText("下载中");
    }

    /**
     * A discount needs an original price that is neither null nor "null", a free tag of limited or
     * discount, and no regional restriction.
     */
    private boolean hasDiscount(Goods goods) {
        boolean hasDiscount = (goods.getOriginal_price() != null && !goods.getOriginal_price().equals("null") && (
            goods.getFree_tag().equals("limited") || goods
                .getFree_tag().equals("discount"))) && !goods.isRegionalRestriction();
        return hasDiscount;
    }

}
