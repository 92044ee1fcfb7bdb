/*
 * Exposes the last known GPS fix to JavaScript through getter methods. The constructor reads
 * LocationManager's last known "gps" location once and copies it into static fields, storing
 * coordinates as integers in millionths. With no fix, the fields keep their earlier values, or
 * zero before any fix. generateInstance builds the object only once, so later calls return the
 * same snapshot without reading the location again.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.JavascriptInterface;

public class PositionInfo {
	/**
	 * Static, so every instance and every getter share one copy of the position.
	 */
	static int latitude;
	static int longitude;
	static long altitude;
	static float accuracy;
	static int altitudeAccuracy;
	static int cellID;
	static long timeStamp;
	Context _context;
	private static PositionInfo instance;

	public PositionInfo(Context context) {
		_context = context;
		LocationManager lm;
		lm = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
		Location location;
		location = lm.getLastKnownLocation("gps");
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			double alt = location.getAltitude();
			float acc = location.getAccuracy();
			long time = location.getTime();
			// coordinates are stored as integers in millionths
			int latE6 = (int) (location.getLatitude() * 1E6);
			int lngE6 = (int) (location.getLongitude() * 1E6);
			// altitude is a long: in millionths, 2148 m already passes the int range
			long altE6 = (long) (location.getAltitude() * 1E6);
			latitude = latE6;
			longitude = lngE6;
			altitude = altE6;
			accuracy = acc;
			// Altitude accuracy and cell ID are always stored as 0.
			altitudeAccuracy = 0;
			cellID = 0;
			timeStamp = time;
		}
	}

	@JavascriptInterface
	public static PositionInfo generateInstance(Context context) {
		if (instance == null) {
			instance = new PositionInfo(context);
		}
		return instance;
	}

	@JavascriptInterface
	public int getLatitude() {
		return latitude;
	}

	@JavascriptInterface
	public int getLongitude() {
		return longitude;
	}

	@JavascriptInterface
	public long getAltitude() {
		return altitude;
	}

	@JavascriptInterface
	public float getAccuracy() {
		return accuracy;
	}

	@JavascriptInterface
	public int getAltitudeAccuracy() {
		return altitudeAccuracy;
	}

	@JavascriptInterface
	public int getCellID() {
		return cellID;
	}

	@JavascriptInterface
	public long getTimeStamp() {
		return timeStamp;
	}

}
