package com.valsadex.bkCamera.uirelated.other.valsadexUtil.media;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Keeps the system's media database in step with the album folder.
 */
public class OperateLocalMedia {

    private static final OperateLocalMedia INSTANCE = new OperateLocalMedia();

    public static OperateLocalMedia getInstance() {
        return INSTANCE;
    }

    /**
     * Scans the file at path into the media database, so galleries see it; scanning a file that
     * is already there only refreshes its entry.
     */
    public void updateMediaSqlite(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
