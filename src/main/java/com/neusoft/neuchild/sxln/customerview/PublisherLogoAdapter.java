/*
 * Fills the publisher logo grid. Each cell is sized from the screen width when it is first
 * inflated, with five columns on tablets after margins and three columns on phones. Position 0
 * always shows a fixed "all publishers" image. Other positions load the logo from its URL, or show
 * a default image when there is no URL. The cell whose position matches the chosen index is drawn
 * as selected.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.data.PublisherLogo;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 出版社图标的适配器
 */
public class PublisherLogoAdapter extends BaseAdapter {
	private List<PublisherLogo> logos = new ArrayList<PublisherLogo>();
	private final LayoutInflater inflater;
	// 当前用户点击的位置
	private int selectedPosition;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getLogo(position);
	}

	public PublisherLogoAdapter(Context context) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	/**
	 * This does not refresh the grid. Callers must call notifyDataSetChanged after changing the
	 * list.
	 */
	public void setLogos(List<PublisherLogo> logos) {
		this.logos = logos;
	}

	@Override
	public int getCount() {
		return logos.size();
	}

	public PublisherLogo getLogo(int position) {
		return logos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LogoViewHolder holder;
		if (view == null) {
			holder = new LogoViewHolder();
			view = inflater.inflate(R.layout.grid_publisher_list_cell, null);
//			是否是平板设备
			if (AppUtils.isTablet(context)) {
				// On tablets the cell view must be a CircleImageView, or this cast fails.
				holder.logoView = (CircleImageView) view.findViewById(R.id.tv_content);
				RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) holder.logoView.getLayoutParams();
				// Tablet cells are square: subtract 154 dp from the screen width, then split the
				// rest five ways with integer division. Example: a 1280 px screen at density 2
				// gives (1280 − 308) / 5 = 194 px.
				int tvWidth = (AppUtils.getScreenWidth() - AppUtils.dpToPx(154.0F, context))/5;
				pa.width = tvWidth;
				pa.height = pa.width;
			} else {
				holder.logoView = (ImageView) view.findViewById(R.id.tv_content);
//				每个图标占据三分之一屏幕,图标宽度 = 屏幕宽度/3
				RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) holder.logoView.getLayoutParams();
				// Phone cells are also square, using integer division: a 1080 px screen gives 360
				// px.
				pa.width = AppUtils.getScreenWidth() / 3 ;
				pa.height = pa.width;
			}
			
			// Sizes are set only when a cell is inflated. Recycled views keep their earlier width
			// and height.
			view.setTag(holder);
		} else {
			holder = (LogoViewHolder) view.getTag();
		}
		PublisherLogo logo = logos.get(position);
		// Position 0 ignores its logo data and always shows the fixed image.
		if (position == 0) {
			holder.logoView.setImageResource(R.drawable.all_publish_bg);
		} else {
			// 设置图标
			if (logo.getOriginal_url() == null
					|| "".equals(logo.getOriginal_url())) {
				holder.logoView
						.setImageResource(R.drawable.book_bg);
			} else {
				ImageLoader.getInstance().displayImage(logo.getOriginal_url(), holder.logoView,MainApplication.getBookCoverOptions());
			}
		}

		// 选中状态
		if (position == selectedPosition) {
			holder.logoView.setSelected(true);
		} else {
			holder.logoView.setSelected(false);
		}

		return view;
	}

	private class LogoViewHolder {
		ImageView logoView;
	}

	/**
	 * This does not redraw the grid. Selection shows only once the adapter refreshes.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
