/*
 * Adapter for the main bookshelf grid. getView inflates each cell once and sizes it from the
 * book-cover size, then on every bind shows the cover and title, draws the download status from
 * the BookDao queue record, and attaches the listener classes of this package. Those listeners
 * read and write editMode and selectedBooks directly. They forward opens, downloads and selection
 * changes to the BookShelfListener the host passes in. The host triggers redraws: updateBooks
 * swaps the list without notifying, and refreshDownloadState redraws one cell's status box.
 */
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

// 书架adapter，action留给宿主Activity处理
public class MainShelfGridAdapter extends BaseAdapter {

    /**
     * 日志输出标记。
     */
    private static final String LOG_TAG = "BookShelfGridAdapter";

    /**
     * Kept separately from selectedBooks, which is the list the cell listeners update.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    /**
     * 默认宽度。
     */
    private static final int DEFAULT_WIDTH = 100;

    /**
     * 大小单位。
     */
    private static final String MEGABYTE_UNIT = "M";

    /**
     * 待回收的位图。
     */
    private Bitmap bitmap = null;

    // region -------- 单元格尺寸
    private int cellWidth = 0;

    /**
     * Both sizes are set once in the constructor and applied only when getView inflates a new
     * cell, so recycled cells keep the size they were built with.
     */
    private int cellHeight = 0;

    // endregion

    /**
     * 标记编辑模式。
     */
    boolean editMode = false;

    /**
     * 选中图书集合。
	 */
    final List<Book> selectedBooks = new ArrayList<>();

    /**
     * 保存{@code Book}列表的集合。
     */
    public List<Book> books;

    private final LayoutInflater inflater;

    /**
     * Receives every user action. The listener classes call it through this package-visible field.
     */
    final BookShelfListener listener;

    final Context context;

    /**
     * Used on every bind and every click to read a book's download queue record by book id.
     */
    final BookDao queueStore;

    /**
     * Book edit listener.
     */
    public interface BookShelfListener {

        void onAdapterDetached();


        /**
         * Called by BookCheckedChangeListener with true when the first book is checked and with
         * false when an uncheck leaves the list empty.
         */
        void onSelectionModeChanged(boolean edit);
        void onItemSelected(int position);
        void onItemDeselected(int position);
        int getSelectedCount();

        void onBookRemoved(Book book);

        /**
         * Called by both long-press listeners with a null view, after the book is added and
         * editMode is set.
         */
        void onItemLongPressed(View view,int pos);

        /**
         * Called for a click on a state-5 cell, or for a tap on the progress bar in state 1.
         */
        void onBookOpen(Book book);

        /**
         * Called for clicks in state 1 outside the progress bar and in state 4, after the start
         * button is shown.
         */
        void onDownloadAction(Book book, DownloadQueue queue);

        /**
         * Called to resume a state-2 or state-6 download, either directly or after the
         * confirmation dialog.
         */
        void onDownloadToggle(Book book, DownloadQueue queue);
    }

    /**
     * Caches a cell's child views. It is stored as the cell's tag, so getView can rebind a
     * recycled cell without calling findViewById again.
     */
    class BookCellViewHolder {
        ImageView cover;	//图书封面
        TextView title;	//图书名称
        FrameLayout statusContainer;	//progress总布局
        RoundProgressBar progressBar;	//progress外圆圈
        TextView progressText;
        LinearLayout bottomLayout;
        CheckBox deleteCheckBox;	//checkbox
        ViewGroup coverParentGroup;
        FrameLayout container;
        ImageView grayBackground;
        // 图书封面布局
        RelativeLayout coverParentLayout;

        private BookCellViewHolder() {
        }
    }


    /**
     * 构造{@code MainShelfGridAdapter}实例。
     * @param listener 控制Activity的{@code Listener}，处理单元格点击等事件。
     */
    public MainShelfGridAdapter(List<Book> books, Context c, BookShelfListener listener) {
        this.books = books;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        context = c;
        // Example: if getBookCoverSize returns a width of 140, cellWidth is 150 and cellHeight is
        // 150*4/3 = 200 with integer division.
        cellWidth = AppUtils.getBookCoverSize(context)[0] + 10;//计算出每个格子所占的宽
        cellHeight = cellWidth * 4 / 3 ;//计算出每个格子所占的高。按照比例。
        queueStore = new BookDao(c);
    }

    /**
     * 获取选择的位置列表。
     *
     * @return 选择位置列表
     */
    public List<Integer> getSelectedPositions() {
        // Returns the field itself, so a caller's changes to the list act on the adapter's list.
        return selectedPositions;
    }

    public void setSelectedPositions(List<Integer> selectedPositions) {
        this.selectedPositions = selectedPositions;
    }

    /**
     * 用新数据更新Adapter，不刷新显示。
     * @param books 最新的图书数据。
     * @param refreshLayout 未使用。
     */
    public void updateBooks(List<Book> books, boolean refreshLayout) {
        // Does not call notifyDataSetChanged; the caller must do that for the grid to show the new
        // list.
        this.books = books;
    }

    @Override
    /**
     *获取列表里的所有item
     *
     * @return 列表中条目的数量。
     */
    public int getCount() {
        // books must be non-null, or this throws NullPointerException.
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the book when the
        // list changes.
        return position;
    }

	/**
	 * 根据单元格尺寸创建或重用cell并填充属性。
	 *
	 * @param position 位置
	 * @param convertView 基础View
	 * @param parent 父控件
	 * @return 单元格View
	 */
    @SuppressLint({ "ResourceAsColor", "InflateParams" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View cell;
        BookCellViewHolder holder;
        // 重用已经存在的layout，这时只要进行绑定就可以了。
        if(convertView != null && convertView.getTag() != null) {
            cell = convertView;
            holder = (BookCellViewHolder) cell.getTag();
        } else {
            // 第一次创建，或者原来的控件被移除后新建的控件。
            holder = new BookCellViewHolder();

            // With a null root the XML root's layout attributes are not applied, so the sizes
            // below are set on the child views by hand.
            cell = inflater.inflate(R.layout.grid_book_cell_1, null);
            cell.setVisibility(View.VISIBLE);
            holder.cover = (ImageView) cell.findViewById(R.id.imageV_book);
            // 图书封面布局
            holder.coverParentGroup = (ViewGroup) cell.findViewById(R.id.book_cover_parent);
            holder.title = (TextView) cell.findViewById(R.id.tv_book_text);
            // 下载按钮
            holder.statusContainer = (FrameLayout) cell.findViewById(R.id.ll_btn_status);
            holder.progressBar = (RoundProgressBar) cell.findViewById(R.id.progress);
            holder.progressText = (TextView) cell.findViewById(R.id.tv_progress_text);
            holder.bottomLayout = (LinearLayout) cell.findViewById(R.id.linear_bottom);
            holder.deleteCheckBox = (CheckBox) cell.findViewById(R.id.cb_delete);
            holder.coverParentLayout = (RelativeLayout) cell.findViewById(R.id.book_cover_parent);
            // 图书外面的空白布局
            holder.container = (FrameLayout) cell.findViewById(R.id.container);
            //加入灰色背景
            holder.grayBackground =(ImageView)cell.findViewById(R.id.gray_tran_bg);

            DialogUtils.styleText((TextView) cell.findViewById(R.id.tv_str_stop));
            DialogUtils.styleText((TextView) cell.findViewById(R.id.tv_str_start));
            DialogUtils.styleText((TextView) cell.findViewById(R.id.tv_str_wait));
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.INVISIBLE);
            //按比例设置图片尺寸
            int topSpace = 20*cellWidth/298;
            if(holder.cover != null) {
                ViewGroup.LayoutParams frame;
                // The status container and the rl_progress frame both get the full cell size, so
                // the status overlay covers the whole cover area.
                frame = holder.statusContainer.getLayoutParams();
                frame.width = cellWidth;
                frame.height = cellHeight;
                ViewGroup.LayoutParams frame2 = cell.findViewById(R.id.rl_progress).getLayoutParams();
                frame2.width = cellWidth;
                frame2.height = cellHeight;
            }
            //按比例设置文字尺寸
            if(holder.title != null) {
                ViewGroup.LayoutParams frame;
                frame = holder.title.getLayoutParams();
                frame.width = cellWidth;
            }
            //封面布局尺寸
            {
                ViewGroup.LayoutParams frame;
                frame = holder.coverParentGroup.getLayoutParams();
                frame.width = cellWidth;
                frame.height = cellHeight;
            }
            //灰色背景尺寸
            {
                FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams)holder.grayBackground.getLayoutParams();
                frame.width = cellWidth;
                frame.height = cellHeight;
            }
            //对文字内容进行风格调整
            DialogUtils.styleText(holder.title);
            // 已完成标志尺寸设置
            int topSpace1 = context.getResources().getDimensionPixelSize(R.dimen.store_book_cell_top_space);
            int leftans = context.getResources().getDimensionPixelSize(R.dimen.store_book_cell_left_space);
            View imageDone = cell.findViewById(R.id.img_bookshelf_done_parent);
            if (imageDone != null) {
                ViewGroup.LayoutParams dparams = imageDone.getLayoutParams();
                // The done-tag parent is wider than the cell by four left spaces and taller by one
                // top space, both taken from dimension resources.
                dparams.width = cellWidth + leftans * 4;
                dparams.height = cellHeight + topSpace1;
                imageDone.setLayoutParams(dparams);
            }

            if (holder.bottomLayout != null) {
                final int paddingBottom;
                if (AppUtils.isTablet(context)) {
                    paddingBottom = AppUtils.dpToPx(4, context);

                    holder.bottomLayout.setPadding(paddingBottom, paddingBottom, paddingBottom, paddingBottom);
                } else {
                    paddingBottom = AppUtils.dpToPx(3, context);
                    holder.bottomLayout.setPadding(paddingBottom, paddingBottom, paddingBottom, paddingBottom);
                }
                // Example: on a phone where dpToPx(3) gives 6 pixels and cellHeight is 200, the
                // bottom layout is 150 wide and 200 - 6 + 1 = 195 high.
                LinearLayout.LayoutParams frame = new LinearLayout.LayoutParams(cellWidth, cellHeight - paddingBottom + 1);
                frame.gravity = Gravity.CENTER;
                holder.bottomLayout.setLayoutParams(frame);
            }


            FrameLayout.LayoutParams paramss = (FrameLayout.LayoutParams)holder.progressText.getLayoutParams();
            int margin = context.getResources().getDimensionPixelSize(R.dimen.store_book_tag_top_space);
            //左上右下
            paramss.setMargins(cellWidth,margin,0,0);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
            params.width = cellWidth;
            params.height = cellHeight ;

            // Set last, after all sizing, so any view carrying a tag has been fully prepared.
            cell.setTag(holder);
        }
        // Everything from here runs for both new and recycled cells and replaces whatever belonged
        // to the previous book.
        Book b = books.get(position);

        // 显示书封面
        ImageLoader.getInstance().displayImage(b.getImagePath(), holder.cover, MainApplication.getBookCoverOptions());
        // 显示书名
        holder.title.setText(b.getName());
        //设置下载框的显示和进度条的设置
        bindDownloadState((LinearLayout)cell, b);
        //设置监听器
        holder.grayBackground.setOnClickListener(createCellClickListener(holder, position));
        holder.grayBackground.setOnLongClickListener(new BookCellLongClickListener(this,position));
        bindCellListeners(holder.cover, holder, position);
        // 布局元素点击
        bindCellListeners(holder.statusContainer, holder, position);
        // 进度条监听
        bindCellListeners(holder.progressBar, holder, position);

        // Installed before the checked state is restored below, so any change setChecked makes is
        // reported for book b. CompoundButton calls the listener only when the checked state
        // actually changes.
        holder.deleteCheckBox.setOnCheckedChangeListener(new BookCheckedChangeListener(this,b));

        if (editMode) {
            holder.deleteCheckBox.setVisibility(View.VISIBLE);
            if (selectedBooks.contains(b)) {
                holder.deleteCheckBox.setChecked(true);
            }
            else {
                holder.deleteCheckBox.setChecked(false);
            }
        }
        else {
            holder.deleteCheckBox.setVisibility(View.GONE);
        }

        return cell;
    }

    /**
     * Clicks on the cover, status area and progress bar all go to BookCellClickListener, and long
     * presses go to BookCoverLongClickListener. With a null holder only the long-press listener is
     * attached.
     */
    private void bindCellListeners(View v, BookCellViewHolder h, int p) {
        if (h != null) {
            v.setOnClickListener(createCellClickListener(h, p));
        }
        v.setOnLongClickListener(new BookCoverLongClickListener(this,p));
    }

    private View.OnClickListener createCellClickListener(BookCellViewHolder holder, int pos) {
        return new BookCellClickListener(this, holder, pos);
    }

    /**
     * 根据当前图书下载状态设置状态框显示。
     * <p>
     *     不同的状态显示不同的按钮和进度值。
     * </p>
     * @param container 保存状态框根父布局对象的容器实例。
     * @param b 显示状态框所属的图书实例。
     */
    private void bindDownloadState(LinearLayout container, Book b) {
        //设置状态框
        FrameLayout rlProgress = (FrameLayout) container.findViewById(R.id.rl_progress);
        TextView tvProgress = (TextView) container.findViewById(R.id.tv_progress_text);
        RoundProgressBar progressBar = (RoundProgressBar) container.findViewById(R.id.progress);
        //获取下载队列
        DownloadQueue queue = queueStore.getDownloadQueueByBookId(b.getId());
        // The status views are hidden, so a recycled cell shows nothing of its previous book.
        if (queue == null) {
            // 没有对应的下载记录时隐藏状态框
            rlProgress.setVisibility(View.GONE);
            hideAllButtons(container);
            ((ImageView) container.findViewById(R.id.img_bookshelf_done)).setImageDrawable(context.getResources().getDrawable(android.R.color.transparent));
            return;
        }
        ImageView img_bookshelf_done = (ImageView) container.findViewById(R.id.img_bookshelf_done);

        // 免费试听的试读标签
        if (queue.getType() == 12) {
            img_bookshelf_done.setImageDrawable(context.getResources().getDrawable(R.drawable.img_trial));
        } else {
            img_bookshelf_done.setImageDrawable(context.getResources().getDrawable(android.R.color.transparent));
        }
        // 设置状态框下载进度
        int completePercent = queue.getCompletePercent() / 10;
        // completePercent is the stored value divided by 10 with integer division (for example 655
        // becomes 65). That value feeds both the progress bar and the size text.
        switch (queue.getState()) {
            //已下载
            case 5:
                // For state 5, tvProgress gets a price-based background and the loaded string but
                // stays GONE. The status box and buttons are hidden too, leaving only the cover.
                tvProgress.setVisibility(View.GONE);
                final String price = b.getPrice();
                // Compared as the string "0". Any other price, including null, gets btn_load_bg.
                if("0".equals(price))
                    tvProgress.setBackgroundResource(R.drawable.btn_free_bg);
                else
                    tvProgress.setBackgroundResource(R.drawable.btn_load_bg);
                tvProgress.setText(context.getResources().getString(R.string.str_loaded));
                rlProgress.setVisibility(View.GONE);
                hideAllButtons(container);
                break;
            //暂停状态
            case 2:
                rlProgress.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                showStartButton(container);
                progressBar.setProgress(completePercent);
                updateProgressText(container, completePercent, getSizeText(b, queue));
                break;
            //下载排列中
            case 4:
                rlProgress.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                showWaitButton(container);
                progressBar.setProgress(completePercent);
                updateProgressText(container, completePercent, getSizeText(b, queue));
                break;
            //被暂停状态
            case 6:
                rlProgress.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                showStartButton(container);
                progressBar.setProgress(completePercent);
                updateProgressText(container, completePercent, getSizeText(b, queue));
                break;
            //其他状态
            default:
                // Any state not listed, including 1, shows the stop button together with the
                // progress.
                rlProgress.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                showStopButton(container);
                progressBar.setProgress(completePercent);
                updateProgressText(container, completePercent, getSizeText(b, queue));
        }

    }

    /**
     * 获取当前图书对应的大小信息。
     * <p>
     *     按下载队列的类型从{@link Book}实例中选取相应信息。
     * </p>
     * @param b 当前图书
     * @param queue 当前图书对应的下载队列实例
     * @return 显示在进度框中的大小信息字串
     */
    private String getSizeText(Book b, DownloadQueue queue) {
        String sizeText;
        // Type 11 reads getFileSizeSd, type 12 reads getFileSizeProbation, and any other type
        // reads getTotalSize. updateProgressText parses the result as a float, so it must be
        // numeric text.
        final int type = queue.getType();
        if(type == 11)
            sizeText = b.getFileSizeSd();
        else if(type == 12)
            sizeText = b.getFileSizeProbation();
        else
            sizeText = b.getTotalSize();
        return sizeText;
    }


    /**
     * 显示开始按钮并隐藏暂停和等待按钮。
     * @param container 状态框根布局对象
     */
    final void showStartButton(View container) {
        View start = container.findViewById(R.id.parent_btn_start);
        // Returns early when start is already visible, leaving stop and wait untouched.
        if(start.getVisibility() == View.VISIBLE) return;
        View stop = container.findViewById(R.id.parent_btn_stop);
        View wait = container.findViewById(R.id.parent_btn_wait);
        start.setVisibility(View.VISIBLE);
        stop.setVisibility(View.INVISIBLE);
        wait.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示进度的文本
     * @param container 状态框根布局对象
     * @param pstart 进度值
     * @param sizeText 大小信息字串
     */
    private void updateProgressText(View container, int pstart, String sizeText) {
        //进度条start等值设置
        float TotalSize = Float.parseFloat(sizeText);
        // 转换为M字节
        TotalSize = AppUtils.toMegabytes(TotalSize);
        // The completed share is pstart percent of the converted total, multiplied by 1024*1024
        // and passed through toMegabytes like the total. parseFloat above throws
        // NumberFormatException on a null or non-numeric sizeText.
        float dtart = pstart * TotalSize / 100 * 1024 * 1024;
        dtart = AppUtils.toMegabytes(dtart);
        // Float concatenation uses Float.toString, so the text has no fixed number of decimals,
        // for example 12.5M/50.0M.
        String sizestr = dtart + MEGABYTE_UNIT + "/" + TotalSize + MEGABYTE_UNIT;
        //进度条加载等值显示
        TextView start = ((TextView) container.findViewById(R.id.tv_progress_start));
        TextView stop = ((TextView) container.findViewById(R.id.tv_progress_stop));
        TextView wait = ((TextView) container.findViewById(R.id.tv_progress_wait));
        // All three labels get the same text, so whichever button is visible shows the current
        // size.
        start.setText(sizestr);
        stop.setText(sizestr);
        wait.setText(sizestr);
        DialogUtils.styleText(start);
        DialogUtils.styleText(stop);
        DialogUtils.styleText(wait);
    }

    /**
     * 【package-private】显示暂停按钮并隐藏开始和等待按钮。
     * @param container 状态框根布局对象
     */
    final void showStopButton(View container) {
        View stop = container.findViewById(R.id.parent_btn_stop);
        // Returns early when stop is already visible, leaving start and wait untouched.
        if(stop.getVisibility() == View.VISIBLE) return;
        View start = container.findViewById(R.id.parent_btn_start);
        View wait = container.findViewById(R.id.parent_btn_wait);
        start.setVisibility(View.INVISIBLE);
        stop.setVisibility(View.VISIBLE);
        wait.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示等待按钮并隐藏开始和暂停按钮。
     * @param container 状态框根布局对象
     */
    private void showWaitButton(View container) {

        View wait = container.findViewById(R.id.parent_btn_wait);
        // Returns early when wait is already visible, leaving start and stop untouched.
        if(wait.getVisibility() == View.VISIBLE) return;
        View start = container.findViewById(R.id.parent_btn_start);
        View stop = container.findViewById(R.id.parent_btn_stop);
        start.setVisibility(View.INVISIBLE);
        stop.setVisibility(View.INVISIBLE);
        wait.setVisibility(View.VISIBLE);

    }

    /**
     * 【package-private】隐藏所有按钮。
     * @param container 状态框根布局对象。
     */
    final void hideAllButtons(View container) {
        View startButton = container.findViewById(R.id.parent_btn_start);
        View stopButton = container.findViewById(R.id.parent_btn_stop);
        View waitButton = container.findViewById(R.id.parent_btn_wait);
        // Uses GONE rather than INVISIBLE, so the hidden buttons take no layout space. The show
        // methods use INVISIBLE for the two buttons they hide.
        startButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        waitButton.setVisibility(View.GONE);
    }

    /**
     * 回收位图。
     */
    public void recycleBitmap() {
        // The field is cleared after recycle, so a second call does nothing.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }


    //刷新下载信息
    public void refreshDownloadState(View groupView, Book b) {
        // Views that are not a LinearLayout are ignored, matching the cast getView applies to cell
        // roots.
        if (groupView instanceof LinearLayout) {
            bindDownloadState((LinearLayout) groupView, b);
        }
    }

    // region -------- 通用操作区，点击、编辑事件等交给宿主Activity处理

    /**
     * 【public】清除选中图书集合并退出编辑状态。
     */
    public void clearSelection() {
        // Calls neither notifyDataSetChanged nor onSelectionModeChanged. The host must refresh the
        // grid before the checkboxes hide.
        selectedBooks.clear();
        editMode = false;
    }

    /**
     * 获取当前编辑标记
     * @return 当前编辑状态。
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 【public】设置当前是否为编辑状态。
     */
    public void setEditMode(boolean editMode) {
        // Does not redraw or touch selectedBooks. getView reads editMode on the next bind to show
        // or hide the checkboxes.
        this.editMode = editMode;
    }

    /**
     * 【public】返回选中图书列表。
     *
     * @return 当前选中图书集合。
     */
    public List<Book> getSelectedBooks() {
        // Returns the same list the listeners modify, not a copy.
        return selectedBooks;
    }

    //endregion

    /**
     * 获取当前Adapter包含的图书集合。
     * @return 当前Adapter保存的的图书集合，包括已选中和未选中的图书。
     */
    public List<Book> getBooks() {
        return books;
    }
}
