/*
 * Holds a balance, an exchange rate and cash coupons on top of BaseModel. Coupons are added one at
 * a time to a list that is created with the object, so the list is never null.
 */
package com.neusoft.neuchild.sxln.data;

import java.util.ArrayList;

public class PrivilegeGoods extends BaseModel {

	private String balance;
	private String exchange_rate;
	private ArrayList<CashCoupon> cashCoupons = new ArrayList<CashCoupon>();

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setExchange_rate(String exchange_rate) {
		this.exchange_rate = exchange_rate;
	}

	public void addCashCoupon(CashCoupon cashCoupon) {
		cashCoupons.add(cashCoupon);
	}
}
