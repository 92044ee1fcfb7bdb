package com.neusoft.neuchild.sxln.utils;

/**
 * 「常规标签」常量类
 * 
 * @FileName: com.neusoft.neuchild.sxln.utils.Labels.java
 */
public class Labels {
	// 全部标签名称
	public static final String ALL_NAME = "全部";

	// 游客名称
	public static final String GUEST_NAME = "游客";
}
