package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.security.codec;

/**
 * Each operation has a byte-array form and a file-path form; implementations may return null
 * instead of bytes.
 */
public interface ICodec {
	/**
	 * 解码
	 * @param oCiphertext	需要解码的字节数组
	 * @return	返回解码结果
	 */
	public byte[] decode(byte[] oCiphertext);
	
	/**
	 * 编码
	 * @param oPlaintext	需要编码的字节数组
	 * @return	返回编码结果
	 */
	public byte[] encode(byte[] oPlaintext);
	
	/**
	 * 解码
	 * @param sFilePath	需要解码文件的绝对路径
	 * @return	返回解码结果
	 */
	public byte[] decode(String sFilePath);
	
	/**
	 * 编码
	 * @param sFilePath	需要编码文件的绝对路径
	 * @return 返回编码结果
	 */
	public byte[] encode(String sFilePath);
}
