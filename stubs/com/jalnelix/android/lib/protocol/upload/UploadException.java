// Stand-in for the outside upload SDK: a failed upload of one file.
package com.jalnelix.android.lib.protocol.upload;

import java.io.File;

public class UploadException extends Exception {

    private final int code;
    private final String traceId;
    private final File currentFile;

    public UploadException(int code, String message, String traceId, File currentFile) {
        super(message);
        this.code = code;
        this.traceId = traceId;
        this.currentFile = currentFile;
    }

    public int getCode() {
        return code;
    }

    public String getTraceId() {
        return traceId;
    }

    public File getCurrentFile() {
        return currentFile;
    }
}
