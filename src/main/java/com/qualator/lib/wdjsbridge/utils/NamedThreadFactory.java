/*
 * Creates non-daemon threads named JSBRIDGE-THREAD-<prefix>-<n>, where n counts from 1 for each
 * factory instance. For example, the first thread of a SAVE-IMAGE factory is
 * JSBRIDGE-THREAD-SAVE-IMAGE-1.
 */
package com.qualator.lib.wdjsbridge.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter;
    private String threadNamePrefix;

    public NamedThreadFactory(String namePrefix) {
        threadCounter = new AtomicInteger(1);
        threadNamePrefix = namePrefix;
    }

    @Override
    public Thread newThread(final Runnable r) {
        // Process.setThreadPriority with no thread id changes the calling thread, so the reset to
        // default priority runs inside the new thread before the task. If that reset fails, the
        // error is printed and the task still runs.
        Runnable wrapNamedPriorityRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                r.run();
            }
        };
        String threadName = "JSBRIDGE-THREAD-" + threadNamePrefix + "-" + threadCounter.getAndIncrement();
        Thread thread = new Thread(wrapNamedPriorityRunnable, threadName);
        // A new Thread inherits daemon status from the thread that creates it, so the flag is
        // cleared here.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        return thread;
    }
}
