/*
 * Records one queued download as its own id, a book id, state, type, percent complete and
 * location; the accessors only assign and return.
 */
package com.neusoft.neuchild.sxln.data;

/**
 * One pending or running download (ORM entity). type is the download type of Book.getExtByType.
 */
public class DownloadQueue {

	private int id;
	private int bookid;
	private int state;
	/**
	 * In Book's lookups, 11 and 12 pick special files; any other value picks the normal one.
	 */
	private int type;
	private int completePercent;
	private int location;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBookid() {
		return bookid;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCompletePercent() {
		return completePercent;
	}

	public void setCompletePercent(int completePercent) {
		this.completePercent = completePercent;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}
}
