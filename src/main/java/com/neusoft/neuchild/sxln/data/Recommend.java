/*
 * One recommendation block on top of BaseModel: an id, a name, a type and gallery text, plus the
 * Goods it lists. goodsList is null until it is set, so callers must check for null before they
 * iterate over it.
 */
package com.neusoft.neuchild.sxln.data;

import java.util.List;

public class Recommend extends BaseModel {

	private int id;
	private String name;
	private String type;
	private String gallery;
	private List<Goods> goodsList;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGallery() {
		return gallery;
	}

	public void setGallery(String gallery) {
		this.gallery = gallery;
	}

	public List<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}
}
