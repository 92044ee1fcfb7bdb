/*
 * Holds a parsed XML element tree in memory and normalizes its text. A Tag keeps its name, prefix
 * and namespace URI, its namespace declarations and attributes, and one ordered content list that
 * mixes text Nodes and child Tags, plus separate lists holding only the texts and only the child
 * tags. Text and attribute values pass through transformString when set, so their whitespace is
 * already normalized when read. getText joins a tag's own text, getTextNesting walks the whole
 * subtree in content order, and clear empties a tree recursively.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.xml;

import java.util.ArrayList;

public class WidgetConfig {

    private final static boolean LOG = false;

    private final static String TAG = "WidgetConfig";

    /**
     * Depth limit for getTextNesting: tags 16 or more levels below the starting tag contribute no
     * text.
     */
    private final static int C_NESTING_MAX = 16;

    /**
     * Node type codes: 0 marks a plain text node and 1 a Tag. getTextNesting switches on them.
     */
    private final static int C_TYPE_NODE = 0;

    private final static int C_TYPE_TAG = 1;

    /**
     * Characters that transformString replaces with a plain space before it collapses runs of
     * spaces.
     */
    private final static char[] WHITESPACE = {((char) 0x0085), ((char) 0x00A0), ((char) 0x1680), ((char) 0x180E), ((char) 0x2028), ((char) 0x2029), ((char) 0x202F),
            ((char) 0x205F), ((char) 0x3000), ((char) 0x0020), ((char) 0x0009), ((char) 0x000A), ((char) 0x000B), ((char) 0x000C), ((char) 0x000D), ((char) 0x2000),
            ((char) 0x2001), ((char) 0x2002), ((char) 0x2003), ((char) 0x2004), ((char) 0x2005), ((char) 0x2006), ((char) 0x2007), ((char) 0x2008), ((char) 0x2009),
            ((char) 0x200A)};

    /**
     * 将各类空白字符统一为空格，合并连续空格并去除首尾空白
     */
    public static String transformString(final String s) {
        // Returns null for null input. Each character listed in WHITESPACE becomes a space, a
        // space is appended only when the last appended character was not a space, and the result
        // is trimmed. For "  a   b ", the first space is kept because last starts at 0x00, the
        // second is dropped, 'a' is kept, one of the three spaces is kept, then 'b' and one space,
        // giving " a b ", which trims to "a b". Input made only of whitespace gives "".
        char[] chars = null;
        String t = null;
        if (null != s) {
            chars = s.toCharArray();
            final StringBuffer sb = new StringBuffer();
            if ((null != chars) && (null != sb)) {
                char last = 0x00;
                char cur = 0x00;
                for (int i = 0; i < s.length(); i++) {
                    cur = chars[i];
                    for (int j = 0; j < WHITESPACE.length; j++) {
                        if (cur == WHITESPACE[j]) {
                            cur = 0x20;
                            break;
                        }
                    }
                    // last changes only when a character is appended, so a run of spaces of any
                    // length collapses to one.
                    if ((cur != 0x20) || (last != 0x20)) {
                        sb.append(cur);
                        last = cur;
                    }
                }
                // trim also strips any other characters up to U+0020 at either end, such as
                // control characters that are not listed in WHITESPACE.
                t = sb.toString().trim();
            }
        }
        return t;
    }

    /**
     * Holds the prefix and URI of one namespace declaration, stored exactly as given.
     */
    public static class Namespace {

        private final static boolean ILOG = false;

        private final static String ITAG = "WidgetConfig.Namespace";

        private String m_sPrefix;

        private String m_sUri;

        /**
         * 构造函数
         */
        public Namespace() {
            m_sPrefix = null;
            m_sUri = null;
        }

        /**
         * 获取namespace prefix
         */
        public String getPrefix() {
            return m_sPrefix;
        }

        /**
         * 设置namespace prifex
         */
        public void setPrefix(final String s) {
            m_sPrefix = s;
        }

        /**
         * 获取namespace uri
         */
        public String getUri() {
            return m_sUri;
        }

        /**
         * 设置namespace uri
         */
        public void setUri(final String s) {
            m_sUri = s;
        }

        /**
         * 清理回收
         */
        public void clear(final int iDeep, final int iNode) {
            m_sPrefix = null;
            m_sUri = null;
        }

        /**
         * dump调试中，用来标记
         */
        public void dump(final String indent) {
        }
    }

    /**
     * Holds the name, prefix, namespace URI, value and data type of one attribute. Only the value
     * is normalized, in setValue, so "  x   y " is stored as "x y" and null stays null.
     */
    public static class Attribute {

        private final static boolean ILOG = false;

        private final static String ITAG = "WidgetConfig.Attribute";

        private String m_sName;

        private String m_sPrefix;

        private String m_sNamespace;

        private String m_sValue;

        private String m_sType;

        /**
         * 构造函数
         */
        public Attribute() {
            m_sName = null;
            m_sPrefix = null;
            m_sNamespace = null;
            m_sValue = null;
            m_sType = null;
        }

        /**
         * 获取属性name
         */
        public String getName() {
            return m_sName;
        }

        /**
         * 设置属性name
         */
        public void setName(final String s) {
            m_sName = s;
        }

        /**
         * 获取属性的namespace prefix
         */
        public String getPrefix() {
            return m_sPrefix;
        }

        /**
         * 设置属性的namespace prefix
         */
        public void setPrefix(final String s) {
            m_sPrefix = s;
        }

        /**
         * 获取属性的namespace URI
         */
        public String getNamespace() {
            return m_sNamespace;
        }

        /**
         * 设置属性的namespace URI
         */
        public void setNamespace(final String s) {
            m_sNamespace = s;
        }

        /**
         * 获取属性值
         */
        public String getValue() {
            return m_sValue;
        }

        /**
         * 设置属性值
         */
        public void setValue(final String s) {
            m_sValue = WidgetConfig.transformString(s);
        }

        /**
         * 获取data type
         */
        public String getType() {
            return m_sType;
        }

        /**
         * 设置data type
         */
        public void setType(final String s) {
            m_sType = s;
        }

        /**
         * 清理回收
         */
        public void clear(final int iDeep, final int iNode) {
            this.m_sName = null;
            this.m_sPrefix = null;
            this.m_sNamespace = null;
            this.m_sValue = null;
            this.m_sType = null;
        }

        /**
         * dump调试中，用来标记
         */
        public void dump(final String indent) {
        }
    }

    /**
     * Base content item. A text node carries C_TYPE_NODE and its text, while Tag passes
     * C_TYPE_TAG; getTextNesting uses this type to decide between reading text and recursing.
     */
    public static class Node {

        private int m_iType;

        private String m_sText;

        /**
         * 构造函数
         */
        public Node(final int iType) {
            // The type ends up as iType and has no setter, so it cannot change after construction.
            m_iType = -1;
            m_sText = null;
            m_iType = iType;
        }

        /**
         * 获取nodeType
         */
        public final int getNodeType() {
            return m_iType;
        }

        /**
         * 获取text string
         */
        public final String getNodeText() {
            return m_sText;
        }

        /**
         * 赋值text string
         */
        public final void setNodeText(final String s) {
            // The stored text is either null or already normalized.
            m_sText = WidgetConfig.transformString(s);
        }

        /**
         * 清理回收
         */
        public void clear(final int iDeep, final int iNode) {
            m_sText = null;
        }
    }

    /**
     * Element node. appendText and appendChilds add each item to m_oNodes in the order it arrives,
     * and also to m_oTexts or m_oChilds respectively. The three lists stay consistent only as long
     * as content is added through these two methods.
     */
    public static class Tag extends Node {

        private final static boolean ILOG = false;

        private final static String ITAG = "WidgetConfig.Tag";

        /**
         * Set only by the constructor; the no-argument constructor creates a non-root tag.
         */
        private boolean m_bRoot;

        private String m_sName;

        private String m_sPrefix;

        private String m_sNamespace;

        private ArrayList<Namespace> m_oNamespaces;

        private ArrayList<Attribute> m_oAttributes;

        private ArrayList<Node> m_oTexts;

        private ArrayList<Tag> m_oChilds;

        private ArrayList<Node> m_oNodes;

        /**
         * 构造函数
         */
        public Tag() {
            super(C_TYPE_TAG);
            m_bRoot = false;
            m_sName = null;
            m_sPrefix = null;
            m_sNamespace = null;
            m_oNamespaces = new ArrayList<Namespace>();
            m_oAttributes = new ArrayList<Attribute>();
            m_oTexts = new ArrayList<Node>();
            m_oChilds = new ArrayList<Tag>();
            m_oNodes = new ArrayList<Node>();
        }

        /**
         * 构造函数
         */
        public Tag(final boolean bRoot) {
            super(C_TYPE_TAG);
            m_bRoot = bRoot;
            m_sName = null;
            m_sPrefix = null;
            m_sNamespace = null;
            m_oNamespaces = new ArrayList<Namespace>();
            m_oAttributes = new ArrayList<Attribute>();
            m_oTexts = new ArrayList<Node>();
            m_oChilds = new ArrayList<Tag>();
            m_oNodes = new ArrayList<Node>();
        }

        /**
         * 判断是否是根节点
         */
        public boolean isRoot() {
            return m_bRoot;
        }

        /**
         * 获取tag名字
         */
        public String getName() {
            return m_sName;
        }

        /**
         * 设置tag名字
         */
        public void setName(final String s) {
            m_sName = s;
        }

        /**
         * 获取namespace prefix
         */
        public String getPrefix() {
            return m_sPrefix;
        }

        /**
         * 设置namespace prefix
         */
        public void setPrefix(final String s) {
            m_sPrefix = s;
        }

        /**
         * 获取namespace URI
         */
        public String getNamespace() {
            return m_sNamespace;
        }

        /**
         * 设置namespace URI
         */
        public void setNamespace(final String s) {
            m_sNamespace = s;
        }

        /**
         * 获取节点下所有文本节点的内容作为输出
         */
        public String getText() {
            // Joins only this tag's direct text nodes, skipping nulls, with no separator, then
            // normalizes the result. Each stored text is already trimmed, so "Hello" and "world"
            // give "Helloworld". Text inside child tags is left out, and null is returned when
            // there is no text.
            String t = null;
            String s = null;
            int i = 0;
            Node node = null;
            for (i = 0; i < m_oTexts.size(); i++) {
                node = m_oTexts.get(i);
                if (null != node) {
                    s = node.getNodeText();
                    if (null != s) {
                        if (null == t) {
                            t = s;
                        } else {
                            t = t + s;
                        }
                    }
                }
            }
            if (null != t) {
                t = WidgetConfig.transformString(t);
            }
            return t;
        }

        /**
         * 获取当前节点或子节点的内容直至最后一个子节点作为输出
         */
        public String getTextNesting() {
            // Unlike getText, this includes the text of child tags and never returns null: a
            // subtree without text gives "". Appending text "x", then a child holding "y", then
            // text "z" yields "xyz".
            String s = null;
            s = getTextNesting(0);
            if (null != s) {
                s = WidgetConfig.transformString(s);
            }
            if (null == s) {
                s = "";
            }
            return s;
        }

        /**
         * 获取当前节点或子节点的内容直至最后一个子节点作为输出
         */
        private String getTextNesting(final int iDeep) {
            // Visits m_oNodes in order, taking text nodes as they are and recursing into tags one
            // level deeper. Pieces are concatenated raw, and the public caller normalizes the
            // result once. Returns null at the depth limit or when nothing yields text.
            String t = null;
            String s = null;
            int i = 0;
            Node node = null;
            Tag tag = null;
            if ((WidgetConfig.C_NESTING_MAX <= iDeep) || (null == m_oNodes)) {
                return t;
            }
            for (i = 0; i < m_oNodes.size(); i++) {
                node = m_oNodes.get(i);
                if (null != node) {

                    switch (node.getNodeType()) {
                        case WidgetConfig.C_TYPE_NODE:
                            s = node.getNodeText();
                            break;
                        case WidgetConfig.C_TYPE_TAG:
                            // The cast relies on only Tag instances carrying C_TYPE_TAG.
                            tag = (Tag) node;
                            if (null != tag) {
                                s = tag.getTextNesting(iDeep + 1);
                            } else {
                                s = null;
                            }
                            break;
                        default:
                            s = null;
                            break;
                    }
                    if (null != s) {
                        if (null == t) {
                            t = s;
                        } else {
                            t = t + s;
                        }
                    }
                }
            }
            return t;
        }

        /**
         * 追加文本节点
         */
        public void appendText(final String s) {
            // Null input is ignored, but whitespace-only input normalizes to "" rather than null,
            // so an empty text node is still added. setNodeText normalizes again, which leaves
            // already normalized text unchanged.
            String t = null;
            Node node = null;
            if (null != s) {
                t = WidgetConfig.transformString(s);
                if (null != t) {
                    node = new Node(WidgetConfig.C_TYPE_NODE);
                    if (null != node) {
                        node.setNodeText(t);
                        // Added to both lists so that getText and getTextNesting each see the new
                        // text.
                        m_oNodes.add(node);
                        m_oTexts.add(node);
                    }
                }
            }
        }

        /**
         * 获取所有节点列表
         */
        public ArrayList<Node> getNodes() {
            // Returns the live list, so changes made by callers affect this tag.
            return m_oNodes;
        }

        /**
         * 获取namespace列表
         */
        public ArrayList<Namespace> getNamespaces() {
            return m_oNamespaces;
        }

        /**
         * 追加namespace
         */
        public void appendNamespaces(final Namespace oNamespaces) {
            m_oNamespaces.add(oNamespaces);
        }

        /**
         * 获取属性列表
         */
        public ArrayList<Attribute> getAttributes() {
            return m_oAttributes;
        }

        /**
         * 设置属性
         */
        public void setAttributes(final ArrayList<Attribute> oAttributes) {
            // Stores the given list itself, so later appendAttribute and clear calls also change
            // the caller's list.
            m_oAttributes = oAttributes;
        }

        /**
         * 添加属性
         */
        public void appendAttribute(final Attribute oAttributes) {
            m_oAttributes.add(oAttributes);
        }

        /**
         * 获取所有子element tag列表
         */
        public ArrayList<Tag> getChilds() {
            return m_oChilds;
        }

        /**
         * 添加子节点到父节点，设为当前节点的子节点
         */
        public void appendChilds(final Tag oTag) {
            // Places the child in content order for getTextNesting and in the tag-only list that
            // getChilds returns.
            m_oNodes.add(oTag);
            m_oChilds.add(oTag);
        }

        /**
         * 清理回收
         */
        @Override
        public void clear(final int iDeep, final int iNode) {
            // Clears namespaces, attributes and every node of the subtree before emptying the
            // lists. A child tag sits in both m_oChilds and m_oNodes, so its clear runs twice, the
            // second time on a tag that is already empty. The root flag and the node type are
            // kept.
            Namespace namespace = null;
            Attribute attribute = null;
            Tag tag = null;
            Node node = null;
            int i = 0;

            // Resets the text field inherited from Node.
            super.clear(iDeep, iNode);

            for (i = 0; i < m_oNamespaces.size(); i++) {
                namespace = m_oNamespaces.get(i);
                if (null != namespace) {
                    namespace.clear(iDeep + 1, i);
                }
            }
            for (i = 0; i < m_oAttributes.size(); i++) {
                attribute = m_oAttributes.get(i);
                if (null != attribute) {
                    attribute.clear(iDeep + 1, i);
                }
            }
            for (i = 0; i < m_oChilds.size(); i++) {
                tag = m_oChilds.get(i);
                if (null != tag) {
                    tag.clear(iDeep + 1, i);
                }
            }
            // This loop also reaches the text nodes, which are held only in m_oNodes and m_oTexts.
            for (i = 0; i < m_oNodes.size(); i++) {
                node = m_oNodes.get(i);
                if (null != node) {
                    node.clear(iDeep + 1, i);
                }
            }

            m_sName = null;
            m_sPrefix = null;
            m_sNamespace = null;
            m_oNamespaces.clear();
            m_oAttributes.clear();
            m_oTexts.clear();
            m_oChilds.clear();
            m_oNodes.clear();
        }

        /**
         * dump调试中以标记
         */
        public void dump(final String indent) {
            // Passes the same indent to namespaces and attributes and one extra space to each
            // child tag, so a grandchild of a tag dumped with "" receives "  ". The dump methods
            // of Namespace and Attribute have empty bodies, so the only work done is the walk
            // itself.
            String t = null;
            Namespace namespace = null;
            Attribute attribute = null;
            Tag tag = null;
            int i = 0;
            t = (null != indent) ? indent : "";
            for (i = 0; i < m_oNamespaces.size(); i++) {
                namespace = m_oNamespaces.get(i);
                namespace.dump(t);
            }
            for (i = 0; i < m_oAttributes.size(); i++) {
                attribute = m_oAttributes.get(i);
                attribute.dump(t);
            }
            t = t + " ";
            for (i = 0; i < m_oChilds.size(); i++) {
                tag = m_oChilds.get(i);
                tag.dump(t);
            }
        }
    }
}
