/*
 * Passes error and info messages to android.util.Log under the given tag, unchanged.
 */
package com.velranex.etesttool.util;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
