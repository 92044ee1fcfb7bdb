/*
 * Handles a tap on a free book's price button. When the text bound with the button is the free
 * text, the button is hidden, the cell's download button is shown with the free-download text, and
 * the cell becomes the adapter's pending one. Any cell pending before is put back to its price
 * button first, so only one confirm button shows at a time; the confirm tap goes to
 * FreeDownloadConfirmListener.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.GoodsLimitFree;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class FreeButtonClickListener implements View.OnClickListener {
    final BookStoreGridAdapter adapter;
    private final String priceText;
    private final BookStoreGridAdapter.ViewHolder holder;
    private final int btnPosition;
    private final GoodsLimitFree goods;

    FreeButtonClickListener(BookStoreGridAdapter adapter, String priceText, BookStoreGridAdapter.ViewHolder holder, int btnPosition, GoodsLimitFree goods) {
        this.adapter = adapter;
        this.priceText = priceText;
        this.holder = holder;
        this.btnPosition = btnPosition;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        //如果本按钮的免费按钮,则准备下载按钮可点击状态
        if (priceText.equals(adapter.context.getResources().getString(R.string.str_btn_free))) {
            // 恢复之前选中的单元格
            if (adapter.pendingHolder != null) {
                adapter.pendingHolder.price.setVisibility(View.VISIBLE);
                adapter.pendingHolder.downloadButton.setVisibility(View.GONE);
            }
            AppUtils.playClickSound(adapter.context);
            v.setVisibility(View.GONE);

            holder.downloadButton.setText(adapter.context.getResources().getString(R.string.str_btn_free_download));
            holder.downloadButton.setVisibility(View.VISIBLE);
            adapter.pendingPosition = btnPosition;
            adapter.pendingHolder = holder;
            // The hidden price button is passed along so the confirm tap can show it again.
            holder.downloadButton.setOnClickListener(new FreeDownloadConfirmListener(this, goods, v, btnPosition));
        }
    }
}
