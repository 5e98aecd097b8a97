// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform; shipped as a zip, not served by Maven Central).
package com.linkedin.platform.listeners;

public class ApiResponse {
    private final int statusCode;
    private final String responseData;

    public ApiResponse(int statusCode, String responseData) {
        this.statusCode = statusCode;
        this.responseData = responseData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseDataAsString() {
        return responseData;
    }
}
