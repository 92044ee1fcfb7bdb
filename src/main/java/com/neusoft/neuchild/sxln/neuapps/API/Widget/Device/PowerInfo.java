/*
 * Singleton BroadcastReceiver that turns battery broadcasts into JavaScript callbacks. For
 * ACTION_BATTERY_CHANGED, onReceive maps the status code to text, updates isCharging, stores the
 * level, and posts status and level callbacks only when those values differ from the last ones
 * sent. ACTION_BATTERY_LOW posts a low-battery callback. Every callback goes through a Handler
 * made together with the instance, so the Runnables run on that Handler's thread after onReceive
 * has returned.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;

import com.neusoft.neuchild.sxln.utils.LogUtils;

public class PowerInfo extends BroadcastReceiver {

	private static PowerInfo powerinfo = null;
	/**
	 * Created with no arguments, so it binds to the Looper of the thread that first calls
	 * getInstance; all three callbacks run on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Becomes true only for a charging status; the other listed states clear it, and an unlisted
	 * status leaves it unchanged.
	 */
	public boolean isCharging = false;

	public static synchronized PowerInfo getInstance() {
		if (null == powerinfo) {
			powerinfo = new PowerInfo();
		}
		return powerinfo;
	}

	public boolean getIsCharging() {
		return isCharging;
	}

	public void setCharging(boolean isCharging) {
		this.isCharging = isCharging;
	}

	/**
	 * The raw EXTRA_LEVEL value as text, not divided by EXTRA_SCALE; for example, level 57 with
	 * scale 100 stores "57".
	 */
	public String percentRemaining;
	/**
	 * These hold the last values sent to JavaScript; while they are empty, the next broadcast
	 * always sends.
	 */
	private String lastStatusString = "";
	private String lastPercentRemaining = "";

	/**
	 * Returns 0.0 before the first battery broadcast, or the parsed level otherwise, so "57" gives
	 * 57.0. A value set through setPercentRemaining must parse as a double, or a
	 * NumberFormatException is thrown.
	 */
	public Double getPercentRemaining() {
		Double level = 0.0;
		if (percentRemaining != null) {
			level = Double.parseDouble(percentRemaining);
		}
		return level;
	}

	public void setPercentRemaining(String percentRemaining) {
		this.percentRemaining = percentRemaining;
	}

	/**
	 * Posted rather than run inline, so the JavaScript call happens on the Handler's thread after
	 * the current work on that thread ends.
	 */
	public void onChargeLevelChange(String level) {
		mHandler.post(new ChargeLevelRunnable(this, level));
	}

	public void onChargeStatusChange(String status) {
		mHandler.post(new ChargeStatusRunnable(this, status));
	}

	public void onLowBattery(int level) {
		mHandler.post(new LowBatteryRunnable(this, level));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String statusString = "";
		String healthString = "";
		String pluggedString = "";
		boolean present;
		int level;
		int scale;
		int iconSmall;
		int voltage;
		int temperature;
		String technology;
		int plugged;
		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			// Any missing extra defaults to 0, and present defaults to false.
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT,
					false);
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
			plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,
					0);
			technology = intent
					.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
			LogUtils.info("powerInfo", "String.valueOf(level): " + String.valueOf(level));
			switch (status) {
			case BatteryManager.BATTERY_STATUS_UNKNOWN:
				statusString = "unknown";
				break;
			case BatteryManager.BATTERY_STATUS_CHARGING:
				statusString = "charging";
				isCharging = true;
				break;
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				statusString = "discharging";
				isCharging = false;
				break;
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				statusString = "not charging";
				isCharging = false;
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				statusString = "full";
				isCharging = false;
				break;
			}
			switch (health) {
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
				healthString = "unknown";
				break;
			case BatteryManager.BATTERY_HEALTH_GOOD:
				healthString = "good";
				break;
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				healthString = "overheat";
				break;
			case BatteryManager.BATTERY_HEALTH_DEAD:
				healthString = "dead";
				break;
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				healthString = "voltage";
				break;
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				healthString = "unspecified failure";
				break;
			}
			// Listing the default case first does not change which case matches; any other plug
			// type leaves pluggedString empty.
			switch (plugged) {
			default:
				break;
			case BatteryManager.BATTERY_PLUGGED_AC:
				pluggedString = "plugged ac";
				break;
			case BatteryManager.BATTERY_PLUGGED_USB:
				pluggedString = "plugged usb";
				break;
			}
			// The status callback fires on the first broadcast and afterwards only when the text
			// changes; for example, charging then charging sends nothing, while charging then full
			// sends 'full'.
			if (lastStatusString == "") {
				onChargeStatusChange(statusString);
				lastStatusString = statusString;
			} else {
				if (!lastStatusString.equals(statusString)) {
					onChargeStatusChange(statusString);
					lastStatusString = statusString;
				}
			}
			// The level callback follows the same rule: 57 followed by 57 sends once, and a later
			// 58 sends again.
			percentRemaining = String.valueOf(level);
			LogUtils.info("powerInfo", "lastPercentRemaining " + lastPercentRemaining);
			if (lastPercentRemaining == "") {
				lastPercentRemaining = percentRemaining;
				onChargeLevelChange(percentRemaining);
			} else {
				if (!percentRemaining.equals(lastPercentRemaining)) {
					onChargeLevelChange(percentRemaining);
					lastPercentRemaining = String.valueOf(percentRemaining);
				}
			}

			// Health, presence, scale, icon, plug type, voltage, temperature and technology are
			// only logged and never sent to JavaScript.
			LogUtils.verbose("status", statusString);
			LogUtils.verbose("health", healthString);
			LogUtils.verbose("present", String.valueOf(present));
			LogUtils.verbose("level", String.valueOf(level));
			LogUtils.verbose("scale", String.valueOf(scale));
			LogUtils.verbose("icon_small", String.valueOf(iconSmall));
			LogUtils.verbose("plugged", pluggedString);
			LogUtils.verbose("voltage", String.valueOf(voltage));
			LogUtils.verbose("temperature", String.valueOf(temperature));
			LogUtils.verbose("technology", technology);
		} else if (action.equals(Intent.ACTION_BATTERY_LOW)) {
			// The level comes from the low-battery intent and defaults to 0 if the extra is
			// missing.
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			onLowBattery(level);
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
		}
	}
}
