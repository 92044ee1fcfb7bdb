// Stand-in for the book store server (and the statistics and web-page hosts) that the app's
// onlineupdate/BookStoreClient and onlineupdate/StatisticsApi talk to. A small HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver) that computes every reply from the catalogue in
// catalogue.json and from what clients did on this instance (registrations, logins, comments,
// feedback, downloads, purchases). Billing answers "unpaid" unless a test sets it paid
// (test-side storestub/TestBilling; nothing in main or stubs/ sets it).
package storestub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreServer {

    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /** Set by tests only (test-side TestBilling): the payment went through. Nothing else sets it. */
    static volatile boolean paid = false;

    /** Set by tests only: book files go out in 256-byte pieces 200 ms apart, like a slow connection. */
    private static volatile boolean slowFiles = false;

    public static void setSlowFiles(boolean value) {
        slowFiles = value;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;

    // catalogue
    private final JSONObject app;
    private final Map<Integer, JSONObject> ages = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> publishers = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> tags = new LinkedHashMap<Integer, JSONObject>();
    private final List<JSONObject> categories = new ArrayList<JSONObject>();
    private final Map<Integer, JSONObject> series = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> bundles = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> books = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> recommendations = new LinkedHashMap<Integer, JSONObject>();
    private final List<JSONObject> ads = new ArrayList<JSONObject>();
    private final List<JSONObject> splashScreens = new ArrayList<JSONObject>();
    private final Map<Integer, JSONObject> activities = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> discovery = new LinkedHashMap<Integer, JSONObject>();
    private final JSONObject pages;

    // state of this instance
    private final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, Map<Integer, String>> owned = new HashMap<Integer, Map<Integer, String>>();
    private final List<JSONObject> comments = new ArrayList<JSONObject>();
    private final List<JSONObject> proposals = new ArrayList<JSONObject>();
    private final Map<Integer, Integer> downloads = new HashMap<Integer, Integer>();
    private final Set<String> reads = new HashSet<String>();
    private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
    private final Set<String> notificationTokens = new LinkedHashSet<String>();
    private final Map<String, String> statsIds = new HashMap<String, String>();
    private final List<String> statsEvents = new ArrayList<String>();
    private final List<String> storeCalls = new ArrayList<String>();
    private final Map<String, byte[]> fileCache = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private int nextUserId = 2001;
    private int nextCommentId = 1;
    private int nextProposalId = 1;
    private int nextStatsId = 1;

    private StoreServer(int port, String moreBooks) throws IOException, JSONException {
        JSONObject cat = new JSONObject(StoreFiles.resourceText("catalogue.json"));
        if (moreBooks != null) {
            // the books of another data file added, for runs that page through long lists
            JSONArray more = new JSONObject(StoreFiles.resourceText(moreBooks)).getJSONArray("books");
            for (int i = 0; i < more.length(); i++) cat.getJSONArray("books").put(more.get(i));
        }
        app = cat.getJSONObject("app");
        for (JSONObject o : list(cat, "ages")) ages.put(o.getInt("id"), o);
        for (JSONObject o : list(cat, "publishers")) publishers.put(o.getInt("id"), o);
        for (JSONObject o : list(cat, "tags")) tags.put(o.getInt("id"), o);
        categories.addAll(list(cat, "categories"));
        for (JSONObject o : list(cat, "series")) series.put(o.getInt("id"), o);
        for (JSONObject o : list(cat, "bundles")) bundles.put(o.getInt("id"), o);
        for (JSONObject o : list(cat, "books")) {
            books.put(o.getInt("id"), o);
            downloads.put(o.getInt("id"), o.optInt("downloads"));
        }
        for (JSONObject o : list(cat, "recommendations")) recommendations.put(o.getInt("id"), o);
        ads.addAll(list(cat, "ads"));
        splashScreens.addAll(list(cat, "splash_screens"));
        for (JSONObject o : list(cat, "activities")) activities.put(o.getInt("id"), o);
        for (JSONObject o : list(cat, "discovery")) discovery.put(o.getInt("id"), o);
        pages = cat.getJSONObject("pages");
        for (JSONObject o : list(cat, "users")) {
            users.put(o.getInt("id"), o);
            Map<Integer, String> mine = new LinkedHashMap<Integer, String>();
            for (JSONObject b : list(o, "bought")) {
                mine.put(b.getInt("goods"), b.getString("time"));
            }
            owned.put(o.getInt("id"), mine);
        }
        for (JSONObject o : list(cat, "comments")) {
            comments.add(o);
            reads.add(o.getInt("user") + ":" + o.getInt("goods"));
            nextCommentId = Math.max(nextCommentId, o.getInt("id") + 1);
        }
        for (JSONObject o : list(cat, "proposals")) {
            proposals.add(o);
            nextProposalId = Math.max(nextProposalId, o.getInt("id") + 1);
        }

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "storestub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", new Handler());
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a server on the port (0 = any free port). */
    public static StoreServer start(int port) {
        return start(port, null);
    }

    /** Starts a server whose catalogue also holds the books of another data file (null = none). */
    public static StoreServer start(int port, String moreBooks) {
        try {
            StoreServer s = new StoreServer(port, moreBooks);
            s.server.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("store stand-in failed to start", e);
        }
    }

    /** The store base, for System property "sxln.store.url". */
    public String storeUrl() {
        return base + "store/";
    }

    /** The statistics base, for System property "sxln.stats.url". */
    public String statsUrl() {
        return base + "stats/";
    }

    /** The web-page host (user agreement, FAQ), standing in for the downloads host. */
    public String downloadsUrl() {
        return base + "downloads/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The code last sent "by SMS" to this mobile number, or null. */
    public synchronized String smsCode(String mobile) {
        String[] sent = smsCodes.get(mobile);
        return sent == null ? null : sent[0];
    }

    /** The store API calls received so far, one line each ("userserver/signup {id=1001, ...}"). */
    public synchronized List<String> storeCalls() {
        return new ArrayList<String>(storeCalls);
    }

    /** The statistics calls received so far, one line each ("client/download user=..&goods=.."). */
    public synchronized List<String> statsEvents() {
        return new ArrayList<String>(statsEvents);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StoreServer s = start(port);
        System.out.println("store: " + s.storeUrl());
        System.out.println("stats: " + s.statsUrl());
        System.out.println("downloads: " + s.downloadsUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ requests

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                List<String> segs = new ArrayList<String>();
                for (String s : ex.getRequestURI().getRawPath().split("/")) {
                    if (!s.isEmpty()) {
                        segs.add(s);
                    }
                }
                String root = segs.isEmpty() ? "" : segs.get(0);
                List<String> rest = segs.isEmpty() ? segs : segs.subList(1, segs.size());
                if (root.equals("store") && !rest.isEmpty() && rest.get(0).equals("files")) {
                    serveFile(ex, rest);
                } else if (root.equals("store") && !rest.isEmpty() && (rest.get(0).equals("web") || rest.get(0).equals("intro"))) {
                    Map<String, String> p = params(ex, rest, rest.size());
                    html(ex, webPage(rest, p));
                } else if (root.equals("store") && rest.size() >= 2) {
                    // the /key/value segments after the endpoint's two, empty ones included
                    String[] raw = ex.getRequestURI().getRawPath().split("/", -1);
                    int seen = 0;
                    int at = 0;
                    while (at < raw.length && seen < 3) {
                        if (!raw[at++].isEmpty()) {
                            seen++;
                        }
                    }
                    Map<String, String> p = params(ex, Arrays.asList(raw).subList(at, raw.length), 0);
                    JSONObject reply;
                    synchronized (StoreServer.this) {
                        reply = api(decode(rest.get(0)) + "/" + decode(rest.get(1)), p);
                    }
                    if (reply == null) {
                        send(ex, 404, "application/json; charset=utf-8", ascii(fail(1, "未知接口").toString()));
                    } else {
                        send(ex, 200, "application/json; charset=utf-8", ascii(reply.toString()));
                    }
                } else if (root.equals("stats") && !rest.isEmpty()) {
                    Map<String, String> p = params(ex, rest, rest.size());
                    JSONObject reply;
                    synchronized (StoreServer.this) {
                        reply = stats(String.join("/", rest), p, ex.getRequestMethod());
                    }
                    send(ex, 200, "application/json; charset=utf-8", ascii(reply.toString()));
                } else if (root.equals("manager") && !rest.isEmpty()) {
                    String name = rest.get(rest.size() - 1);
                    String kind = rest.size() > 1 ? rest.get(rest.size() - 2) : "image";
                    serveImage(ex, name.endsWith("_thumb.png") ? kind + "_thumb" : kind, name);
                } else if (root.equals("downloads") && rest.size() == 1 && pages.has(rest.get(0))) {
                    JSONObject pg = pages.getJSONObject(rest.get(0));
                    html(ex, StoreFiles.page(pg.getString("title"), "<h2>" + StoreFiles.escapeHtml(pg.getString("title"))
                            + "</h2><p>" + StoreFiles.escapeHtml(pg.getString("body")) + "</p>"));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    send(ex, 500, "application/json; charset=utf-8", ascii(fail(1, String.valueOf(e)).toString()));
                } catch (Exception ignored) {
                    // the reply could not be sent
                }
            } finally {
                ex.close();
            }
        }
    }

    /**
     * Collects the request's parameters: the /key/value segments from index "from" on, the query
     * string and a form body. The code joins segments with single or double slashes: an empty
     * segment where a key is due is skipped, one where a value is due is an empty value.
     */
    private static Map<String, String> params(HttpExchange ex, List<String> segs, int from) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        String key = null;
        for (int i = from; i < segs.size(); i++) {
            String s = segs.get(i);
            if (key != null) {
                p.put(key, decode(s));
                key = null;
            } else if (!s.isEmpty()) {
                key = decode(s);
            }
        }
        if (key != null) {
            p.put(key, "");
        }
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            parseForm(new String(body.toByteArray(), StandardCharsets.US_ASCII), p);
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        if (page == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** JSON text with every non-ASCII character as a \\u escape, so any reader charset reads it right. */
    private static byte[] ascii(String json) {
        StringBuilder b = new StringBuilder(json.length() + 64);
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", (int) c));
            }
        }
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ------------------------------------------------------------------ files

    /** files/images/<kind>/<name>.png and files/books/<id>[_tr][.ext][/] (Range honoured). */
    private void serveFile(HttpExchange ex, List<String> rest) throws Exception {
        if (rest.size() >= 4 && rest.get(1).equals("images")) {
            serveImage(ex, rest.get(2), rest.get(3));
            return;
        }
        byte[] data = null;
        if (rest.size() >= 3 && rest.get(1).equals("books")) {
            String name = rest.get(2);
            synchronized (this) {
                storeCalls.add("files/books/" + name + " " + ex.getRequestHeaders().getFirst("Range"));
            }
            if (name.indexOf('.') >= 0) {
                name = name.substring(0, name.indexOf('.'));
            }
            boolean trial = name.endsWith("_tr");
            if (trial) {
                name = name.substring(0, name.length() - 3);
            }
            JSONObject book = name.matches("\\d+") ? books.get(Integer.valueOf(name)) : null;
            if (book != null && (!trial || hasTrial(book))) {
                data = bookFile(book, trial);
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendRange(ex, "application/zip", data);
    }

    private void sendRange(HttpExchange ex, String type, byte[] data) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        long len = data.length;
        if (range != null && range.trim().startsWith("bytes=") && !range.contains(",")) {
            String spec = range.trim().substring(6).trim();
            int dash = spec.indexOf('-');
            long start;
            long end;
            try {
                if (dash == 0) {
                    start = Math.max(0, len - Long.parseLong(spec.substring(1).trim()));
                    end = len - 1;
                } else {
                    start = Long.parseLong(spec.substring(0, dash).trim());
                    String e = spec.substring(dash + 1).trim();
                    end = e.isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(e));
                }
            } catch (NumberFormatException e) {
                start = 0;
                end = len - 1;
                range = null;
            }
            if (range != null) {
                if (start >= len || start > end) {
                    h.set("Content-Range", "bytes */" + len);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                h.set("Content-Range", "bytes " + start + "-" + end + "/" + len);
                ex.sendResponseHeaders(206, end - start + 1);
                try (OutputStream out = ex.getResponseBody()) {
                    write(out, data, (int) start, (int) (end - start + 1), slowFiles && type.equals("application/zip"));
                }
                return;
            }
        }
        ex.sendResponseHeaders(200, len);
        try (OutputStream out = ex.getResponseBody()) {
            write(out, data, 0, data.length, slowFiles && type.equals("application/zip"));
        }
    }

    private static void write(OutputStream out, byte[] data, int from, int len, boolean slow) throws IOException {
        int piece = slow ? 256 : Math.max(len, 1);
        for (int at = from; at < from + len; at += piece) {
            out.write(data, at, Math.min(piece, from + len - at));
            if (slow) {
                out.flush();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static final Map<String, int[]> IMAGE_SIZES = new HashMap<String, int[]>();

    static {
        IMAGE_SIZES.put("cover", new int[] {240, 320});
        IMAGE_SIZES.put("thumb", new int[] {120, 160});
        IMAGE_SIZES.put("gallery", new int[] {320, 240});
        IMAGE_SIZES.put("gallery_thumb", new int[] {80, 60});
        IMAGE_SIZES.put("gallery_original", new int[] {640, 480});
        IMAGE_SIZES.put("series", new int[] {160, 160});
        IMAGE_SIZES.put("topic", new int[] {320, 160});
        IMAGE_SIZES.put("bundle", new int[] {240, 320});
        IMAGE_SIZES.put("bundle_thumb", new int[] {120, 160});
        IMAGE_SIZES.put("category", new int[] {96, 96});
        IMAGE_SIZES.put("ad", new int[] {640, 240});
        IMAGE_SIZES.put("splash_mobile", new int[] {360, 640});
        IMAGE_SIZES.put("splash_pad", new int[] {640, 480});
        IMAGE_SIZES.put("discovery", new int[] {320, 180});
        IMAGE_SIZES.put("discovery_thumb", new int[] {120, 90});
    }

    private void serveImage(HttpExchange ex, String kind, String name) throws IOException {
        if (!name.endsWith(".png")) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int[] size = IMAGE_SIZES.containsKey(kind) ? IMAGE_SIZES.get(kind) : new int[] {100, 100};
        String key = "img:" + kind + "/" + name;
        byte[] data;
        synchronized (fileCache) {
            data = fileCache.get(key);
            if (data == null) {
                data = StoreFiles.png(size[0], size[1], StoreFiles.colour(kind + "/" + name));
                fileCache.put(key, data);
            }
        }
        sendRange(ex, "image/png", data);
    }

    private String image(String kind, Object name) {
        return storeUrl() + "files/images/" + kind + "/" + name + ".png";
    }

    private byte[] bookFile(JSONObject book, boolean trial) throws Exception {
        String key = "book:" + book.getInt("id") + (trial ? "_tr" : "");
        synchronized (fileCache) {
            byte[] data = fileCache.get(key);
            if (data == null) {
                Map<String, String> values = new LinkedHashMap<String, String>();
                values.put("id", String.valueOf(book.getInt("id")));
                values.put("title", book.getString("name"));
                values.put("author", publisherOf(book).getString("name"));
                values.put("desc", book.getString("desc"));
                values.put("ver", book.optString("widget_ver", "1"));
                data = StoreFiles.bookPackage(book.getString("kind"), values, trial);
                fileCache.put(key, data);
            }
            return data;
        }
    }

    /** Priced epub books also have a trial copy holding the first chapter. */
    private boolean hasTrial(JSONObject book) throws JSONException {
        return "epub".equals(book.getString("kind")) && Double.parseDouble(book.getString("price")) > 0;
    }

    private String fileUrl(JSONObject book, boolean trial) throws JSONException {
        return storeUrl() + "files/books/" + book.getInt("id") + (trial ? "_tr" : "") + "/";
    }

    private static String ext(JSONObject book) throws JSONException {
        return "epub".equals(book.getString("kind")) ? ".epub" : "ygb".equals(book.getString("kind")) ? ".ygb" : ".package";
    }

    private String size(JSONObject book, boolean trial) throws Exception {
        return String.valueOf(bookFile(book, trial).length);
    }

    // ------------------------------------------------------------------ catalogue helpers

    private static List<JSONObject> list(JSONObject o, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private static List<Integer> ints(JSONObject o, String key) throws JSONException {
        List<Integer> out = new ArrayList<Integer>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.getInt(i));
        }
        return out;
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        }
        return o;
    }

    private static JSONObject ok() throws JSONException {
        return obj("statuscode", 0);
    }

    private static JSONObject fail(int code, String error) {
        try {
            return obj("statuscode", code, "error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TS);
    }

    /** A timestamp as the client sends it ('+' for a space, or a bare date); null if unreadable. */
    private static LocalDateTime time(String s) {
        if (s == null) {
            return null;
        }
        s = s.replace('+', ' ').trim();
        try {
            return s.length() == 10 ? LocalDate.parse(s, DAY).atStartOfDay() : LocalDateTime.parse(s, TS);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean today(String from, String to) {
        String day = LocalDate.now().format(DAY);
        return day.compareTo(from.substring(0, 10)) >= 0 && day.compareTo(to.substring(0, 10)) <= 0;
    }

    private static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, all.size()));
        int to = limit < 0 ? all.size() : Math.min(all.size(), from + limit);
        return new ArrayList<T>(all.subList(from, to));
    }

    private static List<Integer> idList(String s) {
        List<Integer> out = new ArrayList<Integer>();
        if (s != null) {
            for (String part : s.split("[,\\s]+")) {
                if (part.matches("-?\\d+")) {
                    out.add(Integer.valueOf(part));
                }
            }
        }
        return out;
    }

    private JSONObject publisherOf(JSONObject book) {
        return publishers.get(book.optInt("publisher"));
    }

    private JSONObject seriesOf(JSONObject book) {
        return book.has("series") ? series.get(book.optInt("series")) : null;
    }

    private JSONObject agesOf(JSONObject o) {
        return ages.get(o.optInt("ages_id"));
    }

    private JSONObject bundleOfBook(int bookId) throws JSONException {
        for (JSONObject b : bundles.values()) {
            if (ints(b, "goods").contains(bookId)) {
                return b;
            }
        }
        return null;
    }

    private JSONObject bundleOfSeries(int seriesId) {
        for (JSONObject b : bundles.values()) {
            if (b.optInt("series") == seriesId) {
                return b;
            }
        }
        return null;
    }

    private List<JSONObject> booksOfSeries(int seriesId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject b : books.values()) {
            if (b.has("series") && b.optInt("series") == seriesId) {
                out.add(b);
            }
        }
        return out;
    }

    private boolean limitedFreeNow(JSONObject book) throws JSONException {
        JSONObject lf = book.optJSONObject("limited_free");
        return lf != null && today(lf.getString("from"), lf.getString("to"));
    }

    /** The price asked today: 0 while limited free. */
    private double price(JSONObject book) throws JSONException {
        return limitedFreeNow(book) ? 0 : Double.parseDouble(book.getString("price"));
    }

    private double originalPrice(JSONObject book) throws JSONException {
        return Double.parseDouble(book.has("original_price") ? book.getString("original_price") : book.getString("price"));
    }

    private boolean isFree(JSONObject book) throws JSONException {
        return price(book) == 0;
    }

    /** "limited" while limited free, "discount" when cheaper than its original price, else its own tag. */
    private String freeTag(JSONObject book) throws JSONException {
        if (limitedFreeNow(book)) {
            return "limited";
        }
        if (originalPrice(book) > price(book)) {
            return "discount";
        }
        return book.optString("tag");
    }

    private String seriesPrice(JSONObject s) throws JSONException {
        JSONObject b = bundleOfSeries(s.getInt("id"));
        if (b != null) {
            return b.getString("price");
        }
        double sum = 0;
        for (JSONObject book : booksOfSeries(s.getInt("id"))) {
            sum += price(book);
        }
        return money(sum);
    }

    private String seriesOriginalPrice(List<JSONObject> list) throws JSONException {
        double sum = 0;
        for (JSONObject book : list) {
            sum += originalPrice(book);
        }
        return money(sum);
    }

    private String latest(List<JSONObject> list, String key) {
        String max = "";
        for (JSONObject o : list) {
            if (o.optString(key).compareTo(max) > 0) {
                max = o.optString(key);
            }
        }
        return max;
    }

    private String attrs(List<JSONObject> list) throws JSONException {
        Set<String> all = new LinkedHashSet<String>();
        for (JSONObject b : list) {
            JSONArray a = b.optJSONArray("attrs");
            for (int i = 0; a != null && i < a.length(); i++) {
                all.add(a.getString(i));
            }
        }
        return String.join(",", all);
    }

    private double score(int bookId) {
        int n = 0;
        double sum = 0;
        for (JSONObject c : comments) {
            if (c.optInt("goods") == bookId) {
                n++;
                sum += c.optInt("score");
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    private int raters(int bookId) {
        int n = 0;
        for (JSONObject c : comments) {
            if (c.optInt("goods") == bookId) {
                n++;
            }
        }
        return n;
    }

    private String epubList(JSONObject book) throws Exception {
        return "epub".equals(book.getString("kind")) ? String.join("；", StoreFiles.epubChapterTitles()) : "";
    }

    private boolean owns(int userId, int goodsId) {
        Map<Integer, String> mine = owned.get(userId);
        return mine != null && mine.containsKey(goodsId);
    }

    /** Records a purchase of a book, or of every book of a bundle. */
    private void own(int userId, int goodsId) throws JSONException {
        Map<Integer, String> mine = owned.get(userId);
        if (mine == null) {
            mine = new LinkedHashMap<Integer, String>();
            owned.put(userId, mine);
        }
        List<Integer> ids = bundles.containsKey(goodsId) ? ints(bundles.get(goodsId), "goods") : Collections.singletonList(goodsId);
        for (int id : ids) {
            if (!mine.containsKey(id)) {
                mine.put(id, now());
            }
        }
    }

    private boolean hasRead(int userId, int goodsId) {
        return owns(userId, goodsId) || reads.contains(userId + ":" + goodsId);
    }

    // ------------------------------------------------------------------ users

    private JSONObject userParam(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            return null;
        }
        if (v.matches("\\d+") && users.containsKey(Integer.valueOf(v))) {
            return users.get(Integer.valueOf(v));
        }
        return userByLogin(v);
    }

    /** By user name, e-mail or mobile number. */
    private JSONObject userByLogin(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        for (JSONObject u : users.values()) {
            if (login.equals(u.optString("username")) || login.equalsIgnoreCase(u.optString("email"))
                    || login.equals(u.optString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject userWith(String key, String value, JSONObject except) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject u : users.values()) {
            if (u != except && value.equalsIgnoreCase(u.optString(key))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject newUser(int id) throws JSONException {
        JSONObject u = obj("id", id, "username", "", "password", "", "email", "", "mobile", "", "user_truename", "",
                "user_ico", "", "user_gender", "", "user_birthday", "", "org_type", "", "balance", "0.00",
                "coupons", new JSONArray(), "bought", new JSONArray());
        users.put(id, u);
        owned.put(id, new LinkedHashMap<Integer, String>());
        nextUserId = Math.max(nextUserId, id + 1);
        return u;
    }

    /** The name shown for a user: the real name (the client sends it URL-encoded), else the account name. */
    private static String shownName(JSONObject u) {
        String name = decode(u.optString("user_truename"));
        return name.isEmpty() ? u.optString("username") : name;
    }

    // ------------------------------------------------------------------ JSON for goods

    /** A book as children/goods lists it. */
    private JSONObject goodsItem(JSONObject b, int userId) throws Exception {
        int id = b.getInt("id");
        JSONObject s = seriesOf(b);
        JSONObject bundle = bundleOfBook(id);
        JSONObject a = agesOf(b);
        boolean trial = hasTrial(b);
        return obj("id", String.valueOf(id), "name", b.getString("name"), "price", money(price(b)),
                "orientation", b.optString("orientation"), "publishing_time", b.getString("pubdate"),
                "creation_time", b.getString("pubdate"), "modification_time", b.getString("updated"),
                "is_bundle", "0", "bundle_id", bundle == null ? "" : String.valueOf(bundle.getInt("id")), "bundle_goods_num", "0",
                "image_url", image("cover", id), "thumb_url", image("thumb", id),
                "file_url", fileUrl(b, false), "file_ext", ext(b), "file_size", size(b, false),
                "file_url_sd", fileUrl(b, false), "file_size_sd", size(b, false), "file_ext_sd", ext(b),
                "file_url_tr", trial ? fileUrl(b, true) : "", "file_size_tr", trial ? size(b, true) : "", "file_ext_tr", trial ? ext(b) : "",
                "is_copy", "0", "is_copy_sd", "0",
                "pay_status", owns(userId, id) ? "1" : "0",
                "series_id", s == null ? "" : String.valueOf(s.getInt("id")), "series_name", s == null ? "" : s.getString("name"),
                "publisher_id", String.valueOf(b.optInt("publisher")), "publisher_name", publisherOf(b).getString("name"),
                "ages_text", a == null ? "" : a.getString("text"), "regional_restriction", "0",
                "free_tag", freeTag(b), "original_price", money(originalPrice(b)));
    }

    /** A book with its details and gallery (children/book, children/privilege_goods). */
    private JSONObject bookDetail(JSONObject b, int userId) throws Exception {
        int id = b.getInt("id");
        JSONObject s = seriesOf(b);
        JSONObject a = agesOf(b);
        JSONObject pub = publisherOf(b);
        boolean trial = hasTrial(b);
        JSONArray gallery = new JSONArray();
        for (int i = 0; i < 3; i++) {
            String n = id + "_" + i;
            gallery.put(obj("default", i == 0, "thumbnail_url", image("gallery_thumb", n), "url", image("gallery", n),
                    "original_url", image("gallery_original", n)));
        }
        return obj("id", String.valueOf(id), "desc", b.getString("desc"), "name", b.getString("name"),
                "image", image("cover", id), "file", fileUrl(b, false), "size", size(b, false), "ext", ext(b),
                "file_sd", fileUrl(b, false), "size_sd", size(b, false), "ext_sd", ext(b), "is_copy_sd", "0", "is_copy", "0",
                "file_tr", trial ? fileUrl(b, true) : "", "size_tr", trial ? size(b, true) : "", "ext_tr", trial ? ext(b) : "",
                "price", money(price(b)), "original_price", money(originalPrice(b)), "free_tag", freeTag(b),
                "pay_code", "SXLN" + id, "pubdate", b.getString("pubdate"),
                "publisher_id", String.valueOf(pub.getInt("id")), "publisher_name", pub.getString("name"),
                "publisher_short_name", pub.getString("short_name"),
                "series_id", s == null ? "" : String.valueOf(s.getInt("id")), "series_name", s == null ? "" : s.getString("name"),
                "series_price", s == null ? "" : seriesPrice(s),
                "series_original_price", s == null ? "" : seriesOriginalPrice(booksOfSeries(s.getInt("id"))),
                "ages_id", a == null ? "" : String.valueOf(a.getInt("id")), "ages_from", a == null ? "" : String.valueOf(a.getInt("from")),
                "ages_to", a == null ? "" : String.valueOf(a.getInt("to")), "ages_text", a == null ? "" : a.getString("text"),
                "pay_status", owns(userId, id) ? "1" : "0", "fileupdatetime", b.getString("updated"),
                "score_average", String.format(Locale.US, "%.1f", score(id)), "raters", String.valueOf(raters(id)),
                "epub_list", epubList(b), "regional_restriction", "0", "gallery", gallery);
    }

    /** A book as bundles and recommendations list it. */
    private JSONObject shortItem(JSONObject b, int userId) throws Exception {
        int id = b.getInt("id");
        JSONObject s = seriesOf(b);
        JSONObject a = agesOf(b);
        JSONObject bundle = bundleOfBook(id);
        boolean trial = hasTrial(b);
        return obj("id", String.valueOf(id), "type", "goods", "name", b.getString("name"), "price", money(price(b)),
                "original_price", money(originalPrice(b)), "free_tag", freeTag(b), "pubdate", b.getString("pubdate"),
                "orientation", b.optString("orientation"), "thumb", image("thumb", id), "image", image("cover", id),
                "description", b.getString("desc"), "file", fileUrl(b, false), "size", size(b, false), "ext", ext(b),
                "file_sd", fileUrl(b, false), "size_sd", size(b, false), "ext_sd", ext(b), "is_copy_sd", "0", "is_copy", "0",
                "file_tr", trial ? fileUrl(b, true) : "", "size_tr", trial ? size(b, true) : "", "ext_tr", trial ? ext(b) : "",
                "publisher_id", String.valueOf(b.optInt("publisher")), "publisher_name", publisherOf(b).getString("name"),
                "series_id", s == null ? "" : String.valueOf(s.getInt("id")), "series_name", s == null ? "" : s.getString("name"),
                "ages_text", a == null ? "" : a.getString("text"), "bundle", bundle == null ? "" : String.valueOf(bundle.getInt("id")),
                "goods_num", "1", "pay_status", owns(userId, id) ? "1" : "0", "regional_restriction", "0");
    }

    private JSONObject seriesItem(JSONObject s) throws Exception {
        int id = s.getInt("id");
        List<JSONObject> list = booksOfSeries(id);
        JSONObject bundle = bundleOfSeries(id);
        JSONObject a = agesOf(s);
        return obj("id", String.valueOf(id), "type", "series", "name", s.getString("name"), "price", seriesPrice(s),
                "original_price", seriesOriginalPrice(list), "free_tag", "", "pubdate", latest(list, "pubdate"),
                "orientation", "", "thumb", image("series", id), "image", image("series", id), "description", s.getString("desc"),
                "publisher_id", String.valueOf(s.optInt("publisher")), "publisher_name", publishers.get(s.optInt("publisher")).getString("name"),
                "series_id", String.valueOf(id), "series_name", s.getString("name"), "ages_text", a == null ? "" : a.getString("text"),
                "bundle", bundle == null ? "" : String.valueOf(bundle.getInt("id")), "goods_num", String.valueOf(list.size()),
                "regional_restriction", "0");
    }

    private JSONObject bundleItem(JSONObject bundle) throws Exception {
        int id = bundle.getInt("id");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int g : ints(bundle, "goods")) list.add(books.get(g));
        JSONObject s = series.get(bundle.optInt("series"));
        JSONObject a = s == null ? null : agesOf(s);
        return obj("id", String.valueOf(id), "type", "bundle", "name", bundle.getString("name"), "price", bundle.getString("price"),
                "original_price", seriesOriginalPrice(list), "free_tag", "", "pubdate", latest(list, "pubdate"),
                "orientation", "", "thumb", image("bundle_thumb", id), "image", image("bundle", id),
                "description", bundle.getString("description"),
                "publisher_id", s == null ? "" : String.valueOf(s.optInt("publisher")),
                "publisher_name", s == null ? "" : publishers.get(s.optInt("publisher")).getString("name"),
                "series_id", s == null ? "" : String.valueOf(s.getInt("id")), "series_name", s == null ? "" : s.getString("name"),
                "ages_text", a == null ? "" : a.getString("text"), "bundle", String.valueOf(id),
                "goods_num", String.valueOf(list.size()), "regional_restriction", "0");
    }

    /** A topic (another recommendation) as a gallery row lists it: the client reads it as goods. */
    private JSONObject topicItem(JSONObject r, int userId) throws Exception {
        int id = r.getInt("id");
        return obj("id", String.valueOf(id), "type", "topic", "name", r.getString("title"), "price", "0.00",
                "original_price", "0.00", "free_tag", "", "pubdate", r.getString("time"), "orientation", "",
                "thumb", image("topic", id), "image", image("topic", id), "description", r.optString("desc"),
                "publisher_id", "", "publisher_name", "", "series_id", "", "series_name", "", "ages_text", "", "bundle", "",
                "goods_num", String.valueOf(recommendationGoods(r, userId).size()), "regional_restriction", "0");
    }

    private JSONObject sortSeriesJson(JSONObject s) throws JSONException {
        int id = s.getInt("id");
        JSONObject bundle = bundleOfSeries(id);
        JSONObject pub = publishers.get(s.optInt("publisher"));
        JSONObject a = agesOf(s);
        String catName = "";
        for (JSONObject c : categories) {
            if (c.getString("cat").equals(s.optString("cat"))) catName = c.getString("name");
        }
        return obj("series_id", id, "series_name", s.getString("name"), "desc", s.getString("desc"), "logo", image("series", id),
                "category_id", Integer.parseInt(s.optString("cat", "0")), "category_name", catName,
                "publisher_id", pub.getInt("id"), "publisher_name", pub.getString("name"),
                "ages_id", a == null ? 0 : a.getInt("id"), "ages_text", a == null ? "" : a.getString("text"),
                "goods", booksOfSeries(id).size(), "bundle", bundle == null ? null : bundle.getInt("id"));
    }

    // ------------------------------------------------------------------ store API

    private JSONObject api(String endpoint, Map<String, String> p) throws Exception {
        storeCalls.add(endpoint + " " + p);
        switch (endpoint) {
            case "children/book": return childrenBook(p);
            case "children/goods": return childrenGoods(p);
            case "children/has_new": return hasNew(p);
            case "children/is_paid": return isPaid(p);
            case "children/tags": return childrenTags(p);
            case "children/privilege_goods": return privilegeGoods(p);
            case "children/splash_screen": return splashScreen(p);
            case "bookstoreserver/boughtBookIds": return boughtBookIds(p);
            case "bookstoreserver/addProposal": return addProposal(p);
            case "bookstoreserver/getProposal": return getProposal(p);
            case "bookstoreserver/my_books": return myBooks(p);
            case "bookstoreserver/updateNum": return updateNum(p);
            case "bookstoreserver/ad": return ad(p);
            case "bookstoreserver/recommendations": return recommendationsReply(p);
            case "bookstoreserver/bundles": return bundlesReply(p);
            case "bookstoreserver/limitedFree": return limitedFree(p);
            case "userserver/userLogin": return userLogin(p);
            case "userserver/userRegister": return userRegister(p);
            case "userserver/signup": return signup(p);
            case "userserver/modifyPwd": return modifyPwd(p);
            case "userserver/retrievePwd": return retrievePwd(p);
            case "userserver/merge": return merge(p);
            case "userserver/set_user_info": return setUserInfo(p);
            case "userserver/send_validation_sms": return sendValidationSms(p);
            case "userserver/validate_mobile": return validateMobile(p);
            case "transaction/purchase": return purchase(p);
            case "notification/register": return notificationRegister(p);
            case "tag/tags": return "1".equals(p.get("hot")) ? hotTags(p) : tagTags(p);
            case "tag/series": return tagSeries(p);
            case "products/publisher_names": return publisherNames(p);
            case "products/series": return productsSeries(p);
            case "score/has_read": return scoreHasRead(p);
            case "score/goods": return p.containsKey("comment") || p.containsKey("score") ? addComment(p) : listComments(p);
            case "discovery/discovery_list": return discoveryList(p);
            case "activity/shared": return activityShared(p);
            case "activity/app_startup": return appStartup(p);
            case "category/child": return categoryChild(p);
            case "category/books": return categoryBooks(p);
            default: return null;
        }
    }

    private JSONObject childrenBook(Map<String, String> p) throws Exception {
        JSONObject b = books.get(intParam(p, "goods", -1));
        if (b == null) {
            return fail(1, "图书不存在");
        }
        return ok().put("book", bookDetail(b, intParam(p, "user", -1)));
    }

    /** Paged, filtered and sorted book list. */
    private JSONObject childrenGoods(Map<String, String> p) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        String ageParam = p.get("ages");
        List<Integer> pubIds = idList(p.get("publisher"));
        List<Integer> tagIds = idList(p.get("tags"));
        int seriesId = intParam(p, "series", -1);
        boolean freeOnly = "free".equals(p.get("charge"));
        String type = p.get("type");
        String keyword = p.get("content") == null ? null : p.get("content").trim().toLowerCase(Locale.ROOT);
        for (JSONObject b : books.values()) {
            if (ageParam != null && !ageParam.isEmpty() && !ageParam.equals("0") && !matchesAges(b, ageParam)) continue;
            if (!pubIds.isEmpty() && !pubIds.contains(b.optInt("publisher"))) continue;
            if (!tagIds.isEmpty() && Collections.disjoint(tagIds, ints(b, "tags"))) continue;
            if (seriesId != -1 && !(b.has("series") && b.optInt("series") == seriesId)) continue;
            if (freeOnly && !isFree(b)) continue;
            if (type != null && !matchesType(b, type)) continue;
            if (keyword != null && !keyword.isEmpty() && !matchesKeyword(b, keyword)) continue;
            list.add(b);
        }
        sortBooks(list, p.get("order_by"), !"asc".equalsIgnoreCase(p.get("sort")));
        int userId = intParam(p, "user", -1);
        JSONArray goods = new JSONArray();
        for (JSONObject b : page(list, intParam(p, "offset", 0), intParam(p, "limit", 20))) {
            goods.put(goodsItem(b, userId));
        }
        return ok().put("goods", goods).put("total", list.size());
    }

    /** "ages" is an age group id, or a range such as "3_6" / "3-6". */
    private boolean matchesAges(JSONObject b, String param) {
        JSONObject a = agesOf(b);
        if (a == null) {
            return false;
        }
        String[] range = param.split("[_-]");
        if (range.length == 2 && range[0].matches("\\d+") && range[1].matches("\\d+")) {
            return a.optInt("from") < Integer.parseInt(range[1]) && a.optInt("to") > Integer.parseInt(range[0]);
        }
        return param.matches("\\d+") && a.optInt("id") == Integer.parseInt(param);
    }

    private boolean agesOverlap(JSONObject o, int from, int to) {
        JSONObject a = agesOf(o);
        return a != null && a.optInt("from") < (to < 0 ? 99 : to) && a.optInt("to") > (from < 0 ? -1 : from);
    }

    /** "type" narrows to a package kind or to free/priced books; other values (scene names, "0") leave the list whole. */
    private boolean matchesType(JSONObject b, String type) throws JSONException {
        switch (type) {
            case "epub": case ".epub": return "epub".equals(b.getString("kind"));
            case "widget": case "package": case ".package": return "widget".equals(b.getString("kind"));
            case "free": return isFree(b);
            case "charge": case "paid": return !isFree(b);
            default: return true;
        }
    }

    private boolean matchesKeyword(JSONObject b, String keyword) throws JSONException {
        StringBuilder text = new StringBuilder(b.getString("name")).append(' ').append(b.getString("desc"))
                .append(' ').append(publisherOf(b).getString("name"));
        JSONObject s = seriesOf(b);
        if (s != null) text.append(' ').append(s.getString("name"));
        for (int t : ints(b, "tags")) text.append(' ').append(tags.get(t).getString("text"));
        return text.toString().toLowerCase(Locale.ROOT).contains(keyword);
    }

    private void sortBooks(List<JSONObject> list, String orderBy, boolean desc) {
        final Collator collator = Collator.getInstance(Locale.CHINA);
        final String by = orderBy == null ? "publishing_time" : orderBy;
        Comparator<JSONObject> c = (x, y) -> {
            try {
                switch (by) {
                    case "price": return Double.compare(price(x), price(y));
                    case "downloads": case "hot": return Integer.compare(downloads.get(x.getInt("id")), downloads.get(y.getInt("id")));
                    case "name": return collator.compare(x.getString("name"), y.getString("name"));
                    case "modification_time": return x.getString("updated").compareTo(y.getString("updated"));
                    default: return x.getString("pubdate").compareTo(y.getString("pubdate"));
                }
            } catch (JSONException e) {
                return 0;
            }
        };
        list.sort(desc ? c.reversed() : c);
    }

    /** Badge counts: items newer than the time the client last looked at each section. */
    private JSONObject hasNew(Map<String, String> p) throws Exception {
        JSONObject result = new JSONObject();
        JSONObject user = userParam(p, "user");
        List<String> times = new ArrayList<String>();
        for (JSONObject r : recommendations.values()) times.add(r.getString("time"));
        result.put("recommendations", badge(times, p.get("recommendations")));
        times = new ArrayList<String>();
        for (JSONObject b : books.values()) {
            if (isFree(b)) {
                JSONObject lf = b.optJSONObject("limited_free");
                times.add(lf != null ? lf.getString("from") + " 00:00:00" : b.getString("pubdate"));
            }
        }
        result.put("free", badge(times, p.get("free")));
        times = new ArrayList<String>();
        for (JSONObject d : discovery.values()) times.add(d.getString("time"));
        result.put("discovery", badge(times, p.get("discovery")));
        times = new ArrayList<String>();
        if (user != null) {
            for (JSONObject c : list(user, "coupons")) {
                if (today(c.getString("time_from"), c.getString("time_to"))) times.add(c.getString("time_from"));
            }
        }
        result.put("coupons", badge(times, p.get("cashcoupon")));
        times = new ArrayList<String>();
        if (user != null) {
            for (JSONObject m : proposals) {
                if (m.getInt("user") == user.getInt("id") && !"0".equals(m.getString("admin"))) times.add(m.getString("time"));
            }
        }
        result.put("proposal", badge(times, p.get("proposal")));
        String latest = app.getString("latest_version");
        String verno = p.get("verno");
        boolean newer = verno != null && compareVersions(latest, verno) > 0;
        result.put("version", obj("count", newer ? 1 : 0, "timestamp", app.getString("release_time"), "version", latest));
        return ok().put("result", result);
    }

    private JSONObject badge(List<String> times, String since) throws JSONException {
        LocalDateTime from = time(since);
        int count = 0;
        String max = "";
        for (String t : times) {
            LocalDateTime at = time(t);
            if (from == null || (at != null && at.isAfter(from))) count++;
            if (t.compareTo(max) > 0) max = t;
        }
        return obj("count", count, "timestamp", max);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    /** 0 when the user owns the goods (or a test set the payment as done: the purchase is then recorded), -8 unpaid, -2 no user. */
    private JSONObject isPaid(Map<String, String> p) throws Exception {
        JSONObject user = userParam(p, "user");
        if (user == null) {
            return fail(-2, "请先登录");
        }
        int goods = intParam(p, "goods", -1);
        if (!books.containsKey(goods) && !bundles.containsKey(goods)) {
            return fail(1, "商品不存在");
        }
        int uid = user.getInt("id");
        boolean all = true;
        for (int id : bundles.containsKey(goods) ? ints(bundles.get(goods), "goods") : Collections.singletonList(goods)) {
            all &= owns(uid, id);
        }
        if (all) {
            return ok();
        }
        if (paid) {
            own(uid, goods);
            return ok();
        }
        return fail(-8, "未付费");
    }

    private JSONObject childrenTags(Map<String, String> p) throws Exception {
        boolean freeOnly = "free".equals(p.get("charge"));
        JSONArray out = new JSONArray();
        for (JSONObject t : tags.values()) {
            int n = 0;
            for (JSONObject b : books.values()) {
                if (ints(b, "tags").contains(t.getInt("id")) && (!freeOnly || isFree(b))) n++;
            }
            if (n > 0) out.put(obj("id", t.getInt("id"), "text", t.getString("text"), "goods", n));
        }
        return ok().put("tags", out);
    }

    private JSONObject privilegeGoods(Map<String, String> p) throws Exception {
        JSONObject user = userParam(p, "user");
        JSONObject b = books.get(intParam(p, "goods", -1));
        JSONObject reply = ok().put("goods", b == null ? JSONObject.NULL : bookDetail(b, user == null ? -1 : user.getInt("id")));
        reply.put("balance", user == null ? "0.00" : user.optString("balance", "0.00"));
        reply.put("exchange_rate", app.optString("exchange_rate", "1.00"));
        JSONArray coupons = new JSONArray();
        if (user != null) {
            for (JSONObject c : list(user, "coupons")) {
                if (today(c.getString("time_from"), c.getString("time_to"))) coupons.put(c);
            }
        }
        return reply.put("cash_coupon", coupons);
    }

    /** Every splash screen already started; the client drops the expired ones itself. */
    private JSONObject splashScreen(Map<String, String> p) throws Exception {
        String day = LocalDate.now().format(DAY);
        JSONArray out = new JSONArray();
        for (JSONObject s : splashScreens) {
            if (s.getString("time_from").compareTo(day) > 0) continue;
            int id = s.getInt("id");
            int act = s.optInt("activity");
            out.put(obj("id", id, "img_mobile", image("splash_mobile", id), "img_pad", image("splash_pad", id),
                    "is_pass", s.getInt("is_pass"), "time_from", s.getString("time_from"), "time_to", s.getString("time_to"),
                    "activity_des_url", act == 0 ? "" : storeUrl() + "web/activity/?id=" + act,
                    "share_active_title", s.optString("share_active_title"), "share_active_intro", s.optString("share_active_intro")));
        }
        return ok().put("imgs_info", out);
    }

    private JSONObject boughtBookIds(Map<String, String> p) throws Exception {
        JSONObject user = userParam(p, "user");
        List<Integer> asked = idList(p.get("goods"));
        JSONArray ids = new JSONArray();
        if (user != null) {
            for (int id : owned.get(user.getInt("id")).keySet()) {
                if (asked.isEmpty() || asked.contains(id)) ids.put(String.valueOf(id));
            }
        }
        return ok().put("goods_ids", ids);
    }

    private JSONObject addProposal(Map<String, String> p) throws Exception {
        JSONObject user = userParam(p, "userid");
        String content = p.get("content");
        if (user == null) {
            return fail(1, "用户不存在");
        }
        if (content == null || content.trim().isEmpty()) {
            return fail(1, "内容不能为空");
        }
        proposals.add(obj("id", nextProposalId++, "user", user.getInt("id"), "admin", "0", "time", now(), "content", content));
        return ok();
    }

    /** The user's messages and the replies to them, newest first. */
    private JSONObject getProposal(Map<String, String> p) throws Exception {
        JSONObject user = userParam(p, "user");
        List<JSONObject> mine = new ArrayList<JSONObject>();
        if (user != null) {
            for (JSONObject m : proposals) {
                if (m.getInt("user") == user.getInt("id")) mine.add(m);
            }
        }
        mine.sort((x, y) -> y.optString("time").compareTo(x.optString("time")));
        JSONArray out = new JSONArray();
        for (JSONObject m : page(mine, intParam(p, "offset", 0), intParam(p, "limit", 20))) {
            boolean admin = !"0".equals(m.getString("admin"));
            out.put(obj("id", String.valueOf(m.getInt("id")), "userid", String.valueOf(m.getInt("user")),
                    "username", admin ? "客服" : shownName(user), "content", m.getString("content"),
                    "addtime", m.getString("time"), "admin_id", m.getString("admin")));
        }
        return ok().put("proposal", out);
    }

    /** The user's purchased books, latest purchase first. */
    private JSONObject myBooks(Map<String, String> p) throws Exception {
        JSONObject user = userParam(p, "user");
        if (user == null) {
            return fail(1, "用户不存在");
        }
        List<Map.Entry<Integer, String>> mine = new ArrayList<Map.Entry<Integer, String>>(owned.get(user.getInt("id")).entrySet());
        mine.sort((x, y) -> y.getValue().compareTo(x.getValue()));
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, String> e : page(mine, intParam(p, "offset", 0), intParam(p, "limit", -1))) {
            JSONObject b = books.get(e.getKey());
            JSONObject d = bookDetail(b, user.getInt("id"));
            JSONObject s = seriesOf(b);
            out.put(obj("id", d.get("id"), "desc", d.get("desc"), "name", d.get("name"), "thumb", image("thumb", e.getKey()),
                    "image", d.get("image"), "file", d.get("file"), "size", d.get("size"), "ext", d.get("ext"),
                    "file_sd", d.get("file_sd"), "size_sd", d.get("size_sd"), "ext_sd", d.get("ext_sd"), "file_tr", d.get("file_tr"), "size_tr", d.get("size_tr"),
                    "ext_tr", d.get("ext_tr"), "is_copy", "0", "is_copy_sd", "0", "price", d.get("price"),
                    "pubcompany", d.get("publisher_name"), "fileupdatetime", d.get("fileupdatetime"),
                    "orientation", b.optString("orientation"), "series_id", d.get("series_id"), "publisher_id", d.get("publisher_id"),
                    "seriesname", s == null ? "" : s.getString("name"), "pubdetaildate", d.get("pubdate"), "dTime", e.getValue(),
                    "free_tag", d.get("free_tag")));
        }
        return ok().put("boughtbook", out);
    }

    private JSONObject updateNum(Map<String, String> p) throws Exception {
        int id = intParam(p, "bookid", -1);
        if (!books.containsKey(id)) {
            return fail(1, "图书不存在");
        }
        downloads.put(id, downloads.get(id) + 1);
        return ok().put("num", downloads.get(id));
    }

    private JSONObject ad(Map<String, String> p) throws Exception {
        String division = p.get("division");
        JSONArray out = new JSONArray();
        for (JSONObject a : ads) {
            if (division != null && !division.equals(a.getString("division"))) continue;
            String external = a.optString("external");
            if (external.startsWith("activity:")) {
                external = storeUrl() + "web/activity/?id=" + external.substring(9);
            }
            out.put(obj("id", String.valueOf(a.getInt("id")), "image_url", image("ad", a.getInt("id")),
                    "description", a.getString("description"), "type_code", String.valueOf(a.getInt("type_code")),
                    "external_url", external, "target_id", String.valueOf(a.getInt("target_id")), "title", a.getString("title"),
                    "share_active_title", a.optString("share_active_title"), "share_active_intro", a.optString("share_active_intro")));
        }
        return ok().put("ad", out);
    }

    /** The goods of a recommendation: its listed items (books, series, bundles, topics), or the books its rule picks (most downloaded, newest). */
    private List<JSONObject> recommendationGoods(JSONObject r, int userId) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        String rule = r.optString("rule");
        if (!rule.isEmpty()) {
            List<JSONObject> list = new ArrayList<JSONObject>(books.values());
            sortBooks(list, rule.equals("downloads") ? "downloads" : "publishing_time", true);
            for (JSONObject b : page(list, 0, r.optInt("count", 6))) out.add(shortItem(b, userId));
            return out;
        }
        for (JSONObject item : list(r, "items")) {
            int id = item.getInt("id");
            switch (item.getString("type")) {
                case "series": out.add(seriesItem(series.get(id))); break;
                case "bundle": out.add(bundleItem(bundles.get(id))); break;
                case "topic": out.add(topicItem(recommendations.get(id), userId)); break;
                default: out.add(shortItem(books.get(id), userId)); break;
            }
        }
        return out;
    }

    private JSONObject recommendationsReply(Map<String, String> p) throws Exception {
        int userId = intParam(p, "user", -1);
        if (p.containsKey("recommendation")) {
            JSONObject r = recommendations.get(intParam(p, "recommendation", -1));
            if (r == null) {
                return fail(1, "推荐不存在");
            }
            JSONArray goods = new JSONArray();
            for (JSONObject g : page(recommendationGoods(r, userId), intParam(p, "offset", 0), intParam(p, "limit", -1))) goods.put(g);
            return ok().put("recommendation", obj("id", String.valueOf(r.getInt("id")), "title", r.getString("title"),
                    "type", r.getString("type"), "gallery", r.getString("gallery"), "goods", goods));
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject r : recommendations.values()) if (!r.optBoolean("topic")) rows.add(r);
        JSONArray out = new JSONArray();
        for (JSONObject r : page(rows, intParam(p, "offset", 0), intParam(p, "limit", -1))) {
            JSONArray goods = new JSONArray();
            for (JSONObject g : recommendationGoods(r, userId)) goods.put(g);
            out.put(obj("id", String.valueOf(r.getInt("id")), "title", r.getString("title"), "type", r.getString("type"),
                    "gallery", r.getString("gallery"), "goods", goods));
        }
        return ok().put("recommendations", out);
    }

    private JSONObject bundlesReply(Map<String, String> p) throws Exception {
        JSONObject bundle = bundles.get(intParam(p, "bundle", -1));
        if (bundle == null) {
            return fail(1, "套装不存在");
        }
        int userId = intParam(p, "user", -1);
        int id = bundle.getInt("id");
        List<JSONObject> list = new ArrayList<JSONObject>();
        int purchased = 0;
        for (int g : ints(bundle, "goods")) {
            list.add(books.get(g));
            if (owns(userId, g)) purchased++;
        }
        JSONArray goods = new JSONArray();
        for (JSONObject b : page(list, intParam(p, "offset", 0), intParam(p, "limit", -1))) goods.put(shortItem(b, userId));
        return ok().put("bundle", obj("id", String.valueOf(id), "goods_id", String.valueOf(id), "name", bundle.getString("name"),
                "description", bundle.getString("description"), "image", image("bundle", id), "thumb", image("bundle_thumb", id),
                "price", bundle.getString("price"), "original_price", seriesOriginalPrice(list),
                "purchased", String.valueOf(purchased), "pay_status", purchased == list.size() ? "1" : "0", "goods", goods));
    }

    /** Books free for a limited time (queyFlg 1 or 2) and books free for good (queyFlg 1 or 3), each paged. */
    private JSONObject limitedFree(Map<String, String> p) throws Exception {
        int flag = intParam(p, "queyFlg", 1);
        List<JSONObject> limited = new ArrayList<JSONObject>();
        List<JSONObject> permanent = new ArrayList<JSONObject>();
        for (JSONObject b : books.values()) {
            if (limitedFreeNow(b)) limited.add(b);
            else if (isFree(b)) permanent.add(b);
        }
        sortBooks(limited, "publishing_time", true);
        sortBooks(permanent, "publishing_time", true);
        JSONObject reply = ok();
        if (flag != 3) {
            JSONArray a = new JSONArray();
            for (JSONObject b : page(limited, intParam(p, "offset_lim", 0), intParam(p, "limit_lim", -1))) a.put(freeItem(b));
            reply.put("goods_limited_free", a);
        }
        if (flag != 2) {
            JSONArray a = new JSONArray();
            for (JSONObject b : page(permanent, intParam(p, "offset_fre", 0), intParam(p, "limit_fre", -1))) a.put(freeItem(b));
            reply.put("goods_permanent_free", a);
        }
        return reply;
    }

    private JSONObject freeItem(JSONObject b) throws Exception {
        JSONObject d = bookDetail(b, -1);
        String catName = "";
        for (JSONObject c : categories) {
            if (c.getString("cat").equals(b.optString("cat"))) catName = c.getString("name");
        }
        return obj("id", b.getInt("id"), "name", d.get("name"), "price", d.get("price"), "description", d.get("desc"),
                "pubdate", d.get("pubdate"), "updatetime", b.getString("updated"), "is_bundle", "0",
                "score_average", d.get("score_average"), "raters", d.get("raters"), "free_tag", d.get("free_tag"),
                "original_price", d.get("original_price"), "orientation", b.optString("orientation"), "pay_code", d.get("pay_code"),
                "image", d.get("image"), "thumb", image("thumb", b.getInt("id")), "publisher_name", d.get("publisher_name"),
                "category_name", catName, "pay_status", "0", "publisher_id", d.get("publisher_id"), "category_id", b.optString("cat"),
                "series_id", d.get("series_id"), "series_name", d.get("series_name"), "ages_id", d.get("ages_id"),
                "ages_text", d.get("ages_text"), "fileupdatetime", d.get("fileupdatetime"), "size", d.get("size"),
                "file", d.get("file"), "ext", d.get("ext"), "is_copy", "0",
                "fileupdatetime_sd", "", "size_sd", d.get("size_sd"), "file_sd", d.get("file_sd"), "ext_sd", d.get("ext_sd"), "is_copy_sd", "0",
                "fileupdatetime_tr", "", "size_tr", d.get("size_tr"), "file_tr", d.get("file_tr"), "ext_tr", d.get("ext_tr"),
                "regional_restriction", "0");
    }

    private JSONObject userReply(JSONObject u) throws JSONException {
        return ok().put("userid", String.valueOf(u.getInt("id"))).put("username", u.optString("username"))
                .put("mobile", u.optString("mobile")).put("email", u.optString("email"))
                .put("user_truename", u.optString("user_truename")).put("user_ico", u.optString("user_ico"))
                .put("user_gender", u.optString("user_gender")).put("user_birthday", u.optString("user_birthday"))
                .put("org_type", u.optString("org_type"));
    }

    /** Log in with user name, e-mail or mobile number; 2 = no such user, 4 = wrong password. */
    private JSONObject userLogin(Map<String, String> p) throws Exception {
        JSONObject u = userByLogin(p.get("username"));
        if (u == null) {
            return fail(2, "用户名不存在");
        }
        if (!u.optString("password").equals(p.get("password"))) {
            return fail(4, "密码错误");
        }
        u.put("last_uid", p.containsKey("uid") ? p.get("uid") : "");
        return userReply(u);
    }

    /** New account; error "1" = name taken, "2" = e-mail taken. No name but a password: the start page's
     *  device account, the password being the device id (the same device gets the same account). */
    private JSONObject userRegister(Map<String, String> p) throws Exception {
        String name = p.get("username");
        String email = p.get("email");
        if ((name == null || name.isEmpty()) && p.get("password") != null && !p.get("password").isEmpty()) {
            JSONObject device = userWith("device", p.get("password"), null);
            return userReply(device != null ? device : newUser(nextUserId).put("device", p.get("password")));
        }
        if (name == null || name.isEmpty() || p.get("password") == null || p.get("password").isEmpty()) {
            return fail(1, "3");
        }
        if (userWith("username", name, null) != null) {
            return fail(1, "1");
        }
        if (email != null && email.contains("@") && userWith("email", email, null) != null) {
            return fail(1, "2");
        }
        JSONObject u = newUser(nextUserId);
        u.put("username", name).put("password", p.get("password")).put("email", email == null ? "" : email);
        smsToMobileName(u);
        return userReply(u);
    }

    /** Creates an account, or completes/updates the account with the given id. */
    private JSONObject signup(Map<String, String> p) throws Exception {
        JSONObject u = p.containsKey("id") && p.get("id").matches("\\d+") ? users.get(Integer.valueOf(p.get("id"))) : null;
        // without a password it is a guest account (the app's visitor "游客"): guest names need not be unique
        boolean guest = p.get("password") == null || p.get("password").isEmpty();
        if (!guest && userWith("username", p.get("username"), u) != null) {
            return fail(1, "1");
        }
        String email = p.get("email");
        if (email != null && email.contains("@") && userWith("email", email, u) != null) {
            return fail(1, "2");
        }
        if (u == null) {
            u = newUser(p.containsKey("id") && p.get("id").matches("\\d+") ? Integer.parseInt(p.get("id")) : nextUserId);
        }
        for (String key : new String[] {"username", "email", "password", "user_truename", "user_ico", "user_gender", "user_birthday"}) {
            if (p.get(key) != null && !p.get(key).isEmpty()) {
                u.put(key, p.get(key));
            }
        }
        smsToMobileName(u);
        return ok().put("user_id", u.getInt("id")).put("user_truename", u.optString("user_truename"))
                .put("user_ico", u.optString("user_ico")).put("user_gender", u.optString("user_gender"))
                .put("user_birthday", u.optString("user_birthday"));
    }

    /** 1 = no such user, 2 = wrong old password. */
    private JSONObject modifyPwd(Map<String, String> p) throws Exception {
        JSONObject u = userByLogin(p.get("username"));
        if (u == null) {
            return fail(1, "用户名不存在");
        }
        if (!u.optString("password").equals(p.get("oldpwd"))) {
            return fail(2, "原密码错误");
        }
        if (p.get("newpwd") == null || p.get("newpwd").isEmpty()) {
            return fail(3, "新密码不能为空");
        }
        u.put("password", p.get("newpwd"));
        return ok();
    }

    private JSONObject retrievePwd(Map<String, String> p) throws Exception {
        JSONObject u = userByLogin(p.get("username"));
        if (u == null) {
            return fail(1, "用户名不存在");
        }
        u.put("reset_requested", now());
        return ok();
    }

    /**
     * Merges the guest (to_id) into the account (from_id): purchases, comments and feedback move
     * to the account, which is returned. The passwords come encoded by the client and are not checked.
     */
    private JSONObject merge(Map<String, String> p) throws Exception {
        JSONObject account = users.get(intParam(p, "from_id", -1));
        JSONObject guest = users.get(intParam(p, "to_id", -1));
        if (account == null || guest == null) {
            return fail(1, "用户不存在");
        }
        int to = account.getInt("id");
        int from = guest.getInt("id");
        if (to != from) {
            for (Map.Entry<Integer, String> e : owned.get(from).entrySet()) {
                if (!owned.get(to).containsKey(e.getKey())) owned.get(to).put(e.getKey(), e.getValue());
            }
            owned.get(from).clear();
            for (JSONObject c : comments) if (c.getInt("user") == from) c.put("user", to);
            for (JSONObject m : proposals) if (m.getInt("user") == from) m.put("user", to);
            Set<String> moved = new HashSet<String>();
            for (Iterator<String> it = reads.iterator(); it.hasNext();) {
                String r = it.next();
                if (r.startsWith(from + ":")) {
                    it.remove();
                    moved.add(to + r.substring(r.indexOf(':')));
                }
            }
            reads.addAll(moved);
        }
        return userReply(account);
    }

    /** Stores the user's profile fields; the password field comes encoded by the client and is not checked. */
    private JSONObject setUserInfo(Map<String, String> p) throws Exception {
        JSONObject u = users.get(intParam(p, "user_id", -1));
        if (u == null) {
            return fail(1, "用户不存在");
        }
        String[][] keys = {{"gender", "user_gender"}, {"birthday", "user_birthday"}, {"ico", "user_ico"},
                {"truename", "user_truename"}, {"email", "email"}};
        for (String[] k : keys) {
            if (p.containsKey(k[0])) u.put(k[1], p.get(k[0]));
        }
        return ok();
    }

    /** An account named by a mobile number gets the number's validation code by SMS, as send_validation_sms gives it. */
    private void smsToMobileName(JSONObject u) throws JSONException {
        String mobile = u.optString("username");
        if (mobile.matches("1\\d{10}") && u.optString("mobile").isEmpty()) {
            smsCodes.put(mobile, new String[] {String.format("%06d", random.nextInt(1000000)), String.valueOf(u.getInt("id"))});
        }
    }

    private JSONObject sendValidationSms(Map<String, String> p) throws Exception {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail(1, "手机号码格式不正确");
        }
        JSONObject holder = userWith("mobile", mobile, null);
        JSONObject user = userParam(p, "user");
        if (holder != null && holder != user) {
            return fail(1, "该手机号已被注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[] {code, user == null ? "" : String.valueOf(user.getInt("id"))});
        return ok();
    }

    private JSONObject validateMobile(Map<String, String> p) throws Exception {
        String mobile = p.get("mobile");
        String[] sent = mobile == null ? null : smsCodes.get(mobile);
        if (sent == null || !sent[0].equals(p.get("code"))) {
            return fail(1, "验证码错误");
        }
        smsCodes.remove(mobile);
        if (!sent[1].isEmpty() && users.containsKey(Integer.valueOf(sent[1]))) {
            users.get(Integer.valueOf(sent[1])).put("mobile", mobile);
        }
        return ok();
    }

    /** Refused unless a test set the payment as done; then the goods (receipt) become the user's. */
    private JSONObject purchase(Map<String, String> p) throws Exception {
        JSONObject user = userParam(p, "user");
        int goods = intParam(p, "receipt", -1);
        if (user == null) {
            return fail(1, "请先登录");
        }
        if (!books.containsKey(goods) && !bundles.containsKey(goods)) {
            return fail(1, "商品不存在");
        }
        if (!paid) {
            return fail(1, "支付未完成");
        }
        int uid = user.getInt("id");
        own(uid, goods);
        JSONArray files = new JSONArray();
        for (int id : bundles.containsKey(goods) ? ints(bundles.get(goods), "goods") : Collections.singletonList(goods)) {
            JSONObject d = bookDetail(books.get(id), uid);
            files.put(obj("goods_id", String.valueOf(id), "file", d.get("file"), "size", d.get("size"), "ext", d.get("ext"),
                    "file_sd", d.get("file_sd"), "size_sd", d.get("size_sd"), "ext_sd", d.get("ext_sd"), "file_tr", d.get("file_tr"), "size_tr", d.get("size_tr"),
                    "ext_tr", d.get("ext_tr"), "is_copy", "0", "is_copy_sd", "0", "free_tag", d.get("free_tag")));
        }
        return ok().put("goods_files", files).put("url", storeUrl() + "web/share/?goods=" + goods + "&user=" + uid);
    }

    private JSONObject notificationRegister(Map<String, String> p) throws Exception {
        String token = p.get("token");
        if (token == null || token.isEmpty()) {
            return fail(1, "token为空");
        }
        notificationTokens.add(token);
        return ok();
    }

    private JSONObject hotTags(Map<String, String> p) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject t : tags.values()) {
            if (t.optBoolean("hot")) out.put(obj("id", t.getInt("id"), "text", t.getString("text")));
        }
        return ok().put("tags", out);
    }

    /** Tags with the number of matching books; here "tags" carries series ids. */
    private JSONObject tagTags(Map<String, String> p) throws Exception {
        List<Integer> seriesIds = idList(p.get("tags"));
        int from = intParam(p, "age_from", -1);
        int to = intParam(p, "age_to", -1);
        int pub = intParam(p, "publisher", -1);
        JSONArray out = new JSONArray();
        for (JSONObject t : tags.values()) {
            int n = 0;
            for (JSONObject b : books.values()) {
                if (!ints(b, "tags").contains(t.getInt("id"))) continue;
                if (!seriesIds.isEmpty() && !(b.has("series") && seriesIds.contains(b.optInt("series")))) continue;
                if ((from >= 0 || to >= 0) && !agesOverlap(b, from, to)) continue;
                if (pub != -1 && b.optInt("publisher") != pub) continue;
                n++;
            }
            if (n > 0) out.put(obj("id", t.getInt("id"), "text", t.getString("text"), "goods", n));
        }
        return ok().put("tags", out);
    }

    /** Series having books with any of the tags, filtered by ages and publisher, paged. */
    private JSONObject tagSeries(Map<String, String> p) throws Exception {
        List<Integer> tagIds = idList(p.get("tags"));
        int from = intParam(p, "age_from", -1);
        int to = intParam(p, "age_to", -1);
        int pub = intParam(p, "publisher", -1);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject s : series.values()) {
            if (pub != -1 && s.optInt("publisher") != pub) continue;
            if ((from >= 0 || to >= 0) && !agesOverlap(s, from, to)) continue;
            boolean tagged = tagIds.isEmpty();
            for (JSONObject b : booksOfSeries(s.getInt("id"))) {
                tagged |= !Collections.disjoint(tagIds, ints(b, "tags"));
            }
            if (tagged) list.add(s);
        }
        JSONArray out = new JSONArray();
        for (JSONObject s : page(list, intParam(p, "offset", 0), intParam(p, "limit", -1))) out.put(sortSeriesJson(s));
        return ok().put("series", out);
    }

    /** The publishers of the given ids, or all of them (with their logos) when no ids are given. */
    private JSONObject publisherNames(Map<String, String> p) throws Exception {
        JSONArray out = new JSONArray();
        List<Integer> ids = idList(p.get("ids"));
        for (int id : ids.isEmpty() ? publishers.keySet() : ids) {
            JSONObject pub = publishers.get(id);
            if (pub != null) out.put(obj("id", String.valueOf(id), "name", pub.getString("name"), "short_name", pub.getString("short_name"),
                    "logo", image("publisher", id)));
        }
        return ok().put("names", out);
    }

    private JSONObject productsSeries(Map<String, String> p) throws Exception {
        JSONObject s = series.get(intParam(p, "series", -1));
        if (s == null) {
            return fail(1, "系列不存在");
        }
        JSONObject bundle = bundleOfSeries(s.getInt("id"));
        JSONObject a = agesOf(s);
        return ok().put("series", obj("id", s.getInt("id"), "name", s.getString("name"), "description", s.getString("desc"),
                "logoURL", image("series", s.getInt("id")), "agesText", a == null ? "" : a.getString("text"),
                "publisherName", publishers.get(s.optInt("publisher")).getString("name"),
                "bundle", bundle == null ? null : bundle.getInt("id")));
    }

    /** 1 when the user owns the book, turned its pages (statistics) or commented on it. */
    private JSONObject scoreHasRead(Map<String, String> p) throws Exception {
        JSONObject user = userParam(p, "user");
        int target = intParam(p, "target", -1);
        return ok().put("has_read", user != null && hasRead(user.getInt("id"), target) ? 1 : 0);
    }

    /** Comments of a book, newest first, paged by offset/limit over the list as it stood at "timestamp" (when given); "timestamp" answers that time, or now. */
    private JSONObject listComments(Map<String, String> p) throws Exception {
        int goods = intParam(p, "goods", -1);
        LocalDateTime asOf = time(p.get("timestamp"));
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : comments) {
            if (c.getInt("goods") != goods) continue;
            if (asOf != null && time(c.getString("time")).isAfter(asOf)) continue;
            list.add(c);
        }
        list.sort((x, y) -> x.optString("time").equals(y.optString("time")) ? y.optInt("id") - x.optInt("id")
                : y.optString("time").compareTo(x.optString("time")));
        list = page(list, intParam(p, "offset", 0), intParam(p, "limit", 20));
        JSONArray out = new JSONArray();
        for (JSONObject c : list) {
            JSONObject u = users.get(c.getInt("user"));
            out.put(obj("id", String.valueOf(c.getInt("id")), "user_name", u == null ? "" : shownName(u),
                    "score", String.valueOf(c.getInt("score")), "creation_time", c.getString("time"), "comment", c.getString("comment")));
        }
        return ok().put("comments", out).put("timestamp", asOf != null ? asOf.format(TS) : now());
    }

    /** A new comment; 30 = the user has not read the book (owned, pages turned or commented); the client's "read" flag is no proof. */
    private JSONObject addComment(Map<String, String> p) throws Exception {
        JSONObject user = userParam(p, "user");
        JSONObject book = books.get(intParam(p, "goods", -1));
        int score = intParam(p, "score", 0);
        String text = p.get("comment");
        if (user == null) {
            return fail(1, "用户不存在");
        }
        if (book == null) {
            return fail(1, "图书不存在");
        }
        if (score < 1 || score > 5 || text == null || text.trim().isEmpty()) {
            return fail(1, "评分或评论内容无效");
        }
        int uid = user.getInt("id");
        if (!hasRead(uid, book.getInt("id"))) {
            return fail(30, "您在阅读后方可评论。");
        }
        reads.add(uid + ":" + book.getInt("id"));
        comments.add(obj("id", nextCommentId++, "goods", book.getInt("id"), "user", uid, "score", score, "time", now(), "comment", text));
        return ok();
    }

    private JSONObject discoveryList(Map<String, String> p) throws Exception {
        JSONArray out = new JSONArray();
        List<JSONObject> list = new ArrayList<JSONObject>(discovery.values());
        list.sort((x, y) -> y.optString("time").compareTo(x.optString("time")));
        for (JSONObject d : list) {
            int id = d.getInt("id");
            String type = d.getString("type");
            // an "_app" activity item links to the activity page; the client adds ?user=..&activity=<active_id>
            String link = !type.equals("_link") ? "" : "_app".equals(d.optString("active_type")) ? storeUrl() + "web/activity/"
                    : storeUrl() + "web/discovery/?id=" + id;
            out.put(obj("id", String.valueOf(id), "title", d.getString("title"), "abstract", d.getString("abstract"),
                    "type", type, "is_headline", d.getString("is_headline"), "link_url", link,
                    "img_url", "uploads/discovery/" + id + ".png", "thumbnail_url", "uploads/discovery/" + id + "_thumb.png",
                    "active_id", d.optString("active_id"), "active_type", d.optString("active_type"),
                    "active_type_id", d.optString("active_type_id"), "share_url", storeUrl() + "web/discovery/?id=" + id,
                    "cat_type", d.optString("cat_type")));
        }
        return ok().put("discoveryArray", out);
    }

    private JSONObject activeActivity(String type) throws JSONException {
        for (JSONObject a : activities.values()) {
            if (type.equals(a.getString("type")) && today(a.getString("from"), a.getString("to"))) return a;
        }
        return null;
    }

    private JSONObject activityShared(Map<String, String> p) throws Exception {
        JSONObject a = activeActivity("shared");
        String user = p.containsKey("user") ? p.get("user") : "";
        return ok().put("promotion", a == null ? obj("promotion_exists", 0, "url", "")
                : obj("promotion_exists", 1, "url", storeUrl() + "web/activity/?id=" + a.getInt("id") + "&user=" + user));
    }

    private JSONObject appStartup(Map<String, String> p) throws Exception {
        JSONObject a = activeActivity("startup");
        String user = p.containsKey("user") ? p.get("user") : "";
        return ok().put("url", a == null ? "" : storeUrl() + "web/activity/?id=" + a.getInt("id") + "&user=" + user);
    }

    /** Categories and sub-categories; with an age group id, only those holding books of that age. */
    private JSONObject categoryChild(Map<String, String> p) throws Exception {
        int age = intParam(p, "age", 0);
        JSONArray out = new JSONArray();
        for (JSONObject c : categories) {
            JSONArray subs = new JSONArray();
            for (JSONObject sc : list(c, "sublist")) {
                boolean any = false;
                for (JSONObject b : books.values()) {
                    any |= sc.getString("subcat").equals(b.optString("subcat")) && (age == 0 || b.optInt("ages_id") == age);
                }
                if (any) subs.put(obj("subcat", sc.getString("subcat"), "name", sc.getString("name"),
                        "logo", image("category", sc.getString("subcat"))));
            }
            if (subs.length() > 0) out.put(obj("cat", c.getString("cat"), "name", c.getString("name"),
                    "logo", image("category", c.getString("cat")), "sublist", subs));
        }
        return ok().put("list", out);
    }

    /** A category's books, a series counted once, of one age group (0 = all); sort 0 = by name, 1 = newest first. */
    private JSONObject categoryBooks(Map<String, String> p) throws Exception {
        String cat = p.containsKey("cat") ? p.get("cat") : "0";
        String subcat = p.containsKey("subcat") ? p.get("subcat") : "0";
        int age = intParam(p, "age", 0);
        Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
        for (JSONObject b : books.values()) {
            if (age != 0 && b.optInt("ages_id") != age) continue;
            if (!cat.equals("0") && !cat.isEmpty() && !cat.equals(b.optString("cat"))) continue;
            if (!subcat.equals("0") && !subcat.isEmpty() && !subcat.equals(b.optString("subcat"))) continue;
            String key = b.has("series") ? "s" + b.optInt("series") : "b" + b.getInt("id");
            if (!groups.containsKey(key)) groups.put(key, new ArrayList<JSONObject>());
            groups.get(key).add(b);
        }
        List<JSONObject> entries = new ArrayList<JSONObject>();
        for (Map.Entry<String, List<JSONObject>> g : groups.entrySet()) {
            List<JSONObject> list = g.getValue();
            JSONObject first = list.get(0);
            JSONObject s = g.getKey().startsWith("s") ? seriesOf(first) : null;
            String intro = s == null ? first.getString("desc") : s.getString("desc");
            entries.add(obj("attrs", attrs(list), "book_id", s == null ? String.valueOf(first.getInt("id")) : "",
                    "book_num", String.valueOf(list.size()),
                    "cover", s == null ? image("cover", first.getInt("id")) : image("series", s.getInt("id")),
                    "is_one_book", s == null, "s_intro", intro.length() > 20 ? intro.substring(0, 20) : intro,
                    "series_id", s == null ? "" : String.valueOf(s.getInt("id")),
                    "series_name", s == null ? first.getString("name") : s.getString("name"),
                    "_time", latest(list, "pubdate")));
        }
        final Collator collator = Collator.getInstance(Locale.CHINA);
        if (intParam(p, "sort", 0) == 1) {
            entries.sort((x, y) -> y.optString("_time").compareTo(x.optString("_time")));
        } else {
            entries.sort((x, y) -> collator.compare(x.optString("series_name"), y.optString("series_name")));
        }
        JSONArray out = new JSONArray();
        for (JSONObject e : page(entries, intParam(p, "offset", 0), intParam(p, "limit", 40))) {
            e.remove("_time");
            out.put(e);
        }
        return ok().put("books", out);
    }

    // ------------------------------------------------------------------ statistics host

    /**
     * client/signup, startup, download and turn_to_page answer a new id in "result"; quit,
     * downloaded and quit_reading need an id given before. Batch page turns (POST "list") and crash
     * logs are stored. Replies carry both "status" and "statuscode".
     */
    private JSONObject stats(String path, Map<String, String> p, String method) throws Exception {
        StringBuilder line = new StringBuilder(path);
        String sep = " ";
        for (Map.Entry<String, String> e : p.entrySet()) {
            line.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = "&";
        }
        statsEvents.add(line.toString());
        String user = p.containsKey("user") ? p.get("user") : "-1";
        switch (path) {
            case "client/signup":
            case "client/startup":
            case "client/download":
                return statsId(path, user + ":" + (p.containsKey("goods") ? p.get("goods") : ""));
            case "client/turn_to_page":
                if (p.containsKey("list")) {
                    JSONArray pagesRead = new JSONArray(p.get("list"));
                    for (int i = 0; i < pagesRead.length(); i++) {
                        reads.add(user + ":" + pagesRead.getJSONObject(i).optString("goods"));
                    }
                    return obj("status", 0, "statuscode", 0);
                }
                if (p.containsKey("previousReadId") && !statsIds.containsKey(p.get("previousReadId"))) {
                    return obj("status", 1, "statuscode", 1, "error", "未知的阅读记录");
                }
                reads.add(user + ":" + p.get("goods"));
                return statsId(path, user + ":" + p.get("goods"));
            case "client/quit":
                return known(p.get("startupId"));
            case "client/downloaded":
                return known(p.get("downloadId"));
            case "client/quit_reading":
                return known(p.get("previousReadId"));
            case "client/purchase":
            case "client/crash":
                return obj("status", 0, "statuscode", 0);
            default:
                return obj("status", 1, "statuscode", 1, "error", "未知接口");
        }
    }

    private JSONObject statsId(String path, String what) throws JSONException {
        String id = String.valueOf(nextStatsId++);
        statsIds.put(id, path + " " + what);
        return obj("status", 0, "statuscode", 0, "result", id);
    }

    private JSONObject known(String id) throws JSONException {
        return id != null && statsIds.containsKey(id) ? obj("status", 0, "statuscode", 0)
                : obj("status", 1, "statuscode", 1, "error", "未知的编号");
    }

    // ------------------------------------------------------------------ web pages

    /** web/discovery/, web/activity/[id], web/share/ and intro/products.html. */
    private String webPage(List<String> rest, Map<String, String> p) throws Exception {
        String kind = rest.get(0).equals("intro") ? "intro" : rest.size() > 1 ? rest.get(1) : "";
        StringBuilder body = new StringBuilder();
        switch (kind) {
            case "discovery": {
                body.append("<h2>发现</h2>\n");
                for (JSONObject d : discovery.values()) {
                    int id = d.getInt("id");
                    body.append("<div class=\"item\" id=\"item-").append(id).append("\"><h3>")
                            .append(StoreFiles.escapeHtml(d.getString("title"))).append("</h3><img src=\"")
                            .append(base).append("manager/uploads/discovery/").append(id).append(".png\"/><p>")
                            .append(StoreFiles.escapeHtml(d.getString("content"))).append("</p></div>\n");
                }
                // show one item when asked by ?id= or by #id=..&type=..
                body.append("<script>var want = '").append(p.containsKey("id") ? p.get("id").replaceAll("\\D", "") : "")
                        .append("'; var m = /id=(\\d+)/.exec(location.hash); if (m) want = m[1];"
                        + " if (want) { var items = document.querySelectorAll('.item');"
                        + " for (var i = 0; i < items.length; i++) if (items[i].id != 'item-' + want) items[i].style.display = 'none'; }</script>");
                return StoreFiles.page("发现", body.toString());
            }
            case "activity": {
                int id = rest.size() > 2 && rest.get(2).matches("\\d+") ? Integer.parseInt(rest.get(2)) : intParam(p, "id", intParam(p, "activity", -1));
                JSONObject a = activities.get(id);
                if (a == null) {
                    return null;
                }
                body.append("<h2>").append(StoreFiles.escapeHtml(a.getString("title"))).append("</h2><p>")
                        .append(StoreFiles.escapeHtml(a.getString("body"))).append("</p><p>活动时间：")
                        .append(a.getString("from")).append(" 至 ").append(a.getString("to")).append("</p>");
                return StoreFiles.page(a.getString("title"), body.toString());
            }
            case "share": {
                int id = intParam(p, "goods", -1);
                JSONObject b = books.get(id);
                JSONObject bundle = bundles.get(id);
                if (b == null && bundle == null) {
                    return null;
                }
                String name = b != null ? b.getString("name") : bundle.getString("name");
                String desc = b != null ? b.getString("desc") : bundle.getString("description");
                body.append("<h2>").append(StoreFiles.escapeHtml(name)).append("</h2><img src=\"")
                        .append(b != null ? image("cover", id) : image("bundle", id)).append("\"/><p>")
                        .append(StoreFiles.escapeHtml(desc)).append("</p>");
                return StoreFiles.page(name, body.toString());
            }
            case "intro": {
                int seriesId = intParam(p, "series", -1);
                for (JSONObject b : books.values()) {
                    if (seriesId != -1 && !(b.has("series") && b.optInt("series") == seriesId)) continue;
                    body.append("<div class=\"item\" id=\"item-").append(b.getInt("id")).append("\"><h3>")
                            .append(StoreFiles.escapeHtml(b.getString("name"))).append("</h3><img src=\"")
                            .append(image("thumb", b.getInt("id"))).append("\"/><p>")
                            .append(StoreFiles.escapeHtml(b.getString("desc"))).append("</p></div>\n");
                }
                body.append("<script>var m = /^#(\\d+)/.exec(location.hash); if (m) { var items = document.querySelectorAll('.item');"
                        + " for (var i = 0; i < items.length; i++) if (items[i].id != 'item-' + m[1]) items[i].style.display = 'none'; }</script>");
                return StoreFiles.page("图书介绍", body.toString());
            }
            default:
                return null;
        }
    }
}
