/*
 * Holds a goods id and name with a local thumbnail path that the getter returns as stored.
 */
package com.neusoft.neuchild.sxln.data;

public class GoodsInfo {

	private int id;
	private String name;
	private String thumbLocal;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbLocal() {
		return thumbLocal;
	}
}
