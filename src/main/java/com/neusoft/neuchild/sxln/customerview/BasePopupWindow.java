/*
 * Builds a full-screen popup whose dimmed background holds one inflated content layout. The
 * content is pinned to the bottom, or, in the five-argument form with mode 1 in landscape,
 * centered with rounded corners. Constructors inflate pop_bg as the root, add the content view
 * inside it with a computed height, and wire touch, key and exit-button listeners that each
 * receive this window. show places the window and plays an entry animation, while dismiss only
 * starts an exit animation and closeWindow reaches the base-class dismiss. The isDismissing flag,
 * cleared by show and set by dismiss, stops repeated dismiss calls from restarting the exit
 * animation.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.SeriesInfo;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

/**
 * 弹窗
 */
public class BasePopupWindow extends PopupWindow {
    protected Context                context;
    /**
     * Set by the first dismiss call and cleared by the next show, so further dismiss calls during
     * the exit animation are ignored.
     */
    private boolean                  isDismissing = false;
    /**
     * The inflated layoutRes view. It is the child animated by show and dismiss, while the popup's
     * own content view is the pop_bg root that wraps it.
     */
    View                             contentView;
    /**
     * Set through setListener for subclasses to report selections and intents; it stays null until
     * then.
     */
    protected PopupListener          listener;
    protected final LayoutInflater   inflater;

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("deprecation")
    public BasePopupWindow(Context context, int layoutRes, int maxHeight) {
        super(context);
        this.context = context;
        // -1 means fill the visible window area, e.g. a frame with top 50 and bottom 1920 gives
        // 1870. The cast requires the context to be an Activity.
        if (maxHeight == -1) {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            maxHeight = frame.bottom - frame.top;
        }
        inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.pop_bg, null);

        contentView = inflater.inflate(layoutRes, null);
        contentView.setBackgroundColor(getAppResources().getColor(android.R.color.white));
        // Width -1 is MATCH_PARENT, and the -1 given to addRule is RelativeLayout.TRUE, so the
        // content spans the width and sits at the bottom of the pop_bg root.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, maxHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        contentView.setLayoutParams(layoutParams);

        // Touches on the root around the content and touches on the content go to separate
        // listeners, each handed this window.
        layout.setOnTouchListener(new PopupDismissListener(this));
        // 点击content区域
        contentView.setOnTouchListener(new TouchConsumeListener(this));

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        this.setFocusable(true);
        contentView.setOnKeyListener(new NoOpKeyListener(this));
        layout.addView(contentView);

        TextView exitView = (TextView) contentView.findViewById(R.id.btn_exit);
        if (exitView != null)
            exitView.setOnClickListener(new DialogDismissClickListener(this));
        DialogUtils.styleText(exitView);
        // The window covers the whole screen, so the pop_bg root is what receives touches around
        // the content.
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);

        // 设置透明度
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(android.R.color.black));
        // 51 of 255 is 20% opacity, a light black dim behind the content.
        dw.setAlpha(51);
        this.setBackgroundDrawable(dw);
        update();
    }

    @SuppressLint("ClickableViewAccessibility")
    public BasePopupWindow(Context context, int layoutRes, int maxHeight, int width, final int mode) {
        super(context);
        this.context = context;
        if (maxHeight == -1) {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            maxHeight = frame.bottom - frame.top;
        }
        inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.pop_bg, null);

        contentView = inflater.inflate(layoutRes, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, maxHeight);
        // Centring applies only for mode 1 in landscape. In portrait, or with any other mode, the
        // content is anchored bottom-right on a white background.
        if ((mode == 1)&&AppUtils.isLandscape(context)) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
            contentView.setBackgroundDrawable(getAppResources().getDrawable(R.drawable.rounded_corners_bg));
        } else {

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            contentView.setBackgroundColor(getAppResources().getColor(android.R.color.white));
        }
        contentView.setLayoutParams(layoutParams);

        layout.setOnTouchListener(new DismissTouchListener(this, mode));
        // 点击content区域
        contentView.setOnTouchListener(new ConsumeTouchListener(this));

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        this.setFocusable(true);
        contentView.setOnKeyListener(new PassThroughKeyListener(this));
        layout.addView(contentView);

        TextView exitView = (TextView) contentView.findViewById(R.id.btn_exit);
        if (exitView != null)
            exitView.setOnClickListener(new DialogCloseClickListener(this));
        DialogUtils.styleText(exitView);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        // Mode 1 turns off outside touches, while every other mode keeps them on as the
        // four-argument constructor does.
        if (mode == 1) {
            setOutsideTouchable(false);
        } else {
            setOutsideTouchable(true);
        }

        // 设置透明度
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(android.R.color.black));
        dw.setAlpha(51);
        this.setBackgroundDrawable(dw);
        update();
    }

    public BasePopupWindow(Context context) {
        // Uses pop_bg itself as the content. Like the two-argument form, it ends in the
        // four-argument constructor with half the screen height, e.g. 1920 gives 960.
        this(context, R.layout.pop_bg);
    }

    public BasePopupWindow(Context context, int layoutRes) {
        this(context, layoutRes, AppUtils.getScreenHeight() / 2);
    }

    /**
     * A null anchor is ignored and leaves isDismissing unchanged. Otherwise the flag is reset so
     * the next dismiss animates again, and the entry animation is chosen by orientation.
     */
    public void show(View contentRoot) {
        if (contentRoot != null) {
            isDismissing = false;
            showAtLocation(contentRoot, Gravity.BOTTOM | Gravity.LEFT, 0,0);// 定位popupWindow
            if (AppUtils.isLandscape(context)) {
                contentView.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.anim_pop_detail_in));
            } else {
                contentView.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.anim_pop_detail_in_x));
            }
        }
    }

    /**
     * Does not call the base dismiss: it starts an orientation-specific exit animation on the
     * content view and hands this window to the animation listener. The window is therefore still
     * shown when this returns.
     */
    @Override
    public void dismiss() {
        if (isDismissing == false) {
            isDismissing = true;
            Animation animOut;
            if (AppUtils.isLandscape(context)) {
                animOut = AnimationUtils.loadAnimation(context, R.anim.anim_pop_detail_out);
            } else {
                animOut = AnimationUtils.loadAnimation(context, R.anim.anim_pop_detail_out_x);
            }
            animOut.setAnimationListener(new HideAnimationListener(this));
            contentView.startAnimation(animOut);
        }
    }

    /**
     * Closes the window itself, once the exit animation has ended.
     */
    void closeWindow() {
        super.dismiss();
    }

    protected View findViewInContent(int id) {
        return getContentView().findViewById(id);
    }

    protected Resources getAppResources() {
        return context.getApplicationContext().getResources();
    }

    /**
     * Casts the context, so it works only for a popup built from an Activity.
     */
    protected Application getActivityApplication() {
        return (((Activity) context).getApplication());
    }

    protected Context getAppContext() {
        return context.getApplicationContext();
    }

    public interface PopupListener {
        public void onSelectIndex(int whichPart);

        public void onSeriesSelected(SeriesInfo info);
        
        public void onLaunchIntent(Intent intent);
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }


}
