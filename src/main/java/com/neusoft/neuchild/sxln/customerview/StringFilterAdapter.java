/*
 * String array adapter whose filter never narrows the list. Filtering reports every item, whatever
 * the constraint is, and publishing the results does not change the adapter.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

public class StringFilterAdapter extends ArrayAdapter<String> {
	private List<String> items;
	private Filter filter;

	public StringFilterAdapter(Context context, int textViewResourceId,
			List<String> items) {
		super(context, textViewResourceId, items);
		this.items = items;
	}

	@Override
	public Filter getFilter() {
		// The filter is built once, on first request, and the same instance is returned after
		// that.
		if (this.filter == null) {
			this.filter = new ListFilter();
		}
		return this.filter;
	}

	private class ListFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			// The constraint is ignored: the count and the values are always the full item list.
			result.count = items.size();
			result.values = items;
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
		}

	}
}
