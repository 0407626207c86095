/*
 * Sorts a file extension into image, video or other, ignoring case and one leading dot. Unknown,
 * empty or null types all give TYPE_OTHER.
 */
package com.valsadex.bkCamera.uirelated.other.function;

import java.util.Locale;

/**
 * Maps a file type (the extension given by UtilTools.getFileTypeFromName) to the FileNode type
 * mark: 1 image, 2 video, 3 other.
 */
public class AdapterType {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_OTHER = 3;

    public static int getFileTypeMarked(String fileType) {
        // Lowercasing with Locale.ROOT avoids device-locale rules such as Turkish dotless i.
        // Example: ".MP4" becomes "mp4" and gives TYPE_VIDEO.
        String type = fileType == null ? "" : fileType.toLowerCase(Locale.ROOT);
        if (type.startsWith(".")) {
            type = type.substring(1);
        }
        switch (type) {
            case "jpg":
            case "jpeg":
            case "png":
            case "bmp":
            case "gif":
            case "webp":
                return TYPE_IMAGE;
            case "mp4":
            case "avi":
            case "mov":
            case "3gp":
            case "mkv":
                return TYPE_VIDEO;
            default:
                return TYPE_OTHER;
        }
    }
}
