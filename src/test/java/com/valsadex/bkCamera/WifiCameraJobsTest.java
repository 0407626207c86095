/*
 * Robolectric tests that bring a Wi-Fi camera or an IP camera online through StartApp and then
 * check the camera screen: frame size, light and low-battery icons, lens changes that step through
 * resolutions, the lens icons EndoscopView picks for each size, and how CheapCamera reads a serial
 * from a licence block. Each test first waits in attach until CameraManager reports the wanted
 * programme online. waitFor follows the top screen while the app opens new ones, and frameWidth
 * and shows read the result from the views. After each test the camera goes offline and the
 * screens are closed, and any light, battery or rotation a test changed is restored in its finally
 * block.
 */
package com.valsadex.bkCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensabex.AOADeviceHandle.AOADeviceCameraConfig;
import com.rensabex.WifiCamera;
import com.rensabex.WifiCameraApi;
import com.rensabex.WifiCameraInfo.WifiCameraLedStatus;
import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraEventObserver;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.logicrelated.camera.cheap.CheapCamera;
import com.valsadex.bkCamera.uirelated.functionpage.camerashow.CameraShowActivity;
import com.valsadex.bkCamera.uirelated.functionpage.camerashow.view.EndoscopView;
import com.valsadex.bkCamera.uirelated.functionpage.homepage.HomePageActivity;
import com.valsadex.bkCamera.uirelated.other.dialog.LowBatteryDialog;
import com.valsadex.usee_endscop_sh.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Job 3: the Wi-Fi (programme 5) and IP (programme 3) cameras come online and show on the camera
 * screen; then EndoscopView's resolution and lens rules and CheapCamera's licence layout.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiCameraJobsTest {

    /** Switches the camera off and closes the screens, so the next test starts with none online. */
    @After
    public void closeScreens() throws Exception {
        // Closes the screens after the camera is offline, so the next test's launch starts from
        // the launcher with no screen left over.
        StartApp.cameraOffline(10000);
        StartApp.closeScreens();
    }

    /** Attaches the stand-in camera and waits until its programme is online (another camera drops first). */
    static void attach(String kind, int programme) throws Exception {
        StartApp.attachCamera(kind);
        // Both conditions are needed: the status alone could still belong to a camera attached by
        // an earlier test.
        assertTrue(StartApp.waitFor(() -> CameraManager.getInstance().getDeviceOnlineStatus() == CameraConstant.DEVICE_ONLINE
                && CameraManager.mProgrammeType == programme, 10000));
    }

    @Test
    public void wifiCameraOpensFromLauncherWithItsFramesLightAndOneLowBatteryDialog() throws Exception {
        attach("wifi", CameraConstant.VALSADEX_PROGRAMME_NEW);
        // Set before the launch so that the camera screen's first light icon already shows level
        // 2.
        setWifiLight(2);
        try {
            Activity screen = waitFor(StartApp.launch(""), s -> frameWidth(s) > 0);
            assertTrue(cameraView(screen) instanceof EndoscopView);
            assertEquals(CameraConstant.VALSADEX_PROGRAMME_NEW, CameraManager.mProgrammeType);
            assertTrue(shows(screen, R.id.light_value, R.drawable.ic_light2_icon));

            WifiCamera.setBattery(15);
            screen = waitFor(screen, s -> s.findViewById(R.id.low_battery).getVisibility() == View.VISIBLE);
            WifiCamera.setBattery(80);
            screen = waitFor(screen, s -> s.findViewById(R.id.low_battery).getVisibility() != View.VISIBLE);
            WifiCamera.setBattery(15);
            screen = waitFor(screen, s -> s.findViewById(R.id.low_battery).getVisibility() == View.VISIBLE);
            // The battery drops low twice, yet only one LowBatteryDialog is shown in the whole
            // test.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LowBatteryDialog).count());
        } finally {
            // Restored even when an assertion fails, so later tests start with a full battery and
            // the light off.
            WifiCamera.setBattery(80);
            setWifiLight(0);
        }
    }

    @Test
    public void ipCameraOpensFromHomeWithItsFramesAndLight() throws Exception {
        attach("ipcam", CameraConstant.CHEAP_PROGRAMME);
        Activity home = waitFor(StartApp.launch(HomePageActivity.class.getName()),
                s -> CameraManager.mProgrammeType == 3 && StartApp.screenTexts(s).contains(s.getString(R.string.Device_Status_Connected)));
        CheapCamera camera = (CheapCamera) CameraManager.getInstance().getCurrentProgramme();
        assertTrue(camera.lightSet(1));
        try {
            home.findViewById(R.id.homapage_camerashow).performClick();
            // The IP camera's frames reach the screen at 1280 pixels wide.
            Activity screen = waitFor(home, s -> frameWidth(s) == 1280);
            assertTrue(cameraView(screen) instanceof EndoscopView);
            assertTrue(shows(screen, R.id.light_value, R.drawable.ic_light1_icon));
        } finally {
            camera.lightSet(0);
        }
    }

    @Test
    public void lensChangeStepsToTheNextResolutionAndLensIconsFollowTheSize() throws Exception {
        attach("wifi", CameraConstant.VALSADEX_PROGRAMME_NEW);
        Activity screen = waitFor(StartApp.launch(""), s -> frameWidth(s) > 0);
        // The camera lists 640x480, 1280x720 and 1920x1080; each change takes the next, the last
        // wraps to the first.
        List<Integer> widths = Arrays.asList(640, 1280, 1920);
        for (int i = 0; i < 3; i++) {
            // The next width follows the current one in the list: from 1920 (index 2), (2 + 1) % 3
            // = 0 gives 640, and a width not in the list (index -1) also gives 640.
            int next = widths.get((widths.indexOf(frameWidth(screen)) + 1) % 3);
            ((CameraShowActivity) screen).onChangeLens(5);
            screen = waitFor(screen, s -> frameWidth(s) == next);
            // Only at 1280 wide is the single lens icon shown, with lens a.
            if (next == 1280) {
                screen = waitFor(screen, s -> s.findViewById(R.id.camera_lens_img).getVisibility() == View.VISIBLE);
                assertTrue(shows(screen, R.id.camera_lens_img, R.drawable.ic_lens_a));
            }
        }

        // A fresh view takes each reported size: one lens for 720/712/704 lines, two for 480/472,
        // none while the picture is turned.
        StartApp.runFor(500);
        // A new view, separate from the screen's own view, so that the sizes fed below set its
        // icons directly.
        EndoscopView view = new EndoscopView(screen, new Handler(Looper.getMainLooper()), true);
        StartApp.runFor(500);
        // Each row gives the reported height, then the drawable expected for the single, left and
        // right icons; 0 means hidden.
        int[][] cases = {{720, R.drawable.ic_lens_a, 0, 0}, {712, R.drawable.ic_lens_b, 0, 0}, {704, R.drawable.ic_lens_c, 0, 0},
                {480, 0, R.drawable.ic_lens_a, R.drawable.ic_lens_b}, {472, 0, R.drawable.ic_lens_a, R.drawable.ic_lens_c}};
        try {
            for (int[] c : cases) {
                view.onAcceptCurrentResolution(config(1280, c[0]));
                StartApp.runFor(50);
                assertLens(view, R.id.camera_lens_img, c[1]);
                assertLens(view, R.id.camera_lens_img_left, c[2]);
                assertLens(view, R.id.camera_lens_img_right, c[3]);
            }
            // With the picture turned, the same 720-line size that showed lens a above now shows
            // no lens icon.
            CameraManager.getInstance().setRotating();
            view.onAcceptCurrentResolution(config(1280, 720));
            StartApp.runFor(50);
            assertLens(view, R.id.camera_lens_img, 0);
            assertLens(view, R.id.camera_lens_img_left, 0);
        } finally {
            // Turns the picture again only when rotation is non-zero, so the next test does not
            // inherit a turned picture.
            if (CameraManager.getInstance().getRotating() != 0) {
                CameraManager.getInstance().setRotating();
            }
            // The view is released even when a case fails.
            view.onDestory();
        }
    }

    @Test
    public void cheapCameraReadsTheSerialFromThe97ByteLicenceAndRefusesIt() throws Exception {
        attach("ipcam", CameraConstant.CHEAP_PROGRAMME);
        // Lets the check made on going online (300 ms pause, then HTTP) answer first.
        StartApp.runFor(1500);
        CheapCamera camera = (CheapCamera) CameraManager.getInstance().getCurrentProgramme();
        List<Boolean> results = new CopyOnWriteArrayList<>();
        List<String> serials = new CopyOnWriteArrayList<>();
        CameraEventObserver.OnLicenseCheckListener onLicense = (ok, programme) -> results.add(ok);
        CameraEventObserver.OnFirmwareInfoListener onFirmware = (ok, info, programme) -> serials.add(info.getSn());
        CameraManager.getInstance().addEventObserverListener(CameraEventObserver.EVENT_LICENSE_CHECK, onLicense);
        CameraManager.getInstance().addEventObserverListener(CameraConstant.EVENT_FW_INFO, onFirmware);
        // Every byte is a capital letter chosen by i % 26, so each offset gives a known string:
        // bytes 89-96 read "LMNOPQRS" and bytes 88-95 read "KLMNOPQR".
        byte[] marked = new byte[97];
        for (int i = 0; i < marked.length; i++) {
            marked[i] = (byte) ('A' + i % 26);
        }
        // 0x76 is the ASCII 'v' that marks the block; the copy below replaces it with 'x'.
        marked[0] = 0x76;
        byte[] unmarked = marked.clone();
        unmarked[0] = 'x';
        try {
            // Vendor 0-3, key 4-88, serial 89-96; without the leading 'v' one is put in front, and
            // a short block is filled with zeros.
            assertEquals(new String(marked, 89, 8, StandardCharsets.ISO_8859_1), readSerial(camera, marked, results, serials));
            assertEquals(new String(unmarked, 88, 8, StandardCharsets.ISO_8859_1), readSerial(camera, unmarked, results, serials));
            assertEquals("\0\0\0\0\0\0\0\0", readSerial(camera, Arrays.copyOf(unmarked, 40), results, serials));
        } finally {
            // Removed even after a failure, so events from later tests do not reach these lists.
            CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.EVENT_LICENSE_CHECK, onLicense);
            CameraManager.getInstance().removeEventObserverListenser(CameraConstant.EVENT_FW_INFO, onFirmware);
        }
    }

    /** Stores the licence block in the camera, has it checked (always refused) and returns the serial read from it. */
    private static String readSerial(CheapCamera camera, byte[] licence, List<Boolean> results, List<String> serials) throws Exception {
        // Collects the write callback's result; the read callback is never used here.
        List<Boolean> written = new CopyOnWriteArrayList<>();
        camera.writeLicense(new CheapCamera.ReadOrWriteLicense() {
            @Override
            public void readLicense(boolean isSucc, byte[] licBytes) {
            }

            @Override
            public void writeLicense(boolean isSucc) {
                written.add(isSucc);
            }
        }, licence);
        assertTrue(StartApp.waitFor(() -> !written.isEmpty(), 10000));
        // The write itself must succeed; only the licence check that follows is refused.
        assertTrue(written.get(0));
        // Cleared so that only the answer to this check is counted and not one left from an
        // earlier call.
        results.clear();
        camera.licenseCheck();
        assertTrue(StartApp.waitFor(() -> !results.isEmpty(), 10000));
        assertEquals(Arrays.asList(false), results);
        camera.acceptFwInfo();
        // Takes the most recent serial, so values from earlier firmware events in the shared list
        // do not count.
        return serials.get(serials.size() - 1);
    }

    /** Sets the Wi-Fi camera's light level, as its own light switch would. */
    private static void setWifiLight(int level) {
        WifiCameraLedStatus led = new WifiCameraLedStatus();
        // The switch is on for any level other than 0.
        led.ledStatus = level == 0 ? 0 : 1;
        led.lightValue = level;
        WifiCameraApi.getInstance().gWifiCamera.cameraLedStatusSet(led, 1);
    }

    private static AOADeviceCameraConfig config(int width, int height) {
        AOADeviceCameraConfig config = new AOADeviceCameraConfig();
        config.SetWidth(width);
        config.SetHeight(height);
        return config;
    }

    /** The lens icon shows the given picture, or is hidden for 0. */
    private static void assertLens(View view, int id, int drawable) {
        ImageView icon = view.findViewById(id);
        // An icon is visible exactly when a drawable is expected; a hidden icon's image is not
        // checked.
        assertEquals(drawable != 0, icon.getVisibility() == View.VISIBLE);
        if (drawable != 0) {
            assertTrue(shows(view, id, drawable));
        }
    }

    static boolean shows(Activity screen, int id, int drawable) {
        return shows(screen.getWindow().getDecorView(), id, drawable);
    }

    static boolean shows(View root, int id, int drawable) {
        ImageView image = root.findViewById(id);
        // Compares constant states, which are shared by drawables loaded from the same resource,
        // since the drawable objects themselves differ.
        return image.getDrawable().getConstantState() == root.getContext().getDrawable(drawable).getConstantState();
    }

    static View cameraView(Activity screen) {
        // The first child of the content frame is the view the screen set as its content.
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Width of the frame the camera screen shows, 0 while it shows none. */
    static int frameWidth(Activity screen) {
        // Gives 0 on any screen other than the camera screen, or before it holds a bitmap.
        ImageView image = screen instanceof CameraShowActivity ? screen.findViewById(R.id.camera_img) : null;
        return image != null && image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    /**
     * Lets the app run, following the screens it opens, until the condition holds for the screen
     * on top (at most 10 s); returns that screen.
     */
    static Activity waitFor(Activity screen, Predicate<Activity> condition) throws Exception {
        Activity[] top = {screen};
        // Each poll first moves top[0] to the current top screen, so the condition is tested on
        // the newest screen and the returned screen is the one that met it.
        boolean held = StartApp.waitFor(() -> condition.test(top[0] = StartApp.current(top[0])), 10000);
        // On timeout, the message names the screen, its texts, the programme type and the online
        // status.
        assertTrue("still " + top[0].getClass().getSimpleName() + StartApp.screenTexts(top[0])
                + " camera " + CameraManager.mProgrammeType + ":" + CameraManager.getInstance().getDeviceOnlineStatus(), held);
        return top[0];
    }
}
