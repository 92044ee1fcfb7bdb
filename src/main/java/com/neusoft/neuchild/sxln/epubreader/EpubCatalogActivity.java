/*
 * Builds two lists for the open book: chapters read from the shared EpubKernel, and bookmarks
 * loaded from the database through DbUtils and sorted. Only chapters that have a navigation entry
 * are listed. Two tabs switch which list is shown, and an empty view stands in for a bookmark list
 * with no entries. A tap on either list puts a chapter index and a page index into the result
 * Intent and closes the screen. If the kernel holds no nav map or no chapter list, the chapter
 * list is simply empty.
 */
package com.neusoft.neuchild.sxln.epubreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.EpubBookMark;
import com.neusoft.neuchild.sxln.epubreader.engine.Chapter;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubKernel;
import com.neusoft.neuchild.sxln.epubreader.ui.EpubBookMarkListAdapter;
import com.neusoft.neuchild.sxln.epubreader.ui.EpubCatalogListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Chapters and bookmarks of the open book. Extras: "currentChapter" (highlighted) and "book".
 * A tapped entry is returned to the reader as "chapterIndex" and "pageIndex".
 */
public class EpubCatalogActivity extends Activity {

    private ListView chapterList;
    private ListView bookMarkList;
    private TextView chapterTab;
    private TextView bookMarkTab;
    private View bookMarkEmpty;
    /**
     * Filled in onCreate before showTab first runs. showTab calls marks.isEmpty(), so this must
     * not be null, and loadBookMarks guarantees that.
     */
    List<EpubBookMark> marks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.epub_catalog);

        // Defaults to 0, so without the extra the first chapter is treated as current.
        int currentChapter = getIntent().getIntExtra("currentChapter", 0);
        Book book = (Book) getIntent().getSerializableExtra("book");
        TextView title = (TextView) findViewById(R.id.epub_catalog_title);
        // The book extra may be missing; in that case the title keeps the layout's own text.
        if (book != null) {
            title.setText(book.getName());
        }

        findViewById(R.id.epub_catalog_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        chapterTab = (TextView) findViewById(R.id.epub_catalog_tab_chapters);
        bookMarkTab = (TextView) findViewById(R.id.epub_catalog_tab_bookmarks);
        chapterList = (ListView) findViewById(R.id.epub_catalog_chapter_list);
        bookMarkList = (ListView) findViewById(R.id.epub_catalog_bookmark_list);
        chapterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        bookMarkTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });

        // Chapters in spine order, those with an entry in the table of contents.
        final List<EpubCatalogListAdapter.CatalogItem> items = new ArrayList<EpubCatalogListAdapter.CatalogItem>();
        EpubKernel kernel = EpubKernel.getInstance();
        Map<String, EpubKernel.EpubNavMapItem> navMap = kernel.getNavItemMap();
        List<Chapter> chapters = kernel.getChapterList();
        int selection = 0;
        for (int i = 0; navMap != null && chapters != null && i < chapters.size(); i++) {
            // The lookup key is the chapter's href; chapters whose href is not a key in the nav
            // map are left out of the list.
            EpubKernel.EpubNavMapItem nav = navMap.get(chapters.get(i).getHref());
            if (nav != null) {
                EpubCatalogListAdapter.CatalogItem item = new EpubCatalogListAdapter.CatalogItem();
                item.navId = nav.navId;
                item.navSrc = nav.navSrc;
                item.navLabel = nav.navLabel;
                item.playOrder = nav.playOrder;
                // Keeps the spine position. It differs from the row position as soon as any
                // earlier chapter has no nav entry.
                item.chapterIndex = i;
                // Chapters are visited in rising order, so selection ends on the last listed row
                // whose chapter is at or before currentChapter. Example: listed chapters 0, 2 and
                // 5 with currentChapter 3 give selection 1, the row for chapter 2. If every listed
                // chapter comes after currentChapter, selection stays 0.
                if (i <= currentChapter) {
                    selection = items.size();
                }
                items.add(item);
            }
        }
        EpubCatalogListAdapter chapterAdapter = new EpubCatalogListAdapter(this, items);
        chapterAdapter.setCurrentChapter(currentChapter);
        chapterList.setAdapter(chapterAdapter);
        chapterList.setSelection(selection);
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the row position back to the spine index; page 0 opens the chapter at its
                // start.
                returnPosition(items.get(position).chapterIndex, 0);
            }
        });

        bookMarkEmpty = findViewById(R.id.epub_catalog_bookmark_empty);
        // Loaded once. A bookmark added elsewhere while this screen is open does not appear until
        // the screen is created again.
        marks = loadBookMarks(kernel.getBookID());
        bookMarkList.setAdapter(new EpubBookMarkListAdapter(this, marks));
        bookMarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // marks is the same sorted list the adapter shows, so the tapped position indexes
                // both in the same way.
                EpubBookMark mark = marks.get(position);
                returnPosition(mark.getChapterNum(), mark.getPageNum());
            }
        });

        // Opens on the chapter tab. This call relies on marks having been assigned above.
        showTab(true);
    }

    final void showTab(boolean chapters) {
        chapterTab.setSelected(chapters);
        bookMarkTab.setSelected(!chapters);
        chapterList.setVisibility(chapters ? View.VISIBLE : View.GONE);
        // On the bookmark tab, exactly one of the list and the empty view is visible, chosen by
        // whether marks is empty; on the chapter tab both are hidden.
        bookMarkList.setVisibility(!chapters && !marks.isEmpty() ? View.VISIBLE : View.GONE);
        bookMarkEmpty.setVisibility(!chapters && marks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The book's bookmarks in reading order. */
    private List<EpubBookMark> loadBookMarks(int bookId) {
        List<EpubBookMark> marks = null;
        DbUtils db = DbUtils.create(this);
        try {
            // On a DbException the trace is printed and marks stays null. The null check below
            // then turns it into an empty list, so the screen shows the empty view instead of
            // failing.
            marks = db.findAll(Selector.from(EpubBookMark.class).where("bookId", "=", bookId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached whether or not the query failed, because the catch block does not return.
        db.close();
        if (marks == null) {
            marks = new ArrayList<EpubBookMark>();
        }
        // Sorts by chapter, then by page: (3,7) comes before (4,0), and (4,2) comes before (4,5).
        // Subtraction gives the correct sign as long as the indices are small non-negative ints.
        Collections.sort(marks, new Comparator<EpubBookMark>() {
            @Override
            public int compare(EpubBookMark a, EpubBookMark b) {
                if (a.getChapterNum() != b.getChapterNum()) {
                    return a.getChapterNum() - b.getChapterNum();
                }
                return a.getPageNum() - b.getPageNum();
            }
        });
        return marks;
    }

    final void returnPosition(int chapterIndex, int pageIndex) {
        Intent data = new Intent();
        data.putExtra("chapterIndex", chapterIndex);
        data.putExtra("pageIndex", pageIndex);
        // RESULT_OK together with the two extras is exactly what
        // EpubReaderActivity.onActivityResult checks for. The result is set before finish so that
        // it is delivered.
        setResult(RESULT_OK, data);
        finish();
    }
}
