/*
 * Base for tasks that report completion to a Handler as a TASK_FINISHED message whose obj is the
 * task itself. Subclasses record failures through setError and read them back with getErrorCode,
 * getErrorMsg or formatErrMsg. The constructor stores the Context in a static field and then runs
 * netConnect.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.neusoft.neuchild.sxln.utils.LogUtils;

import org.apache.http.HttpHost;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class AbstractTask {
	public static final int RESPONSE_STATUS_SUCCESS = 0;
	private static final String TAG = "AbstractTask";
	/**
	 * Static, so every new task replaces the context seen by all tasks.
	 */
	protected static Context mContext = null;
	protected Handler mCallback = null;
	protected int mErrorCode = ERROR_NO_ERROR;
	protected String mErrorMsg = "";
	private boolean mIsCanceled = false;
	private int mTaskType = 0;

	public static final int ERROR_FAILED = 1;
	public static final int ERROR_NO_ERROR = 0;
	public static final int TASK_FINISHED = 1000;
	public static final int ERROR_RESPONSE_XML = 1000;
	public static final int ERROR_RESQUEST_XML = 1001;

	public AbstractTask(Context context, Handler callbackHandler) {
		AbstractTask.mContext = context;
		this.mCallback = callbackHandler;
		netConnect();
	}

	private void netConnect() {
		try {
			final TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService("phone");
			int netType = tm.getDataState();
			if (TelephonyManager.DATA_CONNECTED != netType) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
		String proxyIP = "10.0.0.172";
		int proxyPort = 80;
		HttpHost proxy = new HttpHost(proxyIP, proxyPort);
		defaultHttpClient.getParams().setParameter(
				"http.route.default-proxy", proxy);
	}

	public void cancel() {
		if (this.mIsCanceled) {
		}
	}

	/**
	 * Sends at most one message: mCallback is cleared after sending, and nothing is sent when
	 * there is no handler or the task is canceled.
	 */
	protected void finishedCallback() {
		if ((mCallback != null) && !isCanceled()) {

			LogUtils.debug(TAG, "finishedCallback");

			Message msg = mCallback.obtainMessage(
					TASK_FINISHED, this);
			mCallback.sendMessage(msg);
			mCallback = null;
		}
	}

	/**
	 * Example: message "x" with code 1 gives "x(1)"; a null message gives "null(1)".
	 */
	public String formatErrMsg() {
		return "" + mErrorMsg + "(" + mErrorCode + ")";
	}

	public Handler getCallbackHandler() {
		return mCallback;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public int getTaskType() {
		return mTaskType;
	}

	public boolean isCanceled() {
		return mIsCanceled;
	}

	public void run() {

	}

	protected void setError(int errorcode, String errString) {
		mErrorCode = errorcode;
		mErrorMsg = errString;
	}

	public void setTaskType(int type) {
		mTaskType = type;
	}
}
