/*
 * Pairs a book id and chapter number with that chapter's path and page count, plus an update flag;
 * accessors only, so keeping pageNum current is up to the caller.
 */
package com.neusoft.neuchild.sxln.data;

/**
 * Page count of one epub chapter, kept by the reader's database (id is its key).
 */
public class EpubPageInfo {

	private int id;
	private int bookId;
	private String path;
	private int chapterNum;
	private int pageNum;
	/**
	 * A boolean that starts false, so a new record reads as not updated until setUpdate(true).
	 */
	private boolean update;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}
}
