package com.valsadex.bkCamera.uirelated.other.logmanage;

import android.content.Context;
import android.util.Log;

import com.valsadex.bkCamera.WDApplication;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;

/**
 * The app's log. Nothing is written unless logging was switched on (ten taps on the contact page
 * title set Constant.LOGCAT_SWITCH).
 */
public class LogWD {

    private static SpUtils sSpUtils;

    /**
     * @param caller the object logging; its class name is the tag
     * @param type   the message's category bits, shown in front of the message
     */
    public static void writeMsg(Object caller, int type, String msg) {
        if (isOn()) {
            String name = caller.getClass().getName();
            Log.d(name.substring(name.lastIndexOf('.') + 1), "[0x" + Integer.toHexString(type) + "] " + msg);
        }
    }

    public static void writeMsg(Throwable throwable) {
        if (isOn()) {
            Log.e("LogWD", String.valueOf(throwable.getMessage()), throwable);
        }
    }

    private static boolean isOn() {
        if (sSpUtils == null) {
            Context context = WDApplication.getInstance();
            if (context == null) {
                return false;
            }
            sSpUtils = new SpUtils(context);
        }
        return sSpUtils.getBoolean(Constant.LOGCAT_SWITCH, false);
    }
}
