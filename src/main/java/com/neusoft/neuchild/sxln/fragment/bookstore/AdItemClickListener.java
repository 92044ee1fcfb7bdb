/*
 * Handles a tap on a phone banner ad. Every tap is logged and plays the click sound, and only ads
 * with type code 4 or 5 open RecommendDetailActivity. That activity gets the row id as the
 * recommend extra and the ad title as its name.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.activity.RecommendDetailActivity;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

class AdItemClickListener implements AdapterView.OnItemClickListener {

    final AdBannerTask owner;

    AdItemClickListener(AdBannerTask owner) {
        this.owner = owner;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {// 点击图片后调用的方法
        com.stats.analytics.Analytics.onEvent(owner.fragment.context,
                "RecommendViewAdvertisement",
                owner.fragment.bannerAdapter.getAd(position).getTitle());
        AppUtils.playClickSound(owner.fragment.context);
        // Codes 4 and 5 differ only in the extra t="true" added for 5. Any other code does nothing
        // beyond the logging and the sound.
        if (owner.fragment.bannerAdapter.getAd(position).getType_code() == 4) {
            Intent intent = new Intent(owner.fragment.context,RecommendDetailActivity.class);
            // The long row id is narrowed to int for the extra.
            intent.putExtra("recommend", (int) id);
            intent.putExtra("recommendName", owner.fragment.bannerAdapter.getAd(position).getTitle());
            MobclickAgent.onEvent(owner.fragment.context, "store_ad",
                    owner.fragment.bannerAdapter.getAd(position).getId() + "");
            owner.fragment.startActivity(intent);
        } else if (owner.fragment.bannerAdapter.getAd(position).getType_code() == 5) {
            Intent intent = new Intent(owner.fragment.context,RecommendDetailActivity.class);
            intent.putExtra("recommend", (int) id);
            intent.putExtra("t", "true");
            intent.putExtra("recommendName", owner.fragment.bannerAdapter.getAd(position).getTitle());
            MobclickAgent.onEvent(owner.fragment.context, "store_ad",
                    owner.fragment.bannerAdapter.getAd(position).getId() + "");
            owner.fragment.startActivity(intent);
        }
    }
}
