/*
 * Stand-in for the LinkedIn Android SDK (com.linkedin.platform), which was never published to a
 * registry: why an APIHelper request failed (a non-2xx status, or no answer at all).
 */
package com.linkedin.platform.errors;

public class LIApiError extends Exception {

    /**
     * -1 when no HTTP status was received.
     */
    private final int httpStatusCode;

    public LIApiError(String message, int httpStatusCode, Throwable cause) {
        super(message, cause);
        this.httpStatusCode = httpStatusCode;
    }

    @Override
    public String toString() {
        return "LIApiError{httpStatusCode=" + httpStatusCode + ", message=" + getMessage() + "}";
    }
}
