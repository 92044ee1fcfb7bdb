/*
 * Holds one tag as an id, its text and a goodsCount, each set through plain setters with no
 * checks.
 */
package com.neusoft.neuchild.sxln.data;

public class BookTag {

	private int id;
	private String text;
	private int goodsCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}
}
