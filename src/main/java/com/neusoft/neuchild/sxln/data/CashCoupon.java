/*
 * Holds one cash coupon: an id, a time_from and time_to range, and its values, all kept as
 * strings, so comparing dates or amounts needs parsing by the caller.
 */
package com.neusoft.neuchild.sxln.data;

public class CashCoupon {

	private String id;
	private String time_from;
	private String time_to;
	private String values;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTime_from(String time_from) {
		this.time_from = time_from;
	}

	public String getTime_to() {
		return time_to;
	}

	public void setTime_to(String time_to) {
		this.time_to = time_to;
	}

	public void setValues(String values) {
		this.values = values;
	}
}
