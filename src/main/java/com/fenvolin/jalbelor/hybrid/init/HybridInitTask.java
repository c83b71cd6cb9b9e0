/*
 * Init task whose execute method does nothing; UpdateHybridInitTask declares it as a dependency.
 */
package com.fenvolin.jalbelor.hybrid.init;

import com.qualator.framework.init.InitTask;

public class HybridInitTask extends InitTask{
    @Override
    protected void execute(TaskRuntime runtime) {

    }
}
