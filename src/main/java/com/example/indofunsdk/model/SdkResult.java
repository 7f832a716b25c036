package com.example.indofunsdk.model;

/**
 * The backend's answer envelope: status 1 is success, anything else a refusal with a message.
 */
public class SdkResult {
    /**
     * A missing status reads as 0, which counts as a refusal.
     */
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
