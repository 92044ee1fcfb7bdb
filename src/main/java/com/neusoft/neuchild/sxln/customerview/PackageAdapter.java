/*
 * Feeds a list of package cover images to a list view, one row per BookPackage, with each row id
 * taken from the package's own id. Rows are recycled through a holder stored in the view tag. Each
 * bind resizes the image to the screen width and loads the cover URL through the shared image
 * loader with the application's cover options.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.BookPackage;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * <p>
 * <code>套装封面列表</code>
 * </p>
 */
public class PackageAdapter extends BaseAdapter {
    private final List<BookPackage>	packages;
    private final Context context;
    private final LayoutInflater inflater;

    /**
     *
     * <p>
     *     构造方法
     * </p>
     */
    public PackageAdapter(Context context, List<BookPackage> contents) {
        // The list is kept by reference, so later changes to it show only after
        // notifyDataSetChanged.
        this.packages = contents;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return this.packages.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return packages.get(position).getId();
    }

    /**
     * @see android.widget.Adapter#getView(int, View, ViewGroup)
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PackageViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_store_package, null);

            holder = new PackageViewHolder();

            holder.imageView = ((ImageView) convertView.findViewById(R.id.img_package));

            convertView.setTag(holder);
        } else {
            holder = (PackageViewHolder) convertView.getTag();
        }

        // This runs on every bind, recycled rows included, so the height always follows the
        // current screen width.
        adjustImageHeight(holder, position);
        ImageLoader.getInstance().displayImage(packages.get(position).getImage_url(), holder.imageView, MainApplication.getBookCoverOptions());

        return convertView;
    }

    /**
     * <p>
     *     自适应套装封面尺寸
     * </p>
     *
     * <p>
     *     封面按<code>W*H=1820*400</code>的宽高比缩放
     * </p>
     */
    private void adjustImageHeight(PackageViewHolder holder, int position) {
        int MARGIN_LEFT = this.context.getResources().getDimensionPixelSize(R.dimen.package_image_margin_left);   // package_image_margin_left
        int WIDTH = AppUtils.getScreenWidth() - MARGIN_LEFT * 2;
        // Integer division keeps the 1820:400 ratio with truncation: for a 1080-pixel screen and a
        // 20-pixel margin, WIDTH is 1040 and HEIGHT is 416000 / 1820 = 228.
        int HEIGHT = WIDTH * 400 / 1820;

        ViewGroup.LayoutParams imageViewLP = holder.imageView.getLayoutParams();
        // Only the height is set here, and the width stays as the layout defines it.
        imageViewLP.height = HEIGHT;
    }

    private final class PackageViewHolder {
        private ImageView imageView;
    }
}
