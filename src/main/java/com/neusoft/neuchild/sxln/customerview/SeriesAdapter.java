/*
 * Shows each series as a grid cell with its name, its book count formatted through the series_num
 * string, and up to four book covers loaded by ImageLoader. Cells are inflated once, sized to the
 * book cover size from AppUtils, and reused through ViewHolder.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.SeriesDetail;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.List;

/**
 * Adapter for series grid cells.
 */
public class SeriesAdapter extends BaseAdapter {
    /**
     * Read by every getCount, getItem and getView call; it must be non-null, and each entry's book
     * list must be non-null.
     */
    private List<SeriesDetail> seriesList;
    private LayoutInflater inflater;
    private Context context;
    private int itemWidth = 0;
    private int itemHeight = 0;


    /**
     * Creates the adapter for the given series.
     *
     * @param data    the data for the series
     * @param context context used for inflating views and reading resources
     */
    public SeriesAdapter(List<SeriesDetail> data, Context context) {
        seriesList = data;
        inflater = LayoutInflater.from(context);
        this.context = context;

        // Unlike GoodsAdapter, both width and height come straight from the returned cover size.
        int[] screen = AppUtils.getBookCoverSize(context);
        itemWidth = screen[0];
        itemHeight = screen[1];
    }

    /**
     * Set series information for the adapter
     *
     * @param data series information
     */
    public void setSeriesList(List<SeriesDetail> data) {
        // Doesn't call notifyDataSetChanged, so the caller must do so for the grid to redraw with
        // the new list.
        this.seriesList = data;
    }

    @Override
    public int getCount() {
        return seriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's own layout attributes aren't applied; the
            // size is set on the inner layout view instead.
            convertView = inflater.inflate(R.layout.grid_shelf_series_cell,
                    null);
            holder.cover1 = (ImageView) convertView.findViewById(R.id.image_1);
            holder.cover2 = (ImageView) convertView.findViewById(R.id.image_2);
            holder.cover3 = (ImageView) convertView.findViewById(R.id.image_3);
            holder.cover4 = (ImageView) convertView.findViewById(R.id.image_4);
            holder.seriesName = (TextView) convertView.findViewById(R.id.series_name);
            holder.seriesCount = (TextView) convertView.findViewById(R.id.series_num);
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
            // The cell size is set only when the view is created; recycled cells keep it.
            ViewGroup.LayoutParams lp = holder.layout.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.seriesName.setText(seriesList.get(position).getName());
        // The size of the series' book list is both the count shown and the number of covers
        // loadCovers fills.
        int size = seriesList.get(position).getmSeriesBooks().size();
        loadCovers(size, position, holder);
        holder.seriesCount.setText(String.format(context.getString(R.string.series_num), size));

        return convertView;
    }

    //根据系列的数量，分别显示图片，若系列数量大于等于4个，显示前四个系列的图片，
    //若系列数量小于4个，将按数量显示系列图片，将没有的图片区域隐藏
    public void loadCovers(int size, int position, ViewHolder holder) {
        // Recycled cells can still hold another series' images, so slots past the count are
        // cleared. For example, 2 books load cover1 and cover2 and clear cover3 and cover4, and 0
        // books clear all four.
        if (size <= 3) {
            ImageView[] covers = {holder.cover1, holder.cover2, holder.cover3, holder.cover4};
            for (int i=0;i<size;i++){
                ImageLoader.getInstance().displayImage(seriesList.get(position).getmSeriesBooks().get(i).getImagePath(), covers[i], MainApplication.getBookCoverOptions());

            }
            for (int i = size; i < 4; i++) {
                covers[i].setImageDrawable(null);
            }
        } else {
            // With four or more books, only the first four covers load.
            ImageLoader.getInstance().displayImage(seriesList.get(position).getmSeriesBooks().get(0).getImagePath(), holder.cover1, MainApplication.getBookCoverOptions());
            ImageLoader.getInstance().displayImage(seriesList.get(position).getmSeriesBooks().get(1).getImagePath(), holder.cover2, MainApplication.getBookCoverOptions());
            ImageLoader.getInstance().displayImage(seriesList.get(position).getmSeriesBooks().get(2).getImagePath(), holder.cover3, MainApplication.getBookCoverOptions());
            ImageLoader.getInstance().displayImage(seriesList.get(position).getmSeriesBooks().get(3).getImagePath(), holder.cover4, MainApplication.getBookCoverOptions());
        }
    }

    /*
     * View holder for series grid item.
     */
    private class ViewHolder {
        /**
         * Four cover slots, filled in book order by loadCovers.
         */
        ImageView cover1;
        ImageView cover2;
        ImageView cover3;
        ImageView cover4;
        TextView seriesName;
        TextView seriesCount;
        RelativeLayout layout;
    }
}
