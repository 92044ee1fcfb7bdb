/*
 * Maps server status codes, named as an action, an underscore and a number, to string resource ids
 * for user-facing messages.
 */
package com.neusoft.neuchild.sxln.utils;

import com.neusoft.neuchild.sxln.R;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodeMap {

	/**
	 * Public and mutable, so entries added elsewhere are also resolved by getStringResId.
	 */
	public static final Map<Object, Integer> CODE_MESSAGES = new HashMap<Object, Integer>();
	
	static {
		CODE_MESSAGES.put("login_1", R.string.user_err_email_not_exists);
		CODE_MESSAGES.put("login_2", R.string.user_err_name_not_exists);
		CODE_MESSAGES.put("login_3", R.string.user_err_update_failed);
		CODE_MESSAGES.put("login_4", R.string.user_err_password_err);
		CODE_MESSAGES.put("login_9999", R.string.requese_time_out);
		
		CODE_MESSAGES.put("register_1", R.string.user_err_name_exists);
		CODE_MESSAGES.put("register_2", R.string.user_err_email_exists);
		CODE_MESSAGES.put("register_3", R.string.user_err_unknown_reason);
		CODE_MESSAGES.put("register_9999", R.string.requese_time_out);
		
	}
	
	/**
	 * Unknown codes, null, and entries mapped to 0 all fall back to str_statecode_null; for
	 * example "login_4" gives user_err_password_err, while "login_5" gives the default.
	 */
	public static Integer getStringResId(String code) {
		Integer defaultMessageId = R.string.str_statecode_null;
		Integer resId = CODE_MESSAGES.get(code);
		if (resId == null || resId == 0) {
			return defaultMessageId;
		}
		return resId;
	}
}
