/*
 * Gives phone account data. Subscriber ID, line number and operator name are read from
 * TelephonyManager on each getter call and stored in fields that the setters also write. When a
 * read throws, the last stored value is returned instead. Balance and subscription type each start
 * a new task and return its value as soon as start returns. One shared instance is kept, created
 * with the context of whichever factory runs first.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.utils.LogUtils;

public class AccountInfo {
	private String phoneMSISD = "";
	private String phoneOperatorName = "";
	private String phoneUserUniqueId = "";
	private Context _context;
	/**
	 * Created on the thread that builds this object and passed to each task as its callback
	 * handler.
	 */
	private Handler mHandler = new Handler();

	public AccountInfo(Context context) {
		_context = context;
	}

	public String getPhoneUserUniqueId() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) _context
					.getSystemService("phone");
			phoneUserUniqueId = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return phoneUserUniqueId;
	}

	public void setPhoneUserUniqueId(String phoneUserUniqueId) {
		this.phoneUserUniqueId = phoneUserUniqueId;
	}

	public String getPhoneOperatorName() {
		LogUtils.verbose("getSimOperatorName", "ksjfadhkfjsa");

		try {
			TelephonyManager telephonyManager = (TelephonyManager) _context
					.getSystemService("phone");
			int state = telephonyManager.getSimState();
			// Any other SIM state stores a fixed message string in place of an operator name.
			if (5 == state) {
				LogUtils.verbose("getSimOperatorName", "aaa");
				String strOperator = telephonyManager.getNetworkOperatorName();
				// An empty operator name is also replaced by a fixed message string; otherwise the
				// name is read a second time and stored.
				if (strOperator.equals("")) {
					phoneOperatorName = "运营商名称无法取得!";
				} else {
					phoneOperatorName = telephonyManager
							.getNetworkOperatorName();
				}
			} else {
				phoneOperatorName = "SIM卡未处于就绪状态，无法取得运营商名称！";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return phoneOperatorName;
	}

	public void setPhoneOperatorName(String phoneOperatorName) {
		this.phoneOperatorName = phoneOperatorName;
	}

	public String getPhoneMSISD() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) _context
					.getSystemService("phone");
			phoneMSISD = telephonyManager.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return phoneMSISD;
	}

	public void setPhoneMSISD(String msisd) {
		phoneMSISD = msisd;
	}

	/**
	 * A new task is made on every call, and the result is whatever the task holds when start
	 * returns.
	 */
	public Number getUserAccountBalance() {
		GetBalancesTask task = new GetBalancesTask(_context, mHandler);
		task.start();

		return task.getAccountBalance();
	}

	public void setUserAccountBalance(Number balance) {

	}

	public String getUserSubscriptionType() {
		GetTariffTask task = new GetTariffTask(_context, mHandler);
		task.start();

		return task.getSubscriptionType();
	}

	public void setUserSubscriptionType(String subscriptionType) {

	}

	private static AccountInfo instance = null;

	/**
	 * Later calls return the existing instance and ignore the context they pass.
	 */
	public static AccountInfo generateInstance(Context context) {
		if (instance == null) {
			instance = new AccountInfo(context);
		}
		return instance;
	}

	/**
	 * Falls back to Dummy.context when no instance exists yet.
	 */
	public static AccountInfo getDefault() {
		if (instance == null) {
			instance = new AccountInfo(Dummy.context);
		}
		return instance;
	}
}
