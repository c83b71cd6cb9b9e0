/*
 * Plugin application that registers no startup tasks, because its init task list is always empty.
 */
package com.fenvolin.jalbelor.hybrid.application;

import com.fenvolin.jalbelor.base.application.PluginApplication;
import com.qualator.framework.init.InitTask;

import java.util.ArrayList;
import java.util.List;

public class HybridApplication extends PluginApplication{

    @Override
    public List<InitTask> getInitTaskList() {
        // Returns a new empty list on each call.
        return new ArrayList<>();
    }
}
