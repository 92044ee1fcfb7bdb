/*
 * Confirms a free download. It plays the click sound, logs an analytics event with the book name,
 * and restores the price button that FreeButtonClickListener hid. It then starts a purchase flow
 * for the book through PurchaseHelper and clears the adapter's pending cell.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.PurchaseHelper;

import java.util.HashMap;

class FreeDownloadConfirmListener implements View.OnClickListener {
    final FreeButtonClickListener owner;
    private final GoodsLimitFree goods;
    private final View v;
    private final int btnPosition;

    FreeDownloadConfirmListener(FreeButtonClickListener owner, GoodsLimitFree goods, View v, int btnPosition) {
        this.owner = owner;
        this.goods = goods;
        this.v = v;
        this.btnPosition = btnPosition;
    }

    @Override
    public void onClick(View vv) {
        AppUtils.playClickSound(owner.adapter.context);

        HashMap<String, String> data = new HashMap<>();
        data.put("bookName", goods.getName());
        com.stats.analytics.Analytics.onEvent(owner.adapter.context, "DownloadBookButtonClick", "BookStoreGridAdapter", data);

        // vv is the confirm button just tapped, and v is the price button hidden earlier.
        vv.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
        // The book is read again from the adapter's current list at the stored position, while the
        // event above uses the captured goods.
        GoodsLimitFree b = owner.adapter.goodsList.get(btnPosition);
        // Pay status, publisher id and series id are parsed from strings; a non-numeric value
        // throws NumberFormatException before beginBuy, and the pending cell is then not cleared.
        PurchaseHelper purchaseHelper = new PurchaseHelper(owner.adapter.context,
                                                           b.getId(),
                                                           false,
                                                           0,
                                                           b.getName(),
                                                           b.getPrice(),
                                                           Integer.parseInt(b.getPay_status()),
                                                           owner.adapter,
                                                           Integer.parseInt(b.getPublisher_id()),
                                                           Integer.parseInt(b.getSeries_id()));
        purchaseHelper.beginBuy();

        owner.adapter.pendingPosition = -1;
        owner.adapter.pendingHolder = null;
    }
}
