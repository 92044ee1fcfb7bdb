package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.xml;

/**
 * 解析器接口
 */
public interface IParser {

    /**
     * 解析方法
     *
     * @return 解析结果
     * @throws Exception
     */
    Object parse() throws Exception;
}
