/*
 * Adapts a list of book series to grid cells showing a cover, a book count, a short intro, a title
 * and up to three attribute tags. Cell size is computed once from the screen width in the
 * constructor and applied when a cell is inflated. Each getView fills the cell from the series at
 * that position, reusing a recycled cell through its tagged holder.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.SortDetailInfo;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.List;

public class SortDetailAdapter extends BaseAdapter {

    private List<SortDetailInfo> books;
    private Context context;
	private int cellWidth;
    private int cellHeight;

    /**
     * Parallel arrays: the tag text at index m gets the background at the same index, so both must
     * keep the same length and order.
     */
    private final static String[] tagNames = {"原版", "英语", "双语", "游戏", "视频", "文本", "有声", "注音"};
    private final static int[] tagBackgrounds = {R.drawable.attrs_bg_1, R.drawable.attrs_bg_2, R.drawable.attrs_bg_3,
            R.drawable.attrs_bg_4, R.drawable.attrs_bg_5, R.drawable.attrs_bg_6,
            R.drawable.attrs_bg_7, R.drawable.attrs_bg_8};


    public SortDetailAdapter(List<SortDetailInfo> books, Context context) {
        this.books = books;
        this.context = context;
        // Tablets fit four cells per row after 150 dp of margins; phones fit two after three grid
        // spacings. Example: a 1080 px phone screen with 20 px spacing gives (1080 - 60) / 2 = 510
        // px.
        if (AppUtils.isTablet(context)) {
            cellWidth = (AppUtils.getScreenWidth() - AppUtils.dpToPx(150f, context)) / 4;
 		} else {
            cellWidth = (AppUtils.getScreenWidth() - (context.getResources().getDimensionPixelSize(R.dimen.store_grid_horizontal_spacing) * 3)) / 2;
        }
        // Cells keep a 3:4 width-to-height ratio, so 510 wide gives 680 tall.
        cellHeight= cellWidth*4/3;
    }

    @Override
    public int getCount() {
    	return books.size();
    }

    @Override
    public Object getItem(int i) {
        return books.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it follows the slot rather than the series.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SortDetailViewHolder holder;
        View v = view;
        if (v == null) {
            holder = new SortDetailViewHolder();
            v = View.inflate(context, R.layout.sort_detail_cell,null);
            initViews(v, holder);

        } else {
            holder = (SortDetailViewHolder) v.getTag();
        }

        // Also re-inflates when a recycled view carries no holder, or a holder without a cover, so
        // the binding below never works on unset views.
        if ((holder == null) || (holder.cover == null)) {
            holder = new SortDetailViewHolder();
            v = View.inflate(context, R.layout.sort_detail_cell, null);
            initViews(v,holder);
        }
        // 加载封面
        ImageLoader.getInstance().displayImage(books.get(i).getCover(),holder.cover, MainApplication.getBookCoverOptions());
        // 加载书籍数量
        if (books.get(i).isIs_one_book()) {
            holder.countText.setText(R.string.single_book);
        } else {
            holder.countText.setText(context.getString(R.string.book_num,books.get(i).getBook_num()));
        }
        // 加载系列短简介
        holder.intro.setText(books.get(i).getS_intro());
        // 加载系列标题
        holder.seriesName.setText(books.get(i).getSeries_name());

        // 获取系列属性
        String[] attr = books.get(i).getAttrs();
        // 属性为0者，隐藏掉标签
        if ((attr.length < 1) || ((attr.length == 1) && (attr[0].equals("")))) {
            // Expects at least three children in the tag layout; the indexes 0 to 2 are fixed.
            for (int j = 0; j < 3; j++) {
                holder.tagLayout.getChildAt(j).setVisibility(View.INVISIBLE);
            }
        } else if (attr.length <= 2) {
            // One or two attributes fill the first children in order; the rest are hidden below.
            for (int j = 0; j < attr.length; j++) {
                // 设置标签可见
                holder.tagLayout.getChildAt(j).setVisibility(View.VISIBLE);

                // 判断标签内容和背景,并设置
                ((TextView)holder.tagLayout.getChildAt(j)).setText(attr[j]);
                // Matched by exact text. An attribute not in tagNames gets no background.
                holder.tagLayout.getChildAt(j).setBackgroundResource(0);
                for (int m = 0; m < tagNames.length; m++) {
                    if (tagNames[m].equals(attr[j])) {
                        holder.tagLayout.getChildAt(j).setBackgroundResource(tagBackgrounds[m]);
                        break;
                    }
                }
            }
            // 多余标签隐藏
            for (int k = attr.length; k < 3; k++) {
                holder.tagLayout.getChildAt(k).setVisibility(View.INVISIBLE);
            }
        } else {
            // With three or more attributes, only the first three are shown and any further ones
            // are dropped.
            for (int j = 0; j < 3; j++) {
                // 设置标签可见
                holder.tagLayout.getChildAt(j).setVisibility(View.VISIBLE);

                // 判断标签内容和背景,并设置
                ((TextView)holder.tagLayout.getChildAt(j)).setText(attr[j]);
                // Reset before matching, as in the branch above, so a recycled cell does not keep
                // an old tag's color.
                holder.tagLayout.getChildAt(j).setBackgroundResource(0);
                for (int m = 0; m < tagNames.length; m++) {
                    if (tagNames[m].equals(attr[j])) {
                        holder.tagLayout.getChildAt(j).setBackgroundResource(tagBackgrounds[m]);
                        break;
                    }
                }
            }
        }
        return v;    }

    private void initViews(View v, SortDetailViewHolder holder) {
        holder.cover = (ImageView)v.findViewById(R.id.iv_cover);
        holder.tagLayout = (LinearLayout) v.findViewById(R.id.tag_layout);
        holder.countText = (TextView) v.findViewById(R.id.tv_count);
        holder.intro = (TextView) v.findViewById(R.id.tv_intro);
        holder.seriesName = (TextView) v.findViewById(R.id.tv_series_name);
        holder.bootLayout = (RelativeLayout) v.findViewById(R.id.boot_layout);
        holder.coverLayout = (RelativeLayout) v.findViewById(R.id.cover_layout);
        // The whole cell takes the computed size; the cover gets half of each side and its frame 5
        // dp more.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellWidth,cellHeight);
        holder.bootLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)holder.cover.getLayoutParams();
        layoutParams1.width = cellWidth / 2;
        layoutParams1.height = cellHeight / 2;
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)holder.coverLayout.getLayoutParams();
        layoutParams2.width = cellWidth / 2 + AppUtils.dpToPx(5f,context);
        layoutParams2.height = cellHeight / 2 + AppUtils.dpToPx(5f, context);
        // Narrow screens below 700 px get an extra 2 dp top margin on the cover frame.
        if (AppUtils.getScreenWidth() < 700) {
            layoutParams2.setMargins(0, AppUtils.dpToPx(2f, context), 0, 0);
        }
        // Storing the holder in the tag lets getView reach a recycled cell's child views without
        // searching again.
        v.setTag(holder);
    }

    /**
     * Holds the child views of one cell, so they are looked up once per inflation.
     */
    private final class SortDetailViewHolder {
        ImageView cover;
        TextView seriesName;
        TextView intro;
        TextView countText;
        LinearLayout tagLayout;
        RelativeLayout bootLayout;
        RelativeLayout coverLayout;
    }

}
