package com.valsadex.bkCamera.logicrelated.conversionutil;

import com.rensabex.cameraFileInfoBean;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.uirelated.other.function.AdapterType;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.UtilTools;

import java.io.File;

/**
 * Fills FileNodes from local files and from the camera's file list.
 */
public class LocalConversionUtil {

    public static void file2FileNode(File file, FileNode fileNode) {
        fileNode.setmFileName(file.getName());
        fileNode.setmFilePath(file.getPath());
        fileNode.setmFileDevPath(file.getPath());
        fileNode.setmFileTypeMarked(AdapterType.getFileTypeMarked(UtilTools.getFileTypeFromName(file.getName())));
        setTimeAndSize(fileNode, file.lastModified(), file.length());
        fileNode.setLocal(true);
    }

    /**
     * A camera file is reached over HTTP at the camera's file port; it counts as downloaded when
     * the album already holds a file of the same name.
     */
    public static void cloudFileConversionFileNode(cameraFileInfoBean info, FileNode fileNode, File[] albumFiles) {
        String url = "http://" + Constant.CAMERA_HOST + ":" + Constant.CAMERA_FILE_PORT + info.getPath();
        fileNode.setmFileName(info.getName());
        fileNode.setmFilePath(url);
        fileNode.setmFileDevPath(url);
        fileNode.setmFileTypeMarked(info.getType());
        setTimeAndSize(fileNode, info.getTime(), info.getSize());
        fileNode.setLocal(false);
        boolean download = false;
        if (albumFiles != null) {
            for (File file : albumFiles) {
                if (file.getName().equals(info.getName())) {
                    download = true;
                    break;
                }
            }
        }
        fileNode.setDownload(download);
    }

    /**
     * The time fields (day tag included) and size fields shared by both kinds of file; the node
     * starts unselected.
     */
    private static void setTimeAndSize(FileNode fileNode, long time, long size) {
        fileNode.setmFileCreateTime(time);
        String fileTime = UtilTools.getTimeFromLong(time);
        fileNode.setmFileTime(fileTime);
        fileNode.setTimtTag(UtilTools.getTimeTag(fileTime));
        fileNode.setmFileSize(UtilTools.FormetFileSize("" + size));
        fileNode.setmFileSizeLong("" + size);
        fileNode.setmFileIsSelected(false);
    }
}
