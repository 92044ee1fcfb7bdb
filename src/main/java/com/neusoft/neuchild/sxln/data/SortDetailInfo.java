/*
 * Plain holder for a listing entry: attribute strings, book_id, book_num, cover, s_intro,
 * series_id, series_name and the boolean is_one_book, each behind a getter and a setter. The attrs
 * array is stored and returned by reference, so a caller that edits the returned array changes
 * this object's contents.
 */
package com.neusoft.neuchild.sxln.data;

public class SortDetailInfo {

	private String[] attrs;
	private String book_id;
	private String book_num;
	private String cover;
	/**
	 * The only primitive field, so it reads false when never set, while the String fields read
	 * null.
	 */
	private boolean is_one_book;
	private String s_intro;
	private String series_id;
	private String series_name;

	public String[] getAttrs() {
		return attrs;
	}

	public void setAttrs(String[] attrs) {
		this.attrs = attrs;
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public String getBook_num() {
		return book_num;
	}

	public void setBook_num(String book_num) {
		this.book_num = book_num;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public boolean isIs_one_book() {
		return is_one_book;
	}

	public void setIs_one_book(boolean is_one_book) {
		this.is_one_book = is_one_book;
	}

	public String getS_intro() {
		return s_intro;
	}

	public void setS_intro(String s_intro) {
		this.s_intro = s_intro;
	}

	public String getSeries_id() {
		return series_id;
	}

	public void setSeries_id(String series_id) {
		this.series_id = series_id;
	}

	public String getSeries_name() {
		return series_name;
	}

	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}
}
