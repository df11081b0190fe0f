/*
 * One static pool, built once from the settings below, runs all work that AsynHttpRequest hands
 * off.
 */
package com.teltenia.launcher.asynchttp;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolUtils {

    private static int CORE_POOL_SIZE = 5;
    private static int MAX_POOL_SIZE = 100;
    private static int KEEP_ALIVE_TIME = 10;
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
            30);
    private static ThreadFactory threadFactory = new ThreadNameFactory();
    /**
     * Up to 5 threads start before tasks queue; once 30 wait, extra threads start up to 100 and
     * end after 10 s idle; with 100 busy and 30 queued, a new task evicts the oldest queued one.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
            workQueue, threadFactory, new ThreadPoolPolicy());

    public static void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }
}
