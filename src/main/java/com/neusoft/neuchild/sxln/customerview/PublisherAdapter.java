/*
 * Shows one row per publisher logo, loading each logo from its local file path, and reports taps
 * to a single registered listener. Each bind sizes the logo to the screen width and attaches a
 * PublisherClickListener for that row. That listener records the tapped row's content view in
 * selectedView, which clearSelection later hides with an animation and resets. Item ids are simply
 * positions.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.PublisherLogo;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.ViewAnimations;

import java.io.File;
import java.util.List;

public class PublisherAdapter extends BaseAdapter {
	public interface OnPublisherClickListener {
		public void onPublisherClick(int types);
	}

	private final Context context;
	private final LayoutInflater inflater;
	private final List<PublisherLogo> logos;
	OnPublisherClickListener listener;
	View selectedView;

	public PublisherAdapter(Context context, List<PublisherLogo> logos) {
		this.logos = logos;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * 
	 * <p>
	 * 绑定数据源与视图
	 * </p>
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param position
	 *            对应数据源的索引
	 */
	private void bindView(PublisherViewHolder holder, int position) {
		PublisherLogo logo = this.logos.get(position);
		String path = logo.getCoverPath_local();
		// A null local path sets a null URI, so no File is ever built from null.
		holder.logoView.setImageURI(path == null ? null : Uri.fromFile(new File(path)));

		int l = context.getResources().getDimensionPixelSize(R.dimen.publisher_logo_margin);
		ViewGroup.LayoutParams ly = holder.logoView.getLayoutParams();
		// The logo keeps a 1990:200 ratio across the screen width minus both margins: for a
		// 1080-pixel screen and a 20-pixel margin the height is 1040 * 200 / 1990 = 104 after
		// integer truncation.
		int height = (AppUtils.getScreenWidth() - 2 * l) * 200 / 1990;
		ly.height = height;

		// A new listener is attached on every bind, so a recycled row reports its current
		// position.
		holder.logoView.setOnClickListener(new PublisherClickListener(this, position, holder));
	}

	@Override
	public int getCount() {
		return this.logos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.logos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PublisherViewHolder holder;
		if (convertView == null) {
			holder = new PublisherViewHolder();
			convertView = this.inflater.inflate(R.layout.list_publishers, parent, false);

			holder.logoView = ((ImageView) convertView.findViewById(R.id.img_publisher));
			holder.contentView=convertView.findViewById(R.id.publisher_content);
			convertView.setTag(holder);
		} else {
			holder = (PublisherViewHolder) convertView.getTag();
		}

		bindView(holder, position);

		return convertView;
	}

	final class PublisherViewHolder {
		ImageView logoView;
		View contentView;

		private PublisherViewHolder() {
		}
	}

	public void setOnPublisherClickListener(OnPublisherClickListener listener) {
		this.listener = listener;
	}

	public void clearSelection() {
		// With no selection this does nothing, and because selectedView is reset after hiding, a
		// second call also does nothing.
		if (selectedView != null) {
			ViewAnimations.hideWithAnimation(selectedView);
			selectedView=null;
		}
	}
}
