package com.valsadex.bkCamera.uirelated.other.valsadexUtil;

import android.app.Activity;

import com.valsadex.bkCamera.WDApplication;

/**
 * What kind of screen the app runs on.
 */
public class AppSrceenInfo {

    private static final AppSrceenInfo INSTANCE = new AppSrceenInfo();

    private int mSmallestWidthDp;

    public static AppSrceenInfo getInstance() {
        return INSTANCE;
    }

    public void initScreenPixValue(Activity activity) {
        mSmallestWidthDp = activity.getResources().getConfiguration().smallestScreenWidthDp;
    }

    /**
     * True on a phone, a screen whose shorter side is under 600dp; tablets give false.
     */
    public boolean isPhoneVersion() {
        if (mSmallestWidthDp == 0) {
            mSmallestWidthDp = WDApplication.getInstance().getResources().getConfiguration().smallestScreenWidthDp;
        }
        return mSmallestWidthDp < 600;
    }
}
