/*
 * Feeds accelerometer readings to a DeviceStateInfo activity held through a weak reference. The
 * system SensorManager is taken from Dummy.context. The constructor registers the listener at once
 * and seeds the axis with (0, 0, -9.8). enable and disable register or unregister the same
 * listener, and mIsEnabled turns repeated calls into no-ops.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;

import java.lang.ref.WeakReference;

/**
 * Wrapper for manage Accelerometer information
 */
public class AccelerometerInfo {
	/**
	 * Weak, so this wrapper does not keep the activity alive; readings are dropped once it is
	 * collected.
	 */
	private WeakReference<Activity> mActivityRef;
	private boolean mIsEnabled;
	private SensorEventListener mListener;

	private final class GSensorListener implements SensorEventListener {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			if ((mActivityRef != null) && (mActivityRef.get() != null)) {
				// The cast throws if the referenced activity is not a DeviceStateInfo.
				DeviceStateInfo info = (DeviceStateInfo) mActivityRef.get();
				info.setAxis(event.values[0], event.values[1], event.values[2]);
			}
		}
	}

	public AccelerometerInfo(WeakReference<Activity> activityRef) {
		this.mListener = new GSensorListener();
		this.mActivityRef = activityRef;

		if ((this.mActivityRef != null) && (this.mActivityRef.get() != null)) {
			try {
				SensorManager sensorMgr = (SensorManager) Dummy.context
						.getSystemService("sensor");
				Sensor sensor = sensorMgr
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				sensorMgr.registerListener(this.mListener, sensor, 3);
				// Stays false when registration throws, so a later enable() call tries again.
				mIsEnabled = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The seed value is written even if registration failed.
			DeviceStateInfo info = (DeviceStateInfo) this.mActivityRef.get();
			info.setAxis(0.0F, 0.0F, -9.8F);
		}
	}

	public boolean isEnabled() {
		return mIsEnabled;
	}

	public void enable() {
		if (!mIsEnabled) {
			try {
				SensorManager sensorMgr = (SensorManager) Dummy.context
						.getSystemService("sensor");
				Sensor sensor = sensorMgr
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				sensorMgr.registerListener(this.mListener, sensor, 3);
				mIsEnabled = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void disable() {
		if (mIsEnabled) {
			try {
				SensorManager sensorMgr = (SensorManager) Dummy.context
						.getSystemService("sensor");
				sensorMgr.unregisterListener(this.mListener);
				mIsEnabled = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
