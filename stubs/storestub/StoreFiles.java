// Stand-in for the store server's file hosting (covers, splash/ad/discovery images, book packages):
// part of storestub.StoreServer. Images are solid-colour PNGs made here; book packages are zipped
// from the plain-text templates under books/ with each book's title, author and description filled in;
// a .ygb book (the reader engine's) is its page pictures, zipped.
package storestub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StoreFiles {

    /** Files of each package kind, relative to books/<kind>/. */
    static final List<String> EPUB_FILES = Arrays.asList("META-INF/container.xml", "OEBPS/content.opf",
            "OEBPS/toc.ncx", "OEBPS/style.css", "OEBPS/chapter1.xhtml", "OEBPS/chapter2.xhtml", "OEBPS/chapter3.xhtml");
    static final List<String> WIDGET_FILES = Arrays.asList("config.xml", "index.html", "df.json");

    /** Pages of a .ygb book. */
    static final int YGB_PAGES = 3;

    /** Lines carrying this marker are left out of the trial copy. */
    private static final String FULL_ONLY = "<!--full-->";

    /** Fixed entry time, so a package always zips to the same bytes and size. */
    private static final long ENTRY_TIME = 1420070400000L;

    private StoreFiles() {
    }

    static String resourceText(String path) throws IOException {
        try (InputStream in = StoreServer.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IOException("missing resource " + path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Zips one book: an epub (mimetype stored first, then the container, OPF, NCX and chapters) or
     * a widget package (config.xml, index.html, df.json, an icon and a sound) or a .ygb book (pages/pageN.png,
     * which the reader engine shows in name order). The trial copy drops the
     * lines marked full-only and the chapter files only those lines named.
     */
    static byte[] bookPackage(String kind, Map<String, String> values, boolean trial) throws IOException {
        boolean epub = "epub".equals(kind);
        boolean ygb = "ygb".equals(kind);
        List<String> files = epub ? EPUB_FILES : ygb ? new ArrayList<String>() : WIDGET_FILES;
        Set<String> dropped = new LinkedHashSet<String>();
        List<String[]> texts = new ArrayList<String[]>();
        for (String name : files) {
            String text = fill(resourceText("books/" + kind + "/" + name), values, !name.endsWith(".json"));
            if (trial) {
                StringBuilder kept = new StringBuilder();
                for (String line : text.split("\n", -1)) {
                    if (line.contains(FULL_ONLY)) {
                        Matcher m = Pattern.compile("(?:href|src)=\"([^\"]+)\"").matcher(line);
                        while (m.find()) {
                            dropped.add(m.group(1));
                        }
                    } else {
                        kept.append(line).append('\n');
                    }
                }
                text = kept.toString();
            }
            texts.add(new String[] {name, text});
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (epub) {
                byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
                ZipEntry entry = new ZipEntry("mimetype");
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(mime.length);
                CRC32 crc = new CRC32();
                crc.update(mime);
                entry.setCrc(crc.getValue());
                entry.setTime(ENTRY_TIME);
                zip.putNextEntry(entry);
                zip.write(mime);
                zip.closeEntry();
            }
            for (String[] file : texts) {
                String base = file[0].substring(file[0].lastIndexOf('/') + 1);
                if (dropped.contains(base)) {
                    continue;
                }
                putEntry(zip, file[0], file[1].getBytes(StandardCharsets.UTF_8));
            }
            for (int i = 1; ygb && i <= YGB_PAGES; i++) {
                putEntry(zip, "pages/page" + i + ".png", png(320, 240, colour("page/" + values.get("id") + "/" + i)));
            }
            if (!epub && !ygb) {
                putEntry(zip, "icon.png", png(64, 64, colour("icon/" + values.get("id"))));
                putEntry(zip, "sound.wav", wav(440, 8000, 2000));
            }
        }
        return bytes.toByteArray();
    }

    private static void putEntry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(ENTRY_TIME);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    /** Replaces ${key} with the value, escaped for XML/HTML unless the file is JSON. */
    static String fill(String text, Map<String, String> values, boolean markup) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            String v = e.getValue() == null ? "" : e.getValue();
            text = text.replace("${" + e.getKey() + "}", markup ? escapeHtml(v) : v);
        }
        return text;
    }

    static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The chapter titles of the epub template's table of contents, in order. */
    static List<String> epubChapterTitles() throws IOException {
        List<String> titles = new ArrayList<String>();
        Matcher m = Pattern.compile("<navLabel><text>([^<]*)</text></navLabel>").matcher(resourceText("books/epub/OEBPS/toc.ncx"));
        while (m.find()) {
            titles.add(m.group(1));
        }
        return titles;
    }

    /** A colour picked from the name, so each image has its own steady colour. */
    static int colour(String name) {
        // hue from the name, saturation 0.45, brightness 0.92
        double h = (name.hashCode() & 0x7fffffff) % 360 / 60.0;
        double v = 0.92, c = v * 0.45, x = c * (1 - Math.abs(h % 2 - 1)), m = v - c;
        double[][] parts = {{c, x, 0}, {x, c, 0}, {0, c, x}, {0, x, c}, {x, 0, c}, {c, 0, x}};
        double[] p = parts[(int) h % 6];
        return ((int) Math.round((p[0] + m) * 255) << 16) | ((int) Math.round((p[1] + m) * 255) << 8)
                | (int) Math.round((p[2] + m) * 255);
    }

    /** A solid-colour RGB PNG of the given size. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(Deflater.BEST_COMPRESSION))) {
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** A mono 8-bit PCM WAV: a sine tone of the given pitch, samples long at the given rate. */
    static byte[] wav(int hertz, int rate, int samples) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeIntLe(out, 36 + samples);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeIntLe(out, 16);
        writeIntLe(out, 1 | 1 << 16);
        writeIntLe(out, rate);
        writeIntLe(out, rate);
        writeIntLe(out, 1 | 8 << 16);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeIntLe(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write(128 + (int) Math.round(100 * Math.sin(2 * Math.PI * hertz * i / rate)));
        }
        return out.toByteArray();
    }

    private static void writeIntLe(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** A plain UTF-8 web page. */
    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<title>" + escapeHtml(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:1em;line-height:1.6}img{max-width:100%}"
                + ".item{margin-bottom:1.5em}</style></head>\n<body>\n" + body + "\n</body></html>\n";
    }
}
