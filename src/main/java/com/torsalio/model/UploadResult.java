package com.torsalio.model;

/**
 * The file service's answer to an upload: its result (0: stored) and the stored path.
 */
public class UploadResult {
    private final int errorCode;
    private final String url;

    public UploadResult(int errorCode, String url) {
        this.errorCode = errorCode;
        this.url = url;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getUrl() {
        return url;
    }
}
