/*
 * Stores one bookmark as the owning book id, a chapter number and name, a description, a page and
 * an update time, each set and read through plain accessors with no range checks.
 */
package com.neusoft.neuchild.sxln.data;

/**
 * A bookmark in an epub book (ORM entity). pageNum is zero-based, updatetime in epoch milliseconds.
 */
public class EpubBookMark {

	private int id;
	private int bookId;
	private int chapterNum;
	private String chapterName;
	private String desc;
	private int pageNum;
	/**
	 * A long, so epoch milliseconds fit; an int would overflow after about 24.8 days past the
	 * epoch.
	 */
	private long updatetime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
}
