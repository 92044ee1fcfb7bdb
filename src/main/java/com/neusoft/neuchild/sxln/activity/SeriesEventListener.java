/*
 * Purchase callback for the series popup: result code 3 redraws the popup's adapter, and every
 * other code is ignored along with its bundle.
 */
package com.neusoft.neuchild.sxln.activity;

import android.os.Bundle;

import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

class SeriesEventListener implements PurchaseHelper.OnPurchaseListener {
	final SeriesDetailPopup popup;

	SeriesEventListener(SeriesDetailPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onResult(int result, Bundle bnd) {
		switch (result) {
			case 3:
				
				popup.adapter.notifyDataSetChanged();
				break;

			default:
				break;
		}
	}
}
