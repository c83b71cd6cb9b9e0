// Stand-in for the host app's plug-in framework: a start-up task that the host runs at the
// moments its taskRuntime() mask names, no more often than getMinInterval().
package com.qualator.framework.init;

public abstract class InitTask {

    public enum TaskRuntime {
        application(1), active(2);

        private final int value;

        TaskRuntime(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    protected abstract void execute(TaskRuntime runtime);

    protected int taskRuntime() {
        return TaskRuntime.application.getValue();
    }

    protected long getMinInterval() {
        return 0;
    }
}
