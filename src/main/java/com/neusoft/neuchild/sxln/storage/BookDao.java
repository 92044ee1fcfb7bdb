package com.neusoft.neuchild.sxln.storage;

import android.content.Context;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.BookGallery;
import com.neusoft.neuchild.sxln.data.BookLabel;
import com.neusoft.neuchild.sxln.data.CouponInfo;
import com.neusoft.neuchild.sxln.data.DownloadQueue;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.data.GoodsInfo;
import com.neusoft.neuchild.sxln.data.ScreenModel;
import com.neusoft.neuchild.sxln.data.Series;
import com.neusoft.neuchild.sxln.orm.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Books, series, goods, labels, splash screens and the download queue, each method on its own
 * Session. A book is on the shelf when its booshelfBook is 1. A download queue entry has state 1
 * while downloading, 2 when paused and 4 while waiting; location 1 marks an entry of the shared
 * queue.
 */
public class BookDao {
    private final Context context;

    public BookDao(Context context) {
        this.context = context;
    }

    private <T> T loadFirst(Class<T> clz, String selection, String... args) {
        Session session = new Session(context);
        T result = session.prepareLoad(clz).setSelection(selection, args).loadFirst();
        session.destroy();
        return result;
    }

    private <T> ArrayList<T> load(Class<T> clz, String selection, String order, String... args) {
        Session session = new Session(context);
        ArrayList<T> result = session.prepareLoad(clz).setSelection(selection, args).setOrder(order).load();
        session.destroy();
        return result;
    }

    private void save(Object object) {
        Session session = new Session(context);
        session.prepareSave(object).save();
        session.destroy();
    }

    private void delete(Class<?> clz, String selection, String... args) {
        Session session = new Session(context);
        session.prepareDelete(clz).setSelection(selection, args).delete();
        session.destroy();
    }

    // ---- books ----

    public Book getBookById(int bookId) {
        return loadFirst(Book.class, "_id =? ", String.valueOf(bookId));
    }

    /**
     * Saves a book from the store, keeping what this device stored for it (see saveBook(Book,
     * boolean)).
     */
    public void saveBook(Book book) {
        saveBook(book, true);
    }

    /**
     * With keepLocalState, the shelf flag, local path, sizes and time already stored for the book
     * are copied into it before it is written. Its series is stored too when it has a name and a
     * real id (a book outside any series comes with id -1, which must not become a new row).
     * One save at a time, so a store refresh cannot write back a local path that a download has
     * just replaced.
     */
    public void saveBook(Book book, boolean keepLocalState) {
        synchronized (BookDao.class) {
            if (keepLocalState) {
                Book stored = getBookById(book.getId());
                if (stored != null) {
                    book.setBooshelfBook(stored.getBooshelfBook());
                    book.setFilePathLocal(stored.getFilePathLocal());
                    book.setCurrentSize(stored.getCurrentSize());
                    book.setDecompressingFilesSize(stored.getDecompressingFilesSize());
                    book.setOperatetime(stored.getOperatetime());
                }
            }
            Series series = book.getSeries();
            if (series != null && series.getName() != null && series.getId() > 0) {
                Series stored = getSeriesById(series.getId());
                if (stored == null) {
                    insertSeries(series);
                } else {
                    stored.setName(series.getName());
                    if (series.getPrice() != null) {
                        stored.setPrice(series.getPrice());
                        stored.setOriginalPrice(series.getOriginalPrice());
                    }
                    insertSeries(stored);
                }
            }
            save(book);
        }
    }

    /**
     * The books on the shelf, most recently handled first.
     */
    public ArrayList<Book> getLocalBooks() {
        return load(Book.class, "booshelfBook =? ", "operatetime desc, _id desc", "1");
    }

    /**
     * The book at that position of getLocalBooks, or null.
     */
    public Book getBookAt(int position) {
        ArrayList<Book> books = getLocalBooks();
        return position >= 0 && position < books.size() ? books.get(position) : null;
    }

    public ArrayList<Book> getBooksBySeries(int seriesId) {
        return load(Book.class, "booshelfBook =? and series_id =? ", "operatetime desc, _id desc", "1",
                String.valueOf(seriesId));
    }

    /**
     * The books that have an entry in the download queue.
     */
    public ArrayList<Book> getDownloadingBooks() {
        return load(Book.class, "_id in (select bookid from DownloadQueue)", null);
    }

    public void updateScore(int bookId, String score_average, String raters) {
        synchronized (BookDao.class) {
            Book book = getBookById(bookId);
            if (book != null) {
                book.setScore_average(score_average);
                book.setRaters(raters);
                save(book);
            }
        }
    }

    // ---- series ----

    public Series getSeriesById(int seriesId) {
        return loadFirst(Series.class, "_id =? ", String.valueOf(seriesId));
    }

    public void insertSeries(Series series) {
        save(series);
    }

    public void updateSeriesLogoPath(int seriesId, String path) {
        Series series = getSeriesById(seriesId);
        if (series != null) {
            series.setLogo_path_loc(path);
            save(series);
        }
    }

    // ---- galleries ----

    public BookGallery getBookGallery(int galleryId) {
        return loadFirst(BookGallery.class, "_id =? ", String.valueOf(galleryId));
    }

    public List<BookGallery> findGalleries(int bookId) {
        return load(BookGallery.class, "bookId =? ", "_id", String.valueOf(bookId));
    }

    public void saveBookGallery(BookGallery bookGallery) {
        save(bookGallery);
    }

    // ---- goods ----

    /**
     * A book's goods entry has the book's id.
     */
    public Goods getGoodsById(int goodsId) {
        return loadFirst(Goods.class, "_id =? ", String.valueOf(goodsId));
    }

    public void updateGoods(Goods goods) {
        save(goods);
    }

    public GoodsInfo getGoodsInfo(int goodsId) {
        return loadFirst(GoodsInfo.class, "_id =? ", String.valueOf(goodsId));
    }

    public CouponInfo getCouponByGoodsId(int goodsId) {
        return loadFirst(CouponInfo.class, "goods_id =? ", String.valueOf(goodsId));
    }

    // ---- labels ----

    public BookLabel getLabelByName(String name) {
        return loadFirst(BookLabel.class, "name =? ", name);
    }

    public void saveLabel(BookLabel label) {
        save(label);
    }

    public void clearTags() {
        delete(BookLabel.class, null);
    }

    // ---- splash screens ----

    public void saveScreen(ScreenModel screen) {
        save(screen);
    }

    /**
     * The screen shown on date (yyyy-MM-dd): the first whose days from time_from to time_to hold it.
     */
    public ScreenModel getScreenByDate(String date) {
        return loadFirst(ScreenModel.class, "substr(time_from, 1, 10) <=? and substr(time_to, 1, 10) >=? ", date, date);
    }

    /**
     * Deletes the screens whose last day is before date (yyyy-MM-dd).
     */
    public void deleteExpiredScreens(String date) {
        delete(ScreenModel.class, "substr(time_to, 1, 10) <? ", date);
    }

    // ---- download queue ----

    public DownloadQueue getDownloadQueueByBookId(int bookId) {
        return loadFirst(DownloadQueue.class, "bookid =? ", String.valueOf(bookId));
    }

    public ArrayList<DownloadQueue> getDownloadQueuesByBookId(int bookId) {
        return load(DownloadQueue.class, "bookid =? ", "_id", String.valueOf(bookId));
    }

    public DownloadQueue getDownloadQueueByState(int state) {
        return loadFirst(DownloadQueue.class, "state =? ", String.valueOf(state));
    }

    /**
     * In the order they were queued.
     */
    public ArrayList<DownloadQueue> getDownloadQueuesByState(int state) {
        return load(DownloadQueue.class, "state =? ", "_id", String.valueOf(state));
    }

    /**
     * An entry at that location still downloading (1) or waiting (4); finished, paused or failed
     * entries no longer hold a place in the queue.
     */
    public DownloadQueue getQueueByLocation(int location) {
        return loadFirst(DownloadQueue.class, "location =? and state in (1, 4)", String.valueOf(location));
    }

    public ArrayList<DownloadQueue> getDownloadQueues() {
        return load(DownloadQueue.class, null, "_id");
    }

    public void saveDownloadQueue(DownloadQueue queue) {
        save(queue);
    }

    public void deleteDownloadQueue(DownloadQueue queue) {
        if (queue != null) {
            delete(DownloadQueue.class, "_id =? ", String.valueOf(queue.getId()));
        }
    }

    public void deleteQueuesByBookIds(List<Integer> bookIds) {
        for (Integer bookId : bookIds) {
            delete(DownloadQueue.class, "bookid =? ", String.valueOf(bookId));
        }
    }

    /**
     * Puts the entries in that state into the shared queue (location 1).
     */
    public void updateQueueState(int state) {
        for (DownloadQueue queue : getDownloadQueuesByState(state)) {
            if (queue.getLocation() != 1) {
                queue.setLocation(1);
                save(queue);
            }
        }
    }

    /**
     * Takes the entries that are neither downloading (1) nor waiting (4) out of the shared queue.
     */
    public void refreshDownloadQueue() {
        for (DownloadQueue queue : load(DownloadQueue.class, "location =? and state not in (1, 4)", "_id", "1")) {
            queue.setLocation(0);
            save(queue);
        }
    }
}
