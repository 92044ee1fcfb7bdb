/*
 * Process-wide singleton around a single DefaultHttpClient that sends requests for the widget
 * tasks and keeps cookies. requestURL builds a GET or POST, adds the caller's headers, gives the
 * handler this manager and the request parameters, and then runs the request on the calling
 * thread, passing the response or any failure to the handler. handleResponseCookie parses cookie
 * strings into a temporary map and a permanent map, and getCookieStr joins both into one header
 * value. clearAllCookies empties both maps and the client's own cookie store.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.URLUtil;

import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class NetworkManager {
	/**
	 * Created lazily in getInstance; the constructor does not keep the Context it receives.
	 */
	private static NetworkManager sInstance = null;
	private DefaultHttpClient mHttpClient = null;
	/**
	 * Maps from cookie name to value; every accepted cookie goes into the temporary map, and only
	 * those whose text contains "expires" also go into the permanent map.
	 */
	protected Map<String, String> mTmpCookies = new HashMap<String, String>();
	protected Map<String, String> mPermCookies = new HashMap<String, String>();
	/**
	 * When set, every later POST carries this form entity unless a non-empty body replaces it.
	 */
	private UrlEncodedFormEntity mUrlEntity = null;
	protected String mCookie = null;

	private NetworkManager(Context context) {
		mHttpClient = new DefaultHttpClient();
		clearAllCookies();
	}

	/**
	 * A new map is built on each call, so a caller may change it without affecting other callers.
	 */
	public static Map<String, String> getDefaultHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", "ExampleVendor/ExampleBrowser/OMS/1.0/JILWIDEGET/1.1");
		headers.put("Content-Type",
				"text/xml, text/html,application/xhtml+xml, image/png, text/plain, */*;q=0.8");
		return headers;
	}

	/**
	 * Locking on the class ensures that concurrent first calls still create only one instance.
	 */
	public static NetworkManager getInstance(Context context) {
		synchronized (NetworkManager.class) {
			if (sInstance == null) {
				sInstance = new NetworkManager(context);
			}
			return sInstance;
		}
	}

	/**
	 * A null name throws NullPointerException and a null or empty value throws RuntimeException;
	 * both are logged first, and no header is added.
	 */
	void addHeader(HttpUriRequest request, String key, String value) {
		String errString;
		if (key == null) {
			errString = "Null http header name";
			LogUtils.error("NetworkManager", errString);
			throw new NullPointerException(errString);
		} else if (value == null || value.length() == 0) {
			errString = "Null or empty value for header \"" + key + "\"";
			LogUtils.error("NetworkManager", errString);
			throw new RuntimeException(errString);
		} else {
			request.addHeader(key, value);
		}
	}

	/**
	 * Each entry is treated as a String pair; the first rejected entry stops the loop with an
	 * exception, and headers already added stay on the request.
	 */
	void addHeaders(HttpUriRequest request, Map<?, ?> headers) {
		if (headers == null) {
			return;
		}
		Iterator iter = headers.entrySet().iterator();
		while (iter.hasNext()) {
			java.util.Map.Entry<String, String> entry = (java.util.Map.Entry<String, String>) iter
					.next();
			addHeader(request, entry.getKey(), entry
					.getValue());
		}
	}

	public void clearAllCookies() {
		mPermCookies.clear();
		mTmpCookies.clear();
		CookieStore store = mHttpClient.getCookieStore();
		if (store != null) {
			store.clear();
		}
	}

	/**
	 * Joins pairs as name=value with "; " between them and skips entries whose name or value is
	 * null or empty; for example {a=1, b=} gives "a=1". The order follows HashMap iteration.
	 */
	protected String encodeCookie(Map<String, String> cookies) {
		String result = "";
		if (cookies == null || cookies.size() <= 0) {
			return result;
		}
		for (String key : cookies.keySet()) {
			String value = cookies.get(key);
			if (value != null && key != null && value.length() > 0
					&& key.length() > 0) {
				if (result.length() > 0) {
					result = result + "; ";
				}
				result = result + key + "=" + value;
			}
		}
		return result;
	}

	/**
	 * Permanent cookies come first, then temporary ones; a cookie held in both maps appears twice,
	 * e.g. perm {s=1} and tmp {s=1} give "s=1; s=1".
	 */
	protected String getCookieStr() {
		String result = "";
		String p_cookie = getPermCookies();
		if (p_cookie != null) {
			result = "" + p_cookie;
		}
		String t_cookie = getTmpCookies();
		if (t_cookie != null && t_cookie.length() > 0) {
			if (result.length() > 0) {
				result = result + "; ";
			}
			result = result + t_cookie;
		}
		LogUtils.debug("NetworkManager", "cookie:" + result);
		return result;
	}

	public String getPermCookies() {
		return encodeCookie(mPermCookies);
	}

	public String getTmpCookies() {
		return encodeCookie(mTmpCookies);
	}

	@SuppressLint("DefaultLocale")
	public void handleResponseCookie(ArrayList<?> rCookies) {
		if (rCookies == null || rCookies.size() < 1) {
			return;
		}
		Iterator iterator = rCookies.iterator();
		while (iterator.hasNext()) {
			String cookie = (String) iterator.next();
			if (cookie == null || cookie.length() < 1) {
				continue;
			}
			String pair = cookie;
			// Only the text before the first ';' is the name=value pair; attributes follow it.
			int eq = cookie.indexOf(";");
			if (eq >= 0) {
				pair = cookie.substring(0, eq);
			}
			String key = "";
			String value = "";
			eq = pair.indexOf("=");
			// eq > 0 requires a non-empty name, so "=x" or text without '=' leaves the key empty
			// and the cookie is dropped.
			if (eq > 0) {
				key = pair.substring(0, eq).trim();
				value = pair.substring(eq + 1).trim();
			}
			// Lowercased so that "Expires" and "EXPIRES" also count as an expiry.
			String ck_data = cookie.toLowerCase();
			if (key.length() > 0 && value.length() > 0) {
				// cookies with an expiry are also kept as permanent ones
				if (ck_data.indexOf("expires") >= 0) {
					mPermCookies.put(key, value);
				}
				mTmpCookies.put(key, value);
			}

		}
	}

	/**
	 * Runs synchronously on the calling thread. GET ignores the body, and every other method is
	 * sent as POST. Exceptions from execute or the handler are printed and passed to
	 * handler.error(-1, ...), and true is still returned. false comes only from an invalid URL,
	 * after handler.error(-1, ...).
	 */
	public boolean requestURL(String method, String url, Map<?, ?> headers,
			byte[] body, AbstractHttpHandler handler) {
		LogUtils.debug("NetworkManager", "Ready requestURL ");
		if (URLUtil.isValidUrl(url)) {
			LogUtils.debug("NetworkManager", "requestURL:" + url);
			HttpUriRequest request = null;
			// The method name is compared without regard to case; anything else, including null,
			// builds a POST.
			if ("GET".equalsIgnoreCase(method)) {
				request = new HttpGet(url);
			} else {
				HttpPost postRequest = new HttpPost(url);
				if (mUrlEntity != null) {
					postRequest.setEntity(mUrlEntity);
				}
				// A non-empty body replaces any form entity set just above.
				if (body != null && body.length > 0) {
					LogUtils.debug("NetworkManager", body.toString());
					ByteArrayEntity entity = new ByteArrayEntity(body);
					postRequest.setEntity(entity);
				}
				request = postRequest;
			}
			addHeaders(request, headers);
			handler.setNetworkManager(this);
			handler.setCachedRequestParam(method, url, headers, body);
			HttpParams params = mHttpClient.getParams();
			if (params != null) {
				// The 5000 ms limit for getting a connection from the connection manager is
				// written into the shared client's parameters, so it also holds for every later
				// request.
				ConnManagerParams.setTimeout(params, 5000);
			}
			try {
				LogUtils.debug("NetworkManager", " HttpResponse execute start  ");
				// handleResponse runs before requestURL returns, so callers see its effects as
				// soon as the call ends.
				handler.handleResponse(mHttpClient.execute(request));
				LogUtils.debug("NetworkManager", " Request end  ");
			} catch (Exception e) {
				e.printStackTrace();
				handler.error(-1, e.toString());
			}
			return true;
		}

		LogUtils.error("NetworkManager", new StringBuilder().append("Invalid URL:").append(url).toString());
		handler.error(-1, new StringBuilder().append("Invalid URL:").append(url).toString());
		return false;
	}

	public void setCookie(String mCookie) {
		this.mCookie = mCookie;
	}

	/**
	 * The entity stays in use for every later POST until it is replaced; passing null removes it.
	 */
	public void setUrlEntity(UrlEncodedFormEntity mUrlEntity) {
		this.mUrlEntity = mUrlEntity;
	}

}
