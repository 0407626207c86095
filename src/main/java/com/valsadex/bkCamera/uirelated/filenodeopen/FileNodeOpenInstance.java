package com.valsadex.bkCamera.uirelated.filenodeopen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.uirelated.other.function.AdapterType;

import java.io.File;
import java.util.List;

/**
 * Opens a file of the album in the system viewer for its type: a local file through the app's
 * FileProvider, a camera (cloud) file by its URL.
 */
public class FileNodeOpenInstance {
    public static final String FILE_PROVIDER_AUTHORITY = "com.valsadex.usee_endscop_sh.fileprovider";

    private static FileNodeOpenInstance instance;

    public static synchronized FileNodeOpenInstance getInstance() {
        if (instance == null) {
            instance = new FileNodeOpenInstance();
        }
        return instance;
    }

    /**
     * position and fileList say where the file stands in the list shown; openType is the
     * caller's scene code. The system viewer shows the one file.
     */
    public void openFile(Activity activity, int position, FileNode fileNode, int openType, List<FileNode> fileList) {
        String path = fileNode.getmFileDevPath();
        Uri uri;
        if (path.startsWith("http")) {
            uri = Uri.parse(path);
        } else {
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, new File(path));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, fileNode.getmFileTypeMarked() == AdapterType.TYPE_VIDEO ? "video/*" : "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
