package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width header and footer rows, like ListView's. Each such row takes the
 * first cell of a grid row (stretched over the whole width) and invisible fillers in the others.
 * The adapter set is wrapped; getAdapter returns the wrapper, a BaseAdapter whose
 * notifyDataSetChanged refreshes the grid.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headerViews = new ArrayList<View>();
    private final List<View> footerViews = new ArrayList<View>();
    private HeaderFooterAdapter wrapper;
    private int lastNumColumns = -1;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        headerViews.add(v);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public void addFooterView(View v) {
        footerViews.add(v);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public boolean removeHeaderView(View v) {
        boolean removed = headerViews.remove(v);
        if (removed && wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
        return removed;
    }

    public boolean removeFooterView(View v) {
        boolean removed = footerViews.remove(v);
        if (removed && wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
        return removed;
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public int getFooterViewCount() {
        return footerViews.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        wrapper = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cell count depends on the column count, known only once measured.
        int columns = getColumns();
        if (wrapper != null && columns != lastNumColumns) {
            lastNumColumns = columns;
            wrapper.notifyDataSetChanged();
        }
    }

    private int getColumns() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    /**
     * Holds a header or footer view; measured and laid out across the grid's whole width.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int realLeft = GridViewWithHeaderAndFooter.this.getPaddingLeft();
            if (realLeft != left) {
                offsetLeftAndRight(realLeft - left);
            }
            super.onLayout(changed, realLeft, top, realLeft + right - left, bottom);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        /** Adapter cells, rounded up to whole rows so the footers start on a new row. */
        private int adapterCells() {
            int columns = getColumns();
            int count = adapter.getCount();
            return (count + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            return (headerViews.size() + footerViews.size()) * getColumns() + adapterCells();
        }

        /** The header or footer view whose row holds this position, or null for an adapter cell. */
        private View fixedViewAt(int position) {
            int columns = getColumns();
            int headerCells = headerViews.size() * columns;
            if (position < headerCells) {
                return headerViews.get(position / columns);
            }
            int footerPosition = position - headerCells - adapterCells();
            // beyond the footers while the grid still counts the cells of a list changed under it
            if (footerPosition >= 0 && footerPosition / columns < footerViews.size()) {
                return footerViews.get(footerPosition / columns);
            }
            return null;
        }

        /** Position in the wrapped adapter, or -1 for header, footer and filler cells. */
        private int adapterPosition(int position) {
            int adjusted = position - headerViews.size() * getColumns();
            if (adjusted >= 0 && adjusted < adapter.getCount()) {
                return adjusted;
            }
            return -1;
        }

        @Override
        public Object getItem(int position) {
            int adjusted = adapterPosition(position);
            return adjusted >= 0 ? adapter.getItem(adjusted) : null;
        }

        @Override
        public long getItemId(int position) {
            int adjusted = adapterPosition(position);
            return adjusted >= 0 ? adapter.getItemId(adjusted) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int adjusted = adapterPosition(position);
            return adjusted >= 0 && adapter.isEnabled(adjusted);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int adjusted = adapterPosition(position);
            return adjusted >= 0 ? adapter.getItemViewType(adjusted) : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int adjusted = adapterPosition(position);
            if (adjusted >= 0) {
                return adapter.getView(adjusted, convertView, parent);
            }
            View fixed = fixedViewAt(position);
            if (fixed != null && position % getColumns() == 0) {
                // The view is moved into a full-width holder, reusing the one it is already in.
                ViewGroup holder = (ViewGroup) fixed.getParent();
                if (!(holder instanceof FullWidthLayout)) {
                    if (holder != null) {
                        holder.removeView(fixed);
                    }
                    holder = new FullWidthLayout(parent.getContext());
                    holder.addView(fixed);
                }
                return holder;
            }
            // Filler cell: the rest of a header/footer row, or the end of the last adapter row.
            View filler = new View(parent.getContext());
            filler.setVisibility(View.INVISIBLE);
            if (fixed != null) {
                filler.setMinimumHeight(fixed.getHeight());
            }
            return filler;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
