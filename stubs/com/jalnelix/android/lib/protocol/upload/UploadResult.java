// Stand-in for the outside upload SDK: the answer for one uploaded file.
package com.jalnelix.android.lib.protocol.upload;

public class UploadResult {

    private final int code;
    private final String message;
    private final String url;
    private final String innerUrl;
    private final String traceId;

    public UploadResult(int code, String message, String url, String innerUrl, String traceId) {
        this.code = code;
        this.message = message;
        this.url = url;
        this.innerUrl = innerUrl;
        this.traceId = traceId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public String getTraceId() {
        return traceId;
    }
}
