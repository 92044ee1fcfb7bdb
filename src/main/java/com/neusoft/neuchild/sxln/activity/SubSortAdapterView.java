/*
 * Builds each row of the sub-category list in the sort popup and highlights the row whose subcat
 * matches the activity's current subCategory. Rows are recycled through a ViewHolder kept as the
 * view's tag. Each time a row is bound, it gets a new SubSortItemClickListener that carries the
 * row index and the LoopListAdapter, so a tap can change the selection and redraw the list.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.data.SubSortInfo;
import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 * 次级分类adapter
 */
class SubSortAdapterView implements LoopListAdapter.ViewFactory {

    final SortDetailActivity activity;
    private final LoopListAdapter adapter;

    SubSortAdapterView(SortDetailActivity activity, LoopListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public View createView(final int index, View convertView) {
        SortDetailActivity.ViewHolder holder;

        // A new row is inflated, and its child views looked up, only when there is nothing to
        // recycle. Recycled rows take the holder from their tag, so every tag set here must be a
        // ViewHolder.
        if (convertView == null) {
            holder = activity.new ViewHolder();
            convertView = View.inflate(activity, R.layout.all_layout_cell, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_right);
            holder.title = (TextView) convertView.findViewById(R.id.tv_all_sort);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.boot_layout);
            // Row height is 50 dp on tablets and 45 dp otherwise, converted to pixels, and the row
            // fills the parent's width.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                    AppUtils.isTablet(activity) ? AppUtils.dpToPx(50.0F, activity) : AppUtils.dpToPx(45.0F, activity));
            holder.container.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (SortDetailActivity.ViewHolder) convertView.getTag();
        }
        holder.title.setText(activity.subSorts.get(index).getName());
        // The highlight is set or cleared on every bind, because a recycled row may still show the
        // highlight from its previous position.
        if (activity.subCategory.equals(activity.subSorts.get(index).getSubcat())) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setTextColor(activity.getResources().getColor(R.color.near_red));
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.title.setTextColor(activity.getResources().getColor(R.color.dark_gray));
        }
        // The listener is replaced on each bind so that its index matches the position this row
        // now shows.
        holder.title.setOnClickListener(new SubSortItemClickListener(this, index, adapter));
        return convertView;
    }
}
