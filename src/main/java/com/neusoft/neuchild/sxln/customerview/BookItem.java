/*
 * Builds one book cell. The constructors derive a cover size as BookCover does and pass it to
 * setupLayout. setupLayout inflates book_item into this view, sizes the cover and bottom areas
 * with a tablet-specific allowance, and caches the child views in fields. Most remaining methods
 * are thin setters on those cached views. updateBuyState and showMainlandOnly set the price and
 * download buttons' text, background and colour for the current buy or download state. The order,
 * mark, group and position values are only stored here for callers.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.attr.ProgressBarStyleable;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

public class BookItem extends LinearLayout {
    /**
     * Defaults to 0, while order, mark and group below start at -1.
     */
    int position;
    private int order = -1;
    private int mark = -1;
    private int group = -1;

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public BookItem(Context context) {
        super(context);
        int widthAndHeight[] = AppUtils.getBookCoverSize(getContext());
        // Height uses the same integer 4/3 ratio as BookCover.
        setupLayout(context, widthAndHeight[0], widthAndHeight[0] * 4 / 3, View.VISIBLE);
    }

    public BookItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0, 1 and 2 are width, height and visibility, each falling back to the computed
        // default when absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                ProgressBarStyleable.BOOK_SIZE);

        int widthAndHeight[] = AppUtils.getBookCoverSize(getContext());
        int defaultHeight = widthAndHeight[0] * 4 / 3;
        int validWidth = typedArray.getDimensionPixelSize(0,
                widthAndHeight[0]);
        int validHeight = typedArray.getDimensionPixelSize(1, defaultHeight);
        int visibility = typedArray.getInt(2, View.VISIBLE);
        typedArray.recycle();
        setupLayout(context, validWidth, validHeight, visibility);
    }

    private void setupLayout(Context context, int validWidth, int validHeight, int visibility) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.book_item, this, true);
        ViewGroup.LayoutParams headerWrap = ((ViewGroup) (findViewById(R.id.img_book))).getLayoutParams();
        ViewGroup.LayoutParams bottomWrap = ((ViewGroup) (findViewById(R.id.linear_bottom))).getLayoutParams();
        // The bottom strip is always 10 pixels wider than the cover, tablet or not.
        bottomWrap.width = validWidth + 10;

        // Tablets widen the header by 8dp and phones by 6dp, and both keep a 3:4 ratio. For a
        // 150px cover with dpToPx(8, context) giving 16, a tablet header is 166 wide and 221 tall
        // after integer division, and the bottom strip takes that same height. On phones the
        // bottom height is left as inflated.
        if (AppUtils.isTablet(context)) {
            headerWrap.width = validWidth + AppUtils.dpToPx(8, context);
            headerWrap.height = headerWrap.width * 4 / 3;
            bottomWrap.height = headerWrap.height;
        } else {
            headerWrap.width = validWidth + AppUtils.dpToPx(6, context);
            headerWrap.height = headerWrap.width * 4 / 3;
        }

        TextView tv = ((TextView) findViewById(R.id.tv_price));
        tv.setVisibility(visibility);

        DialogUtils.styleText(tv);
        tv.setOnClickListener(new BookItemClickListener(this));

        titleText = (TextView) findViewById(R.id.tv_title);
        // These four views are looked up only on tablets. On other devices the fields stay null,
        // so setSeriesTitle, setAge, setBookNumVisibility, setAgeIconVisibility and
        // setAgeVisibility need a tablet.
        if (AppUtils.isTablet(context)) {
            seriesTitleText = (TextView) findViewById(R.id.tv_series_title);
            ageText = (TextView) findViewById(R.id.tv_age);
            bookNumImg = (ImageView) findViewById(R.id.iv_bookNum);
            ageImg = (ImageView) findViewById(R.id.iv_age);
        }
        DialogUtils.styleText(titleText);

        progressBar = (NeuProgressBar) findViewById(R.id.progressBar);
        // The cached field holds the same view as tv, so setPriceVisibility and getPriceView act
        // on it.
        priceText = tv;
        downloadText = (TextView) findViewById(R.id.tv_download);
        cornerTagImg = (ImageView) findViewById(R.id.iv_corner_tag);
        marketingPriceText = (TextView) findViewById(R.id.original_price);
        // setFlags replaces the paint's whole flag set, so strike-through and anti-aliasing become
        // the only flags on the original price.
        marketingPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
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
     */
    public ImageView getBookImageView() {
        return (ImageView) findViewById(R.id.imageV_book);
    }

    /**
     * 改变所有button的样式
     *
     * @param buttonText 当前button的显示文字状态
     */
    public void updateBuyState(String buttonText, boolean isFree, boolean isRedownload) {
        // buttonText must be non-null, since equals is called on it below. The views are looked up
        // by id again rather than taken from the cached fields.
        TextView priceText = (TextView) findViewById(R.id.tv_price);
        TextView downloadText = (TextView) findViewById(R.id.tv_download);
        // A free book shows the free_price string; otherwise the button text itself is shown,
        // which may be a state label such as pause.
        if(isFree){
            priceText.setText(getResources().getString(R.string.free_price));
        } else {
            priceText.setText(buttonText);
        }

        // Pause and loading states drop the background and use the disabled colour, while open
        // uses the btn_open style. Neither branch touches the download view, so it keeps its
        // previous look.
        if (buttonText.equals(getContext().getString(R.string.str_btn_pause))
                || buttonText.equals(getContext().getString(R.string.str_btn_loading))) {
            priceText.setBackgroundDrawable(null);
            priceText.setTextColor(getResources().getColor(R.color.text_disable));
        } else if (buttonText.equals(getContext().getString(R.string.str_btn_open))) {
            priceText.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_open));
            priceText.setTextColor(getResources().getColor(
                    R.color.tag_color_selected));
        } else {
            // Paid books get the load background on both views and a download label of redownload
            // or buy, chosen by isRedownload. Free books get the free background and the
            // free-download label.
            if (!isFree) {
                priceText.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_load_bg));
                priceText.setTextColor(getResources().getColorStateList(
                        R.color.tag_color_selected));

                downloadText.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_load_bg));
                downloadText.setTextColor(getResources().getColorStateList(
                        R.color.tag_color_selected));
                if(isRedownload) {
                    downloadText.setText(getResources().getString(R.string.str_btn_redownload));
                } else{
                    downloadText.setText(getResources().getString(R.string.str_btn_buy));
                }
            } else {
                priceText.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_free_bg));
                priceText.setTextColor(getResources().getColorStateList(
                        R.color.free_text_color));

                downloadText.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_free_bg));
                downloadText.setText(getResources().getString(R.string.str_btn_free_download));
                downloadText.setTextColor(getResources().getColorStateList(
                        R.color.free_text_color));
            }
        }
    }

    public void showMainlandOnly() {
        // Overwrites the price label with the mainland-only string in the paid style; the download
        // view is not changed.
        TextView priceText = (TextView) findViewById(R.id.tv_price);
        priceText.setText(getResources().getString(R.string.mainland_china_only));
        priceText.setTextColor(getResources().getColorStateList(
                R.color.tag_color_selected));
        priceText.setBackgroundResource(R.drawable.btn_load_bg);

    }

    public void setPriceVisibility(int visibility) {
        priceText.setVisibility(visibility);
    }

    ItemActionListener listener;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private callback type held by setListener; only types in this package can implement
     * it.
     */
    interface ItemActionListener {

        public void onBuyClick();

        public void onItemBound(BookItem view);

        public void onFreeClick();

    }

    /**
     * show price btn,hide download btn
     */
    public void showPriceOnly() {
        findViewById(R.id.tv_price).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_download).setVisibility(View.GONE);
    }

    /**
     * Assigned in setupLayout, which every constructor calls, so the setters below use them
     * directly.
     */
    private TextView seriesTitleText;
    private ImageView bookNumImg;
    private TextView titleText;
    private TextView ageText;
    private ImageView ageImg;
    private NeuProgressBar progressBar;
    private TextView priceText, marketingPriceText;
    private TextView downloadText;
    private ImageView cornerTagImg;

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
    
    public void setSeriesTitle(String title) {
        seriesTitleText.setText(title);
    }

    public void setAge(String age) {
        ageText.setText(age);
    }

    public void setBookNumVisibility(int visibility) {
        bookNumImg.setVisibility(visibility);
    }

    public void setAgeIconVisibility(int visibility) {
        ageImg.setVisibility(visibility);
    }

    public void setAgeVisibility(int visibility) {
        ageText.setVisibility(visibility);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }


    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setProgressText(String text) {
        progressBar.setText(text);
    }

    public NeuProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getPriceView() {
        return priceText;
    }

    public TextView getDownloadView() {
        return downloadText;
    }

    public void setCornerTagVisibility(int visibility) {
        cornerTagImg.setVisibility(visibility);
    }

    public void setCornerTag(int resId) {
        // Shows the tag first, so one call both reveals it and sets its image.
        setCornerTagVisibility(View.VISIBLE);
        cornerTagImg.setImageResource(resId);
    }
    public void setOriginalPrice(String originalPrice) {
        // Drawn struck through because of the paint flags set in setupLayout.
        marketingPriceText.setText(originalPrice);

    }

    public void setOriginalPriceVisibility(int visibility) {
        marketingPriceText.setVisibility(visibility);
    }
}
