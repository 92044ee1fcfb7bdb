package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter the store fragments hand to PurchaseHelper. It shows no rows; when the purchase or
 * download flow refreshes it, the fragment's listener is told.
 */
public class BookstoreCallbacks extends BaseAdapter {
	final Context context;
	final Listener listener;

	public BookstoreCallbacks(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (listener != null) {
			listener.onComplete();
		}
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * Told when the purchase or download flow has finished with the adapter.
	 */
	public interface Listener {
		void onComplete();
	}
}
