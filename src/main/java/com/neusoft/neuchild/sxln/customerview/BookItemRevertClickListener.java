/*
 * Reverses the button swap made by BookItemClickListener. It hides the tapped tv_download view,
 * plays the click sound and shows the original price button again. Only when the item has a
 * listener does it restyle tv_price and call onBuyClick.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookItemRevertClickListener implements View.OnClickListener {

    final BookItemClickListener itemListener;

    private final View clickedView;

    BookItemRevertClickListener(BookItemClickListener itemListener, View clickedView) {
        this.itemListener = itemListener;
        this.clickedView = clickedView;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        AppUtils.playClickSound(itemListener.item.getContext());
        clickedView.setVisibility(View.VISIBLE);

        // Without a listener the swap is still undone, but tv_price keeps its old styling.
        if (itemListener.item.listener != null) {
            DialogUtils.styleText((TextView) itemListener.item.findViewById(R.id.tv_price));
            itemListener.item.listener.onBuyClick();
        }

    }

}
