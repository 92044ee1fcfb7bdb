/*
 * Keeps application type names as constants, as instance fields and as getters, plus one shared
 * instance made on first request. MAIL1 is "email" while the mail field and gemail return "MAIL",
 * so callers comparing types must pick one form.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

public class ApplicationTypes {
	public static final String MESSAGING1 = "MESSAGING";
	public static final String MAIL1 = "email";
	public static final String PHONECALL1 = "PHONECALL";
	public String mail = "MAIL";
	public String messaging = "MESSAGING";
	public String phonecall = "PHONECALL";
	public Object callback123 = null;

	public String gemail() {
		return "MAIL";
	}

	public String gesms() {
		return "MESSAGING";
	}

	public String getphonecall() {
		return "PHONECALL";
	}

	private static ApplicationTypes instance = null;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static ApplicationTypes generateInstance() {
		if (instance == null) {
			instance = new ApplicationTypes();
		}
		return instance;
	}

}
