/*
 * Handles a tap on a paid book's price button in the same way as the free listener. If the bound
 * text ends with the yuan suffix, any earlier pending cell is restored, this price button is
 * hidden, the download button is shown, and this cell becomes the adapter's pending one. The
 * confirm tap goes to DownloadBookClickListener along with the hidden price button and the
 * position.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class PaidButtonClickListener implements View.OnClickListener {
    final BookStoreGridAdapter adapter;
    private final String priceText;
    private final GoodsLimitFree goods;
    private final BookStoreGridAdapter.ViewHolder holder;
    private final int btnPosition;

    PaidButtonClickListener(BookStoreGridAdapter adapter, String priceText, GoodsLimitFree goods, BookStoreGridAdapter.ViewHolder holder, int btnPosition) {
        this.adapter = adapter;
        this.priceText = priceText;
        this.goods = goods;
        this.holder = holder;
        this.btnPosition = btnPosition;
    }

    @Override
    public void onClick(View v) {
        // 价格按钮
        if (priceText.endsWith(adapter.context.getResources().getString(R.string.str_yuan))) {
            if (adapter.pendingHolder != null) {
                adapter.pendingHolder.price.setVisibility(View.VISIBLE);
                adapter.pendingHolder.downloadButton.setVisibility(View.GONE);
            }
            AppUtils.playClickSound(adapter.context);
            v.setVisibility(View.GONE);
            //判断书籍付费状态
            if (goods.getPay_status().equals("1")) {
                holder.downloadButton.setText(adapter.context.getResources().getString(R.string.str_btn_redownload));
            } else {
                holder.downloadButton.setText(adapter.context.getResources().getString(R.string.str_btn_buy));
            }
            holder.downloadButton.setVisibility(View.VISIBLE);
            adapter.pendingPosition = btnPosition;
            adapter.pendingHolder = holder;
            holder.downloadButton.setOnClickListener(new DownloadBookClickListener(this, goods, v, btnPosition));
        }
    }
}
