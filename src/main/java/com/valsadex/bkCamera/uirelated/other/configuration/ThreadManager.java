/*
 * Hands out one cached pool shared by the process: it makes threads as jobs arrive and reuses idle
 * ones.
 */
package com.valsadex.bkCamera.uirelated.other.configuration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One thread pool for short background jobs.
 */
public class ThreadManager {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static ExecutorService getThreadPollProxy() {
        return POOL;
    }
}
