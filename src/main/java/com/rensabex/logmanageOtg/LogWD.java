package com.rensabex.logmanageOtg;

import android.util.Log;

/**
 * Log output of the OTG SDK: writes to logcat, tagged with the caller's class name.
 */
public class LogWD {

    /**
     * @param level an android.util.Log priority, e.g. Log.VERBOSE
     */
    public static void writeMsg(Object caller, int level, String msg) {
        String tag = caller.getClass().getSimpleName();
        if (tag.isEmpty()) {
            // Anonymous classes have no simple name.
            tag = caller.getClass().getName();
        }
        Log.println(level, tag, msg);
    }
}
