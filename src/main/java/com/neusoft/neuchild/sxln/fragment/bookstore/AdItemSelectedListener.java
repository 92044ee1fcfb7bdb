/*
 * Keeps the phone banner's indicator dots in step with the gallery selection: it clears every dot,
 * then highlights the one at position modulo the ad count. For example, position 1073741821 with 4
 * ads highlights dot 1.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.R;

//phone
class AdItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final AdBannerTask owner;

    AdItemSelectedListener(AdBannerTask owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // 改变小圆点的样式
        for (int i = 0; i < owner.fragment.advertisements.size(); i++) {
            // Expects at least one dot per ad, as AdBannerTask builds them.
            owner.fragment.indicatorLayout.getChildAt(i).setBackgroundResource(
                    R.drawable.circle_no_select);
        }
        owner.fragment.indicatorLayout.getChildAt(position % owner.fragment.advertisements.size())
                .setBackgroundResource(R.drawable.circle_select);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
