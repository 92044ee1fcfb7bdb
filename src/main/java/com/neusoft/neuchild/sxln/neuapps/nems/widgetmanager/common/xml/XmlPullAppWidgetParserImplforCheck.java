/*
 * Validates a widget configuration XML document with a namespace-aware pull parser and fills a
 * validWidgetEntity with the values it accepts. parse() walks the events in a single loop and
 * dispatches each start tag by local name to a check that either records values or only validates,
 * as feature and access do. A broken rule calls sendErrorInfo and makes parse() return null, while
 * parser or stream failures become BusinessException(106). Namespace facts gathered on the root
 * widget element are kept in fields: the single default W3C namespace, and the first prefix bound
 * to the JIL 1.2 namespace. That prefix later decides whether update and access elements are
 * examined, and readMultiTags and transformString supply the element text and its whitespace
 * normalisation before values are stored.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.xml;

import android.util.Xml;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.validWidgetEntity;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.exception.BusinessException;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * State lives in fields that parse() never resets, so each instance serves one parse() call. A
 * second call on the same instance would find the old entity and counters; m_iWidgetTagNum would
 * reach 2 at the root widget and the document would fail.
 */
public class XmlPullAppWidgetParserImplforCheck extends BaseParser {

    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    /** The tag. */
    private static final String TAG = "XmlPullAppWidgetParserImplforCheck";

    /** The log flag */
    private static final boolean LOG = false;

    // element
    private static final String WIDGET = "widget";
    /**
     * Used both as an element name and as the attribute name read from feature elements.
     */
    private static final String NAME = "name";
    private static final String PREFERENCE = "preference";
    private static final String CONTENT = "content";
    private static final String FEATURE = "feature";
    private static final String AUTHOR = "author";
    private static final String DESCRIPTION = "description";
    private static final String LICENSE = "license";
    private static final String ICON = "icon";
    private static final String DECRYPT = "decrypt";
    private static final String ACCESS = "access";
    private static final String UPDATE = "update";

    // attribute
    private static final String VIEWMODES = "viewmodes";
    private static final String VERSION = "version";
    private static final String HEIGHT = "height";
    private static final String SHORT = "short";
    private static final String WIDTH = "width";
    /**
     * Read from the widget element's id attribute; the value is whitespace-normalised before it is
     * stored.
     */
    private static final String UUID = "id";

    private static final String EMAIL = "email";
    private static final String HREF = "href";
    /**
     * Read by both feature and decrypt: feature compares its value case-sensitively, decrypt
     * ignoring case.
     */
    private static final String REQUIRED = "required";
    private static final String SRC = "src";
    private static final String ALGORITHM = "algorithm";
    private static final String READONLY = "readonly";
    private static final String LOCALFS = "localfs";
    private static final String NETWORK = "network";
    private static final String REMOTE_SCRIPTS = "remote_scripts";
    /**
     * The update element's period attribute must be one character from '0' to '3'.
     */
    private static final String PERIOD = "period";

    /**
     * The set of characters transformString treats as whitespace; each one found is replaced by
     * U+0020 before runs are collapsed.
     */
    private static final char[] White_Space = { 0x0085, 0x00A0, 0x1680, 0x180E, 0x2028, 0x2029, 0x202F, 0x205F, 0x3000, 0x0020, 0x0009, 0x000A, 0x000B,
            0x000C, 0x000D, 0x2000, 0x2001, 0x2002, 0x2003, 0x2004, 0x2005, 0x2006, 0x2007, 0x2008, 0x2009, 0x200A };

    /**
     * isValidFeatureName matches names against this list by exact, case-sensitive equality. A
     * feature whose name is not listed passes only when its required attribute is "false".
     */
    private static final String[] FEATURENAMES12 = {

            "http://jil.org/jil/api/1.1/config",
            "http://jil.org/jil/api/1.1/account",
            "http://jil.org/jil/api/1.1/accountinfo",
            "http://jil.org/jil/api/1.1.1/callrecordtypes",
            "http://jil.org/jil/api/1.1.1/datanetworkinfo",
            "http://jil.org/jil/api/1.1.1/file", "http://jil.org/jil/api/1.1.1/pim",
            "http://jil.org/jil/api/1.1.1/radioinfo",
            "http://jil.org/jil/api/1.1.1/telephony",
            "http://jil.org/jil/api/1.1.1/widgetmanager",
            "http://jil.org/jil/api/1.1.2/camera",
            "http://jil.org/jil/api/1.1.2/videoplayer",
            "http://jil.org/jil/api/1.1.4/messagefoldertypes",
            "http://jil.org/jil/api/1.1.5/applicationtypes",
            "http://jil.org/jil/api/1.1.5/datanetworkconnectiontypes",
            "http://jil.org/jil/api/1.1.5/exception",
            "http://jil.org/jil/api/1.1.5/exceptiontypes",
            "http://jil.org/jil/api/1.1.5/radiosignalsourcetypes",
            "http://jil.org/jil/api/1.1/accelerometerinfo",
            "http://jil.org/jil/api/1.1/addressbookitem",
            "http://jil.org/jil/api/1.1/attachment",
            "http://jil.org/jil/api/1.1/audioplayer",
            "http://jil.org/jil/api/1.1/calendaritem", "http://jil.org/jil/api/1.1/callrecord",
            "http://jil.org/jil/api/1.1/device", "http://jil.org/jil/api/1.1/deviceInfo",
            "http://jil.org/jil/api/1.1/devicestateinfo",
            "http://jil.org/jil/api/1.1/eventrecurrencetypes",
            "http://jil.org/jil/api/1.1/message",
            "http://jil.org/jil/api/1.1/messagequantities",
            "http://jil.org/jil/api/1.1/messagetypes",
            "http://jil.org/jil/api/1.1/positioninfo",
            "http://jil.org/jil/api/1.1/powerinfo",
            "http://jil.org/jil/api/1.1/messaging",
            "http://jil.org/jil/api/1.1/multimedia", "http://jil.org/jil/api/1.1/widget" };

    /**
     * Index 0 must be declared as the widget's default namespace and index 2 must be bound to a
     * prefix. Index 1 is recognised by isValidNAMESPACE, but the widget checks act only on indexes
     * 0 and 2.
     */
    private static final String[] NAMESPACE = { "http://www.w3.org/ns/widgets",
            "http://www.jil.org/ns/widgets", "http://www.jil.org/ns/widgets1.2" };

    //--------------------------------------------------------------------------
    // Variables
    //--------------------------------------------------------------------------
    private XmlPullParser m_oParser = Xml.newPullParser();

    /**
     * Created on START_DOCUMENT and filled as elements are accepted. sendErrorInfo sets it to
     * null, and parse() returns it once END_DOCUMENT is reached.
     */
    private validWidgetEntity m_oValidWidget = null;

    /**
     * Counts unprefixed widget start tags; a second one, or one below the root, fails the
     * document.
     */
    private int m_iWidgetTagNum = 0;

    /**
     * Counts declarations of NAMESPACE[0] without a prefix found on the widget element; exactly
     * one is required.
     */
    private int m_iW3CNamespaceCount = 0;

    /**
     * Counts prefixed declarations of NAMESPACE[2]; only the first of them sets
     * m_sJIL12NamespaceProfix.
     */
    private int m_iJIL12NamespaceProfixCount = 0;

    /**
     * Holds the prefix bound to NAMESPACE[2]. Until one is recorded it keeps this initial text,
     * and update and access elements are examined only when their own prefix equals this value.
     */
    private String m_sJIL12NamespaceProfix = "This is a null";

    //--------------------------------------------------------------------------
    // Static Method
    //--------------------------------------------------------------------------

    /**
     * 检查是否是合法的Namespace
     * @param sIsNAMESPACE
     * @return 等于一个已定义的命名空间时返回该命名空间,否则返回null
     */
    private static String isValidNAMESPACE(String sIsNAMESPACE) {
        // Returning the argument itself lets parse() compare the result directly with NAMESPACE[0]
        // and NAMESPACE[2]. An unlisted or null URI yields null, because equals(null) is false.
        for (int i = 0; i < NAMESPACE.length; i++) {
            if (NAMESPACE[i].equals(sIsNAMESPACE)) {
                return sIsNAMESPACE;
            }
        }
        return null;
    }

    /**
     * 检查是否和规定的featureName一致
     * @param sFeatureName
     * @return "1.2" when featureName is in FEATURENAMES12, otherwise null
     */
    private static String isValidFeatureName(String sFeatureName) {
        // Returns the marker "1.2" rather than a boolean, and parse() compares it with
        // equalsIgnoreCase. A null or unlisted name yields null.
        for (int i = 0; i < FEATURENAMES12.length; i++) {
            if (FEATURENAMES12[i].equals(sFeatureName)) {
                return "1.2";
            }
        }
        return null;
    }

    /**
     * 返回当前元素的前缀,无前缀时为null
     */
    private String isW3cProfix() {
        // If getPrefix throws, this null is returned, so the element is treated as unprefixed and
        // parsed normally.
        String sAppNameProfix = null;
        try {
            sAppNameProfix = m_oParser.getPrefix();
        } catch (Exception e) {
            LogUtils.error("maiximum is null ", "maiximum is null!");
        }
        return sAppNameProfix;
    }

    /**
     * 返回当前元素的前缀,用于与JIL1.2的前缀比较
     */
    private String isJILProfix() {
        // If getPrefix throws, this text is returned instead of a prefix, and update or access
        // then run only if it equals m_sJIL12NamespaceProfix.
        String AppNameProfix = "It is should have a initialization";
        try {
            AppNameProfix = m_oParser.getPrefix();
        } catch (Exception e) {
            LogUtils.error("maiximum is null ", "maiximum is null!");
        }
        return AppNameProfix;

    }

    //--------------------------------------------------------------------------
    // Method
    //--------------------------------------------------------------------------

    @java.lang.Override
    public validWidgetEntity parse() throws Exception {
        LogUtils.debug("XmlPullAppWidgetParserImpl.parse: ", "parse widget config xml file.");
        InputStream in = null;
        try {
            // Namespace awareness is needed because every branch decides by getPrefix and the
            // widget check reads namespace declarations. This parser replaces the one created when
            // the field was initialised.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            m_oParser = factory.newPullParser();
            in = getInputStream();
            // A null encoding tells the pull parser to work out the encoding from the input
            // itself.
            m_oParser.setInput(in, null);

            // 解析入门
            int iEvent = m_oParser.getEventType();

            // 是否到文档结尾
            while (iEvent != XmlPullParser.END_DOCUMENT) {
                // Only START_DOCUMENT and START_TAG do work here. A branch that calls
                // m_oParser.next() consumes one extra event, so the event right after that start
                // tag, such as a child element's start, never reaches this switch before the
                // loop's own next().
                switch (iEvent) {
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT comes first, so the entity exists before any element
                        // branch dereferences it.
                        if (null == m_oValidWidget) {
                            m_oValidWidget = new validWidgetEntity();
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        // With namespace awareness on, getName gives the local name without its
                        // prefix, so each branch tests the prefix separately. Names are compared
                        // ignoring case, except for access.
                        String strTagName = m_oParser.getName();

                        // Parsing widget
                        if (strTagName.equalsIgnoreCase(WIDGET)) {
                            // Only an unprefixed widget is accepted; a prefixed one goes to the
                            // error branch below.
                            if (isW3cProfix() == null) {
                                // The times of tag should be once
                                m_iWidgetTagNum++;
                                // getDepth is 1 on the root element, so this rejects a widget
                                // nested anywhere and a second root-level widget. For example,
                                // <widget><widget/></widget> fails on the inner tag at depth 2.
                                if (1 < m_oParser.getDepth() || 1 < m_iWidgetTagNum) {
                                    sendErrorInfo("tag WIDGET error");
                                    return null;
                                }
                                // Parsing namespace
                                String strDefaultNsUri = null;
                                // Scans positions 0 to 9 of the parser's namespace stack. When a
                                // lookup throws, strPrefix stays null and strPrefix12 is set to
                                // null, so that position matches neither namespace and is ignored.
                                for (int i = 0; i < 10; i++) {
                                    String strPrefix = null;
                                    String strPrefix12;
                                    try {
                                        strPrefix = isValidNAMESPACE(m_oParser
                                                .getNamespaceUri(i));
                                        strPrefix12 = m_oParser.getNamespacePrefix(i);
                                    } catch (Exception e) {
                                        strPrefix12 = null;
                                    }
                                    try {
                                        // The W3C namespace must be the default one, with no
                                        // prefix. Only the first such declaration is remembered,
                                        // and the counter lets the check below reject a second
                                        // one.
                                        if (NAMESPACE[0].equals(strPrefix)) {
                                            if (strPrefix12 != null) {
                                                sendErrorInfo("This is not valid widget");
                                                return null;
                                            }
                                            if (m_iW3CNamespaceCount == 0) {
                                                strDefaultNsUri = strPrefix;
                                            }
                                            m_iW3CNamespaceCount++;
                                        }
                                        // The JIL 1.2 namespace must be bound to a prefix. The
                                        // first prefix found is the one that update and access
                                        // elements must carry.
                                        if (NAMESPACE[2].equals(strPrefix)) {
                                            if (strPrefix12 == null) {
                                                sendErrorInfo("This is not valid widget");
                                                return null;
                                            }
                                            if (0 == m_iJIL12NamespaceProfixCount) {
                                                m_sJIL12NamespaceProfix = strPrefix12;

                                            }
                                            m_iJIL12NamespaceProfixCount++;
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                // Fails unless exactly one default declaration of NAMESPACE[0] was
                                // seen; a document with none leaves the count at 0 and fails here.
                                if (1 != m_iW3CNamespaceCount
                                        || !NAMESPACE[0].equals(strDefaultNsUri)
                                        || null == m_sJIL12NamespaceProfix) {
                                    sendErrorInfo("NameSpace error");
                                    return null;
                                }
                                // Parsing widget_xmlns
                                if (1 == m_iW3CNamespaceCount) {
                                    LogUtils.info("XMLNS", strDefaultNsUri);
                                    // The stored xmlns can only be NAMESPACE[0], because the check
                                    // above requires it.
                                    m_oValidWidget.setWidget_xmlns(strDefaultNsUri);
                                    // Parsing version
                                    if (m_oParser.getAttributeValue(null, VERSION) != null) {
                                        if (m_oValidWidget.getWidget_version() != null) {
                                            sendErrorInfo("There is too many versions ! ");
                                            return null;
                                        } else {
                                            // The version is trimmed before it is stored; update
                                            // later requires it to be non-empty.
                                            m_oValidWidget.setWidget_version(m_oParser
                                                    .getAttributeValue(null, VERSION)
                                                    .trim());
                                        }
                                    }
                                    // Parsing viewmodes
                                    if (m_oParser.getAttributeValue(null, VIEWMODES) != null) {
                                        // When viewmodes is already set, next() skips one event
                                        // instead of overwriting the stored value.
                                        if (m_oValidWidget.getWidget_viewmodes() != null) {
                                            m_oParser.next();
                                        } else {
                                            m_oValidWidget.setWidget_viewmodes(m_oParser
                                                    .getAttributeValue(null, VIEWMODES));
                                        }
                                    }
                                    // Parsing height
                                    Integer oHeightCheck = null == m_oParser
                                            .getAttributeValue(null, HEIGHT) ? null
                                            : strToInt(m_oParser.getAttributeValue(null,
                                                    HEIGHT));
                                    // Parsing width
                                    Integer oWidthCheck = null == m_oParser
                                            .getAttributeValue(null, WIDTH) ? null
                                            : strToInt(m_oParser.getAttributeValue(null,
                                                    WIDTH));
                                    // strToInt yields 0 for a non-numeric value, and a zero,
                                    // negative or already-set height stores 0. For example,
                                    // height="120" stores 120, height="12px" stores 0, and an
                                    // absent attribute leaves the field untouched.
                                    if (null != oHeightCheck) {
                                        if (0 != m_oValidWidget.getWidget_height()
                                                || 0 >= oHeightCheck.intValue()) {
                                            m_oValidWidget.setWidget_height(0);
                                        } else {
                                            m_oValidWidget.setWidget_height(oHeightCheck);
                                        }
                                    }
                                    // Same rule as height: width=" -5" is trimmed to -5 and stores
                                    // 0.
                                    if (null != oWidthCheck) {
                                        if (0 != m_oValidWidget.getWidget_width()
                                                || 0 >= oWidthCheck.intValue()) {
                                            m_oValidWidget.setWidget_width(0);
                                        } else {
                                            m_oValidWidget.setWidget_width(oWidthCheck);
                                        }
                                    }
                                    // Parsing Uuid
                                    if (m_oParser.getAttributeValue(null, UUID) != null) {

                                        // The first id stored wins; a later one only advances the
                                        // parser by one event.
                                        if (m_oValidWidget.getWidget_id() != null) {
                                            m_oParser.next();

                                        } else {
                                            String strUuidCheck = m_oParser
                                                    .getAttributeValue(null, UUID);
                                            if (strUuidCheck != null) {
                                                // Runs of whitespace inside the id collapse to a
                                                // single space, so "a  b" is stored as "a b".
                                                strUuidCheck = transformString(strUuidCheck);
                                                if (strUuidCheck != null) {
                                                    strUuidCheck = strUuidCheck.trim();
                                                }
                                            }
                                            m_oValidWidget.setWidget_id(strUuidCheck);
                                        }
                                    }
                                }
                            } else {
                                // A prefixed widget element fails the whole document.
                                sendErrorInfo("invalid widget");
                                // widget未成功返回,则过程取消
                                return null;
                            }
                        }
                        // Parsing name
                        else if (strTagName.equalsIgnoreCase(NAME)) {
                            if (isW3cProfix() == null) {
                                // name already has content,ignore
                                if (m_oValidWidget.getName() != null) {
                                    // The first accepted name wins, and later name elements are
                                    // skipped.
                                    m_oParser.next();
                                } else if (m_oParser.getAttributeValue(null, SHORT) != null
                                        && m_oParser.getAttributePrefix(0) != null) {
                                    // A short attribute together with a prefixed first attribute
                                    // skips the element entirely, text included.
                                    // getAttributePrefix(0) has an attribute to read here, because
                                    // short is present.
                                    m_oParser.next();
                                } else {
                                    if (m_oParser.getAttributeValue(null, SHORT) != null) {
                                        String strName_short = transformString(m_oParser
                                                .getAttributeValue(null, SHORT));
                                        m_oValidWidget.setName_short(strName_short);
                                    }
                                    // readMultiTags leaves the parser on </name>, so the loop's
                                    // next() resumes after the element. Its "" result is stored as
                                    // well, so an empty <name/> still blocks later name elements.
                                    String strText = readMultiTags(m_oParser);
                                    if (strText != null) {
                                        strText = transformString(strText);
                                        m_oValidWidget.setName(strText);
                                    }

                                }
                            } else {
                                // 带前缀的元素不解析
                                m_oParser.next();
                            }

                        }
                        // Parsing preference
                        else if (strTagName.equalsIgnoreCase(PREFERENCE)) {
                            // Preference elements are not validated here; both paths only skip one
                            // event.
                            if (isW3cProfix() == null) {
                                m_oParser.next();
                            } else {
                                // 带前缀的元素不解析
                                m_oParser.next();
                            }

                        }
                        // Parsing description
                        else if (strTagName.equalsIgnoreCase(DESCRIPTION)) {
                            if (isW3cProfix() == null) {
                                if (m_oValidWidget.getDescription() != null) {
                                    m_oParser.next();
                                } else {
                                    // As with name, the first description is stored even when it
                                    // is empty, which blocks later ones.
                                    String strText = readMultiTags(m_oParser);
                                    if (strText != null) {
                                        strText = transformString(strText);
                                        m_oValidWidget.setDescription(strText);
                                    }
                                }

                            } else {
                                m_oParser.next();
                            }
                        }
                        // 解析author,所有属性均为optional,无要求
                        else if (strTagName.equalsIgnoreCase(AUTHOR)) {
                            if (isW3cProfix() == null) {
                                // 获取责任作者信息的URL
                                if (null != m_oParser.getAttributeValue(null, HREF)) {
                                    m_oValidWidget.setAuthor_href(m_oParser
                                            .getAttributeValue(null, HREF));
                                }
                                // 获取作者的E_mail地址
                                if (null != m_oParser.getAttributeValue(null, EMAIL)) {
                                    m_oValidWidget.setAuthor_email(m_oParser
                                            .getAttributeValue(null, EMAIL));
                                }
                                // 获取作者信息
                                String strAuthor = readMultiTags(m_oParser);
                                // readMultiTags has already consumed the element and never returns
                                // null. So when an author is already stored this branch is taken,
                                // and next() moves one event past </author>.
                                if (null != m_oValidWidget.getAuthor()
                                        && null != strAuthor) {
                                    // 已有作者信息,跳过
                                    m_oParser.next();
                                } else {
                                    if (strAuthor != null) {
                                        strAuthor = transformString(strAuthor);

                                    }
                                    // The first author's text is stored, or "" for an empty
                                    // element.
                                    m_oValidWidget.setAuthor(strAuthor);
                                }

                            } else {
                                m_oParser.next();
                            }

                        }

                        // 获取License信息
                        else if (strTagName.equalsIgnoreCase(LICENSE)) {
                            /**
                             * 无前缀时才解析License
                             */
                            if (isW3cProfix() == null) {
                                /**
                                 * 当License已经不为空的时候
                                 */
                                if (m_oValidWidget.getLicense() != null
                                        || m_oValidWidget.getLicense_href() != null) {
                                    m_oParser.next();
                                } else {
                                    // A license is recorded only when href is present. Without
                                    // href the element's text is not read, and a later license
                                    // element can still set both values.
                                    if (null != m_oParser.getAttributeValue(null, HREF)) {
                                        m_oValidWidget.setLicense_href(m_oParser
                                                .getAttributeValue(null, HREF));
                                        String strText = readMultiTags(m_oParser);
                                        // readMultiTags never returns null, so transformString
                                        // always receives a string here.
                                        strText = transformString(strText);
                                        m_oValidWidget.setLicense(strText);
                                    }
                                }

                            } else {
                                m_oParser.next();
                            }
                        }
                        else if (strTagName.equalsIgnoreCase(ICON)) {
                            // Unlike most branches, a prefixed or repeated icon does not call
                            // next(), so the following event still reaches the switch.
                            if (isW3cProfix() == null) {
                                if (m_oValidWidget.getIcon() == null) {
                                    int j = m_oParser.getAttributeCount();
                                    String strTemp = null;
                                    boolean m_isIcon = false;
                                    // 取第一个合法的src属性
                                    for (int i = 0; i < j; i++) {
                                        String strTagAt = m_oParser.getAttributePrefix(i);
                                        String strSrcKEYAt = m_oParser.getAttributeName(i);
                                        String strSrcVALUEAt = m_oParser.getAttributeValue(i);
                                        // Only unprefixed attributes whose trimmed value is
                                        // non-empty are considered. The first src accepted by
                                        // isIconFile is kept, and m_isIcon stops any later match.
                                        if (strTagAt == null && strSrcVALUEAt != null) {
                                            strSrcVALUEAt = strSrcVALUEAt.trim();
                                            if (1 <= strSrcVALUEAt.length()) {
                                                if (!m_isIcon && SRC.equals(strSrcKEYAt)) {
                                                    if (XmlPullAppWidgetParserImplforCheckJIL
                                                            .isIconFile(strSrcVALUEAt)) {
                                                        m_isIcon = true;
                                                        strTemp = strSrcVALUEAt;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // If no attribute qualifies this stores null, so a later icon
                                    // element gets another chance.
                                    m_oValidWidget.setIcon(strTemp);

                                }
                            }

                        }

                        // Parsing content
                        else if (strTagName.equalsIgnoreCase(CONTENT)) {
                            if (isW3cProfix() == null) {
                                if (m_oValidWidget.getContent() == null) {
                                    // Setting "" first marks content as seen, so a first content
                                    // element without src still blocks every later one.
                                    m_oValidWidget.setContent("");
                                    if (m_oParser.getAttributeValue(null, SRC) != null) {
                                        m_oValidWidget.setContent(m_oParser
                                                .getAttributeValue(null, SRC));
                                    }
                                } else {
                                    // For the re testing of this element is invalid,skip.
                                    m_oParser.next();
                                }
                            } else {
                                // Parsing content with lower priority scope 1 does not exist.
                                m_oParser.next();
                            }
                        }
                        // Parsing feature
                        else if (strTagName.equalsIgnoreCase(FEATURE)) {
                            // Features are only validated and never stored on the entity.
                            if (isW3cProfix() == null) {
                                if (m_sJIL12NamespaceProfix != null) {
                                    // A feature without a name attribute is skipped without any
                                    // check.
                                    if (null != m_oParser.getAttributeValue(null, NAME)) {

                                        // 检查featurename是否正确
                                        if ("true".equals(m_oParser.getAttributeValue(null,
                                                REQUIRED))
                                                && "1.2".equalsIgnoreCase(isValidFeatureName(m_oParser
                                                        .getAttributeValue(null, NAME)))) {
                                            // 必须存在而且在FEATURENAMES12列表内
                                            m_oParser.next();
                                        } else {
                                            // Outcomes when the name is listed: required="true" or
                                            // no required passes. Any name passes with
                                            // required="false". Every other case fails, including
                                            // required="TRUE", because equals is case-sensitive.
                                            if ("false".equals(m_oParser.getAttributeValue(
                                                    null, REQUIRED))) {
                                                m_oParser.next();
                                            } else if (null == m_oParser.getAttributeValue(
                                                    null, REQUIRED)
                                                    && "1.2".equalsIgnoreCase(isValidFeatureName(m_oParser
                                                            .getAttributeValue(null, NAME)))) {
                                                m_oParser.next();
                                            } else {
                                                sendErrorInfo("invalid requird");
                                                // 失败退出
                                                return null;
                                            }
                                        }

                                    } else {
                                        m_oParser.next();
                                    }
                                } else {
                                    m_oParser.next();
                                }

                            } else {
                                m_oParser.next();
                            }

                        }
                        // Parsing preference readonly
                        else if (strTagName.equalsIgnoreCase(PREFERENCE)) {
                            if (isW3cProfix() == null) {
                                if (null != m_oParser.getAttributeValue(null, PREFERENCE)) {
                                    if ("true".equalsIgnoreCase(m_oParser
                                            .getAttributeValue(null, READONLY))
                                            && "false".equalsIgnoreCase(m_oParser
                                                    .getAttributeValue(null, READONLY))) {
                                    } else {
                                        // readonly属性有值,但是在规定之外
                                        sendErrorInfo("invalid readonly");
                                        return null;
                                    }
                                }
                            } else {
                                m_oParser.next();
                            }
                        }
                        // Parsing decrypt
                        else if (strTagName.equalsIgnoreCase(DECRYPT)) {
                            if (isW3cProfix() == null) {
                                String sRequiredDEC = m_oParser.getAttributeValue(null,
                                        REQUIRED);
                                String sAlgorithemDEC = m_oParser.getAttributeValue(null,
                                        ALGORITHM);

                                // Only the first two attributes' prefixes are checked, and the
                                // count tests keep getAttributePrefix within range. If either is
                                // prefixed the element is skipped.
                                if ((m_oParser.getAttributeCount() > 0 && m_oParser.getAttributePrefix(0) != null)
                                        || (m_oParser.getAttributeCount() > 1 && m_oParser.getAttributePrefix(1) != null)) {
                                    // 前缀不为空,则不解析
                                    m_oParser.next();

                                } else {

                                    // The first accepted decrypt wins; later ones only advance one
                                    // event.
                                    if (null != m_oValidWidget.getDecrypt_algorithm()
                                            || null != m_oValidWidget.getDecrypt_required()) {
                                        // 如果该<decrypt>中的内容已不为空,则跳过,前缀为空
                                        // 不应有其他设置
                                        m_oParser.next();
                                    } else { // 非正文为空,前缀为空
                                        // required must be present and non-blank. The comparison
                                        // below is not trimmed, so required=" true" passes this
                                        // test and then fails as invalid.
                                        if (null == sRequiredDEC
                                                || "".equals(sRequiredDEC.trim())) {
                                            // 检查属性中是否存在required属性
                                            // required属性不存在
                                            sendErrorInfo("invalid require");
                                            return null;
                                        } else {
                                            if ("true".equalsIgnoreCase(sRequiredDEC)
                                                    || "false".equalsIgnoreCase(sRequiredDEC)) {
                                                if ("true".equalsIgnoreCase(sRequiredDEC)) {
                                                    // When required is true, only a null algorithm is
                                                    // rejected, so an empty algorithm attribute is
                                                    // accepted. When required is false, the algorithm is
                                                    // stored as given and may be null.
                                                    if (null != sAlgorithemDEC) { // 必须存在并且该属性内有值,不为NULL
                                                        m_oValidWidget
                                                                .setDecrypt_algorithm(sAlgorithemDEC);
                                                        m_oValidWidget
                                                                .setDecrypt_required(sRequiredDEC);
                                                    } else {
                                                        sendErrorInfo("invalid algorithm");
                                                        return null;
                                                    }
                                                } else if ("false"
                                                        .equalsIgnoreCase(sRequiredDEC)) {
                                                    m_oValidWidget
                                                            .setDecrypt_algorithm(sAlgorithemDEC);
                                                    m_oValidWidget
                                                            .setDecrypt_required(sRequiredDEC);
                                                }
                                            } else {
                                                sendErrorInfo("invalid require");
                                                return null;
                                            }
                                        }

                                    }

                                }

                            } else {
                                m_oParser.next();
                            }
                        }
                        // Parsing update
                        else if (strTagName.equalsIgnoreCase(UPDATE)) {
                            // 检测是否是JIL1.2的prefix
                            String sPreFix = isJILProfix();
                            // Only update elements carrying the recorded JIL 1.2 prefix are
                            // examined. Others are neither checked nor skipped, so the following
                            // event still reaches the switch.
                            if (m_sJIL12NamespaceProfix.equals(sPreFix)) {
                                // Runs while no update has been accepted yet, that is while the
                                // href is unset or the period is negative.
                                if (null == m_oValidWidget.getUpdate_href()
                                        || 0 > m_oValidWidget.getPeroid()) {
                                    int j = m_oParser.getAttributeCount();
                                    int peroid_in = -1;
                                    String widget_version = m_oValidWidget.getWidget_version();
                                    String href_in = null;
                                    for (int i = 0; i < j; i++) {
                                        String strTagAt = m_oParser.getAttributePrefix(i);
                                        String strSrcKEYAt = m_oParser.getAttributeName(i);
                                        String strSrcVALUEAt = m_oParser.getAttributeValue(i);
                                        if (strTagAt == null && strSrcVALUEAt != null) {
                                            strSrcVALUEAt = strSrcVALUEAt.trim();
                                            if (1 <= strSrcVALUEAt.length()) {
                                                // The first non-empty unprefixed href is kept.
                                                if (null == href_in && HREF.equals(strSrcKEYAt)) {
                                                    href_in = strSrcVALUEAt;
                                                } else if (0 > peroid_in
                                                        && PERIOD.equals(strSrcKEYAt)
                                                        && 1 == strSrcVALUEAt.length()) {
                                                    char cTemPERIOD = strSrcVALUEAt.charAt(0);
                                                    if ('0' <= cTemPERIOD
                                                            && '3' >= cTemPERIOD) {
                                                        peroid_in = cTemPERIOD - '0';
                                                    }
                                                }
                                            }
                                        }

                                    } // for循环结束
                                    // All three are needed: a non-empty widget version read
                                    // earlier from the widget element, an href and a valid period.
                                    // Any one missing fails the document.
                                    if (null != widget_version && 0 < widget_version.length()
                                            && null != href_in && -1 < peroid_in) {
                                        m_oValidWidget.setUpdate_href(href_in);
                                        m_oValidWidget.setPeroid(peroid_in);
                                    } else {
                                        // 属性不完整,报错
                                        sendErrorInfo("invalid peroid");
                                        // 跳出过程
                                        return null;
                                    }
                                }

                            }
                        }
                        // 接入模式
                        else if (strTagName.equals(ACCESS)) {
                            // Only access elements with the JIL 1.2 prefix are checked. Prefixed
                            // attributes and other names are ignored, values must be exactly
                            // "true" or "false", and nothing is stored.
                            String sPreFix = isJILProfix();
                            if (m_sJIL12NamespaceProfix.equals(sPreFix)) {
                                int j = m_oParser.getAttributeCount();
                                int NETWORK_i = 0;
                                int LOCALFS_i = 0;
                                int REMOTE_SCRIPTS_i = 0;
                                for (int i = 0; i < j; i++) {
                                    String strSrcKEYAt = m_oParser.getAttributeName(i);
                                    if (m_oParser.getAttributePrefix(i) != null) {
                                        continue;
                                    } else {
                                        // network
                                        if (strSrcKEYAt.equals(NETWORK)) {
                                            // Each counter rejects a second occurrence of its
                                            // attribute name within one access element.
                                            ++NETWORK_i;
                                            if (1 < NETWORK_i) {
                                                // 报错
                                                sendErrorInfo("access network has too many");
                                                // 退出
                                                return null;
                                            }
                                            String strSrcVALUEAt = m_oParser.getAttributeValue(i);
                                            if (!strSrcVALUEAt.equals("true")
                                                    && !strSrcVALUEAt.equals("false")) {
                                                // 报错
                                                sendErrorInfo("access network has error");
                                                // 退出
                                                return null;
                                            }
                                        } else if (strSrcKEYAt.equals(LOCALFS)) {
                                            ++LOCALFS_i;
                                            if (1 < LOCALFS_i) {
                                                // 报错
                                                sendErrorInfo("access localfs has too many");
                                                // 退出
                                                return null;
                                            }
                                            String strSrcVALUEAt = m_oParser.getAttributeValue(i);
                                            if (!strSrcVALUEAt.equals("true")
                                                    && !strSrcVALUEAt.equals("false")) {
                                                // 报错
                                                sendErrorInfo("access network has error");
                                                // 退出
                                                return null;
                                            }
                                        }
                                        // REMOTE_SCRIPTS
                                        else if (strSrcKEYAt.equals(REMOTE_SCRIPTS)) {
                                            ++REMOTE_SCRIPTS_i;
                                            if (1 < REMOTE_SCRIPTS_i) {
                                                // 报错
                                                sendErrorInfo("access remote_scripts has too many");
                                                // 退出
                                                return null;
                                            }
                                            String strSrcVALUEAt = m_oParser.getAttributeValue(i);
                                            if (!strSrcVALUEAt.equals("true")
                                                    && !strSrcVALUEAt.equals("false")) {
                                                // 报错
                                                sendErrorInfo("access remote_scripts has error");
                                                // 退出
                                                return null;
                                            }
                                        }

                                        else {
                                            continue;
                                        }
                                    }

                                }
                            } else {
                                m_oParser.next();
                            }
                        }

                        break;
                    case XmlPullParser.TEXT:
                        break;

                    default:
                        break;
                }
                // 迭代一次
                iEvent = m_oParser.next();
            }

        } catch (Exception e) {
            // Any parser, stream or entity exception, including the BusinessException thrown by
            // readMultiTags, is rethrown as BusinessException(106).
            LogUtils.error(TAG, "got exception.", e);
            throw new BusinessException(106);
        } finally {
            // The stream is closed on every exit, including the early null returns after
            // sendErrorInfo.
            try { if (in != null) in.close(); } catch (IOException ignored) { }
        }
        // Reached only at END_DOCUMENT; returns the entity built during this run.
        return m_oValidWidget;
    }

    
    /**
     * Reads from m_oParser; every call shown passes that same parser. It must be called while
     * positioned on a start tag. It returns the text of all text events up to the matching end
     * tag, so <name>A<b>B</b>C</name> gives "ABC". It returns "" and never null. For an empty
     * element, as for any other, it stops on the matching end tag.
     */
    private String readMultiTags(XmlPullParser oParser) throws BusinessException {
        String strRet = "";

        try {
            // 最初tag内易有正文
            if (null != m_oParser.getText()) {
                strRet = m_oParser.getText();
            }
            // An END_TAG right away means the element is empty, so <name/> returns at this point.
            int iEvent = m_oParser.next();
            if (XmlPullParser.END_TAG == iEvent) {
                return strRet;
            }

            // iChangeNum counts open elements, starting at 1 for the element being read. The loop
            // ends on the END_TAG that brings it to 0 without advancing further, so the caller's
            // next() moves past that tag.
            int iChangeNum = 1;
            do {
                // 如果tag没有正常闭合,抛异常
                if (XmlPullParser.END_DOCUMENT == iEvent) {
                    // END_DOCUMENT before the count reaches 0 means the element was never closed.
                    LogUtils.error(TAG, "readMultiTags Debug|END_DOCUMENT");

                    throw new BusinessException(106);
                }
                if (XmlPullParser.START_TAG == iEvent) {
                    ++iChangeNum;
                } else if (XmlPullParser.END_TAG == iEvent) {
                    --iChangeNum;
                }

                // Events whose getText is null add nothing to the result.
                if (null != m_oParser.getText()) {
                    strRet += m_oParser.getText();
                }

                if (0 != iChangeNum) {
                    iEvent = m_oParser.next();
                }

            } while (0 != iChangeNum);
        } catch (Exception e) {
            e.printStackTrace();

            // Every failure, including the unclosed-element case above, ends as
            // BusinessException(106).
            throw new BusinessException(106);
        }
        return strRet;
    }

    /**
     * Trims the value, then parses it. It returns 0 on any failure, so "abc", "1.5" or a number
     * beyond int range all read as 0.
     */
    private int strToInt(String sTest) {
        int iObj = 0;
        try {
            iObj = Integer.valueOf(sTest.trim());
        } catch (Exception e) {

        }
        return iObj;
    }

    /**
     * when tag error, clear the parser and the widget entity and log the error
     * @param strAutoErrorMsg 错误信息
     */
    private void sendErrorInfo(String strAutoErrorMsg) {
        // Nulls the parser and the entity, so each caller returns null right after calling this;
        // the finally block in parse() still closes the stream.
        this.m_oParser = null;
        this.m_oValidWidget = null;
        LogUtils.error("config file error", strAutoErrorMsg);
    }

    /**
     * Replaces every White_Space character with 0x0020, collapses runs of spaces and trims.
     */
    private static String transformString(String srcUrlString) {

        char[] url = srcUrlString.toCharArray();
        StringBuffer dUrlStr = new StringBuffer();

        // cRepLace holds the last appended character, and a space is appended only when the
        // previous one was not a space, which collapses runs. It starts as U+0000, so a single
        // leading space can survive until the final trim.
        char cRepLace = (char) 0x0000;

        for (int i = 0; i < srcUrlString.length(); i++) {
            char cCheck = url[i];

            for (int j = 0; j < White_Space.length; j++) {
                if (cCheck == White_Space[j]) {
                    cCheck = (char) 0x0020;
                    break;
                }
            }

            if (!(cCheck == (char) 0x0020 && cRepLace == (char) 0x0020)) {
                dUrlStr.append(cCheck);
                cRepLace = cCheck;
            }
        }
        // Example: "  A   B  " becomes " A B " after the loop and "A B" after the trim.
        return dUrlStr.toString().trim();
    }
}
