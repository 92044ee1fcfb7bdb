/*
 * Shows a list of filter names as single-text rows for a horizontal list and marks one row as
 * selected. Rows are inflated once and reused through a ViewHolder that caches the TextView. The
 * selection index is kept here and applied to a row's selected state each time the row is bound.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;

import java.util.ArrayList;

public class FilterNameAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Holds the caller's list itself, not a copy. Changes made through getItems or by the caller
	 * appear after the next notifyDataSetChanged.
	 */
	ArrayList<String>items=new ArrayList<String>();
	private LayoutInflater inflater;
	/**
	 * A value of -1 means no row is selected.
	 */
	private int selectedPosition=-1;
	public FilterNameAdapter(Context context, ArrayList<String> items) {
			this.context=context;
            this.items= items;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the name. Read the text through getItems.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.horizontal_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.text_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The state is set both ways because a recycled row may still carry the selected state
		// from an earlier position.
		if(position==selectedPosition){
			convertView.setSelected(true);
		}else{
			convertView.setSelected(false);
		}
		holder.title.setText(items.get(position));
		return convertView;
		
	}
	
	/**
	 * Only stores the index. Visible rows change state when they are bound again, for example
	 * after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	public ArrayList<String> getItems(){
		return items;
	}

	private static class ViewHolder {
		private TextView title;
	}

}
