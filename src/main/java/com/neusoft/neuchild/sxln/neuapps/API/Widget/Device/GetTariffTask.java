/*
 * Builds an XML GetCustomerTariffInfo request for the device's own phone number and POSTs it to
 * the configured NR server's /tariffinfo path through NetworkManager. start() reads the line
 * number first, because getRequestBody writes it into the msisdn element, and then sends the body
 * with this task's AbstractHttpHandler. When mobile data is not connected, getRequestBody first
 * runs a GetSecurityTokenTask and puts its token into the request. A null body means serialization
 * failed and the error has already been reported, so nothing is sent. getSubscriptionType returns
 * userSubscriptionType.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.android.internal.util.FastXmlSerializer;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParserException;

public class GetTariffTask extends AbstractTask {
	/**
	 * The device's own line number; start() sets it before getRequestBody reads it.
	 */
	private String mMSISDN = null;
	private static final String TAG = "GetTariffTask";
	private String userSubscriptionType = null;
	private String mUrl = null;
	/**
	 * Receives the response or error from NetworkManager for this task's request.
	 */
	private AbstractHttpHandler mHandler = new AbstractHttpHandler();

	public String getSubscriptionType() {
		return userSubscriptionType;
	}

	/**
	 * On any exception it records error 1001, calls finishedCallback and returns null; start()
	 * takes null as the signal not to send anything.
	 */
	protected byte[] getRequestBody() {
		byte[] mRequestBody = null;
		try {
			LogUtils.verbose(TAG, "Ready get RequestBody ");
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			FastXmlSerializer serializer = new FastXmlSerializer();
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", true);
			// Indentation is switched on here, so it applies to the tags written after this call.
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			serializer.startTag(null, "Request");
			serializer.attribute(null, "xmlns", "http://csg.jil.org/NR");
			serializer.text("\n");
			serializer.startTag(null, "operation");
			serializer.text("GetCustomerTariffInfo");
			serializer.endTag(null, "operation");
			TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// A securityToken element is written only when mobile data is not connected. The token
			// is read as soon as start() returns, so it is whatever the static field holds at that
			// moment; with none, the element is written empty.
			if (telManager.getDataState() != TelephonyManager.DATA_CONNECTED) {
				// The token request runs synchronously inside start(), so it has finished before
				// the token is read just below.
				GetSecurityTokenTask tokenTask = new GetSecurityTokenTask(null, null);
				tokenTask.start();
				tokenTask.getToken();
				serializer.startTag(null, "securityToken");
				serializer.text((tokenTask.getToken() == null) ? "" : tokenTask.getToken());
				serializer.endTag(null, "securityToken");
			}
			// The msisdn element carries the line number read in start(), and detailsInfo is
			// always "true".
			serializer.startTag(null, "CustomerTariffInfoRequest");
			serializer.startTag(null, "msisdn");
			serializer.text(mMSISDN);
			serializer.endTag(null, "msisdn");

			serializer.startTag(null, "detailsInfo");
			serializer.text("true");
			serializer.endTag(null, "detailsInfo");

			serializer.endTag(null, "CustomerTariffInfoRequest");

			serializer.endTag(null, "Request");
			serializer.endDocument();
			outputStream.flush();
			byte[] data = outputStream.toByteArray();
			// the body carries the security token, so only its size is logged
			LogUtils.verbose(TAG, "request body bytes: " + data.length);
			mRequestBody = outputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			setError(1001, e.getMessage());
			finishedCallback();
			return null;
		}
		return mRequestBody;
	}

	protected void parseResponseBody(byte[] xmlBody) throws XmlPullParserException, IOException {
		String str = new String(xmlBody);
		byte[] xmlBody2 = str.getBytes();
		ByteArrayInputStream in = new ByteArrayInputStream(xmlBody2);
		InputStreamReader isr = new InputStreamReader(in);

	}

	public void start() {
		// Must run before getRequestBody, which writes mMSISDN into the request.
		mMSISDN = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		// A configured server value S gives the URL S + "/tariffinfo".
		mUrl = new StringBuilder().append(Configuration.getConfigurationSigleTon().getNRServer()).append("/tariffinfo").toString();
		LogUtils.debug(TAG, mUrl);
		byte[] mRequestBody = getRequestBody();
		// getRequestBody has already set the error and called finishedCallback, so the task just
		// stops here.
		if (mRequestBody == null) {
			return;
		}
		NetworkManager.getInstance(mContext).requestURL("POST", mUrl, null, mRequestBody, mHandler);
	}

	public GetTariffTask(Context context, Handler handler) {
		super(context, handler);
	}

}
