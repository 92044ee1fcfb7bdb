/*
 * Implements ICodec with four methods that each return null whatever the argument, so the codec
 * CodecLoader returns for type "AES128" gives null for every call.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.security.codec;

/**
 * AES解码器
 */
public class AES128 implements ICodec {
	
	private static final boolean LOG = false;
	private static final String TAG = "AES128";
	/**
	 * 构造方法
	 */
	public AES128() {
		
	}
	
	@Override
	public byte[] decode(byte[] oCiphertext) {
		return null;
	}

	@Override
	public byte[] encode(byte[] oCiphertext) {
		return null;
	}

	@Override
	public byte[] decode(String sFilePath) {
		return null;
	}

	@Override
	public byte[] encode(String sFilePath) {
		return null;
	}

}
