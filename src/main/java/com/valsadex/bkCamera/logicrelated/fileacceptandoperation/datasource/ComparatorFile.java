/*
 * Reverses FileNode's natural order by swapping the arguments of Long.compare, so times 9 and 5
 * put 9 first without any subtraction overflow.
 */
package com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource;

import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;

import java.util.Comparator;

/**
 * Orders files by create time, newest first.
 */
public class ComparatorFile implements Comparator<FileNode> {
    @Override
    public int compare(FileNode lhs, FileNode rhs) {
        return Long.compare(rhs.getmFileCreateTime(), lhs.getmFileCreateTime());
    }
}
