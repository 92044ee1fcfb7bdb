/*
 * Draws the loaded series data. It builds the grid; with a book package it shows the price and
 * either a disabled buy button with the mainland-only text or the normal one; with a bundle id but
 * no package it hides both the price and the buy button.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Book;

class ShowSeriesDetailRunnable implements Runnable {
	final SeriesDetailLoadTask owner;

	ShowSeriesDetailRunnable(SeriesDetailLoadTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.popup.initGridView();
		
		if(owner.popup.bookPackage!=null){

			owner.popup.updatePriceText();
			if(owner.popup.hasRegionalRestriction()){
				owner.popup.buyButton.setVisibility(View.VISIBLE);
				owner.popup.buyButton.setText(owner.popup.getResources().getString(R.string.mainland_china_only));
				owner.popup.buyButton.setEnabled(false);
			}else{
				owner.popup.setupBuyButton();
			}
			
		}else if(owner.popup.bundleInfo.bundleId!=-1){
			
			owner.popup.setViewVisibility(R.id.price_parent, View.GONE);
			owner.popup.buyButton.setVisibility(View.GONE);
		}
		// An empty publisher label is filled from the first book, so books must hold at least one
		// item here.
		if (owner.popup.publisherView.getText().toString().equals("")) {
			owner.popup.publisherView.setText(owner.popup.books.get(0).getPublisher());
		}
	}
}
