/*
 * One listed file, local or on the camera, as filled by LocalConversionUtil. FileNodeArrayManager
 * groups nodes by their day tag and filters them by type mark, and the command handler acts on
 * their selected and downloaded flags. Create time alone decides ordering, both here and in
 * ComparatorFile.
 */
package com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean;

import java.io.Serializable;

/**
 * One file shown by the album, the PDF list or the cloud (camera) list. The natural order is by
 * create time, oldest first; callers reverse it for newest first.
 */
public class FileNode implements Serializable, Comparable<FileNode> {
    private String mFileName;
    private String mFilePath;// 本地绝对路径
    private String mFileDevPath;// 本地路径，云端文件为 HTTP 地址
    private int mFileTypeMarked;// 1 图片，2 视频，其他 非媒体
    /**
     * Display text derived from mFileCreateTime; ordering uses the long value, never this string.
     */
    private String mFileTime;
    private long mFileCreateTime;
    private String mFileSize;
    /**
     * Decimal text of the byte count, e.g. 2048 gives "2048", beside the human-readable form held
     * in mFileSize.
     */
    private String mFileSizeLong;
    private String mTimtTag;// 按天分组的标签
    private boolean mFileIsSelected;
    /**
     * For camera files, true when the album already holds a file of the same name; select-all
     * keeps such files unselected.
     */
    private boolean isDownload;
    private boolean isLocal;

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getmFileDevPath() {
        return mFileDevPath;
    }

    public void setmFileDevPath(String mFileDevPath) {
        this.mFileDevPath = mFileDevPath;
    }

    public int getmFileTypeMarked() {
        return mFileTypeMarked;
    }

    public void setmFileTypeMarked(int mFileTypeMarked) {
        this.mFileTypeMarked = mFileTypeMarked;
    }

    public String getmFileTime() {
        return mFileTime;
    }

    public void setmFileTime(String mFileTime) {
        this.mFileTime = mFileTime;
    }

    public long getmFileCreateTime() {
        return mFileCreateTime;
    }

    public void setmFileCreateTime(long mFileCreateTime) {
        this.mFileCreateTime = mFileCreateTime;
    }

    public String getmFileSize() {
        return mFileSize;
    }

    public void setmFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public String getmFileSizeLong() {
        return mFileSizeLong;
    }

    public void setmFileSizeLong(String mFileSizeLong) {
        this.mFileSizeLong = mFileSizeLong;
    }

    public String getTimtTag() {
        return mTimtTag;
    }

    public void setTimtTag(String mTimtTag) {
        this.mTimtTag = mTimtTag;
    }

    public boolean ismFileIsSelected() {
        return mFileIsSelected;
    }

    public void setmFileIsSelected(boolean mFileIsSelected) {
        this.mFileIsSelected = mFileIsSelected;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    @Override
    public int compareTo(FileNode another) {
        // Long.compare avoids the overflow that subtracting two longs could cause: times 5 and 9
        // give -1, so the node with time 5 sorts first, and equal times give 0.
        return Long.compare(mFileCreateTime, another.mFileCreateTime);
    }
}
