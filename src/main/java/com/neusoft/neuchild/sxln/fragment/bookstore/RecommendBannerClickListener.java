/*
 * Handles taps on Gallery banner items: it logs the ad title, plays a click sound and opens a
 * screen by the ad's type code. Codes 4 and 5 open the recommendation detail with the item id and
 * title, 5 also passing t as "true", and both send a store_ad event with the ad id. Code 6 opens
 * the marketing page. Other codes only log and play the sound.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.neuchild.sxln.activity.MarketingActivity;
import com.neusoft.neuchild.sxln.activity.RecommendDetailActivity;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

class RecommendBannerClickListener implements AdapterView.OnItemClickListener {
	final RecommendBannerUpdater owner;

	RecommendBannerClickListener(RecommendBannerUpdater updater) {
		this.owner = updater;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String itemName = owner.fragment.galleryAdapter.getAd(position).getTitle();
		com.stats.analytics.Analytics.onEvent(owner.fragment.context, "RecommendViewAdvertisement",
				itemName);
		AppUtils.playClickSound(owner.fragment.context);
		// 进入推荐详情
		if (owner.fragment.galleryAdapter.getAd(position).getType_code() == 4) {
			Intent intent2 = new Intent(owner.fragment.context,
					RecommendDetailActivity.class);
			// The adapter item id is narrowed to int for the extra.
			intent2.putExtra("recommend", (int) id);
			intent2.putExtra("recommendName", owner.fragment.galleryAdapter
					.getAd(position).getTitle());
			MobclickAgent.onEvent(owner.fragment.context, "store_ad", owner.fragment.galleryAdapter
					.getAd(position).getId()+"");
			owner.fragment.startActivity(intent2);
		}else if(owner.fragment.galleryAdapter.getAd(position).getType_code() == 5){//进入推荐详情
			Intent intent2 = new Intent(owner.fragment.context,
					RecommendDetailActivity.class);
			intent2.putExtra("recommend", (int) id);
			intent2.putExtra("t", "true");
			intent2.putExtra("recommendName", owner.fragment.galleryAdapter
					.getAd(position).getTitle());
			MobclickAgent.onEvent(owner.fragment.context, "store_ad", owner.fragment.galleryAdapter
					.getAd(position).getId()+"");
			owner.fragment.startActivity(intent2);
		}else if(owner.fragment.galleryAdapter.getAd(position).getType_code() == 6){
			String isFrom;
			// A logged-in user appends "&user=" and the user id to the external URL; with no user
			// the URL is passed as is.
			if(owner.fragment.user!=null){
				isFrom = "&user="+owner.fragment.user.getUserId();
			}else{
				isFrom = "";
			}
			Intent intent = new Intent(owner.fragment.context,MarketingActivity.class);
			intent.putExtra("market_title", owner.fragment.galleryAdapter.getAd(position).getShare_active_title());
			intent.putExtra("market_intro", owner.fragment.galleryAdapter.getAd(position).getShare_active_intro());
			intent.putExtra("market_url", owner.fragment.galleryAdapter.getAd(position).getExternal_url()+isFrom);
			owner.fragment.startActivity(intent);
		}
	}
}
