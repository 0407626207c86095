/*
 * Base class of the local and camera list sources. Subclasses fill mFileList, hand it to the
 * shared FileNodeArrayManager and report to the delegate. The public query method only starts a
 * thread and returns at once, so the caller gets the result later, on that thread rather than its
 * own.
 */
package com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource;

import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * A source of file lists. Queries run on a worker thread and report to the delegate.
 */
public abstract class FileListDataSourceHandler {
    /**
     * Reused across queries; the local source clears this list and passes it to the manager with
     * replace, so the manager and this handler end up holding the same list object.
     */
    protected List<FileNode> mFileList = new ArrayList<>();
    protected boolean isRootDir = true;
    protected FileNodeArrayManager mFileNodeArrayManager;
    protected IAcceptFileListDataDelegate iAcceptFileListDataDelegate;

    public FileListDataSourceHandler(FileNodeArrayManager fileNodeArrayManager, FileListWebDavCommandHandle handler,
                                     IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        this.mFileNodeArrayManager = fileNodeArrayManager;
        this.iAcceptFileListDataDelegate = iAcceptFileListDataDelegate;
    }

    protected abstract void reflashFileList();

    protected abstract void acceptRootFileList(boolean isSearch);

    protected abstract void acceptFileListForFolderPath(String folderPath, int beginIndex, boolean isSearch);

    protected abstract void acceptNextPageFileList();

    protected abstract void acceptSearchFileList(String searchPath, String serachKey, int pageNumber, int pageItemCount);

    /**
     * Lists folderPath from its first entry on a worker thread; the result goes to the delegate.
     */
    public void queryAcceptFileListForFolderPath(final String folderPath, int sortType, final boolean isSearch) {
        new Thread() {
            @Override
            public void run() {
                acceptFileListForFolderPath(folderPath, 0, isSearch);
            }
        }.start();
    }
}
