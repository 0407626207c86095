/*
 * Checks, on Robolectric, the app's language choice, the home screen's reaction to camera status
 * callbacks and its storage-permission flow. It borrows HomeSettingsJobsTest's setup, teardown and
 * static helpers (freshProcess, open, tap), and uses StartApp to run the main looper and read
 * on-screen texts. Each test calls HomePageActivity's listener methods or Strings directly, then
 * lets the looper run before asserting. The default Locale is saved before each test and restored
 * after it, because the language test changes it.
 */
package com.valsadex.bkCamera;

import static com.valsadex.bkCamera.HomeSettingsJobsTest.freshProcess;
import static com.valsadex.bkCamera.HomeSettingsJobsTest.open;
import static com.valsadex.bkCamera.HomeSettingsJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.uirelated.functionpage.homepage.HomePageActivity;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.dialog.GeneralDialog;
import com.valsadex.usee_endscop_sh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The rules the home and settings jobs rest on: the in-app language, the settings keys and the
 * home screen's status views.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    /**
     * A HomeSettingsJobsTest instance, used only for its setUp and tearDown, so these tests start
     * and end the way the jobs tests do.
     */
    private final HomeSettingsJobsTest mJobs = new HomeSettingsJobsTest();
    private Locale mLocale;

    @Before
    public void setUp() throws Exception {
        // Captured before mJobs.setUp, so the locale is the one the run had, whatever setUp does.
        mLocale = Locale.getDefault();
        mJobs.setUp();
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(mLocale);
        mJobs.tearDown();
    }

    @Test
    public void languageFollowsSystemUntilChosenAndTextsFallBackToEnglish() throws Exception {
        // Each pair is a system language tag and the name Strings.getLanguage should report while
        // no language has been chosen. zh-Hant-CN expects tchinese, so the script decides over the
        // region. pt-BR expects english, the fallback.
        String[][] system = {{"zh-TW", "tchinese"}, {"zh-Hant-CN", "tchinese"}, {"zh-CN", "schinese"},
                {"de-AT", "german"}, {"ja-JP", "japanese"}, {"pt-BR", "english"}};
        for (String[] pair : system) {
            Locale.setDefault(Locale.forLanguageTag(pair[0]));
            // The default locale is set before freshProcess, so the expected name is what Strings
            // derives from that locale.
            freshProcess();
            assertEquals(pair[0], pair[1], Strings.getLanguage());
        }
        Application app = RuntimeEnvironment.getApplication();
        // A chosen language survives freshProcess: korean is still reported afterwards, whatever
        // the default locale is.
        Strings.setLanguage(app, "korean");
        freshProcess();
        assertEquals("korean", Strings.getLanguage());
        // Only English texts ship, so every language reads them, with or without a context.
        assertEquals("Settings", Strings.getString(R.string.App_Setting, app));
        assertEquals("Not connected", Strings.getString(R.string.Device_Status_UnConnect));
    }

    @Test
    public void homeStatusMapsToViewsAndErrorDialog() throws Exception {
        // Status 4 (no camera) when the home screen opens: offline views and the error dialog.
        CameraManager.getInstance().initUsbCamera(RuntimeEnvironment.getApplication());
        HomePageActivity home = (HomePageActivity) open(HomePageActivity.class);
        TextView status = home.findViewById(R.id.homepage_connect_status);
        assertEquals("Not connected", status.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Status 4 comes from initUsbCamera running before the screen opened. screenTexts adds a
        // dialog's texts only while it is showing, so this also proves the dialog is up.
        assertTrue(dialog.isShowing() && StartApp.screenTexts(home).contains("errorCode: 4"));

        // Later errors reuse that dialog: 2 reads as not supported, 3 keeps its code.
        home.onConnectErrorListener(2);
        // Gives the main looper time to run the UI work the listener posted before the screen is
        // read.
        StartApp.runFor(50);
        // assertSame shows the second error updated the existing dialog rather than opening a new
        // one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(StartApp.screenTexts(home).contains("This camera is not supported"));
        home.onConnectErrorListener(3);
        StartApp.runFor(50);
        assertTrue(StartApp.screenTexts(home).contains("errorCode: 3"));
        dialog.dismiss();

        // Connecting keeps the last view; going offline does not bring the dialog back.
        home.onOnlineListener();
        home.onConnectingListener();
        StartApp.runFor(50);
        assertEquals("Connected", status.getText().toString());
        home.onOfflineListener();
        StartApp.runFor(50);
        assertEquals("Not connected", status.getText().toString());
        // Once dismissed, the dialog stays hidden: an offline call only changes the status text.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storageFlagIsSetOnlyWhenTheSystemStopsAskingAndReadOnTheNextTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] media = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        HomePageActivity home = (HomePageActivity) open(HomePageActivity.class);

        // First denial: the system will still ask, so the next tap asks again.
        for (String permission : media) {
            // With the rationale set to true, the system would still ask. After this denial, the
            // next tap must return another REQUEST_PERMISSIONS intent.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        deny(home, tap(home, R.id.homapage_fileshow), media);
        Intent request = tap(home, R.id.homapage_fileshow);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());

        // "Don't ask again": the next tap offers the settings page instead.
        for (String permission : media) {
            // A rationale of false after a denial is how Android reports "don't ask again". From
            // here the next tap should offer a GeneralDialog leading to the app's settings page.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        deny(home, request, media);
        tap(home, R.id.homapage_fileshow);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GeneralDialog && dialog.isShowing());
        dialog.findViewById(R.id.general_dialog_ok).performClick();
        StartApp.runFor(50);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Back from settings with access granted: the album opens and the flag is cleared.
        shadowOf(app).grantPermissions(media);
        // Returning from settings gives RESULT_CANCELED. The album still opens, so the app checks
        // the granted permissions itself rather than the result code.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        StartApp.runFor(50);
        assertEquals("com.valsadex.bkCamera.uirelated.functionpage.album.AlbumListActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Denied again, a tap goes back to asking the system instead of offering settings, which
        // shows the flag was cleared.
        shadowOf(app).denyPermissions(media);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(home, R.id.homapage_fileshow).getAction());
    }

    /** The system's answer to a permission request: all denied. */
    private static void deny(Activity activity, Intent request, String[] permissions) throws Exception {
        // Mirrors the system's reply to a permission request. The results array holds two DENIED
        // entries, one for each of the two media permissions the callers pass.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        StartApp.runFor(50);
    }
}
