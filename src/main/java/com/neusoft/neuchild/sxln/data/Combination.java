/*
 * Wraps a list of Goods, null until setGoods stores the caller's list.
 */
package com.neusoft.neuchild.sxln.data;

import java.util.List;

public class Combination {

	private List<Goods> goods;

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}
}
