/*
 * Fetches one page of goods for the recommend-detail screen on its own thread and hands the rows
 * back through DialogUtils.handler. The synchronized isLoading check makes a second thread return
 * at once while a load is flagged. UpdateTitleRunnable clears the flag after it sets the title,
 * and it runs after the list update because it is posted second.
 */
package com.neusoft.neuchild.sxln.activity;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.neuchild.sxln.data.Goods;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoadGoodsThread extends Thread {
	final RecommendDetailActivity owner;
	private final boolean reset;

	LoadGoodsThread(RecommendDetailActivity owner, boolean reset) {
		this.owner = owner;
		this.reset = reset;
	}
	
	@Override
	public void run() {
		synchronized (owner) {
			if (owner.isLoading) {
				return;
			}

			owner.isLoading = true;
		}
		
		Intent intent = owner.getIntent();
		Bundle bundle = intent.getBundleExtra("key");
		String publisher = bundle.getString("publisher");
		Map<String, String> params = new HashMap<String, String>();

		params.put("key_param_time_zone", AppUtils.getTimeZone());
		String osl = AppUtils.getOsLanguage(owner.getApplicationContext());
		params.put("key_param_osl", osl);
		
		final List<Goods> tmpList = new ArrayList<Goods>();
		// The offset is 0 on reset and otherwise the shown count: with 20 goods listed and
		// pageSize 20, the next request starts at 20.
		owner.errorCode = owner.updater.fetchGoodsList(params, owner.label, true, "0", publisher, "-1", reset ? 0 : owner.goodsList.size(),
				owner.pageSize, owner.userId, 0, false, "", 
				tmpList, null);
		
		if(tmpList.size()<owner.pageSize){//如果返回的数据数少于要求的数量
			owner.hasMore = false;
			
		}else{//还有数据
			owner.hasMore=true;
			
		}
		owner.tag = owner.updater.fetchPublisherName(publisher);
		// The shown list changes on the UI thread, ahead of the task that redraws it.
		DialogUtils.handler.post(new Runnable() {
			@Override
			public void run() {
				// A reset that fails keeps the old rows and appends whatever came back.
				if(reset && owner.errorCode == 0){
					owner.goodsList.clear();
				}
				owner.goodsList.addAll(tmpList);
			}
		});
		DialogUtils.handler.post(new UpdateTitleRunnable(LoadGoodsThread.this));
	}
}
