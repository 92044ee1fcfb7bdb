/*
 * Builds a book cover cell. Each constructor works out a cover width and height and passes them to
 * setupLayout. The width is the first value from AppUtils.getBookCoverSize and the height defaults
 * to width × 4/3, unless the BOOK_SIZE attributes are given when inflated from XML. setupLayout
 * inflates book_cover into this layout and sizes the cover, its background and the two overlaid
 * buttons from those numbers. The remaining methods swap the cover bitmap, the price text and
 * visibility, and the free or paid styling of the price and download views, each looking its child
 * up by id.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.attr.ProgressBarStyleable;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

public class BookCover extends LinearLayout {

    public BookCover(Context context) {
        super(context);
        int widthAndHeight[] = AppUtils.getBookCoverSize(getContext());
        // Height follows the 3:4 cover ratio with integer division, so a width of 150 gives 200
        // and a width of 151 gives 201.
        setupLayout(context, widthAndHeight[0], widthAndHeight[0] * 4 / 3, View.VISIBLE);
    }

    public BookCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0, 1 and 2 of BOOK_SIZE are read below as width, height and visibility, and any
        // missing one falls back to the computed default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ProgressBarStyleable.BOOK_SIZE);

        int widthAndHeight[] = AppUtils.getBookCoverSize(getContext());
        int defaultHeight = widthAndHeight[0] * 4 / 3;
        int validWidth = typedArray.getDimensionPixelSize(0, widthAndHeight[0]);
        int validHeight = typedArray.getDimensionPixelSize(1, defaultHeight);
        int visibility = typedArray.getInt(2, View.VISIBLE);
        // Recycled once all three values are read, before the layout is built.
        typedArray.recycle();
        setupLayout(context, validWidth, validHeight, visibility);
    }


    private void setupLayout(Context context, int validWidth, int validHeight, int visibility) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can reach them.
        layoutInflater.inflate(R.layout.book_cover, this, true);
        ImageView coverImageView = (ImageView) findViewById(R.id.imageV_book);
        ImageView coverBgImageView = (ImageView) findViewById(R.id.imageV_side_bg);
        ViewGroup linearLayout = (ViewGroup) findViewById(R.id.linear_bottom);

        // Edited in place before the first layout pass, so the new width is used when this view is
        // first measured.
        linearLayout.getLayoutParams().width = validWidth;

        LayoutParams layoutParams = new LayoutParams(validWidth, validHeight);
        layoutParams.gravity = Gravity.CENTER;

        // The side background is optional in the layout. When present, it is grown by the cell
        // margins: a 150×200 cover with a left margin of 5 and a top margin of 8 gives a 155×208
        // background. Its parent, which must be a LinearLayout for the cast, gets a left padding
        // of twice the left margin.
        if (coverBgImageView != null) {
            ViewGroup.LayoutParams mlp = coverBgImageView.getLayoutParams();
            int topMargin = getResources().getDimensionPixelSize(
                    R.dimen.store_book_cell_top_space);
            int leftMargin = getResources().getDimensionPixelSize(
                    R.dimen.store_book_cell_left_space);
            mlp.width = validWidth + leftMargin;
            mlp.height = validHeight + topMargin;
            coverBgImageView.setLayoutParams(mlp);
            ((LinearLayout)coverBgImageView.getParent()).setPadding(2 * leftMargin, 0, 0, 0);
        }
        if (coverImageView !=null){
            coverImageView.setLayoutParams(layoutParams);
        }
        TextView priceView = ((TextView) findViewById(R.id.tv_price));
        priceView.setVisibility(visibility);

        DialogUtils.styleText(priceView);
        // The cast requires the price view to sit in a FrameLayout. The margins place its top-left
        // corner at half the width and 70% of the height, so a 150×200 cover gives 75 and 140.
        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) priceView.getLayoutParams();

        tvParams.setMargins(validWidth / 2, validHeight * 7 / 10, 0, 0);
        priceView.setOnClickListener(new BookCoverClickListener(this));
        // The download view gets the same position and overlaps the price view;
        // showPriceHideDownload picks which one shows.
        tvParams = (FrameLayout.LayoutParams) ((TextView) findViewById(R.id.tv_download)).getLayoutParams();

        tvParams.setMargins(validWidth / 2, validHeight * 7 / 10, 0, 0);
    }

    /**
     * 设置书本的封面图片
     *
     * @param bitmap
     */
    public void setCoverBitmap(Bitmap bitmap) {
        ImageView imageView = (ImageView) findViewById(R.id.imageV_book);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * 获取书本封面图片显示控件
     *
     * @return
     */
    public ImageView getCoverImageView() {
        return (ImageView) findViewById(R.id.imageV_book);
    }

    /**
     * 设置价格
     *
     * @param price
     */
    public void setPriceText(String price) {
        ((TextView) findViewById(R.id.tv_price)).setText(price);
    }

    public void setPriceVisibility(int visibility) {
        ((TextView) findViewById(R.id.tv_price))
                .setVisibility(visibility);
    }

    /**
     * 改变所有button的样式
     *
     * @param isFine 是否显示为免费样式
     */
    public void updateButtonStyle(boolean isFine) {
        // Only the background, colour and download label change here; the price text stays as set
        // by setPriceText.
        if (!isFine) {
            TextView tv = (TextView) findViewById(R.id.tv_price);
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_load_bg));
            tv.setTextColor(getResources().getColorStateList(R.color.text_color));
            tv = (TextView) findViewById(R.id.tv_download);
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_load_bg));
            tv.setTextColor(getResources().getColorStateList(R.color.text_color));
            tv.setText(getResources().getString(R.string.str_btn_buy));
        } else {
            TextView tv = (TextView) findViewById(R.id.tv_price);
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_free_bg));
            tv.setTextColor(getResources().getColorStateList(android.R.color.white));
            tv = (TextView) findViewById(R.id.tv_download);
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_free_bg));
            tv.setText(getResources().getString(R.string.str_btn_prepare_load));
            tv.setTextColor(getResources().getColorStateList(android.R.color.white));
        }
    }

    CoverActionListener listener;

    public void setListener(CoverActionListener listener) {
        this.listener = listener;
    }


    /**
     * Package-private, so only types in this package can implement it.
     */
    interface CoverActionListener {

        public void onCoverClick();

        public void onCoverBound(BookCover view);
    }

    /**
     * show price btn,hide download btn
     */
    public void showPriceHideDownload() {
        findViewById(R.id.tv_price).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_download).setVisibility(View.GONE);
    }


}
