/*
 * Turns a TextView into a dropdown. A click notifies an optional SpinnerClickListener and then
 * opens a modal ListPopupWindow, anchored to this view, that lists the items of a
 * SelectableArrayAdapter. Choosing an item records its position on the adapter when selectable is
 * on, dismisses the popup, and then notifies the ItemClickListener. setPopupSize caps the popup
 * height once the items would be taller than the limit.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class NeuSpinner extends TextView {
	
	ListPopupWindow popup;
	SpinnerClickListener clickListener;
	SelectableArrayAdapter adapter;
	private int popupHeight;
	private int itemHeight;
	ItemClickListener itemClickListener;
	/**
	 * When true, item clicks store the position on the adapter; init turns it on.
	 */
	boolean selectable;

	public NeuSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NeuSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NeuSpinner(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		popupHeight = ListPopupWindow.WRAP_CONTENT;
		setSelectable(true);
		
		// 点击时通知外部监听并弹出列表
		setOnClickListenerInternal(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The external listener runs before showPopup, so any adapter or popup size it
				// sets is already in effect for this opening.
				if(clickListener != null) clickListener.onSpinnerClick(v);
				showPopup();
			}
		});
		
		popup = new ListPopupWindow(context);
		popup.setAnchorView(this);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When selectable is on, an adapter must be set before any item is clicked.
				if(selectable){
					adapter.setSelectedPosition(position);
				}
				popup.dismiss();
				if(itemClickListener != null) itemClickListener.onItemClick(parent, view, position, id);
			}
		});
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		setModal(true);
	}
	
	public void setPopupSize(int height, int itemHeight){
		this.popupHeight = height;
		this.itemHeight = itemHeight;
	}
	
	public void setListSelector(Drawable selector){
		popup.setListSelector(selector);
	}
	
	public void setPopupBackground(Drawable background){
		popup.setBackgroundDrawable(background);
	}
	
	public void setSelectable(boolean selectable){
		this.selectable = selectable;
	}
	
	/**
	 * 禁用setOnClickListener,使用setOnClickListenerExternal代替.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// An outside click listener would replace the internal one that opens the popup, so this
		// always throws; use setSpinnerClickListener to observe clicks.
		throw new RuntimeException("NeuSpinner禁用setOnClickListener，请使用setOnClickListenerExternal代替！");
	}
	
	protected void setOnClickListenerInternal(OnClickListener l) {
		super.setOnClickListener(l);
	};
	
	public void setSpinnerClickListener(SpinnerClickListener l){
		this.clickListener = l;
	}
	
	public static interface SpinnerClickListener{
		public void onSpinnerClick(View view);
	}
	
	public void setAdapter(SelectableArrayAdapter adapter){
		this.adapter = adapter;
		popup.setAdapter(adapter);
	}
	
	public void setModal(boolean modal){
		popup.setModal(modal);
	}
	
	public abstract static class SelectableArrayAdapter extends ArrayAdapter<String>{
		/**
		 * -1 means nothing is selected.
		 */
		private int selectedPosition = -1;
		public SelectableArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Runs after super, so every data-change notification leaves the selection at -1.
			setSelectedPosition(-1);
		}
		
		public void setSelectedPosition(int selectedPosition){
			this.selectedPosition = selectedPosition;
		}
		
		public int getSelectedPosition(){
			return this.selectedPosition;
		}
	}
	
	public void setItemClickListener(ItemClickListener l){
		this.itemClickListener = l;
	}
	
	public static interface ItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
	
	void showPopup(){
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With a custom height, the list uses popupHeight only when the items would be taller. For
        // example, with popupHeight 300 and itemHeight 60, 6 items (360) get 300 while 4 items
        // (240) wrap their content. This path requires an adapter to be set.
        if (popupHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            final int count = adapter.getCount();
            final int maxHeight = itemHeight * count;
            if (maxHeight > popupHeight) height = popupHeight;
        }
        popup.setHeight(height);
        // Clicking again while the popup is shown only updates its height and does not show it a
        // second time.
        if (!popup.isShowing()) {
        	popup.show();
        }
 	}
	
}
