/*
 * Stand-in for the reader engine's reading screen (BookEngine). It shows the book it is handed
 * (the unzipped folder in "bookRootPath"): its page images in name order, opened at "pageIndex"
 * (1 = first page), a tap turning to the next page, and a buy button for a probation copy. On
 * leaving it keeps the user's place as a Bookmark and returns book_id, shop_id, series_id and
 * isBuy (true when the buy button was pressed).
 */
package com.neusoft.bookengine.engine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.bookengine.engine.data.Bookmark;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookEngine extends Activity {

    private final List<File> pages = new ArrayList<File>();
    private int bookId;
    private int shopId;
    private int seriesId;
    private int userId;
    private int chapterIndex;
    private int pageIndex;
    private TextView titleView;
    private ImageView pageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        bookId = intent.getIntExtra("bookId", -1);
        shopId = intent.getIntExtra("shopId", -1);
        seriesId = intent.getIntExtra("seriesId", -1);
        userId = intent.getIntExtra("userId", -1);
        chapterIndex = intent.getIntExtra("chapterIndex", 0);
        pageIndex = Math.max(1, intent.getIntExtra("pageIndex", 1));
        String orientation = intent.getStringExtra("orientation");
        if ("vertical".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("horizontal".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        String root = intent.getStringExtra("bookRootPath");
        if (root != null) {
            collectPages(new File(root));
            Collections.sort(pages);
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        layout.addView(titleView);
        pageView = new ImageView(this);
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageIndex < pages.size()) {
                    pageIndex++;
                    showPage();
                }
            }
        });
        layout.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (intent.getBooleanExtra("probation", false)) {
            Button buyButton = new Button(this);
            buyButton.setText("购买");
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult(true);
                }
            });
            layout.addView(buyButton);
        }
        setContentView(layout);
        showPage();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    private void collectPages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collectPages(file);
            } else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                pages.add(file);
            }
        }
    }

    private void showPage() {
        if (pages.isEmpty()) {
            titleView.setText(bookId + "  0/0");
            return;
        }
        pageIndex = Math.min(pageIndex, pages.size());
        titleView.setText(bookId + "  " + pageIndex + "/" + pages.size());
        pageView.setImageBitmap(android.graphics.BitmapFactory.decodeFile(pages.get(pageIndex - 1).getPath()));
    }

    private void finishWithResult(boolean isBuy) {
        saveBookmark();
        Intent data = new Intent();
        data.putExtra("book_id", bookId);
        data.putExtra("shop_id", shopId);
        data.putExtra("series_id", seriesId);
        data.putExtra("isBuy", isBuy);
        setResult(RESULT_OK, data);
        finish();
    }

    /** One bookmark per user and book, written over on each leave; none for no user (-1). */
    private void saveBookmark() {
        if (userId == -1) {
            return;
        }
        DbUtils db = DbUtils.create(this);
        try {
            List<Bookmark> marks = db.findAll(Selector.from(Bookmark.class).where("userId", "=", userId));
            for (Bookmark mark : marks) {
                if (mark.bookId == bookId) {
                    mark.chapterIndex = chapterIndex;
                    mark.pageIndex = pageIndex;
                    db.update(mark);
                    return;
                }
            }
            Bookmark mark = new Bookmark();
            mark.userId = userId;
            mark.bookId = bookId;
            mark.chapterIndex = chapterIndex;
            mark.pageIndex = pageIndex;
            List<Bookmark> added = new ArrayList<Bookmark>();
            added.add(mark);
            db.saveAll(added);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
