package com.valsadex.bkCamera;

import static com.valsadex.bkCamera.logicrelated.camera.CameraConstant.DEVICE_ONLINE;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.logicrelated.camera.valsadex_aoa.UstorageDeviceInstance;
import com.valsadex.bkCamera.uirelated.other.AppPathInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric as a phone would: -Dstart=<activity class> (default: the
 * manifest's launcher), -Dstandin.camera=none|aoa|otg|wifi|ipcam, -Dalbum=<file>,<file>... copied
 * into the album folder, -Dseconds=<run time>. Prints the texts on screen and writes
 * target/screen.png. The helpers below also serve the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The screens the helpers opened, closed by closeScreens. */
    private static final List<Activity> OPENED = new ArrayList<>();

    @Test
    public void run() throws Exception {
        attachCamera(System.getProperty("standin.camera", "none"));
        putAlbumFiles(System.getProperty("album", ""));
        Activity activity = launch(System.getProperty("start", ""));
        runFor(Integer.getInteger("seconds", 3) * 1000L);
        activity = current(activity);
        runFor(1000);
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : screenTexts(activity)) {
            System.out.println("  " + text);
        }
        writePng(activity, new File("target/screen.png"));
        System.out.println("picture: target/screen.png");
    }

    /** Attaches the given stand-in camera (the pom points the camera address at this machine). */
    public static void attachCamera(String kind) {
        System.setProperty("standin.camera", kind);
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if ("aoa".equals(kind)) {
            UsbAccessory accessory = new UsbAccessory(UstorageDeviceInstance.MANUFACTURER,
                    UstorageDeviceInstance.MODEL, "endoscope", UstorageDeviceInstance.VERSION, "", "0001");
            shadowOf(usbManager).setAttachedUsbAccessory(accessory);
            shadowOf(usbManager).grantPermission(accessory);
        } else if ("otg".equals(kind)) {
            UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 809, 0x2001, 0xef, 2, 1,
                    "endoscope", "otg camera", "1.0", new UsbConfiguration[0], "0001",
                    false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                        @Override
                        public String getSerial(String packageName) {
                            return "0001";
                        }
                    });
            shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        }
    }

    /**
     * Unplugs the USB cameras as a user would, switches the stand-in cameras off and asserts that
     * no camera stays online after the given time.
     */
    public static void cameraOffline(long millis) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            shadowOf(usbManager).removeUsbDevice(device);
            context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        }
        shadowOf(usbManager).setAttachedUsbAccessory(null);
        System.setProperty("standin.camera", "none");
        assertTrue(waitFor(() -> CameraManager.getInstance().getDeviceOnlineStatus() != DEVICE_ONLINE, millis));
    }

    /** Copies the given files into the album folder. */
    public static void putAlbumFiles(String files) throws Exception {
        File album = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
        album.mkdirs();
        for (String path : files.split(",")) {
            if (!path.trim().isEmpty()) {
                File file = new File(path.trim());
                Files.copy(file.toPath(), new File(album, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Starts the given activity class, or the manifest's launcher activity for "". */
    @SuppressWarnings("unchecked")
    public static Activity launch(String className) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        if (className.isEmpty()) {
            // The launcher is the first MAIN/LAUNCHER entry in the manifest's order.
            List<String> entries = new ArrayList<>();
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
                entries.add(info.activityInfo.name);
            }
            for (ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                if (className.isEmpty() && entries.contains(info.name)) {
                    className = info.name;
                }
            }
        }
        return launchIntent(intent.setClassName(context, className));
    }

    /** Lets the main looper and the camera threads run for the given real time. */
    public static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A condition that may throw, for waitFor. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Lets the app run until the condition holds; false once the time is up. */
    public static boolean waitFor(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            runFor(100);
        }
        return true;
    }

    /**
     * The screen on top once the screens the given one started are open, or the given one; a
     * SINGLE_TOP start of the screen on top reuses it, as the system does.
     */
    public static Activity current(Activity activity) throws Exception {
        Activity top = activity;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0
                    || !next.getComponent().getClassName().equals(top.getClass().getName()))) {
                top = launchIntent(next);
            }
        }
        return top == activity ? activity : current(top);
    }

    @SuppressWarnings("unchecked")
    public static Activity launchIntent(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        OPENED.add(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Closes this test's open screens, as leaving the app would, so none hears the next test's camera. */
    public static void closeScreens() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity screen : OPENED) {
            if (!screen.isDestroyed() && screen.getApplication() == RuntimeEnvironment.getApplication()) {
                instrumentation.callActivityOnPause(screen);
                instrumentation.callActivityOnStop(screen);
                instrumentation.callActivityOnDestroy(screen);
            }
        }
        OPENED.clear();
    }

    /** Taps the view as a user can (only while it shows and is enabled), then lets the app run. */
    public static void click(View root, int id, long millis) throws InterruptedException {
        View view = root.findViewById(id);
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        runFor(millis);
    }

    public static void click(Activity activity, int id, long millis) throws InterruptedException {
        click(activity.getWindow().getDecorView(), id, millis);
    }

    /** Forgets FileProvider's roots, kept in a static map for the whole run, as a fresh app process would. */
    public static void clearFileProviderCache() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Writes a JPEG of one colour into the album folder. */
    public static File albumJpeg(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return write(bitmap, Bitmap.CompressFormat.JPEG, new File(AppPathInfo.getSaveCameraDataPath2AndroidO(), name));
    }

    /** The texts of the activity's visible views, then of a showing dialog, then the last toast. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.add("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        write(bitmap, Bitmap.CompressFormat.PNG, file);
    }

    private static File write(Bitmap bitmap, Bitmap.CompressFormat format, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }
}
