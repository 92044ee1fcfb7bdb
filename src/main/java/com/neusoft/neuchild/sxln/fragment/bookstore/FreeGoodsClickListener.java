/*
 * Opens BookDetailPopup for a tapped limited-free item, passing its id as book_id. The fragment's
 * loading flag blocks further taps until ResetFreeClickTask clears it 1000 ms later, so a quick
 * double tap opens one popup.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.neuchild.sxln.activity.BookDetailPopup;
import com.neusoft.neuchild.sxln.customerview.GoodsAdapter;
import com.neusoft.neuchild.sxln.data.GoodsLimitFree;

class FreeGoodsClickListener implements GoodsAdapter.GoodsSelectListener {

    final BookStore_Free_Fragment fragment;

    FreeGoodsClickListener(BookStore_Free_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGoodsSelected(GoodsLimitFree limitedFreeGoods) {
        if (!fragment.loading) {
            fragment.loading = true;
            // The reset is scheduled before the activity starts, so the flag clears even if the
            // start fails.
            fragment.handler.postDelayed(new ResetFreeClickTask(this), 1000);
            Intent intent = new Intent();

            // 使用Bundle类传递数据使用Bundle传递数据用来包装数据
            Bundle bundle = new Bundle();
            bundle.putInt("book_id", limitedFreeGoods.getId());
            intent.putExtras(bundle);
            intent.setClass(fragment.context, BookDetailPopup.class);
            fragment.startActivity(intent);
        }
    }
}
