package com.qualator.lib.wdjsbridge.model;

/**
 * The envelope of a bridge message: the action ("call" for a request), the callbackID that pairs
 * a request with its answer, and the status of an answer.
 */
public class BridgeParam {
    public String action;
    public String callbackID;
    public Status status;
}
