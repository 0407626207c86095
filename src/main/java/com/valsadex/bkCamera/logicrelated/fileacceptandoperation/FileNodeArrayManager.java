package com.valsadex.bkCamera.logicrelated.fileacceptandoperation;

import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the listed files, their selection and their grouping by day.
 */
public class FileNodeArrayManager {
    /**
     * Type of file the local album lists: 0 all, 1 photo, 2 video. Static, so it outlives the
     * album page.
     */
    private static int mCurrentModel = 0;

    private List<FileNode> mFileList;
    private final List<FileNode> mDlnaList = new ArrayList<>();// 预览界面的播放列表
    private LinkedHashMap<String, LinkedList<FileNode>> mTimeTagArrays = new LinkedHashMap<>();

    public static void setmCurrentModel(int model) {
        mCurrentModel = model;
    }

    public static int getmCurrentModel() {
        return mCurrentModel;
    }

    public List<FileNode> getmFileList() {
        return mFileList;
    }

    /**
     * With replace the given list itself becomes the held list, so a caller that sorts it sorts
     * the held list too; otherwise its nodes are appended.
     */
    public void addFileNodeList(List<FileNode> fileNodes, boolean replace) {
        if (replace || mFileList == null) {
            mFileList = fileNodes;
        } else {
            mFileList.addAll(fileNodes);
        }
    }

    public void addDlnaList(FileNode fileNode) {
        mDlnaList.add(fileNode);
    }

    public void clearDlnaList() {
        mDlnaList.clear();
    }

    public List<FileNode> getAllSelectedFileNode() {
        List<FileNode> selected = new ArrayList<>();
        if (mFileList != null) {
            for (FileNode fileNode : mFileList) {
                if (fileNode.ismFileIsSelected()) {
                    selected.add(fileNode);
                }
            }
        }
        return selected;
    }

    public void removeFileNode(List<FileNode> fileNodes) {
        if (mFileList != null) {
            mFileList.removeAll(fileNodes);
        }
        mDlnaList.removeAll(fileNodes);
    }

    /**
     * Groups the held files by day tag, in list order, keeping the type of the given model
     * (1 photo, 2 video, 0 or 3 all).
     */
    public void selectHeadIdDayForModel(int model) {
        LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays = new LinkedHashMap<>();
        if (mFileList != null) {
            for (FileNode fileNode : mFileList) {
                if (model == 1 || model == 2) {
                    if (fileNode.getmFileTypeMarked() != model) {
                        continue;
                    }
                }
                LinkedList<FileNode> day = timeTagArrays.get(fileNode.getTimtTag());
                if (day == null) {
                    day = new LinkedList<>();
                    timeTagArrays.put(fileNode.getTimtTag(), day);
                }
                day.add(fileNode);
            }
        }
        mTimeTagArrays = timeTagArrays;
    }

    public LinkedHashMap<String, LinkedList<FileNode>> getTimeTagArrays() {
        return mTimeTagArrays;
    }
}
