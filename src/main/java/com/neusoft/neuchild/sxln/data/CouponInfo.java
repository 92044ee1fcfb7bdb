/*
 * Links a coupon id to a goods id; both ints default to 0.
 */
package com.neusoft.neuchild.sxln.data;

public class CouponInfo {

	private int id;
	private int goods_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}
}
