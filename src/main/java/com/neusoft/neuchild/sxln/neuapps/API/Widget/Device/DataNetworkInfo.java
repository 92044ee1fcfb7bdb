/*
 * Reports data-network state to WebView JavaScript: whether mobile data is connected, the name
 * behind a given network type, and which network types are currently connected. generateInstance
 * and getDefault share one lazily created instance. getNetworkConnectionType rebuilds the shared
 * arrayList and returns it wrapped, and onCallRecordsFound1 wraps that same list again, so it
 * needs a prior getNetworkConnectionType call. mDataConnectionName keeps the last name that
 * getNetworkConnectionName found.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;

import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.neuapps.API.common.JavaArrayJSWrapper;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class DataNetworkInfo {
	
	private String TAG = "DataNetworkInfo";

	private static DataNetworkInfo instance;
	private String mDataConnectionName = null;
	public String status = "";
	
	private boolean isDataNetworkConnected = false;

	public ArrayList<String> arrayList = null;

	public DataNetworkInfo() {
		LogUtils.debug(TAG, "DataNetworkInfo");
	}

	@JavascriptInterface
	public static DataNetworkInfo generateInstance() {
		if (instance == null) {
			instance = new DataNetworkInfo();
		}
		return instance;
	}

	@JavascriptInterface
	public static DataNetworkInfo getDefault() {
		if (null == instance) {
			instance = new DataNetworkInfo();
		}
		return instance;
	}

	@JavascriptInterface
	public void setIsDataNetworkConnected(boolean isDataNetworkConnected) {
		this.isDataNetworkConnected = isDataNetworkConnected;
	}

	@JavascriptInterface
	public boolean getIsDataNetworkConnected() {
		try {
			// "phone" is the value of Context.TELEPHONY_SERVICE; if this lookup throws, the
			// previously stored flag is returned unchanged.
			TelephonyManager tm = ((TelephonyManager) Dummy.context
					.getSystemService("phone"));
			if (TelephonyManager.DATA_CONNECTED == tm.getDataState()) {
				isDataNetworkConnected = true;
				LogUtils.debug(TAG, "true");
			} else {
				isDataNetworkConnected = false;
				LogUtils.debug(TAG, "false");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isDataNetworkConnected;
	}

	@JavascriptInterface
	public JavaArrayJSWrapper onCallRecordsFound1() {
		// arrayList is null until getNetworkConnectionType has run once.
		return new JavaArrayJSWrapper(arrayList.toArray());
	}

	@JavascriptInterface
	public String getNetworkConnectionName(String networkType) {

		// 1: radio, 2: wifi, 3: irda, 4: bluetooth, 0: anything else
		int type = 0;
		// The comparison ignores case, so "WiFi" maps to 2 and returns the current SSID.
		if (networkType.equalsIgnoreCase("radio")) {
			type = 1;

		} else if (networkType.equalsIgnoreCase("wifi")) {
			type = 2;
		} else if (networkType.equalsIgnoreCase("irda")) {
			type = 3;
		} else if (networkType
				.equalsIgnoreCase("bluetooth")) {
			type = 4;
		}

		TelephonyManager telephonyManager = (TelephonyManager) Dummy.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (type) {
		case 1:
			// For radio the name is the network operator name; the remaining calls only log
			// related operator and SIM values.
			mDataConnectionName = telephonyManager.getNetworkOperatorName();
			LogUtils.verbose(TAG, "getNetworkType "
					+ telephonyManager.getNetworkType());
			LogUtils.verbose(TAG, "getNetworkOperatorName radio"
					+ mDataConnectionName);
			LogUtils.verbose(TAG, "getNetworkOperator "
					+ telephonyManager.getNetworkOperator());
			LogUtils.verbose(TAG, "getSimOperatorName "
					+ telephonyManager.getSimOperatorName());
			LogUtils.verbose(TAG, "getSimOperator "
					+ telephonyManager.getSimOperator());
			break;

		case 4:
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			
			LogUtils.verbose(TAG, String.valueOf(adapter));
			// Bluetooth returns null when there is no adapter or it is off; otherwise the name is
			// the local adapter's own name, and the loop over bonded devices only logs their
			// names.
			if (adapter != null && adapter.isEnabled()) {
				LogUtils.verbose(TAG, adapter.getName());

				mDataConnectionName = adapter.getName();
				Set<BluetoothDevice> ds = adapter.getBondedDevices();
				Iterator<BluetoothDevice> it = ds.iterator();

				if (ds.size() != 0) {
					while (it.hasNext()) {
						BluetoothDevice device = it.next();

						int connectedStateFlag = BluetoothDevice.BOND_BONDED;
						if (connectedStateFlag == device
								.getBondState()) {
							LogUtils.verbose(TAG,
									"getNetworkOperatorName BluetoothDevice"
											+ device.getName());
						}
					}
				}
			} else {
				return null;
			}
			break;

		case 2:
			WifiInfo wifiInfo = ((WifiManager) Dummy.context
					.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
			String operatorName = wifiInfo.getSSID();
			LogUtils.verbose(TAG, "getNetworkOperatorName wifi"
					+ operatorName);
			mDataConnectionName = operatorName;
			break;

		case 3:
			LogUtils.verbose(TAG, "getNetworkOperatorName irda"
					+ "unsupported");
			// IrDA always answers "unsupported", and any unrecognized type answers "invalid type"
			// without touching mDataConnectionName.
			return "unsupported";

		default:
			LogUtils.verbose(TAG, "getNetworkOperatorName irda"
					+ "invalid type");
			return "invalid type";
		}

		return mDataConnectionName;
	}

	@JavascriptInterface
	public JavaArrayJSWrapper getNetworkConnectionType() {
		// Clearing the list instead of appending keeps repeated calls from accumulating old
		// entries.
		if(null == arrayList){
		arrayList = new ArrayList<String>();}
		else {
		arrayList.clear();}
		ConnectivityManager cmr = (ConnectivityManager) Dummy.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cmr != null) { 
			NetworkInfo[] infoArr = cmr.getAllNetworkInfo();
			int length = infoArr.length;
			if (length > 0) {
				LogUtils.verbose("DataNetworkInfo", "youzhi");

				for (int idx = 0; idx < length; idx++) {
					LogUtils.verbose("DataNetworkInfo1", infoArr[idx]
							.getTypeName());
					NetworkInfo.State state = infoArr[idx].getState();
					LogUtils.info("DataNetworkInfo2", state.name());
					// Only networks in the CONNECTED state are listed, under their type names,
					// such as "WIFI" or "MOBILE".
					if (state == NetworkInfo.State.CONNECTED) {
						String typeName = infoArr[idx].getTypeName();
						arrayList.add(typeName);
					}
				}
			}
		}

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth is not reported by the connectivity service here, so "bluetooth" is appended
		// whenever the adapter is on, whether or not a device is connected.
		if (adapter != null && adapter.isEnabled()) {
			int connectedStateFlag = BluetoothAdapter.STATE_ON;
			if (connectedStateFlag == adapter.getState()) {
				arrayList.add("bluetooth");
				Set<BluetoothDevice> ds = adapter.getBondedDevices();
				for (BluetoothDevice device : ds) {
					device.getBondState();
				}
			}
			
		}
		return new JavaArrayJSWrapper(arrayList.toArray());
	}
}
