/*
 * A child category holding subcat, name and logo text. serialVersionUID is fixed at 1, so
 * serialized copies stay readable after compatible field changes as long as that number is kept.
 */
package com.neusoft.neuchild.sxln.data;

import java.io.Serializable;

public class SubSortInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String subcat;
	private String name;
	private String logo;

	public String getSubcat() {
		return subcat;
	}

	public void setSubcat(String subcat) {
		this.subcat = subcat;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
