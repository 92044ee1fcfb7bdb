/*
 * A book series record with an id, a name, a logo path, a separate local logo path, and a current
 * price and an original price kept as text. Because it implements Serializable, it can be put into
 * an Intent extra or a Bundle as a whole.
 */
package com.neusoft.neuchild.sxln.data;

import java.io.Serializable;

/**
 * A book series (ORM entity). No static fields: OrmCursor reads every declared field from a column.
 */
public class Series implements Serializable {

	/**
	 * The serialized form uses the default computed version id, so changing the list of fields
	 * makes older serialized copies unreadable.
	 */
	private int id;
	private String name;
	private String logo_path;
	private String logo_path_loc;
	private String price;
	private String originalPrice;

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

	public String getLogo_path() {
		return logo_path;
	}

	public void setLogo_path(String logo_path) {
		this.logo_path = logo_path;
	}

	public String getLogo_path_loc() {
		return logo_path_loc;
	}

	public void setLogo_path_loc(String logo_path_loc) {
		this.logo_path_loc = logo_path_loc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
}
