/*
 * Links a book to a user by their int ids, with an int isBuy value and a separate row id. All four
 * fields read 0 until they are set.
 */
package com.neusoft.neuchild.sxln.data;

public class UserBook {

	private int id;
	private int bookId;
	private int userId;
	private int isBuy;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}
}
