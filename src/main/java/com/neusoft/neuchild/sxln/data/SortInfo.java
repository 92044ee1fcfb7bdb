/*
 * A top-level category with cat, name and logo text and a list of SubSortInfo children. Both this
 * class and SubSortInfo are Serializable, and so is ArrayList, so the whole tree can be serialized
 * together.
 */
package com.neusoft.neuchild.sxln.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SortInfo implements Serializable {

	private String cat;
	private String name;
	private String logo;
	private ArrayList<SubSortInfo> subSortList;

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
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

	public ArrayList<SubSortInfo> getSubSortList() {
		return subSortList;
	}

	public void setSubSortList(ArrayList<SubSortInfo> subSortList) {
		this.subSortList = subSortList;
	}
}
