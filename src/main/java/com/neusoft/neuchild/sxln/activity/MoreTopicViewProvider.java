/*
 * Supplies cell views for the MoreTopicActivity grid through LoopListAdapter, reusing a recycled
 * view and its ViewHolder when one is passed in. Each call binds a new click listener for the
 * position and loads the topic image through the shared ImageLoader with the book-cover display
 * options.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.data.Goods;

class MoreTopicViewProvider implements LoopListAdapter.ViewFactory {

    final MoreTopicActivity activity;

    MoreTopicViewProvider(MoreTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(int position, View oldView) {
        MoreTopicActivity.ViewHolder holder = null;
        if (oldView == null) {
            oldView = View.inflate(activity, R.layout.grid_more_topic_list_cell,
                    null);
            holder = activity.new ViewHolder();
            holder.image = (ImageView) oldView.findViewById(R.id.iv_topic);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.image
                    .getLayoutParams();
            // Sizing happens only on first inflation: the width comes from itemWidth and the
            // height from itemSpacing, and recycled views keep the size they were created with.
            lp.width = activity.itemWidth;
            lp.height = activity.itemSpacing;
            oldView.setTag(holder);
        } else {
            holder = (MoreTopicActivity.ViewHolder) oldView.getTag();
        }

        // A new listener replaces the old one on every bind, so a recycled view opens the topic at
        // its current position rather than the one it first showed.
        holder.image.setOnClickListener(new MoreTopicCellClickListener(this, position));

        ImageLoader.getInstance().displayImage(
                activity.goods.get(position).getImage_url(),
                holder.image, MainApplication.getBookCoverOptions());
        return oldView;
    }
}
