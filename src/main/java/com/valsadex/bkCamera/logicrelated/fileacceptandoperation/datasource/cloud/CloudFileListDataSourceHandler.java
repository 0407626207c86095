/*
 * Builds the file list for the cloud view and hands it to the shared node manager and the
 * delegate. acceptFileListForFolderPath picks a source by a feature switch: the camera's own file
 * list, converted entry by entry with the local save folder's listing passed in, or the local
 * folder itself filtered to names with the Cloud_ prefix. Both paths append to the inherited
 * mFileList, sort it with ComparatorFile, clear isRootDir, give the list to the
 * FileNodeArrayManager and then report success to the delegate, in that order. Each file node is
 * also added to the manager's DLNA list as it is built.
 */
package com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.cloud;

import android.util.Log;

import com.valsadex.bkCamera.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.ComparatorFile;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.bkCamera.uirelated.other.AppPathInfo;
import com.valsadex.bkCamera.uirelated.other.FunctionSwitch;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.rensabex.WifiCameraApi;
import com.rensabex.cameraFileInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class CloudFileListDataSourceHandler extends FileListDataSourceHandler {
    private String download = "http://" + Constant.CAMERA_HOST + ":" + Constant.CAMERA_FILE_PORT;

    public CloudFileListDataSourceHandler(
            FileNodeArrayManager fileNodeArrayManager, FileListWebDavCommandHandle handler,
            IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        super(fileNodeArrayManager, handler, iAcceptFileListDataDelegate);
    }

    @Override
    protected void reflashFileList() {

    }

    @Override
    protected void acceptRootFileList(boolean isSearch) {

    }

    /**
     * The cloud branch ignores all three arguments and always asks the camera for its full list.
     */
    @Override
    protected void acceptFileListForFolderPath(String folderPath, int beginIndex, boolean isSearch) {
        if (FunctionSwitch.isSupportCloudDownload) {//如果支持云盘，获取文件
            getFileListForFolderPathHandler();
        } else {
            getFileListForFolderPathHandler(folderPath, beginIndex, isSearch);
        }

    }

    @Override
    protected void acceptNextPageFileList() {

    }

    @Override
    protected void acceptSearchFileList(String searchPath, String serachKey, int pageNumber,
                                        int pageItemCount) {

    }

    /**
     * Requests the camera's list with an empty path and converts each returned entry into a
     * FileNode. A return of zero or less skips the conversion, yet the steps after the if still
     * run, so the delegate is told of success with whatever mFileList already held.
     */
    private void getFileListForFolderPathHandler() {
        ArrayList<cameraFileInfoBean> arrayList = new ArrayList<>();
        int ret = WifiCameraApi.getInstance().gWifiCamera.cameraAcceptFileList("", arrayList);
        Log.d("liusheng", "errcode: " + ret + " fileArray: " + arrayList.size());
        if (ret > 0) {
            LinkedList<FileNode> list = new LinkedList<FileNode>();
            File file = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
            // listFiles gives null if the save folder is missing or unreadable, and that null is
            // passed to each conversion as is.
            File[] fileList = file.listFiles();
            for (cameraFileInfoBean cameraFileInfoBean : arrayList) {
                FileNode fileNode = new FileNode();
                LocalConversionUtil.cloudFileConversionFileNode(cameraFileInfoBean, fileNode, fileList);
                list.addLast(fileNode);
                mFileNodeArrayManager.addDlnaList(fileNode);
            }
            // New nodes are appended rather than swapped in, so the sort runs over old and new
            // entries together.
            mFileList.addAll(list);
            Collections.sort(mFileList, new ComparatorFile());
        }
        // Runs whatever ret was, so a failed camera request still ends in the success callback.
        isRootDir = false;
        mFileNodeArrayManager.addFileNodeList(mFileList, true);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    private void getFileListForFolderPathHandler(String folderPath, int beginIndex,
                                                 boolean isSearch) {
        LinkedList<FileNode> list = new LinkedList<FileNode>();
        File file = new File(folderPath);
        File[] fileList = file.listFiles();
        // A missing or empty folder skips the scan but still reports the current mFileList.
        if (fileList != null && fileList.length > 0) {
            for (File fileInside : fileList) {
                if (fileInside.getName().startsWith(".")) {
                    continue;
                }
                // In search mode only directories pass on to the prefix check.
                if (isSearch) {
                    if (fileInside.isFile()) {
                        continue;
                    }
                }
                // Entries without the Cloud_ prefix are dropped, and kept ones are marked as not
                // local.
                if (fileInside.getName().startsWith("Cloud_")) {
                    FileNode fileNode = new FileNode();
                    LocalConversionUtil.file2FileNode(fileInside, fileNode);
                    fileNode.setLocal(false);
                    // Directories go to the front and files to the back, but the sort below
                    // reorders the merged list anyway; only files join the DLNA list.
                    if (fileInside.isFile()) {
                        list.addLast(fileNode);
                        mFileNodeArrayManager.addDlnaList(fileNode);
                    } else {
                        list.addFirst(fileNode);
                    }
                }
            }
            mFileList.addAll(list);
            Collections.sort(mFileList, new ComparatorFile());
        }
        isRootDir = false;
        LogWD.writeMsg(this, 2, "acceptFileListForFolderPath end");
        mFileNodeArrayManager.addFileNodeList(mFileList, true);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

}
