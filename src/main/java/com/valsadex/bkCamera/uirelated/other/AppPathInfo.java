package com.valsadex.bkCamera.uirelated.other;

import android.os.Environment;

import com.valsadex.bkCamera.WDApplication;

import java.io.File;

/**
 * The app's folders, each without a trailing separator. Photos and videos share one public album
 * folder, DCIM/Endoscope; PDFs and downloads in progress stay in the app's own storage.
 */
public class AppPathInfo {

    /** The album folder relative to the external storage root, as MediaStore's RELATIVE_PATH. */
    public static final String ALBUM_RELATIVE_PATH = Environment.DIRECTORY_DCIM + "/Endoscope";

    public static String getSaveCameraDataPath2AndroidO() {
        return dir(new File(Environment.getExternalStorageDirectory(), ALBUM_RELATIVE_PATH));
    }

    public static String getSavePdfPath() {
        return dir(WDApplication.getInstance().getExternalFilesDir("PDF"));
    }

    public static String getTempTransferDownloadPath() {
        return dir(new File(WDApplication.getInstance().getExternalCacheDir(), "Transfer"));
    }

    private static String dir(File file) {
        file.mkdirs();
        return file.getAbsolutePath();
    }
}
