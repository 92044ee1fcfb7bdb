/*
 * Runs the epub reader along the path the shelf takes. DownloadTasks.openBook builds the Intent,
 * and Robolectric builds EpubReaderActivity from it. The test plays the browser's part in layOut:
 * it finishes each newly loaded chapter in every EpubWebView and answers the page-count script
 * with the pages field. Every interaction helper ends in layOut, so the reader has settled before
 * assertions read three things: the header of the page at the left edge, the chapter HTML last
 * loaded, or the rows stored through DbUtils. setUp fixes the reader settings singleton to known
 * values before each test.
 */
package com.neusoft.neuchild.sxln.epubreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.ReaderBooks;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.EpubBookMark;
import com.neusoft.neuchild.sxln.data.EpubPageInfo;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubReaderSetting;
import com.neusoft.neuchild.sxln.epubreader.engine.EpubWebView;
import com.neusoft.neuchild.sxln.epubreader.util.FileUtil;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The epub reader on book 101 from the stand-in store, opened the way the shelf and the detail open it. */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderJobsTest {
    /**
     * Holds the load records already answered. Identity rather than equals decides membership, so
     * reloading equal content in a view is still a new load that gets finished and measured again.
     */
    private final Set<Object> finished = Collections.newSetFromMap(new IdentityHashMap<>());
    private Context context;
    private Book book;
    /** Pages the page script measures in each chapter. */
    private int pages = 3;

    @Before
    public void setUp() throws Exception {
        TestStore.start();
        context = RuntimeEnvironment.getApplication();
        EpubReaderSetting setting = EpubReaderSetting.getInstance();
        // Font 20 is the base the font tests count from. One increase gives 22px, six clicks hit
        // the 28 cap, and seven decreases from 28 stop at the 18 floor.
        setting.setFontSize(20);
        setting.setLintHeightStyle(1);
        setting.setBackgroundStyleId(0);
        // System brightness starts on. The brightness test's click on the system button then
        // leaves the seek bar enabled.
        setting.setUseSystemBrightness(true);
        book = ReaderBooks.downloaded(context, 101, 0);
    }

    @Test
    public void readerShowsPagesAndTurnsThemByTapAndDrag() {
        EpubReaderActivity reader = open();
        // The header is the chapter title, then page/total. Pages are numbered across the whole
        // book, so with 3 pages per chapter the second chapter begins at 4.
        assertTrue(shown(reader), shown(reader).startsWith("第一章 清晨 1/"));
        // A tap at 0.9 of the width turns forward. A drag from 0.8 to 0.2 also turns forward, and
        // the reverse drag turns back.
        tap(reader, 0.9f);
        assertTrue(shown(reader).startsWith("第一章 清晨 2/"));
        drag(reader, 0.8f, 0.2f);
        assertTrue(shown(reader).startsWith("第一章 清晨 3/"));
        tap(reader, 0.9f);
        // Page 3 is the first chapter's last page, so the next turn crosses into the second
        // chapter at page 4.
        assertTrue(shown(reader).startsWith("第二章 出发 4/"));
        drag(reader, 0.2f, 0.8f);
        assertTrue(shown(reader).startsWith("第一章 清晨 3/"));
    }

    @Test
    public void menuChangesChapterFontSpacingBackgroundBrightnessAndLeaves() {
        EpubReaderActivity reader = open();
        // A tap in the middle opens the menu instead of turning the page.
        tap(reader, 0.5f);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.epub_reader_menu_frame).getVisibility());
        click(reader, R.id.epub_submenu_seek_page_next_chapter);
        assertTrue(shown(reader).startsWith("第二章 出发 4/"));

        click(reader, R.id.reading__reading_menu_bottom_view__font);
        click(reader, R.id.act_novel_increase_btn);
        click(reader, R.id.img_btn_row_space_3);
        // One increase from 20 gives 22px, and row spacing 3 gives line-height 180% in the
        // reloaded chapter.
        assertTrue(chapterCss(reader).contains("font-size: 22px"));
        assertTrue(chapterCss(reader).contains("line-height: 180%"));

        click(reader, R.id.reading__reading_menu_bottom_view__backcolor);
        click(reader, R.id.epub_submenu_backcolor_4);
        assertEquals(4, EpubReaderSetting.getInstance().getBackgroundStyleId());
        assertTrue(lastScript(reader).contains("font4"));

        click(reader, R.id.reading__reading_menu_bottom_view__brightmode);
        click(reader, R.id.epub_submenu_system_bright_btn);
        SeekBar brightness = reader.findViewById(R.id.epub_submenu_brightness_progressbar);
        assertTrue(brightness.isEnabled());
        // Progress 51 gives a window brightness of 0.2, which is 51/255.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 51, true);
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

        click(reader, R.id.reading__reading_menu_view__back);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void catalogListsTheChaptersAndOpensTheTappedOne() {
        EpubReaderActivity reader = open();
        tap(reader, 0.5f);
        EpubCatalogActivity catalog = startCatalog(reader);
        ListView chapters = catalog.findViewById(R.id.epub_catalog_chapter_list);
        // Three chapters are listed. Item 2 is the third chapter, whose first page is 7 at 3 pages
        // each (1-3, 4-6, 7-9).
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals("[第一章 清晨]", TestStore.texts(chapters.getAdapter().getView(0, null, chapters)).toString());
        chapters.performItemClick(null, 2, 2);
        returnTo(reader, catalog);
        assertTrue(shown(reader), shown(reader).startsWith("第三章 回家 7/"));
        // Coming back from the catalog also hides the reader's menu.
        assertEquals(View.GONE, reader.findViewById(R.id.epub_reader_menu_frame).getVisibility());
    }

    @Test
    public void bookmarkIsToggledListedAndOpened() {
        EpubReaderActivity reader = open();
        // One forward turn reaches page 2, and the stored page number is 1. Pages are stored
        // counting from zero, while the bookmark list shows "2".
        tap(reader, 0.9f);
        tap(reader, 0.5f);
        click(reader, R.id.reading__reading_menu_view__bookmark);
        List<EpubBookMark> marks = bookmarks();
        assertEquals(1, marks.size());
        assertEquals("第一章 清晨", marks.get(0).getChapterName());
        assertEquals(1, marks.get(0).getPageNum());
        assertFalse(marks.get(0).getDesc().isEmpty());

        // A tap at 0.1 turns back to page 1. That page has no mark, so the bookmark button is not
        // selected there.
        tap(reader, 0.1f);
        tap(reader, 0.5f);
        assertFalse(reader.findViewById(R.id.reading__reading_menu_view__bookmark).isSelected());
        EpubCatalogActivity catalog = startCatalog(reader);
        catalog.findViewById(R.id.epub_catalog_tab_bookmarks).performClick();
        ListView list = catalog.findViewById(R.id.epub_catalog_bookmark_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> row = TestStore.texts(list.getAdapter().getView(0, null, list));
        assertEquals("第一章 清晨", row.get(0));
        assertEquals("2", row.get(1));
        list.performItemClick(null, 0, 0);
        returnTo(reader, catalog);
        assertTrue(shown(reader).startsWith("第一章 清晨 2/"));

        // Back on page 2 through the bookmark, the button shows selected, and clicking it again
        // removes the only mark.
        tap(reader, 0.5f);
        assertTrue(reader.findViewById(R.id.reading__reading_menu_view__bookmark).isSelected());
        click(reader, R.id.reading__reading_menu_view__bookmark);
        assertTrue(bookmarks().isEmpty());
    }

    @Test
    public void pageCountsAreKeptPerChapterAndMeasuredAgainAfterAFontChange() throws Exception {
        EpubReaderActivity reader = open();
        // the chapters laid out are measured, the next one estimated from its size
        assertTrue(rows(), rows().startsWith("0:3m 1:3m 2:"));
        assertTrue(rows().endsWith("e "));
        // The page script now answers 4. A font change reloads and measures the chapters again,
        // and the reader returns to the first page of chapter one.
        pages = 4;
        tap(reader, 0.5f);
        click(reader, R.id.reading__reading_menu_bottom_view__font);
        click(reader, R.id.act_novel_decrease_btn);
        assertTrue(rows(), rows().startsWith("0:4m 1:4m 2:"));
        assertTrue(shown(reader).startsWith("第一章 清晨 1/"));
    }

    // ---- rules, branches and errors

    @Test
    public void fontSizeStaysBetween18And28() {
        EpubReaderActivity reader = open();
        tap(reader, 0.5f);
        click(reader, R.id.reading__reading_menu_bottom_view__font);
        // From 20, six steps of 2 would reach 32, so the result of 28 is the cap. From 28, seven
        // steps would reach 14, so the result of 18 is the floor.
        for (int i = 0; i < 6; i++) {
            click(reader, R.id.act_novel_increase_btn);
        }
        assertEquals(28, EpubReaderSetting.getInstance().getFontSize());
        assertTrue(chapterCss(reader).contains("font-size: 28px"));
        for (int i = 0; i < 7; i++) {
            click(reader, R.id.act_novel_decrease_btn);
        }
        assertEquals(18, EpubReaderSetting.getInstance().getFontSize());
    }

    @Test
    public void seekBarOpensThePageAtItsShareOfTheBook() {
        EpubReaderActivity reader = open();
        tap(reader, 0.5f);
        SeekBar seek = reader.findViewById(R.id.epub_submenu_seek_page_seek_bar);
        // Progress 100 is the end of the bar and lands in the last chapter. The menu is tapped
        // open again before the seek back to 0 reaches page 1.
        seek(reader, seek, 100);
        assertTrue(shown(reader), shown(reader).startsWith("第三章 回家"));
        tap(reader, 0.5f);
        seek(reader, seek, 0);
        assertTrue(shown(reader), shown(reader).startsWith("第一章 清晨 1/"));
    }

    @Test
    public void noTurnBeforeTheFirstOrAfterTheLastPageAndBackClosesTheMenuFirst() {
        EpubReaderActivity reader = open();
        drag(reader, 0.2f, 0.8f);
        assertEquals("已到达第一页", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(reader).startsWith("第一章 清晨 1/"));
        // Jumps to the third chapter's third page, which the header shows as 9, the last page. The
        // forward tap after it leaves the reader there.
        reader.openPage(2, 2);
        layOut(reader);
        tap(reader, 0.9f);
        assertTrue(shown(reader).startsWith("第三章 回家 9/"));

        tap(reader, 0.5f);
        // The first back only hides the open menu. The second one finishes the reader.
        reader.onBackPressed();
        assertEquals(View.GONE, reader.findViewById(R.id.epub_reader_menu_frame).getVisibility());
        assertFalse(reader.isFinishing());
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void encryptedBookIsReadThroughItsKey() throws Exception {
        String dir = book.getFilePathLocal();
        // The key is read from config.xml through FileUtil.getKey. Each chapter is passed through
        // FileUtil.unencrypt with that key and written beside the original with an @ suffix, then
        // the plain file is deleted. The chapter text can reach the web view only by way of the
        // key.
        String config = "<config><key>35a7f1c2e9b04d68</key></config>";
        Files.write(new File(dir, "config.xml").toPath(), config.getBytes("UTF-8"));
        String key = FileUtil.getKey(config);
        for (int i = 1; i <= 3; i++) {
            File chapter = new File(dir, "OEBPS/chapter" + i + ".xhtml");
            Files.write(new File(chapter.getPath() + "@").toPath(), FileUtil.unencrypt(Files.readAllBytes(chapter.toPath()), key));
            chapter.delete();
        }
        EpubReaderActivity reader = open();
        assertTrue(shown(reader).startsWith("第一章 清晨 1/"));
        assertTrue(shadowOf(currentWebView(reader)).getLastLoadDataWithBaseURL().data.contains("小鸟在窗外唱着歌"));
    }

    @Test
    public void packageInASubfolderWithItsOwnTocIdIsReadWithItsChapterTitles() throws Exception {
        File oebps = new File(book.getFilePathLocal(), "OEBPS");
        File text = new File(oebps, "text");
        text.mkdirs();
        // Only files are listed, so the new text directory is not moved into itself.
        for (File file : oebps.listFiles(File::isFile)) {
            Files.move(file.toPath(), new File(text, file.getName()).toPath());
        }
        // The test passes only if the reader follows container.xml to the moved content.opf, and
        // follows the spine's toc attribute to the renamed manifest id.
        replaceIn(new File(book.getFilePathLocal(), "META-INF/container.xml"), "OEBPS/content.opf", "OEBPS/text/content.opf");
        replaceIn(new File(text, "content.opf"), "id=\"ncx\"", "id=\"toc\"");
        replaceIn(new File(text, "content.opf"), "toc=\"ncx\"", "toc=\"toc\"");
        EpubReaderActivity reader = open();
        assertTrue(shown(reader), shown(reader).startsWith("第一章 清晨 1/"));
    }

    @Test
    public void bookThatCannotBeReadClosesTheReader() throws Exception {
        // Without container.xml the package cannot be found. create alone must already finish the
        // reader and show the open-failed toast.
        new File(book.getFilePathLocal(), "META-INF/container.xml").delete();
        EpubReaderActivity reader = Robolectric.buildActivity(EpubReaderActivity.class, readerIntent()).create().get();
        assertTrue(reader.isFinishing());
        assertEquals(context.getString(R.string.epub_open_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openBookNeedsTheFilesAndAKnownKind() {
        Activity host = Robolectric.setupActivity(Activity.class);
        BookDao dao = new BookDao(context);
        // With the files present, the .pdf kind gives the file-error toast. With the same kind and
        // a missing folder, the toast is not-found instead, so the files are checked before the
        // kind.
        book.setExt(".pdf");
        DownloadTasks.openBook(host, book, dao, null);
        assertEquals("[" + context.getString(R.string.str_file_err) + "]", toast());
        book.setFilePathLocal(book.getFilePathLocal() + "gone/");
        DownloadTasks.openBook(host, book, dao, null);
        assertEquals("[" + context.getString(R.string.str_file_not_found) + "]", toast());
        // Neither refused open started an activity.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    // ---- helpers

    private static void replaceIn(File file, String from, String to) throws Exception {
        String content = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Requiring the text to be present stops a replace that changes nothing from passing
        // unnoticed.
        assertTrue(content.contains(from));
        Files.write(file.toPath(), content.replace(from, to).getBytes("UTF-8"));
    }

    /** The Intent DownloadTasks.openBook builds for the book. */
    private Intent readerIntent() {
        Activity host = Robolectric.setupActivity(Activity.class);
        DownloadTasks.openBook(host, book, new BookDao(context), null);
        // The reader is started for a result, so its Intent comes from the for-result queue.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** The reader started with that Intent, its chapters laid out. */
    private EpubReaderActivity open() {
        // setup runs the lifecycle through to visible, and only then are the chapters laid out.
        EpubReaderActivity reader = Robolectric.buildActivity(EpubReaderActivity.class, readerIntent()).setup().get();
        layOut(reader);
        return reader;
    }

    private static String toast() {
        return TestStore.texts(ShadowToast.getLatestToast().getView()).toString();
    }

    /** The browser's part: each loaded chapter finishes and the page script answers its page count. */
    private void layOut(EpubReaderActivity reader) {
        // Passes repeat until one finds no new load, because answering a chapter can make the
        // reader load more. Each pass then advances the main looper by one second so delayed posts
        // run.
        boolean any = true;
        while (any) {
            any = false;
            for (EpubWebView web : webViews(reader.getWindow().getDecorView(), new ArrayList<>())) {
                ShadowWebView shadow = shadowOf(web);
                ShadowWebView.LoadDataWithBaseURL load = shadow.getLastLoadDataWithBaseURL();
                if (load != null && finished.add(load)) {
                    shadow.getWebViewClient().onPageFinished(web, load.baseUrl);
                    // The answer goes to the callback of the last script evaluated in that view.
                    // With the default field it is "3".
                    shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(String.valueOf(pages));
                    any = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Depth-first collection of every EpubWebView. The children of a web view that was found are
     * not searched.
     */
    private static List<EpubWebView> webViews(View view, List<EpubWebView> out) {
        if (view instanceof EpubWebView) {
            out.add((EpubWebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private void click(EpubReaderActivity reader, int id) {
        reader.findViewById(id).performClick();
        layOut(reader);
    }

    /** A tap at this share of the page's width. */
    private void tap(EpubReaderActivity reader, float share) {
        drag(reader, share, share);
    }

    /** A finger from one share of the page's width to another, in a quarter second. */
    private void drag(EpubReaderActivity reader, float from, float to) {
        View layout = reader.findViewById(R.id.epub_reader_page_layout);
        // Events go to the vertical middle. For a drag from 0.8 to 0.2, the five moves fall at
        // 0.68, 0.56, 0.44, 0.32 and 0.2 of the width, 50 ms apart, and the up comes at 260 ms. A
        // tap, with from equal to to, sends only down and up.
        float y = layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, layout.getWidth() * from, y, 0));
        for (int i = 1; i <= 5 && from != to; i++) {
            float x = layout.getWidth() * (from + (to - from) * i / 5);
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, layout.getWidth() * to, y, 0));
        layOut(reader);
    }

    /** Drags the seek bar's thumb to this progress and lets go. */
    private void seek(EpubReaderActivity reader, SeekBar seek, int progress) {
        // The listener is called in the order of a real drag, with a user-driven change sent
        // explicitly between start and stop.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seek);
        seek.setProgress(progress);
        listener.onProgressChanged(seek, progress, true);
        listener.onStopTrackingTouch(seek);
        layOut(reader);
    }

    private EpubCatalogActivity startCatalog(EpubReaderActivity reader) {
        click(reader, R.id.reading__reading_menu_bottom_view__navigation);
        // The navigation button starts the catalog for a result. Its Intent is used to build a
        // real catalog activity.
        Intent intent = shadowOf(reader).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EpubCatalogActivity.class, intent).setup().get();
    }

    private void returnTo(EpubReaderActivity reader, EpubCatalogActivity catalog) {
        assertTrue(catalog.isFinishing());
        // Feeds the catalog's result code and data back as if it had returned. The Intent passed
        // first must name the catalog component so it matches the pending request.
        shadowOf(reader).receiveResult(new Intent(reader, EpubCatalogActivity.class), shadowOf(catalog).getResultCode(),
                shadowOf(catalog).getResultIntent());
        layOut(reader);
    }

    /** The page on screen: the topmost page view laid at the left edge. */
    private static View currentPage(EpubReaderActivity reader) {
        ViewGroup layout = reader.findViewById(R.id.epub_reader_page_layout);
        // Searches from the last child, the one drawn on top, for a page view with its left edge
        // at 0.
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            if (layout.getChildAt(i).getLeft() == 0) {
                return layout.getChildAt(i);
            }
        }
        return null;
    }

    /** Its header: chapter title and page / total. */
    private static String shown(EpubReaderActivity reader) {
        // The header is read from the page view's content description.
        return String.valueOf(currentPage(reader).getContentDescription());
    }

    private static EpubWebView currentWebView(EpubReaderActivity reader) {
        return webViews(currentPage(reader), new ArrayList<>()).get(0);
    }

    private static String chapterCss(EpubReaderActivity reader) {
        return shadowOf(currentWebView(reader)).getLastLoadDataWithBaseURL().data;
    }

    private static String lastScript(EpubReaderActivity reader) {
        return shadowOf(currentWebView(reader)).getLastEvaluatedJavascript();
    }

    /** The book's page counts: "chapter:pages" and m (measured) or e (estimated). */
    private String rows() throws Exception {
        String out = "";
        for (EpubPageInfo row : DbUtils.create(context).<EpubPageInfo>findAll(Selector.from(EpubPageInfo.class).where("bookId", "=", 101).orderBy("chapterNum"))) {
            // Each row is followed by a space, which the endsWith("e ") check relies on. A row
            // gets m when isUpdate is true.
            out += row.getChapterNum() + ":" + row.getPageNum() + (row.isUpdate() ? "m " : "e ");
        }
        return out;
    }

    private List<EpubBookMark> bookmarks() {
        try {
            return DbUtils.create(context).findAll(Selector.from(EpubBookMark.class).where("bookId", "=", 101));
        } catch (Exception e) {
            // Database errors become assertion failures, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

}
