/*
 * Read-only id and name; id defaults to -1 and name to null.
 */
package com.neusoft.neuchild.sxln.data;

public class UserRank {
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	private int id = -1;

	private String name;
}
