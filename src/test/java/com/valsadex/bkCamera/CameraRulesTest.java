package com.valsadex.bkCamera;

import static com.valsadex.bkCamera.logicrelated.camera.CameraConstant.DEVICE_CONNECT;
import static com.valsadex.bkCamera.logicrelated.camera.CameraConstant.DEVICE_NOT_CONNECT;
import static com.valsadex.bkCamera.logicrelated.camera.CameraConstant.DEVICE_OFFLINE;
import static com.valsadex.bkCamera.logicrelated.camera.CameraConstant.DEVICE_ONLINE;
import static com.valsadex.bkCamera.logicrelated.camera.CameraConstant.DEVICE_ONLINE_ERROR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraEventObserver;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.logicrelated.camera.i4seasonmfi.ValsadexMfiCamera;
import com.valsadex.bkCamera.logicrelated.camera.valsadex_aoa.UstorageDeviceInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rules the camera jobs rest on: which programme CameraManager starts, the status codes it
 * keeps and passes on, and how CameraEventObserver hands events out and takes listeners back.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    private final Context mApp = RuntimeEnvironment.getApplication();
    private final CameraManager mManager = CameraManager.getInstance();
    private final Codes mCodes = new Codes();

    @Before
    public void listen() throws Exception {
        StartApp.cameraOffline(5000);
        mManager.setOnOfflineListener(mCodes);
    }

    @After
    public void unplug() throws Exception {
        StartApp.cameraOffline(5000);
        mManager.removeEventObserverListenser(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE, mCodes);
    }

    @Test
    public void usbProgrammeChoiceAndStatusCodes() throws Exception {
        // No camera: DEVICE_NOT_CONNECT.
        mManager.initUsbCamera(mApp);
        assertEquals(List.of(DEVICE_NOT_CONNECT), mCodes.take());
        assertEquals(DEVICE_NOT_CONNECT, mManager.getDeviceOnlineStatus());

        // An OTG camera: programme 6 goes online; its licence is refused.
        StartApp.attachCamera("otg");
        mManager.initUsbCamera(mApp);
        assertTrue(StartApp.waitFor(() -> mCodes.seen.contains(DEVICE_ONLINE), 5000));
        assertEquals(List.of(DEVICE_ONLINE), mCodes.take());
        assertEquals(CameraConstant.VALSADEX_PROGRAMME_MFI, CameraManager.mProgrammeType);
        assertTrue(mManager.getCurrentProgramme() instanceof ValsadexMfiCamera);
        assertTrue(StartApp.waitFor(mManager::isLicenseCheckError, 5000));

        // Asked again while online, with an accessory camera added: announced again, nothing else starts.
        StartApp.attachCamera("aoa");
        mManager.initUsbCamera(mApp);
        StartApp.runFor(1000);
        assertEquals(List.of(DEVICE_ONLINE), mCodes.take());
        assertEquals(DEVICE_ONLINE, mManager.getDeviceOnlineStatus());

        StartApp.cameraOffline(5000);
        assertTrue(StartApp.waitFor(() -> mCodes.seen.contains(DEVICE_OFFLINE), 5000));
        assertEquals(List.of(DEVICE_OFFLINE), mCodes.take());

        // Both plugged: the accessory (programme 4) wins; it connects, then its licence refusal is DEVICE_ONLINE_ERROR.
        StartApp.attachCamera("otg");
        StartApp.attachCamera("aoa");
        mManager.initUsbCamera(mApp);
        assertTrue(StartApp.waitFor(() -> mCodes.seen.contains(DEVICE_ONLINE_ERROR), 5000));
        StartApp.runFor(1000);
        assertEquals(List.of(DEVICE_CONNECT, DEVICE_ONLINE_ERROR), mCodes.take());
        assertEquals(CameraConstant.VALSADEX_PROGRAMME_MFI, CameraManager.mProgrammeType);

        // An offline report from another programme than the one whose status stands is dropped.
        mManager.getCurrentProgramme().cameraOnlineOrOffline(DEVICE_OFFLINE);
        assertEquals(List.of(), mCodes.take());
        assertEquals(DEVICE_ONLINE_ERROR, mManager.getDeviceOnlineStatus());
    }

    /**
     * An accessory camera without permission: a denial is not asked again (no second request and
     * registration); a USB device plugged in later is then reported (connecting, then the refusal).
     */
    @Test
    public void accessoryPermissionDenialAndLaterUsbPlug() throws Exception {
        StartApp.attachCamera("aoa");
        UsbManager usbManager = (UsbManager) mApp.getSystemService(Context.USB_SERVICE);
        UsbAccessory accessory = usbManager.getAccessoryList()[0];
        shadowOf(usbManager).revokePermission(accessory, mApp.getPackageName());
        mManager.initUsbCamera(mApp);
        Intent asked = new Intent(UstorageDeviceInstance.ACTION_AOA_PERMISSION);
        assertTrue(StartApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(asked).size() == 1, 3000));
        mApp.sendBroadcast(new Intent(asked).putExtra(UsbManager.EXTRA_ACCESSORY, accessory)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        StartApp.runFor(1000);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(asked).size());
        assertEquals(List.of(), mCodes.take());

        StartApp.attachCamera("otg");
        UsbDevice device = usbManager.getDeviceList().values().iterator().next();
        mApp.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        assertTrue(StartApp.waitFor(() -> mCodes.seen.contains(DEVICE_ONLINE_ERROR), 3000));
        assertEquals(List.of(DEVICE_CONNECT, DEVICE_ONLINE_ERROR), mCodes.take());
    }

    @Test
    public void observerFansOutAndRemovesByEventCode() {
        Codes other = new Codes();
        mManager.setOnOfflineListener(mCodes);
        mManager.addEventObserverListener(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE, other);
        mManager.addEventObserverListener(CameraConstant.EVENT_RESOLUTION, other);

        // Each listener under the event's code hears it once, however often it was added.
        mManager.initUsbCamera(mApp);
        assertEquals(List.of(DEVICE_NOT_CONNECT), mCodes.take());
        assertEquals(List.of(DEVICE_NOT_CONNECT), other.take());

        // Removal under another code leaves the listener under this one.
        mManager.removeEventObserverListenser(CameraConstant.EVENT_RESOLUTION, other);
        mManager.removeEventObserverListenser(CameraConstant.EVENT_RESOLUTION, mCodes);
        mManager.initUsbCamera(mApp);
        assertEquals(List.of(DEVICE_NOT_CONNECT), mCodes.take());
        assertEquals(List.of(DEVICE_NOT_CONNECT), other.take());

        // Removal under this code ends it.
        mManager.removeEventObserverListenser(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE, other);
        mManager.initUsbCamera(mApp);
        assertEquals(List.of(DEVICE_NOT_CONNECT), mCodes.take());
        assertEquals(List.of(), other.take());
    }

    /** The codes an OfflineListener heard: DEVICE_ONLINE, DEVICE_CONNECT, DEVICE_OFFLINE, or the error code. */
    private static class Codes implements CameraEventObserver.OfflineListener {
        final List<Integer> seen = new CopyOnWriteArrayList<>();

        List<Integer> take() {
            List<Integer> codes = List.copyOf(seen);
            seen.clear();
            return codes;
        }

        @Override
        public void onUpdataDeviceListener() {
        }

        @Override
        public void onConnectErrorListener(int code) {
            seen.add(code);
        }

        @Override
        public void onConnectingListener() {
            seen.add(DEVICE_CONNECT);
        }

        @Override
        public void onOnlineListener() {
            seen.add(DEVICE_ONLINE);
        }

        @Override
        public void onOfflineListener() {
            seen.add(DEVICE_OFFLINE);
        }
    }
}
