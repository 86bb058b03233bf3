package com.ford.syncV4.util;

import android.util.Log;

/** Stand-in (head-unit proxy library, not served): writes the proxy's errors to the log. */
public class DebugTool {
    public static void logError(String msg, Throwable t) {
        Log.e("SyncProxy", msg, t);
    }
}
