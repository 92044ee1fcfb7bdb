/*
 * Static helpers for app-wide flows: starting the registration-id fetch on a background thread,
 * submitting the current user once and then uploading their books, routing a URI in an activity's
 * intent to the screen its path names, a two-press exit, and an exit confirmation dialog.
 * exitPending is the shared state of the exit flow: the first exitApp call sets it and schedules
 * ResetFlagTask, and a call made while it is still true tears the app down.
 */
package com.neusoft.neuchild.sxln.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.BookDetailPopup;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.activity.MarketingActivity;
import com.neusoft.neuchild.sxln.activity.RecommendDetailActivity;
import com.neusoft.neuchild.sxln.activity.SharePlatformActivity;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.customerview.BasePopupWindow;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.UserDao;

import java.util.Timer;

public class AppHelper {

    public static BasePopupWindow customDialog;
	
    static BookStoreClient updateChecker = null;

    /**
     * Each call starts a new, unpooled thread, so two calls run two fetchers at once.
     */
    public static void startBackgroundTask(Context context) {
        new Thread(new RegistrationIdFetcher(context)).start();
    }

    /**
     * 尚未上传时提交当前用户，成功后返回 true
     * @return 是否已上传
     */
    public static boolean checkOnlineUpdate(Context context, boolean hasUploadId) {
        // When hasUploadId is already true the && short-circuits and nothing is sent; otherwise
        // only the exact reply "successful" counts, and any other reply, null included, leaves the
        // flag false and skips the book upload.
        if (!hasUploadId && "successful".equals(new BookStoreClient(context)
                .submitRegistration(new UserDao(context).getCurrentUser(), true))) {
            ((MainApplication) context.getApplicationContext()).uploadUserBooks();
            hasUploadId = true;
        }
        // The flag is a local copy, so callers must keep the returned value to avoid submitting
        // again.
        return hasUploadId;
    }

    public static void handleDeepLink(Activity activity, View opratingView) {
        
        if (activity.getIntent() != null && activity.getIntent().getData() != null) {
            Uri uri = activity.getIntent().getData();
            String path = uri.getPath();
			// A /booksInfo link without a booksType parameter matches no branch, so nothing opens,
			// but its data is still cleared below.
			if (path.equals("/booksInfo") && uri.getQueryParameterNames().contains("booksType")) {
				String flag = uri.getQueryParameter("booksType");
				// Bundle and series types load on a background thread. Other types reuse the
				// incoming intent, with its URI and extras and booksId as book_id, for BookDetailPopup.
				if (flag.equals("bundle") || flag.equals("series")) {
					SeriesInfoLoaderThread task = new SeriesInfoLoaderThread(activity, uri);
					task.start();
				} else {
					Intent intent = activity.getIntent();
					intent.setClass(activity, BookDetailPopup.class);
					try {
						intent.putExtra("book_id", Integer.parseInt(uri.getQueryParameter("booksId")));
						activity.startActivity(intent);
					} catch (NumberFormatException e) {
						// No usable book id, so no detail screen is opened.
					}
				}
            } else if(path.equals("/coupon")){
            	// The coupon flag is the URI fragment, not a query parameter: for /coupon#abc the
            	// flag is abc, and with no fragment nothing opens.
            	String flag = uri.getFragment();
            	if(flag != null){
            		Intent intent = new Intent(activity,UserCentreActivity.class);
            		intent.putExtra("coupon_flag", flag);
            		activity.startActivityForResult(intent, 2);
            	}
            }else if(path.equals("/publisher")){
            	String publisherId = uri.getFragment();
            	// The fragment must parse to something other than -1 in AppUtils.parsePublisherId,
            	// yet the raw fragment string is what gets passed on.
            	if(publisherId != null && AppUtils.parsePublisherId(publisherId) != -1){
            		Intent intent = new Intent(activity,RecommendDetailActivity.class);
            		Bundle bundle = new Bundle();
            		bundle.putString("publisher", publisherId);
            		intent.putExtra("key", bundle);
            		activity.startActivity(intent);
            	}
            } else if (path.equals("/share")) {
            	Intent intent = new Intent(activity, SharePlatformActivity.class);
            	intent.putExtra("share_type", 4);
            	intent.putExtra("share_host_activity", activity.getClass().getSimpleName());
            	activity.startActivity(intent);
            } else if (path.equals("/market")) {
            	Intent intent = activity.getIntent();
				intent.setClass(activity, MarketingActivity.class);
				activity.startActivity(intent);
			}
            // Clearing the data means a later call with the same activity sees no URI and routes
            // nothing again.
            activity.getIntent().setData(null);
        }
    }
    
    static boolean exitPending = false;
    
    public static void exitApp(Activity activity) {
		if (!exitPending) {
			exitPending = true;
			ToastHelper.showToast(activity, R.string.str_exit_confirmation, Toast.LENGTH_SHORT);
			// Nothing in the exit branch clears exitPending; ResetFlagTask is scheduled on a new
			// Timer 2000 ms after the first press.
			new Timer().schedule(new ResetFlagTask(), 2000);
		} else {
			AppUtils.finishAll(activity);
			((MainApplication) activity.getApplication()).onSyncStart();
			// Dropping the activity reference makes the DialogUtils dialogs that need
			// currentActivity return early instead of building on a finishing activity.
			DialogUtils.setCurrentActivity(null);
			activity.getApplicationContext().sendBroadcast(new Intent("com.neusoft.nuechild.finish"));
			((MainApplication) activity.getApplication()).setLoadedCount(0);
			((MainApplication) activity.getApplication()).setSearching(false);
			((MainApplication) activity.getApplication()).setLoggedIn(false);
        }
    }
    
    public static void showExitDialog(Activity activity) {
        Dialog confirmDialog = new Dialog(activity, R.style.Theme_Dialog);
        confirmDialog.show();
        
        // setContentView runs after show, and the findViewById lookups below depend on it, since
        // before it they would find nothing.
        confirmDialog.setContentView(R.layout.dialog_exit);

        Button sureBtn = (Button) confirmDialog.findViewById(R.id.btn_sure_1);
        sureBtn.setOnClickListener(new LogoutConfirmListener(activity, confirmDialog));

        Button cancelBtn = (Button) confirmDialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new DismissDialogListener(activity, confirmDialog));

        DialogUtils.styleText(sureBtn);
        DialogUtils.styleText(cancelBtn);

        DialogUtils.styleText((TextView) confirmDialog.findViewById(R.id.btn_title));
        DialogUtils.styleText((TextView) confirmDialog.findViewById(R.id.tv_content));
	}
}
