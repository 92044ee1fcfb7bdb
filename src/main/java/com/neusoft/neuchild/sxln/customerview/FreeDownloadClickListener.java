/*
 * Handles a tap on a free item's price label in StoreGridAdapter by swapping the label for a
 * free-download button. The adapter's selectedHolder and selectedPosition keep at most one such
 * button open across the grid, and the tap on that button goes to DownloadClickListener2.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class FreeDownloadClickListener implements View.OnClickListener {
    final StoreGridAdapter gridAdapter;
    private final String price;
    private final StoreGridAdapter.ViewHolder holder;
    private final int position;
    private final Goods goods;

    FreeDownloadClickListener(final StoreGridAdapter gridAdapter2, final String price, final StoreGridAdapter.ViewHolder holder, final int position, final Goods goods) {
        this.gridAdapter = gridAdapter2;
        this.price = price;
        this.holder = holder;
        this.position = position;
        this.goods = goods;

    }

    @Override
    public void onClick(final View v) {
        // The price text was captured when the cell was bound; only the free label reacts, and any
        // other label makes the tap do nothing.
        if (this.price.equals(this.gridAdapter.context.getResources().getString(R.string.str_btn_free))) {
            // Restores the previously selected cell before this one takes the selection, so two
            // cells never both show the download button.
            if (this.gridAdapter.selectedHolder != null) {
                this.gridAdapter.selectedHolder.priceView.setVisibility(View.VISIBLE);
                this.gridAdapter.selectedHolder.downloadView.setVisibility(View.GONE);
            }

            AppUtils.playClickSound(this.gridAdapter.context);
            v.setVisibility(View.GONE);
            holder.downloadView.setText(this.gridAdapter.context.getResources().getString(R.string.str_btn_free_download));
            holder.downloadView.setVisibility(View.VISIBLE);
            this.gridAdapter.selectedPosition = this.position;
            this.gridAdapter.selectedHolder = holder;
            // The new listener gets the hidden label view and this cell's holder and position, so
            // it can act on this same cell.
            holder.downloadView.setOnClickListener(new DownloadClickListener2(this, goods, v, position, holder));
        }
    }
}
