package com.neusoft.neuchild.sxln.downloadmanager;

import android.content.Context;
import android.os.AsyncTask;

import com.neusoft.bookengine.engine.UnZipUtils;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.ImageNetUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.neusoft.neuchild.sxln.utils.TaskExecutor;
import com.umeng.analytics.MobclickAgent;
import com.stats.analytics.Analytics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载请求的执行体.
 */
public class BookDownloader {

	private final String tag = "Downloader";

	/** 下载链接. */
	private final String sourceUrl;
	private String mirrorUrl;
	/** 文件总大小. */
	private long totalSize = -1;
	/** 文件保存路径. */
	private String filePath;
	// 1: finished, 2: paused, 4: idle, 5: downloading, 6: stopped
	private volatile int status = 4;
	/**
	 * Percentage of the current download, from 0 to 100. Listeners receive ten times this value.
	 */
	public float percent;
	private int queueId = -1;
	private int bookId = -1;
	private BookDao bookDao;
	public List<DownloadQueue> queues;
	private int completePercent = 0;
	private long currentSize = 0;
	private final Context context;
	private long resumeOffset = 0;

	/** 进度回调借口 */
	public interface ProgressListener {

		/**
		 * Callback method to make implementing classes be able to make use of
		 * the particular downloads progress.
		 *
		 * @param percentage
		 *            The percentage of the particular download.
		 */
		public void onProgress(int bookid, int status, float percentage);
	}

	/** 下载进度回调接口实例. */
	private ProgressListener listener;

	public BookDownloader(String downUrl, String path, int id, Context context,
			int queueId, int bookId, int state) {
		this.sourceUrl = downUrl;
		this.filePath = path;
		this.queueId = queueId;
		this.bookId = bookId;
		this.status = state;
		this.context = context;
		bookDao = new BookDao(context);
	}

	public int getCompletePercent() {
		return completePercent;
	}

	public void setCompletePercent(int completePercent) {
		this.completePercent = completePercent;
	}

	public long getResumeOffset() {
		return resumeOffset;
	}

	public void setResumeOffset(long resumeOffset) {
		this.resumeOffset = resumeOffset;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public boolean isPending() {
		return (status == 5);
	}

	public boolean isFinished() {
		return (status == 1);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(final String filePath) {
		this.filePath = filePath;
	}

	public DownloadQueue createQueue() {
		DownloadQueue queue = null;
		// If the book already has a queue row, a fresh queue at 0 percent is built and the file
		// size is fetched. Otherwise the stored queue is used as it is.
		if (containsBook(bookId)) {
			// The size is fetched on a background AsyncTask, so totalSize may still be -1 when
			// this method returns.
			fetchContentLength();
			queues = new ArrayList<DownloadQueue>();
			queue = new DownloadQueue();
			queue.setCompletePercent(0);
			queue.setId(queueId);
			queue.setBookid(bookId);
			queue.setState(status);
			queues.add(queue);
		} else {
			queues = new ArrayList<DownloadQueue>();
			queue = bookDao.getDownloadQueueByBookId(bookId);
			if (queue != null) {
				queues.add(queue);
			}
		}
		return queue;
	}

	public void setListener(final ProgressListener progressListener) {
		this.listener = progressListener;

	}

	/**
	 * 创建一个空文件. Gets the content length from the server and creates a file
	 * with its size.
	 */
	private void fetchContentLength() {
		try {
			String url = ImageNetUtils.encodeChineseChars(sourceUrl);
			URL fetchUrl = new URL(url);
			// Errors from encoding the URL or building it are printed and dropped. In that case no
			// file is preallocated.
			new PreallocateFileTask().execute(fetchUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A simple Async task which creates a file of the size of the particular
	 * book to be downloaded on the device. It makes use of the
	 * HttpURLConnection to read the headers part of the book to be downloaded.
	 *
	 */
	class PreallocateFileTask extends AsyncTask<Object, Boolean, Integer> {

		@Override
		protected Integer doInBackground(Object... params) {
			URL url = (URL) params[0];
			return preallocateFile(url);
		}

		/**
		 * 创建一个和当前要下载的书籍大小相同的空文件.
		 *
		 *
		 * @param url
		 *            the url of the book
		 * @return always null.
		 */
		protected Integer preallocateFile(URL url) {
			HttpURLConnection preHc = null;
			RandomAccessFile raf = null;
			try {
				// fetches total size of the book that is to be downloaded
				preHc = (HttpURLConnection) url
						.openConnection();
				preHc.setConnectTimeout(5 * 1000);
				preHc.setRequestMethod("GET");

				// The connection is disconnected whatever the response was.
				if (preHc.getResponseCode() == 200) {

					// getContentLength returns -1 when the length is unknown or does not fit in an
					// int. In that case no file is created.
					totalSize = preHc.getContentLength();

					// preAllocates the file
					if (totalSize != -1) {
						File preFile = new File(filePath);
						if (!preFile.exists()) {
							preFile.createNewFile();
						}
						raf = new RandomAccessFile(preFile,
								"rwd");
						// Extends or truncates the file to exactly the server's size, e.g. 10,000
						// bytes.
						raf.setLength(totalSize);
						raf.close();
					}
				}

			} catch (IOException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (preHc != null) {
					preHc.disconnect();
				}
			}
			return null;
		}
	}

	private boolean containsBook(final int bookId) {
		List<DownloadQueue> queues = bookDao.getDownloadQueues();
		boolean exists = false;
		// The loop does not stop early. The result is true if any queue row has this book id.
		for (int i = 0; i < queues.size(); i++) {
			if (queues.get(i).getBookid() == bookId) {
				exists = true;
			}
		}
		return exists;

	}

	/**
	 * starts the download by handing a download task for each queued book to
	 * the task executor.
	 *
	 */
	public void startDownloads() {
		// Status 5 blocks a second start while tasks are running. With an empty queue list, status
		// stays unchanged.
		if (queues != null && status != 5) {
			AppUtils.addNoMediaFile(AppUtils.DOWNLOAD_DIR);
			final TaskExecutor taskExecutor = TaskExecutor.getInstance(context);
			for (int i = 0; i < queues.size(); i++) {
				status = 5;
				Book book = bookDao.getBookById(queues.get(i).getBookid());
				// Each task starts at offset 0 and resumes after the current size stored for the
				// book.
				taskExecutor.execute(new DownloadTask(0, 0, Integer.valueOf(book.getTotalSize()),
						Long.valueOf(book.getCurrentSize()),
						book.getFilePathLocal(), book.getId()));
			}
		}
	}

	/**
	 * 任务完成时的业务处理模块，包括：解压、更新数据库等等.
	 *
	 * @throws Exception
	 */
	private void finishDownload() throws Exception {
		final File file = new File(filePath);
		// Strips the extension, e.g. "dl/12.zip" becomes folder "dl/12/". The path must contain a
		// dot, or substring throws.
		final String fileName = filePath.substring(0, filePath.lastIndexOf("."));
		final String fileDir = fileName + "/";
		AppUtils.createDirectory(fileDir);
		AppUtils.addNoMediaFile(fileDir);

		if (file.exists()) {
			// 解压
			int result = UnZipUtils.upZipFile(file, fileDir);
			if (result == 0) {
				LogUtils.debug("taylor", "Unzip sccessfull " + fileDir);
			} else {
				throw new IOException("Unzip failed: " + fileDir);
			}
			// The archive is deleted once it has been unpacked.
			file.delete();
			File listFile = new File(fileDir);
			AppUtils.cleanBookDirectory(fileDir, context, bookId);

			long decompressingFilesSize = AppUtils.getFileSize(listFile);

			// 更新数据库解压后的路径
			Book departureBook = bookDao.getBookById(bookId);
			departureBook.setFilePathLocal(fileDir);
			LogUtils.debug("morgan", "书籍存储路径：" + fileDir);
			departureBook.setDecompressingFilesSize(String
					.valueOf(decompressingFilesSize));

			bookDao.saveBook(departureBook, false);

			// Status is set to 1 before the listener call, so the listener sees the finished state
			// with percentage 0.
			status = 1;

			Book book = bookDao.getBookById(bookId);
			book.setCurrentSize(String.valueOf(currentSize));
			bookDao.saveBook(book, false);

			if (listener != null) {
				listener.onProgress(bookId, status, 0);
			}

			// 统计下载书籍的数量
			MobclickAgent.onEvent(context, "download_complete",
					departureBook.getName());
			Analytics.onEvent(context,"CompleteDownloadBook",departureBook.getName());
		}
	}

	/**
	 * 下载失败时的处理逻辑：进度清零，保存已下载大小并通知监听器.
	 */
	private void onDownloadFailed() {
		if (percent != 0) {
			percent = 0;
		}
		Book book = bookDao.getBookById(bookId);
		book.setCurrentSize(String.valueOf(currentSize));
		bookDao.saveBook(book, false);
		// The task and the book's queue row go to the paused state (2), so a retry can start again.
		status = 2;
		DownloadQueue queue = bookDao.getDownloadQueueByBookId(bookId);
		if (queue != null) {
			queue.setState(2);
			bookDao.saveDownloadQueue(queue);
		}
		if (listener != null) {
			// Reports the paused state (2). Percent was just reset, so the value passed is 0.
			listener.onProgress(bookId, 2, percent * 10);
		}
	}

	/**
	 * gets the mirror download url.
	 *
	 * @return the mirror url.
	 */
	public String getMirrorUrl() {
		return mirrorUrl;
	}

	/**
	 * gets the file path used for the book.
	 *
	 * @return the file path for the book to be saved.
	 */
	public String getSavePath() {
		return filePath;
	}

	/**
	 * gets the percentage to indicate what percentage of the particular book is
	 * downloaded at any particular instance of time.
	 */
	public int getPercentage() {
		return this.completePercent;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public int getBookId() {
		return bookId;
	}

	/**
	 * Example: 12.36 is formatted as "12.4" and parsed back to 12.4f.
	 */
	private float roundToOneDecimal(final float value) {
		final DecimalFormat decimal = new DecimalFormat();
		decimal.applyPattern("0.0");
		return Float.parseFloat(decimal.format(value));
	}

	public void markStopped() {
		status = 6;
	}

	public void markPaused() {
		status = 2;
	}

	public void markIdle() {
		status = 4;
	}

	/**
	 * Downloads a book from the given offset on and writes it into the local
	 * file, reporting the progress to the listener.
	 *
	 */
	private class DownloadTask implements java.lang.Runnable {
		// the download must start from
		// this offset
		private final int startOffset;
		private long downloadedBytes = 0;
		private int bookId = -1;

		private final String url;

		public DownloadTask(
				final int threadNo, final int start, final int size,
				final long downloadedBytes, final String url, final int bookId) {

			this.startOffset = start;
			this.downloadedBytes = downloadedBytes;
			this.bookId = bookId;
			this.url = url;
		}

		/**
		 * Requests the book from the already downloaded position on and writes
		 * the received bytes into the file.
		 *
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			HttpURLConnection curHc = null;
			InputStream is = null;
			RandomAccessFile curSavedFile = null;
			try {
				// downl oad starts again from poasition where it stopped before
				// pause
				String url = ImageNetUtils.encodeChineseChars(this.url);
				final URL curUrl = new URL(url);
				curHc = (HttpURLConnection) curUrl.openConnection();
				curHc.setConnectTimeout(5 * 1000);
				curHc.setRequestMethod("GET");
				curHc.setRequestProperty("User-Agent", "NetFox");
				// Asks only for the bytes after those already stored. The header "bytes=2500-"
				// means byte 2500 to the end.
				curHc.setRequestProperty("RANGE", "bytes=" + downloadedBytes
						+ "-");
				if (curHc.getResponseCode() == 200
						|| curHc.getResponseCode() == 206) {
					File fileSource = new File(filePath);
					curSavedFile = new RandomAccessFile(fileSource,
							"rwd");
					if (curHc.getResponseCode() == 200) {
						// The server sent the whole body, so writing starts from the beginning.
						downloadedBytes = 0;
					}
					// Writing starts right after the stored bytes, so resumed data is appended in
					// place.
					curSavedFile.seek(startOffset + downloadedBytes);
					is = curHc.getInputStream();
					String range = curHc.getHeaderField("Content-Range");
					if (range == null) {
						// Without Content-Range, the body length is taken as the total size.
						totalSize = curHc.getContentLength();
					} else {
						// Takes the total after the slash, e.g. "bytes 2500-9999/10000" gives
						// 10000.
						totalSize = Integer.valueOf(range.split("/")[1]);
					}
					byte[] b = new byte[10 * 1024];
					int hasRead = 0;
					float old = 0;
					while ((hasRead = is.read(b)) != -1) {
						curSavedFile.write(b, 0, hasRead);
						downloadedBytes += hasRead;

						// Example: 2,500 of 10,000 bytes gives 25.0.
						if (totalSize > 0) {
							percent = (float) downloadedBytes
									/ (float) totalSize * 100;
						}
						LogUtils.verbose("morgan", "下载完成度 = " + percent + "%"
								+ "  下载状态 = " + status);

						// The database and listener are updated only when progress has grown by
						// more than 0.1 points since the last report. Listeners get per-mille
						// values, so 25.0 is passed as 250.
						if (status != 1 && percent - old > 0.1) {
							Book book = bookDao.getBookById(this.bookId);
							book.setCurrentSize(String.valueOf(downloadedBytes));
							bookDao.saveBook(book, false);

							if (listener != null) {
								listener.onProgress(this.bookId, status, percent * 10);
							}
							old = percent;
						}

						// 下载完成
						if (downloadedBytes == totalSize) {
							finishDownload();
							break;
						}

						// 下载暂停
						if (status == 2) {
							Book departureBook = bookDao.getBookById(this.bookId);

							bookDao.saveBook(departureBook, false);
							break;
						}

						if (status == 1) {
							Book departureBook = bookDao.getBookById(this.bookId);

							bookDao.saveBook(departureBook, false);
						}
					}
					// The stream ended before the whole file came: the server went away.
					if (status == 5 && downloadedBytes < totalSize) {
						onDownloadFailed();
					}
					// Without a known size, the end of the stream is the end of the file.
					if (status == 5 && totalSize < 0) {
						totalSize = downloadedBytes;
						finishDownload();
					}
				} else {
					onDownloadFailed();
					LogUtils.error(tag, "打印code：" + curHc.getResponseCode());
				}
			} catch (Exception e) {
				// Exceptions here, including those from finishDownload, end in the failure path.
				e.printStackTrace();
				onDownloadFailed();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (curSavedFile != null) {
						curSavedFile.close();
					}
					// If the connection was never opened, this throws and the catch below runs the
					// failure path.
					curHc.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					onDownloadFailed();
				}
			}

		}

	}

}
