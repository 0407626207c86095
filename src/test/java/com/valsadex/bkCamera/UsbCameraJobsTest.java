/*
 * Robolectric tests that start the app with a USB camera attached through StartApp, act on its
 * screens and check toasts, dialogs, screen texts, picture pixels and CameraManager state. Each
 * test begins and ends with the cameras offline, and its screens are closed afterwards, so
 * CameraManager carries nothing from one test to the next. The two OTG tests reach the camera
 * screen through openOtgCameraScreen, which follows the screens the launcher opens. The small
 * helpers below read an ImageView's bitmap, sample one pixel, compare colours within a tolerance
 * and measure how much of the picture is white.
 */
package com.valsadex.bkCamera;

import static com.valsadex.bkCamera.logicrelated.camera.CameraConstant.DEVICE_OFFLINE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensabex.OTGCameraHandle.OTGDeviceHandle;
import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.uirelated.functionpage.album.AlbumListActivity;
import com.valsadex.bkCamera.uirelated.functionpage.camerashow.CameraShowActivity;
import com.valsadex.bkCamera.uirelated.functionpage.homepage.ConnectWiFiActivity;
import com.valsadex.bkCamera.uirelated.functionpage.homepage.HomePageActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.SettingActivity;
import com.valsadex.bkCamera.uirelated.other.dialog.CameraDeviceInitializationErrorDialog;
import com.valsadex.bkCamera.uirelated.other.dialog.GeneralDialog;
import com.valsadex.bkCamera.uirelated.other.AppPathInfo;
import com.valsadex.bkCamera.uirelated.other.dialog.LoadingDialog;
import com.valsadex.usee_endscop_sh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The USB camera jobs of issue 3, run as a user would: start at the launcher with a stand-in camera
 * attached, act on the screens, check what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbCameraJobsTest {

    /**
     * Colours of the OTG camera's two lenses, the same values as OTGDeviceHandle.LENS_COLORS: lens
     * 0 gives TEAL and a lens change gives ORANGE.
     */
    private static final int TEAL = 0xFF00897B;
    private static final int ORANGE = 0xFFD84315;

    @Before
    public void unplug() throws Exception {
        // Takes every camera offline before the test, so the status it reads comes only from what
        // the test itself attaches.
        StartApp.cameraOffline(3000);
    }

    /** Every test leaves the cameras unplugged and its screens closed, as the next one expects. */
    @After
    public void closeAll() throws Exception {
        StartApp.cameraOffline(3000);
        StartApp.closeScreens();
    }

    /**
     * Jobs 1 and 4: the accessory camera connects, then its licence is refused (status 3); the
     * licence stops its path before the picture, resolution and lens.
     */
    @Test
    public void accessoryCameraReportsTheLicenceRefusal() throws Exception {
        StartApp.attachCamera("aoa");
        Activity init = StartApp.launch("");
        // The launcher reports the refusal as a toast carrying the same status, 3, that
        // CameraManager keeps and the error dialog shows below.
        assertTrue(StartApp.waitFor(() -> "no camera! 3".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(3, CameraManager.getInstance().getDeviceOnlineStatus());
        // current(init) still returns the launch screen, so the refused camera did not move the
        // app on to another screen.
        assertSame(init, StartApp.current(init));

        Activity home = StartApp.launch(HomePageActivity.class.getName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening the home page with the device in status 3 shows the initialization error dialog
        // at once.
        assertTrue(dialog instanceof CameraDeviceInitializationErrorDialog && dialog.isShowing());
        assertEquals("errorCode: 3", ((TextView) dialog.findViewById(R.id.init_error_message)).getText().toString());
        assertTrue(StartApp.screenTexts(home).contains(home.getString(R.string.Device_Status_UnConnect)));

        dialog.dismiss();
        home.findViewById(R.id.homapage_camerashow).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // With the licence refused, the camera-show button leads to the Wi-Fi connect screen and
        // not to the camera screen.
        assertEquals(ConnectWiFiActivity.class.getName(), next.getComponent().getClassName());
        StartApp.runFor(1000);
        // After a second of running, the USB programme was never selected and no loading dialog
        // was ever shown, so the refused camera started no opening path.
        assertNotEquals(CameraConstant.VALSADEX_USB, CameraManager.mProgrammeType);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog));
    }

    /** Job 2: the OTG camera's screen: frames, rotation, zoom, black-white, lens change, last photo. */
    @Test
    public void otgCameraScreenShowsAndControlsThePicture() throws Exception {
        // Its timestamp is set a minute back so that Photo_new.jpg, red, is the newest file and
        // the one the last-photo thumbnail must show.
        StartApp.albumJpeg("Photo_old.jpg", Color.BLUE, 64, 48).setLastModified(System.currentTimeMillis() - 60000);
        StartApp.albumJpeg("Photo_new.jpg", Color.RED, 64, 48);
        Activity camera = openOtgCameraScreen();
        ImageView show = camera.findViewById(R.id.camera_image);
        ImageView last = camera.findViewById(R.id.last_file_img);
        // Samples an eighth of the way down the middle column, so the check reads the lens colour
        // and not the white square.
        assertTrue(StartApp.waitFor(() -> picture(show) != null && close(pixel(picture(show), 8), TEAL), 5000));
        assertTrue(StartApp.waitFor(() -> picture(last) != null && close(pixel(picture(last), 2), Color.RED), 5000));
        // The camera's photo key and the photo button stop at the refused licence: nothing is saved.
        OTGDeviceHandle.pressKey(1);
        StartApp.click(camera, R.id.take_photo_video, 1000);
        // Only the two files seeded above are in the album, which shows that neither the key press
        // nor the button saved a photo.
        assertEquals(2, new File(AppPathInfo.getSaveCameraDataPath2AndroidO()).list().length);

        // Each tap waits longer than the views' 300 ms double-tap guard.
        for (int degrees = 90; degrees <= 360; degrees += 90) {
            StartApp.click(camera, R.id.camera_rotate_iv, 400);
            // 90 and 270 turn the picture on its side (90 % 180 == 90); 180 and 360 leave it
            // landscape, so its height must not exceed its width.
            boolean portrait = degrees % 180 == 90;
            // The rotation adds 90 per tap and reads 360 after the fourth tap, not 0.
            assertEquals(degrees, CameraManager.getInstance().getRotating());
            assertTrue(StartApp.waitFor(() -> picture(show) != null
                    && picture(show).getHeight() > picture(show).getWidth() == portrait, 3000));
        }

        // The white square stands over a quarter of the height; at 2x it stands over half.
        StartApp.click(camera, R.id.ratios_1_5x, 400);
        // The chosen ratio is shown with its "x" and the others without it: after 2x the labels
        // read "1", "1.5" and "2x".
        assertTrue(StartApp.screenTexts(camera).contains("1.5x"));
        StartApp.click(camera, R.id.ratios_2x, 400);
        assertTrue(StartApp.screenTexts(camera).containsAll(List.of("1", "1.5", "2x")));
        // Zooming to 2x doubles the square's share of rows from about 0.25 to more than 0.4.
        assertTrue(StartApp.waitFor(() -> whiteRows(picture(show)) > 0.4f, 5000));
        StartApp.click(camera, R.id.ratios_1x, 400);
        assertTrue(StartApp.waitFor(() -> whiteRows(picture(show)) > 0.2f && whiteRows(picture(show)) < 0.3f, 5000));

        StartApp.click(camera, R.id.camera_colorful_iv, 400);
        // Black-white mode must give exactly equal channels; a second tap restores the teal
        // colour.
        assertTrue(StartApp.waitFor(() -> isGrey(pixel(picture(show), 8)), 3000));
        StartApp.click(camera, R.id.camera_colorful_iv, 400);
        assertTrue(StartApp.waitFor(() -> close(pixel(picture(show), 8), TEAL), 3000));

        camera.findViewById(R.id.change_lens).performClick();
        Dialog busy = ShadowDialog.getLatestDialog();
        // A lens change covers the screen with a loading dialog until the switch finishes, then
        // the picture takes lens 1's orange.
        assertTrue(busy instanceof LoadingDialog && busy.isShowing());
        assertTrue(StartApp.waitFor(() -> !busy.isShowing(), 6000));
        assertTrue(StartApp.waitFor(() -> close(pixel(picture(show), 8), ORANGE), 3000));
    }

    /** Job 6: unplugging the OTG camera takes every screen offline. */
    @Test
    public void unplugTakesTheScreensOffline() throws Exception {
        Activity camera = openOtgCameraScreen();
        Activity home = StartApp.launch(HomePageActivity.class.getName());
        // Opening the camera screen marks the device connected on the home page as well.
        assertTrue(StartApp.screenTexts(home).contains(home.getString(R.string.Device_Status_Connected)));
        camera.findViewById(R.id.camera_setting_iv).performClick();
        Activity setting = StartApp.current(camera);
        assertTrue(setting instanceof SettingActivity);

        StartApp.cameraOffline(3000);
        // Going offline must finish both the camera screen and the settings screen opened above
        // it.
        assertTrue(StartApp.waitFor(() -> camera.isFinishing() && setting.isFinishing(), 3000));
        assertEquals(DEVICE_OFFLINE, CameraManager.getInstance().getDeviceOnlineStatus());
        assertTrue(StartApp.screenTexts(home).contains(home.getString(R.string.Device_Status_UnConnect)));
    }

    /** Job 7: the album asks for storage access; after a lasting refusal the settings page grants it. */
    @Test
    public void albumAsksForStorageThenGoesThroughSettings() throws Exception {
        // No camera is attached; only the album path and the storage permission are tested.
        StartApp.attachCamera("none");
        Activity init = StartApp.launch("");
        ShadowActivity shadow = shadowOf(init);
        // Refused once, the system would still ask: the next tap asks again.
        init.findViewById(R.id.go_album).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // 133 is the request code the album button uses for its storage request.
        assertEquals(133, request.requestCode);
        // With the rationale flag true, the app treats the refusal as temporary and asks again on
        // the next tap, giving a new request object.
        shadowOf(init.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], true);
        refuse(init, request);
        init.findViewById(R.id.go_album).performClick();
        assertNotSame(request, shadow.getLastRequestedPermission());
        request = shadow.getLastRequestedPermission();

        // Refused for good: the next tap offers the settings page.
        shadowOf(init.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], false);
        refuse(init, request);
        init.findViewById(R.id.go_album).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GeneralDialog && dialog.isShowing());
        assertEquals(init.getString(R.string.App_Go_Setting),
                ((TextView) dialog.findViewById(R.id.general_dialog_ok)).getText().toString());
        dialog.findViewById(R.id.general_dialog_ok).performClick();
        StartApp.runFor(100);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        // The settings page is started for result with code 131, on the app's own details page.
        assertEquals(131, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + init.getPackageName(), settings.intent.getDataString());

        shadowOf(init.getApplication()).grantPermissions(request.requestedPermissions);
        // The result code is cancelled, so opening the album depends on the permission now being
        // granted and not on what the settings page returned.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(StartApp.current(init) instanceof AlbumListActivity);
    }

    /** The system's answer to a refused request. */
    private static void refuse(Activity activity, ShadowActivity.PermissionsRequest request) throws InterruptedException {
        // Builds a denial for each permission in the request, the same shape the system delivers,
        // then lets the app handle it for 100 ms.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        StartApp.runFor(100);
    }

    private static Activity openOtgCameraScreen() throws Exception {
        StartApp.attachCamera("otg");
        // A one-element array, so the lambda can replace the tracked screen with whichever screen
        // is now on top as the launcher moves on.
        Activity[] screen = {StartApp.launch("")};
        assertTrue(StartApp.waitFor(() -> (screen[0] = StartApp.current(screen[0])) instanceof CameraShowActivity, 8000));
        return screen[0];
    }

    private static Bitmap picture(ImageView view) {
        // Returns null while the view holds no bitmap drawable, for example before the first frame
        // arrives.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The pixel in the middle column, 1/part of the height from the top. */
    private static int pixel(Bitmap bitmap, int part) {
        // For a 64x48 bitmap and part 2 this samples (32, 24), the centre.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / part);
    }

    private static boolean close(int a, int b) {
        // Sums the per-channel differences: TEAL (0,137,123) against (5,130,120) gives 5+7+3 = 15,
        // under 30, so the two count as close.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    private static boolean isGrey(int c) {
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    /** Share of the rows that hold a white pixel. */
    private static float whiteRows(Bitmap bitmap) {
        // A missing picture gives -1, so every range check in the tests fails and waitFor keeps
        // polling.
        if (bitmap == null) {
            return -1;
        }
        int[] row = new int[bitmap.getWidth()];
        int white = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // Copies one row at a time; a row counts once at its first pixel with every channel
            // above 240, and the break skips the rest of it.
            bitmap.getPixels(row, 0, row.length, 0, y, row.length, 1);
            for (int c : row) {
                if (Color.red(c) > 240 && Color.green(c) > 240 && Color.blue(c) > 240) {
                    white++;
                    break;
                }
            }
        }
        // For example, 180 white rows of 720 give 0.25, the 1x share the tests expect.
        return white / (float) bitmap.getHeight();
    }
}
