/*
 * Checks that photo and video requests on the camera screen produce nothing while the licence
 * check has not passed. The first test attaches a wifi camera and waits for the BLOCKED state. It
 * then fires photo and video from the on-screen buttons and from the camera's key presses. The
 * second test attaches an IP camera only after the init screen is open, and checks that the block
 * already holds before the licence answer arrives. Listeners are added to the CameraManager
 * singleton and removed in finally blocks, so a failing assert does not leave them attached for
 * later tests.
 */
package com.valsadex.bkCamera;

import static com.valsadex.bkCamera.WifiCameraJobsTest.attach;
import static com.valsadex.bkCamera.WifiCameraJobsTest.cameraView;
import static com.valsadex.bkCamera.WifiCameraJobsTest.frameWidth;
import static com.valsadex.bkCamera.WifiCameraJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.rensabex.WifiCamera;
import com.sosocam.ipcam.IPCam;
import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraEventObserver;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.uirelated.functionpage.camerashow.view.BaseCameraView;
import com.valsadex.bkCamera.uirelated.functionpage.resolution.ResolutionDialog;
import com.valsadex.bkCamera.uirelated.functionpage.setting.SettingActivity;
import com.valsadex.bkCamera.uirelated.other.AppPathInfo;
import com.valsadex.bkCamera.uirelated.other.FunctionSwitch;
import com.valsadex.usee_endscop_sh.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Job 5: photo and video by the screen's buttons and the camera's keys stop at the licence gate,
 * which every stand-in refuses; then that the gate holds before the licence is answered, and what
 * else it blocks.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureRulesTest {

    /** The camera screen shows frames and is behind the licence gate. */
    private static final Predicate<Activity> BLOCKED = s -> frameWidth(s) > 0
            && ((BaseCameraView) cameraView(s)).isLicCheckError();

    /**
     * Runs even when a test fails. It takes the camera offline with a limit of 10000 and then
     * closes the screens, so the next test starts without an online camera or an open activity.
     */
    @After
    public void closeScreens() throws Exception {
        StartApp.cameraOffline(10000);
        StartApp.closeScreens();
    }

    @Test
    public void photoAndVideoByButtonsAndKeysStopAtTheLicenceGate() throws Exception {
        attach("wifi", CameraConstant.VALSADEX_PROGRAMME_NEW);
        // Callbacks may arrive off the test thread, so a copy-on-write list lets them add while
        // the test reads. Each entry joins type and path, so any capture result fails the later
        // equality check with a readable message.
        List<String> results = new CopyOnWriteArrayList<>();
        CameraEventObserver.OnTakeResultListener onResult = (ok, path, type) -> results.add(type + " " + path);
        CameraManager.getInstance().addEventObserverListener(CameraConstant.EVENT_TAKE_PHOTO_RECORDERO, onResult);
        try {
            // waitFor returns the activity on which the predicate held, which is why screen is
            // reassigned after each wait below.
            Activity screen = waitFor(StartApp.launch(""), BLOCKED);
            screen.findViewById(R.id.take_photo).performClick();
            screen.findViewById(R.id.take_video_rl).performClick();
            // Zoom in (23) shows that the keys reach the screen; photo (20), record (21) and zoom
            // out (24) then come with one frame, in that order.
            WifiCamera.pressKey(WifiCamera.KEY_ZOOM_UP);
            // An exact float compare works here because the zoom ratio is checked against the same
            // float literals it is reset to.
            screen = waitFor(screen, s -> FunctionSwitch.zoomRratios == 0.75f);
            WifiCamera.pressKey(WifiCamera.KEY_PHOTO | WifiCamera.KEY_VIDEO | WifiCamera.KEY_ZOOM_DOWN);
            // The ratio returning to 1f shows the combined press was handled, so the photo and
            // record keys in that same frame were delivered too.
            screen = waitFor(screen, s -> FunctionSwitch.zoomRratios == 1f);
            // Extra time lets any late capture callback or file write surface before the asserts.
            StartApp.runFor(1500);

            assertEquals(new ArrayList<>(), results);
            // count treats a missing folder as empty, so this passes whether or not the album
            // folder was ever created.
            assertEquals(0, count(new File(AppPathInfo.getSaveCameraDataPath2AndroidO())));
            assertEquals(0, count(screen.getExternalFilesDir(Environment.DIRECTORY_MOVIES)));
            assertEquals(View.GONE, screen.findViewById(R.id.camerashow_take_recode_ll).getVisibility());
            // The gate leaves the album button usable; only capture is held back.
            assertTrue(screen.findViewById(R.id.go_album).isEnabled());
        } finally {
            // The zoom ratio is static and outlives this test, so it is put back even when an
            // assert fails.
            FunctionSwitch.zoomRratios = 1f;
            CameraManager.getInstance().removeEventObserverListenser(CameraConstant.EVENT_TAKE_PHOTO_RECORDERO, onResult);
        }
    }

    @Test
    public void screenOpenedAsTheCameraComesOnlineIsBlockedBeforeTheAnswerAndLeavesSettingsOpen() throws Exception {
        // Starting with no camera keeps the init screen waiting, so the camera can be brought
        // online after launch.
        StartApp.attachCamera("none");
        List<Boolean> answers = new CopyOnWriteArrayList<>();
        List<String> results = new CopyOnWriteArrayList<>();
        CameraEventObserver.OnLicenseCheckListener onAnswer = (ok, programme) -> answers.add(ok);
        CameraEventObserver.OnTakeResultListener onResult = (ok, path, type) -> results.add(type + " " + path);
        CameraManager.getInstance().addEventObserverListener(CameraEventObserver.EVENT_LICENSE_CHECK, onAnswer);
        CameraManager.getInstance().addEventObserverListener(CameraConstant.EVENT_TAKE_PHOTO_RECORDERO, onResult);
        try {
            // The IP camera's licence is read over HTTP after a 300 ms pause; the init screen opens
            // the camera screen as soon as the camera is online.
            Activity init = StartApp.launch("");
            // Attaching only now exercises the path where the camera screen opens as the camera
            // comes online, before any licence answer exists.
            StartApp.attachCamera("ipcam");
            Activity screen = waitFor(init, s -> frameWidth(s) > 0);
            // The gate is already closed at the first frame, before the answer is recorded below.
            assertTrue(((BaseCameraView) cameraView(screen)).isLicCheckError());
            // Camera button presses made while the answer is pending must also produce no capture.
            IPCam.pressButton(1);
            IPCam.pressButton(2);
            screen = waitFor(screen, s -> !answers.isEmpty());
            StartApp.runFor(1500);
            // Exactly one answer arrives, and it is false; a second check or a passing one would
            // fail here.
            assertEquals(Arrays.asList(false), answers);
            assertEquals(new ArrayList<>(), results);
            assertEquals(0, count(new File(AppPathInfo.getSaveCameraDataPath2AndroidO())));
            assertEquals(View.GONE, screen.findViewById(R.id.camerashow_take_recode_ll).getVisibility());

            // Rotation and resolution are also blocked: the rotation value is unchanged after the
            // tap, and no resolution dialog is the latest one, whether it is null or another
            // dialog.
            int rotation = CameraManager.getInstance().getRotating();
            screen.findViewById(R.id.change_roate).performClick();
            screen.findViewById(R.id.show_resolution).performClick();
            StartApp.runFor(300);
            assertEquals(rotation, CameraManager.getInstance().getRotating());
            assertFalse(ShadowDialog.getLatestDialog() instanceof ResolutionDialog);
            screen.findViewById(R.id.go_setting).performClick();
            // Settings is still reachable from a blocked screen.
            assertEquals(SettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            CameraManager.getInstance().removeEventObserverListenser(CameraEventObserver.EVENT_LICENSE_CHECK, onAnswer);
            CameraManager.getInstance().removeEventObserverListenser(CameraConstant.EVENT_TAKE_PHOTO_RECORDERO, onResult);
        }
    }

    /**
     * File.list returns null for a missing path or a non-directory, which counts as zero files.
     */
    private static int count(File dir) {
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }
}
