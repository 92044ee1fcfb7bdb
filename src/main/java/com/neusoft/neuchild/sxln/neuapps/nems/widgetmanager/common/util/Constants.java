package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util;

/**
 * Constants of the widget manager.
 *
 * The GF codec tables and the operators' APN account values are not in the sources; they are
 * left null here (unknown), so GF decoding of encrypted widgets cannot work.
 */
public class Constants {

	/** Action of the broadcast that asks the other processes of this package to exit. */
	public static final String MESSAGENODE_APPLICATIONNAME = "com.neusoft.neuchild.sxln.MESSAGENODE_APPLICATIONNAME";
	// Signature permission a sender needs for that broadcast (declared in the manifest).
	public static final String MESSAGENODE_PERMISSION = "com.neusoft.neuchild.sxln.permission.MESSAGENODE";

	/** Names of the widgets installed with the application (none known). */
	public static final String[] PREINSTALL_WIDGET = new String[0];

	/** Length of the control file extension ".ctl". */
	public static final int C_CODEC_CONTROL_FILE_EXT_LEN = ".ctl".length();

	/** Length of the encoded file extension ".nems". */
	public static final int C_CODEC_ENCODE_FILE_EXT_LEN = ".nems".length();

	/** GF tables (62 entries each): unknown. */
	public static final byte[] C_CODEC_GF_DECODE = null;

	public static final byte[] C_CODEC_GF_ENCODE = null;

	/** Operator APN values: unknown. */
	public static final String C_NET_CONNECT_CMNET_PROXY = null;
	public static final String C_NET_CONNECT_CMNET_USER = null;
	public static final String C_NET_CONNECT_CMNET_PASSWD = null;
	public static final String C_NET_CONNECT_CMWAP_USER = null;
	public static final String C_NET_CONNECT_CMWAP_PASSWD = null;
	public static final String C_NET_CONNECT_CTNET_PROXY = null;
	public static final String C_NET_CONNECT_UNINET_PROXY = null;
	public static final String C_NET_CONNECT_UNINET_USER = null;
	public static final String C_NET_CONNECT_UNINET_PASSWD = null;
	public static final String C_NET_CONNECT_UNIWAP_USER = null;
	public static final String C_NET_CONNECT_UNIWAP_PASSWD = null;
}
