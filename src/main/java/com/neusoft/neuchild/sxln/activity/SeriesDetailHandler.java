/*
 * Handles series popup messages: what 0 redraws the books grid unless the popup is destroyed, 13
 * shows the loading dialog, and 14 dismisses the wait dialog; any other code does nothing.
 */
package com.neusoft.neuchild.sxln.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class SeriesDetailHandler extends Handler {
	final SeriesDetailPopup popup;

	SeriesDetailHandler(SeriesDetailPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 0:
				// The destroyed check keeps a late message from touching the views of a popup that
				// has already been torn down.
				if (!popup.destroyed) {
					GridView gridView = (GridView) popup.findViewById(R.id.gridview_books);
					BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
					// The grid may have no adapter yet, so a null adapter is skipped.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 13:
				DialogUtils.showLoadingDialog(popup.context);
				break;
			case 14:
				DialogUtils.dismissWaitDialog();
				break;
			default:
				break;
		}
	}
}
