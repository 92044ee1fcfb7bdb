/*
 * Static helpers that move a book through downloading, queueing, retrying, cancelling and opening,
 * using BookDao's DownloadQueue rows as the shared record of each book's state and type. The
 * download entry points reach startDownloadTask, which saves the book and derives its local path
 * from the type's file path and extension. It then either parks a row in state 2 behind a posted
 * DownloadBookTask or passes the book to enqueueDownload. cancelDownload pauses and deletes the
 * rows and removes files, pages and bookmarks. openBook picks a reader from the extension of the
 * queue row's type.
 */
package com.neusoft.neuchild.sxln.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.db.sqlite.Selector;
import com.stats.analytics.Analytics;
import com.neusoft.bookengine.engine.BookEngine;
import com.neusoft.bookengine.engine.data.Bookmark;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.activity.WebViewActivity;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.EpubPageInfo;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.epubreader.EpubReaderActivity;
import com.neusoft.neuchild.sxln.fragment.bookstore.BookstoreCallbacks;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.ConfigChecker;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTasks {

    /**
     * checkFileThenRun hands this to DeleteFileTask when a file exists and calls it directly when
     * none does.
     */
    public interface OnFinishCallback {
        void onFinished();
    }

    public static Timer timer = new Timer();
    /**
     * Assigned in this class only by downloadBookWithListener and never cleared here, so after one
     * such call later downloadBook calls also report queue states to it.
     */
    public static ProgressListener listener;

    /**
     * No row or a state-0 row means a fresh download, and a type-12 row met by any other requested
     * type means replacing it; anything else does nothing. For example, a type-12 row with a
     * type-11 request replaces, while a state-1 type-11 row with a type-11 request is left alone.
     */
    public static void downloadIfNeeded(Book book, BookDao bookDao, BookStoreClient onlineUpdater,
            Context context, DownloadController downloadController, int type, int fileType) {
        boolean shouldDownload = false;
        boolean shouldReplace = false;
        DownloadQueue queue = bookDao.getDownloadQueueByBookId(book.getId());
        if (queue == null || queue.getState() == 0) {
            shouldDownload = true;
        } else if (queue.getType() == 12 && type != 12) {
            shouldReplace = true;
        }
        // Without braces the else binds to the inner if, so the direct start runs only when
        // shouldDownload is set and shouldReplace is not; the replace path first deletes any file
        // at the book's local path.
        if (shouldDownload || shouldReplace)
            if (shouldReplace)
                DownloadTasks.checkFileThenRun(book.getFilePathLocal(), new DownloadFinishAction(
                        context, bookDao, downloadController, book, fileType, onlineUpdater, type));
            else
                startBookDownload(onlineUpdater, context, book, bookDao, downloadController, type);
    }

    static void startBookDownload(BookStoreClient onlineUpdater, Context context, Book book,
            BookDao bookDao, DownloadController downloadController, int downloadType) {
        // context must be the MainApplication instance, since it is cast to that type to upload
        // read progress, with -1 sent as series id when the book has none.
        new Thread(new BookUpdateTask(onlineUpdater, book)).start();
        ((MainApplication) context).uploadReadProgress(book.getId(), book.getPublisherId(), book.getSeries() == null ? -1 : book.getSeries().getId());
        boolean isMobileNetwork = AppUtils.isMobileNetwork(context);
        DownloadTasks.startDownloadTask(book, bookDao,
                isMobileNetwork,
                context,
                downloadController, true, null, downloadType);
    }

    /**
     * All three branches start the same download; they differ only in which prompt is posted to
     * the current activity. The register prompt needs no mobile data, a visitor, and a
     * free-space value of at least 5.
     */
    public static void downloadBook(Book book, BookDao bookDao, Context context,
            DownloadController downloadController, boolean addToShelf, Object caller, int downloadType) {
        // book must be non-null, since its name is read for the two analytics events before
        // startDownloadTask's own null check.
        MobclickAgent.onEvent(context, "download", book.getName());
        Analytics.onEvent(context, "StartDownloadBook", book.getName());

        AppUtils.playClickSound(context);
        boolean isMobileNetwork = AppUtils.isMobileNetwork(context);

        // DialogUtils.getCurrentActivity() must return a live activity; the prompt is only posted
        // to its UI thread, so the download below starts before the user has seen or answered it.
        if (isMobileNetwork) {
            DialogUtils.getCurrentActivity().runOnUiThread(new ShowDownloadPromptTask());
            DownloadTasks.startDownloadTask(book, bookDao,
                    true,
                    context.getApplicationContext(),
                    downloadController, addToShelf, caller, downloadType);
        } else if (AppUtils.isGuest(context, loadUser(context))
                && 5 <= AppUtils.getFreeSpace(context)) {
            // The guest check loads the current user through a new UserDao on each call; the
            // register prompt is posted like the mobile-data one.
            DialogUtils.getCurrentActivity().runOnUiThread(new ShowLoginPromptTask(context));
            DownloadTasks.startDownloadTask(book, bookDao,
                    true,
                    context.getApplicationContext(),
                    downloadController, addToShelf, caller, downloadType);
        } else {
            DownloadTasks.startDownloadTask(book, bookDao,
                    true,
                    context.getApplicationContext(),
                    downloadController, addToShelf, caller, downloadType);
        }
    }

    public static void downloadBookWithListener(Book book, BookDao bookDao, Context context,
            DownloadController downloadController, boolean addToShelf, Object caller, int downloadType, ProgressListener listener) {
        DownloadTasks.listener = listener;
        MobclickAgent.onEvent(context, "download", book.getName());
        Analytics.onEvent(context, "StartDownloadBook", book.getName());

        AppUtils.playClickSound(context);
        boolean isMobileNetwork = AppUtils.isMobileNetwork(context);

        if (isMobileNetwork) {
            // Same branches and same download start as downloadBook; only the posted prompts
            // differ: ShowDialogTask for mobile data and LoginPromptTask for a guest with at least
            // 5 free space.
            DialogUtils.getCurrentActivity().runOnUiThread(new ShowDialogTask());
            DownloadTasks.startDownloadTask(book, bookDao,
                    true,
                    context.getApplicationContext(),
                    downloadController, addToShelf, caller, downloadType);
        } else if (AppUtils.isGuest(context, loadUser(context))
                && 5 <= AppUtils.getFreeSpace(context)) {
            DialogUtils.getCurrentActivity().runOnUiThread(new LoginPromptTask(context));
            DownloadTasks.startDownloadTask(book, bookDao,
                    true,
                    context.getApplicationContext(),
                    downloadController, addToShelf, caller, downloadType);
        } else {
            DownloadTasks.startDownloadTask(book, bookDao,
                    true,
                    context.getApplicationContext(),
                    downloadController, addToShelf, caller, downloadType);
        }
    }

    private static User loadUser(Context context) {
        UserDao userDao = new UserDao(context);
        return userDao.getCurrentUser();
    }

    /*
     * 下载有关. 传入book,和是非加入书架.
     */
    private static void startDownloadTask(Book book, BookDao bookDao, boolean isMobileNetwork,
            Context context, DownloadController downloadController, boolean addToShelf, Object caller, int type) {
        if (book != null) {
            // The shelf flag and operate time are set only in memory here and reach storage
            // through the saveBook calls below, so a book with a null or unsupported extension
            // keeps them unsaved.
            if (addToShelf) {
                book.setBooshelfBook(1);
                book.setOperatetime(System.currentTimeMillis());
            }

            // A null extension for the requested type ends the method silently, with no toast, no
            // save and no queue row.
            if (book.getExtByType(type) == null) {

            } else if (!book.getExtByType(type).equals(".ygb")
                    && !book.getExtByType(type).equals(".package")
                    && !book.getExtByType(type).equals(".epub")) {

                // Only .ygb, .package and .epub are accepted; any other extension shows the file
                // error toast and stops.
                ToastHelper.showToast(context, context.getResources().getString(
                        R.string.str_detail_file_err), Toast.LENGTH_LONG);

            } else {
                // The book is saved before and after its local path is set, so the stored record
                // holds the same path the controller is given.
                bookDao.saveBook(book, false);
                // The last character of the type's file path is replaced by the extension, so
                // dir/abc/ with .epub becomes dir/abc.epub; the file path must be non-empty, as an
                // empty one makes substring throw.
                String filePath = book.getFilePathByType(type).substring(0,
                        book.getFilePathByType(type).length() - 1)
                        + book.getExtByType(type);
                // Any file already at that path is deleted on a separate thread, and this method
                // does not wait for it to finish.
                checkFileExists(filePath);
                book.setFilePathLocal(filePath);
                bookDao.saveBook(book, false);
                // Both the flag and a live check must report mobile data; then the book waits
                // paused (2) behind the confirm dialog. Callers in downloadBook always pass true.
                if (isMobileNetwork && AppUtils.isMobileNetwork(context)) {

                    // The book's existing row is reused when there is one, keeping its id and
                    // location; otherwise a new row is made. Either way it ends in state 2 with
                    // the requested type before DownloadBookTask is posted.
                    DownloadQueue queue = bookDao.getDownloadQueueByBookId(book.getId());
                    if (queue == null) {
                        queue = new DownloadQueue();
                    }
                    queue.setBookid(book.getId());
                    queue.setState(2);
                    queue.setType(type);

                    bookDao.saveDownloadQueue(queue);
                    DialogUtils.getCurrentActivity().runOnUiThread(
                            new DownloadBookTask(book, filePath, bookDao,
                                    downloadController, type, caller));
                } else {
                    // Off mobile data, the book goes through the shared queue at location 1.
                    enqueueDownload(book, filePath, bookDao, downloadController, type);
                    // caller must also be a BaseAdapter, because it is cast to one after the
                    // BookstoreCallbacks check; a null or other caller skips the refresh.
                    if (caller instanceof BookstoreCallbacks) {
                        ((BaseAdapter) caller).notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private static void checkFileExists(String filePath) {
        checkFileThenRun(filePath, null);
    }

    /**
     * A null path does nothing and never calls the callback. An existing file goes with the
     * callback to DeleteFileTask on a new thread, and a missing file makes the callback run at
     * once on the calling thread.
     */
    public static void checkFileThenRun(String filePath, OnFinishCallback onFinishCallback) {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                new Thread(new DeleteFileTask(file, filePath, onFinishCallback)).start();
            } else {
                if (onFinishCallback != null) {
                    onFinishCallback.onFinished();
                }
            }
        }
    }

    /*
     * 为下载准备下载队列. book 是传入的 book. type 当前请求下载的类型. bookDao
     * 保存下载队列. 返回 boolean 是否需要开始下载
     */
    private static boolean prepareDownloadQueue(Book book, int type, BookDao bookDao) {
        // Always builds a new row at location 1 rather than loading the book's row. A full disk
        // gives state 2, no row at location 1 gives state 1 and true, and otherwise state 4. For
        // example, two books enqueued back to back with space free get states 1 and 4, because the
        // first save puts a row at location 1.
        boolean needResumeDownload = false;
        DownloadQueue queue = new DownloadQueue();
        queue.setBookid(book.getId());
        DownloadQueue activeDownload = bookDao.getQueueByLocation(1);
        if (AppUtils.isDiskFull(book, type)) {
            queue.setState(2);
        } else if (activeDownload == null) {
            queue.setState(1);
            needResumeDownload = true;
        } else {
            queue.setState(4);
        }
        queue.setType(type);
        queue.setLocation(1);
        bookDao.saveDownloadQueue(queue);

        if (null != listener)
            listener.onProgress(queue.getState());
        return needResumeDownload;
    }

    /**
     * 拼出真正的下载url，若有对应的下载url则使用，否则使用 getFilePathByType 的路径
     * @param book 书
     * @param type 下载类型
     * @return 下载用的url
     */
    public static String getDownloadUrl(Book book, int type) {
        String url = null;
        // Type 11 tries the SD url and type 12 the probation url; any other type, or an empty url,
        // falls back, so type 12 with an empty probation url returns the type-12 file path.
        if (type == 11) {
            url = book.getFileUrlForSD();
        } else if(type == 12){
            url = book.getFileUrlForProbation();
        }
        if(TextUtils.isEmpty(url))
            url = book.getFilePathByType(type);
        return url;
    }
 
    static void enqueueDownload(Book book, String filePath, BookDao bookDao,
            DownloadController downloadController, int type) {
        if (prepareDownloadQueue(book, type, bookDao)) {
            downloadController.startDownload(book.getId(), filePath);
        }
    }

    public static void markBookDownloaded(Context context, Book book, BookDao bookDao, int type) {
        // getExtByType(type) must be non-null here, since equals is called on it directly.
        if (!book.getExtByType(type).equals(".ygb") && !book.getExtByType(type).equals(".package")
                && !book.getExtByType(type).equals(".epub")) {
            ToastHelper.showToast(context, context.getResources().getString(R.string.str_detail_file_err),
                    Toast.LENGTH_LONG);
        } else {
            bookDao.saveBook(book, false);
            String filePath = book.getFilePathByType(type).substring(0,
                    book.getFilePathByType(type).length() - 1)
                    + book.getExtByType(type);
            checkFileExists(filePath);
            book.setFilePathLocal(filePath);
            bookDao.saveBook(book, false);
            // The path and save steps match startDownloadTask, but the row written here is always
            // new, in state 2, with no location set and no controller call.
            DownloadQueue queue = new DownloadQueue();
            queue.setBookid(book.getId());
            queue.setState(2);
            queue.setType(type);
            bookDao.saveDownloadQueue(queue);
        }
    }

    /*
     * 重新添加下载
     */
    public static void retryDownload(Book book, BookDao bookDao, Context context,
            DownloadController downloadController) {
        if (book != null) {
            boolean queueFull = hasPendingQueue(bookDao);
            // The book must already have a queue row, since its type is read before any other
            // check.
            DownloadQueue queueByBook = bookDao.getDownloadQueueByBookId(book.getId());
            // When the disk is full for the row's type, every state-4 row, not only this book's,
            // is moved to state 2 after the toast, and nothing restarts.
            if (AppUtils.isDiskFull(book, queueByBook.getType())) {
                ToastHelper.showToast(context, context.getResources().getString(
                        R.string.str_disk_full), Toast.LENGTH_LONG);
                List<DownloadQueue> pendingDownloads = bookDao
                        .getDownloadQueuesByState(4);
                for (int i = 0; i < pendingDownloads.size(); ++i) {
                    DownloadQueue queue = pendingDownloads.get(i);
                    queue.setState(2);
                    bookDao.saveDownloadQueue(queue);
                }
            } else {
                if (!AppUtils.isNetworkAvailable(context)) {

                    DialogUtils.showToast(context, R.string.please_check_net);

                } else if (queueFull) {// 前有有下载队列,将本次下载加入下载队列中.

                    // A row at location 1 means this book waits, and its row is saved again in
                    // state 4.
                    requeueDownload(book.getId(), bookDao);

                } else {// 没有其他下载队列时,直接开始下载.

                    // With no row at location 1 the row goes to state 1, and only a supported
                    // extension makes the controller restart it at the same derived path.
                    DownloadQueue queue = bookDao.getDownloadQueueByBookId(book.getId());
                    queue.setState(1);
                    bookDao.saveDownloadQueue(queue);
                    if (book.getExtByType(queue.getType()).equals(".ygb")
                            || book.getExtByType(queue.getType()).equals(".package")
                            || book.getExtByType(queue.getType()).equals(".epub")) {
                        String filePath = book.getFilePathByType(queue.getType()).substring(0,
                                book.getFilePathByType(queue.getType()).length() - 1)
                                + book.getExtByType(queue.getType());
                        downloadController.restartDownload(book.getId(), filePath);
                    }
                }
            }
        }
    }

    /**
     * True when any row is found at location 1; prepareDownloadQueue sets location 1 on each row
     * it saves, while new rows from startDownloadTask and markBookDownloaded get no location.
     */
    private static boolean hasPendingQueue(BookDao bookDao) {
        return bookDao.getQueueByLocation(1) != null;
    }

    private static void requeueDownload(int bookId, BookDao bookDao) {
        // The book must already have a row. It is deleted, its id set to -1, and it is saved again
        // in state 4 with its type and location kept.
        DownloadQueue queue = bookDao.getDownloadQueueByBookId(bookId);
        bookDao.deleteDownloadQueue(queue);
        queue.setId(-1);
        queue.setState(4);
        bookDao.saveDownloadQueue(queue);
    }

    /*
     * 取消下载 清除下载队列cancelDownload
     */
    public static void cancelDownload(Context context, BookDao bookDao,
            DownloadController downloadController, Book book, int userId, int downloadType) {
        // Each of the book's rows is saved in state 2, its download paused at the path derived
        // from that row's type, and then deleted, so none remain after the loop.
        ArrayList<DownloadQueue> queuesList = bookDao.getDownloadQueuesByBookId(book.getId());
        if (null != queuesList && queuesList.size() > 0) {
            for (DownloadQueue queue : queuesList) {
                queue.setState(2);
                bookDao.saveDownloadQueue(queue);
                String filePath = book.getFilePathByType(queue.getType()).substring(0,
                        book.getFilePathByType(queue.getType()).length() - 1)
                        + book.getExtByType(queue.getType());
                LogUtils.error("filePath", filePath + "");
                downloadController.pauseDownload(book.getId(), filePath);
                bookDao.deleteDownloadQueue(queue);
            }
        }
        // File cleanup uses downloadType, not the row types, and runs only for a supported
        // extension; it needs a non-null local path, since deleteLocalPath builds a File from it.
        if (book.getExtByType(downloadType).equals(".ygb")
                || book.getExtByType(downloadType).equals(".package")
                || book.getExtByType(downloadType).equals(".epub")) {
            String filePath = book.getFilePathByType(downloadType).substring(0,
                    book.getFilePathByType(downloadType).length() - 1)
                    + book.getExtByType(downloadType);
            LogUtils.error("filePath", filePath + "");
            downloadController.removeDownload(book.getId(), filePath);
            // 删掉目录文件
            deleteLocalPath(book.getFilePathLocal());
            // 删掉压缩文件
            String zipPath = buildLocalZipPath(book, downloadType);
            deleteLocalPath(zipPath);
            // 删掉压缩文件解压缩的文件
            deleteLocalPath(zipPath.substring(0, zipPath.lastIndexOf(".")) + "/");
            if (book.getExtByType(downloadType).equals(".epub")) {
                deleteEpubPages(context, book.getId());
            }
        }
        List<Integer> bookIds = new ArrayList<Integer>();
        bookIds.add(book.getId());
        bookDao.deleteQueuesByBookIds(bookIds);
        // The book record stays stored but is reset, with shelf flag -1, no local path and size
        // "0"; bookmarks go only when userId is not -1.
        book.setBooshelfBook(-1);
        book.setFilePathLocal(null);
        book.setCurrentSize("0");
        bookDao.saveBook(book, false);
        if (userId != -1) {
            removeBookmarks(context, book.getId(), userId);
        }

    }

    /**
     * Reads line by line with the platform default charset and appends a newline after each line,
     * so a non-empty file always ends in one and an empty file gives "".
     */
    private static String readFileToString(File file) throws Exception {
        StringBuilder sb = new StringBuilder();

        BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line + "\n");
        }
        bufferedReader.close();

        return sb.toString();
    }

    private static String buildLocalZipPath(Book book, int downloadType) {
        // Takes the name after the last slash, or the segment before a trailing slash. For
        // dir/abc/ and book id 7 that gives DOWNLOAD_DIR + abc_7.zip, and cancelDownload also
        // removes the folder DOWNLOAD_DIR + abc_7/.
        String filePathUrl = book.getFilePathByType(downloadType);
        String subStr = filePathUrl.substring(filePathUrl.lastIndexOf("/") + 1).trim();
        if (subStr.equals("")) {
            subStr = filePathUrl.substring(0, filePathUrl.length() - 1);
            subStr = subStr.substring(subStr.lastIndexOf("/") + 1).trim();
        }
        subStr = subStr + "_" + book.getId();
        return AppUtils.DOWNLOAD_DIR + subStr + ".zip";
    }

    private static void deleteLocalPath(String path) {
        // A missing path does nothing; a directory goes to deleteDirectory and a plain file to
        // deleteFile. A null path throws from the File constructor.
        File lastBookFile = new File(path);
        if (lastBookFile.exists()) {
            if (lastBookFile.isDirectory()) {
                AppUtils.deleteDirectory(path);
            } else if (lastBookFile.isFile()) {
                AppUtils.deleteFile(path);
            }
        }
    }

    private static void removeBookmarks(Context context, int bookId, int userId) {
        // Loads all of the user's bookmarks and deletes each whose bookId matches, leaving other
        // books' bookmarks in place.
        final ArrayList<Bookmark> bookmarks = AppUtils.getBookmarks(context, userId);
        for (int index = 0; index < bookmarks.size(); ++index) {
            final Bookmark bookmark = bookmarks.get(index);
            if (bookId == bookmark.bookId) {
                AppUtils.deleteBookmark(context, bookmark);
            }
        }
    }

    private static void deleteEpubPages(Context context, int bookId) {
        try {
            // Selects every stored EpubPageInfo with this bookId and deletes them together; a
            // DbException is printed and swallowed, so cancelDownload carries on.
            DbUtils dbHelper = DbUtils.create(context);
            final Selector selector = Selector.from(EpubPageInfo.class).where(
                    "bookId", "=", bookId);
            final List<EpubPageInfo> epubPages = dbHelper.findAll(selector);
            dbHelper.deleteAll(epubPages);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开书籍
     */
    public static void openBook(Activity activity, Book book, BookDao bookDao, User user) {
        // The book needs a non-null local path and an existing queue row, whose type picks the
        // extension; a missing path shows a toast and opens nothing.
        File bookRootPath = new File(book.getFilePathLocal());
        DownloadQueue queue = bookDao.getDownloadQueueByBookId(book.getId());
        if (!bookRootPath.exists()) {
            ToastHelper.showToast(activity.getApplicationContext(), activity.getResources()
                    .getString(R.string.str_file_not_found),
                    Toast.LENGTH_LONG);
            return;
        } else {
            if (book.getExtByType(queue.getType()).equals(".ygb")) {

                book.setOperatetime(System.currentTimeMillis());
                bookDao.saveBook(book, false);
                Intent intent = new Intent(activity, BookEngine.class);
                intent.putExtra("key",
                        AppUtils.getBookKey(activity, String.valueOf(book.getId())));
                intent.putExtra("isDownloadSee", false);
                intent.putExtra("bookRootPath", book.getFilePathLocal() + "/");
                intent.putExtra("bookId", book.getId());
                intent.putExtra("catId", book.getCateId());
                intent.putExtra("url", getDownloadUrl(book, bookDao.getDownloadQueueByBookId(book.getId()).getType()));
                intent.putExtra("exception_path", Environment.getExternalStorageDirectory() + "/crash.log");
                intent.putExtra("seriesId", book.getSeries() != null ? book.getSeries().getId() : 0);
                intent.putExtra("shopId", book.getPublisherId());
                intent.putExtra("probation", queue.getType() == 12);
                if (Constants2.probationUrl != null)
                    intent.putExtra("probation_url", Constants2.probationUrl);
                LogUtils.debug("DoanloadUtils", "打开书籍的本地路径 = " + book.getFilePathLocal() + "/");
                // Orientation comes from stored goods first, then the book's own string, else 3; 1
                // maps to vertical, 2 to horizontal, 3 to both, any other value to vertical. For
                // example, no goods and "2" give horizontal, and a non-numeric string makes
                // Integer.valueOf throw.
                Goods goodsByBookId = bookDao.getGoodsById(book.getId());
                int orientation;
                if (goodsByBookId != null) {
                    orientation = goodsByBookId.getOrientation();
                } else if (!TextUtils.isEmpty(book.getOrientation())) {
                    orientation = Integer.valueOf(book.getOrientation());
                } else {
                    orientation = 3;
                }
                if (orientation == 1) {
                    intent.putExtra("orientation", "vertical");
                } else if (orientation == 2) {
                    intent.putExtra("orientation", "horizontal");
                } else if (orientation == 3) {
                    intent.putExtra("orientation", "both");
                } else {
                    intent.putExtra("orientation", "vertical");
                }

                // 用户名称传到 BookEngine
                if (user != null) {
                    intent.putExtra("userName", user.getUser_truename());
                }

                // With no user, userId stays -1 and no chapter or page is sent.
                int userId = -1;
                if (user != null) {
                    userId = user.getUserId();
                    // For a user with a name, the first stored bookmark is used only when it is
                    // not chapter 0, page 1: the reader then starts at once there, and this path
                    // skips DialogUtils.setCurrentActivity. For example, chapter 2, page 5 opens
                    // there; chapter 0, page 1 or no bookmark falls through without chapter
                    // extras.
                    if (user.getName() != null && !"".equals(user.getName())) {
                        ArrayList<Bookmark> bookmarks=AppUtils.getBookmarks(activity, userId,  book.getId());
                        if (bookmarks != null && !bookmarks.isEmpty()) {
                            Bookmark bookmark = bookmarks.get(0);
                            if (!(bookmark.chapterIndex == 0 && bookmark.pageIndex == 1)) {
                                intent.putExtra("userId", userId);
                                intent.putExtra("chapterIndex", bookmark.chapterIndex);
                                intent.putExtra("pageIndex", bookmark.pageIndex);
                                ((MainApplication)activity.getApplicationContext()).onDownloadStop();
                                ((MainApplication) activity.getApplication()).clearPendingUpdateUrl();
                                activity.startActivityForResult(intent, 6);
                                return;
                            }
                        }
                    } else {
                        intent.putExtra("chapterIndex", 0);
                        intent.putExtra("pageIndex", 1);
                    }
                }
                intent.putExtra("userId", userId);
                ((MainApplication)activity.getApplication()).onDownloadStop();
                ((MainApplication) activity.getApplication()).clearPendingUpdateUrl();
                // Only the fall-through path records this activity as current before launching
                // with request code 6.
                DialogUtils.setCurrentActivity(activity);
                activity.startActivityForResult(intent, 6);
            } else if (book.getExtByType(queue.getType()).equals(".package")) {
                book.setOperatetime(System.currentTimeMillis());
                bookDao.saveBook(book, false);
                if (!openWidgetBook(activity, book)) {
                    ToastHelper.showToast(activity, activity.getResources().getString(
                            R.string.str_file_err), Toast.LENGTH_LONG);
                } else {
                    recordReadingEvent(book, activity);
                }
            } else if (book.getExtByType(queue.getType()).equals(".epub")) {
                book.setOperatetime(System.currentTimeMillis());
                bookDao.saveBook(book, false);
                if (!openEpubBook(activity, book)) {
                    ToastHelper.showToast(activity, activity.getResources().getString(
                            R.string.str_file_err), Toast.LENGTH_LONG);
                } else {
                    recordReadingEvent(book, activity);
                }
            } else {
                ToastHelper.showToast(activity, activity.getResources().getString(
                        R.string.str_file_err), Toast.LENGTH_LONG);
            }
        }
    }

    private static void recordReadingEvent(Book book, Context application) {
        // The options string joins: bookstore flag, series id (-1 outside a series), book id, 0, 1
        // and the current time, each separated by Constants2.SEPARATOR.
        if (book != null) {
            // For example, bookstore flag 1, no series and book id 7 give 1, -1, 7, 0, 1 and the
            // time joined by the separator, saved through AppUtils.saveRecord with true.
            String options = String.valueOf(book.getBookstoreBook())
                    + Constants2.SEPARATOR + (book.getSeries() == null ? -1 : book.getSeries().getId())
                    + Constants2.SEPARATOR + book.getId()
                    + Constants2.SEPARATOR + 0L
                    + Constants2.SEPARATOR + 1L
                    + Constants2.SEPARATOR + System.currentTimeMillis();
            AppUtils.saveRecord(application, options, true);
        }
    }

    private static boolean openWidgetBook(Activity activity, Book book) {
        String lastAddTime = "";
        String type = "";
        String loadingMusicName = "";
        // df.json is appended to the local path without a separator, so it is found only when that
        // path already ends in one.
        String dfJsonPath = book.getFilePathLocal() + "df.json";
        File dfJsonFile = new File(dfJsonPath);
        if (dfJsonFile.exists()) {
            try {
                // getString throws for a missing key, so a missing ver leaves lastAddTime empty
                // and fails the check below, and a missing type fails the type check; a missing
                // loading_audio after both are read only clears the music name.
                JSONObject jsonObj = new JSONObject(readFileToString(dfJsonFile));
                lastAddTime = jsonObj.getString("ver");
                type = jsonObj.getString("type");
                loadingMusicName = jsonObj.getString("loading_audio");
            } catch (JSONException e) {
                e.printStackTrace();
                loadingMusicName = "";
            } catch (Exception e) {
                e.printStackTrace();
                loadingMusicName = "";
            }
            // With df.json present, ver must be 1 or 2 and type jil_widget; without it these
            // checks are skipped and the ver extra is "".
            if (null == lastAddTime || (!lastAddTime.equals("1")
                    && !lastAddTime.equals("2"))) {
                return false;
            }
            if (null == type || !type.equals("jil_widget")) {
                return false;
            }
            String loadingMusicPath = book.getFilePathLocal() + loadingMusicName;
        }

        ConfigChecker configChecker = new ConfigChecker();
        WidgetEntity entity = configChecker.validateWidget(book.getFilePathLocal());

        if (entity == null) {
            return false;
        } else {
            entity.setStrInstalledFolder(book.getFilePathLocal());

            String startingPagePath = FileUtils.appendDirSeparator(book.getFilePathLocal())
                    + entity.getStrContent();

            String player_bg_audio = FileUtils.appendDirSeparator(book.getFilePathLocal())
                    + entity.getStrAudio();
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("index_html", startingPagePath);
            intent.putExtra("ver", lastAddTime);
            intent.putExtra("audio", player_bg_audio);
            intent.putExtra("WidgetEntity", entity);
            ((MainApplication) activity.getApplication()).clearPendingUpdateUrl();
            ((MainApplication) activity.getApplication()).uploadReadTime(book.getId(), 0L, 1L,
                    book.getPublisherId(), book.getSeries() == null ? -1 : book.getSeries().getId());
            // Launched with request code 6 after the pending update url is cleared and read time 0
            // and 1 is uploaded, with -1 as series id when the book has none.
            activity.startActivityForResult(intent, 6);

            return true;
        }
    }

    private static boolean openEpubBook(Activity activity, Book book) {
        Intent intent = new Intent(activity, EpubReaderActivity.class);
        intent.putExtra("filePath", book.getFilePathLocal());
        // The extra is a new Book carrying only the id, local path and name of the original.
        Book book1 = new Book();
        book1.setId(book.getId());
        book1.setFilePathLocal(book.getFilePathLocal());
        book1.setName(book.getName());
        
        intent.putExtra("bookinfo", book1);
        activity.startActivityForResult(intent, 6);

        return true;
    }
}
