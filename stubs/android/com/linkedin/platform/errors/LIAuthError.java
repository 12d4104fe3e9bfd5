/*
 * Stand-in for the LinkedIn Android SDK (com.linkedin.platform), which was never published to a
 * registry: why a sign-in did not succeed.
 */
package com.linkedin.platform.errors;

public class LIAuthError {

    private final String errorCode;
    private final String errorMessage;

    public LIAuthError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "LIAuthError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
