/*
 * Defers to DiscardOldestPolicy: a rejected task evicts the oldest queued one and is retried;
 * after shutdown it is dropped.
 */
package com.teltenia.launcher.asynchttp;

import java.util.concurrent.ThreadPoolExecutor;

final class ThreadPoolPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {

    @Override
    public final void rejectedExecution(Runnable runnable,
                                        ThreadPoolExecutor threadPoolExecutor) {
        super.rejectedExecution(runnable, threadPoolExecutor);
    }
}
