/*
 * Lists the items of one store category in a grid with a footer, pull-to-refresh and two dropdown
 * popups: a sort-order popup, and a subcategory popup for categories other than "0". onCreate
 * reads the extras, builds the views, then calls loadSortDetail. That call starts a
 * SortDetailLoadThread unless the loading flag is already set. While a popup is showing, clicks,
 * touches and the back key only dismiss it, and onDismiss then resets the header texts, arrows,
 * underlines and transparent overlay.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.BookStoreGridView;
import com.neusoft.neuchild.sxln.customerview.GridViewWithHeaderAndFooter;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.customerview.PullToRefreshView;
import com.neusoft.neuchild.sxln.customerview.SortDetailAdapter;
import com.neusoft.neuchild.sxln.data.SortDetailInfo;
import com.neusoft.neuchild.sxln.data.SubSortInfo;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;

/**
 * 分类目详细信息
 */
public class SortDetailActivity extends BaseActivity implements
        View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * sortType starts at 0, which matches this first option; showLetterPopup restyles the popup
     * only when sortType equals SORT_LETTER_SECOND.
     */
    private static final int SORT_LETTER_FIRST = 0;
    private static final int SORT_LETTER_SECOND = 1;
    private TextView titleText;
    private ImageView exitButton;
    TextView letterText;
    TextView allText;
    private ImageView allArrow;
    private ImageView letterArrow;
    private ImageView redLine1, redLine2;
    private View transparentView;
    GridViewWithHeaderAndFooter sortGrid;
    /**
     * This same list object is handed to SortDetailAdapter, so entries added to it show in the
     * grid once the adapter is notified.
     */
    ArrayList<SortDetailInfo> sortDetails = new ArrayList<SortDetailInfo>();
    SortDetailAdapter sortAdapter;
    BookStoreClient updater;
    View footerView;
    // 分类目ID
    String category;
    PullToRefreshView pullToRefresh;
    private static final int PAGE_SIZE = 40;
    ArrayList<SubSortInfo> subSorts;
    private Intent intent;
    // 分类目
    int sortType = 0;
    int age;
    /**
     * Starts as "0", the same subcat value given to the "all" entry inserted at the head of
     * subSorts.
     */
    String subCategory = "0";
    // letter_layout
    PopupWindow popupWindow;
    /**
     * This is in dp; phone popups convert it with AppUtils.dpToPx.
     */
    private static final int POPUP_HEIGHT = 150;
    // 正在数据加载
    boolean loading;
    // 数据加载完成
    boolean dataLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置内容
        setContentView(R.layout.activity_sort_detail);
        // 得到传递参数
        restoreDownloads();
        // 初始化界面
        initViews();
        // 加载分类目详细信息
        loadSortDetail(sortType, subCategory, false);
    }

    /**
     * 恢复传递参数
     */
    private void restoreDownloads() {
        AppUtils.initActivity(this);
        // 得到传递参数
        intent = getIntent();
        // 分类目
        category = intent.getStringExtra("cat");
        age = intent.getIntExtra("age", 0);
        // 类目
        if (!category.equals("0")) {
            // 加载子类目数据
            subSorts = (ArrayList<SubSortInfo>) intent.getSerializableExtra("sublist");
            // For a category other than "0", an "all" entry with subcat "0" is put at index 0 so
            // the first popup choice removes the filter; the "sublist" extra must be present
            // because add is called on it. For category "0", subSorts stays null, and initViews
            // disables both the all text and its arrow.
            SubSortInfo item = new SubSortInfo();
            // 子类目
            item.setSubcat("0");
            // 子类目名称
            item.setName(getString(R.string.str_all));
            subSorts.add(0, item);
        }
    }

    /**
     * 初始界面内容
     */
    private void initViews() {
        transparentView = findViewById(R.id.tran_view);
        // 导航中当前位置
        titleText = (TextView) findViewById(R.id.tv_title_top);
        titleText.setText(intent.getStringExtra("title"));
        letterText = (TextView) findViewById(R.id.tv_letter);
        allText = (TextView) findViewById(R.id.tv_all);
        letterArrow = (ImageView) findViewById(R.id.letter_dropdown_img);
        allArrow = (ImageView) findViewById(R.id.all_dropdown_img);
        // 关闭按钮
        exitButton = (ImageView) findViewById(R.id.iv_exit);
        redLine1 = (ImageView) findViewById(R.id.iv_red_line1);
        redLine2 = (ImageView) findViewById(R.id.iv_red_line2);

        letterText.setOnClickListener(this);
        allText.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        transparentView.setOnClickListener(this);
        letterArrow.setOnClickListener(this);
        allArrow.setOnClickListener(this);

        // In category "0" the all tab is grayed and disabled, and onClick and onDismiss leave its
        // color alone.
        if (category.equals("0")) {
            // 不能任意点击
            allText.setEnabled(false);
            allText.setTextColor(getResources().getColor(R.color.gray));
            allArrow.setEnabled(false);
        }

        updater = new BookStoreClient(this);
        sortGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.sort_gridview);
        footerView = View.inflate(this, R.layout.refresh_footer_layout, null);
        sortAdapter = new SortDetailAdapter(sortDetails, this);
        sortGrid.addFooterView(footerView);
        sortGrid.setAdapter(sortAdapter);
        sortGrid.setOnItemClickListener(new SortItemClickListener(this));
        // Universal Image Loader pauses image loading while the grid scrolls or flings (the two
        // true flags) and passes each scroll event on to SortDetailLoadTask.
        sortGrid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true,
                new SortDetailLoadTask(this)));
        // 刷新功能初期化
        initPullToRefresh();
        // 返回顶部
        AppUtils.bindTopBar((RelativeLayout) findViewById(R.id.top_parent_blue), new SortDetailScrollTask(this));
    }

    /**
     * 初始话刷新功能
     */
    private void initPullToRefresh() {
        pullToRefresh = (PullToRefreshView) findViewById(R.id.grid_pull_to_refresh);
        pullToRefresh.setOnRefreshListener(new SortDetailRefreshListener(this));
        pullToRefresh.setLastUpdated(AppUtils.getCurrentTime());
        pullToRefresh.setRefreshState(PullToRefreshView.STATE_PULL_TO_REFRESH);
    }

    /**
     * 加载分类目内容
     *
     * @param type
     */
    final void loadSortDetail(int type, String subCategory, boolean append) {
        // For example, a pull-to-refresh that arrives while the first page is still loading
        // returns here without starting a second thread.
        if (!loading) {
            loading = true;
        } else {
            return;
        }

        // 启动数据加载线程
        new SortDetailLoadThread(this, subCategory, type, append).start();
    }

    /*
     * v 点击按钮事件
     */
    @Override
    public void onClick(View v) {
        // While a popup is showing, any click on these views only dismisses it, and onDismiss then
        // resets the header.
        if (popupWindow == null || !popupWindow.isShowing()) {
            switch (v.getId()) {
                case R.id.iv_exit:
                    AppUtils.playClickSound(this);
                    finish();
                    break;
                // The arrows pass their clicks on to the matching text, so each tab's behavior
                // lives in one case.
                case R.id.letter_dropdown_img:
                    letterText.performClick();
                    break;
                case R.id.all_dropdown_img:
                    allText.performClick();
                    break;
                case R.id.tv_letter:
                    AppUtils.playClickSound(this);
                    letterText.setTextColor(getResources().getColor(
                            R.color.near_red));
                    if (!category.equals("0")) {
                        allText.setTextColor(getResources().getColor(
                                R.color.dark_gray));
                    }
                    // The tapped tab's arrow is flipped 180 degrees around the X axis and the
                    // other is reset. onDismiss sets both back to 0.
                    letterArrow.setRotationX(180);
                    allArrow.setRotationX(0);
                    // The red underline is shown only when AppUtils.isTablet is false.
                    if (!AppUtils.isTablet(this))
                        redLine1.setVisibility(View.VISIBLE);
                    // 显示弹出框
                    showLetterPopup();
                    break;
                case R.id.tv_all:
                    AppUtils.playClickSound(this);
                    letterText.setTextColor(getResources().getColor(
                            R.color.dark_gray));
                    allText.setTextColor(getResources().getColor(
                            R.color.near_red));
                    letterArrow.setRotationX(0);
                    allArrow.setRotationX(180);
                    if (!AppUtils.isTablet(this))
                        redLine2.setVisibility(View.VISIBLE);
                    // 展示子类目弹出框
                    showAllPopup();
                    break;
                default:
                    break;
            }
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * 展示子类目弹出框
     */
    private void showAllPopup() {
        // 透明的view显示出来
        transparentView.setVisibility(View.VISIBLE);
        // 加载子类目弹出界面
        View sub_view = View.inflate(this, R.layout.all_layout, null);
        // Options are placed in the grid: one column on tablets, and the layout's own column count
        // on phones.
        BookStoreGridView allgrid_view = (BookStoreGridView) sub_view.findViewById(R.id.all_gridview);

        // When AppUtils.isTablet is true, the popup is a quarter of AppUtils.getScreenWidth() wide at full height with
        // one column; e.g. 1600 gives 400. Otherwise it is full width and AppUtils.dpToPx(POPUP_HEIGHT,
        // this) tall.
        if (AppUtils.isTablet(this)) {
            // 展示在分类目的右侧
            popupWindow = new PopupWindow(sub_view, AppUtils.getScreenWidth() / 4,
                    LayoutParams.FILL_PARENT);
            allgrid_view.setNumColumns(1);
        } else {
            popupWindow = new PopupWindow(sub_view, LayoutParams.FILL_PARENT,
                    AppUtils.dpToPx(POPUP_HEIGHT, this));
        }
        // 背景颜色白色
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.white)));
        // 展示位置
        popupWindow.showAsDropDown(findViewById(R.id.bottom_gray_line));
        // 消失监听事件
        popupWindow.setOnDismissListener(this);

        // 子类目适配器
        LoopListAdapter<SubSortInfo> sub_adapter = new LoopListAdapter<SubSortInfo>(subSorts);
        sub_adapter.setItemsEnabled(true);
        // 子类目适配view
        sub_adapter.setViewFactory(new SubSortAdapterView(this, sub_adapter));
        allgrid_view.setAdapter(sub_adapter);
    }

    /**
     * 排序弹出框
     */
    private void showLetterPopup() {
        // 透明的view显示出来
        transparentView.setVisibility(View.VISIBLE);
        // 展示排序分类目界面
        View sort_view = View.inflate(this, R.layout.letter_layout, null);
        // The sizing matches showAllPopup: a quarter of the screen width at full height on
        // tablets, and full width by POPUP_HEIGHT dp on phones.
        if (AppUtils.isTablet(this)) {
            // 展示在分类目的右侧
            popupWindow = new PopupWindow(sort_view, AppUtils.getScreenWidth() / 4,
                    LayoutParams.FILL_PARENT);
        } else {
            popupWindow = new PopupWindow(sort_view, LayoutParams.FILL_PARENT,
                    AppUtils.dpToPx(POPUP_HEIGHT, this));
        }
        // 背景颜色
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.white)));
        // 显示在界面的
        popupWindow.showAsDropDown(findViewById(R.id.bottom_gray_line));
        popupWindow.setOnDismissListener(this);

        TextView firstLetterText = (TextView) sort_view.findViewById(R.id.tv_letter_1);
        TextView secondLetterText = (TextView) sort_view.findViewById(R.id.tv_letter_2);
        ImageView first_sure = (ImageView) sort_view.findViewById(R.id.iv_right_1);
        ImageView second_sure = (ImageView) sort_view.findViewById(R.id.iv_right_2);
        // Only the second-option case is restyled here; otherwise the layout's own colors and
        // check marks stay as they are.
        if (sortType == SORT_LETTER_SECOND) {
            firstLetterText.setTextColor(getResources().getColor(
                    R.color.dark_gray));
            secondLetterText
                    .setTextColor(getResources().getColor(R.color.near_red));
            first_sure.setVisibility(View.INVISIBLE);
            second_sure.setVisibility(View.VISIBLE);
        }
        // Both listeners get both check marks and both texts, so whichever option is tapped can
        // restyle the pair.
        firstLetterText.setOnClickListener(new LetterSortClickListener(this, first_sure, second_sure, firstLetterText, secondLetterText));
        secondLetterText.setOnClickListener(new TimeSortClickListener(this, first_sure, second_sure, firstLetterText, secondLetterText));
    }

    /**
     * 内部类
     *
     */
    final class ViewHolder {
        ImageView icon;
        TextView title;
        RelativeLayout container;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity dismisses the popup and drops the reference, so the
        // next onClick sees no popup showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup; only a second press leaves the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else
            super.onBackPressed();
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, whether from onClick, a touch, back or the popup itself. Both
        // red underlines are hidden whichever tab was open.
        letterText.setTextColor(getResources().getColor(R.color.dark_gray));
        letterArrow.setRotationX(0);
        if (!category.equals("0")) {
            allText.setTextColor(getResources().getColor(R.color.dark_gray));
            allArrow.setRotationX(0);
        }
        transparentView.setVisibility(View.GONE);
        redLine2.setVisibility(View.INVISIBLE);
        redLine1.setVisibility(View.INVISIBLE);
    }

}
