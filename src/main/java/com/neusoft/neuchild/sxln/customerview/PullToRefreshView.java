package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical container with a pull-down refresh header. Pulling its list (or scroll view) down
 * while it is at the top shows the header; releasing it once the header is fully out starts a
 * refresh and calls the listener. The owner ends it with onRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    /** Header hidden or being pulled, not yet far enough. */
    public static final int STATE_PULL_TO_REFRESH = 0;
    /** Header fully out: releasing refreshes. */
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;

    private LinearLayout headerView;
    private ProgressBar headerProgress;
    private TextView headerText;
    private TextView lastUpdatedText;
    private int headerHeight;
    private int refreshState = STATE_PULL_TO_REFRESH;
    private int lastMotionY;
    private final int touchSlop;
    private OnRefreshListener refreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addHeaderView(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addHeaderView(context);
    }

    private void addHeaderView(Context context) {
        setOrientation(VERTICAL);
        headerView = new LinearLayout(context);
        headerView.setOrientation(HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        headerView.setPadding(0, padding, 0, padding);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        headerView.addView(headerProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(padding, 0, 0, 0);
        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        lastUpdatedText = new TextView(context);
        texts.addView(headerText);
        texts.addView(lastUpdatedText);
        headerView.addView(texts);
        // Measured once so the header can be hidden above the content by a negative margin.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        params.topMargin = -headerHeight;
        addView(headerView, 0, params);
        setRefreshState(STATE_PULL_TO_REFRESH);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Text shown under the header's state line, e.g. "更新于:" plus a time. Callers set it when a
     * load is done, so it also ends a refresh in progress.
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        lastUpdatedText.setText(lastUpdated);
        if (refreshState == STATE_REFRESHING) {
            setRefreshState(STATE_PULL_TO_REFRESH);
        }
    }

    /**
     * Sets the header state (STATE_*) and its text; STATE_PULL_TO_REFRESH also hides the header.
     */
    public void setRefreshState(int state) {
        refreshState = state;
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText("正在刷新...");
                setHeaderTopMargin(0);
                break;
            default:
                refreshState = STATE_PULL_TO_REFRESH;
                headerProgress.setVisibility(View.GONE);
                headerText.setText("下拉刷新");
                setHeaderTopMargin(-headerHeight);
                break;
        }
    }

    /**
     * Ends a refresh: hides the header.
     */
    public void onRefreshComplete() {
        setRefreshState(STATE_PULL_TO_REFRESH);
    }

    /**
     * Ends a refresh and shows the given last-updated text.
     */
    public void onRefreshComplete(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
        onRefreshComplete();
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
    }

    /**
     * True when the first list or scroll view below the header shows its top (or there is none
     * with content).
     */
    private boolean isContentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child;
                if (list.getChildCount() == 0) {
                    return true;
                }
                return list.getFirstVisiblePosition() == 0
                        && list.getChildAt(0).getTop() >= list.getPaddingTop();
            }
            if (child instanceof ScrollView) {
                return child.getScrollY() == 0;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshState != STATE_REFRESHING && y - lastMotionY > touchSlop && isContentAtTop()) {
                    lastMotionY = y;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshState == STATE_REFRESHING) {
            return super.onTouchEvent(event);
        }
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's move, so the header follows with some resistance.
                int margin = getHeaderTopMargin() + (y - lastMotionY) / 2;
                lastMotionY = y;
                if (margin < -headerHeight) {
                    margin = -headerHeight;
                }
                setHeaderTopMargin(margin);
                if (margin >= 0 && refreshState != STATE_RELEASE_TO_REFRESH) {
                    setRefreshState(STATE_RELEASE_TO_REFRESH);
                } else if (margin < 0 && refreshState == STATE_RELEASE_TO_REFRESH) {
                    refreshState = STATE_PULL_TO_REFRESH;
                    headerText.setText("下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshState == STATE_RELEASE_TO_REFRESH) {
                    setRefreshState(STATE_REFRESHING);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    setRefreshState(STATE_PULL_TO_REFRESH);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Called when the user releases the pulled-out header.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshView view);
    }
}
