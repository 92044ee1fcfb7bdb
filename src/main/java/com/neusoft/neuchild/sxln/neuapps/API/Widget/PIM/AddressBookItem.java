/*
 * Holds one contact's fields as strings, all null until set; the pages fill them through the
 * setters, and Java code reads the public fields directly. toRemove is a flag kept on the Java
 * side only, with no JavaScript access, for filtering out items after a search.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Widget.PIM.AddressBookItem of the JIL API: one contact as the pages see it. toRemove marks an
 * item that a search has ruled out.
 */
public class AddressBookItem {

	/**
	 * Public, so Java code reads and writes these directly, bypassing the setters.
	 */
	public String addressBookItemId = null;
	public String fullName = null;
	public String homePhone = null;
	public String mobilePhone = null;
	public String workPhone = null;
	public String eMail = null;
	public String address = null;
	public String company = null;
	public String title = null;

	/**
	 * Starts false; isToRemove and setToRemove carry no JavascriptInterface mark, so pages cannot
	 * reach it.
	 */
	private boolean toRemove = false;

	/**
	 * Gives an item whose fields are all null.
	 */
	public AddressBookItem() {
	}

	/**
	 * An empty item created for a page.
	 */
	public AddressBookItem(Context context) {
	}

	/**
	 * The getter name has a lowercase a after get; pages must call it by this exact name.
	 */
	@JavascriptInterface
	public String getaddressBookItemId() {
		return addressBookItemId;
	}

	@JavascriptInterface
	public void setAddressBookItemId(String addressBookItemId) {
		this.addressBookItemId = addressBookItemId;
	}

	@JavascriptInterface
	public void setfullName(String fullName) {
		this.fullName = fullName;
	}

	@JavascriptInterface
	public void sethomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	@JavascriptInterface
	public void setmobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	@JavascriptInterface
	public void setworkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	@JavascriptInterface
	public void seteMail(String eMail) {
		this.eMail = eMail;
	}

	@JavascriptInterface
	public void setaddress(String address) {
		this.address = address;
	}

	@JavascriptInterface
	public void setcompany(String company) {
		this.company = company;
	}

	@JavascriptInterface
	public void settitle(String title) {
		this.title = title;
	}

	/**
	 * Only Java code reads this flag; it does not change any field.
	 */
	public boolean isToRemove() {
		return toRemove;
	}

	public void setToRemove(boolean toRemove) {
		this.toRemove = toRemove;
	}
}
