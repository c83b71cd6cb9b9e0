/*
 * Creates threads named "JSBRIDGE-THREAD-<prefix>-<n>", where n counts from 1 separately for each
 * factory instance. Each thread resets its Android priority to the default before running the task
 * and is made non-daemon.
 */
package com.qualator.lib.wdjsbridge.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义线程池命名工厂
 */
public class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger counter = new AtomicInteger(1);
    private String prefix;

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(final Runnable r) {
        Runnable defaultPriorityRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Called inside the new thread because this overload changes the priority of
                    // the calling thread. If it fails, the error is printed and the task runs
                    // anyway.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                r.run();
            }
        };

        final String name = "JSBRIDGE-THREAD-" + prefix + "-" + counter.getAndIncrement();
        Thread t = new Thread(defaultPriorityRunnable, name);
        // A new Thread inherits daemon status from the thread that creates it, so that status is
        // cleared here.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        return t;
    }
}
