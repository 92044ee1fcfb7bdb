/*
 * Turns an HTTP response into a status code, headers and one body byte array, and may reissue the
 * request through the NetworkManager before finishing. handleResponse drives the work.
 * parseResponse reads the status and headers, then streams the body (gunzipped when needed) into
 * chunks through data(). Set-Cookie values are then handed to the manager. Next, doRedirect or
 * skipDefaultWapPage may clear the per-response state and resend the cached request with this
 * handler as callback. Otherwise buildBody joins the chunks into mData and the onFinish hook runs.
 * Call setCachedRequestParam and setNetworkManager before a response arrives, or re-requests
 * cannot happen.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class AbstractHttpHandler {
	public static final int HTTP_NO_ERROR = 0;
	protected Header[] mHeaders = null;
	protected NetworkManager mNetworkMgr = null;
	protected int mStatusCode = -1;
	/**
	 * Each entry is an exact-length copy of one chunk, and mDataBuilderLength keeps their byte
	 * total so buildBody can size mData with one allocation.
	 */
	protected ArrayList<byte[]> mDataBuilder = new ArrayList<byte[]>();
	private int mDataBuilderLength = 0;
	protected byte[] mData = null;
	/**
	 * Counts consecutive redirects; only a non-redirect status resets it, clearState leaves it
	 * alone, so the count survives the chain of re-requests.
	 */
	private int mRedirectCount = 0;
	/**
	 * Only ever set to true, so one handler retries a wap page at most once.
	 */
	private boolean mWapRetried = false;
	protected int mErrorCode = HTTP_NO_ERROR;
	protected String mErrorMsg = null;
	/**
	 * These cached request fields are reused unchanged by both redirect and wap retry; a redirect
	 * does not update mCachedUrl.
	 */
	protected Map<?, ?> mCachedHeader = new HashMap<Object, Object>();
	protected String mCachedMethod = "";
	protected String mCachedUrl = "";
	protected byte[] mCachedBody = null;

	/**
	 * Example: chunks of 1024 and 300 bytes give a 1324-byte mData with the second chunk copied at
	 * offset 1024; with no chunks mData keeps its previous value, null after clearState.
	 */
	private void buildBody() {
		int size = mDataBuilder.size();

		if (size > 0 && mDataBuilderLength > 0) {
			mData = new byte[mDataBuilderLength];

			// Chunks are appended one after another
			int offset = 0;
			for (int i = 0; i < size; i++) {
				final byte[] buffer = mDataBuilder.get(i);
				System.arraycopy(buffer, 0, mData, offset, buffer.length);
				offset += buffer.length;
			}

			mDataBuilder.clear();
		}
	}

	private void notifyFinish() {
		onFinish();
	}

	/**
	 * Resets only per-response state before a request is reissued; the cached request, redirect
	 * count and wap flag are kept.
	 */
	protected void clearState() {
		mDataBuilder.clear();
		mDataBuilderLength = 0;
		mHeaders = null;
		mStatusCode = -1;
		mErrorCode = HTTP_NO_ERROR;
		mErrorMsg = null;
		mData = null;
	}

	/**
	 * Copies just the first len bytes because parseResponse reuses one buffer for every chunk and
	 * would overwrite stored data.
	 */
	public void data(byte[] data, int len) {
		final byte[] newData = new byte[len];
		System.arraycopy(data, 0, newData, 0, len);
		mDataBuilder.add(newData);
		mDataBuilderLength += len;
	}

	/**
	 * Only 301, 302, 303 and 307 redirect; the 11th consecutive one is refused. It returns the
	 * manager's requestURL result with the Location URL and the cached method, headers and body,
	 * and false when Location is missing or empty or there is no manager, in which case the
	 * current body is delivered.
	 */
	protected boolean doRedirect() {
		if (301 != mStatusCode && 302 != mStatusCode && 303 != mStatusCode
				&& 307 != mStatusCode) {
			mRedirectCount = 0;
			return false;
		}

		mRedirectCount++;

		if (mRedirectCount > 10) {
			LogUtils.error("AbstractHttpHandler", "Exceed max redirect count");
			return false;
		}

		if (mHeaders != null) {
			String url = getSingleHeader("location");

			LogUtils.info("AbstractHttpHandler", "Redirect: " + mStatusCode
					+ " - " + url);

			if (url != null) {
				int urlLen = url.length();

				if (0 < urlLen) {
					if (mNetworkMgr != null) {
						clearState();
						return mNetworkMgr.requestURL(this.mCachedMethod, url,
								this.mCachedHeader, this.mCachedBody, this);
					}
				}
			}
		}

		return false;
	}

	public void error(int errCode, String errMsg) {
		mErrorCode = errCode;
		mErrorMsg = errMsg;
	}

	/**
	 * Matches names case-insensitively and keeps values in header order; returns null when there
	 * are no headers or the name is null or empty, but an empty list when nothing matches.
	 */
	protected ArrayList<?> getMultiHeader(String name) {
		ArrayList<String> headers = new ArrayList<String>();

		if (mHeaders != null) {
			if (null != name) {

				if (name.length() >= 1) {
					for (Header h : mHeaders) {
						if (h != null && name.equalsIgnoreCase(h.getName())) {
							LogUtils.debug("AbstractHttpHandler",
									("getMultiHeader:" + h.getName() + ";")
											+ h.getValue());
							headers.add(h.getValue());
						}
					}

					return headers;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first case-insensitive match only, or null.
	 */
	protected String getSingleHeader(String name) {
		if (mHeaders != null && name != null) {
			int hlen = name.length();

			if (hlen > 0) {
				for (Header h : mHeaders) {
					if (h != null && name.equalsIgnoreCase(h.getName())) {
						return h.getValue();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Runs on even when parsing failed; cookies are forwarded before the redirect check so cookies
	 * set by redirect responses still reach the manager.
	 */
	public void handleResponse(HttpResponse response) {
		if (!parseResponse(response)) {
		}

		ArrayList<?> cookieValues = this.getMultiHeader("set-cookie");

		if (this.mNetworkMgr != null) {
			this.mNetworkMgr.handleResponseCookie(cookieValues);
		}

		if (doRedirect()) {
			return;
		}

		if (skipDefaultWapPage()) {
			return;
		}

		buildBody();
		notifyFinish();
	}

	protected void onFinish() {
	}

	/**
	 * Reads one byte at a time into a 1024-byte buffer, flushing each full buffer and any
	 * remainder at end of stream: 2500 bytes become chunks of 1024, 1024 and 452. On an exception
	 * it records error -1 and returns false, keeping chunks already stored; the stream is closed
	 * in every case.
	 */
	protected boolean parseResponse(HttpResponse response) {
		if (response == null) {
			LogUtils.error("AbstractHttpHandler", "response is null");

			return false;
		}

		StatusLine sl = response.getStatusLine();

		if (sl != null) {
			Integer statusCode = Integer.valueOf(sl.getStatusCode());
			mStatusCode = statusCode.hashCode();
		}

		response.getAllHeaders();
		mHeaders = response.getAllHeaders();

		InputStream is = null;
		try {
			HttpEntity en = response.getEntity();


			if (en != null) {
				is = en.getContent();

				final Header contentEncoding = en.getContentEncoding();

				// Any Content-Encoding value that contains "gzip" anywhere switches to a
				// GZIPInputStream over the raw content.
				if (contentEncoding != null) {
					String encode = contentEncoding.getValue();
					Integer it = Integer.valueOf(encode.indexOf("gzip"));

					if (it.intValue() >= 0) {
						is = new GZIPInputStream(is);
					}
				}
			}

			// Read the body in chunks of up to 1024 bytes
			if (is != null) {
				byte[] data = new byte[1024];
				int index = 0;
				int len = 0;
				while (true) {
					len = is.read();
					if (-1 == len) {
						if (index > 0) {
							data(data, index);
						}
						break;
					}

					data[index++] = (byte) len;

					if (index < data.length) {
						continue;
					} else {
						data(data, index);
						index = 0;
					}
				}
			}
		} catch (final Exception e) {
			LogUtils.error("AbstractHttpHandler", "Error parse input stream");
			error(-1, "AbstractHttpHandler");

			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (final Exception e) {
				}
			}
		}

		return true;
	}

	public void setCachedRequestParam(String method, String url,
			Map<?, ?> headers, byte[] data) {
		this.mCachedMethod = method;
		this.mCachedUrl = url;
		this.mCachedHeader = headers;
		this.mCachedBody = data;
	}

	public void setNetworkManager(NetworkManager mgr) {
		mNetworkMgr = mgr;
	}

	/**
	 * Returns true only when the manager accepts the one repeated request for a wap page; otherwise
	 * handleResponse goes on to build the body and notify.
	 */
	protected boolean skipDefaultWapPage() {
		if (mHeaders != null) {
			// Any content type containing "wap" counts, and the retry targets the cached original
			// URL, not a redirect target.
			final String contentType = getSingleHeader("content-type");
			if ((contentType != null)
					&& (contentType.indexOf("wap") >= 0)) {
				LogUtils.info("AbstractHttpHandler", ("Wap page, retry: ")
						+ mCachedUrl);
				if ((mCachedUrl != null)
						&& (mCachedUrl.length() > 0)) {
					if (mNetworkMgr != null && !mWapRetried) {
						// The flag is set before the request so a response arriving through the
						// retry cannot trigger another one.
						mWapRetried = true;
						clearState();
						return mNetworkMgr.requestURL(this.mCachedMethod,
								mCachedUrl, this.mCachedHeader,
								this.mCachedBody, this);
					}
				}
			}
		}

		return false;
	}
}
