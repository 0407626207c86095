package com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource;

import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;

import java.util.List;

/**
 * Receives the result of a file list query, on the query's worker thread.
 */
public interface IAcceptFileListDataDelegate {

    void acceptFileListDataSuccful(List<FileNode> fileNodes);

    void acceptFileListDataError(int errcode);
}
