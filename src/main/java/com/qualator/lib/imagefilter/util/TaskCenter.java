package com.qualator.lib.imagefilter.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a small thread pool, each paired with its data. The callback hears on the main
 * thread of each finished task and, once all have finished, of all their data in the order the
 * tasks were added. A task that throws still counts as finished. After release nothing more runs
 * or is reported.
 */
public class TaskCenter<T> {

    public interface Callback<T> {
        void onTaskComplete(T finishedData);

        void onQueueComplete(List<T> allFinishedData);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final List<Runnable> tasks = new ArrayList<>();
    private final List<T> data = new ArrayList<>();
    private volatile Callback<T> callback;
    private int finished;

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    public void addTask(Runnable task, T taskData) {
        tasks.add(task);
        data.add(taskData);
    }

    public void start() {
        if (tasks.isEmpty()) {
            report(null);
        }
        for (int i = 0; i < tasks.size(); i++) {
            final Runnable task = tasks.get(i);
            final T taskData = data.get(i);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        report(taskData);
                    }
                }
            });
        }
    }

    private void report(final T taskData) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Callback<T> current = callback;
                if (current == null) {
                    return;
                }
                if (!tasks.isEmpty()) {
                    finished++;
                    current.onTaskComplete(taskData);
                }
                if (finished == tasks.size()) {
                    current.onQueueComplete(new ArrayList<>(data));
                }
            }
        });
    }

    public void release() {
        callback = null;
        executor.shutdownNow();
    }
}
