package com.valsadex.bkCamera.uirelated.other.valsadexUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Picture operations on camera frames. Each returns a new bitmap and leaves the source as it was,
 * unless said otherwise.
 */
public class ImgUtil {

    /**
     * Decodes a JPEG (or other image) frame; null when data is null or no picture.
     */
    public static Bitmap byteToBitmap(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap zoomBitmapNoRecyled(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Zooms in: cuts the centre part, ratio of each side, and scales it back to the full size. A
     * ratio of 1 returns the bitmap itself.
     */
    public static Bitmap cuttingZoom(Bitmap bitmap, float ratio) {
        if (ratio >= 1f) {
            return bitmap;
        }
        int width = Math.round(bitmap.getWidth() * ratio);
        int height = Math.round(bitmap.getHeight() * ratio);
        Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        return Bitmap.createScaledBitmap(cut, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * Cuts the centred square out of the picture, as the round gyroscope view needs.
     *
     * @param recycle true frees the source
     */
    public static Bitmap cropBitmap(Bitmap bitmap, boolean recycle) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        if (recycle && square != bitmap) {
            bitmap.recycle();
        }
        return square;
    }

    /**
     * Turns the picture by degrees (clockwise, negative turns back); the size follows the turn.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns the picture about its centre inside a canvas of the same size, so a round view keeps
     * its place at any angle; the corners turned out are cut off.
     */
    public static Bitmap rotateBitmap2(Bitmap bitmap, float degrees) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.rotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /**
     * Mirrors the picture: horizontal swaps left and right, vertical top and bottom.
     */
    public static Bitmap rotateBitmap3(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.postScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns the picture by the user's rotation setting, a multiple of 90 degrees.
     */
    public static Bitmap rotateBitmapn(Bitmap bitmap, int degrees) {
        return rotateBitmap(bitmap, degrees);
    }

    /**
     * Keeps only the circle inscribed in the picture; the rest becomes transparent.
     *
     * @param recycle true frees the source
     */
    public static Bitmap toRoundBitmapMask(Bitmap bitmap, boolean recycle) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (recycle) {
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Colour effects, each applied only when its flag is set: hue turns the colours by degrees,
     * saturation scales the colourfulness (0 gives grey), lum scales the brightness.
     */
    public static Bitmap handleImageEffect(Bitmap bitmap, boolean isHue, float hue, boolean isSaturation,
                                           float saturation, boolean isLum, float lum) {
        ColorMatrix matrix = new ColorMatrix();
        if (isHue) {
            for (int axis = 0; axis < 3; axis++) {
                ColorMatrix rotate = new ColorMatrix();
                rotate.setRotate(axis, hue);
                matrix.postConcat(rotate);
            }
        }
        if (isSaturation) {
            ColorMatrix saturate = new ColorMatrix();
            saturate.setSaturation(saturation);
            matrix.postConcat(saturate);
        }
        if (isLum) {
            ColorMatrix scale = new ColorMatrix();
            scale.setScale(lum, lum, lum, 1);
            matrix.postConcat(scale);
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
