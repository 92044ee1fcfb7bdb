/*
 * Front end for book downloads: it resets leftover queue rows in BookDao, listens for connectivity
 * changes, binds DownloadServices, and forwards start, pause, restart and remove requests keyed by
 * book id and file path. DownloadServiceConnection fills in service later and installs
 * DownloadProgressHandler, which updates queue rows and posts progress through ListenerHandler to
 * downloadListener. NetworkChangeReceiver reads ignoreFirstChange, database and downloadListener
 * directly.
 */
package com.neusoft.neuchild.sxln.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.storage.BookDao;

import java.util.ArrayList;
import java.util.List;

public class DownloadController {

	private boolean serviceBound = false;

	/**
	 * NetworkChangeReceiver clears this on the first connectivity broadcast it gets and skips that
	 * broadcast.
	 */
	boolean ignoreFirstChange = true;

	/**
	 * Set by DownloadServiceConnection once binding completes and null until then, so the methods
	 * here that skip the null check need the connection first.
	 */
	DownloadServices service;

	private final ServiceConnection serviceConnection = new DownloadServiceConnection(
			this);

	private final BroadcastReceiver networkReceiver = new NetworkChangeReceiver(
			this);

	final Context context;

	final BookDao database;

	ListenerHandler handler;

	private TaskListener mainListener;

	TaskListener downloadListener;

	public DownloadController(Context context) {
		this.context = context;
		database = new BookDao(context);
		// A Handler built without a Looper argument uses the constructing thread's Looper, so the
		// controller must be made on a Looper thread, and the listener callbacks run there.
		handler = new ListenerHandler();
	}

	/**
	 * Writes the state to every queue row of the book; a book with no rows changes nothing.
	 */
	void setQueueState(int bookId, int state) {
		ArrayList<DownloadQueue> tmpQueues = database.getDownloadQueuesByBookId(bookId);
		if (tmpQueues == null || tmpQueues.size() <= 0) {
			return;
		}
		for (DownloadQueue tmpQueue : tmpQueues) {
			tmpQueue.setState(state);
			database.saveDownloadQueue(tmpQueue);
		}
	}

	/**
	 * Takes the first row in state 4, moves it to state 1, and asks the service to start it only
	 * when the book's extension for that type is .ygb, .package or .epub; rows of other types are
	 * only re-marked.
	 */
	void resumeWaitingDownload() {
		ArrayList<DownloadQueue> tmpQueues = database
				.getDownloadQueuesByState(4);
		if (tmpQueues != null && tmpQueues.size() > 0) {
			DownloadQueue tmpQueue = tmpQueues.get(0);
			tmpQueue.setState(1);
			database.saveDownloadQueue(tmpQueue);
			Book book = database
					.getBookById(Integer.valueOf(tmpQueue.getBookid()).intValue());
			if (book.getExtByType(tmpQueue.getType()).equals(".ygb")
					|| book.getExtByType(tmpQueue.getType()).equals(".package")
					|| book.getExtByType(tmpQueue.getType()).equals(".epub")) {
				startDownload(book.getId(), book.getFilePathLocal());
			}
		}
	}

	public boolean bindDownloadService() {
		// Runs only while service is null: rows left in states 6, 1 or 4 are set to 2 before the
		// receiver is registered and the service is bound. The return value only says the bind
		// request was accepted.
		if (service == null) {
			List<DownloadQueue> downloadQueues = new ArrayList<DownloadQueue>();
			downloadQueues.addAll(database.getDownloadQueuesByState(6));
			downloadQueues.addAll(database.getDownloadQueuesByState(1));
			downloadQueues.addAll(database.getDownloadQueuesByState(4));
			for (DownloadQueue tmpQueue : downloadQueues) {
				tmpQueue.setState(2);
				database.saveDownloadQueue(tmpQueue);
			}
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(networkReceiver, intentFilter);
			Intent intent = new Intent(context.getApplicationContext(),
					com.neusoft.neuchild.sxln.downloadmanager.DownloadServices.class);
			serviceBound = context.getApplicationContext().bindService(intent,
					serviceConnection, Context.BIND_AUTO_CREATE);
		}
		return serviceBound;
	}

	public int getTaskState(int bookid, String taskUrl) {
		return service.getTaskState(bookid, taskUrl);
	}

	public void startDownload(int bookid, String taskUrl) {
		if (service != null) {
			service.updateTaskState(bookid, taskUrl, 4);
		}
	}

	public void pauseDownload(int bookid, String taskUrl) {
		if (service != null) {
			service.updateTaskState(bookid, taskUrl, 2);
		}
	}

	public void restartDownload(int bookid, String taskUrl) {
		service.updateTaskState(bookid, taskUrl, 6);
	}

	public void removeDownload(int bookid, String taskUrl) {
		service.removeTask(bookid, taskUrl);
	}

	public interface TaskListener {
		void onTaskStateChanged(int bookid, int state);

		void onTaskProgress(int bookid, int process);

		void onTaskFinished(int bookid);
	}

	public void setMainListener(TaskListener li) {
		mainListener = li;
	}

	public void setDownloadListener(TaskListener li) {
		downloadListener = li;
	}

	static class ListenerHandler extends Handler {
		private ListenerHandler() {
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TaskListener li = (TaskListener) msg.obj;
			if (li == null) {
				return;
			}
			// Message 5 carries the book id and percent in arg1 and arg2, and message 1 carries
			// only the book id; other codes are ignored.
			switch (msg.what) {
				case 5:
					li.onTaskProgress(Integer.valueOf(msg.arg1).intValue(),
							msg.arg2);
					break;
				case 1:
					li.onTaskFinished(Integer.valueOf(msg.arg1).intValue());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * A missing queue row counts as finished, as does state 5, which keeps DownloadProgressHandler
	 * from repeating the completion steps.
	 */
	boolean isDownloadFinished(int bookId) {
		DownloadQueue queue = database.getDownloadQueueByBookId(bookId);
		if ((queue == null)
				|| (5 == queue.getState())) {
			return true;
		} else {
			return false;
		}
	}
}
