/*
 * Builds and tracks the app's custom dialogs and posts toasts. currentActivity, set from outside,
 * hosts most dialogs, and those dialogs do nothing while it is null. confirmDialog is one slot
 * shared by the download, exit, confirm and register dialogs: each show method returns early while
 * the slot's dialog is visible, and dismiss listeners such as ClearConfirmDialogListener and
 * RefreshOnDismissListener reset the slot to null. eyesightDialog has its own slot, and
 * progressDialog holds the single wait dialog, which each showWaitDialog call replaces.
 */
package com.neusoft.neuchild.sxln.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.downloadmanager.DownloadController;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;

import java.util.List;

public class DialogUtils {

    /**
     * Host for the slot dialogs; RefreshOnDismissListener may finish it and
     * DownloadConfirmListener starts UserCentreActivity from it, so it must still be valid when
     * their buttons are pressed.
     */
    static Activity currentActivity;
    /**
     * new Handler() binds to the looper of the thread that first loads DialogUtils, so that thread
     * must have one, normally the main thread.
     */
    public static Handler handler = new Handler();

    /**
     * Only one of the four shared-slot dialogs can be visible at a time; a request for another
     * while one shows is dropped, not queued.
     */
    static Dialog confirmDialog;
    static Dialog eyesightDialog;

    private static Dialog progressDialog;


    public static void prepareAssets(Context context) {
        context.getAssets();
    }

    public static void styleText(TextView textView) {
    }

    /**
     * Passing null, as AppHelper.exitApp does, turns off the dialogs that need a host.
     */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void showToast(Context context, int resID) {
        showToast(context, context.getString(resID));
    }

    public static void showToast(Context context, String text) {
        // Posting through handler lets any thread ask for a toast; ToastRunnable then shows it on
        // the handler's thread.
        handler.post(new ToastRunnable(context, text));
    }

    /*以下为自定义的对话框*/

    public static void showDownloadConfirmDialog(final List<Book> books,
			boolean finishActivity, boolean finishCurrentActivity,
			final DownloadController downloadController,
			final BookDao bookDao,
			final BookStoreClient onlineUpdateChecker, final Context context,
			Object source, int x, int y) {
        if (currentActivity == null)
            return;
        // A dialog left in the slot but no longer showing does not block; it is simply replaced.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        confirmDialog = new Dialog(currentActivity, R.style.Theme_Dialog);
        // Not cancelable, so the back key leaves it open and only its buttons dismiss it.
        confirmDialog.setCancelable(false);
        try {
            // show runs before setContentView; if it throws, the exception is swallowed and the
            // views are still wired on an unshown dialog.
            confirmDialog.show();
        } catch (Exception ie) {
            // Just in case.
        }

        // On dismiss the listener refreshes source when it is a BaseAdapter, empties the slot, and
        // finishes currentActivity if finishCurrentActivity was true.
        confirmDialog.setOnDismissListener(new RefreshOnDismissListener(source, finishCurrentActivity));

        confirmDialog.setContentView(R.layout.dialog_confirm_download);

        Button sureBtn = (Button) confirmDialog.findViewById(R.id.btn_sure_1);
        sureBtn.setOnClickListener(new DownloadConfirmListener(books, context, bookDao, x));

        Button xButton = (Button) confirmDialog.findViewById(R.id.btn_x);
        xButton.setOnClickListener(new DismissClickListener());

        styleText(sureBtn);
        styleText((TextView) confirmDialog.findViewById(R.id.btn_title));
        styleText((TextView) confirmDialog.findViewById(R.id.tv_content));
    }

    public static void showExitDialog(final android.view.View.OnClickListener left, final android.view.View.OnClickListener right, final Context context) {

        if (context == null)
            return;

        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        // Hosted on the given context rather than currentActivity, so it can show while
        // currentActivity is null.
        confirmDialog = new Dialog(context, R.style.Theme_Dialog);
        confirmDialog.setCancelable(false);
        try {
            confirmDialog.show();
        } catch (Exception ie) {
            // Just in case.
        	ie.printStackTrace();
        }

        confirmDialog.setOnDismissListener(new ClearDialogOnDismissListener());

        confirmDialog.setContentView(R.layout.dialog_confirm_download);

        Button sureBtn = (Button) confirmDialog.findViewById(R.id.btn_sure_1);
        sureBtn.setOnClickListener(new OpenSettingsClickListener(context));

        Button xButton = (Button) confirmDialog.findViewById(R.id.btn_x);
        xButton.setOnClickListener(new ClearCacheDismissListener(context));

        styleText(sureBtn);
        styleText((TextView) confirmDialog.findViewById(R.id.btn_title));
        styleText((TextView) confirmDialog.findViewById(R.id.tv_content));
    }

    public static void showConfirmDialog(final android.view.View.OnClickListener left, final android.view.View.OnClickListener right) {

        if (currentActivity == null)
            return;

        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        confirmDialog = new Dialog(currentActivity, R.style.Theme_Dialog);
        confirmDialog.setCancelable(false);
        try {
            confirmDialog.show();
        } catch (Exception ie) {
            // Just in case.
        	ie.printStackTrace();
        }

        confirmDialog.setOnDismissListener(new ResetDialogOnDismissListener());

        confirmDialog.setContentView(R.layout.dialog_confirm_download);

        Button sureBtn = (Button) confirmDialog.findViewById(R.id.btn_sure_1);
        sureBtn.setOnClickListener(new WrappingSettingsClickListener(left));

        Button xButton = (Button) confirmDialog.findViewById(R.id.btn_x);
        // The X button only dismisses the question.
        xButton.setOnClickListener(new ConfirmCancelListener());

        styleText(sureBtn);
        styleText((TextView) confirmDialog.findViewById(R.id.btn_title));
        styleText((TextView) confirmDialog.findViewById(R.id.tv_content));
    }

    public static void showDownloadConfirmDialog(final java.util.List<Book> books, boolean finishActivity, boolean finishCurrentActivity, final com.neusoft.neuchild.sxln.downloadmanager.DownloadController downloadController, final com.neusoft.neuchild.sxln.storage.BookDao bookDao, final com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient onlineUpdateChecker, final android.content.Context context, int x, int y) {
    	// Passing a null source means the dismiss listener refreshes no adapter.
    	showDownloadConfirmDialog(books, finishActivity, finishCurrentActivity, downloadController, bookDao, onlineUpdateChecker, context, null, x, y);
    }

    public static void showReloadDialog(final Activity activity,final String title, final android.view.View.OnClickListener listener) {
        Dialog dialog;

        // This dialog is local and outside the shared slot, so it can stack on top of other
        // dialogs and keeps the default cancelable behaviour.
        dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_reload);

        Button sureBtn = (Button) dialog.findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(new DismissThenClickListener(dialog, listener));

        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        // Cancel only closes the dialog.
        cancel.setOnClickListener(new CancelClickListener(activity, dialog));

        styleText(sureBtn);
        styleText(cancel);
        styleText((TextView) dialog.findViewById(R.id.btn_title));
        TextView mContent = (TextView) dialog.findViewById(R.id.tv_content);
        // An empty or null title keeps the text from the layout; otherwise it replaces the content
        // text.
        if (!TextUtils.isEmpty(title)) {
			mContent.setText(title);
		}
        styleText(mContent);

        dialog.setOnDismissListener(new NoOpDismissListener());

        // Unlike the slot dialogs, content and listeners are in place before the dialog appears.
        dialog.show();
    }

    public static void showLoadingDialog(Context context) {
        if (context != null) {
            // The loading text comes from the application context; a null context shows nothing.
            showWaitDialog(context, context.getApplicationContext().getString(R.string.loading));
        }
    }

    public static void showWaitDialog(Context context, String text) {
        if (null != progressDialog && progressDialog.isShowing()) {
            // A visible wait dialog is closed before the field is overwritten, so at most one
            // spinner shows.
            dismissWaitDialog();
        }
        progressDialog = new Dialog(context, R.style.Theme_Dialog_progress);
        // A freshly built dialog is not showing, so this branch runs on every call.
        if (!progressDialog.isShowing()) {
            progressDialog.setContentView(R.layout.dialog_wait);

            progressDialog.setCancelable(true);
            TextView tv = (TextView) progressDialog.findViewById(R.id.tv_toast);

            tv.setText(text);

            styleText(tv);

            try{
                // show sits inside the try: if the progressbar view is missing or its drawable is
                // not an AnimationDrawable, the exception is swallowed and the dialog is never
                // shown.
                AnimationDrawable drawable = (AnimationDrawable)((ImageView) progressDialog.findViewById(R.id.progressbar)).getDrawable();
                drawable.start();

                progressDialog.show();
            }catch (Exception e){

            }
        }
    }

    public static void showWaitDialog(final Context context, String text, boolean flag) {
        if (null != progressDialog && progressDialog.isShowing()) {
            dismissWaitDialog();
        }
        progressDialog = new Dialog(context, R.style.Theme_Dialog_progress);
        if (!progressDialog.isShowing()) {
            progressDialog.setContentView(R.layout.dialog_wait);

            // Same as the two-argument version, except that flag decides whether the back key
            // cancels it.
            progressDialog.setCancelable(flag);
            TextView tv = (TextView) progressDialog.findViewById(R.id.tv_toast);

            tv.setText(text);

            styleText(tv);

            try{
                AnimationDrawable drawable = (AnimationDrawable)((ImageView) progressDialog.findViewById(R.id.progressbar)).getDrawable();
                drawable.start();

                progressDialog.show();
            }catch (Exception e){

            }
        }
    }

    /**
     * Stops the animation, then dismisses; if no wait dialog has been created yet, the null access
     * is caught and the call does nothing. The field keeps pointing at the dismissed dialog.
     */
    public static void dismissWaitDialog() {
        try{
            AnimationDrawable drawable = (AnimationDrawable)((ImageView) progressDialog.findViewById(R.id.progressbar)).getDrawable();
            drawable.stop();

            progressDialog.dismiss();
        }catch (Exception e){

        }
    }

    /**
     * 显示注册对话框
     */
    public static void showRegisterDialog(final android.view.View.OnClickListener sureListener, final android.view.View.OnClickListener cancelListener) {

        if (currentActivity == null)
            return;

        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        confirmDialog = new Dialog(currentActivity, R.style.Theme_Dialog);
        confirmDialog.setCancelable(false);
        try {
            confirmDialog.show();
        } catch (Exception ie) {
            // Just in case.
        }

        confirmDialog.setOnDismissListener(new ClearConfirmDialogListener());

        confirmDialog.setContentView(R.layout.dialog_confirm_register);

        Button sureBtn = (Button) confirmDialog.findViewById(R.id.btn_sure_1);
        // The sure listener is called without a null check, while the cancel listener may be null;
        // both buttons dismiss the slot dialog afterwards.
        sureBtn.setOnClickListener(new ConfirmClickListener(sureListener));

        Button cancelBtn = (Button) confirmDialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new OptionalClickListener(cancelListener));

        styleText(sureBtn);
        styleText(cancelBtn);
        styleText((TextView) confirmDialog.findViewById(R.id.btn_title));
        styleText((TextView) confirmDialog.findViewById(R.id.tv_content));
    }

    public static void showEyesightDialog() {
        if (currentActivity == null)
            return;

        if (eyesightDialog != null && eyesightDialog.isShowing()) {
            return;
        }

        // eyesightDialog has its own slot, so it can appear while a confirm dialog is showing.
        eyesightDialog = new Dialog(currentActivity, R.style.Theme_Dialog);
        eyesightDialog.setCancelable(false);
        try {
            eyesightDialog.show();
        } catch (Exception ie) {
            // Just in case.
        }

        eyesightDialog.setOnDismissListener(new ClearEyesightDialogListener());

        eyesightDialog.setContentView(R.layout.dialog_eyesight);

        Button xButton = (Button) eyesightDialog.findViewById(R.id.btn_x);
        // Closing through the X button dismisses it, and ClearEyesightDialogListener then empties
        // the slot.
        xButton.setOnClickListener(new EyesightCloseListener());

        styleText(xButton);
        styleText((TextView) eyesightDialog.findViewById(R.id.btn_title));
        styleText((TextView) eyesightDialog.findViewById(R.id.tv_content));
    }

    public static void noOp() {
    }

}
