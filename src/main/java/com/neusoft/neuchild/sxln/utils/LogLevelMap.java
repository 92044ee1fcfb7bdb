/*
 * Maps the short level names used by LogUtils, such as "d" or "wtf", to the android.util.Log
 * priority constants.
 */
package com.neusoft.neuchild.sxln.utils;

import java.util.HashMap;

class LogLevelMap extends HashMap<String, Integer> {

	private static final long serialVersionUID = 6653909084652963726L;

	LogLevelMap() {
        put("v", android.util.Log.VERBOSE);
        put("d", android.util.Log.DEBUG);
        put("i", android.util.Log.INFO);
        put("w", android.util.Log.WARN);
        put("e", android.util.Log.ERROR);
        put("wtf", android.util.Log.ASSERT);
    }
}
