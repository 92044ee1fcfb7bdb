/*
 * Process-wide singleton that feeds GPS fixes into the public mLocation field. getInstance creates
 * it once from the application context. registerGPSlistener seeds mLocation with the last known
 * fix and subscribes this object on the main looper. onLocationChanged then overwrites the field
 * with each new fix, and removeGPSlistener unsubscribes while leaving the last value in place.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.neusoft.neuchild.sxln.utils.LogUtils;

/**
 * Keeps the latest GPS fix in mLocation while registered.
 */
public class GPSlistenerHelper implements LocationListener {

	private static final String TAG = "GPSlistenerHelper";

	private static GPSlistenerHelper m_oInstance = null;

	private final LocationManager m_oLocationManager;

	/** Latest fix, null until one arrives. */
	public Location mLocation = null;

	private GPSlistenerHelper(Context oContext) {
		m_oLocationManager = (LocationManager) oContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * With a null context before the first call this returns null; once the instance exists, the
	 * context argument is ignored.
	 */
	public static synchronized GPSlistenerHelper getInstance(Context oContext) {
		if (m_oInstance == null && oContext != null) {
			m_oInstance = new GPSlistenerHelper(oContext);
		}
		return m_oInstance;
	}

	/**
	 * Starts GPS updates (every second or 1 m) and takes the last known fix at once.
	 */
	public void registerGPSlistener() {
		if (m_oLocationManager == null) {
			return;
		}
		try {
			Location oLast = m_oLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (oLast != null) {
				mLocation = oLast;
			}
			// Updates are delivered on the main looper, so onLocationChanged runs on the main
			// thread whichever thread registered. A missing location permission or an unknown
			// provider raises an exception that the catch below logs.
			m_oLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this, Looper.getMainLooper());
		} catch (Exception e) {
			LogUtils.error(TAG, "registerGPSlistener Error|ex=" + e);
		}
	}

	public void removeGPSlistener() {
		if (m_oLocationManager != null) {
			try {
				m_oLocationManager.removeUpdates(this);
			} catch (Exception e) {
				LogUtils.error(TAG, "removeGPSlistener Error|ex=" + e);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocation = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
