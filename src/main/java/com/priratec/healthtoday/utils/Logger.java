/*
 * Thin wrappers over Android's Log that replace a null tag or message with "(null)" before
 * logging. Error tags are also prefixed with "Error-", so a tag of Net is logged as Error-Net.
 */
package com.priratec.healthtoday.utils;

import android.util.Log;

public final class Logger {
    private static String nullPlaceholder = "(null)";
    public static void verbose(String tag, String msg) {
        if (tag == null) {tag = nullPlaceholder; }
        if (msg == null) {msg = nullPlaceholder; }
        Log.v(tag, msg);
    }
    public static void logError(String tag, String errMsg) {
        if (tag == null){ tag = nullPlaceholder; }
        if (errMsg == null){ errMsg = nullPlaceholder; }
        tag = "Error-" + tag;
        Log.e(tag, errMsg);
    }
}
