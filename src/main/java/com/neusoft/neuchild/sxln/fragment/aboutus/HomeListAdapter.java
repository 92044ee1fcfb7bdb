/*
 * Builds each row of the about-us home list. A recycled row reuses the ItemViewHolder kept in its
 * tag; otherwise the row layout is inflated and a new holder is stored on it. The row text comes
 * from the fragment's items at the adapter position.
 */
package com.neusoft.neuchild.sxln.fragment.aboutus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;

class HomeListAdapter implements LoopListAdapter.ViewFactory {
    final AboutUsHomeFragment fragment;

    HomeListAdapter(AboutUsHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View createView(final int position, View convertView) {
        AboutUsHomeFragment.ItemViewHolder holder;

        if (convertView == null) {
            holder = fragment.new ItemViewHolder();
            convertView = View.inflate(fragment.context,
                    R.layout.aboutus_home_list_item, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.item_text);
            holder.updateIcon = (ImageView) convertView
                    .findViewById(R.id.update_img);
            convertView.setTag(holder);
        } else {
            holder = (AboutUsHomeFragment.ItemViewHolder) convertView.getTag();
        }

        holder.titleView.setText(fragment.items.get(position));
        // Adapter position 0 is the FAQ row, since the header is not counted here. Its update icon
        // shows only when a latest version exists and isUpToDate is false, e.g. current "3.0.0"
        // against "3.1"; every other case sets GONE so a recycled row drops an old icon.
        if (position == 0 && fragment.latestVersion != null && !fragment.isUpToDate()) {
            holder.updateIcon.setVisibility(View.VISIBLE);
        } else {
            holder.updateIcon.setVisibility(View.GONE);
        }

        return convertView;
    }
}
