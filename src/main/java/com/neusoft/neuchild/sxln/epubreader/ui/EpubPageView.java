/*
 * Paints the header and footer in dispatchDraw after the children, so they sit over the chapter's
 * web view. Colours come from the current background style at construction and from setStatusColor
 * afterwards, and setChapterPageAndTitle supplies the header text. Battery updates arrive through
 * a receiver that is registered while the view is attached and removed when it is detached.
 */
package com.neusoft.neuchild.sxln.epubreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.neusoft.neuchild.sxln.epubreader.engine.EpubReaderSetting;

/**
 * One page: the chapter's web view as first child, with the chapter title and "page/total" in
 * the header and the battery level in the footer drawn over it.
 */
public class EpubPageView extends FrameLayout {

    private final TextBoxView titleBox;
    private final TextBoxView pageBox;
    private final BatteryView batteryView;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBattery(intent);
        }
    };

    public EpubPageView(Context context) {
        super(context);
        // Converts 12 scaled pixels to device pixels, so the header text follows the user's
        // font-scale setting.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        titleBox = new TextBoxView(context);
        titleBox.getPaint().setTextSize(textSize);
        titleBox.getPaint().setAntiAlias(true);
        titleBox.setHorizontalType(TextBoxView.LEFT);
        titleBox.setVerticalType(TextBoxView.CENTER);
        pageBox = new TextBoxView(context);
        pageBox.getPaint().setTextSize(textSize);
        pageBox.getPaint().setAntiAlias(true);
        pageBox.setHorizontalType(TextBoxView.RIGHT);
        pageBox.setVerticalType(TextBoxView.CENTER);
        batteryView = new BatteryView(context);
        setStatusColor(EpubReaderSetting.getInstance().getCurrentBackgroundStyle().headerColor);
    }

    public void setStatusColor(int color) {
        titleBox.getPaint().setColor(color);
        pageBox.getPaint().setColor(color);
        batteryView.setColor(color);
        invalidate();
    }

    /**
     * @param page zero-based page of the whole book, shown one-based
     */
    public void setChapterPageAndTitle(int page, int total, String title) {
        titleBox.setText(title);
        pageBox.setText((page + 1) + "/" + total);
        // the header is drawn, not a text view: it is also the page's description
        setContentDescription(title + " " + (page + 1) + "/" + total);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ACTION_BATTERY_CHANGED is sticky, so registering returns the latest broadcast at once
        // and the level shows before the next change. updateBattery ignores a null result.
        updateBattery(getContext().registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(batteryReceiver);
        super.onDetachedFromWindow();
    }

    final void updateBattery(Intent intent) {
        if (intent != null) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Converts to percent: a level of 45 on a scale of 50 gives 90. A scale of 0 or less
            // passes the raw level through.
            batteryView.setBatterLevel(scale > 0 ? level * 100 / scale : level);
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the status text and battery land on top of the page.
        super.dispatchDraw(canvas);
        EpubReaderSetting setting = EpubReaderSetting.getInstance();
        float density = getResources().getDisplayMetrics().density;
        // The CSS-pixel paddings times density give device pixels: at density 3 the header band is
        // 120 pixels tall and the side margin is 60.
        int header = Math.round(setting.getHeaderPading() * density);
        int footer = Math.round(setting.getFooterPading() * density);
        int margin = Math.round(setting.getLeftPading() * density);
        int w = getWidth();
        int h = getHeight();

        // The page number takes the rightmost quarter inside the margin and the title takes the
        // rest: with a width of 1080 and a margin of 60, the page box spans 750..1020 and the
        // title 60..750.
        pageBox.setBounds(w - margin - w / 4, 0, w - margin, header);
        titleBox.setBounds(margin, 0, w - margin - w / 4, header);
        titleBox.draw(canvas);
        pageBox.draw(canvas);

        // Centres the battery vertically in the footer band: a 90-pixel footer and a 30-pixel
        // battery give a top of h - 60.
        int top = h - footer + (footer - batteryView.getScaledHeight()) / 2;
        batteryView.setBounds(margin, top, margin + batteryView.getScaledWidth(), top + batteryView.getScaledHeight());
        batteryView.draw(canvas);
    }
}
