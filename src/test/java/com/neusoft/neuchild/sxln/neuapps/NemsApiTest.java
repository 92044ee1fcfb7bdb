/*
 * Robolectric tests of the page's NEMS bridge, the widget manager and the config.xml parser, with
 * a local JDK HttpServer serving one text file and an upload endpoint. Each doJsAction call passes
 * three numbers and up to three strings. Transfers return "0" at once and answer later with a
 * NemsJavaJsBridge script that repeats the first two numbers and adds a result code, so tests poll
 * host.lastScript. The uploads list records what the server actually received, so a test can show
 * whether a request arrived. The server is started in setUp and stopped in tearDown, so every test
 * gets a fresh port and an empty list.
 */
package com.neusoft.neuchild.sxln.neuapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.JavascriptInterface;

import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.neuapps.API.WidgetManager.WidgetManager;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.ConfigChecker;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.ScreenUtil;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.javajs.JavaJsBridge;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.system.SystemEnvironmentHolder;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's NEMS object (JavaJsApi through its JavaJsBridge), the widget manager and the config.xml parsers. */
@RunWith(RobolectricTestRunner.class)
public class NemsApiTest {
    /**
     * Filled on the server's thread with one entry per upload request, made of the file-name
     * header, a space and the body length; it stays empty when nothing is sent.
     */
    private final List<String> uploads = new ArrayList<>();
    private HttpServer server;
    private WidgetHost host;
    private JavaJsBridge nems;

    @Before
    public void setUp() throws Exception {
        TestStore.start();
        // Port 0 lets the system pick a free port, which the tests read back through getAddress,
        // so no fixed port is needed.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The declared length is the UTF-8 byte count, not the character count: these seven
        // characters take 3 bytes each, 21 in all.
        server.createContext("/files/song.txt", exchange -> {
            byte[] body = "一闪一闪亮晶晶".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Reads the whole body, records the name and size, and replies "saved N", which the bridge
        // passes back to the page; a 44-byte file would give "sound.wav 44" and "saved 44".
        server.createContext("/upload", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            uploads.add(exchange.getRequestHeaders().getFirst("file-name") + " " + body.length);
            byte[] reply = ("saved " + body.length).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        // A path that matches neither context, such as /files/none.txt, gets a 404 from
        // HttpServer, which the failed-download test relies on.
        server.start();
        host = new WidgetHost(105);
        // The object the page sees as NemsJavaJsApi; tests call doJsAction on it directly, as the
        // page's script would.
        nems = host.object("NemsJavaJsApi");
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges, which frees the port for the
        // next test.
        server.stop(0);
    }

    @Test
    public void pageNemsObjectListsDownloadsUploadsAndQuits() throws Exception {
        nems.loadJavaScript();  // as each finished page has it
        // loadJavaScript injects its script through the host, so the injected text is the last
        // script.
        String script = host.lastScript();
        assertTrue(script.contains("var NEMS=new NemsNems();"));
        // The screen width is written into the script as a literal when it is injected, so it must
        // equal what ScreenUtil reports now.
        assertTrue(script.contains("this.getScreenWidth=function(){return " + ScreenUtil.getScreenWidth() + ";};"));
        // A WebView on API 17 and above exposes only methods that carry @JavascriptInterface, so
        // doJsAction would be invisible to the page without it.
        assertTrue(JavaJsBridge.class.isAssignableFrom(nems.getClass()) && nems.getClass()
                .getMethod("doJsAction", int.class, int.class, int.class, String.class, String.class, String.class)
                .isAnnotationPresent(JavascriptInterface.class));

        String folder = host.book.getFilePathLocal();
        // A "widget:" argument resolves inside the widget's folder; each entry is an absolute path
        // followed by "*0", and the listing includes index.html.
        String names = nems.doJsAction(100, 10001, 10003, "widget:", null, null);
        assertTrue(names, names.contains(new File(folder, "index.html").getAbsolutePath() + "*0"));
        // Naming a single file yields only that file's entry.
        assertEquals(new File(folder, "sound.wav").getAbsolutePath() + "*0", nems.doJsAction(100, 10001, 10003, "widget:sound.wav", null, null));
        assertEquals("", nems.doJsAction(100, 10001, 10006, "widget:", "page", null));
        assertEquals("0", nems.doJsAction(100, 10001, 10007, "widget:", "page", "3"));

        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The download call returns "0" at once; the fetch runs afterwards and reports completion
        // with code 20005.
        assertEquals("0", nems.doJsAction(101, 20001, 20002, base + "/files/song.txt", "", null));
        assertTrue(TestStore.await(() -> host.lastScript().startsWith("javascript:NemsJavaJsBridge(101,20001,20005,"), 5000));
        // The file is saved in the system tmp folder under the last segment of the URL.
        File saved = new File(SystemEnvironmentHolder.getInstance().getStrSystemTmpPath(), "song.txt");
        assertEquals("javascript:NemsJavaJsBridge(101,20001,20005,'" + saved.getPath() + "',null,null);", host.lastScript());
        // Reading the bytes back as UTF-8 shows the text came through unchanged.
        assertEquals("一闪一闪亮晶晶", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // The second string is the local file and the third its MIME type; the server sees only
        // the bare file name in the file-name header.
        assertEquals("0", nems.doJsAction(102, 30001, 30002, base + "/upload", folder + "sound.wav", "audio/wav"));
        assertTrue(TestStore.await(() -> host.lastScript().startsWith("javascript:NemsJavaJsBridge(102,30001,30005,"), 5000));
        long size = new File(folder, "sound.wav").length();
        // The callback carries the server's reply text, quoted, as its first string.
        assertEquals("javascript:NemsJavaJsBridge(102,30001,30005,'saved " + size + "',null,null);", host.lastScript());
        assertEquals("[sound.wav " + size + "]", uploads.toString());

        // 10004 with no strings closes the page; the finish happens only once the looper is idled,
        // so isFinishing is checked after that.
        assertEquals("0", nems.doJsAction(100, 10001, 10004, null, null, null));
        WidgetHost.idle();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void widgetManagerTellsInstallationFromTheInstalledList() throws Exception {
        // The installed list pairs a uuid with a URL, and each of them then counts as the id of an
        // installed widget.
        WidgetHost.installedList(new String[] {host.uuid()}, new String[] {"http://sxln.example/widget/clock"});
        WidgetManager manager = new WidgetManager(host.bridge);
        assertEquals("installed", manager.CheckWidgetInstallationStatus(host.uuid(), "小熊", "1.0"));
        // A widget is reported installed by its URL as well as by its uuid, even though the name
        // passed differs between the two checks.
        assertEquals("installed", manager.CheckWidgetInstallationStatus("http://sxln.example/widget/clock", "钟", "1.0"));
        // An id missing from the list is "uninstalled", even with an empty name and version.
        assertEquals("uninstalled", manager.CheckWidgetInstallationStatus("http://sxln.example/widget/112", "", ""));
        assertTrue(manager.launchWidget(host.uuid()));
        // The launched widget's URL is built from the hash code of its uuid, as "/w/" + hashCode +
        // "/index.html".
        assertEquals("/w/" + host.uuid().hashCode() + "/index.html", manager.getURL());
    }

    @Test
    public void configOfAJilWidgetIsReadAndAWidgetWithoutIdOrStartPageRefused() throws Exception {
        // A folder inside the book's files holds a JIL-style widget: its start page, an icon
        // copied from the book and a config.xml.
        File dir = new File(host.book.getFilePathLocal(), "jil");
        dir.mkdirs();
        Files.write(new File(dir, "start.html").toPath(), "<html></html>".getBytes("UTF-8"));
        Files.copy(new File(host.book.getFilePathLocal(), "icon.png").toPath(), new File(dir, "icon.png").toPath());
        // The root element carries the namespace, id, version, width and height; the child
        // elements name the widget and point to its icon, start page and audio.
        String config = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<widget xmlns=\"http://www.jil.org/ns/widgets\""
                + " id=\"http://sxln.example/widget/jil\" version=\"2.1\" width=\"480\" height=\"320\">"
                + "<name>数数歌</name><icon src=\"icon.png\"/><content src=\"start.html\"/><audio src=\"song.mp3\"/></widget>";
        Files.write(new File(dir, "config.xml").toPath(), config.getBytes("UTF-8"));
        WidgetEntity widget = new ConfigChecker().validateWidget(dir.getPath());
        assertEquals("http://sxln.example/widget/jil", widget.getStrUuid());
        assertEquals("数数歌", widget.getStrName());
        assertEquals("2.1", widget.getStrVersion());
        assertEquals("start.html", widget.getStrContent());
        assertEquals("song.mp3", widget.getStrAudio());
        // The width and height attributes come back parsed as ints.
        assertEquals(480, widget.getIntWidth());
        assertEquals(320, widget.getIntHeight());

        // The same config with the id attribute removed is refused with null.
        Files.write(new File(dir, "config.xml").toPath(), config.replace(" id=\"http://sxln.example/widget/jil\"", "").getBytes("UTF-8"));
        assertNull(new ConfigChecker().validateWidget(dir.getPath()));
        // With the config restored but the start page named by content deleted, the result is null
        // again, so the content file has to exist.
        Files.write(new File(dir, "config.xml").toPath(), config.getBytes("UTF-8"));
        new File(dir, "start.html").delete();
        assertNull(new ConfigChecker().validateWidget(dir.getPath()));
    }

    @Test
    public void uploadSendsNoFileOfTheAppsPrivateData() throws Exception {
        // the page names a file the app keeps for itself
        File own = new File(host.context.getFilesDir(), "account.txt");
        Files.write(own.toPath(), "x".getBytes("UTF-8"));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A path inside the app's own files folder is refused synchronously with "-1", and the
        // empty uploads list shows no request reached the server.
        assertEquals("-1", nems.doJsAction(105, 30001, 30002, base + "/upload", own.getPath(), "text/plain"));
        assertEquals("[]", uploads.toString());
    }

    @Test
    public void namedFoldersResolveAndFailedTransfersAreTold() throws Exception {
        String installed = SystemEnvironmentHolder.getInstance().getStrSystemInstalledPath();
        Files.write(new File(installed, "list.txt").toPath(), "x".getBytes("UTF-8"));
        // "package:" resolves inside the system installed folder.
        assertEquals(new File(installed, "list.txt").getAbsolutePath() + "*0", nems.doJsAction(100, 10001, 10003, "package:list.txt", null, null));
        String root = SystemEnvironmentHolder.getInstance().getStrRootPath();
        // "system:installed" names the installed folder under the system root.
        assertTrue(nems.doJsAction(100, 10001, 10003, "system:installed", null, null).contains(new File(root, "installed").getAbsolutePath()));
        // A name that matches nothing under "widget:" gives an empty string rather than an error
        // code.
        assertEquals("", nems.doJsAction(100, 10001, 10003, "widget:missing", null, null));

        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The call still returns "0"; the failure arrives later as code 20006, because the server
        // answers that path with 404.
        assertEquals("0", nems.doJsAction(103, 20001, 20002, base + "/files/none.txt", "", null));
        assertTrue(TestStore.await(() -> host.lastScript().startsWith("javascript:NemsJavaJsBridge(103,20001,20006,"), 5000));
        // Unlike a download, an upload of a missing local file is refused at once with "-1".
        assertEquals("-1", nems.doJsAction(104, 30001, 30002, base + "/upload", host.book.getFilePathLocal() + "none.wav", "audio/wav"));
        // 10002 with a .wgt path that does not exist also gets "-1".
        assertEquals("-1", nems.doJsAction(100, 10001, 10002, host.book.getFilePathLocal() + "none.wgt", null, null));
    }
}
