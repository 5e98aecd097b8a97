// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform; shipped as a zip, not served by Maven Central).
package com.linkedin.platform.errors;

public class LIApiError extends Exception {
    public LIApiError(String message, Throwable cause) {
        super(message, cause);
    }
}
