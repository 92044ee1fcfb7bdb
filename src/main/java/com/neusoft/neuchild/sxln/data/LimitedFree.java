/*
 * Holds two lists of GoodsLimitFree, goodsFrees and goodsLimits, on top of BaseModel. Each setter
 * stores the list reference it is given, and each list is null until it is set.
 */
package com.neusoft.neuchild.sxln.data;

import java.util.List;

public class LimitedFree extends BaseModel {

	private List<GoodsLimitFree> goodsFrees;
	private List<GoodsLimitFree> goodsLimits;

	public List<GoodsLimitFree> getGoodsFrees() {
		return goodsFrees;
	}

	public void setGoodsFrees(List<GoodsLimitFree> goodsFrees) {
		this.goodsFrees = goodsFrees;
	}

	public List<GoodsLimitFree> getGoodsLimits() {
		return goodsLimits;
	}

	public void setGoodsLimits(List<GoodsLimitFree> goodsLimits) {
		this.goodsLimits = goodsLimits;
	}
}
