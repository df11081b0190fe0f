/*
 * Names each pool thread from a counter starting at 0; getAndIncrement keeps names unique when
 * threads are made concurrently.
 */
package com.teltenia.launcher.asynchttp;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class ThreadNameFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "myThreadPool thread:" + this.threadNumber.getAndIncrement());
    }
}
