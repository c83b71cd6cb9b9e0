/*
 * Init task that depends on HybridInitTask and does nothing when executed.
 */
package com.fenvolin.jalbelor.hybrid.init;

import com.qualator.framework.annotation.TaskDependence;
import com.qualator.framework.init.InitTask;

@TaskDependence(tasks = "com.fenvolin.jalbelor.hybrid.init.HybridInitTask")
public class UpdateHybridInitTask extends InitTask {
    @Override
    protected void execute(TaskRuntime runtime) {
    }

    @Override
    protected int taskRuntime() {
        // Bitwise OR of the application and active runtime values.
        return TaskRuntime.application.getValue() | TaskRuntime.active.getValue();
    }

    @Override
    protected long getMinInterval() {
        // Six hours in milliseconds, 21,600,000, computed in int without overflow.
        return 6 * 60 * 60 * 1000;
    }
}
