/*
 * Wraps an inflated RatingBar in a LinearLayout, fixes its height at 24 dp with whole-star steps,
 * and forwards the rating, listener and indicator calls to it.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.neusoft.neuchild.sxln.R;

public class MyRatingBar extends LinearLayout {

	private RatingBar ratingBar;

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the RatingBar keeps the layout params from its own parent
		// in the XML; the cast below requires that parent to be a LinearLayout.
		View convertView = inflater.inflate(R.layout.view_myratingbar, null);
		ratingBar = (RatingBar) convertView.findViewById(R.id.myRatingBar);
		LayoutParams lParams = (LayoutParams) ratingBar.getLayoutParams();
		float density = context.getResources().getDisplayMetrics().density;
		// 24 dp rounded to pixels, e.g. 48 px at density 2.
		int height = (int) (24 * density + 0.5f);
		lParams.height = height;
		ratingBar.setLayoutParams(lParams);
		// A step of 1 limits the user to whole stars.
		ratingBar.setStepSize(1);
		ratingBar.setIsIndicator(false);
		addView(convertView);
	}

	public void setRatingChangeListener(RatingBar.OnRatingBarChangeListener listener) {
		ratingBar.setOnRatingBarChangeListener(listener);
	}

	public void setRating(float rating) {
		ratingBar.setRating(rating);
	}

	public void setRating(int rating) {
		ratingBar.setRating(rating);
	}

	public float getRating() {
		return ratingBar.getRating();
	}

	public void setIndicator(boolean isIndicator) {
		ratingBar.setIsIndicator(isIndicator);
	}
}
