/*
 * Swaps a book cover's free or priced button for the cover's tv_download view when tapped,
 * notifies the cover's listener through onCoverBound, and arms a revert listener that undoes the
 * swap. A click whose text is neither the free label nor a price ending in the currency suffix
 * does nothing.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

class BookCoverClickListener implements View.OnClickListener {

    final BookCover cover;

    BookCoverClickListener(BookCover cover) {
        this.cover = cover;
    }

    @Override
    public void onClick(View v) {
        if (((TextView) v).getText().equals(cover.getContext().getResources().getString(R.string.str_btn_free))
                || ((TextView) v).getText().toString()
                .endsWith(cover.getContext().getResources().getString(R.string.str_yuan))) {

            v.setVisibility(View.GONE);

            TextView tvCancel = (TextView) this.cover.findViewById(R.id.tv_download);
            DialogUtils.styleText(tvCancel);

            if (cover.listener != null) {
                cover.listener.onCoverBound(cover);
            }

            tvCancel.setVisibility(View.VISIBLE);

            tvCancel.setOnClickListener(new BookCoverRevertClickListener(this, v));
        }

    }

}
