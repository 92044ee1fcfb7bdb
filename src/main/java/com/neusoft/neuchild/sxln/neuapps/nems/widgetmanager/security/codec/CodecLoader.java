/*
 * Returns a shared ICodec for a type name, creating GF or AES128 on first request and reusing that
 * cached instance afterwards.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.security.codec;

/**
 * 解码器加载器
 */
public class CodecLoader {
	
	private static final boolean LOG = false;
	private static final String TAG = "CodecLoader";
	private static GF mGF = null;
	private static AES128 mAES128 = null;
	
	/**
	 * 加载解码器
	 * @param sType
	 * @return	返回解码器
	 */
	public static ICodec load(String sType) {
		ICodec oRet = null;
		
		// Matching ignores case, so "gf" also selects GF; null, empty or unknown names return
		// null.
		if(sType != null && sType.length() > 0) {
			if(sType.equalsIgnoreCase("GF")) {
				if(mGF == null) 
					mGF = new GF();
				oRet = mGF;
			} else if(sType.equalsIgnoreCase("AES128")) {
				if(mAES128 == null)
					mAES128 = new AES128();
				oRet = mAES128;
			}
		}
		
		return oRet;
	}
}
