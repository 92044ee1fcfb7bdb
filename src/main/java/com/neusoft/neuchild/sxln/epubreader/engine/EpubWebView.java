/*
 * Puts one chapter's HTML, with CSS built from EpubReaderSetting, into the view and turns pages by
 * scrolling sideways one view width at a time. loadChapter records the target chapter and page,
 * injects the style and loads the HTML. When loading finishes, measurePageCount asks the page for
 * its scroll width, derives the page count, scrolls to the requested page clamped to that count
 * and tells the listener. setEpubProperties must run first, because it turns on JavaScript and
 * installs the client that starts the measuring.
 */
package com.neusoft.neuchild.sxln.epubreader.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.neuchild.sxln.epubreader.util.UIHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows one chapter laid out in CSS columns one view wide; page n is the n-th column. After a
 * chapter has loaded, its page count is measured and reported to the listener.
 */
public class EpubWebView extends WebView {

    public interface LoadPageCountListener {
        void loadPageCount(EpubWebView engineView, int chapterNumber, int pageCount);
    }

    private static final Pattern HEAD_END = Pattern.compile("</head>", Pattern.CASE_INSENSITIVE);

    private LoadPageCountListener loadListener;
    /**
     * -1 until a chapter is loaded; it also tags measuring replies, so replies from an earlier
     * chapter can be dropped.
     */
    private int chapterIndex = -1;
    private int pageIndex = 0;
    /** Column width in CSS pixels of the chapter loaded last. */
    private int columnWidth = 1;

    public EpubWebView(Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setEpubProperties() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Passes the index current when loading finishes; the reply is checked against it
                // again.
                measurePageCount(chapterIndex);
            }
        });
    }

    public void setLoadListener(LoadPageCountListener listener) {
        loadListener = listener;
    }

    /**
     * Loads the chapter with the reader's current font, line spacing and background, then shows
     * pageIndex once the page count is known.
     */
    public void loadChapter(int chapterIndex, int pageIndex) {
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
        EpubKernel kernel = EpubKernel.getInstance();
        EpubReaderSetting setting = EpubReaderSetting.getInstance();
        EpubReaderSetting.BackgroundStyle bs = setting.getCurrentBackgroundStyle();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Before the first layout the view's size is 0, so the screen size stands in.
        int widthPx = getWidth() > 0 ? getWidth() : dm.widthPixels;
        int heightPx = getHeight() > 0 ? getHeight() : dm.heightPixels;
        // Device pixels divided by density give CSS pixels: a 1080-pixel-wide view at density 3
        // gives columns 360 wide. It is at least 1, so the page-count division in measurePageCount
        // never divides by zero.
        columnWidth = Math.max(1, Math.round(widthPx / dm.density));
        int h = Math.round(heightPx / dm.density);

        String url = kernel.getHtmlUrlByIndex(chapterIndex);
        String html = kernel.openPageFile(url);
        if (html == null) {
            html = "";
        }
        String css = EpubJavaScript.getWebCss(columnWidth, h, setting.getFontSize(), bs.fontColor,
                bs.type == 1 ? bs.backgroundPic : null);
        String style = "<style type=\"text/css\">" + css + "</style>";
        Matcher m = HEAD_END.matcher(html);
        // The style goes just before the first </head> in any letter case. Without a head it goes
        // at the very start.
        if (m.find()) {
            html = html.substring(0, m.start()) + style + html.substring(m.start());
        } else {
            html = style + html;
        }
        // Using the chapter URL as the base lets relative paths resolve next to the chapter file.
        loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
    }

    final void measurePageCount(final int chapter) {
        // Pages are the content width over the column width, rounded up: a scroll width of 1100
        // with columns 360 wide gives ceil(3.06) = 4.
        String script = "Math.ceil(Math.max(document.body.scrollWidth, document.documentElement.scrollWidth) / "
                + columnWidth + ")";
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // A reply for a chapter other than the one now loading is dropped.
                if (chapter != chapterIndex) {
                    return;
                }
                int count = 1;
                try {
                    // The result arrives as JSON text, e.g. "4", and the cast truncates any
                    // fraction. Anything that does not parse leaves the count at 1.
                    count = Math.max(1, (int) Double.parseDouble(value));
                } catch (Exception e) {
                    // "null" while the page has no body: one page
                }
                // The saved page is clamped to the last page: asking for page 5 in a 4-page
                // chapter shows page 3.
                scrollToPage(Math.min(pageIndex, count - 1));
                if (loadListener != null) {
                    loadListener.loadPageCount(EpubWebView.this, chapter, count);
                }
            }
        });
    }

    public void scrollToPage(int pageIndex) {
        this.pageIndex = pageIndex;
        // scrollTo works in view pixels, so the offset uses the view width, not columnWidth.
        scrollTo(pageIndex * getWidth(), 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Keeps the same page in view after a resize by scrolling to its offset at the new width.
        scrollTo(pageIndex * w, 0);
    }

    /**
     * Switches the background of the shown chapter without reloading it.
     */
    public void changeBackgroundStyle(int styleId) {
        EpubReaderSetting.BackgroundStyle bs = EpubReaderSetting.getInstance().getBackgroundStyleById(styleId);
        if (bs == null) {
            return;
        }
        if (bs.type == 2) {
            // Each branch clears the other kind of background before setting its own, so only the
            // picture or only the colour stays.
            setBackgroundResource(0);
            setBackgroundColor(bs.backgroundColor);
        } else if (bs.type == 1) {
            setBackgroundColor(0);
            UIHelper.setViewBackgroundDrawable(this, UIHelper.getAssetsDrawable(getContext(), bs.backgroundPic));
        }
        // Replaces any class "font" plus one digit on the body with "font" plus the new id, so CSS
        // keyed on that class restyles the shown chapter.
        evaluateJavascript("(function(){var b=document.body;if(b){b.className=b.className.replace(/\\bfont\\d\\b/g,'')+' font"
                + styleId + "';}})()", null);
    }
}
