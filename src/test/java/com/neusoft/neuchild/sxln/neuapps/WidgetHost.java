package com.neusoft.neuchild.sxln.neuapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.ReaderBooks;
import com.neusoft.neuchild.sxln.activity.WebViewActivity;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.widget.WidgetViewBase;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.utils.DownloadTasks;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.system.SystemEnvironmentHolder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test help: a widget book of the stand-in store opened as the shelf opens it, with its page's bridge. */
final class WidgetHost {
    final Context context = RuntimeEnvironment.getApplication();
    final Book book;
    final WebViewActivity activity;
    final WidgetViewBase web;
    final ApiJsBridge bridge;

    /** Downloads book id, opens it through DownloadTasks.openBook and lets its page finish loading. */
    WidgetHost(int id) throws Exception {
        Dummy.context = null; // the bridge takes this test's application
        book = ReaderBooks.downloaded(context, id, 0);
        Activity shelf = Robolectric.setupActivity(Activity.class);
        DownloadTasks.openBook(shelf, book, new BookDao(context), null);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        web = activity.findViewById(R.id.webview);
        idle();
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        Field field = WidgetViewBase.class.getDeclaredField("m_oJilJavaJsApi");
        field.setAccessible(true);
        bridge = (ApiJsBridge) field.get(web);
    }

    /** The widget's uuid (its config.xml id). */
    String uuid() {
        return web.getWidgetEntity().getStrUuid();
    }

    /** The script the page was last sent, after the main looper ran. */
    String lastScript() {
        idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    @SuppressWarnings("unchecked")
    <T> T object(String name) {
        return (T) shadowOf(web).getJavascriptInterface(name);
    }

    /** Writes the engine's installed widget list: page widgets, then dock widgets, each uuid with its folder. */
    static void installedList(String[] page, String[] dock) throws Exception {
        StringBuilder xml = new StringBuilder("<widget-list>");
        for (String[] widgets : new String[][] {page, dock}) {
            xml.append(widgets == page ? "<page-widget>" : "<dock-widget>");
            for (String uuid : widgets) {
                xml.append("<widget><uuid>").append(uuid).append("</uuid><content>index.html</content><installed-folder>/w/")
                        .append(uuid.hashCode()).append("/</installed-folder></widget>");
            }
            xml.append(widgets == page ? "</page-widget>" : "</dock-widget>");
        }
        File list = new File(SystemEnvironmentHolder.getInstance().getStrSystemConfPath(), "InstalledWidgetList.xml");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), xml.append("</widget-list>").toString().getBytes("UTF-8"));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
