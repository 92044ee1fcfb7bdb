package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP access of the widget manager: a streamed GET/POST for downloads, a POST returning the
 * reply text, the network state and the proxy account of the current APN.
 */
public class HttpClientUtil {

	/**
	 * Proxy host and account of the preferred APN.
	 */
	public static class ProxyInfo {
		private final String m_sHost;
		private final String m_sUser;
		private final String m_sPasswd;

		public ProxyInfo(String sHost, String sUser, String sPasswd) {
			m_sHost = sHost;
			m_sUser = sUser;
			m_sPasswd = sPasswd;
		}

		public String getHost() {
			return m_sHost;
		}

		public String getUser() {
			return m_sUser;
		}

		public String getPasswd() {
			return m_sPasswd;
		}
	}

	private DefaultHttpClient m_oHttpClient = null;
	private int m_iContentLength = -1;

	/**
	 * Opens the reply body of url: a POST of the form values when oParams is given, else a GET.
	 * Null when the status is not 200. The stream stays valid until shutdown.
	 */
	public InputStream processGetInputStream(String sUrl, Map<String, String> oHeaders, ArrayList<BasicNameValuePair> oParams) throws IOException {
		HttpRequestBase oRequest;
		if (oParams != null) {
			HttpPost oPost = new HttpPost(sUrl);
			oPost.setEntity(new UrlEncodedFormEntity(oParams, "UTF-8"));
			oRequest = oPost;
		} else {
			oRequest = new HttpGet(sUrl);
		}
		addHeaders(oRequest, oHeaders);
		m_oHttpClient = new DefaultHttpClient();
		HttpResponse oResponse = m_oHttpClient.execute(oRequest);
		HttpEntity oEntity = oResponse.getEntity();
		if (oResponse.getStatusLine().getStatusCode() != 200 || oEntity == null) {
			return null;
		}
		long lLength = oEntity.getContentLength();
		m_iContentLength = (lLength > Integer.MAX_VALUE) ? -1 : (int) lLength;
		return oEntity.getContent();
	}

	/**
	 * Length of the last reply body, -1 when unknown.
	 */
	public int getContentLength() {
		return m_iContentLength;
	}

	public void shutdown() {
		DefaultHttpClient oHttpClient = m_oHttpClient;
		m_oHttpClient = null;
		if (oHttpClient != null) {
			oHttpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * POSTs the entity and returns the reply text, or null when the status is not 200.
	 */
	public static String processGetXml(String sUrl, Map<String, String> oHeaders, EntityTemplate oEntity) throws IOException {
		HttpPost oPost = new HttpPost(sUrl);
		addHeaders(oPost, oHeaders);
		if (oEntity != null) {
			oPost.setEntity(oEntity);
		}
		DefaultHttpClient oHttpClient = new DefaultHttpClient();
		try {
			HttpResponse oResponse = oHttpClient.execute(oPost);
			if (oResponse.getStatusLine().getStatusCode() != 200 || oResponse.getEntity() == null) {
				return null;
			}
			return EntityUtils.toString(oResponse.getEntity(), "UTF-8");
		} finally {
			oHttpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * -1 when there is no connected network (or, with bWifiOnly, no Wi-Fi), else the type of
	 * the active network. 0 when it cannot be told (no context yet).
	 */
	public static int isNetAvailable(boolean bWifiOnly) {
		Context oContext = Dummy.context;
		if (oContext == null) {
			return 0;
		}
		ConnectivityManager oManager = (ConnectivityManager) oContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo oInfo = (oManager != null) ? oManager.getActiveNetworkInfo() : null;
		if (oInfo == null || !oInfo.isConnected()) {
			return -1;
		}
		if (bWifiOnly && oInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			return -1;
		}
		return oInfo.getType();
	}

	/**
	 * Proxy of the preferred APN, null when there is none.
	 */
	public static ProxyInfo getCurrentProxyInfo() {
		ApnUtil.ApnInfo oApn = ApnUtil.queryPreferApn(Dummy.context);
		if (oApn == null) {
			return null;
		}
		return new ProxyInfo(oApn.getProxy(), oApn.getUser(), oApn.getPassword());
	}

	private static void addHeaders(HttpRequestBase oRequest, Map<String, String> oHeaders) {
		if (oHeaders != null) {
			for (Map.Entry<String, String> oHeader : oHeaders.entrySet()) {
				if (oHeader.getKey() != null && oHeader.getValue() != null) {
					oRequest.addHeader(oHeader.getKey(), oHeader.getValue());
				}
			}
		}
	}
}
