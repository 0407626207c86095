/*
 * Stand-in for the vendor's USB device module (programme 4, accessory camera). It lets the app
 * run without the vendor SDK: the simulated camera is UStorageCommandHandle. Init reports
 * "connecting", then the licence answer, which always refuses (type 1, rec -3), and watches the
 * accessory list to report a pull-out (type 3).
 */
package com.rensabex;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import com.rensabex.AOADeviceHandle.AOADevicePlugHandle;

import java.util.Arrays;

public class UStorageDeviceModule {
    /** Licence refused, as the callers read type 1. */
    private static final int LICENSE_REFUSED = -3;
    private static final int DEVICE_AOA = 1;
    private static final UStorageDeviceModule instance = new UStorageDeviceModule();

    public UStorageCommandHandle gStorageCommandHandle = new UStorageCommandHandle();
    private volatile UsbAccessory mAccessory;

    private UStorageDeviceModule() {
    }

    public static UStorageDeviceModule getInstance() {
        return instance;
    }

    public int initUStorageDeviceModuleWithAOA(Context context, UsbAccessory accessory,
                                              AOADevicePlugHandle.IFileSystemInitSucc cb) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (accessory == null || usbManager == null) {
            return -1;
        }
        mAccessory = accessory;
        gStorageCommandHandle.open();
        cb.fileSystemInitType(0, 0, DEVICE_AOA);
        // The vendor's licence check is not known; the stand-in refuses every camera.
        cb.fileSystemInitType(1, LICENSE_REFUSED, DEVICE_AOA);
        new Thread("UStorageWatch") {
            @Override
            public void run() {
                while (mAccessory == accessory) {
                    SystemClock.sleep(500);
                    UsbAccessory[] list = usbManager.getAccessoryList();
                    if (mAccessory == accessory && (list == null || !Arrays.asList(list).contains(accessory))) {
                        destoryUStorageDeviceModule();
                        cb.fileSystemInitType(3, 0, DEVICE_AOA);
                    }
                }
            }
        }.start();
        return 0;
    }

    /**
     * The storage camera over OTG goes through the same licence check, which refuses.
     */
    public int initUStorageDeviceModuleWithOTG(Context context, UsbDevice device,
                                              AOADevicePlugHandle.IFileSystemInitSucc cb) {
        return LICENSE_REFUSED;
    }

    public void destoryUStorageDeviceModule() {
        mAccessory = null;
        gStorageCommandHandle.close();
    }
}
