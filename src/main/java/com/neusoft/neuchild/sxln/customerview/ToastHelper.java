/*
 * Shows a centred toast built from a custom layout. The text comes either from a string resource
 * id or directly from a string. The duration is passed straight to Toast.setDuration.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

public class ToastHelper {
	
	public static void showToast(Context context,int msgId,int duration){
		String str = context.getResources().getString(msgId);
		ToastHelper.showToast(context, str, duration);
	}
	
	public static void showToast(Context context,String msg,int duration){
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The message goes into the layout's tv_toast TextView, which then gets the shared dialog
		// text style.
		View view = LayoutInflater.from(context).inflate(context.getResources().getLayout(R.layout.toast_custom), null);
		TextView tvToast =(TextView) view.findViewById(R.id.tv_toast);
		tvToast.setText(msg);
		DialogUtils.styleText(tvToast);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}
}
