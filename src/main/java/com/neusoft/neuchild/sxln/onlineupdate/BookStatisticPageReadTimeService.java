/*
 * Background service that acts on each start intent according to its int "type" extra. Type 0
 * stores a separator-joined page-turn record through AppUtils.saveRecord, type 2 forwards a "key"
 * string to the analytics event API, and type 3 loads a book from the local database and opens the
 * share screen for it. Other types do nothing, and onBind returns null, so the service is started,
 * never bound.
 */
package com.neusoft.neuchild.sxln.onlineupdate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.neusoft.neuchild.sxln.activity.SharePlatformActivity;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.Constants2;
import com.neusoft.neuchild.sxln.utils.LogUtils;
import com.neusoft.neuchild.sxln.utils.AppUtils;

public class BookStatisticPageReadTimeService extends Service {
    private static final String TAG = "BookStatisticPageReadTimeService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all handling and just returns the default start mode.
        return intent == null ? super.onStartCommand(intent, flags, startId) : handleIntent(intent, flags, startId);
    }

    private int handleIntent(Intent intent, int flags, int startId) {
        // A missing "type" extra reads as 0, so an untyped intent is handled as a page-turn
        // record.
        switch (intent.getIntExtra("type", 0)) {
            case 0:
                int publisherId = intent.getIntExtra("shop_id", -1);
                int seriesId = intent.getIntExtra("series_id", -1);
                String bookId = intent.getStringExtra("book_id");
                long chapterIndex = intent.getLongExtra("chapterIndex", 0);
                long pageIndex = intent.getLongExtra("pageIndex", 1);
                // Without a shop id the publisher is looked up from the stored goods for this
                // book, so book_id must then be a numeric string; if no goods row is found, -1
                // stays in the record.
                if (publisherId == -1) {
                    Goods goods = new BookDao(getApplicationContext()).getGoodsById(Integer.parseInt(bookId));
                    if (goods != null) {
                        publisherId = goods.getPublisherId();
                    }
                }
                // Record layout is publisher, series, book, chapter, page, then the time in
                // milliseconds, joined by Constants2.SEPARATOR; StatisticsApi.uploadPageStatistics
                // splits on the same separator and reads the six fields in this order.
                String value2write = "" + publisherId + Constants2.SEPARATOR + seriesId + Constants2.SEPARATOR + bookId + Constants2.SEPARATOR + chapterIndex + Constants2.SEPARATOR + pageIndex + Constants2.SEPARATOR + System.currentTimeMillis();
                AppUtils.saveRecord(getApplicationContext(), value2write, true);
                break;
            case 2:
                String value = intent.getStringExtra("key");
                com.stats.analytics.Analytics.onEvent(this, value);
                LogUtils.debug("zhangsan data", "zhangsan data：" + value);
                break;
            case 3:
                // Here book_id must be present and numeric, since it is parsed to int before the
                // lookup.
                int bookId2 = Integer.valueOf(intent.getStringExtra("book_id"));
                // Only the exact string "1" gives orientation 1; any other value gives 0, and the
                // extra must be present for equals to be called.
                int orientation = intent.getStringExtra("orientation").equals("1") ? 1 : 0;
                BookDao bookDao = new BookDao(this);
                Book book = bookDao.getBookById(bookId2);
                if (book != null) {
                    String message = book.getDesc() + " ";
                    //分享书籍
                    Intent it = new Intent(this, SharePlatformActivity.class);
                    it.putExtra("share_type", 2);
                    it.putExtra("share_host_activity", "BookEngine");//分享来源界面
                    it.putExtra("orientation", orientation);
                    it.putExtra("fullscreen", true);
                    it.putExtra("book_id", bookId2);
                    it.putExtra("share_title", book.getName());
                    it.putExtra("share_image", book.getImagePath());
                    it.putExtra("share_content", message);
                    // 从 Service 中启动 Activity 需要新的 Task
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LogUtils.debug(TAG, "书籍信息：" + book.getName() + " " + book.getImagePath() + " " + message);
                    startActivity(it);
                } else {
                    LogUtils.error(TAG, "没有从数据库中获取到书籍信息");
                }
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
