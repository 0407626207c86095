/*
 * Wraps a single private SharedPreferences file, opened once in the constructor. Each getter
 * returns the caller's default when the key is absent, and each setter saves one value through
 * apply(), which returns at once and writes to disk in the background.
 */
package com.valsadex.bkCamera.uirelated.other.valsadexUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SpUtils {

    private final SharedPreferences mSp;

    public SpUtils(Context context) {
        mSp = context.getSharedPreferences("wd_settings", Context.MODE_PRIVATE);
    }

    /**
     * A key must keep one type: reading it with a getter of another type makes SharedPreferences
     * throw ClassCastException.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }
}
