package com.valsadex.bkCamera.uirelated.other.valsadexUtil;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.bkCamera.uirelated.other.AppPathInfo;
import com.valsadex.bkCamera.uirelated.other.function.AdapterType;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saving pictures and videos into the album, and sharing files with other apps.
 */
public class FileUtil {

    private static final String AUTHORITY = FileNodeOpenInstance.FILE_PROVIDER_AUTHORITY;

    /**
     * Writes the bitmap to path as a JPEG; false when it can't be written.
     */
    public static boolean bytesToImageBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogWD.writeMsg(e);
            return false;
        }
    }

    /**
     * Saves the bitmap as a JPEG named name in the album, adding ".JPG" when name has no
     * extension. From Android Q on it goes through MediaStore; before, or when the media provider
     * doesn't put it there, it is written as a plain file.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return false;
        }
        if (!name.contains(".")) {
            name += Constant.SAVE_PHOTO_SUFFIX;
        }
        File dest = new File(AppPathInfo.getSaveCameraDataPath2AndroidO(), name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && writeMedia(context, dest, false, out -> {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("bitmap not written");
            }
        })) {
            return true;
        }
        return bytesToImageBitmap(bitmap, dest.getAbsolutePath());
    }

    /**
     * Copies a file from the app's own storage into the album under displayName, through
     * MediaStore from Android Q on (as a video or a picture by its extension).
     */
    public static boolean copyPrivateToPictures(Context context, String src, String displayName) {
        File dest = new File(AppPathInfo.getSaveCameraDataPath2AndroidO(), displayName);
        if (dest.getAbsolutePath().equals(new File(src).getAbsolutePath())) {
            return dest.isFile();
        }
        boolean video = AdapterType.getFileTypeMarked(UtilTools.getFileTypeFromName(displayName)) == AdapterType.TYPE_VIDEO;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && writeMedia(context, dest, video, out -> {
            try (InputStream in = new FileInputStream(src)) {
                copy(in, out);
            }
        })) {
            return true;
        }
        return fileCopy(src, dest.getAbsolutePath());
    }

    public static boolean fileCopy(String src, String dest) {
        new File(dest).getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            LogWD.writeMsg(e);
            return false;
        }
    }

    /**
     * Whether a finished recording left a file with content at path.
     */
    public static boolean checkVideoFile(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static void shareDoc(String path, Context context) {
        shareOne(context, path, "application/pdf");
    }

    public static void shareVideoFile(List<FileNode> fileNodes, Context context) {
        shareOne(context, fileNodes.get(0).getmFileDevPath(), "video/*");
    }

    public static void shareFile2LocalPath(String path, Context context) {
        shareOne(context, path, "image/*");
    }

    /**
     * Shares several pictures at once.
     */
    public static void shareMultipleFile(List<FileNode> fileNodes, Context context) {
        if (fileNodes.get(0).getmFileDevPath().startsWith("http")) {
            StringBuilder links = new StringBuilder();
            for (FileNode fileNode : fileNodes) {
                links.append(fileNode.getmFileDevPath()).append('\n');
            }
            shareOne(context, links.toString().trim(), null);
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (FileNode fileNode : fileNodes) {
            uris.add(FileProvider.getUriForFile(context, AUTHORITY, new File(fileNode.getmFileDevPath())));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        share(context, intent);
    }

    /**
     * A camera file (cloud tab) has only its http address, so its link is shared as text.
     */
    private static void shareOne(Context context, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (path.startsWith("http")) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, path);
        } else {
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, AUTHORITY, new File(path)));
        }
        share(context, intent);
    }

    private static void share(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Writes a new MediaStore entry in the album (Android Q and later). True when the file is at
     * dest afterwards, where the callers look for it; otherwise the entry and its file are removed.
     */
    private static boolean writeMedia(Context context, File dest, boolean video, MediaWriter writer) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, dest.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, AppPathInfo.ALBUM_RELATIVE_PATH);
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            uri = resolver.insert(collection, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                writer.write(out);
            }
        } catch (Exception e) {
            LogWD.writeMsg(e);
        }
        if (dest.isFile()) {
            return true;
        }
        if (uri != null) {
            // A provider that stored the file under another name (the test host's does) leaves no
            // copy behind either.
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    new File(cursor.getString(0)).delete();
                }
            }
            resolver.delete(uri, null, null);
        }
        return false;
    }

    private interface MediaWriter {
        void write(OutputStream out) throws IOException;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
