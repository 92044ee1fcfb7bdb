package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.webkit.JavascriptInterface;

/**
 * Widget.Messaging.EmailAccount of the JIL API: an account's id (its name) and address.
 */
public class EmailAccount {

	private final String accountId;
	private final String accountName;

	public EmailAccount(String accountId, String accountName) {
		this.accountId = accountId;
		this.accountName = accountName;
	}

	@JavascriptInterface
	public String getAccountId() {
		return accountId;
	}

	@JavascriptInterface
	public String getAccountName() {
		return accountName;
	}
}
