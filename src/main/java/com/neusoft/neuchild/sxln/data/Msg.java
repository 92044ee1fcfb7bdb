package com.neusoft.neuchild.sxln.data;

/**
 * ORM entity listed in OrmConfig; no caller reads more than its id.
 */
public class Msg {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
