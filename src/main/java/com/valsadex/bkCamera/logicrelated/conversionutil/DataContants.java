package com.valsadex.bkCamera.logicrelated.conversionutil;

/**
 * Shared settings of the file lists.
 */
public class DataContants {
    public static final int SORT_TYPE_TIME = 0;

    /**
     * Sort order handed to file list queries; lists are ordered by time.
     */
    public static int CURRENT_SORT_TYPE = SORT_TYPE_TIME;
}
