/*
 * Substitutes each ASCII digit and letter of a byte array, or of a file's bytes, through a lookup
 * table from Constants, with one table for decoding and another for encoding; every other byte
 * passes through unchanged. The four ICodec methods all call the two private ende helpers, and the
 * file variant reads the file and hands its bytes to the array variant.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.security.codec;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.Constants;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.FileUtils;

/**
 * 按字符映射表替换字母和数字的编解码器
 */
public class GF implements ICodec {
	
	private static final boolean LOG = false;
	private static final String TAG = "GF";
	
	/**
	 * 构造方法
	 */
	public GF() {
		
	}
	
	/**
	 * The result has the input's length; null input gives null and an empty array gives an empty
	 * array.
	 */
	private static byte[] ende(byte[] oCiphertext, boolean bDecode) {
		byte[] oPlaintext = null;
		
		if(oCiphertext != null) {
			oPlaintext = new byte[oCiphertext.length];
			if(oCiphertext.length > 0) {
				byte[] oDecodeTable = null;				
				if(bDecode)
					oDecodeTable = Constants.C_CODEC_GF_DECODE;
				else
					oDecodeTable = Constants.C_CODEC_GF_ENCODE;
				// Index layout: '0'-'9' map to 0-9, 'a'-'z' to 10-35 and 'A'-'Z' to 36-61, so each
				// table needs at least 62 entries; for example 'c' reads entry 12 and 'C' reads
				// entry 38.
				for(int x = 0; x < oCiphertext.length; x++) {
					if(oCiphertext[x] >= '0' && oCiphertext[x] <= '9') {
						oPlaintext[x] = oDecodeTable[(oCiphertext[x] - '0')];
					} else if(oCiphertext[x] >= 'a' && oCiphertext[x] <= 'z') {
						oPlaintext[x] = oDecodeTable[(oCiphertext[x] - 'a') + 10];
					} else if(oCiphertext[x] >= 'A' && oCiphertext[x] <= 'Z') {
						oPlaintext[x] = oDecodeTable[(oCiphertext[x] - 'A') + 36];
					} else {
						oPlaintext[x] = oCiphertext[x];
					}
				}
			}
		}
		
		return oPlaintext;
	}
	
	private static byte[] ende(String sFilePath, boolean bDecode) {
		byte[] oRet = null;
		
		byte[] oReadSourceCiphertext = FileUtils.readFile(sFilePath);
		// An unreadable or empty file returns null rather than an empty array.
		if(oReadSourceCiphertext != null && oReadSourceCiphertext.length > 0) {
			oRet = ende(oReadSourceCiphertext, bDecode);
		}
		
		return oRet;
	}
	
	/**
	 * 解码
	 * @param oCiphertext	需要解码的字节数组
	 * @return	返回解码结果
	 */
	@Override
	public byte[] decode(byte[] oCiphertext) {
		return ende(oCiphertext, true);
	}

	/**
	 * 编码
	 * @param oPlaintext	需要编码的字节数组
	 * @return	返回编码结果
	 */
	@Override
	public byte[] encode(byte[] oPlaintext) {
		return ende(oPlaintext, false);
	}

	/**
	 * 解码
	 * @param sFilePath	需要解码文件的绝对路径
	 * @return	返回解码结果
	 */
	@Override
	public byte[] decode(String sFilePath) {
		return ende(sFilePath, true);
	}

	/**
	 * 编码
	 * @param sFilePath	需要编码文件的绝对路径
	 * @return 返回编码结果
	 */
	@Override
	public byte[] encode(String sFilePath) {
		return ende(sFilePath, false);
	}

}
