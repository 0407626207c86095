package com.valsadex.bkCamera.logicrelated.fileacceptandoperation.webdavcmd;

import com.valsadex.bkCamera.WDApplication;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.media.OperateLocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Selection and deletion of the files held by a FileNodeArrayManager; results go to the delegate
 * as operation -1 (selection changed) and 2 (delete).
 */
public class FileListWebDavCommandHandle {
    public static final int OPERATION_SELECT = -1;
    public static final int OPERATION_DELETE = 2;

    private FileNodeArrayManager mFileNodeArrayManager;
    private IExplorerManagerDelegate mDelegate;

    public FileListWebDavCommandHandle(FileNodeArrayManager fileNodeArrayManager, IExplorerManagerDelegate delegate) {
        this.mFileNodeArrayManager = fileNodeArrayManager;
        this.mDelegate = delegate;
    }

    /**
     * Selects or unselects every held file. Files already downloaded from the camera stay
     * unselected, as a tap cannot select them either.
     */
    public void trySelectOrUnselectAll(boolean all) {
        List<FileNode> fileList = mFileNodeArrayManager.getmFileList();
        if (fileList != null) {
            for (FileNode fileNode : fileList) {
                fileNode.setmFileIsSelected(all && !fileNode.isDownload());
            }
        }
        mDelegate.operationSuccful(OPERATION_SELECT);
    }

    /**
     * Deletes the selected files from disk and from the media database, and drops them from the
     * manager. Files that cannot be deleted stay selected and are reported as an error with
     * their count.
     */
    public void tryDeleteFile() {
        List<FileNode> deleted = new ArrayList<>();
        int failed = 0;
        for (FileNode fileNode : mFileNodeArrayManager.getAllSelectedFileNode()) {
            File file = new File(fileNode.getmFileDevPath());
            if (file.delete() || !file.exists()) {
                // 扫描已删除的路径，媒体库随之删除其记录
                OperateLocalMedia.getInstance().updateMediaSqlite(WDApplication.getInstance(), file.getAbsolutePath());
                deleted.add(fileNode);
            } else {
                failed++;
            }
        }
        mFileNodeArrayManager.removeFileNode(deleted);
        if (failed == 0) {
            mDelegate.operationSuccful(OPERATION_DELETE);
        } else {
            mDelegate.operationError(OPERATION_DELETE, failed);
        }
    }
}
