package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.xml;

import android.util.Xml;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.validWidgetEntity;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.exception.BusinessException;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析并校验JIL规范的widget配置文件(config.xml)。
 */
public class XmlPullAppWidgetParserImplforCheckJIL extends BaseParser {
    private XmlPullParser m_oParser;
    private validWidgetEntity m_oValidWidget;

    private int m_iWidgetTagNum;// 为保证只有一个widget

    static private final boolean LOG = false;

    static private final String TAG = "XmlPullAppWidgetParserImplforCheckJIL";
    static private final String ALGORITHM = "algorithm";

    static private final String DECRYPT = "decrypt";

    static private final String ACCESS = "access";
    static private final String NETWORK = "network";
    static private final String LOCALFS = "localfs";
    static private final String REMOTE_SCRIPTS = "remote_scripts";

    static private final String WIDGET = "widget";
    static private final String WIDTH = "width";
    static private final String HEIGHT = "height";
    static private final String VERSION = "version";
    static private final String UUID = "id";

    static private final String NAME = "name";
    static private final String SHORT = "short";
    static private final String DESCRIPTION = "description";
    static private final String AUTHOR = "author";
    static private final String HREF = "href";
    static private final String EMAIL = "email";
    static private final String LICENSE = "license";
    static private final String ICON = "icon";
    static private final String SRC = "src";
    static private final String CONTENT = "content";
    static private final String UPDATE = "update";
    static private final String PERIOD = "period";

    static private final String REQUIRED = "required";
    static private final String FEATURE = "feature";

    static private final char[] White_Space = new char[] { 0x85, 0xA0, 0x1680, 0x180E, 0x2028, 0x2029, 0x202F, 0x205F, 0x3000, ' ',
            '\t', '\n', '\u000B', '\f', '\r', 0x2000, 0x2001, 0x2002, 0x2003, 0x2004, 0x2005, 0x2006, 0x2007, 0x2008, 0x2009, 0x200A };

    static private final String[] ICONFILE_EXT = new String[] { ".png", ".svg", ".ico", ".gif", ".jpg" };

    // 只支持JIL1.0的 FEATURE
    static private final String[] FEATURENAMES10 = new String[] { // JIL 1.0
    "http://jil.org/jil/api/1.1/accountInfo", //
            "http://jil.org/jil/api/1.1/addressbook", //
            "http://jil.org/jil/api/1.1/application", //
            "http://jil.org/jil/api/1.1/calendar", //
            "http://jil.org/jil/api/1.1/camera", //
            "http://jil.org/jil/api/1.1/clipboard", //
            "http://jil.org/jil/api/1.1/config", //
            "http://jil.org/jil/api/1.1/filesystem", //
            "http://jil.org/jil/api/1.1/location", //
            "http://jil.org/jil/api/1.1/messaging", //
            "http://jil.org/jil/api/1.1/deviceInfo", //
            "http://jil.org/jil/api/1.1/telephony", //
            "http://jil.org/jil/api/1.1/url", //
            "http://jil.org/jil/api/1.1/widgetManager", //
            "http://jil.org/jil/api/1.1/xmlHttpRequest", //
            "unrestricted" }; //

    // 支持 w3c ; JIL 1.0 ; JIL 1.2 命名空间
    static private final String[] NAMESPACE = new String[] { "http://www.w3.org/ns/widgets", //
                                                                                             "http://www.jil.org/ns/widgets",//
                                                                                             "http://www.jil.org/ns/widgets1.2" //
    };

    public XmlPullAppWidgetParserImplforCheckJIL() {
        super();
        m_oParser = Xml.newPullParser();
        m_oValidWidget = null;
        m_iWidgetTagNum = 0;
    }

    /**
     * 解析配置文件。
     * @return 校验后的widget信息，配置不合法时为null
     * @throws Exception
     */
    @Override
    public validWidgetEntity parse() throws Exception {
        LogUtils.debug("XmlPullAppWidgetParserImpl.parse: ", "parse widget config xml file.");
        InputStream in = null;
        try {
            in = getInputStream();
            m_oParser.setInput(in, null);

            int iState = m_oParser.getEventType();
            while (XmlPullParser.END_DOCUMENT != iState) {
                switch (iState) {
                // 解析开始
                    case XmlPullParser.START_DOCUMENT:
                        if (null == m_oValidWidget) {
                            m_oValidWidget = new validWidgetEntity();
                        }
                        break;
                    // 解析标签
                    case XmlPullParser.START_TAG:
                        String sName = m_oParser.getName();
                        if (sName.equalsIgnoreCase(WIDGET)) {
                            m_iWidgetTagNum += 1;

                            // 只有一个 widget
                            if (m_oParser.getDepth() > 1 || m_iWidgetTagNum > 1) {
                                sendErrorInfo("tag WIDGET error");
                                return null;
                            }

                            // xmlns
                            String m_oWidget_xmlns = null;
                            // w3c及JIL1.2命名空间必须带前缀, JIL1.0命名空间不能带前缀; 只记录JIL1.0命名空间
                            for (int i = 0; i < 10; i++) {
                                String tempxmlns = null;
                                String ProfixTemp = null;
                                try {
                                    tempxmlns = isValidNAMESPACE(m_oParser.getNamespaceUri(i));
                                    ProfixTemp = m_oParser.getNamespacePrefix(i);
                                } catch (Exception e) {
                                }
                                try {
                                    if ("http://www.w3.org/ns/widgets".equals(tempxmlns)) {
                                        if (ProfixTemp == null) {
                                            sendErrorInfo("NOT  JIL10 is w3c or JIL12");
                                            return null;
                                        }
                                        LogUtils.error("JIL10 W3CProfix", ProfixTemp);
                                    }
                                    if ("http://www.jil.org/ns/widgets1.2".equals(tempxmlns)) {
                                        if (ProfixTemp == null) {
                                            sendErrorInfo("This is not valid widget");
                                            return null;
                                        }
                                        LogUtils.error("JIL10 W3CProfix", ProfixTemp);
                                    }
                                    if ("http://www.jil.org/ns/widgets".equals(tempxmlns)) {
                                        if (ProfixTemp != null) {
                                            sendErrorInfo("NOT  JIL 1.0");
                                            return null;
                                        }
                                        try {
                                            LogUtils.error("JIL10Profix", "This is JIL 1.0");
                                        } catch (Exception e) {
                                        }
                                        m_oWidget_xmlns = tempxmlns;
                                    }
                                } catch (Exception e) {
                                }
                            }
                            if (null != m_oWidget_xmlns) {
                                m_oValidWidget.setWidget_xmlns(m_oWidget_xmlns);
                            }
                            // version
                            String m_oWidget_version = m_oParser.getAttributeValue(null, VERSION);
                            if (null != m_oWidget_version) {
                                if (null != m_oValidWidget.getWidget_version()) {
                                    sendErrorInfo("There is too many versions ! ");

                                    return null;
                                }
                                m_oValidWidget.setWidget_version(m_oWidget_version.trim());
                            }
                            // height
                            Integer height = null;
                            if (null != m_oParser.getAttributeValue(null, HEIGHT)) {
                                height = strToInt(m_oParser.getAttributeValue(null, HEIGHT));
                            }
                            // width
                            Integer width = null;
                            if (null != m_oParser.getAttributeValue(null, WIDTH)) {
                                width = strToInt(m_oParser.getAttributeValue(null, WIDTH));
                            }
                            if (null != height) {
                                if (0 == m_oValidWidget.getWidget_height() && height > 0) {
                                    m_oValidWidget.setWidget_height(height);
                                } else {
                                    // 设置默认高度
                                    m_oValidWidget.setWidget_height(0);
                                }
                            }
                            // xml config 宽度和高度只可以出现一个。
                            if (null != width) {
                                if (0 == m_oValidWidget.getWidget_width() && width > 0) {
                                    m_oValidWidget.setWidget_width(width);
                                } else {
                                    // 设置默认宽度
                                    m_oValidWidget.setWidget_width(0);
                                }
                            }
                            // id
                            if (null != m_oParser.getAttributeValue(null, UUID)) {
                                if (null != m_oValidWidget.getWidget_id()) {
                                    // 只能有一个id,但是如果有多个,不再抛出异常
                                    m_oParser.next();
                                    break;
                                }
                                String mWidget_id = null;
                                String tempWidget_id = m_oParser.getAttributeValue(null, UUID);
                                if (tempWidget_id != null) {
                                    tempWidget_id = transformString(tempWidget_id);
                                    if (tempWidget_id != null) {
                                        mWidget_id = tempWidget_id.trim();
                                    }
                                }
                                m_oValidWidget.setWidget_id(mWidget_id);
                            }
                        } else if (sName.equalsIgnoreCase(NAME)) {
                            // 只能有一个 ,但是如果有多个,不再抛出异常
                            if (null != m_oValidWidget.getName()) {
                                m_oParser.next();
                                break;
                            }
                            if (null != m_oParser.getAttributeValue(null, SHORT) && null != m_oParser.getAttributePrefix(0)) {
                                m_oParser.next();
                                break;
                            }
                            // name
                            if (null != m_oParser.getAttributeValue(null, SHORT)) {
                                String mShortName = transformString(m_oParser.getAttributeValue(null, SHORT));
                                m_oValidWidget.setName_short(mShortName);
                            }
                            String tempName = readMultiTags(m_oParser);
                            if (tempName != null) {
                                tempName = transformString(tempName);
                                m_oValidWidget.setName(tempName);
                            }

                        } else if (sName.equalsIgnoreCase(DESCRIPTION)) {
                            // 描述信息 只能有一个 ,但是如果有多个,不再抛出异常
                            if (null != m_oValidWidget.getDescription()) {
                                m_oParser.next();
                                break;
                            }
                            String newDescription = readMultiTags(m_oParser);
                            if (newDescription != null) {
                                newDescription = transformString(newDescription);
                                m_oValidWidget.setDescription(newDescription);
                            }
                        } else if (sName.equalsIgnoreCase(AUTHOR)) {
                            if (null != m_oParser.getAttributeValue(null, HREF)) {
                                m_oValidWidget.setAuthor_href(m_oParser.getAttributeValue(null, HREF));
                            }
                            if (null != m_oParser.getAttributeValue(null, EMAIL)) {
                                m_oValidWidget.setAuthor_email(m_oParser.getAttributeValue(null, EMAIL));
                            }
                            String newAuthor = readMultiTags(m_oParser);
                            // 只能有一个 ,但是如果有多个,不再抛出异常
                            if (null != m_oValidWidget.getAuthor() && null != newAuthor) {
                                m_oParser.next();
                                break;
                            }
                            if (newAuthor != null) {
                                newAuthor = transformString(newAuthor);
                            }
                            m_oValidWidget.setAuthor(newAuthor);
                        } else if (sName.equalsIgnoreCase(LICENSE)) {
                            // 只能有一个 ,但是如果有多个,不再抛出异常
                            if (null != m_oValidWidget.getLicense() || null != m_oValidWidget.getLicense_href()) {
                                m_oParser.next();
                                break;
                            }
                            if (null != m_oParser.getAttributeValue(null, HREF)) {
                                m_oValidWidget.setLicense_href(m_oParser.getAttributeValue(null, HREF));
                                String content = readMultiTags(m_oParser);
                                content = transformString(content);
                                m_oValidWidget.setLicense(content);
                            }

                        } else if (sName.equalsIgnoreCase(UPDATE)) {
                            if (m_oValidWidget.getUpdate_href() != null && m_oValidWidget.getPeroid() >= 0) {
                                break;
                            }

                            String m_oWidgetversion = m_oValidWidget.getWidget_version();
                            String href = null;
                            int peroid = -1;
                            String temp, temp1;
                            int attrNum = m_oParser.getAttributeCount();
                            // 取update中属性值
                            for (int i = 0; i < attrNum; i++) {
                                String attrName = m_oParser.getAttributeName(i);
                                temp = m_oParser.getAttributeValue(i);
                                if (temp != null) {
                                    temp1 = temp.trim();
                                    if (temp1.length() >= 1) {
                                        if (href == null && HREF.equals(attrName)) {
                                            href = temp1;
                                        } else if (peroid < 0 && PERIOD.equals(attrName)) {
                                            if (1 == temp1.length()) {
                                                char cTemp = temp1.charAt(0);
                                                if ('0' <= cTemp && '3' >= cTemp) {
                                                    peroid = cTemp - '0';
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (m_oWidgetversion != null && m_oWidgetversion.length() > 0 && href != null && peroid > -1) {
                                m_oValidWidget.setUpdate_href(href);
                                m_oValidWidget.setPeroid(peroid);
                            } else {
                                sendErrorInfo("invalid peroid");
                                return null;
                            }

                        }
                        // 判断icon标签
                        else if (sName.equalsIgnoreCase(ICON)) {
                            // 只取第一个icon中合法的src
                            if (null == m_oValidWidget.getIcon()) {
                                int attrNum = m_oParser.getAttributeCount();
                                String tmp = null;
                                String iconTag = null;
                                String iconSrcPath = null;
                                for (int i = 0; i < attrNum; i++) {
                                    iconTag = m_oParser.getAttributeName(i);
                                    tmp = m_oParser.getAttributeValue(i);
                                    if (tmp != null) {
                                        tmp = tmp.trim();
                                        if (tmp.length() >= 1 && SRC.equals(iconTag) && isIconFile(tmp)) {
                                            iconSrcPath = tmp;
                                            break;
                                        }
                                    }
                                }

                                m_oValidWidget.setIcon(iconSrcPath);
                            }
                        } else if (sName.equalsIgnoreCase(CONTENT)) {
                            // content 标签只能有一个
                            if (m_oValidWidget.getContent() != null) {
                                m_oParser.next();
                                break;
                            }
                            m_oValidWidget.setContent("");
                            if (null != m_oParser.getAttributeValue(null, SRC)) {
                                m_oValidWidget.setContent(m_oParser.getAttributeValue(null, SRC));
                            }
                            // 只处理content标签自身的属性,不遍历它的子孙标签
                        } else if (sName.equalsIgnoreCase(FEATURE)) {
                            // 处理feature
                            String tempName = null;
                            if (null != m_oParser.getAttributeValue(null, NAME)) {
                                tempName = m_oParser.getAttributeValue(null, NAME);
                            } else {
                                m_oParser.next();
                                break;
                            }
                            if ("true".equals(m_oParser.getAttributeValue(null, REQUIRED))
                                    && "1.0".equalsIgnoreCase(isValidFeatureName(tempName))) {
                                m_oParser.next();
                            } else if ("false".equals(m_oParser.getAttributeValue(null, REQUIRED))) {
                                m_oParser.next();
                            } else if ((m_oParser.getAttributeValue(null, REQUIRED)) == null) {
                                m_oParser.next();
                            } else {
                                sendErrorInfo("invalid requird");
                                return null;
                            }
                        } else if (sName.equalsIgnoreCase(DECRYPT)) {

                            String tempRequest = m_oParser.getAttributeValue(null, REQUIRED);
                            String tempAlg = m_oParser.getAttributeValue(null, ALGORITHM);

                            if (m_oParser.getAttributePrefix(0) != null
                                    || (m_oParser.getAttributeCount() > 1 && m_oParser.getAttributePrefix(1) != null)) {
                                m_oParser.next();
                                break;
                            }
                            // Has only one algorithms
                            if (m_oValidWidget.getDecrypt_algorithm() != null || m_oValidWidget.getDecrypt_required() != null) {
                                m_oParser.next();
                                break;
                            }

                            if (tempRequest == null || "".equals(tempRequest.trim())) {
                                sendErrorInfo("invalid require");
                                return null;
                            }

                            if ("true".equalsIgnoreCase(tempRequest)) {
                                if (tempAlg != null) {
                                    m_oValidWidget.setDecrypt_algorithm(tempAlg);
                                    m_oValidWidget.setDecrypt_required(tempRequest);
                                } else {
                                    sendErrorInfo("invalid algorithm");
                                    return null;
                                }
                            } else if ("false".equalsIgnoreCase(tempRequest)) {
                                m_oValidWidget.setDecrypt_algorithm(tempAlg);
                                m_oValidWidget.setDecrypt_required(tempRequest);
                            } else {
                                sendErrorInfo("invalid require");
                                return null;
                            }
                        }
                        else if (sName.equals(ACCESS)) {
                             int count = m_oParser.getAttributeCount();
                             int has_network = 0;
                             int has_localfs = 0;
                             int has_remote_scripts = 0;
                             // 校验access属性
                             for(int i = 0 ;i < count;i ++) {
                                 String temp_name = m_oParser.getAttributeName(i);
                                 if(temp_name.equals(NETWORK)) {
                                     has_network ++;
                                     if(has_network > 1){
                                         sendErrorInfo("access network has too many");
                                         return null;
                                     }
                                     String network = m_oParser.getAttributeValue(i);
                                     if(!network.equals("true") && !network.equals("false")) {
                                         sendErrorInfo("access network has error");
                                         return null;
                                     }
                                 }
                                 else if(temp_name.equals(LOCALFS)) {
                                     has_localfs ++;
                                     if(has_localfs > 1){
                                         sendErrorInfo("access localfs has too many");
                                         return null;
                                     }
                                     String localfs = m_oParser.getAttributeValue(i);
                                     if(!localfs.equals("true") && !localfs.equals("false")) {
                                         sendErrorInfo("access network has error");
                                         return null;
                                     }
                                 }
                                 else if(temp_name.equals(REMOTE_SCRIPTS)) {
                                     has_remote_scripts ++;
                                     if(has_remote_scripts > 1){
                                         sendErrorInfo("access remote_scripts has too many");
                                         return null;
                                     }
                                     String remote_scripts = m_oParser.getAttributeValue(i);
                                     if(!remote_scripts.equals("true") && !remote_scripts.equals("false")) {
                                         sendErrorInfo("access remote_scripts has error");
                                         return null;
                                     }
                                 }
                                 else {
                                     continue;
                                 }
                             }
                             }

                    default:

                        break;
                }
                iState = m_oParser.next();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "got exception.", e);
            throw new BusinessException(106);
        } finally {
            try { if (in != null) in.close(); } catch (IOException ignored) { }
        }

        return m_oValidWidget;
    }

    // ------------几个私有方法------------

    private String readMultiTags(XmlPullParser reader) throws BusinessException {
        try {
            int iType = XmlPullParser.START_TAG;
            String sContent = m_oParser.getText();
            if (null == sContent) {
                sContent = "";
            }
            iType = m_oParser.next();
            if (XmlPullParser.END_TAG == iType) {
                return sContent;
            }
            int iTagLevel = 1;
            while (0 != iTagLevel) {
                if (XmlPullParser.END_DOCUMENT == iType) {
                    throw new BusinessException(106);
                } else if (XmlPullParser.START_TAG == iType) {
                    ++iTagLevel;
                } else if (XmlPullParser.END_TAG == iType) {
                    --iTagLevel;
                }
                if (null != m_oParser.getText()) {
                    sContent = sContent + m_oParser.getText();
                }
                if (0 != iTagLevel) {
                    iType = m_oParser.next();
                }
            }
            return sContent;
        } catch (Exception ex) {
            throw new BusinessException(106);
        }
    }

    private int strToInt(String str) {
        int iRet = 0;
        try {
            iRet = Integer.valueOf(str.trim());
        } catch (Exception ex) {
        }
        return iRet;
    }

    private void sendErrorInfo(String msg) {
        m_oParser = null;
        m_oValidWidget = null;
        LogUtils.error("config file error", msg);
    }

    private static String transformString(String pString) {
        char[] oArrForS = pString.toCharArray();
        StringBuffer oSb = new StringBuffer();
        char cPreForPreChar = '\0';
        for (int i = 0; i < pString.length(); ++i) {
            char cPreChar = oArrForS[i];
            boolean bFlag = false;
            for (int j = 0; j < White_Space.length; ++j) {
                if (cPreChar == White_Space[j]) {
                    bFlag = true;
                    break;
                }
            }
            if (bFlag) {
                cPreChar = ' ';
            }
            if (cPreChar == ' ' && cPreForPreChar == ' ') {
                continue;
            }

            oSb.append(cPreChar);
            cPreForPreChar = cPreChar;
        }
        return oSb.toString().trim();
    }

    public static boolean isIconFile(String pIconPath) {
        final boolean isRet = false;
        String fileExtName = null;
        if (pIconPath != null) {
            pIconPath = pIconPath.trim();
            int extIndex = pIconPath.lastIndexOf('.');
            if (-1 < extIndex) {
                fileExtName = pIconPath.substring(extIndex);
            }
        }
        if (fileExtName != null && fileExtName.length() > 0) {
            for (int i = 0; i < ICONFILE_EXT.length; i++) {
                if (ICONFILE_EXT[i].equalsIgnoreCase(fileExtName)) {
                    return true;
                }
            }
        }
        return isRet;
    }

    // Judge the JIL is valid ;

    static private String isValidFeatureName(String featureName) {

        if (featureName != null) {
            for (int i = 0; i < FEATURENAMES10.length; i++) {
                if (FEATURENAMES10[i].equals(featureName)) {
                    return "1.0";
                }
            }
        }
        return null;
    }

    static private String isValidNAMESPACE(String Widget_xmlns) {
        String tempxmlns = null;
        if (Widget_xmlns != null) {
            for (int i = 0; i < NAMESPACE.length; i++) {
                if (NAMESPACE[i].equals(Widget_xmlns)) {
                    tempxmlns = Widget_xmlns;
                    return tempxmlns;
                }
            }
            tempxmlns = null;
        }
        return tempxmlns;
    }

}
