/*
 * Parses an unpacked EPUB directory and serves its chapters as a single shared instance.
 * openEpubFile resets state through init, then parses container.xml to find the OPF path, the OPF
 * for metadata, manifest and spine (which yields the Chapter list), and the NCX for title, author
 * and nav labels keyed by content src. A config.xml in the directory switches page reads to
 * decryption with a key derived from that file. openPageFile reads chapter HTML by URL and caches
 * it, and Chapter.ChapterPosition walks the chapter list held here. Relative paths are appended
 * directly to epubBaseDir, so the directory passed in must end with a separator.
 */
package com.neusoft.neuchild.sxln.epubreader.engine;

import com.neusoft.neuchild.sxln.epubreader.util.DomUtil;
import com.neusoft.neuchild.sxln.epubreader.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EpubKernel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Relative to epubBaseDir.
     */
    private static final String CONTAINER_FILE = "META-INF/container.xml";

    /**
     * A rootfile is used only when its media-type equals this string.
     */
    private static final String CONTAINER_FILE_MEDIA_TYPE = "application/oebps-package+xml";

    private static EpubKernel instance = new EpubKernel();

    public static synchronized EpubKernel getInstance() {
        return instance;
    }

    /**
     * 解压文件目录
     */
    private String epubBaseDir = "";

    /**
     * Holds at most one path, because parseContainer returns after the first matching rootfile.
     */
    private List<String> opfList;

    private Map<String, String> metadataMap;

    private Map<String, EpubManifestItem> manifestItemMap;

    /**
     * Keyed by each navPoint's content src. getChapterTitle looks it up by a chapter's manifest
     * href, so a title is found only when those two strings match exactly.
     */
    private Map<String, EpubNavMapItem> navItemMap;

    /**
     * The keys are spine positions written as decimal strings ("0", "1", ...), and each maps to
     * its itemref idref.
     */
    private Map<String, String> spineMap;

    /**
     * The spine's toc attribute, which names the NCX manifest item.
     */
    private String ncx;

    private List<Chapter> mChapterList;

    /**
     * Decoded page HTML keyed by full file URL. Only init replaces it.
     */
    private HashMap<String, String> bufferedPages = new HashMap<String, String>();

    private String docTitle, docAuther;

    private DocumentBuilderFactory mDocumentBuilderFactory;

    private DocumentBuilder mDocumentBuilder;

    private boolean isEncrypt = false;

    private boolean isOpened = false;

    /**
     * Set from config.xml when that file exists; init does not clear it.
     */
    private String mKey = null;
    
    /**
     * A plain flag with a getter and setter, which init leaves unchanged.
     */
    private boolean isStart = true;

    private EpubKernel() {
    }

    public class EpubNavMapItem {
        public String navId;
        public String playOrder;
        public String navLabel;
        public String navSrc;// html文件url

        public EpubNavMapItem() {
            super();
        }
    }

    private class EpubManifestItem {
        public String itemId;
        public String href;
        public String mediaType;

        public EpubManifestItem() {
        }
    }

    public void init() throws ParserConfigurationException {
        mDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
        // 禁止加载外部实体
        try {
            // Turns off external general and parameter entities and the loading of external DTDs.
            // If the parser rejects a feature, the catch keeps the default settings.
            mDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            mDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            mDocumentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // 解析器不支持这些特性时沿用默认设置
        }
        mDocumentBuilder = mDocumentBuilderFactory.newDocumentBuilder();

        // Clears everything from a previously opened book so that no chapters, titles or cached
        // pages carry over.
        epubBaseDir = "";
        opfList = null;
        metadataMap = null;
        manifestItemMap = null;
        navItemMap = null;
        spineMap = null;
        ncx = "";
        docTitle = null;
        docAuther = null;
        mChapterList = null;
        bufferedPages = new HashMap<String, String>();
        isOpened = false;
        isEncrypt = false;
    }

    /**
     * 解析epub文件
     * 
     * @param fileName
     *            epub解压目录
     * @throws IOException
     * @throws FileNotFoundException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    public void openEpubFile(String fileName) throws FileNotFoundException, IOException, SAXException,
            ParserConfigurationException {
        // init must run first because it creates the mDocumentBuilder that the parse steps use.
        init();
        epubBaseDir = fileName;
        parserEpubFile(epubBaseDir);

        // The mere presence of config.xml marks the book as encrypted, and FileUtil.getKey turns
        // that file's text into the key.
        String keyFile = epubBaseDir + "config.xml";
        if (new File(keyFile).exists()) {
            isEncrypt = true;
            mKey = FileUtil.getKey(FileUtil.readFileByString(keyFile));
        }
        isOpened = true;
    }

    /**
     * 解析解压目录结构
     * 
     * @param path
     *            解压目录
     * @throws IOException
     * @throws FileNotFoundException
     * @throws SAXException
     */
    private void parserEpubFile(String path) throws FileNotFoundException, IOException, SAXException {
        // A missing directory skips parsing, yet openEpubFile still sets isOpened, leaving the
        // chapter list null.
        if (new File(path).exists()) {
            parseContainer();
            parseOpfFile();
            prrseNcxFile();
        }
    }

    /**
     * container.xml保存了描述包内容的opf文件的位置（路径）
     * 
     * @throws IOException
     * @throws FileNotFoundException
     * @throws SAXException
     */
    private void parseContainer() throws FileNotFoundException, IOException, SAXException {
        String containerFile = epubBaseDir + CONTAINER_FILE;
        System.out.println("container file: " + containerFile);

        File file = new File(containerFile);
        FileInputStream fis = new FileInputStream(file);

        Document doc;
        try {
            doc = mDocumentBuilder.parse(fis);
        } finally {
            fis.close();
        }
        // A container without a rootfiles element throws NullPointerException here.
        Element rootfilesNode = (Element) doc.getElementsByTagName("rootfiles").item(0);

        NodeList rootfileNodeList = rootfilesNode.getChildNodes();
        if (rootfileNodeList.getLength() > 0) {
            opfList = new ArrayList<String>();
            for (int i = 0; i < rootfileNodeList.getLength(); i++) {
                String fullPath = DomUtil.getElementAttr(doc, "rootfile", "full-path", i);
                String mediaType = DomUtil.getElementAttr(doc, "rootfile", "media-type", i);

                // The first rootfile with the OPF media type is checked to resolve inside the base
                // directory, then stored, and the method returns. If none match, opfList stays
                // empty and parseOpfFile does nothing.
                if (mediaType.equals(CONTAINER_FILE_MEDIA_TYPE)) {
                    checkInsideBaseDir(fullPath);
                    opfList.add(fullPath);
                    return;
                } 
            }
             
        }
    }

    private void parseOpfFile() throws FileNotFoundException, IOException, SAXException {
        if (opfList != null && opfList.size() > 0) {
            String opfFile = epubBaseDir + opfList.get(0);
            System.out.println("opfFile: " + opfFile);

            File file = new File(opfFile);
            FileInputStream fis = new FileInputStream(file);
            Document doc;
            try {
                doc = mDocumentBuilder.parse(fis);
            } finally {
                fis.close();
            }

            // 解析meta节点
            metadataMap = new HashMap<String, String>();
            metadataMap.put("title", DomUtil.getElementValue(doc, "dc:title", 0));
            metadataMap.put("creator", DomUtil.getElementValue(doc, "dc:creator", 0));
            metadataMap.put("description", DomUtil.getElementValue(doc, "dc:description", 0));

            // 解析manifest节点
            NodeList manifestNodeList = ((Element) doc.getElementsByTagName("manifest").item(0)).getChildNodes();

            if (manifestNodeList.getLength() > 0) {
                manifestItemMap = new HashMap<String, EpubManifestItem>();
                for (int i = 0; i < manifestNodeList.getLength(); i++) {
                    Node manifestNode = manifestNodeList.item(i);
                    // Only element children become manifest items; whitespace text nodes are
                    // skipped.
                    if (manifestNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element itemElement = (Element) manifestNode;
                        EpubManifestItem item = new EpubManifestItem();
                        item.itemId = itemElement.getAttribute("id");
                        item.href = itemElement.getAttribute("href");
                        item.mediaType = itemElement.getAttribute("media_type");
                        // Each href, resolved against the OPF's directory, must stay inside the
                        // base directory. A single href outside it aborts the whole open with
                        // IOException.
                        checkInsideBaseDir(pathOffset() + item.href);

                        manifestItemMap.put(item.itemId, item);
                    }
                }
            }

            // 解析spine节点
            Element spineElement = (Element) doc.getElementsByTagName("spine").item(0);
            ncx = spineElement.getAttribute("toc");

            // The chapter list exists even when the spine has no itemref, in which case it is
            // simply empty.
            mChapterList = new ArrayList<Chapter>();
            NodeList list = doc.getElementsByTagName("itemref");
            if (list.getLength() > 0) {
                spineMap = new HashMap<String, String>();
                for (int i = 0; i < list.getLength(); i++) {
                    String spineId = DomUtil.getElementAttr(doc, "itemref", "idref", i);
                    spineMap.put(String.valueOf(i), spineId);
                    
                    // Every idref must have a manifest item; otherwise getHrefPath throws
                    // NullPointerException.
                    Chapter chapter = new Chapter(getHrefPath(spineId), spineId, manifestItemMap.get(spineId).href);
                    mChapterList.add(chapter);
                }
            }
        } 
    }

    /**
     * 根据spine id获取html文件全路径
     * 
     * @param spineId
     */
    private String getHrefPath(String spineId) {
        EpubManifestItem item = manifestItemMap.get(spineId);
        return "file:///" + epubBaseDir + pathOffset() + item.href;
    }

    /**
     * 确认相对路径解析后位于解压目录之内
     * 
     * @param relativePath
     *            相对于解压目录的路径
     * @throws IOException
     */
    private void checkInsideBaseDir(String relativePath) throws IOException {
        // Canonical paths resolve ".." and symlinks. Appending the separator stops a sibling such
        // as "/book2" from matching a base of "/book", and an href like "../x.html" resolving
        // outside throws IOException.
        String basePath = new File(epubBaseDir).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        String targetPath = new File(epubBaseDir + relativePath).getCanonicalPath();
        if (!targetPath.startsWith(basePath)) {
            throw new IOException("Path outside of epub directory: " + relativePath);
        }
    }

    /**
     * 计算opf文件所在目录的相对路径
     */
    private String pathOffset() {
        // Keeps the part up to the last "/". "OEBPS/content.opf" gives "OEBPS/", while
        // "a/b/content.opf" gives "a/b/".
        String opf = opfList.get(0);
        // An OPF at the root has no "/", which gives "", so hrefs are then taken relative to the
        // base directory itself.
        return opf.lastIndexOf("/") == -1 ? "" : opf.substring(0, opf.lastIndexOf("/") + 1);
    }

    private void prrseNcxFile() throws FileNotFoundException, IOException, SAXException {
        // Looks up the manifest item named by the spine's toc attribute stored in ncx, falling
        // back to the id "ncx". Without that item, title, author and nav items stay unset.
        EpubManifestItem item = manifestItemMap.get(ncx);
        if (item == null) {
            item = manifestItemMap.get("ncx");
        }
        if (item != null) {
            // NCX hrefs, like manifest hrefs, are relative to the OPF's directory.
            String ncxFile = epubBaseDir + pathOffset() + item.href;
            File file = new File(ncxFile);
            FileInputStream fis = new FileInputStream(file);
            Document doc;
            try {
                doc = mDocumentBuilder.parse(fis);
            } finally {
                fis.close();
            }

            Element title = (Element) doc.getElementsByTagName("docTitle").item(0);
            if (title != null) {
                Element tle = (Element) title.getElementsByTagName("text").item(0);
                if (tle != null) {
                    // Takes the trimmed first child of the first text element; a text element with
                    // no child throws NullPointerException.
                    docTitle = tle.getFirstChild().getNodeValue().trim();
                }
            }

            Element author = (Element) doc.getElementsByTagName("docAuthor").item(0);
            if (author != null) {
                Element auther = (Element) author.getElementsByTagName("text").item(0);
                if (auther != null) {
                    docAuther = auther.getFirstChild().getNodeValue().trim();
                }
            }

            // A missing navMap throws NullPointerException. Only its direct children are visited,
            // so navPoints nested inside them are not added as separate entries.
            Element navMap = (Element) doc.getElementsByTagName("navMap").item(0);
            NodeList list = navMap.getChildNodes();
            if (list.getLength() > 0) {
                navItemMap = new HashMap<String, EpubNavMapItem>();
                for (int i = 0; i < list.getLength(); i++) {
                    Node navItemNode = list.item(i);
                    if (navItemNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element navItemElement = (Element) navItemNode;
                        EpubNavMapItem navItem = new EpubNavMapItem();
                        navItem.navId = navItemElement.getAttribute("id");
                        navItem.playOrder = navItemElement.getAttribute("playOrder");
                        // Any failure while reading the label or src leaves both as empty strings.
                        try {
                            Element navLabel = (Element) navItemElement.getElementsByTagName("navLabel").item(0);
                            navItem.navLabel = ((Element) navLabel.getElementsByTagName("text").item(0)).getFirstChild()
                                    .getNodeValue().trim();
                            navItem.navSrc = ((Element) navItemElement.getElementsByTagName("content").item(0))
                                    .getAttribute("src");
                        } catch (Exception e) {
                            navItem.navLabel = "";
                            navItem.navSrc = "";
                        }

                        // A later navPoint with the same src replaces the earlier one, and all
                        // failed items share the "" key.
                        navItemMap.put(navItem.navSrc, navItem);
                    }
                }
            }
        }
    }

    /**
     * 打开指定html文件，读取数据
     * 
     * @param html
     */
    public String openPageFile(String html) {
        String data;
        // Turns the URL built by getHrefPath back into a filesystem path.
        String source = html.replace("file:///", "");
        if (bufferedPages.get(html) == null) {
            byte[] bytes;
            try {
                if (isEncrypt()) {
                    // Encrypted pages are read from a sibling file whose name has "@" appended,
                    // then decrypted with mKey.
                    bytes = FileUtil.unencrypt(FileUtil.readFileByBytes(source + "@"), mKey);
                } else {
                    bytes = FileUtil.readFileByBytes(source);
                }
                data = new String(bytes, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                // On read failure null is returned and nothing is cached, so the next call tries
                // again.
                return null;
            }

            bufferedPages.put(html, data);
        } else {
            data = bufferedPages.get(html);
        }
        return data;
    }

    /**
     * 重置所有章节页数
     */
    public void resetChapterPageData(){
        // Requires an opened book; with a null chapter list this throws NullPointerException.
        for(int i=0; i<mChapterList.size(); i++){
            mChapterList.get(i).resetPageData();
        }
    }
    
    public Map<String, String> getSpineMap() {
        return spineMap;
    }

    public Map<String, EpubNavMapItem> getNavItemMap() {
        return navItemMap;
    }

    public String getHtmlUrlByIndex(int index) {
        // The index is looked up as its decimal string in spineMap, and the resulting idref is
        // turned into a full file URL.
        return getHrefPath(spineMap.get(String.valueOf(index)));
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    /**
     * Overrides the value that config.xml detection set; decrypting still depends on mKey having
     * been loaded.
     */
    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public boolean isOpened() {
        return isOpened;
    }
    
    public List<Chapter> getChapterList() {
        return mChapterList;
    }
    
    public Chapter getChapter(int index) {
        // Throws when no book is loaded or the index is out of range.
        return mChapterList.get(index);
    }

    public int getTotalChapter() {
        return mChapterList.size();
    }
    
    public String getChapterTitle(int chapterIndex){
        String title = "";
        Chapter chapter = mChapterList.get(chapterIndex);
        // navItemMap stays null when the book has no NCX item, and the title is then "".
        EpubNavMapItem item = navItemMap != null ? navItemMap.get(chapter.getHref()) : null;
        if(item!=null){
            title = item.navLabel;
        }
        return title;
    }
    
    public String getBookAuther() {
        // Returns "" when the NCX gave no author.
        return docAuther!=null ? docAuther : "";
    }
    
    public String getBookName() {
        return docTitle!=null ? docTitle : "";
    }
    
    /**
     * Only stored here; init does not reset it.
     */
    private int mBookID;
    public int getBookID() {
        return mBookID;
    }
    public void setBookID(int bookId) {
        mBookID = bookId;
    }

	/**
	 * Starts as true, and opening a book does not change it.
	 */
	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}
}
