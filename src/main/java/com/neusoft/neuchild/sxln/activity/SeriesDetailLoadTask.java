/*
 * Loads a series' books on a stoppable thread, with messages 13 and 14 around the fetch to show
 * and dismiss the loading dialog. A null result posts ShowLoadFailedRunnable. Otherwise the
 * bundle's package is fetched when bundleId is not -1, and ShowSeriesDetailRunnable is posted to
 * draw the result.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.config.StoppableThread;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

class SeriesDetailLoadTask extends StoppableThread {
	final SeriesDetailPopup popup;

	SeriesDetailLoadTask(SeriesDetailPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void run() {
		// A task that is stopped before run begins does nothing, not even show the loading dialog.
		if (!isStopped()) {
			popup.handler.sendEmptyMessage(13);
			Map<String, String> map = new HashMap<String, String>();
			map.put("key_param_series_id", popup.seriesId + "");
			map.put("key_param_time_zone", AppUtils.getTimeZone());
			String osl = AppUtils.getOsLanguage(popup.context);
			map.put("key_param_osl", osl);
			
			popup.books = popup.updateHelper.fetchGoodsList(map, popup.bundleInfo);
			if (null == popup.books) {
				popup.handler.sendEmptyMessage(14);
				popup.handler.post(new ShowLoadFailedRunnable(SeriesDetailLoadTask.this));
			}else{
				if(popup.bundleInfo.bundleId!=-1){
					popup.bookPackage = popup.updateHelper.fetchBookPackage(popup.user.getUserId(), popup.bundleInfo.bundleId);
				}
				
				popup.handler.sendEmptyMessage(14);
				popup.handler.post(new ShowSeriesDetailRunnable(SeriesDetailLoadTask.this));
			}
		}
	}

}
