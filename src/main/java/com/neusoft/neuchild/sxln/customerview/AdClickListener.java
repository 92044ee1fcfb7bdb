/*
 * Handles a tap on one advertisement page of the looping ad pager by picking the ad from the
 * adapter's list and opening the screen that its type code asks for. The page index can run far
 * past the list size, so each lookup reduces it modulo the ad count. A click sound and an
 * analytics event with the ad title come first on every tap. Type codes 4 and 5 open the
 * recommendation detail screen, code 6 opens the marketing page, and any other code does nothing
 * after the event is logged.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Intent;
import android.view.View;

import com.neusoft.neuchild.sxln.activity.MarketingActivity;
import com.neusoft.neuchild.sxln.activity.RecommendDetailActivity;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class AdClickListener implements View.OnClickListener {
	final AdPagerAdapter parent;
	/**
	 * This is the raw pager position, not a list index. With 3 ads, position 7 maps to ad 7 % 3 =
	 * 1.
	 */
	private final int position;

	AdClickListener(AdPagerAdapter parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AppUtils.playClickSound(this.parent.context);
		com.stats.analytics.Analytics.onEvent(this.parent.context, "RecommendViewAdvertisement",
				this.parent.ads.get(position % this.parent.ads.size())
						.getTitle());
		// Code 4 passes the target id as "recommend" and the ad title as "recommendName".
		if (this.parent.ads.get(position % this.parent.ads.size())
				.getType_code() == 4) {
			Intent intent = new Intent(this.parent.context,
					RecommendDetailActivity.class);
			intent.putExtra("recommend",
					this.parent.ads.get(position % this.parent.ads.size())
							.getTarget_id());
			intent.putExtra("recommendName",
					this.parent.ads.get(position % this.parent.ads.size())
							.getTitle());
			this.parent.context.startActivity(intent);
		} else if (this.parent.ads.get(position % this.parent.ads.size())
				.getType_code() == 5) {
			Intent intent = new Intent(this.parent.context,
					RecommendDetailActivity.class);
			intent.putExtra("recommend",
					this.parent.ads.get(position % this.parent.ads.size())
							.getTarget_id());
			intent.putExtra("t", "true");
			intent.putExtra("recommendName",
					this.parent.ads.get(position % this.parent.ads.size())
							.getTitle());
			this.parent.context.startActivity(intent);
		} else if (this.parent.ads.get(position % this.parent.ads.size())
				.getType_code() == 6) {
			// Code 6 builds the marketing URL. When someone is logged in, "&user=" and their id go
			// after the external URL. With no user, the URL is left unchanged.
			User user = new UserDao(this.parent.context).getCurrentUser();
			String url = "";
			if (user != null) {
				url = "&user=" + user.getUserId();
			}
			Intent intent = new Intent(this.parent.context,
					MarketingActivity.class);
			intent.putExtra(
					"market_title",
					this.parent.ads.get(position % this.parent.ads.size())
							.getShare_active_title());
			intent.putExtra(
					"market_intro",
					this.parent.ads.get(position % this.parent.ads.size())
							.getShare_active_intro());
			intent.putExtra(
					"market_url",
					this.parent.ads.get(position % this.parent.ads.size())
							.getExternal_url() + url);
			this.parent.context.startActivity(intent);
		}
	}

}
