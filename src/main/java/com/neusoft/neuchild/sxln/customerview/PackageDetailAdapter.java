/*
 * Adapts a list of books to grid cells showing each book's title and price. getView inflates a
 * cell once and caches its title and price views in a tag holder; on reuse it only rebinds text
 * and the price background. Prices are normalised to two decimals, so any numeric zero gets the
 * free label and background, and every other number gets the currency suffix.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter for books in package detail page
 * 
 * 
 */
public class PackageDetailAdapter extends BaseAdapter {
	/** context and inflater for work */
	private final Context context;
	private final LayoutInflater inflater;

	/** package data */
	private final List<Book> books;

	public PackageDetailAdapter(Context context, List<Book> books) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		this.books = books;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		// An index outside the list throws from List.get rather than returning null.
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 自定义组合view-holder模式
	private class PackageViewHolder {
		ImageView coverView;
		TextView titleView;
		TextView priceView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PackageViewHolder holder;

		// Only a null convertView is inflated; a non-null one must carry the PackageViewHolder tag
		// set by an earlier call.
		if (convertView == null) {

			holder = new PackageViewHolder();
			convertView = inflater.inflate(R.layout.grid_pacakage_detail, null);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.imageV_book);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);

			convertView.setTag(holder);

			// Styling is applied only when a cell is first built, and recycled cells keep it.
			DialogUtils.styleText(holder.titleView);
			DialogUtils.styleText(holder.priceView);
			

		} else {
			holder = (PackageViewHolder) convertView.getTag();
		}

		Book book = books.get(position);

		// A null name clears whatever title the recycled view showed before.
		if (book.getName() != null) {
			holder.titleView.setText(book.getName());
		} else {
			holder.titleView.setText("");
		}

		String price = book.getPrice();
		// A null or non-numeric price leaves gewsPrice null. For
		// example, "12.5" becomes "12.50".
		String gewsPrice;
		try {
			// DecimalFormat rounds half-even, so a price such as "0.004" formats to "0.00" and
			// shows as free.
			gewsPrice = new DecimalFormat("0.00").format(Double
					.valueOf(price));
		} catch (NumberFormatException e) {
			gewsPrice = null;
		} catch (NullPointerException e) {
			gewsPrice = null;
		}
		if (gewsPrice != null) {
			// The free check compares the formatted price, so any zero such as "0" or "0.00"
			// counts as free.
			if ("0.00".equals(gewsPrice)) {
				holder.priceView.setBackgroundResource(R.drawable.btn_free_bg);
				holder.priceView.setText(context.getResources().getString(
						R.string.free_price));
			} else {
				holder.priceView.setBackgroundResource(R.drawable.btn_load_bg);
				holder.priceView.setText(gewsPrice
						+ context.getResources().getString(R.string.str_yuan));
			}
		} else {
			// Only the text is cleared; a recycled cell keeps the background set for its earlier
			// book.
			holder.priceView.setText("");
		}

		return convertView;
	}

}
