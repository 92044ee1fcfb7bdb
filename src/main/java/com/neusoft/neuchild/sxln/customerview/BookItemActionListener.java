/*
 * Handles the free, buy and bind actions of one book cell in the store recommendation list. A buy
 * builds a PurchaseHelper for the goods and starts it. Only single books get a progress callback,
 * which can turn the cell into a downloading cell. Binding records the cell that the adapter
 * currently holds.
 */
package com.neusoft.neuchild.sxln.customerview;

import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.ProgressListener;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

class BookItemActionListener implements BookItem.ItemActionListener {
    final StoreRecommendAdapter adapter;
    private final Goods goods;
    private final BookItem item;

    BookItemActionListener(StoreRecommendAdapter adapter, Goods goods, BookItem item) {
        this.adapter = adapter;
        this.goods = goods;
        this.item = item;
    }

    @Override
    public void onFreeClick() {
        adapter.goodsClickListener.onGoodsSelected(goods);
    }

    @Override
    public void onBuyClick() {
        // && binds tighter than ||, so each null check guards its equals. For example, is_bundle 0
        // with type "series" counts as a bundle, while is_bundle 0 with a null type does not.
        boolean isBundle = goods.getIs_bundle() == 1 || goods.getType() != null && goods.getType().equals("bundle") || goods.getType() != null && goods.getType().equals("series");

        PurchaseHelper purchaseHelper;
        if (isBundle) {
            purchaseHelper = new PurchaseHelper(adapter.context, goods.getId(), isBundle, goods.getBundle_id(), goods.getName(), goods.getPrice(), goods.getPay_status(), adapter, goods.getPublisherId(), goods.getSeriesId());
        } else {
            ProgressListener progressListener = new BuyCallback(this, item);
            purchaseHelper = new PurchaseHelper(adapter.context, goods.getId(), isBundle, goods.getBundle_id(), goods.getName(), goods.getPrice(), goods.getPay_status(), adapter, goods.getPublisherId(), goods.getSeriesId(), progressListener);
        }

        purchaseHelper.beginBuy();
        adapter.currentBookItem = null;

    }

    @Override
    public void onItemBound(BookItem item) {
        adapter.recycleBookItem();
        adapter.currentBookItem = item;
    }
}
