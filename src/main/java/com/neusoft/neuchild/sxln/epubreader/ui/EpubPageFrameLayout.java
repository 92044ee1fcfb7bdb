/*
 * Turns e-book pages in a FrameLayout by dragging or tapping, with an EpubPageFrameLayoutAdapter
 * holding the page views and their left and right queues. Touches pass through dispatchTouchEvent
 * to a GestureDetector. onScroll moves either the previous page (prePageLeft, from -mWidth toward
 * 0) or the current page (currPageLeft, from 0 toward -mWidth) with the finger, and on ACTION_UP
 * beginSliding animates that page to finish or undo the turn. When a turn animation ends, curPos
 * and the adapter advance together and both offsets reset. onLayout places the page views at these
 * offsets, and dispatchDraw paints a tiled shadow strip at shadowLeft. initViews must run before
 * any touch, layout or setting change, since all of them use the adapter.
 */
package com.neusoft.neuchild.sxln.epubreader.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.EpubPageInfo;
import com.neusoft.neuchild.sxln.epubreader.engine.Chapter;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubKernel;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubReaderSetting;
import com.neusoft.neuchild.sxln.epubreader.util.UIHelper;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 翻页容器：通过拖动或点击左右区域切换上一页/下一页，并绘制翻页阴影。
 */
public class EpubPageFrameLayout extends FrameLayout {
    public static final String TAG = "ScanView";
    /**
     * Left edge of the previous page view: -mWidth keeps it fully off-screen to the left, and 0
     * makes it cover the view.
     */
    int prePageLeft = 0;
    /**
     * Left edge of the current page view: 0 shows it in full, and -mWidth means it has slid away
     * to the left.
     */
    int currPageLeft = 0;
    /**
     * Only ever set to 0 in onMeasure, so the next page is always laid out at the view's origin.
     */
    private int nextPageLeft = 0;
    /**
     * Refreshed on every measure and used as the slide distance, the tap-zone width and the shadow
     * height.
     */
    protected int mWidth;
    protected int mHeight;
    // VelocityTracker.
    private VelocityTracker mVelocityTracker = null;
    // 阴影左边位置.
    float shadowLeft;
    // 阴影条.
    private Bitmap shadowBitmap = null;
    // GestureDetector.
    private GestureDetector mGesture = null;
    // 是否正在滚动.
    private boolean isScrolling = false;
    // 速度.
    private float speed;
    // 抖动判定速度.
    private float speed_shake = 15;
    // 是否正在滑动.
    boolean isSliding = false;
    // 滑动类型.
    int slideType = SLIDE_END;
    /**
     * Only SLIDE_LEFT (next page) and SLIDE_RIGHT (previous page) change curPos when an animation
     * ends. The BACK values mark a page snapping back to where it started.
     */
    private static final int SLIDE_END = 1;
    private static final int SLIDE_LEFT = 3;
    private static final int SLIDE_RIGHT = 2;
    private static final int SLIDE_RIGHT_BACK = 4;
    private static final int SLIDE_LEFT_BACK = 5;
    // 滑行动画.
    private ValueAnimator slidingAnimator;
    // 当前位置.
    Chapter.ChapterPosition curPos;
    EpubPageFrameLayoutAdapter adapter;
    private OnMenuClickListener menuClickListener;
    private TextView loadingView;
    private Context context;
    /**
     * Shows each boundary toast at most once per drag, for the first page and the last page alike.
     * It is reset when a drag obtains a new VelocityTracker.
     */
    private boolean firstPageMessage = false;


    public interface OnMenuClickListener {
        void onMenuClicked(Chapter.ChapterPosition position);
    }

    /**
     * Moves the previous page while an animation runs, and the shadow follows its right edge.
     * requestLayout is needed because onLayout reads the offsets to place the views.
     */
    private ValueAnimator.AnimatorUpdateListener prePageUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            Float left = (Float) valueAnimator.getAnimatedValue();
            prePageLeft = left.intValue();
            shadowLeft = prePageLeft + mWidth;
            invalidate();
            requestLayout();
        }
    };
    /**
     * Same as prePageUpdater, but it moves the current page and its shadow.
     */
    private ValueAnimator.AnimatorUpdateListener curPageUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            Float left = (Float) valueAnimator.getAnimatedValue();
            currPageLeft = left.intValue();
            shadowLeft = currPageLeft + mWidth;
            invalidate();
            requestLayout();
        }

    };

    private Animator.AnimatorListener slidingListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            isSliding = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // curPos is stepped before the adapter is told, so goNextPage receives the position
            // that has already moved. Both offsets then return to their resting values so the new
            // pages sit in place.
            if (slideType == SLIDE_RIGHT) {
                curPos.goPre();
                adapter.goPrePage();
                prePageLeft = -mWidth;
                currPageLeft = 0;
            } else if (slideType == SLIDE_LEFT) {
                curPos.goNext();
                adapter.goNextPage(curPos);
                prePageLeft = -mWidth;
                currPageLeft = 0;
            }
            isSliding = false;
            slideType = SLIDE_END;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // A cancelled slide keeps curPos and clears slideType, so the end callback that
            // follows turns no page. onScroll cancels a running slide so the finger continues
            // from the current offset.
            isSliding = false;
            slideType = SLIDE_END;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    public EpubPageFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public EpubPageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpubPageFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only curPos and the gesture detector are created here. The adapter waits for initViews.
     */
    private void init(Context context) {
        this.context = context;
        curPos = new Chapter.ChapterPosition();
        mGesture = new GestureDetector(context, new GestureListener());
    }

    /**
     * Discards any existing child views and builds a new adapter. openPage then records the start
     * position in curPos before the adapter opens it.
     */
    public void initViews(int start_chapter, int start_page) {
        removeAllViews();
        adapter = new EpubPageFrameLayoutAdapter(context, this);
        adapter.initViews();
        openPage(start_chapter, start_page);
    }

    public void openPage(int chapterNo, int pageNo) {
        curPos.chapterIndex = chapterNo;
        curPos.pageIndex = pageNo;
        adapter.openPage(chapterNo, pageNo);
    }

    public void changeRowSpace() {
        initEpubPageInfo();
        adapter.changeRowSpace();
    }

    //切换字体会导致页码改变所有原来的页码已经没有意义了所以这里执行初始化功能
    public void changeFontSize(int fontSizeId) {
        initEpubPageInfo();
        adapter.changeFontSize(fontSizeId);
    }

    /**
     * Marks every stored EpubPageInfo row of the current book as not updated and writes the rows
     * back, because new font or line spacing changes the page count. A DbException is printed and
     * swallowed, so the adapter change still goes ahead.
     */
    private void initEpubPageInfo() {
        DbUtils db = DbUtils.create(context);
        EpubKernel epubKernal = EpubKernel.getInstance();
        try {
            List<EpubPageInfo> epubPageInfoList = db.findAll(Selector.from(EpubPageInfo.class).where("bookId", "=", epubKernal.getBookID()).orderBy("chapterNum"));
            if (epubPageInfoList != null && epubPageInfoList.size() >= 0) {
                for (int i = 0; i < epubPageInfoList.size(); i++) {
                    epubPageInfoList.get(i).setUpdate(false);
                }
                db.updateAll(epubPageInfoList, new String[0]);
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Style type 2 sets a solid color and type 1 sets an asset picture. A null style or any other
     * type leaves loadingView as it is. setLoadingView must have been called first.
     */
    public void changeBackgroundStyle(int backgroundId) {
        adapter.changeBackgroundStyle(backgroundId);
        EpubReaderSetting.BackgroundStyle style = EpubReaderSetting.getInstance().getBackgroundStyleById(backgroundId);
        if (style != null) {
            if (style.type == 2) {//color
                loadingView.setBackgroundColor(style.backgroundColor);
            } else if (style.type == 1) {
                BitmapDrawable drawable = UIHelper.getAssetsDrawable(context, style.backgroundPic);
                UIHelper.setViewBackgroundDrawable(loadingView, drawable);
            }
        }
    }

    /**
     * Dispatch touch event to the item.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // GestureDetector recognition.
        int action = motionEvent.getAction();
        // ACTION_UP is handled here, before the GestureDetector sees it, and only when onScroll
        // has marked a drag in progress.
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (isScrolling) {
                    isScrolling = false;
                    // A release slower than 15 px per 100 ms counts as no fling, so the page
                    // always snaps back to where it started.
                    if (Math.abs(speed) < speed_shake)
                        speed = 0;
                    // A previous page that is partly visible means the drag was pulling it in.
                    // Example with mWidth 1000: prePageLeft -400 and speed +30 slide it to 0 (a
                    // turn back), while speed +10 becomes 0 and slides it back to -1000.
                    if (prePageLeft > -mWidth) {
                        if (speed > 0) {
                            if (!curPos.isFirstPage()) {
                                beginSliding(adapter.getPrePage().getMainView(), prePageLeft, 0, prePageUpdater, true);
                            }
                        } else {
                            beginSliding(adapter.getPrePage().getMainView(), prePageLeft, -mWidth, prePageUpdater, false);
                        }
                    } else {
                        if (speed < 0) {
                            if (!curPos.isLastPage()) {
                                beginSliding(adapter.getCurrPage().getMainView(), currPageLeft, -mWidth, curPageUpdater, true);
                            }
                        } else {
                            beginSliding(adapter.getCurrPage().getMainView(), currPageLeft, 0, curPageUpdater, false);
                        }
                    }

                    // Dropping the tracker makes the next drag's first onScroll obtain a new one
                    // and reset firstPageMessage.
                    if (mVelocityTracker != null) {
                        mVelocityTracker.clear();
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                }
                break;
            default:
                break;
        }
        // Every event, ACTION_UP included, still reaches the detector. Returning true without
        // calling super keeps touches from reaching the child views.
        mGesture.onTouchEvent(motionEvent);
        return true;
    }


    /**
     * Animation sliding the item.
     */
    public void beginSliding(View view, int from, int to, ValueAnimator.AnimatorUpdateListener updateListener, boolean toLeft) {
        // Returns before slideType is set, so an equal start and end position starts no animation
        // and turns no page.
        if (from == to)
            return;
        // from > to means the page moves left. toLeft marks a slide that completes a turn.
        // Example: the current page going 0 to -mWidth with true gives SLIDE_LEFT, and the
        // previous page going -400 to 0 with true gives SLIDE_RIGHT.
        if (from > to) {
            if (toLeft) {
                slideType = SLIDE_LEFT;
            } else {
                slideType = SLIDE_LEFT_BACK;
            }
        } else {
            if (toLeft) {
                slideType = SLIDE_RIGHT;
            } else {
                slideType = SLIDE_RIGHT_BACK;
            }
        }
        // duration.
        long duration = (long) (550.0 * ((float) Math.abs(from - to) / mWidth) + 1.0);
        // The duration scales 550 ms by the share of the width still to travel. For 400 px of a
        // 1000 px page that is 550 * 0.4 + 1 = 221 ms.
        slidingAnimator = ValueAnimator.ofFloat(from, to);
        slidingAnimator.setTarget(view);
        slidingAnimator.setDuration(duration);
        slidingAnimator.setInterpolator(new DecelerateInterpolator());
        slidingAnimator.addUpdateListener(updateListener);
        // Each call builds a new animator, and only the latest is kept in slidingAnimator for
        // stopSlidingAnimation to cancel.
        slidingAnimator.addListener(slidingListener);
        slidingAnimator.start();
    }

    public void stopSlidingAnimation() {
        if (slidingAnimator != null)
            slidingAnimator.cancel();
    }

    /**
     * slide speed.
     */
    public static final int SLIDE_SPEED = 10;

    /**
     * class GestureListener.
     */
    private class GestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

        /**
         * The callbacks that only log keep the base class behaviour. Only onScroll and
         * onSingleTapUp act on the gesture.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            LogUtils.debug("GestureListener", "onDoubleTap");
            return super.onDoubleTap(event);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            LogUtils.debug("GestureListener", "onDoubleTapEvent");
            return super.onDoubleTapEvent(event);
        }

        @Override
        public boolean onDown(MotionEvent event) {
            LogUtils.debug("GestureListener", "onDown");
            return super.onDown(event);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            LogUtils.debug("GestureListener", "onLongPress");
            super.onLongPress(event);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // first time dragging.
            isScrolling = true;

            // for speed.
            if (mVelocityTracker == null) {
                // The first scroll of a drag seeds the tracker with the down event, so the
                // velocity covers the whole drag.
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(e1);
                firstPageMessage = false;
            }
            mVelocityTracker.addMovement(e2);
            // Units of 100 give pixels per 100 ms, which is the scale speed_shake is compared
            // against.
            mVelocityTracker.computeCurrentVelocity(100);
            speed = mVelocityTracker.getXVelocity();
            // from left to right, shift the left item immediately.
            float distance = -distanceX;
            if (isSliding) {
                stopSlidingAnimation();
            }
            // A positive distance means the finger moves right. A partly slid-away current page is
            // pulled back first, clamped at 0, before the previous page moves. Example:
            // currPageLeft -300 and distance 50 give -250.
            if (distance > 0) {
                if (currPageLeft < 0) {
                    currPageLeft += (int) distance;
                    if (currPageLeft > 0) {
                        currPageLeft = 0;
                    }
                    shadowLeft = currPageLeft + mWidth;
                } else {
                    // On the first page nothing moves. shadowLeft 0 hides the shadow, since
                    // dispatchDraw skips values at or below 0.
                    if (curPos.isFirstPage()) {
                        if (!firstPageMessage) {
                            Toast.makeText(context, "已到达第一页", Toast.LENGTH_SHORT).show();
                            shadowLeft = 0;
                            firstPageMessage = true;
                        }
                    } else {

                        // The previous page is clamped to the range from -mWidth to 0 so it never
                        // leaves its track.
                        prePageLeft += (int) distance;
                        if (prePageLeft > 0) {
                            prePageLeft = 0;
                        } else if (prePageLeft < -mWidth) {
                            prePageLeft = -mWidth;
                        }
                        shadowLeft = prePageLeft + mWidth;
                    }
                }
            }
            // from right to left, shift the right item immediately.
            else {
                // When the finger moves left, a partly shown previous page is pushed back out
                // first, clamped at -mWidth. Only after that does the current page move.
                if (prePageLeft > -mWidth) {
                    prePageLeft += (int) distance;
                    if (prePageLeft < -mWidth) {
                        prePageLeft = -mWidth;
                    }
                    shadowLeft = prePageLeft + mWidth;
                } else {
                    // The last-page toast uses the same once-per-drag flag as the first-page
                    // toast.
                    if (curPos.isLastPage()) {
                        if (!firstPageMessage) {
                            Toast.makeText(context, "已到达最后一页", Toast.LENGTH_SHORT).show();
                            firstPageMessage = true;
                            shadowLeft = 0;
                        }
                    } else {
                        currPageLeft += (int) distance;
                        // keep the current page within the view bounds and move its shadow along.
                        if (currPageLeft < -mWidth) {
                            currPageLeft = -mWidth;
                        } else if (currPageLeft > 0) {
                            currPageLeft = 0;
                        }
                        shadowLeft = currPageLeft + mWidth;
                    }
                }
            }
            // requestLayout makes onLayout move the views to the new offsets, and invalidate
            // redraws the shadow.
            invalidate();
            requestLayout();
            return super.onScroll(e1, e2, distanceX,
                    distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            LogUtils.debug("GestureListener", "onFling");
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent event) {
            LogUtils.debug("GestureListener", "onShowPress");
            super.onShowPress(event);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            LogUtils.debug("GestureListener", "onSingleTapConfirmed");
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            LogUtils.debug("MyGesture", "onSingleTapUp");

            float x = event.getX();
            // Taps are split into zones: the middle 60% opens the menu, the left 20% turns back
            // and the rest turns forward. With mWidth 1000, x=150 turns back, x=500 opens the
            // menu, and x=200 or x=900 turns forward.
            if (x > mWidth * 0.2 && x < mWidth * 0.8) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClicked(curPos);
                }
            } else if (x < mWidth * 0.2) {
                // Taps are ignored while a slide runs. Drags instead cancel the running slide.
                if (!isSliding) {
                    if (!curPos.isFirstPage()) {
                        beginSliding(adapter.getPrePage().getMainView(), prePageLeft, 0, prePageUpdater, true);
                    }
                }
            } else {
                if (!isSliding) {
                    if (!curPos.isLastPage()) {
                        beginSliding(adapter.getCurrPage().getMainView(), currPageLeft, -mWidth, curPageUpdater, true);
                    }
                }
            }
            return super.onSingleTapUp(event);
        }
    }

    /**
     * The shadow is drawn after the children, so it lies on top of the pages. It is drawn only
     * while 0 < shadowLeft < mWidth.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // no shadow outside the visible area.
        if (shadowLeft <= 0)
            return;

        if (shadowLeft >= mWidth) {
            return;
        }

        // first time draw the shadow.
        if (shadowBitmap == null) {
            // Built once, at the height measured before the first draw that shows a shadow.
            createShadowBitmap(44, mHeight);
        }
        canvas.drawBitmap(shadowBitmap, shadowLeft, 0, null);
    }

    /**
     * Tiles the shadow resource down a 44 px wide bitmap. The tile count is a ceiling division.
     * Example: height 1000 with 300 px tiles gives (1000 + 299) / 300 = 4 tiles, and the last one
     * is clipped.
     */
    private void createShadowBitmap(int widthShadow, int heightShadow) {
        Bitmap bitmapRes = BitmapFactory.decodeResource(context.getResources(), R.drawable.epub_page_right_shadow);
        shadowBitmap = Bitmap.createBitmap(widthShadow, heightShadow, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shadowBitmap);
        int count = (heightShadow + bitmapRes.getHeight() - 1) / bitmapRes.getHeight();
        RectF rf = new RectF(0, 0, 44, bitmapRes.getHeight());
        for (int i = 0; i < count; i++) {
            rf.top = bitmapRes.getHeight() * i;
            rf.bottom = rf.top + bitmapRes.getHeight();
            canvas.drawBitmap(bitmapRes, null, rf, null);
        }
    }

    /**
     * On the first measure the previous page starts off-screen to the left and the current page
     * fills the view.
     */
    private boolean firstMeasure = true;//设置第一次执行的标志

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        if (firstMeasure) {
            firstMeasure = false;
            prePageLeft = -mWidth;
            currPageLeft = 0;
            nextPageLeft = 0;
        }
    }

    private boolean firstLayout = true;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The first layout places every view in the adapter's left queue at prePageLeft and every
        // view in its right queue at currPageLeft. super.onLayout is never called, so child
        // positions come only from the offsets.
        if (firstLayout) {
            firstLayout = false;
            LinkedList<EpubPageViewWrapper> bufferLeft = adapter.getLeftQueue();
            for (int i = 0; i < bufferLeft.size(); i++) {
                bufferLeft.get(i).getMainView().layout(prePageLeft, 0, prePageLeft + mWidth, mHeight);
            }

            LinkedList<EpubPageViewWrapper> bufferRight = adapter.getRightQueue();
            for (int i = 0; i < bufferRight.size(); i++) {
                bufferRight.get(i).getMainView().layout(currPageLeft, 0, currPageLeft + mWidth, mHeight);
            }
        } else {
            // Later layouts place only the current, previous and next pages, then let the adapter
            // adjust the rest.
            adapter.getCurrPage().getMainView().layout(currPageLeft, 0, currPageLeft + mWidth, mHeight);
            adapter.getPrePage().getMainView().layout(prePageLeft, 0, prePageLeft + mWidth, mHeight);
            adapter.getNextPage().getMainView().layout(nextPageLeft, 0, nextPageLeft + mWidth, mHeight);
            adapter.reLayout();
        }

    }

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Applies the current background style at once. Unlike changeBackgroundStyle, it uses the
     * style without a null check.
     */
    public void setLoadingView(TextView loadingView) {
        this.loadingView = loadingView;
        EpubReaderSetting.BackgroundStyle style = EpubReaderSetting.getInstance().getCurrentBackgroundStyle();
        if (style.type == 2) {//color
            this.loadingView.setBackgroundColor(style.backgroundColor);
        } else if (style.type == 1) {
            BitmapDrawable drawable = UIHelper.getAssetsDrawable(context, style.backgroundPic);
            UIHelper.setViewBackgroundDrawable(this.loadingView, drawable);
        }
    }

    /**
     * Needs setLoadingView to have been called. isWaiting reads the same view.
     */
    public void setWaiting(boolean waitingVisible) {
        if (waitingVisible) {
            loadingView.setVisibility(VISIBLE);
        } else {
            loadingView.setVisibility(GONE);
        }
    }

    public boolean isWaiting() {
        return loadingView.getVisibility() == VISIBLE;
    }

    public Chapter.ChapterPosition getCurrentPostion() {
        return curPos;
    }

}
