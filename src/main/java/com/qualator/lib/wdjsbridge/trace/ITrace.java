package com.qualator.lib.wdjsbridge.trace;

import java.util.Map;

/**
 * Receives each bridge event as a map of "event", "param" and, when present, "result".
 */
public interface ITrace {
    void trace(Map<String, String> trace);
}
