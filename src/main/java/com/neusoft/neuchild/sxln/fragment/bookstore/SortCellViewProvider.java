/*
 * Creates image cells for the sort list. A cell is inflated once and its ImageView kept as the
 * view tag for reuse, then the logo of the item at this position in the current category's cached
 * list is loaded into it. When the category has no cached list no image is set, so a reused cell
 * keeps its old image.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;

class SortCellViewProvider implements LoopListAdapter.ViewFactory {
	final BookStore_Sort_Fragment fragment;

	SortCellViewProvider(BookStore_Sort_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public View createView(int position, View convertView) {
		ImageView iv = null;
		if (convertView == null) {
			convertView = View.inflate(fragment.context,
					R.layout.sort_cell, null);

			iv = (ImageView) convertView.findViewById(R.id.sort_img);
			convertView.setTag(iv);
		} else {
			iv = (ImageView) convertView.getTag();
		}

		if (fragment.sortCache.get(fragment.currentCategory) != null) {
			ImageLoader
					.getInstance().displayImage(
							fragment.sortCache.get(fragment.currentCategory)
									.get(position).getLogo(),
							iv,
							MainApplication
									.getSortImageOptions());
		}
		return convertView;
	}
}
