/*
 * Exposes device, storage, messaging and HTTP functions to a WebView page through
 * @JavascriptInterface methods, and sends events back to the page as javascript: callback strings.
 * Most instance event methods post a Runnable on the static mHandler that hands the callback to
 * the ApiJsBridge given to the constructor, and they skip the call when the bridge is null. Query
 * methods read Android system services, DatabaseHelper or GPSlistenerHelper and return an empty
 * string, null or a fixed value when nothing is available. getGzipData performs an HTTP POST on a
 * new thread and answers through getGzipDataSuccess or getGzipDataError. Text those two callbacks
 * and onReceiveMsg place inside quoted JavaScript literals first goes through escapeJs. The GPS
 * getters need registerGPSlistener or removeGPSlistener to have set gpsListenerHelper first.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.neusoft.neuchild.sxln.activity.WebViewActivity;
import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.neuapps.API.common.JavaArrayJSWrapper;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.EngineAndWidgetUseCount;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.GPSlistenerHelper;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NeusoftWidget{
	static String TAG = "JILWidgetJS";
	public static final String PRENAME = "sharedpreferences";
	/**
	 * Created at class load with no Looper argument, so it belongs to the looper of the thread
	 * that loaded the class; posted callbacks run there, not on the thread that called the
	 * interface method.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Static, so every instance shares it; getGPSLatitude and getGPSLongitude overwrite it with
	 * the helper's latest location on each call.
	 */
	public static Location mLocation = null;

	public Object onFocus = null;
	public Object onRestore = null;
	public Object onMaximize = null;
	/**
	 * Replaced by DatabaseHelper.getInstance on every call that uses it, so no earlier call has to
	 * set it up.
	 */
	private DatabaseHelper databaseHelper = null;
	/**
	 * Stays null until registerGPSlistener or removeGPSlistener runs; until then the GPS getters
	 * hit a NullPointerException inside their try and return "".
	 */
	private GPSlistenerHelper gpsListenerHelper = null;
	/**
	 * Gates logging only in getInstalledWidgetUUIDs and the end of getGzipData; other log calls
	 * ignore it.
	 */
	private boolean LOG = true;

	ApiJsBridge m_oApiJsBridge = null;

	/**
	 * 下面的方法是NEMS 增加的接口函数
	 */

	
	@JavascriptInterface
	public static NeusoftWidget getDefault() {
		// Returns null, so script gets no object from this call; instances come only from the
		// constructor.
		return null;
	}

	@JavascriptInterface
	public static NeusoftWidget generateInstance(final ApiJsBridge jb) {
		return null;
	}

	/**
	 * A null bridge is accepted; methods that need it then skip their callback, return null, or,
	 * in isInWidgetFolder, refuse every path.
	 */
	public NeusoftWidget(ApiJsBridge jb) {
		super();
		LogUtils.verbose(TAG, "==JILWidgetJS=constructor===");
		m_oApiJsBridge = jb;
	}


	@JavascriptInterface
	public void onFocus() {

		// Returns at once; widgetFocusCallback() reaches the page later, when the handler's looper
		// runs the Runnable.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (m_oApiJsBridge != null) {
					m_oApiJsBridge.sendMsgToWebView("javascript:widgetFocusCallback()");
				}
			}
		});
	}

	@JavascriptInterface
	public void onRestore() {

		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (m_oApiJsBridge != null) {
					m_oApiJsBridge.sendMsgToWebView("javascript:widgetRestoreCallback()");
				}
			}
		});
	}

	@JavascriptInterface
	public void onMaximize() {

		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (m_oApiJsBridge != null) {
					m_oApiJsBridge.sendMsgToWebView("javascript:widgetMaximizeCallback()");
				}
			}
		});
	}

	@JavascriptInterface
	public void onPause() {
		// onRestore, onMaximize and onResume follow the same posted pattern, each naming its own
		// page callback.
		LogUtils.error(TAG, "onPause");
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (m_oApiJsBridge != null) {
					m_oApiJsBridge.sendMsgToWebView("javascript:widgetPauseCallback()");
				}
			}
		});
	}

	@JavascriptInterface
	public void onResume() {
		LogUtils.error(TAG, "onResume");
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (m_oApiJsBridge != null) {
					m_oApiJsBridge.sendMsgToWebView("javascript:widgetResumeCallback()");
				}
			}
		});
	}
	
	
	
	
	
	/**
	 * 下面的方法是JIL 接口函数
	 */
	
	
	@JavascriptInterface
	public boolean isW3CWidget(String engineName) {

		// Returns true for any engineName, null included.
		return true;

	}

	@JavascriptInterface
	public boolean setSensorData(String sensorId, String isEnable, String interval) {
		// Reports success without reading any of its arguments.
		return true;
	}

	@JavascriptInterface
	public void saveImage(final String filename, final String data) {
		LogUtils.error(TAG, "saveImage(), filename: " + filename);

		// data must be Base64 in the DEFAULT format; null or malformed input throws here, before
		// the try, so no widgetImageSavedCallback is posted in that case.
		byte[] contents = Base64.decode(data, Base64.DEFAULT);
		ByteArrayInputStream in = new ByteArrayInputStream(contents);
		FileOutputStream out = null;
		boolean result = false;

		try {
			// A path outside the widget's folder is refused like a file that cannot be opened.
			if (!isInWidgetFolder(filename)) {
				// Raising FileNotFoundException sends a refused path into the same catch as an
				// unopenable file, so result stays false.
				throw new FileNotFoundException(filename);
			}
			out = new FileOutputStream(filename);
			// The buffer matches the decoded length, and one read from a ByteArrayInputStream of
			// that size returns every byte.
			byte[] buff = new byte[contents.length];
			in.read(buff, 0, buff.length);
			out.write(buff, 0, contents.length);
			out.flush();
			// The finally block closes out again; closing an already closed FileOutputStream has
			// no effect.
			out.close();
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The boolean is written as its literal, for example widgetImageSavedCallback(false) after
		// a refused path.
		final String callback = "javascript:widgetImageSavedCallback(" + result + ")";
		mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (m_oApiJsBridge != null) {
							m_oApiJsBridge.sendMsgToWebView(callback);
						}
					}
				});
	}

	@JavascriptInterface
	public boolean deleteImage(String filename) {
		LogUtils.error(TAG, "deleteImage(), filename: " + filename);
		boolean result = false;
		try {
			File file = new File(filename);
			// && evaluates left to right, so delete runs only for a path inside the widget folder;
			// a missing file makes delete return false.
			result = isInWidgetFolder(filename) && file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/** True for a file below the widget's installed folder, where the page keeps its images. */
	private boolean isInWidgetFolder(String filename) {
		try {
			// Canonical paths resolve ".." and symbolic links before comparing; a null bridge or
			// entity throws and lands in the catch, which returns false.
			String folder = new File(m_oApiJsBridge.getWidgetEntity().getStrInstalledFolder()).getCanonicalPath();
			// Appending the separator keeps sibling folders out: with folder /data/w1,
			// /data/w10/a.png fails and /data/w1/a.png passes, and the folder path itself is never
			// accepted.
			return new File(filename).getCanonicalPath().startsWith(folder + File.separator);
		} catch (Exception e) {
			return false;
		}
	}

	@JavascriptInterface
	private String getLocalMacAddress() {
		// Stays "" when WifiManager reports no connection info.
		String macAddress = "";
		WifiManager wifi = (WifiManager) Dummy.context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null) {
			macAddress = info.getMacAddress();
		}
		return macAddress;
	}

	@JavascriptInterface
	public void close() {
		LogUtils.error("close", "close");
		if(this.m_oApiJsBridge != null){
			Activity ac = this.m_oApiJsBridge.getActivity();
			// The activity must be a WebViewActivity; any other type makes the cast throw.
			if (ac != null) {
				((WebViewActivity)ac).exitPage(true);
			}
		}
	}

	@JavascriptInterface
	public void openURL(String _url) {

		Intent i = new Intent(Intent.ACTION_VIEW);
		// Starting an activity from a Context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only these prefixes open anything; any other URL, such as "tel:123", is ignored without
		// feedback, and a null URL throws here.
		if (_url.startsWith("http://") || _url.startsWith("https://")
				|| _url.startsWith("file://") || _url.startsWith("about:")
				|| _url.startsWith("content:")) {
			Uri uri = Uri.parse(_url);
			i.setDataAndType(uri, "text/html");
			Dummy.context.startActivity(i);
		}

	}

	@JavascriptInterface
	public String nicID() {
		WifiManager wifi = (WifiManager) Dummy.context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Returns the literal "Empty" rather than "" when there is no connection info.
		return (info == null) ?
		("Empty") :
		// MAC address.
		(info.getMacAddress());

	}

	/**
	 * 接口函数处理结束
	 */
 
	@JavascriptInterface
	public static void OnSleep() {
		LogUtils.debug("aaa", "OnSleep");
		// Static, so it uses the static sendMsgToWebView and passes null as the first argument,
		// where onReceiveMsg passes a widget ID.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				ApiJsBridge.sendMsgToWebView(null, "javascript:widgetOnSleepCallback()");
			}
		});
	}

	@JavascriptInterface
	public static void OnWakeup() {
		LogUtils.debug("aaa", "OnWakeup");
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				ApiJsBridge.sendMsgToWebView(null, "javascript:widgetOnWakeupCallback()");
			}
		});
	}

	@JavascriptInterface
	public void onDataReceived(final String widgetID, final String dataType) {
		// Both arguments are concatenated unquoted and unescaped, so widgetID 7 and dataType 2
		// produce widgetOnDataReceivedCallback(7,2) and the page reads them as JavaScript
		// expressions.
		final String callback = "javascript:widgetOnDataReceivedCallback(" + widgetID + ","
				+ dataType + ")";
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (m_oApiJsBridge != null) {
					m_oApiJsBridge.sendMsgToWebView(callback);
				}
			}
		});
	}

	@JavascriptInterface
	public void onResponseReceived(final String widgetID, Boolean response) {

		// String concatenation turns the Boolean into true, false or null in the callback text.
		final String callback = "javascript:widgetonResponseReceivedCallback(" + widgetID + ","
				+ response + ")";
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (m_oApiJsBridge != null) {
					m_oApiJsBridge.sendMsgToWebView(callback);
				}
			}
		});
	}

	@JavascriptInterface
	public void onSendDataRequestRecieved(final String widgetID) {

		final String callback = "javascript:widgetonSendDataRequestRecievedCallback(" + widgetID
				+ ")";
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (m_oApiJsBridge != null) {
					m_oApiJsBridge.sendMsgToWebView(callback);
				}
			}
		});
	}

	@JavascriptInterface
	public void requestSendData(String widgetID) {
		// Forwards null as the second argument.
		this.sendData(widgetID, null);
	}

	@JavascriptInterface
	public void responseSendData(String widgetID, Boolean response) {
		// Unboxing a null response throws a NullPointerException here.
		this.sendData(widgetID, response ? "ture" : "false");
	}

	@JavascriptInterface
	public boolean sendData(String widgetID, String responseOr) {
		LogUtils.verbose("sendData", widgetID);
		// Logs the ID and reports false without sending anything.
		return false;
	}

/////////////////////////////////////////////
//				JIL 接口实现
////////////////////////////////////////////////
	
	@JavascriptInterface
	public String preferenceForKey(String key, String def) {
		String str = null;
		LogUtils.verbose(TAG, "preferenceForKey Enter|" );
		if (this.m_oApiJsBridge != null) {
			// Fetches the helper with the bridge's activity, database name "Widget_DB" and version
			// 1; without a bridge the method returns null instead of def.
			this.databaseHelper = DatabaseHelper.getInstance(this.m_oApiJsBridge.getActivity(),
					"Widget_DB", null, 1);

			str = this.databaseHelper.getPreferenceForKey(key, def);

			LogUtils.verbose(TAG, "preferenceForKey str|" + str);
			LogUtils.verbose(TAG, "preferenceForKey Leave|");
		}
		return str;
	}

	@JavascriptInterface
	public void setPreferenceForKey(String key, String preference, String strRemberLastOne) {
		LogUtils.verbose(TAG, "setPreferenceForKey Enter|");

		if (this.m_oApiJsBridge != null) {
			this.databaseHelper = DatabaseHelper.getInstance(this.m_oApiJsBridge.getActivity(),
					"Widget_DB", null, 1);
			// The third argument goes to the helper unchanged; this class does not interpret it.
			this.databaseHelper.setPreferenceForKey(key, preference, strRemberLastOne);
			LogUtils.verbose(TAG, "setPreferenceForKey Debug|preference: " + preference);
			LogUtils.verbose(TAG, "setPreferenceForKey Leave");
		}

	}


	@JavascriptInterface
	public void postMsg(String parameter, String data, String senderUuid) {
		LogUtils.debug(TAG, "onMyMessageSend Enter|");
		try {
			LogUtils.debug(TAG, "widgetID: " + parameter + " msgType: " + data + " data: "
					+ senderUuid);
			String widgetID = "";
			// The parameters shift roles: parameter becomes widgetID, data becomes msgType and
			// senderUuid becomes the message; a null argument becomes "".
			if ( parameter!=null ) {
				widgetID = parameter;
			}
			String msgType = "";
			if ( data!=null ) {
				msgType = data;
			}
			String msg = "";
			if ( senderUuid!=null ) {
				msg = senderUuid;
			}
			onReceiveMsg(widgetID, msgType, msg);
		} catch (Exception e) {
		}
		LogUtils.debug(TAG, "onMyMessageSend Leave|");
	}

	@JavascriptInterface
	public void onReceiveMsg(String widgetID, String msgType, String data) {
		LogUtils.debug(TAG, "onReceiveMsg Enter|");
		try {
			// Each value is escaped and wrapped in single quotes, while widgetID also goes
			// unescaped as the bridge's first argument; exceptions are swallowed, so script gets
			// no error.
			ApiJsBridge.sendMsgToWebView(widgetID,"javascript:" + "onReceiveMsgCallBack" + "('" + escapeJs(widgetID) + "','" + escapeJs(msgType) + "','" + escapeJs(data) + "');");
		} catch (Exception e) {
		}
		LogUtils.debug(TAG, "onReceiveMsg Leave|");
	}
	
	@JavascriptInterface
	public String readSharedBuffer() {

		LogUtils.verbose(TAG, "readSharedBuffer Enter|" );

		LogUtils.verbose(TAG, "readSharedBuffer Leave|");

		// Returns null without reading any buffer; writeSharedBuffer below likewise stores
		// nothing.
		return null;
	}
	@JavascriptInterface
	public void writeSharedBuffer(String sharedBuffer) {

		LogUtils.error(TAG, "writeSharedBuffer Enter|" );

		LogUtils.verbose(TAG, "writeSharedBuffer Leave|");
	}
	@JavascriptInterface
	public String getBranchCode() {
		LogUtils.verbose(TAG, "getBranchCode Enter|" );
		String branchCode = "";

		LogUtils.verbose(TAG, "getBranchCode Leave|");

		// Returns "" whatever setBranchCode was given, since setBranchCode stores nothing.
		return branchCode;// 预留
	}

	@JavascriptInterface
	public void setBranchCode(String branchCode) {// 预留

		LogUtils.verbose(TAG, "setBranchCode Enter|" );
		LogUtils.verbose(TAG, "setBranchCode Leave|");

	}
	@JavascriptInterface
	public String getLocationLAC() {
		LogUtils.verbose(TAG, "getLocationLAC Enter|" );
		String lac = "";
		try {

			TelephonyManager telephonyManager = (TelephonyManager) Dummy.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The cast accepts only GsmCellLocation; a null or other cell-location type throws,
			// and the catch leaves lac as "".
			GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();

			lac = String.valueOf(gsmCellLocation.getLac());

			// GsmCellLocation reports -1 when the LAC is unknown; script receives "" in that case.
			if ("-1".equals(lac)) {
				lac = "";
			}
		} catch (Exception ex) {
		}

		LogUtils.verbose(TAG, "getLocationLAC Leave|" + "DEBUG:LAC=" + lac);
		return lac;
	}
	@JavascriptInterface
	public String getLocationCID() {

		LogUtils.verbose(TAG, "getLocationCID Enter|");
		String cid = "";
		try {

			TelephonyManager telephonyManager = (TelephonyManager) Dummy.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();

			cid = String.valueOf(gsmCellLocation.getCid());

			// Same rule as getLocationLAC: an unknown CID of -1 becomes "".
			if ("-1".equals(cid)) {
				cid = "";
			}
		} catch (Exception ex) {
		}

		LogUtils.verbose(TAG, "getLocationCID Leave|" + "DEBUG:CID=" + cid);
		return cid;
	}
	@JavascriptInterface
	public void registerGPSlistener() {
		LogUtils.verbose(TAG, "registerGPSlistener Enter|");
		try {
			// The helper is kept in the field so the GPS getters can read its mLocation later.
			this.gpsListenerHelper = GPSlistenerHelper.getInstance(Dummy.context);
			this.gpsListenerHelper.registerGPSlistener();
		} catch (Exception ex) {
		}
		LogUtils.verbose(TAG, "registerGPSlistener Leave|");
	}

	@JavascriptInterface
	public void removeGPSlistener() {
		try {
			this.gpsListenerHelper = GPSlistenerHelper.getInstance(Dummy.context);
			this.gpsListenerHelper.removeGPSlistener();
		} catch (Exception ex) {
		}
	}

	@JavascriptInterface
	public String getGPSLatitude() {
		LogUtils.verbose(TAG, "getGPSLatitude Enter|");

		String latitude = "";
		try {
			// Reads whatever location the helper holds now; no fix yet gives "", and so does a
			// missing helper, through the catch.
			mLocation = this.gpsListenerHelper.mLocation;
			if (mLocation != null) {
				latitude = String.valueOf(mLocation.getLatitude());
			}
			LogUtils.verbose(TAG, "getGPSLatitude Leave|" + "DEBUG:latitude=" + latitude);
		} catch (Exception ex) {
			latitude = "";
		}
		return latitude;
	}

	@JavascriptInterface
	public String getGPSLongitude() {
		LogUtils.verbose(TAG, "getGPSLongitude Enter|" );

		String longitude = "";
		try {
			mLocation = this.gpsListenerHelper.mLocation;
			if (mLocation != null) {
				longitude = String.valueOf(mLocation.getLongitude());
			}
			LogUtils.verbose(TAG, "getGPSLongitude Leave|" + "DEBUG:longitude=" + longitude);
		} catch (Exception ex) {
			longitude = "";
		}
		return longitude;
	}
	@JavascriptInterface
	public String getStoreLoginInfoName() {

		LogUtils.verbose(TAG, "getStoreLoginInfoName Enter|" );
		String returnStr = null;
		LogUtils.verbose(TAG, "getStoreLoginInfoName Leave|");
		// Returns null, as does getStoreLoginInfoPassWord below, which also lacks
		// @JavascriptInterface and so is not callable from script.
		return returnStr;
	}

	public String getStoreLoginInfoPassWord() {

		LogUtils.verbose(TAG, "getStoreLoginInfoPassWord Enter|");
		String returnStr = null;
		LogUtils.verbose(TAG, "getStoreLoginInfoPassWord Leave|");
		return returnStr;
	}
	@JavascriptInterface
	public void setStoreLoginInfo(String aName, String aPassword) {// 预留

		LogUtils.verbose(TAG, "setStoreLoginInfo Enter|" );

		LogUtils.verbose(TAG, "setStoreLoginInfo Leave|");

	}
	@JavascriptInterface
	public String getWidgetLoginInfoName() {
		String strWidgetLoginInfoName = "";
		LogUtils.verbose(TAG, "getWidgetLoginInfoName Enter|" );

		LogUtils.verbose(TAG, "getWidgetLoginInfoName Leave|");

		// These login getters return "" and the setters store nothing, so values written by script
		// are never read back.
		return strWidgetLoginInfoName;
	}
	@JavascriptInterface
	public String getWidgetLoginInfoPassWord() {
		String strWidgetPassWord = "";
		LogUtils.verbose(TAG, "getWidgetLoginInfoPassWord Enter|");

		LogUtils.verbose(TAG, "getWidgetLoginInfoPassWord Leave|");

		return strWidgetPassWord;
	}
	@JavascriptInterface
	public String getWidgetLoginInfoCity() {
		String strWidgetCity = "";
		LogUtils.verbose(TAG, "getWidgetLoginInfoCity Enter|" );

		LogUtils.verbose(TAG, "getWidgetLoginInfoCity Leave|");

		return strWidgetCity;
	}
	@JavascriptInterface
	public void setWidgetLoginInfo(String name, String password, String city) {

		LogUtils.verbose(TAG, "setWidgetLoginInfo Enter|" );

		LogUtils.verbose(TAG, "setWidgetLoginInfo Leave|");

	}
	@JavascriptInterface
	public String getUA() {
		LogUtils.verbose(TAG, "getUA Enter|" );

		LogUtils.verbose(TAG, "getUA Enter|");

		// Fixed string, independent of the device.
		return "NEMS Android";

	}
	@JavascriptInterface
	public String getIMEI() {
		String deviceId = "";
		try {
			deviceId = EngineAndWidgetUseCount.getIMEI(Dummy.context);
		} catch (Exception ex) {

		}
		// Both a thrown exception and a null result from the helper end as "".
		if(deviceId == null)
		{
			deviceId = "";
		}
		
		return deviceId;
	}
	@JavascriptInterface
	public JavaArrayJSWrapper getInstalledWidgetUUIDs() {

		if (LOG) {
			LogUtils.verbose(TAG, "getInstalledWidgetUUIDs Enter|");
		}
		JavaArrayJSWrapper javaArrayJSWrapper = null;
		try {
			ArrayList<String> arrayList = new ArrayList<String>();
			// Called with null names and version -1; any exception leaves javaArrayJSWrapper null,
			// so script receives null rather than an empty array.
			this.databaseHelper = DatabaseHelper.getInstance(null, null, null, -1);
			// Only entities the helper returns for "page" are listed; each contributes its UUID in
			// list order.
			LinkedList<WidgetEntity> ret = this.databaseHelper.getWidgetEntitys("page");

			for (int i = 0; i < ret.size(); i++) {
				arrayList.add(ret.get(i).getStrUuid());
				if (LOG) {
					LogUtils.info(TAG, "arrayList.get(i): " + arrayList.get(i));
				}
			}
			javaArrayJSWrapper = new JavaArrayJSWrapper(arrayList.toArray());
		} catch (Exception e) {

		}

		if (LOG) {
			LogUtils.verbose(TAG, "getInstalledWidgetUUIDs Leave|");
		}

		return javaArrayJSWrapper;
	}

	@JavascriptInterface
	public void saveWidgetLogInInfo(String aName, String aPassword, String aCity, String strUuid) {

	}
	@JavascriptInterface
	public String getToken() {
		String token = "";

		LogUtils.error(TAG, "getToken Enter|" );

		LogUtils.error(TAG, "getToken Leave|");

		// getToken, getCellNum and the screen-size getters return fixed empty or zero values, and
		// setToken stores nothing.
		return token;
	}
	@JavascriptInterface
	public void setToken(String token) {

		LogUtils.error(TAG, "setToken Enter|" );

		LogUtils.error(TAG, "setToken Leave|");

	}
	@JavascriptInterface
	public String getCellNum() {
		String cellNum = "";

		LogUtils.error(TAG, "getCellNum Enter|" );

		LogUtils.error(TAG, "getCellNum Leave|");

		return cellNum;
	}

	@JavascriptInterface
	public int getFullScreenWidth() {
		int screenWidth = 0;

		LogUtils.error(TAG, "getFullScreenWidth Enter|" );

		LogUtils.error(TAG, "getFullScreenWidth Leave|" + "screenWidth = " + screenWidth);

		return screenWidth;
	}

	@JavascriptInterface
	public int getFullScreenHeight() {
		int screenHeight = 0;

		LogUtils.error(TAG, "getFullScreenHeight Enter|" );

		LogUtils.error(TAG, "getFullScreenHeight Leave|" + "screenHeight = " + screenHeight);

		return screenHeight;
	}

	@JavascriptInterface
	public void updateOAWorkList() {

		LogUtils.debug(TAG, "updateOAWorkList Enter" );

		LogUtils.debug(TAG, "updateOAWorkList Leave");

	}
	@JavascriptInterface
	public void OALogOff() {

		LogUtils.error(TAG, "OALogOff Enter" );

		LogUtils.error(TAG, "OALogOff Leave");

	}

	@JavascriptInterface
	public JavaArrayJSWrapper  getReminderInfoByID(String strID) {
		// Returns null for any ID.
		return null;
	}

	@JavascriptInterface
	public void deleteReminderInfoByID(String aID){
		LogUtils.error("deleteReminderInfoByID", "deleteReminderInfoByID");
	}

	@JavascriptInterface
	public void getGzipDataSuccess(String uuid, String data)
	{
		LogUtils.error(TAG, "getGzipDataSuccess Enter");
		{
			LogUtils.error("data", "data: "+data);
		    // Unlike the posted callbacks above, this runs directly on the getGzipData worker
		    // thread; data is escaped because it sits inside single quotes.
		    String callback = "getGzipDataSuccessCallBack" + "('" + escapeJs(data) +"');";
		    ApiJsBridge.sendMsgToWebView(uuid, "javascript:" + callback);
		}
		
		LogUtils.error(TAG, "getGzipDataSuccess Leave");
	}
	
	@JavascriptInterface
	public void getGzipDataError(String uuid)
	{
		 // Also called straight from the worker thread, with no argument describing the failure.
		 ApiJsBridge.sendMsgToWebView(uuid, "javascript: getGzipDataErrorCallBack()");
	}

	private static String escapeJs(String s) {
		if (s == null) {
			// A null input becomes the text null, which between the caller's quotes reaches the
			// page as the string 'null'.
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c < 0x20
					|| c == (char) 0x2028 || c == (char) 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	@JavascriptInterface
	public void getGzipData(final String uuid, final String requestUrl, final String soap, final String header) {

		LogUtils.error(TAG, "getGzipData Enter|" );

		// Each call gets its own thread and client; the method returns at once and the result
		// comes only through a callback.
		Thread thread = new Thread(){

			@Override
			public void run() {

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost request = null;
				String strResult = null;

				try{
					HttpParams httpParams = httpClient.getParams();
					// Both the connect timeout and the read timeout are 6000 ms.
					HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
					HttpConnectionParams.setSoTimeout(httpParams, 6000);
					request = new HttpPost(requestUrl);
					// The reader below always unzips the body, so the server must answer
					// gzip-compressed; a plain body makes GZIPInputStream throw and the outer
					// catch reports an error.
					request.addHeader("accept-encoding", "gzip,deflate");
					// header entries are separated by ';', name and value by ','
					if(header != null && !"".equals(header))
					{
						// Format example: "A,1;B,2" adds A: 1 and B: 2; entries that do not split
						// into exactly two parts, like "C" or "D,x,y", are dropped.
						String headers[] = header.split(";");
						if(headers != null && headers.length > 0)
						{
							for(int i = 0; i < headers.length; i++)
							{
								String entry[] = headers[i].split(",");
								if(entry != null && 2 == entry.length)
									request.addHeader(entry[0], entry[1]);
							}

						}

					}

					// soap is the XML body of the post
					if(soap != null && !"".equalsIgnoreCase(soap)){

						// The soap text is sent as UTF-8 with content type text/xml; null or ""
						// sends a POST with no body.
						StringEntity entity = new StringEntity(soap, "UTF-8");
						entity.setContentType("text/xml");
						request.setEntity(entity);
					}

				}catch(Exception ex){

					getGzipDataError(uuid);
					LogUtils.error(TAG, "processGetXml Debug|HttpPost ex" + ex);
					// Nulling the request skips execute, so a build failure sends exactly one
					// error callback.
					request = null;
				}

				if(null != request)
				{
					try{
						HttpResponse response = httpClient.execute(request);

						// Only status 200 counts as success; any other status, redirects included,
						// goes to getGzipDataError.
						if(null != response && HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()){
						
							InputStream is=null;
							InputStream is1 = response.getEntity().getContent();
							try {
								is = new GZIPInputStream(is1);
							} catch (FileNotFoundException e) {}
							
						    BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));

						    StringBuffer buffer = null;
						    String line;
						    // readLine strips line breaks, so lines are joined with nothing
						    // between them; an empty body leaves buffer null and reports an error.
						    while ((line=r.readLine()) != null) {
						    	if(buffer == null)
						    		buffer = new StringBuffer();
						        buffer.append(line);
						    }
						    
						    strResult = (buffer == null) ? null : buffer.toString();
						    // The limit is 200*1024 = 204800 bytes in the platform default
						    // charset; a result of 204800 bytes or more is reported as an error.
						    if(strResult != null && 200*1024 > strResult.getBytes().length)
						    {
						    	getGzipDataSuccess(uuid, strResult);
						    }
						    else
						    {
						    	getGzipDataError(uuid);
						    }
						   
						} else {
							getGzipDataError(uuid);
						}
					}catch(Exception ex){
						getGzipDataError(uuid);
						LogUtils.error(TAG, "processGetXml Debug|execute ex" + ex);
					}
				}

				if(httpClient != null)
				{
					// Each call creates its own client, so shutting its connection manager down
					// here releases that call's connections on every path.
					httpClient.getConnectionManager().shutdown();
				}

			}

		};

		thread.start();

		if(LOG) {
			LogUtils.error(TAG, "getGzipData Leave|" );
		}
	}

}
