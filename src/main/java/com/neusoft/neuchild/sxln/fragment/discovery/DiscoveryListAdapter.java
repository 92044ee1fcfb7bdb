/*
 * Fills discovery rows using the holder pattern. A fresh row is inflated and its child views are
 * cached in a DiscoveryViewHolder tag; a recycled row reuses that tag. Each bind loads the
 * thumbnail through the fragment's imageLoader, sets the title and abstract, and chooses the
 * background and category tag from the item at that adapter position.
 */
package com.neusoft.neuchild.sxln.fragment.discovery;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class DiscoveryListAdapter implements LoopListAdapter.ViewFactory {
    final DiscoveryFragment fragment;

    DiscoveryListAdapter(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View createView(final int position, View convertView) {
        DiscoveryFragment.DiscoveryViewHolder holder;
        if (convertView == null) {
            holder = fragment.new DiscoveryViewHolder();
            convertView = View.inflate(fragment.context, R.layout.discovery_item,
                    null);
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.img_logo);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.title);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.content);
            holder.container = (RelativeLayout) convertView
                    .findViewById(R.id.layout);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(holder);
        } else {
            holder = (DiscoveryFragment.DiscoveryViewHolder) convertView.getTag();
        }

        // This position is the adapter position, which does not count the header, so there is no
        // offset here, unlike in the click listener.
        fragment.imageLoader.displayImage(holder.thumbnail, fragment.items.get(position)
                .getThumbnail_url());
        holder.titleView.setText(fragment.items.get(position).getTitle());
        holder.contentView
                .setText(fragment.items.get(position).getAbstractString());
        // Rows are highlighted only on tablets; phones stay transparent even when isSelect is set.
        // Both branches set a colour because a recycled row still holds the previous row's
        // background.
        if (fragment.items.get(position).isSelect() && AppUtils.isTablet(fragment.context)) {
            holder.container.setBackgroundColor(fragment.selectedColor);
        } else {
            holder.container.setBackgroundColor(fragment.transparentColor);
        }
        // Known category values choose index 0, 1 or 2 in the label and background arrays; any
        // other value hides the tag, which has to be done explicitly because a recycled row may
        // still show one.
        String catType = fragment.items.get(position).getCat_type();
        if (catType.equals("_activity")) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(DiscoveryFragment.categoryLabels[0]);
            holder.tagView.setBackgroundResource(DiscoveryFragment.categoryBackgrounds[0]);
        } else if (catType.equals("_announcement")) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(DiscoveryFragment.categoryLabels[1]);
            holder.tagView.setBackgroundResource(DiscoveryFragment.categoryBackgrounds[1]);
        } else if (catType.equals("_entertainment")) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(DiscoveryFragment.categoryLabels[2]);
            holder.tagView.setBackgroundResource(DiscoveryFragment.categoryBackgrounds[2]);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
