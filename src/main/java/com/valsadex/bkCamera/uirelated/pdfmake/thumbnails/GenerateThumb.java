package com.valsadex.bkCamera.uirelated.pdfmake.thumbnails;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the reduced copies of the report photos that go into the PDF.
 */
public class GenerateThumb {
    /** Longest side of a thumbnail, in pixels. */
    private static final int MAX_SIDE = 800;

    /**
     * Runs on a worker thread. "" stays "". Otherwise writes a JPEG no larger than MAX_SIDE into
     * java.io.tmpdir (the app's cache folder on Android) and returns its path. A file that can't be
     * decoded is returned unchanged, so the PDF writer reports it as a picture error.
     */
    public static String generateThumb2Path(String jpg) {
        if (TextUtils.isEmpty(jpg)) return "";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(jpg, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decodeFile(jpg, options);
        if (bitmap == null) return jpg;

        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        File out = new File(System.getProperty("java.io.tmpdir"), "pdf_thumb_" + Integer.toHexString(jpg.hashCode()) + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            return out.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return jpg;
        } finally {
            if (thumb != bitmap) thumb.recycle();
            bitmap.recycle();
        }
    }

    /** BitmapFactory.decodeFile through a stream of our own; null when the file can't be read. */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
