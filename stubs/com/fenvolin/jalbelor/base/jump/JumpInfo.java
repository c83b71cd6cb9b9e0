// Stand-in for the host app's base module: where a jump goes (module, page alias) and with what.
package com.fenvolin.jalbelor.base.jump;

import android.os.Bundle;

public class JumpInfo {

    private String aliasName;
    private Bundle params;
    private String module;

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
