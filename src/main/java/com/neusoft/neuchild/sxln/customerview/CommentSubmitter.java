/*
 * Validates the send-comment popup's rating and text, then submits them through the popup's
 * BookStoreClient on whatever thread runs it (a new thread per send tap). Each failed check shows
 * a toast and stops, and a submission whose result is not 30 hands the finishing steps to
 * CommentSubmitSuccess.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.app.Activity;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

class CommentSubmitter implements Runnable {
    final SendCommentPopup popup;

    CommentSubmitter( SendCommentPopup commentPopup) {
        this.popup = commentPopup;
    }

    @Override
    public void run() {

        // The network check comes first, so with no connection nothing else is validated.
        boolean isOpen = AppUtils.isNetworkAvailable((Activity) popup.context);

        if (!isOpen) {
            DialogUtils.showToast(popup.context, popup.getAppResources().getString(R.string.net_connection_err));
            return;
        }

        // The case where both are missing gets its own combined message before the single checks
        // below.
        if (popup.ratingBar.getRating() == 0 && popup.commentInput.getText().toString().trim().length() <= 0) {
        	
            DialogUtils.showToast(popup.context, "评分不能选择0分且评论内容不能为空！");
            return;
        }
        
        
        if (popup.ratingBar.getRating() == 0) {
            DialogUtils.showToast(popup.context, "评分不能选择0分！");
            return;
        }

        // Whitespace-only text is rejected here, as in the combined check above.
        if (popup.commentInput.getText().toString().trim().length() <= 0) {
        	
            DialogUtils.showToast(popup.context, "评论内容不能为空！");
            
            return;
        }
        // 提交评论
        Map<String, String> map = new HashMap<String, String>();
        map.put("user", popup.userId); // 用户的ID
        map.put("goods", popup.goodsId); // 商品ID
        // The float rating is truncated, not rounded, so 3.5 stars are sent as "3".
        map.put("score", new Float(popup.ratingBar.getRating()).intValue() + ""); // 评分
        map.put("comment", popup.commentInput.getText().toString()); // 评论内容
        try {
            map.put("timestamp", popup.settingsStore.getString("commentTimeStamp")); // 时间戳
        } catch (Exception e) {
            // 取不到时间戳时不传
        }
        int result = popup.commentApi.submitScore(map);
        
        
        // Result 30 only shows a toast and leaves the popup open; any other value takes the
        // success path.
        if(result == 30){
        	
        	DialogUtils.showToast(popup.context, "您在阅读后方可评论。");
        	
        }else{
        	// The success steps run through DialogUtils.handler rather than on this worker thread.
        	DialogUtils.handler.post(new CommentSubmitSuccess(this));
        }
    }
}
