/*
 * Feeds a list view with one cell per coupon, showing the thumbnail, the name and a use mark for
 * the goods each coupon belongs to. Every getView looks up the goods in the BookDao by the
 * coupon's goods id. It decodes the goods' local thumbnail, scaled toward the cell size, through
 * the shared ImageLoader, and shows the mark only when the DAO finds no coupon for that goods. The
 * cell size is derived once, from the screen width, in the constructor.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.CouponInfo;
import com.neusoft.neuchild.sxln.data.GoodsInfo;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.ImageLoader;

import java.io.File;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private Context context;
    private GoodsInfo goodsData;
    private ImageLoader imageLoader = null;

    private BookDao goodsDatabase;
    private LayoutInflater inflater;

    private int cellWidth;
    private int cellHeight;

    private List<CouponInfo> coupons;

    public CouponAdapter(Context context, List<CouponInfo> coupons) {

        this.context = context;
        this.coupons = coupons;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        goodsDatabase = new BookDao(context);
        imageLoader = ImageLoader.getInstance(context);
        imageLoader.clearCache();

        this.cellWidth = AppUtils.getScreenWidth() / 4;
        // Cells are a quarter of the screen wide at a 4:3 ratio. On a 1080-pixel-wide screen the
        // width is 270 and the height is 270*3/4 = 202 after integer division.
        this.cellHeight = cellWidth * 3 / 4;


    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the reference is replaced; the list redraws once the caller calls notifyDataSetChanged.
     */
    public void setCoupons(List<CouponInfo> coupons) {
        this.coupons = coupons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.grid_coupon_cell, null);
            // Rows take a fixed height from a dimension resource and the parent's full width.
            int h = context.getResources().getDimensionPixelSize(
                    R.dimen.usercenter_grid_coupon_height);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, h));
            holder = new CouponViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.imageV_thumb);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.useMark = (ImageView) convertView.findViewById(R.id.imageV_use);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        CouponInfo couponData = coupons.get(position);
        int goods_id = couponData.getGoods_id();
        // goodsData is a field overwritten on each call, so it holds the goods of the last drawn
        // row.
        goodsData = goodsDatabase.getGoodsInfo(goods_id);
        String thumb = goodsData.getThumbLocal();
        if (thumb != null) {
            File file = new File(thumb);
            if (file.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first decode only reads the image bounds without loading pixels, so the
                // sample size can be chosen from the real dimensions before the options are handed
                // to the decoder.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(thumb, opts);
                // The pixel budget is the cell area, which is 270 * 202 = 54540 in the example
                // above.
                opts.inSampleSize = AppUtils.computeSampleSize(opts, -1, cellHeight
                        * cellWidth);
                opts.inJustDecodeBounds = false;
                imageLoader.setDecoder(new BitmapFileDecoder(this, opts));
                imageLoader.display(thumb, holder.thumb);
            } else {
                holder.thumb.setImageResource(R.drawable.book_bg);
            }
        } else {
            holder.thumb.setImageResource(R.drawable.book_bg);
        }
        CouponInfo coupon = goodsDatabase.getCouponByGoodsId(goodsData.getId());

        if (coupon == null) {
            holder.useMark.setVisibility(View.VISIBLE);
        } else {
            holder.useMark.setVisibility(View.GONE);
        }

        holder.title.setText(goodsData.getName());

        return convertView;
    }

    private class CouponViewHolder {
        ImageView thumb;
        TextView title;
        ImageView useMark;
    }
}
