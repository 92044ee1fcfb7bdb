/*
 * Builds a store book in the state a finished download leaves it, for tests. The book's detail is
 * fetched into the local database. The package of the asked type is copied from the URL
 * DownloadTasks gives and unzipped into a folder named after the zip, which becomes the book's
 * local path. A queue row for that book and type is saved with state 1, and the book is read back
 * so callers see the stored record.
 */
package com.neusoft.neuchild.sxln;

import android.content.Context;

import com.neusoft.bookengine.engine.UnZipUtils;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Test help for the readers: a store book as a finished download leaves it. */
public final class ReaderBooks {

    private ReaderBooks() {
    }

    /** Detail saved, the package of that type fetched from the stand-in and unzipped beside it, its queue kept. */
    public static Book downloaded(Context context, int id, int type) throws Exception {
        // The server must be running, with the app pointed at it, before the client asks for the
        // detail.
        TestStore.start();
        new BookStoreClient(context).updateBook(null, id, -1);
        BookDao dao = new BookDao(context);
        Book book = dao.getBookById(id);
        File zip = new File(AppUtils.DOWNLOAD_DIR, id + "_" + type + ".zip");
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL(DownloadTasks.getDownloadUrl(book, type)).openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Cuts the extension and adds a slash, so for example 102_11.zip gives the folder 102_11/.
        // Any older folder there is deleted first so no files from an earlier unzip remain.
        String dir = zip.getPath().substring(0, zip.getPath().lastIndexOf('.')) + "/";
        AppUtils.deleteDirectory(dir);
        UnZipUtils.upZipFile(zip, dir);
        zip.delete();
        book.setFilePathLocal(dir);
        dao.saveBook(book, false);
        DownloadQueue queue = new DownloadQueue();
        queue.setBookid(id);
        queue.setType(type);
        queue.setState(1);
        dao.saveDownloadQueue(queue);
        return dao.getBookById(id);
    }
}
