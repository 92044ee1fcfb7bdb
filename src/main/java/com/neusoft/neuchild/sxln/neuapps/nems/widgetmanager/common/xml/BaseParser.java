/*
 * Base class for parsers. It keeps the URL of the file to parse, which callers set before parse(),
 * and supplies input streams either from that URL or from an in-memory string; parse() from
 * IParser is left to subclasses.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.xml;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.StringUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 解析器抽象基类
 */
public abstract class BaseParser implements IParser {

    /**
     * 文件URL
     */
    private URL fileUrl = null;

    /**
     * 设置文件URL
     */
    public void setFileUrl(final URL url) {
        fileUrl = url;
    }

    /**
     * 获取文件URL
     */
    public URL getFileUrl() {
        return fileUrl;
    }

    /**
     * 获取文件输入流
     */
    public InputStream getInputStream() {
        InputStream is = null;
        // setFileUrl must be called first. An IOException while opening is logged and null is
        // returned, so callers must check the result.
        try {
            is = fileUrl.openConnection().getInputStream();
        } catch (IOException e) {
            LogUtils.error("BaseParser.getFileInputStream: ", "get input stream error.");
        }
        return is;
    }

    /**
     * 解析String stream
     */
    public InputStream getInputStream(final String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        // Encodes the string with the platform default charset; input that StringUtils.isBlank
        // treats as blank yields null instead of a stream.
        return new ByteArrayInputStream(text.getBytes());
    }
}
