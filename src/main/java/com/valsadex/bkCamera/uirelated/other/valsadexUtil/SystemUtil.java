/*
 * Styles the activity's status bar and reads the app's version name. Both bar methods first go
 * through barWindow, because a window colour only shows once the translucent flag is cleared and
 * system bar backgrounds are enabled. setStatusBarColor keeps any other UI visibility flags and
 * toggles only the light-status-bar bit, while setTransparent replaces the whole flag set.
 */
package com.valsadex.bkCamera.uirelated.other.valsadexUtil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valsadex.usee_endscop_sh.R;

/**
 * Status bar styling and app information.
 */
public class SystemUtil {

    /**
     * A white status bar with dark icons, for the screens with a white top bar.
     */
    public static void setStatusBarColor(Activity activity) {
        setStatusBarColor(activity, R.color.appwhite, true);
    }

    /**
     * colorRes is a colour resource id, not a colour value; darkIcons true sets the
     * light-status-bar bit so icons draw dark.
     */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean darkIcons) {
        Window window = barWindow(activity);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes, so flags set earlier, such as those from
        // setTransparent, survive.
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * A transparent status bar with the content drawn beneath it.
     */
    public static void setTransparent(Activity activity) {
        Window window = barWindow(activity);
        window.setStatusBarColor(Color.TRANSPARENT);
        // This assignment overwrites every earlier visibility flag, including the dark-icon bit
        // set by setStatusBarColor.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Reading the app's own package is not expected to fail, but if it does, callers get
            // "" instead of an exception.
            return "";
        }
    }

    private static Window barWindow(Activity activity) {
        Window window = activity.getWindow();
        // While FLAG_TRANSLUCENT_STATUS is set, the window ignores setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return window;
    }
}
