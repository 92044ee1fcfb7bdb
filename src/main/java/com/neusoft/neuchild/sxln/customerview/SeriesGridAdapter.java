/*
 * Backs a three-column grid of series covers, padding the list with blank cells so the last row is
 * always empty. Real positions inflate a cover cell sized from AppUtils.getBookCoverSize, and its
 * tablet variant adds an age line and a book-count line. Blank positions inflate a separate layout
 * sized to match a cover row. Cover cells are recycled through a ViewHolder stored as the view
 * tag, and blank cells carry a null tag so they are never reused as cover cells.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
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
import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.List;

public class SeriesGridAdapter extends BaseAdapter {

    private final List<SeriesInfo> seriesList;
    private final Context context;
    private final LayoutInflater inflater;
    private final int coverWidth;
    private final int coverHeight;
    private final int blankRowHeight;

    public SeriesGridAdapter(Context context, List<SeriesInfo> Items) {

        this.seriesList = Items;
        this.context = context;
        inflater = (LayoutInflater
                ) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Element 0 is used as the cover width and element 1 as the height, in pixels as layout
        // params take them.
        int[] displayWidthHeight = AppUtils.getBookCoverSize(this.context);
        coverWidth = displayWidthHeight[0];
        coverHeight = displayWidthHeight[1];
        // Height given to a blank cell so it lines up with a cover row: top margin, cover height,
        // vertical spacing and title text size, plus 4 pixels.
        blankRowHeight = this.context.getResources().getDimensionPixelSize(
                R.dimen.grid_margin_top)
                + coverHeight
                + this.context.getResources().getDimensionPixelSize(
                R.dimen.grid_vertical_spacing)
                + this.context.getResources().getDimensionPixelSize(
                R.dimen.grid_book_name_size) + 4;
    }

    public List<SeriesInfo> getSeries() {
        return seriesList;
    }

    @Override
    public int getCount() {

        // Fills the last partial row and then adds one fully blank row: 7 series give 3 - 1 = 2
        // plus 3 = 5 blanks and 12 cells, 6 series give 3 blanks and 9 cells, and an empty list
        // gives 3 blank cells.
        int blankItemCount = 3 - seriesList.size() % 3;

        if (blankItemCount != 3) {
            blankItemCount += 3;
        }

        return seriesList.size() + blankItemCount;
    }

    @Override
    public Object getItem(int position) {
        // Only positions below the series count have an item; blank positions are not backed by
        // the list.
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static private class ViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView bookCountText;
        TextView ageText;
        RelativeLayout bottomBar;
        ImageView grayBackground;
        ImageView cornerTagImage;
        RelativeLayout frameContainer;
    }

    @Override
    public View getView(int position, View cView, ViewGroup parent) {
        View convertView = cView;
        ViewHolder vh = null;

        // Blank cells ignore convertView and always inflate a fresh layout.
        if (seriesList.size() <= position) {
            convertView = inflater.inflate(R.layout.grid_store_blank, null);
            convertView.setVisibility(View.VISIBLE);
            // A null tag marks the view as blank, which makes the check below inflate a new cover
            // cell instead of reusing it.
            convertView.setTag(null);
            // getCount() - 3 is the first position of the final row, so for 7 series (12 cells)
            // positions 7, 8 and 9 get the row height while 10 and 11 keep the layout's own
            // height.
            if (position <= getCount() - 3) { //预留底部的占位空白
                ViewGroup container = (ViewGroup) convertView;
                View child = container.getChildAt(0);
                ViewGroup.LayoutParams vgp = child.getLayoutParams();
                vgp.height = blankRowHeight;
            }
        } else {
            // A recycled view is reused only when it carries a ViewHolder.
            if (convertView == null || convertView.getTag() == null) {
                vh = new ViewHolder();

                convertView = inflater.inflate(R.layout.grid_series_list_cell,
                        null);

                vh.coverImage = (ImageView) convertView
                        .findViewById(R.id.imageV_book);

                vh.titleText = (TextView) convertView
                        .findViewById(R.id.tv_title);

                vh.grayBackground = (ImageView) convertView
                        .findViewById(R.id.gray_tran_bg);
                vh.cornerTagImage = (ImageView) convertView
                        .findViewById(R.id.iv_corner_tag);
                vh.frameContainer = (RelativeLayout) convertView
                        .findViewById(R.id.frame_container);

                // The cover image and its gray overlay are given the same width and height.
                RelativeLayout.LayoutParams vgp;
                vgp = (RelativeLayout.LayoutParams) vh.coverImage
                        .getLayoutParams();
                vgp.width = coverWidth;
                vgp.height = coverHeight;
                vgp = (RelativeLayout.LayoutParams) vh.grayBackground
                        .getLayoutParams();
                vgp.width = coverWidth;
                vgp.height = coverHeight;

                LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) vh.frameContainer
                        .getLayoutParams();

                RelativeLayout.LayoutParams crnlp = (RelativeLayout.LayoutParams) vh.cornerTagImage
                        .getLayoutParams();
                // ageText, bookCountText and bottomBar are looked up only on tablets, so they stay
                // null in phone holders; the binding code below reads them only under the same
                // isTablet check.
                if (AppUtils.isTablet(context)) {
                    // On tablets the frame is 8 dp wider and 10 dp taller than the cover and is
                    // pulled up 6 dp; phones use 6 dp both ways and no shift.
                    flp.width = coverWidth + AppUtils.dpToPx(8, context);
                    flp.height = coverHeight + AppUtils.dpToPx(10, context);
                    flp.setMargins(0, AppUtils.dpToPx(-6, context), 0, 0);
                    crnlp.setMargins(0, AppUtils.dpToPx(5, context), AppUtils.dpToPx(4, context), 0);

                    vh.ageText = (TextView) convertView.findViewById(R.id.tv_age);
                    vh.bookCountText = (TextView) convertView.findViewById(R.id.tv_book_count);
                    vh.bottomBar = (RelativeLayout) convertView.findViewById(R.id.linear_bottom);
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) vh.bottomBar.getLayoutParams();
                    linearLayoutParams.height = coverHeight;
                    linearLayoutParams.setMargins(AppUtils.dpToPx( 5,  context), 0,
                            0, AppUtils.dpToPx( 22,  context));

                    Drawable drawableBookCount = context.getResources().getDrawable(R.drawable.img_store_bookcount);

                    // setCompoundDrawables needs explicit bounds, here 20×28 dp for the book-count
                    // icon and 20×24 dp for the age icon.
                    drawableBookCount.setBounds(0, 0, AppUtils.dpToPx( 20,  context), AppUtils.dpToPx( 28,  context));

                    vh.bookCountText.setCompoundDrawablePadding(AppUtils.dpToPx( 5, context)); // 设置图片和text之间的间距
                    vh.bookCountText.setCompoundDrawables(drawableBookCount, null, null, null);
                    Drawable drawableAge = context.getResources().getDrawable(R.drawable.img_store_userages);
                    drawableAge.setBounds(0, 0, AppUtils.dpToPx( 20,  context), AppUtils.dpToPx( 24,  context));
                    vh.ageText.setCompoundDrawables(drawableAge, null, null, null);
                    vh.ageText.setCompoundDrawablePadding(AppUtils.dpToPx( 5, context)); // 设置图片和text之间的间距

                } else {
                    flp.width = coverWidth + AppUtils.dpToPx( 6,
                            context);
                    flp.height = coverHeight + AppUtils.dpToPx( 6,
                            context);
                    crnlp.setMargins(0, AppUtils.dpToPx( 5,
                            context), AppUtils.dpToPx( 3,
                            context), 0);
                }
                // The title is as wide as the cover.
                vh.titleText.getLayoutParams().width = coverWidth;
                convertView.setTag(vh);

                DialogUtils.styleText(vh.titleText);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            if (position >= seriesList.size()) return convertView;

            SeriesInfo seriesInfo = seriesList.get(position);
            vh.titleText.setText(seriesInfo.getName());

            if (AppUtils.isTablet(this.context)) {
                vh.ageText.setText(seriesInfo.getAges_text());
                // The book count is formatted into the chongzhi_charge_num string resource.
                vh.bookCountText.setText(context.getString(R.string.chongzhi_charge_num, seriesInfo.getGoodsCount()));
            }

            // Each bind requests this position's logo for the image view, which may have been
            // recycled from another position, using the shared cover options.
            ImageLoader.getInstance().displayImage(
                    seriesInfo.getLogo_path(), vh.coverImage,
                    MainApplication.getBookCoverOptions());
        }

        return convertView;
    }

}
