/*
 * Extends Series with description text, an int bundle, a goods count, and three id-plus-text pairs
 * for category, publisher and ages, all through plain getters and setters.
 */
package com.neusoft.neuchild.sxln.data;

public class SeriesInfo extends Series {

	private String desc;
	/**
	 * Stored as given; nothing in this class reads or checks its value.
	 */
	private int bundle;
	/**
	 * Each *_id field has a matching *_name or *_text string, but they are set separately, so
	 * keeping a pair consistent is up to the caller.
	 */
	private int category_id;
	private String category_name;
	private int publisher_id;
	private String publisher_name;
	private int ages_id;
	private String ages_text;
	/**
	 * Named in camel case, unlike the other fields; it stays 0 until set.
	 */
	private int goodsCount;

	public int getBundle() {
		return bundle;
	}

	public void setBundle(int bundle) {
		this.bundle = bundle;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public int getPublisher_id() {
		return publisher_id;
	}

	public String getPublisher_name() {
		return publisher_name;
	}

	public int getAges_id() {
		return ages_id;
	}

	public String getAges_text() {
		return ages_text;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public void setPublisher_id(int publisher_id) {
		this.publisher_id = publisher_id;
	}

	public void setPublisher_name(String publisher_name) {
		this.publisher_name = publisher_name;
	}

	public void setAges_id(int ages_id) {
		this.ages_id = ages_id;
	}

	public void setAges_text(String ages_text) {
		this.ages_text = ages_text;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}
}
