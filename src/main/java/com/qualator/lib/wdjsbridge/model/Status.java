package com.qualator.lib.wdjsbridge.model;

/**
 * The outcome code of a bridge message: 0 is success, anything else a failure with its reason.
 * H5 replies may carry any code.
 */
public class Status {
    public static final Status OK = new Status(0, "ok");
    public static final Status ACTION_UNKNOWN = new Status(10002, "action unknown");
    public static final Status PARAM_MISSING = new Status(10003, "param missing");
    public static final Status UNSUPPORTED_FEATURE = new Status(10004, "unsupported feature");

    private final int code;
    private final String reason;

    public Status(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int code() {
        return code;
    }

    public String reason() {
        return reason;
    }
}
