/*
 * Reacts to connectivity broadcasts by pausing in-progress book downloads when Wi-Fi is lost. On
 * mobile data with running downloads, it shows a confirm dialog and pauses them. With no network
 * it pauses them silently. Pausing updates each matching download queue in BookDao, stops its
 * transfer through the application's DownloadController, then asks whichever listed activity is in
 * front to redraw its download state.
 */
package com.neusoft.neuchild.sxln.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.neusoft.neuchild.sxln.activity.BookDetailPopup;
import com.neusoft.neuchild.sxln.activity.BookSearchActivity;
import com.neusoft.neuchild.sxln.activity.BookShelfAndCloudActivity;
import com.neusoft.neuchild.sxln.activity.BookStoreMainActivity;
import com.neusoft.neuchild.sxln.activity.FilterResultActivity;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.activity.MoreFreeActivity;
import com.neusoft.neuchild.sxln.activity.RecommendDetailActivity;
import com.neusoft.neuchild.sxln.activity.SearchAndFilterActivity;
import com.neusoft.neuchild.sxln.activity.SeriesDetailPopup;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.storage.BookDao;

import java.util.ArrayList;

public class NetStateChangeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//移动网络  
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
        //wifi  
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null Wi-Fi NetworkInfo counts as disconnected; when Wi-Fi is connected nothing happens
        // at all.
        if (wifiNetInfo == null || !wifiNetInfo.isConnected()) {
        	//WIFI未连接时检查移动网络
        	if (mobNetInfo != null && mobNetInfo.isConnectedOrConnecting()) {
				if(AppUtils.hasRunningDownloads(context)){
        			// The pause below runs right away after the dialog is shown, without waiting
        			// for the user to pick either button.
        			DialogUtils.showConfirmDialog(new FirstReceiverClickListener(this), new SecondReceiverClickListener(this));
        			resumeDownloads(context.getApplicationContext());
        		}
			}
        	else{
        		// Reached when mobile is null or not connecting, so no network is up and downloads
        		// are paused without a dialog.
        		resumeDownloads(context.getApplicationContext());
        	}
        }
	}
	
	protected void resumeDownloads(Context context) {
		// Despite the method name, every queue in state 1 or 4 is set to state 2 and its download
		// is paused; queues in any other state are left alone.
		BookDao dao = new BookDao(context);
		ArrayList<Book> downLoadingBooks = dao.getDownloadingBooks();
		// Assumes the application object is a MainApplication; any other Application class makes
		// this cast throw.
		DownloadController controller = ((MainApplication) context.getApplicationContext()).getDownloadManager();
		for(Book book : downLoadingBooks){
			// Assumes every downloading book has a stored queue; a null queue would throw on
			// getState.
			DownloadQueue queue = dao.getDownloadQueueByBookId(book.getId());
			if(queue.getState() == 1 || queue.getState() == 4){
				queue.setState(2);
				// The new state is saved before the transfer is stopped.
				dao.saveDownloadQueue(queue);
				// Drops the last character of the type's file path and appends that type's
				// extension, e.g. path "dir/book_" with extension "zip" gives "dir/bookzip"; an
				// empty path makes substring throw.
				String savePath = book.getFilePathByType(queue.getType()).substring(0, book.getFilePathByType(queue.getType()).length() - 1) + book.getExtByType(queue.getType());
				controller.pauseDownload(book.getId(), savePath);
			}
		}
		//更新界面
		Activity currentActivity = DialogUtils.getCurrentActivity();
		// Only the current activity is refreshed, and only if it is one of these types; a null or
		// unlisted activity gets no UI update.
		if(currentActivity instanceof BookStoreMainActivity){
			((BookStoreMainActivity) currentActivity).refreshStoreFragments();
		}
		else if(currentActivity instanceof BookShelfAndCloudActivity){
			((BookShelfAndCloudActivity) currentActivity).restoreDownloads();
		}
		else if(currentActivity instanceof RecommendDetailActivity){
			((RecommendDetailActivity) currentActivity).refreshAdapter();
		}
		else if(currentActivity instanceof MoreFreeActivity){
    		((MoreFreeActivity) currentActivity).restoreDownloads();
    	}
    	else if(currentActivity instanceof BookDetailPopup){
    		((BookDetailPopup) currentActivity).pauseProgressBars();
    	}
    	else if(currentActivity instanceof SeriesDetailPopup){
    		((SeriesDetailPopup) currentActivity).restoreDownloads();
    	}
    	else if(currentActivity instanceof BookSearchActivity){
    		((BookSearchActivity) currentActivity).refreshAdapter();
    	}
    	else if(currentActivity instanceof FilterResultActivity){
    		((FilterResultActivity) currentActivity).restoreDownloads();
    	}
    	else if(currentActivity instanceof SearchAndFilterActivity){
    		((SearchAndFilterActivity) currentActivity).restoreDownloads();
    	}
	}
}
