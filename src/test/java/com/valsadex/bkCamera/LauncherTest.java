/*
 * Checks the app's launcher entries. Launching with an empty name starts the init screen, which,
 * with no camera, shows version, album and prompt texts, toasts the no-camera code and answers
 * Back with the exit dialog. The second test lists this package's MAIN and LAUNCHER activities and
 * starts the home and PDF entries by name.
 */
package com.valsadex.bkCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;

import com.valsadex.bkCamera.uirelated.functionpage.homepage.HomePageActivity;
import com.valsadex.bkCamera.uirelated.functionpage.initpage.InitDeviceActivity;
import com.valsadex.bkCamera.uirelated.other.dialog.AppExitDialog;
import com.valsadex.bkCamera.uirelated.pdfmake.PdfModelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startsLauncherActivityFromManifest() throws Exception {
        // No camera is attached, so the init screen stays open and reports code 4.
        StartApp.attachCamera("none");
        Activity activity = StartApp.launch("");
        StartApp.runFor(500);
        assertTrue(activity instanceof InitDeviceActivity);
        List<String> texts = StartApp.screenTexts(activity);
        // Here the version is shown with a V prefix, unlike the home screen's version line.
        assertTrue(texts.toString(), texts.contains("V" + activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), 0).versionName));
        assertTrue(texts.toString(), texts.contains(activity.getString(com.valsadex.usee_endscop_sh.R.string.App_Go_Album)));
        assertTrue(texts.toString(), texts.contains(activity.getString(com.valsadex.usee_endscop_sh.R.string.App_InitDevice_prompt)));
        assertEquals("no camera! 4", ShadowToast.getTextOfLatestToast());

        // Only a key-down event is sent; that alone must show the exit dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppExitDialog && dialog.isShowing());
    }

    @Test
    public void homeAndPdfLauncherEntriesOpen() throws Exception {
        StartApp.attachCamera("none");
        Context context = RuntimeEnvironment.getApplication();
        List<String> entries = new ArrayList<>();
        // setPackage limits the query to this app, so both the home and PDF entries must be
        // declared as launchers.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), 0)) {
            entries.add(info.activityInfo.name);
        }
        assertTrue(entries.toString(), entries.contains(HomePageActivity.class.getName())
                && entries.contains(PdfModelActivity.class.getName()));
        assertTrue(StartApp.launch(HomePageActivity.class.getName()) instanceof HomePageActivity);
        assertTrue(StartApp.launch(PdfModelActivity.class.getName()) instanceof PdfModelActivity);
    }
}
