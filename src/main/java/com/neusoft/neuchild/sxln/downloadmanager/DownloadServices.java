/*
 * Started and bound service that keeps one BookDownloader per book file in a static map, keyed by
 * a save name built from the book's file path. loadDownloadTasks adds missing entries from the
 * queue rows in BookDao, and the start, update, remove and state methods look entries up by the
 * same key, which callers must build the same way. database is only set inside loadDownloadTasks.
 */
package com.neusoft.neuchild.sxln.downloadmanager;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadServices extends Service {

	private ArrayList<Book> books = null;

	private ArrayList<DownloadQueue> queues = null;

	private final DownloadBinder binder = new DownloadBinder();

	/**
	 * Static, so entries outlive a single service instance; onDestroy clears the map and sets it
	 * to null, and onCreate then makes a new one.
	 */
	private static Map<String, BookDownloader> downloadTasks = new HashMap<String, BookDownloader>();

	private BookDownloader.ProgressListener progressListener = new DownloadProgressRelay(this);

	private final Handler handler = new DownloadServiceHandler(this);

	private BookDownloader currentTask;

	private static final int TASK_TYPE = 1;

	private BookDao database;

	DownloadProgressListener primaryListener;

	DownloadProgressListener secondaryListener;

	DownloadProgressListener tertiaryListener;

	@Override
	public void onCreate() {
		super.onCreate();
		if (downloadTasks == null) {
			downloadTasks = new HashMap<String, BookDownloader>();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The download_url extra is the map key of the task to start; it is started after the
		// tasks are reloaded from the database, if present.
		String downloadUrl = "";
		if (intent != null) {
			downloadUrl = intent.getStringExtra("download_url");
		}
		loadDownloadTasks();
		startTask(downloadUrl);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Tasks already in the map keep their state; only keys not yet present get a new
	 * BookDownloader with the row's id, book id and state.
	 */
	private void loadDownloadTasks() {
		database = new BookDao(this);
		List<DownloadQueue> tmpQueues = database.getDownloadQueues();
		if (tmpQueues.size() == 0) {
			return;
		}
		queues = new ArrayList<DownloadQueue>();
		books = new ArrayList<Book>();
		DownloadQueue tmp;
		for (int i = 0; i < tmpQueues.size(); i++) {
			tmp = tmpQueues.get(i);
			Book tbook = database.getBookById(tmp.getBookid());
			books.add(tbook);
			queues.add(tmp);
			String url, saveFileName, filePath;
			filePath = tbook.getFilePathByType(tmp.getType());
			// A book with no path for this type stays in the lists but gets no task.
			if (filePath.equals("")) {
				continue;
			}
			// Takes the last path segment. For a path ending in a slash, such as books/abc/, that
			// segment is empty, so the trailing character is dropped and abc is taken, giving abc_
			// plus the book id and a zip path under DOWNLOAD_DIR.
			url = filePath.substring(filePath.lastIndexOf("/") + 1).trim();
			if (url.equals("")) {
				String tmpUrl = filePath.substring(0, filePath.length() - 1);
				url = tmpUrl.substring(tmpUrl.lastIndexOf("/") + 1).trim();
			}
			saveFileName = url + "_" + tbook.getId();
			String tzipSavePath = AppUtils.DOWNLOAD_DIR + saveFileName + ".zip";
			String tsaveFileName;
			// The key is the path minus its last character plus the extension, so books/abc/ with
			// .epub gives books/abc.epub; any extension other than .ygb or .epub ends in .package.
			if (tbook.getExtByType(tmp.getType()).equals(".ygb")) {
				tsaveFileName = tbook.getFilePathByType(tmp.getType())
						.substring(0,
								tbook.getFilePathByType(tmp.getType()).length() - 1)
						+ ".ygb";
			} else if (tbook.getExtByType(tmp.getType()).equals(".package")) {
				tsaveFileName = tbook.getFilePathByType(tmp.getType())
						.substring(0,
								tbook.getFilePathByType(tmp.getType()).length() - 1)
						+ ".package";
			} else if (tbook.getExtByType(tmp.getType()).equals(".epub")) {
				tsaveFileName = tbook.getFilePathByType(tmp.getType())
						.substring(0,
								tbook.getFilePathByType(tmp.getType()).length() - 1)
						+ ".epub";
			} else {
				tsaveFileName = tbook.getFilePathByType(tmp.getType())
						.substring(0,
								tbook.getFilePathByType(tmp.getType()).length() - 1)
						+ ".package";
			}
			BookDownloader existTask = downloadTasks.get(tsaveFileName);
			if (existTask == null) {
				BookDownloader task = new BookDownloader(tsaveFileName,
						tzipSavePath, TASK_TYPE, this, tmp.getId(),
						tmp.getBookid(), tmp.getState());
				task.setListener(progressListener);
				downloadTasks.put(tsaveFileName, task);
			}
		}
	}

	public void startTask(String url) {

		currentTask = downloadTasks.get(url);

		if (currentTask != null) {
			currentTask.createQueue();
			currentTask.startDownloads();
		}
	}

	public void updateTaskState(int bookid, String url, int state) {
		if (downloadTasks != null) {
			BookDownloader task = downloadTasks.get(url);
			// A key not yet in the map triggers a reload from the database; the reloaded task is
			// then started for states 4 and 6, while state 2 only reloads.
			if (task == null) {
				loadDownloadTasks();
				if (state == 4) {
					startTask(url);
				} else if (state == 6) {
					startTask(url);
				}
				return;
			}
			if (state == 2) {
				task.markPaused();
			} else if (state == 4) {
				startTask(url);
			} else if (state == 6) {
				startTask(url);
			}
		} else {
			loadDownloadTasks();
			startTask(url);
		}
	}

	/**
	 * Only drops the map entry; the queue rows in the database are left as they are.
	 */
	public void removeTask(int bookid, String url) {
		if (downloadTasks != null) {
			BookDownloader task = downloadTasks.get(url);
			if (task == null) {
				return;
			}
			downloadTasks.remove(url);
		}
	}

	/**
	 * Returns 0 when the key has no task or the book has no queue row; otherwise returns the row's
	 * state from the database.
	 */
	public int getTaskState(int bookid, String url) {
		int result = 0;
		if (downloadTasks == null) {
			return result;
		}
		BookDownloader t = downloadTasks.get(url);
		if (t == null) {
			result = 0;
		} else {
			DownloadQueue queue = database.getDownloadQueueByBookId(bookid);
			if (queue != null) {
				result = queue.getState();
			}
		}
		return result;
	}

	@Override
	public void onDestroy() {
		downloadTasks.clear();
		downloadTasks = null;
		super.onDestroy();
	}

	public class DownloadBinder extends Binder {
		public DownloadServices getService() {
			return DownloadServices.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public interface DownloadProgressListener {
		void onProgress(int bookId, int percent, boolean complete);
	}

	public void setPrimaryListener(DownloadProgressListener listener) {
		primaryListener = listener;
	}

	public void setSecondaryListener(DownloadProgressListener listener) {
		secondaryListener = listener;
	}

	public void setTertiaryListener(DownloadProgressListener listener) {
		tertiaryListener = listener;
	}

	public void removeTaskByPath(String url) {
		if (downloadTasks != null) {
			downloadTasks.remove(url);
		}
	}
}
