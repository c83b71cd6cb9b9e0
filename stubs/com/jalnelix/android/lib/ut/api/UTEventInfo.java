// Stand-in for the outside analytics service: one event as its builder sets it.
package com.jalnelix.android.lib.ut.api;

import org.json.JSONObject;

public class UTEventInfo {

    private String arg1;
    private int eventId;
    private JSONObject args;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getArg1() {
        return arg1;
    }

    public int getEventId() {
        return eventId;
    }

    public JSONObject getArgs() {
        return args;
    }

    public static class Builder {
        private final UTEventInfo info = new UTEventInfo();

        public Builder setArg1(String arg1) {
            info.arg1 = arg1;
            return this;
        }

        public Builder setEventId(int eventId) {
            info.eventId = eventId;
            return this;
        }

        public Builder setArgs(JSONObject args) {
            info.args = args;
            return this;
        }

        public UTEventInfo build() {
            return info;
        }
    }
}
