/*
 * Lists one album folder on the calling thread, which is the worker started by the base class. It
 * converts each plain file to a FileNode and keeps only photos or videos of the current model. The
 * result goes to the manager, replacing its list, and then to the delegate.
 */
package com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.local;

import com.valsadex.bkCamera.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.bkCamera.uirelated.other.function.AdapterType;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;

import java.io.File;
import java.io.FileFilter;

/**
 * Lists the photos and videos of the local album folder, keeping only the type of the current
 * model (FileNodeArrayManager.setmCurrentModel: 1 photo, 2 video, 0 both).
 */
public class LocalFileListDataSourceHandler extends FileListDataSourceHandler {

    public LocalFileListDataSourceHandler(FileNodeArrayManager fileNodeArrayManager, FileListWebDavCommandHandle handler,
                                          IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        super(fileNodeArrayManager, handler, iAcceptFileListDataDelegate);
    }

    @Override
    protected void reflashFileList() {

    }

    @Override
    protected void acceptRootFileList(boolean isSearch) {

    }

    @Override
    protected void acceptFileListForFolderPath(String folderPath, int beginIndex, boolean isSearch) {
        int model = FileNodeArrayManager.getmCurrentModel();
        // listFiles returns null for a missing or unreadable folder; the null check below turns
        // that into an empty listing that is still reported as a success.
        File[] fileList = new File(folderPath).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && !file.getName().startsWith(".");
            }
        });
        // Cleared in place rather than replaced, because the manager holds this same list object
        // from the last query and receives it again below.
        mFileList.clear();
        if (fileList != null) {
            for (File file : fileList) {
                FileNode fileNode = new FileNode();
                LocalConversionUtil.file2FileNode(file, fileNode);
                int type = fileNode.getmFileTypeMarked();
                // 只保留当前模式的媒体文件
                if ((type == AdapterType.TYPE_IMAGE || type == AdapterType.TYPE_VIDEO) && (model == 0 || model == type)) {
                    mFileList.add(fileNode);
                }
            }
        }
        LogWD.writeMsg(this, 2, "acceptFileListForFolderPath end size: " + mFileList.size());
        // Passing true makes the manager hold this very list; no sorting happens here, so entries
        // keep the order listFiles returned.
        mFileNodeArrayManager.addFileNodeList(mFileList, true);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    @Override
    protected void acceptNextPageFileList() {

    }

    @Override
    protected void acceptSearchFileList(String searchPath, String serachKey, int pageNumber, int pageItemCount) {

    }
}
