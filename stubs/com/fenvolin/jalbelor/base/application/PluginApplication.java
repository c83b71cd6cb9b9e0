// Stand-in for the host app's base module: the application object of a plug-in bundle, whose
// init tasks the host runs at start-up.
package com.fenvolin.jalbelor.base.application;

import com.qualator.framework.init.InitTask;

import java.util.List;

public abstract class PluginApplication {

    public abstract List<InitTask> getInitTaskList();
}
