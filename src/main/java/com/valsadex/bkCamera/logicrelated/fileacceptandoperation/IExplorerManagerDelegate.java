package com.valsadex.bkCamera.logicrelated.fileacceptandoperation;

import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;

/**
 * Receives file lists and the results of file operations. Calls may come on any thread.
 * Operation codes: 2 delete, -1 selection changed.
 */
public interface IExplorerManagerDelegate extends IAcceptFileListDataDelegate {

    void operationSuccful(int operationCode);

    void operationError(int operationCode, int errcode);
}
