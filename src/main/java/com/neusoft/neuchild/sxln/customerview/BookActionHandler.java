/*
 * Listens to one book cover in the goods grid. A buy tap starts a PurchaseHelper purchase, whose
 * result codes reach DownloadResultCallback. Binding a cover resets the adapter's previous active
 * item and makes this cover the only active one.
 */
package com.neusoft.neuchild.sxln.customerview;

import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

class BookActionHandler implements BookItem.ItemActionListener {
    final GoodsAdapter outer;
    private final GoodsLimitFree goods;
    private final BookItem item;

    BookActionHandler(GoodsAdapter outer, GoodsLimitFree goods, BookItem item) {
        this.outer = outer;
        this.goods = goods;
        this.item = item;
    }

    @Override
    public void onFreeClick() {

    }

    @Override
    public void onBuyClick() {
        AppUtils.playClickSound(outer.context);
        // getPay_status, getPublisher_id and getSeries_id must hold decimal integers, or parsing
        // throws NumberFormatException before beginBuy runs.
        new PurchaseHelper(outer.context, goods.getId(), false, 0,
                goods.getName(), goods.getPrice(),
                Integer.parseInt(goods.getPay_status()), outer, Integer.valueOf(goods
                .getPublisher_id()), Integer.parseInt(goods.getSeries_id()), new DownloadResultCallback(this, item)).beginBuy();
        outer.activeItem = null;
    }

    @Override
    public void onItemBound(BookItem item) {
        outer.clearPendingItem();
        outer.activeItem = item;
    }
}
