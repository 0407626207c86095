package com.valsadex.bkCamera.uirelated.other.valsadexUtil;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaActionSound;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.valsadex.bkCamera.uirelated.view.ValsaDexToast;
import com.valsadex.usee_endscop_sh.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers: toasts, files, media ids, times and sizes.
 */
public class UtilTools {

    private static MediaActionSound sShutter;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A centred tick or cross for the outcome of a delete.
     */
    public static void showDeleteResultToast(Context context, boolean success) {
        ValsaDexToast toast = ValsaDexToast.makeText(context, success ? R.drawable.ic_toast_ok : R.drawable.ic_toast_error, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The media database id of the file at path, or -1 when it isn't there.
     */
    public static long getFilePathToMediaID(String path, Context context) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /**
     * The file path behind a picked file's Uri; "" when the provider doesn't tell it.
     */
    public static String getPath2Uri(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            String path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            return path == null ? "" : path;
        }
    }

    public static void createFolderInSdcard(String path) {
        new File(path).mkdirs();
    }

    /**
     * Creates the file at path, and its folders; true when the file is there afterwards.
     */
    public static boolean createFileInfSdcard(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static void playTakePhotoAudio(Context context) {
        if (sShutter == null) {
            sShutter = new MediaActionSound();
        }
        sShutter.play(MediaActionSound.SHUTTER_CLICK);
    }

    /**
     * "0a1B" gives {0x0a, 0x1b}.
     */
    public static byte[] hexString2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A time stamp to the millisecond for file names, e.g. "2024-05-01_10:15:30_123"; callers
     * replace the colons.
     */
    public static String getMsecTimeFromLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss_SSS", Locale.US).format(new Date(time));
    }

    /**
     * e.g. "2024-05-01 10:15:30".
     */
    public static String getTimeFromLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * The day of a getTimeFromLong time, "2024-05-01", which heads the album's day groups.
     */
    public static String getTimeTag(String time) {
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    /**
     * A byte count as text: "512B", "1.50KB", "2.25MB", "1.00GB".
     */
    public static String FormetFileSize(String bytes) {
        long size = Long.parseLong(bytes);
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * The file's extension in lower case without the dot, "" when it has none; AdapterType maps
     * it to a type.
     */
    public static String getFileTypeFromName(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
