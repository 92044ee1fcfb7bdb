/*
 * Validates and submits a comment on a worker thread. With no network it only shows an error
 * toast, and a zero rating or blank text gets one of three toasts. Otherwise it disables the send
 * button through DialogUtils.handler, sends user name, goods id, integer score, comment and the
 * saved commentTimeStamp to submitScore, and acts on the returned code.
 */
package com.neusoft.neuchild.sxln.activity;

import android.app.Activity;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;

class SubmitCommentRunnable implements Runnable {
	final SendCommentActivity owner;

	SubmitCommentRunnable(SendCommentActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// context is cast to Activity here, so the owner's context must be one.
		boolean isNetWorkAvailable = AppUtils.isNetworkAvailable((Activity) owner.context);
		if(isNetWorkAvailable){ // 网络可用
			// The text is trimmed, so whitespace-only text counts as empty; a zero rating with
			// empty text gets the combined message.
			if (owner.ratingBar.getRating() == 0 && owner.commentEdit.getText().toString().trim().length() <= 0) {
				DialogUtils.showToast(owner.context, "评分不能选择0分且评论内容不能为空！");
			} else if (owner.ratingBar.getRating() == 0) {
				DialogUtils.showToast(owner.context, "评分不能选择0分！");
			} else if (owner.commentEdit.getText().toString().trim().length() <= 0) {
				DialogUtils.showToast(owner.context, "评论内容不能为空！");
			} else {
				// The button is disabled before the network call, so a second tap cannot start
				// another submit while this one runs.
				DialogUtils.handler.post(new DisableSubmitRunnable(SubmitCommentRunnable.this));

				Map<String, String> map = new HashMap<String, String>();
				map.put("user", owner.userName);
				map.put("goods", owner.goodsId);
				// The float rating is truncated to an int, so 4.5 stars sends "4".
				map.put("score", new Float(owner.ratingBar.getRating()).intValue() + "");
				map.put("comment", owner.commentEdit.getText().toString());

				// Any failure in reading the timestamp is swallowed, and the map is then sent
				// without a timestamp entry.
				try {
					owner.helper = SharedPrefsHelper.getInstance(owner.context);
					String timestamp = owner.helper.getString("commentTimeStamp");
					map.put("timestamp", timestamp);
				} catch (Exception e) {
				}

				int result = owner.updater.submitScore(map);
				owner.hideKeyboard2(owner.commentEdit);

				// 30 is the result shown as "comment after reading"; only 0 is success.
				if(result==30)
					DialogUtils.showToast(owner.context,"您在阅读后方可评论。");
				else if(result!=0)
					DialogUtils.showToast(owner.context, owner.getResources().getString(R.string.net_connection_err));
				else
					DialogUtils.handler.post(new SubmitSuccessRunnable(SubmitCommentRunnable.this));
				// After a failure send is enabled again, so the comment can be resubmitted.
				if (result != 0) {
					DialogUtils.handler.post(new Runnable() {
						@Override
						public void run() {
							owner.sendButton.setEnabled(true);
						}
					});
				}
			}
		}else{ // 网络错误
			DialogUtils.showToast(owner.context, owner.getResources().getString(R.string.net_connection_err));
		}
	}
}
