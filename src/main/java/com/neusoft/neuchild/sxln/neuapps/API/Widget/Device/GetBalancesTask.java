/*
 * Builds an XML balance request for the device's own line number and posts it with POST to the NR
 * server's /balanceinfo path. start() does all steps in order: it reads the line number, builds
 * the URL from the configuration singleton, asks getRequestBody for the bytes, and hands both to
 * NetworkManager together with mHandler for the reply.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.android.internal.util.FastXmlSerializer;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.ByteArrayOutputStream;

/**
 * Builds a GetCustomerBalanceInfo request for the device's own line number and posts it to the
 * NR server's /balanceinfo path, in the same way as GetTariffTask.
 */
public class GetBalancesTask extends AbstractTask {
	private static final String TAG = "GetBalancesTask";
	/**
	 * Set by start() from TelephonyManager.getLine1Number(), which may return null; the body then
	 * carries an empty msisdn element.
	 */
	private String mMSISDN = null;
	private Number accountBalance = null;
	/**
	 * The configured NR server address with "/balanceinfo" appended; built anew on each start().
	 */
	private String mUrl = null;
	private AbstractHttpHandler mHandler = new AbstractHttpHandler();

	public GetBalancesTask(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * The balance known when asked; null until a reply has given one.
	 */
	public Number getAccountBalance() {
		return accountBalance;
	}

	/**
	 * Writes a UTF-8 standalone document whose Request root holds an operation element and a
	 * CustomerBalanceInfoRequest with one msisdn child. On any exception it records error 1001
	 * with the exception's message, calls finishedCallback() and returns null.
	 */
	protected byte[] getRequestBody() {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			FastXmlSerializer serializer = new FastXmlSerializer();
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "Request");
			serializer.attribute(null, "xmlns", "http://csg.jil.org/NR");
			serializer.startTag(null, "operation");
			serializer.text("GetCustomerBalanceInfo");
			serializer.endTag(null, "operation");
			serializer.startTag(null, "CustomerBalanceInfoRequest");
			serializer.startTag(null, "msisdn");
			serializer.text((mMSISDN == null) ? "" : mMSISDN);
			serializer.endTag(null, "msisdn");
			serializer.endTag(null, "CustomerBalanceInfoRequest");
			serializer.endTag(null, "Request");
			serializer.endDocument();
			outputStream.flush();
			return outputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			setError(1001, e.getMessage());
			finishedCallback();
			return null;
		}
	}

	public void start() {
		// The line number must be read before getRequestBody() runs, since the body embeds it.
		mMSISDN = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		mUrl = new StringBuilder().append(Configuration.getConfigurationSigleTon().getNRServer()).append("/balanceinfo").toString();
		LogUtils.debug(TAG, mUrl);
		byte[] mRequestBody = getRequestBody();
		NetworkManager.getInstance(mContext).requestURL("POST", mUrl, null, mRequestBody, mHandler);
	}
}
