/*
 * Checks that HybridApplication registers no init tasks. It also checks that UpdateHybridInitTask
 * runs in both the application and active phases, at most every six hours, and only after
 * HybridInitTask.
 */
package com.fenvolin.jalbelor.hybrid.init;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvolin.jalbelor.hybrid.application.HybridApplication;
import com.qualator.framework.annotation.TaskDependence;
import com.qualator.framework.init.InitTask.TaskRuntime;

import org.junit.Test;

/** The bundle application and its init tasks. */
public class HybridInitTest {

    @Test
    public void applicationHasNoTasksAndUpdateTaskRunsAfterHybridTask() {
        assertTrue(new HybridApplication().getInitTaskList().isEmpty());

        UpdateHybridInitTask task = new UpdateHybridInitTask();
        // The runtime is a bit mask, and OR-ing the two values selects both phases.
        assertEquals(TaskRuntime.application.getValue() | TaskRuntime.active.getValue(), task.taskRuntime());
        // 6 h × 60 min × 60 s × 1000 ms = 21,600,000 ms.
        assertEquals(6L * 60 * 60 * 1000, task.getMinInterval());
        assertArrayEquals(new String[]{HybridInitTask.class.getName()},
                UpdateHybridInitTask.class.getAnnotation(TaskDependence.class).tasks());
    }
}
