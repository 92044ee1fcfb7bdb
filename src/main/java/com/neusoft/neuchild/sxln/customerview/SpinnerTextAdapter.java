/*
 * Array adapter for spinner rows that tints the chosen row differently from the rest. The colours
 * default to black for normal rows and blue for the chosen row. Callers can instead pass two
 * colour resource ids, normal first and selected second. Each row is inflated from the given
 * layout, or a recycled row is reused.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class SpinnerTextAdapter extends NeuSpinner.SelectableArrayAdapter {
	
	private int normalColor;
	private int selectedColor;
	private LayoutInflater inflater;
	private int resourceId;

	public SpinnerTextAdapter(Context context, int resourceId, List<String> list) {
		super(context, resourceId, list);
		this.initColors(context, resourceId, Color.BLACK, Color.BLUE, list);
	}

	public SpinnerTextAdapter(Context context, int resourceId, int[] colorIds,
			List<String> list) {
		super(context, resourceId, list);
		// colorIds needs at least two entries: index 0 is the normal colour and index 1 the
		// selected colour.
		this.initColors(context, resourceId, context.getResources().getColor(
				colorIds[0]), context.getResources().getColor(colorIds[1]),
				list);
	}

	/**
	 * 初始化颜色值和 viewId
	 * 
	 * @param resourceId
	 */
	private void initColors(Context context, int resourceId, int normalColor,
			int selectedColor, List<String> list) {
		this.resourceId = resourceId;
		this.selectedColor = selectedColor;
		this.normalColor = normalColor;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		if (convertView == null) {
			view = inflater.inflate(this.resourceId, parent, false);
		} else {
			view = convertView;
		}

		TextView textView = null; // 视图

		try {
			// 尝试使用已设置的ViewId
			textView = (TextView) view;
		} catch (ClassCastException e) {
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView"
							+ "，" + " you must supply a resource ID for a TextView",
					e);
		}

		String text = this.getItem(position);
		// The chosen colour is picked on every bind, so recycled rows switch back to the normal
		// colour when they stop being the selection.
		textView.setTextColor(this.getSelectedPosition() == position ? this.selectedColor
				: this.normalColor);
		textView.setText(text);
		return view;
	}
}
