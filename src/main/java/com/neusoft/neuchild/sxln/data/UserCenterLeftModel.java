/*
 * Row data made of a label and a show-right-arrow flag; the constructor takes the flag first and
 * the text second, the reverse of the field order.
 */
package com.neusoft.neuchild.sxln.data;

public class UserCenterLeftModel {

	public UserCenterLeftModel(boolean isShowRightArrow, String item) {
		this.item = item;
		this.isShowRightArrow = isShowRightArrow;
	}

	private String item;
	private boolean isShowRightArrow;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public boolean isShowRightArrow() {
		return isShowRightArrow;
	}

	public void setShowRightArrow(boolean isShowRightArrow) {
		this.isShowRightArrow = isShowRightArrow;
	}

}
