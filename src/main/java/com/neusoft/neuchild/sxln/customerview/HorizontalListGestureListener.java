/*
 * Turns touch gestures on the horizontal list into scrolling and item callbacks. Down and fling
 * events go back to the list itself. Scroll distances build up in nextX before a new layout is
 * requested, and taps and long presses are matched to a visible child by its bounds on screen.
 * Each matched child is mapped to an adapter position for the listeners.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView owner;

	HorizontalListGestureListener(HorizontalListView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return owner.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return owner.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		synchronized(owner){
			// distanceX is positive when the finger moves left, so nextX grows. requestLayout then
			// lets the next layout pass apply the offset.
			owner.nextX += (int)distanceX;
		}
		owner.requestLayout();

		return true;
	}

	@Override    
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Only visible children are checked, and child 0 stands for adapter position leftViewIndex
		// + 1. For example, leftViewIndex 4 with the third child gives position 7. Only the first
		// child that was hit fires, with the click listener before the select listener.
		for(int index = 0; index < owner.getChildCount(); index++){
			View child = owner.getChildAt(index);
			if (isViewTouched(e, child)){
				if (owner.onItemClickListener != null) {
					owner.onItemClickListener.onItemClick(owner, child, owner.leftViewIndex + 1 + index, owner.adapter.getItemId(owner.leftViewIndex + 1 + index));
				}
				if (owner.onItemSelectedListener != null){
					owner.onItemSelectedListener.onItemSelected(owner, child, owner.leftViewIndex + 1 + index, owner.adapter.getItemId(owner.leftViewIndex + 1 + index));
				}
				break;
			}
		}
		return true;
	} 

	@Override
	public void onLongPress(MotionEvent e) {
		int childCount = owner.getChildCount(); 
		for (int i = 0; i < childCount; i++){
			View child = owner.getChildAt(i);
			if (isViewTouched(e,child)){
				if (owner.onItemLongClickListener != null) { 
					owner.onItemLongClickListener.onItemLongClick(owner, child, owner.leftViewIndex + 1 + i, owner.adapter.getItemId(owner.leftViewIndex + 1 + i));
				}
				break;
			}
		}
	} 

	/**
	 * Both sides use screen coordinates, getLocationOnScreen for the view and the raw event
	 * position, so the list's own offset cancels out. Right and bottom edges are exclusive in
	 * Rect.contains.
	 */
	private boolean isViewTouched(MotionEvent motionEvent, View view){
		Rect bounds = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		bounds.left = location[0];
		bounds.top = location[1];
		bounds.right = bounds.left + view.getWidth();
		bounds.bottom = bounds.top + view.getHeight();
		return bounds.contains((int)motionEvent.getRawX(), (int)motionEvent.getRawY());
	}
}
