package com.neusoft.neuchild.sxln.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * 日志实用函数
 */
public class LogUtils {
    /**
     * Nothing in the code shown reads this flag; every call reaches isLoggable, which always
     * returns true.
     */
    private static final boolean loggingEnabled = false;
     
    /**
     * Each level string must equal the name of a static method on android.util.Log. dispatchLog
     * calls that method by reflection, so a renamed value fails with NoSuchMethodException.
     */
    private static final String levelVerbose = "v";
    private static final String levelDebug = "d";
    private static final String levelInfo = "i";
    private static final String levelWarn = "w";
    private static final String levelError = "e";
    private static final String levelWtf = "wtf";
     
    /**
     * Keys are the same level strings as above, mapped to Log priority constants.
     */
    private static final Map<String, Integer> levelPriorities  =
    		new LogLevelMap();
    
    public static void verbose(String tag, String msg) {
    	dispatchLog(levelVerbose, tag, msg, null);
    }
    
    public static void verbose(String tag, String msg, Throwable tr) {
    	dispatchLog(levelVerbose, tag, msg, tr);
    }
     
    public static void debug(String tag, String msg) {
    	dispatchLog(levelDebug, tag, msg, null);
    }
    
    public static void debug(String tag, String msg, Throwable tr) {
    	dispatchLog(levelDebug, tag, msg, tr);
    }
     
    public static void info(String tag, String msg) {
    	dispatchLog(levelInfo, tag, msg, null);
    }
    
    public static void info(String tag, String msg, Throwable tr) {
    	dispatchLog(levelInfo, tag, msg, tr);
    }
    
    public static void warn(String tag, String msg) {
    	dispatchLog(levelWarn, tag, msg, null);
    }
    
    public static void warn(String tag, String msg, Throwable tr) {
    	dispatchLog(levelWarn, tag, msg, tr);
    }
     
    public static void error(String tag, String msg) {
    	dispatchLog(levelError, tag, msg, null);
    }
    
    public static void error(String tag, String msg, Throwable tr) {
    	dispatchLog(levelError, tag, msg, tr);
    }
    
    public static void wtf(String tag, String msg) {
    	dispatchLog(levelWtf, tag, msg, null);
    }
    
    public static void wtf(String tag, String msg, Throwable tr) {
    	dispatchLog(levelWtf, tag, msg, tr);
    }
    
    /*
     * 输出入口
     */
    private static void dispatchLog(String level, String tag, String msg, Throwable tr) {
    	// isLoggable always returns true here, so every level is written.
    	if (isLoggable(tag, level)) {
    		try {
    			// The Log method is looked up by the level name
    			if (tr == null) {
    				Log.class.getDeclaredMethod(level, new Class[]{String.class, String.class}).invoke(null, new Object[]{tag, formatMessage(msg)});
    			} else {
    				Log.class.getDeclaredMethod(level, new Class[]{String.class, String.class, Throwable.class}).invoke(null, new Object[]{tag, formatMessage(msg), tr});
    			}
    		} catch (NoSuchMethodException e) {
				// Reflection failures are printed and swallowed, so the log line is dropped and
				// the caller sees nothing.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Returns true for every tag and level.
     */
    private static boolean isLoggable(String tag, String level) {
    	return true;
    }
    
    //Formats class name, method name, line number and message into one string
    private static String formatMessage(String msg) {
    	// Index 5 relies on a fixed call depth: formatMessage, then dispatchLog, then one public
    	// wrapper, then the real caller. Adding or removing a call layer makes it report the wrong
    	// frame. A thread's own run() is the last frame, so the index is kept inside the stack.
    	StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    	StackTraceElement caller = stack[Math.min(5, stack.length - 1)];
    	return String.format("%s.%s:[%s]%s", caller.getClassName(), caller.getMethodName(),
    			caller.getLineNumber(), msg);
    }
}
