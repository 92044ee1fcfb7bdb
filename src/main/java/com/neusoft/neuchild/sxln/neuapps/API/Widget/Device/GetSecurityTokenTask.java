/*
 * Builds an XML GetSecurityToken authentication request and POSTs it to the configured NR server's
 * /authentication path through the shared NetworkManager. start() assembles the URL, asks
 * getRequestBody for the serialized body, then hands both to requestURL together with this task's
 * AbstractHttpHandler. The request runs on the calling thread, so the handler has already seen the
 * response or an error when start() returns. The token lives in a static field shared by every
 * instance and is read through getToken, which GetTariffTask calls right after start().
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import android.content.Context;
import android.os.Handler;

import com.android.internal.util.FastXmlSerializer;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParserException;

public class GetSecurityTokenTask extends AbstractTask {

	/**
	 * Given to NetworkManager on each request; requestURL passes it the HTTP response, or calls
	 * its error method on failure.
	 */
	private AbstractHttpHandler mHandler = new AbstractHttpHandler();
	private String errorCode = null;
	private String mUrl = null;
	/**
	 * Static, so every task instance, including the one GetTariffTask creates, reads the same
	 * value.
	 */
	public static String token = null;

	public String getErrCode() {
		return this.errorCode;
	}

	/**
	 * Writes a UTF-8 Request document holding an operation element and an Authentication block
	 * with userName and md5Password. On any exception it records error 1001, calls
	 * finishedCallback and returns null instead of a body.
	 */
	protected byte[] getRequestBody() {
		byte[] mRequestBody = null;
		try {
			LogUtils.verbose("GetSecurityTokenTask", "start getRequestBody ");
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			FastXmlSerializer serializer = new FastXmlSerializer();
			serializer = new FastXmlSerializer();
			// setOutput must come before startDocument; the true argument marks the document as
			// standalone in the XML declaration.
			serializer.setOutput(outputStream, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "Request");
			serializer.attribute(null, "xmlns", "http://csg.jil.org/NR");
			serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");

			serializer.startTag(null, "operation");
			serializer.text("GetSecurityToken");
			serializer.endTag(null, "operation");
			serializer.startTag(null, "Authentication");
			serializer.startTag(null, "userName");
			serializer.text("example_user".toString());
			serializer.endTag(null, "userName");
			serializer.startTag(null, "md5Password");
			serializer.text("YOUR_MD5_PASSWORD".toString());
			serializer.endTag(null, "md5Password");
			serializer.endTag(null, "Authentication");
			serializer.endTag(null, "Request");
			serializer.endDocument();
			outputStream.flush();
			byte[] data = outputStream.toByteArray();
			// the body carries credentials, so only its size is logged
			LogUtils.verbose("GetSecurityTokenTask", "request body bytes: " + data.length);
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
		LogUtils.verbose("GetSecurityTokenTask", null);

	}

	public GetSecurityTokenTask(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * Because requestURL is synchronous, all network work happens on the thread that calls
	 * start().
	 */
	public void start() {
		// A configured server value S gives the URL S + "/authentication".
		mUrl = new StringBuilder().append(Configuration.getConfigurationSigleTon().getNRServer()).append("/authentication").toString();
		LogUtils.debug("GetSecurityTokenTask", mUrl);
		byte[] mRequestBody = getRequestBody();
		NetworkManager.getInstance(mContext).requestURL("POST", mUrl, null, mRequestBody, mHandler);
	}

	public String getToken() {
		return token;
	}

}
