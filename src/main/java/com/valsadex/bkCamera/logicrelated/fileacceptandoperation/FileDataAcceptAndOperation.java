/*
 * Builds one file manager, one command handler and one list source that all share that manager. A
 * listing loaded by the source is therefore the same list the command handler selects from and
 * deletes from. The constructor picks the source: only data source 4 gives the camera list, and
 * any other value, 3 included, gives the local album. The delegate receives both the list results
 * and the operation results.
 */
package com.valsadex.bkCamera.logicrelated.fileacceptandoperation;

import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.cloud.CloudFileListDataSourceHandler;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.local.LocalFileListDataSourceHandler;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;

/**
 * Binds a file source, its file manager and its file operations to one delegate.
 * Data source 3 is the local album, 4 the camera (cloud) files; openType is the scene code that
 * callers also hand to FileNodeOpenInstance.
 */
public class FileDataAcceptAndOperation {
    public static final int DATA_SOURCE_CLOUD = 4;

    private FileNodeArrayManager mFileNodeArrayManager;
    private FileListWebDavCommandHandle mFileListWebDavCommandHandle;
    private FileListDataSourceHandler mFileListDataSourceHandler;

    /**
     * The manager is built first because the command handler and the source both take it, and the
     * command handler is built before the source, which receives it.
     */
    public FileDataAcceptAndOperation(IExplorerManagerDelegate delegate, int dataSource, int openType) {
        mFileNodeArrayManager = new FileNodeArrayManager();
        mFileListWebDavCommandHandle = new FileListWebDavCommandHandle(mFileNodeArrayManager, delegate);
        if (dataSource == DATA_SOURCE_CLOUD) {
            mFileListDataSourceHandler = new CloudFileListDataSourceHandler(mFileNodeArrayManager, mFileListWebDavCommandHandle, delegate);
        } else {
            mFileListDataSourceHandler = new LocalFileListDataSourceHandler(mFileNodeArrayManager, mFileListWebDavCommandHandle, delegate);
        }
    }

    public FileListDataSourceHandler getmFileListDataSourceHandler() {
        return mFileListDataSourceHandler;
    }

    public FileNodeArrayManager getmFileNodeArrayManager() {
        return mFileNodeArrayManager;
    }

    public FileListWebDavCommandHandle getmFileListWebDavCommandHandle() {
        return mFileListWebDavCommandHandle;
    }
}
