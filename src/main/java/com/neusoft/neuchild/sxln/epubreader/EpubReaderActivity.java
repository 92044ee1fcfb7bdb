/*
 * Opens an unzipped epub through the shared EpubKernel and hands page display to
 * EpubPageFrameLayout. A menu from EpubMenuViewWrapper sits in a frame above the pages and is
 * shown when the middle of the page is tapped. Public methods change font size, row spacing and
 * background, jump to a page, and toggle a bookmark on the current page. Bookmarks are
 * EpubBookMark rows in a DbUtils database keyed by the kernel's book id, with a handle opened and
 * closed on each call. The catalog screen returns a chapter and a page through onActivityResult,
 * which closes the menu and opens that page.
 */
package com.neusoft.neuchild.sxln.epubreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.EpubBookMark;
import com.neusoft.neuchild.sxln.epubreader.engine.Chapter;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubKernel;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubReaderSetting;
import com.neusoft.neuchild.sxln.epubreader.ui.EpubMenuViewWrapper;
import com.neusoft.neuchild.sxln.epubreader.ui.EpubPageFrameLayout;
import com.neusoft.neuchild.sxln.epubreader.util.BrightnessTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Epub reader. Extras: "filePath", the folder the book was unzipped into, and "bookinfo", the
 * Book (id, local path, name). A tap in the middle of the page opens the menu.
 */
public class EpubReaderActivity extends Activity {

    /**
     * onActivityResult only acts on results with this code, so EpubCatalogActivity must be started
     * with it for its choice to be applied.
     */
    public static final int CATALOG_REQUEST_CODE = 1;

    /** Length of the text kept as a bookmark's description. */
    private static final int BOOKMARK_DESC_LENGTH = 40;

    private EpubPageFrameLayout pageLayout;
    private FrameLayout menuFrame;
    private EpubMenuViewWrapper menuWrapper;
    private Book book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.epub_reader);

        EpubReaderSetting setting = EpubReaderSetting.getInstance();
        // The settings are initialised with this context before the brightness and font-size
        // values are read.
        setting.init(this);
        // When the reader does not follow the system brightness, its own level is applied to this
        // activity through BrightnessTools.
        if (!setting.isUseSystemBrightness()) {
            BrightnessTools.setActivityBrightness(this, setting.getBrightness());
        }

        book = (Book) getIntent().getSerializableExtra("bookinfo");
        String filePath = getIntent().getStringExtra("filePath");
        // Appends a trailing slash so the kernel receives a folder path: "books/a" becomes
        // "books/a/". A null path stays null and is passed on unchanged.
        if (filePath != null && !filePath.endsWith("/")) {
            filePath += "/";
        }
        EpubKernel kernel = EpubKernel.getInstance();
        try {
            // Errors while opening are only printed; the check below decides whether the book can
            // be used.
            kernel.openEpubFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any one of these conditions (not opened, no chapter list, zero chapters) shows a toast
        // and finishes the screen. The return keeps the rest of onCreate from running, so
        // menuFrame stays null, which is why onBackPressed checks it.
        if (!kernel.isOpened() || kernel.getChapterList() == null || kernel.getTotalChapter() == 0) {
            Toast.makeText(this, R.string.epub_open_failed, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // book comes from the "bookinfo" extra and is used here without a null check, so that
        // extra is required whenever the epub opens.
        kernel.setBookID(book.getId());
        kernel.setStart(true);

        pageLayout = (EpubPageFrameLayout) findViewById(R.id.epub_reader_page_layout);
        pageLayout.setLoadingView((TextView) findViewById(R.id.epub_reader_loading));
        pageLayout.setOnMenuClickListener(new EpubPageFrameLayout.OnMenuClickListener() {
            @Override
            public void onMenuClicked(Chapter.ChapterPosition position) {
                // The tapped position is ignored; showMenu works from the current page instead.
                showMenu();
            }
        });

        menuFrame = (FrameLayout) findViewById(R.id.epub_reader_menu_frame);
        menuWrapper = EpubMenuViewWrapper.create(this);
        menuFrame.addView(menuWrapper.getMainView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        pageLayout.initViews(0, 0);
    }

    final void showMenu() {
        menuWrapper.onMenuWillAppear();
        // Queries the database on every show, so the menu reflects whether the current chapter and
        // page already carry a bookmark.
        menuWrapper.onMenuMarkView(findBookMark(getCurrentChapter(), getCurrentPage()) != null);
        menuFrame.setVisibility(View.VISIBLE);
    }

    public void quitMenu() {
        menuFrame.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While the menu is open, a back press closes the menu instead of the activity.
        if (menuFrame != null && menuFrame.getVisibility() == View.VISIBLE) {
            quitMenu();
        } else {
            super.onBackPressed();
        }
    }

    public void activityFinish() {
        finish();
    }

    public Book getBook() {
        return book;
    }

    public int getCurrentChapter() {
        // Both position getters read pageLayout, so they only work after onCreate has assigned it.
        return pageLayout.getCurrentPostion().chapterIndex;
    }

    public int getCurrentPage() {
        return pageLayout.getCurrentPostion().pageIndex;
    }

    public void openPage(int chapterIndex, int pageIndex) {
        pageLayout.openPage(chapterIndex, pageIndex);
    }

    public void increaseFontSize() {
        // Steps by 2 and refuses a step past MAX_FONT_SIZE instead of clamping to it: from
        // MAX_FONT_SIZE - 1 the next size would be MAX_FONT_SIZE + 1, so nothing changes. The
        // setting is stored before the layout is redrawn.
        int size = EpubReaderSetting.getInstance().getFontSize() + 2;
        if (size <= EpubReaderSetting.MAX_FONT_SIZE) {
            EpubReaderSetting.getInstance().setFontSize(size);
            pageLayout.changeFontSize(size);
        }
    }

    public void decreaseFontSize() {
        int size = EpubReaderSetting.getInstance().getFontSize() - 2;
        // The same rule in the other direction: a step that would go below MIN_FONT_SIZE is
        // skipped entirely.
        if (size >= EpubReaderSetting.MIN_FONT_SIZE) {
            EpubReaderSetting.getInstance().setFontSize(size);
            pageLayout.changeFontSize(size);
        }
    }

    public void rowSpaceUpdate() {
        pageLayout.changeRowSpace();
    }

    public void changeBackgroundStyle(int backgroundId) {
        pageLayout.changeBackgroundStyle(backgroundId);
    }

    /**
     * Removes the bookmark of the current page, or adds one holding the chapter title and the
     * text around the page.
     */
    public void bookMarkOnclick() {
        int chapterIndex = getCurrentChapter();
        int pageIndex = getCurrentPage();
        // One DbUtils handle per call. It is closed at the end even after a DbException, because
        // the catch block only prints.
        DbUtils db = DbUtils.create(this);
        try {
            // findBookMark opens its own handle. A match means this call deletes the mark, so the
            // same call acts as a toggle.
            EpubBookMark mark = findBookMark(chapterIndex, pageIndex);
            List<EpubBookMark> list = new ArrayList<EpubBookMark>();
            if (mark != null) {
                list.add(mark);
                db.deleteAll(list);
            } else {
                EpubKernel kernel = EpubKernel.getInstance();
                mark = new EpubBookMark();
                // Keyed by the kernel's book id, which onCreate set from the Book extra, so it
                // matches what findBookMark and EpubCatalogActivity query.
                mark.setBookId(kernel.getBookID());
                mark.setChapterNum(chapterIndex);
                mark.setPageNum(pageIndex);
                mark.setChapterName(kernel.getChapterTitle(chapterIndex));
                mark.setDesc(getPageText(chapterIndex, pageIndex));
                mark.setUpdatetime(System.currentTimeMillis());
                list.add(mark);
                db.saveAll(list);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        db.close();
    }

    final EpubBookMark findBookMark(int chapterIndex, int pageIndex) {
        DbUtils db = DbUtils.create(this);
        EpubBookMark result = null;
        try {
            // All marks of the book are loaded and scanned in memory, and the first row matching
            // both chapter and page wins. If two rows share a position, deleting the first leaves
            // the other, and the page still shows as marked.
            List<EpubBookMark> marks = db.findAll(Selector.from(EpubBookMark.class).where("bookId", "=",
                    EpubKernel.getInstance().getBookID()));
            if (marks != null) {
                for (EpubBookMark mark : marks) {
                    if (mark.getChapterNum() == chapterIndex && mark.getPageNum() == pageIndex) {
                        result = mark;
                        break;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        db.close();
        // null means no mark on that page, and it is also returned when the query failed.
        return result;
    }

    /**
     * Text near the page: the chapter's plain text is cut at the page's share of its length.
     */
    private String getPageText(int chapterIndex, int pageIndex) {
        Chapter chapter = EpubKernel.getInstance().getChapter(chapterIndex);
        String html = EpubKernel.getInstance().openPageFile(chapter.getSpinePath());
        // A chapter file that cannot be read gives an empty description instead of an error.
        if (html == null) {
            return "";
        }
        // Head and script blocks are removed first so that their text does not end up in the
        // description. (?is) makes the match case-insensitive and lets the dot match across line
        // breaks.
        html = html.replaceAll("(?is)<head.*?</head>", "").replaceAll("(?is)<script.*?</script>", "");
        // Runs of whitespace collapse to single spaces, so the slice below holds words rather than
        // layout.
        String text = Html.fromHtml(html).toString().replaceAll("\\s+", " ").trim();
        int start = 0;
        // With pageCount 0 the slice starts at the beginning of the text, which avoids dividing by
        // zero.
        if (chapter.getPageCount() > 0) {
            // The start point is proportional to the page's place in the chapter: 1000 characters
            // with pageCount 5 give start 600 for page 3. The long cast keeps length times page
            // from overflowing an int.
            start = (int) ((long) text.length() * pageIndex / chapter.getPageCount());
        }
        // The end is capped at the text length, so start 600 yields characters 600 to 640, and a
        // start equal to the length yields "". The start stays within the text while pageIndex is
        // at most pageCount.
        return text.substring(start, Math.min(text.length(), start + BOOKMARK_DESC_LENGTH));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful catalog result with data moves the reader. Leaving the catalog with
        // back returns RESULT_CANCELED and keeps the current page.
        if (requestCode == CATALOG_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            quitMenu();
            // A missing extra falls back to 0, which opens the first chapter or the first page.
            openPage(data.getIntExtra("chapterIndex", 0), data.getIntExtra("pageIndex", 0));
        }
    }
}
