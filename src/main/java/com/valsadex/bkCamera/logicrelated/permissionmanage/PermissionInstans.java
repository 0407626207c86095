package com.valsadex.bkCamera.logicrelated.permissionmanage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage access for the album. The answer to a request arrives in the activity's
 * onRequestPermissionsResult under REQUEST_STORAGE.
 */
public class PermissionInstans {

    public static final int REQUEST_STORAGE = 133;

    private static final PermissionInstans INSTANCE = new PermissionInstans();

    public static PermissionInstans getInstance() {
        return INSTANCE;
    }

    public boolean isHavaStoragePermission(Context context) {
        for (String permission : storagePermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, storagePermissions(), REQUEST_STORAGE);
    }

    /**
     * Android 13 and later grant media access per kind; Android 9 and earlier also need write
     * access for the plain file writes into the album.
     */
    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
